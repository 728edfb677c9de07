/*
 * Fills the corporate profile form, saves it, and checks both the list and the configs the server
 * stored. It then taps the listed profile to load it back into the form, changes the utility code
 * and saves again. The second save must update the same record, not add a new one. So the count
 * taken before the first save is reused: as the base for the expected total and as the index of
 * that record.
 */
package com.torvenor.in.ui.enach;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.ui.enach.corporate.CorporateProfilesActivity;
import com.torvenor.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** Corporate profiles listed, added and edited. */
public class CorporateProfilesActivityTest extends EnachTest {

    @Test
    public void profileIsAddedListedAndEdited() {
        signIn("profiles@example.com");
        CorporateProfilesActivity activity = Robolectric.buildActivity(CorporateProfilesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.profiles_list);
        ((EditText) activity.findViewById(R.id.config_profile_name)).setText("Acme Collections");
        ((Spinner) activity.findViewById(R.id.bank_spinner)).setSelection(Arrays.asList(AppConstants.bankNames).indexOf("HDFC Bank Ltd"));
        ((EditText) activity.findViewById(R.id.ifsc_code)).setText("HDFC0000001");
        ((EditText) activity.findViewById(R.id.login_id)).setText("acme-dca");
        ((EditText) activity.findViewById(R.id.utility_code)).setText("NACH0001");
        // Counted first so the test holds even if the server already has configs. The new config
        // is expected at index before.
        int before = server.corporateConfigs().size();
        click(activity.findViewById(R.id.save_button));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        List<Store.Config> configs = server.corporateConfigs();
        assertEquals(before + 1, configs.size());
        Store.Config config = configs.get(configs.size() - 1);
        assertEquals("Acme Collections", config.fields.get("config_profile_name").getAsString());
        // Choosing "HDFC Bank Ltd" by its place in bankNames is sent as sponsor bank code "HDFC",
        // and the login id field is sent as corporate_dca_user_id.
        assertEquals("HDFC", config.fields.get("sponsor_bank_code").getAsString());
        assertEquals("acme-dca", config.fields.get("corporate_dca_user_id").getAsString());

        // performItemClick needs a row view, so one is built from the adapter. The click loads
        // profile 0 back into the form.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("NACH0001", ((EditText) activity.findViewById(R.id.utility_code)).getText().toString());
        ((EditText) activity.findViewById(R.id.utility_code)).setText("NACH0002");
        click(activity.findViewById(R.id.save_button));
        // Polls until the record at index before holds the new code. The count check after it
        // shows the edit replaced that record rather than adding one.
        waitFor(() -> "NACH0002".equals(server.corporateConfigs().get(before).fields.get("utility_code").getAsString()));
        assertEquals(before + 1, server.corporateConfigs().size());
    }
}
