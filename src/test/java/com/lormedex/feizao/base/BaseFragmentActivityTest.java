/*
 * Pins down the order of BaseFragmentActivity's set-up hooks with a subclass that records what
 * each hook sees. The widget state is set before listeners attach, so the initial check fires
 * nothing, and initData runs once the views exist, with onAfterInit last. A subclass that calls
 * finish in initMembers must stop the hooks that follow.
 */
package com.lormedex.feizao.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    /** A screen in the style of the settings screen: widgets get their state, then listeners. */
    public static class SwitchScreen extends BaseFragmentActivity {
        /**
         * fired counts listener calls, viewsReadyForData records whether initData saw the box,
         * afterInit whether onAfterInit ran, and quit makes initMembers call finish.
         */
        CheckBox box;
        int fired;
        boolean viewsReadyForData;
        boolean afterInit;
        boolean quit;

        @Override
        protected void initViews() {
            box = new CheckBox(this);
            setContentView(box);
        }

        @Override
        protected void initMembers() {
            if (quit) finish();
        }

        @Override
        protected void initWidgets() {
            box.setChecked(true);
        }

        @Override
        protected void setEventsListeners() {
            box.setOnCheckedChangeListener((b, checked) -> fired++);
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            viewsReadyForData = box != null;
        }

        @Override
        public void onAfterInit() {
            afterInit = true;
        }
    }

    /**
     * The instance initializer sets quit during construction, before Robolectric calls onCreate,
     * so initMembers already sees it.
     */
    public static class QuittingScreen extends SwitchScreen {
        { quit = true; }
    }

    @Test
    public void listenersAttachAfterWidgetsAndDataAfterViews() {
        // create runs only onCreate, and all the hooks run inside it.
        SwitchScreen s = Robolectric.buildActivity(SwitchScreen.class).create().get();
        assertEquals(0, s.fired);
        assertTrue(s.viewsReadyForData);
        assertTrue(s.afterInit);
        // Unchecking after set-up fires the listener exactly once, which shows it was attached
        // after initWidgets and counted from zero.
        s.box.setChecked(false);
        assertEquals(1, s.fired);
    }

    @Test
    public void hooksStopAfterFinish() {
        SwitchScreen s = Robolectric.buildActivity(QuittingScreen.class).create().get();
        assertTrue(s.isFinishing());
        // The box exists, so initViews ran before initMembers. It stays unchecked and afterInit
        // stays false, so neither initWidgets nor onAfterInit ran after finish.
        assertFalse(s.box.isChecked());
        assertFalse(s.afterInit);
    }
}
