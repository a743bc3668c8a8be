/*
 * Checks the SDK's alert and toast helpers on a bare Robolectric activity, with no server or
 * initialization.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilJobTest {
    @Test
    public void alertShowsTitleAndMessageAndItsButtonCallsTheListener() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // The listener receives the which value of the pressed button.
        Gamebase.Util.showAlert(game, "Title", "Message", (dialog, which) -> clicks.add(which));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", org.robolectric.Shadows.shadowOf(alert).getTitle().toString());
        assertEquals("Message", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the listener's record is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void toastFromAnotherThreadIsShownOnTheMainThread() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Thread worker = new Thread(() -> Gamebase.Util.showToast(game, "Saved", Toast.LENGTH_LONG));
        worker.start();
        // join makes sure showToast has returned on the worker before anything is checked.
        worker.join();
        // Nothing is shown yet: the toast was only posted to the main looper.
        assertNull(ShadowToast.getLatestToast());
        // Idling the main looper runs the posted work, after which the toast has the text and
        // duration passed from the worker.
        ShadowLooper.idleMainLooper();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
