/*
 * Walks the owner's room settings screens under Robolectric, against a backend started per test
 * with one room opened by the signed-in owner. Each screen is built from the intent the previous
 * screen started. Results are handed back with receiveResult, because Robolectric does not route
 * results between separately built activities. Each test checks both the screen's text and the
 * room as LiveRepository reads it back, waiting through AppTests.await on conditions.
 */
package com.lormedex.social.activity;

import static com.lormedex.feizao.AppTests.await;
import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.live.data.LiveRepository;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.social.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import backend.Backend;
import backend.Rooms;
import backend.State;

/** The owner's room settings against the backend stand-in: name, admins, revenue. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {
    private Backend backend;
    private State.User owner;
    private String rid;

    @Before
    public void setUp() {
        try {
            // Backend.startForTests can throw IOException, which setUp rethrows as AssertionError.
            backend = Backend.startForTests();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        owner = backend.state.createUser("Owner", "pw");
        // open returns the new room's id, which every test uses as rid.
        rid = Rooms.of(backend).open(owner.id, "Old name");
        signIn(owner);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void hostRenamesFromTheRoomHeaderRefusingBlankAndTooLongAndTheHeaderShowsTheNewName() {
        // The app-wide user id is set to the owner's, matching the signed-in host.
        UserInfoConfig.getInstance().id = owner.id;
        SocialRoomActivity screen = Robolectric.buildActivity(SocialRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SocialRoomActivity.class).putExtra(SocialRoomActivity.EXTRA_ROOM_ID, rid)).setup().get();
        TextView headerName = screen.findViewById(R.id.tvRoomName);
        // Wait until the room has loaded and the header shows its current name.
        await(() -> "Old name".contentEquals(headerName.getText()));
        screen.findViewById(R.id.llRoomInfo).performClick();
        // The room screen opens its detail for a result; the detail is built from that exact
        // intent.
        Intent toDetail = shadowOf(screen).getNextStartedActivityForResult().intent;
        RoomDetailActivity detail = Robolectric.buildActivity(RoomDetailActivity.class, toDetail).setup().get();
        detail.findViewById(R.id.llDetailName).performClick();
        Intent toEditor = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditRoomNameActivity editor = Robolectric.buildActivity(EditRoomNameActivity.class, toEditor).setup().get();
        EditText field = editor.findViewById(R.id.et_bio);
        assertEquals("Old name", field.getText().toString());

        // A whitespace-only name is refused with the social_input_content_first toast.
        field.setText("   ");
        editor.findViewById(R.id.rlRightText).performClick();
        assertEquals(editor.getString(R.string.social_input_content_first), ShadowToast.getTextOfLatestToast());
        // 31 characters, one past the limit the toast names, is refused too, and the editor stays
        // open.
        field.setText("1234567890123456789012345678901");
        editor.findViewById(R.id.rlRightText).performClick();
        assertEquals("名称最长30个字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // A valid name finishes the editor once saved; the backend keeps it in the room's
        // announcement field.
        field.setText("New name");
        editor.findViewById(R.id.rlRightText).performClick();
        await(editor::isFinishing);
        assertEquals("New name", LiveRepository.getInstance().getSocialRoom(rid).blockingFirst().room.announcement);

        // The editor's result goes to the detail, and the detail's result to the room screen; each
        // updates its own name view from it.
        shadowOf(detail).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("New name", ((TextView) detail.findViewById(R.id.tvDetailName)).getText().toString());
        shadowOf(screen).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("New name", headerName.getText().toString());
        screen.finish();
    }

    @Test
    public void cancellingAnAdminRemovesThemAtTheBackendAndFromTheList() {
        State.User a = backend.state.createUser("AdminA", "pw");
        State.User b = backend.state.createUser("AdminB", "pw");
        // Both admins are set at the backend, then the screen receives the room's current admin
        // list as its "data" extra.
        Rooms.of(backend).setAdmin(owner.id, rid, a.id, true);
        Rooms.of(backend).setAdmin(owner.id, rid, b.id, true);
        ArrayList<ControlAdmin> admins = new ArrayList<>(LiveRepository.getInstance().getSocialRoom(rid).blockingFirst().controlAdmins);
        Intent intent = new Intent().putExtra("roomId", rid).putExtra("data", admins);
        // visible() attaches the window so the RecyclerView lays out its rows; the idle lets it
        // settle before rows are counted.
        RoomAdministratorActivity screen = Robolectric.buildActivity(RoomAdministratorActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());

        // Cancelling the first row, AdminA, removes only that admin at the backend and leaves
        // AdminB.
        list.getChildAt(0).findViewById(R.id.tvCancel).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        java.util.List<ControlAdmin> left = LiveRepository.getInstance().getSocialRoom(rid).blockingFirst().controlAdmins;
        assertEquals(1, left.size());
        assertEquals(b.id, left.get(0).uid);

        // Finishing returns RESULT_OK with the remaining admins under RESULT_DATA_KEY.
        screen.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<ControlAdmin> back = shadowOf(screen).getResultIntent().getParcelableArrayListExtra(RoomAdministratorActivity.RESULT_DATA_KEY);
        assertEquals(1, back.size());
        assertEquals(b.id, back.get(0).uid);
    }

    @Test
    public void revenueShowsTheDayTotalOfThePickedDay() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday holds 100 + 20 = 120 coins in this room; the 7 coins sent to another room are
        // left out, and three days back holds 30.
        gift(rid, day, 100);
        gift(rid, day, 20);
        gift("elsewhere", day, 7);
        day.add(Calendar.DAY_OF_MONTH, -2);
        gift(rid, day, 30);

        // roomStar is shown verbatim as the overall total.
        Intent intent = new Intent().putExtra("roomId", rid).putExtra("roomStar", "5000");
        RoomWaterActivity screen = Robolectric.buildActivity(RoomWaterActivity.class, intent).setup().get();
        TextView dayTotal = screen.findViewById(R.id.tvWaterDay);
        assertEquals("5000", ((TextView) screen.findViewById(R.id.tvWaterTotal)).getText().toString());
        // The screen opens on yesterday: 120 appears without picking a day, followed by the
        // literal's suffix.
        await(() -> "120金币".contentEquals(dayTotal.getText()));

        // Picking three days back and confirming reloads the total to 30, and the date label
        // starts with that day in the year-month-day pattern.
        screen.findViewById(R.id.tvTime).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "30金币".contentEquals(dayTotal.getText()));
        assertTrue(((TextView) screen.findViewById(R.id.tvTime)).getText().toString().startsWith(
                new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(day.getTime())));
    }

    /** A gift worth coin received in room rid at the day's time, as a sent gift is recorded. */
    private void gift(String rid, Calendar day, long coin) {
        // Only room, coin and time are set, which is all these revenue checks vary.
        State.Gift gift = new State.Gift();
        gift.rid = rid;
        gift.coin = coin;
        gift.time = day.getTimeInMillis();
        backend.state.gifts.add(gift);
    }
}
