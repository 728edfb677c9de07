/*
 * Drives the mandate templates list and its detail form through Robolectric against the test
 * server, for a user signed in by EnachTest. The first test waits for the empty list's message,
 * creates a template on a separately built detail screen, checks what the server stored, then
 * resumes the list and expects the new row. The second test reads the list's event bus by
 * reflection and checks that destroying the activity took it off the bus.
 */
package com.torvenor.in.ui.enach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;
import com.torvenor.in.R;
import com.torvenor.in.ui.enach.template.MandateTemplateDetailActivity;
import com.torvenor.in.ui.enach.template.MandateTemplatesActivity;
import com.torvenor.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;


/** The templates list, and a template created from the detail form; a closed list leaves the bus. */
public class MandateTemplatesActivityTest extends EnachTest {

    @Test
    public void createdTemplateIsSentAndListed() {
        // Signing in before setup lets the list's first fetch carry this user's session.
        signIn("templates@example.com");
        ActivityController<MandateTemplatesActivity> list = Robolectric.buildActivity(MandateTemplatesActivity.class).setup();
        RecyclerView recycler = list.get().findViewById(R.id.mandate_templates_recycler_view);
        // The message shows once the first, empty load is answered, so the later count check does
        // not race that fetch.
        waitFor(() -> list.get().findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);

        // Robolectric records the intent instead of launching it, so the assertion below reads it
        // as the next started activity.
        list.get().findViewById(R.id.new_template_button).performClick();
        assertEquals(MandateTemplateDetailActivity.class.getName(),
                shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());

        // Built on its own, without the intent the list sent, because the recorded intent is never
        // launched.
        MandateTemplateDetailActivity detail = Robolectric.buildActivity(MandateTemplateDetailActivity.class).setup().get();
        ((EditText) detail.findViewById(R.id.template_name)).setText("Monthly EMI");
        // Picks the instrument type that the server is expected to store as the single value
        // DEBIT.
        detail.findViewById(R.id.debit_button).performClick();
        ((Spinner) detail.findViewById(R.id.frequency_spinner)).setSelection(5);
        ((EditText) detail.findViewById(R.id.expire_in_days)).setText("5");
        // The test then waits until the detail activity is finishing before it reads the server.
        detail.findViewById(R.id.create_template_button).performClick();
        waitFor(detail::isFinishing);

        // The last stored template is the newest, so earlier templates from other users cannot
        // match here.
        Store.Template sent = server.templates().get(server.templates().size() - 1);
        assertEquals("Monthly EMI", sent.key);
        assertEquals("[\"DEBIT\"]", sent.properties.getAsJsonObject("instrument_type").get("values").toString());
        assertEquals("[\"Monthly\"]", sent.properties.getAsJsonObject("frequency").get("values").toString());

        // Pausing and resuming makes the list load again; with one template the adapter holds one
        // row and the empty message goes away.
        list.pause().resume();
        waitFor(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, list.get().findViewById(R.id.message_layout).getVisibility());
    }

    @Test
    public void aClosedListLeavesTheEventBus() {
        signIn("templates-closed@example.com");
        ActivityController<MandateTemplatesActivity> list = Robolectric.buildActivity(MandateTemplatesActivity.class).setup();
        Bus bus = ReflectionHelpers.getField(list.get(), "eventBus");

        // Destroy must unregister the activity; if it stayed registered, the unregister below
        // would succeed and assertThrows would fail.
        list.destroy();
        // Otto refuses to unregister what is not registered
        assertThrows(IllegalArgumentException.class, () -> bus.unregister(list.get()));
    }
}
