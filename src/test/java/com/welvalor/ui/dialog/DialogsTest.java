/*
 * Opens the shared dialogs on a bare Robolectric activity and checks two behaviours. With two
 * alerts open, a button on one closes only that alert and hands the tapped view to its listener.
 * The input dialogs fill their text field from a plain string or a string resource. Shown dialogs
 * are found through ShadowDialog, whose list is indexed in show order.
 */
package com.welvalor.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.welvalor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shared dialogs: each open alert answers for itself; the input dialogs show a given text. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new instance for each test, so each test hosts its dialogs on its own
     * activity.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aTapOnOneOfTwoOpenAlertsClosesThatOne() {
        List<View> taps = new ArrayList<>();
        AlertCustomDialog first = AlertCustomDialog.buildAlertCustomDialog(screen, "first", taps::add);
        first.show();
        AlertCustomDialog second = AlertCustomDialog.buildConfirmCustomDialog(screen, "second", taps::add);
        second.show();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Index 0 is the first alert shown. Its button is clicked while the confirm dialog is
        // still open on top of it.
        View ok = shown.get(0).findViewById(R.id.button);
        ok.performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals(1, taps.size());
        // One tap gives exactly one listener call, and that call receives the very view that was
        // tapped.
        assertSame(ok, taps.get(0));
        // The confirm dialog closes through its own button1.
        shown.get(1).findViewById(R.id.button1).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void inputDialogsShowTheTextTheyAreGiven() {
        // No-op listeners, since only the shown text is checked.
        DialogInputCode code = new DialogInputCode(screen, (dialog, text) -> { });
        code.show("1234");
        assertEquals("1234", field());
        // This dialog takes a string resource in show(), and the field must hold that resource's
        // text.
        new DialogInputNewDeviceName(screen, "Porch", (dialog, text) -> { }).show(R.string.app_name);
        assertEquals(screen.getString(R.string.app_name), field());
        DialogInputYaokong remote = new DialogInputYaokong(screen, "name", "", (dialog, text) -> { });
        remote.show("Gate");
        assertEquals("Gate", field());
        // Showing a later input dialog leaves the earlier ones open.
        assertTrue(code.isShowing() && remote.isShowing());
    }

    private static String field() {
        // Reads from the latest dialog only, so each check must come right after its own show()
        // and before another dialog opens.
        return ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextPhone)).getText().toString();
    }
}
