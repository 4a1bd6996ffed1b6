/*
 * Two small checks: Utils.showProgress over a finishing activity returns a dialog that is not
 * showing, and DialogUtils.limitInputLength keeps a full field at its limit.
 */
package com.lormedex.feizao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    @Test
    public void progressOverAFinishingScreenStaysHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        assertFalse(Utils.showProgress(activity).isShowing());
    }

    @Test
    public void typingInsideAFullFieldKeepsTheLimit() {
        EditText field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        DialogUtils.limitInputLength(field, 5);
        field.setText("abcde");
        // The insertion goes into the middle of text already at the 5-character limit, not at its
        // end; it must be dropped and the text left as it was.
        field.getText().insert(2, "x");
        assertEquals("abcde", field.getText().toString());
    }
}
