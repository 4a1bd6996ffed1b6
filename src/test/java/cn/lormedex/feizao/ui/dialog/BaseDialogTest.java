/*
 * Tests BaseDialog's click handling through MessageDialog under Robolectric. A ClickHandler runs
 * its listener and then dismisses the dialog unless its dismiss flag was cleared, and a handler
 * with a null listener still dismisses. A second test checks that the themed constructor still
 * fills the message view.
 */
package cn.lormedex.feizao.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    @Test
    public void clickHandlerRunsTheListenerThenDismissesUnlessCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog d = new MessageDialog(activity, "hi");
        d.create();
        assertTrue(d.dialog.isShowing());
        // A one-element array lets the lambda record the click, because captured locals must be
        // effectively final.
        final boolean[] clicked = {false};
        BaseDialog.ClickHandler keep = d.new ClickHandler(v -> clicked[0] = true);
        // Clearing dismiss before the click is what keeps the dialog showing at the next
        // assertion.
        keep.dismiss = false;
        keep.onClick(new View(activity));
        assertTrue(clicked[0]);
        assertTrue(d.dialog.isShowing());
        d.new ClickHandler(null).onClick(new View(activity));
        assertFalse(d.dialog.isShowing());
    }

    @Test
    public void themedMessageDialogShowsItsMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog d = new MessageDialog(activity, android.R.style.Theme_Dialog, "hi");
        d.create();
        assertEquals("hi", ((TextView) d.findViewById(R.id.dialog_tv_msg)).getText().toString());
    }
}
