/*
 * Fills the mandates book through the server's create-form endpoint, then walks it in the
 * activity. It creates one mandate more than a page, checks the first page starts with the newest
 * and the second holds only the oldest, and then searches by customer name from page two.
 */
package com.torvenor.in.ui.enach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.torvenor.in.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The mandates book, a page at a time, and a search. */
public class MandatesBookActivityTest extends EnachTest {

    /**
     * Rows are the adapter's items as strings, which begin with the mandate id.
     */
    private static String row(ListView list, int position) {
        return (String) list.getAdapter().getItem(position);
    }

    @Test
    public void pagesAndSearchFindTheMandates() throws Exception {
        signIn("book@example.com");
        List<String> ids = new ArrayList<>();
        // Creates PAGE_SIZE + 1 mandates; with a PAGE_SIZE of 10 that is 11, ids 0 to 10, so page
        // two gets exactly one.
        for (int i = 0; i <= MandatesBookActivity.PAGE_SIZE; i++) {
            // The content field is itself JSON held in a string, hence the doubled escapes; its
            // customer_name is what the search below looks for.
            ids.add(new JsonParser().parse(post("/v2/enach/mandate/create_form", "{\"content\":\"{\\\"customer_name\\\":\\\"Customer "
                    + i + "\\\"}\",\"signers\":[{\"identifier\":\"customer@example.com\"}]}")).getAsJsonObject().get("mandate_id").getAsString());
        }
        MandatesBookActivity activity = Robolectric.buildActivity(MandatesBookActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.mandates_list);
        // The adapter starts out null, so the check guards it before counting the first page.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == MandatesBookActivity.PAGE_SIZE);
        // Newest first: the last created id, at index PAGE_SIZE, heads page one and is still
        // pending.
        assertTrue(row(list, 0).startsWith(ids.get(MandatesBookActivity.PAGE_SIZE) + " (pending)"));

        click(activity.findViewById(R.id.next_button));
        // Page two holds the single leftover row, the first mandate created.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(row(list, 0).startsWith(ids.get(0)));
        assertEquals("Page 2", ((TextView) activity.findViewById(R.id.page_number)).getText().toString());

        ((EditText) activity.findViewById(R.id.search_input)).setText("Customer 7");
        click(activity.findViewById(R.id.search_button));
        // The list still shows page two until the search answer lands, so the test waits for the
        // row to change.
        waitFor(() -> row(list, 0).startsWith(ids.get(7)));
        assertEquals(1, list.getAdapter().getCount());
    }
}
