/*
 * Keeps one app-wide overlay TextView for a voice room left in the background, along with the ids
 * of the room on full screen and the room in the overlay. setRoomInfo stores the id and text that
 * showFloatingWindow then reads. A tap goes through enterRoom, which removes the overlay before
 * navigating. closeFloatingWindow, or entering another room, emits on finishSubject so the room
 * can end.
 */
package com.lormedex.feizao.ui.window.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.FeizaoApp;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The small window that keeps a voice room going over other screens after its full screen is left.
 * It may be shown only while the app is allowed to draw over other apps. Tapping it opens the room
 * again; opening another room, or closing it, ends the room it showed.
 */
public class FloatingWindowHelper {
    private static final String ROOM_ROUTE = "/social/SocialRoomActivity";
    /**
     * Created eagerly; all state below lives in this one instance.
     */
    private static final FloatingWindowHelper INSTANCE = new FloatingWindowHelper();

    /**
     * Every emission is 1, so only the event matters; a subscriber added later does not see
     * earlier ones.
     */
    private final PublishSubject<Byte> finishSubject = PublishSubject.create();
    private String currentRoomId;
    private String floatingRoomId;
    private String floatingInfo;
    /**
     * Non-null exactly while a view is added to the WindowManager.
     */
    private View windowView;

    public interface EnterRoomCallback {
        void onEnter(View view);
    }

    public static FloatingWindowHelper getInstance() {
        return INSTANCE;
    }

    /** The room on the full screen now (null when none). */
    public void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    /** The room that goes on in the floating window (null when none). */
    public String getFloatingRoomId() {
        return floatingRoomId;
    }

    /** Fires when the room in the floating window (or on screen) has to end. */
    public Observable<Byte> getFinishObservable() {
        return finishSubject;
    }

    public boolean isFloatingEnabled() {
        // Before API 23 there is no runtime overlay check, so this is true; from API 23 on it
        // follows Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(FeizaoApp.appContext);
    }

    /** What the window will show for a room being left: its owner, the leaver's part, its id and name. */
    public void setRoomInfo(Object owner, Boolean isHost, String rid, String info) {
        floatingRoomId = rid;
        floatingInfo = info;
    }

    /** Leaves the room's full screen for the floating window. */
    public void showFloatingWindow(Activity activity) {
        // Any earlier overlay is removed first, so at most one is ever added. This method does not
        // check isFloatingEnabled, and addView needs the overlay permission.
        removeView();
        TextView view = new TextView(FeizaoApp.appContext);
        view.setText(floatingInfo == null ? floatingRoomId : floatingInfo);
        // Captured now, so a later setRoomInfo does not change which room a tap opens.
        String rid = floatingRoomId;
        view.setOnClickListener(v -> enterRoom(rid, w -> ARouter.getInstance().build(ROOM_ROUTE)
                .withString("EXTRA_RID", rid).navigation()));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager().addView(view, params);
        windowView = view;
        activity.finish();
    }

    /** The floating window closes and its room ends. */
    public void closeFloatingWindow() {
        // Finish is emitted only when a room was floating, so a second call emits nothing.
        boolean hadRoom = floatingRoomId != null;
        removeView();
        floatingRoomId = null;
        if (hadRoom) {
            finishSubject.onNext((byte) 1);
        }
    }

    /**
     * Opens room {@code rid}: the floating window closes (ending its room unless it is the same one),
     * then {@code callback} opens the room's screen.
     */
    public void enterRoom(String rid, EnterRoomCallback callback) {
        // Read before removeView clears the field; the callback gets this view already removed
        // from the window, or null when none was shown.
        View view = windowView;
        // For the same room the view goes away without an emission, since that room goes on. Any
        // other rid ends the floating room through closeFloatingWindow.
        if (floatingRoomId != null && floatingRoomId.equals(rid)) {
            removeView();
            floatingRoomId = null;
        } else {
            closeFloatingWindow();
        }
        callback.onEnter(view);
    }

    /** A screen came to the front: the window stays hidden behind the room's own screen. */
    public void onActivityResume(Activity activity) {
        if (windowView != null) {
            // Hidden only while the full screen shows the floating room: current "12" and floating
            // "12" give GONE, and a null current gives VISIBLE.
            windowView.setVisibility(currentRoomId != null && currentRoomId.equals(floatingRoomId) ? View.GONE : View.VISIBLE);
        }
    }

    private void removeView() {
        if (windowView != null) {
            windowManager().removeView(windowView);
            windowView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) FeizaoApp.appContext.getSystemService(Context.WINDOW_SERVICE);
    }
}
