/*
 * Abstract live-room screen holding two fragments: a video layer in container_live and a control
 * layer in container_top. initData reads the room id, previous room id and social type from the
 * intent. It reuses fragments the fragment manager already holds, or asks the subclass to create
 * them through initFragments, then reports the room to the floating-window helper. The activity is
 * on the EventBus from onCreate to onDestroy and finishes itself on FinishSocialActivityEvent.
 * finish closes the live socket, resets both layers and clears the floating-window room id, even
 * when that cleanup throws.
 */
package com.lormedex.social.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Exception.LiveException;
import com.lormedex.feizao.live.LiveBaseFragment;
import com.lormedex.feizao.live.model.event.FinishSocialActivityEvent;
import com.lormedex.feizao.ui.window.floating.FloatingWindowHelper;
import com.lormedex.feizao.websocket.live.LiveSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.fragment.LiveBaseLayerFragment;
import com.gj.basemodule.utils.FragmentUtils;
import tv.guojiang.core.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播房基类-模板代码
 */
public abstract class LiveNBaseActivity extends BaseFragmentActivity{

    /**
     * 房间号intent key
     */
    public static final String EXTRA_RID_KEY = "EXTRA_RID";

    public static final String EXTRA_USER_KEY = "EXTRA_USER";

    public static final String EXTRA_S_TYPE_KEY = "EXTRA_S_TYPE";
    /**
     * 上一个房间号intent key
     */
    public static final String EXTRA_LAST_RID_KEY = "EXTRA_LAST_RID";

    /**
     * 社交类型intent key
     */
    public static final String EXTRA_SOCIAL_TYPE_KEY = "EXTRA_SOCIAL_TYPE";


    /**
     * 房间号
     */
    protected String rid;

    /**
     * Previous room id from EXTRA_LAST_RID_KEY; null when the extra is absent.
     */
    String lastRid;

    /**
     * Social type from EXTRA_SOCIAL_TYPE_KEY; -1 when the extra is absent.
     */
    int socialType;
    /**
     * 直播视频层
     */
    protected LiveBaseFragment liveFragment;
    /**
     * 直播控制层
     */
    protected LiveBaseLayerFragment layerFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_base;
    }

    @Override
    protected void initExtra(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Called from initData only when a fragment is missing. It must assign both layerFragment and
     * liveFragment, or initData throws LiveException.
     */
    public abstract void initFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as the room window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with the unregister in onDestroy; from here on a FinishSocialActivityEvent posted
        // anywhere closes this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void finish() {
        // Each cleanup step is in the try, so a failure in any of them is only logged and the
        // finally still clears the room id and finishes.
        try {
            if (LiveSocketManager.getInstance().connected) {
                //销毁直播socket
                LiveSocketManager.getInstance().close();
            }
            /**
             * 直播视频层处理
             */
            if (null != liveFragment) {
                liveFragment.initViews();
            }
            /**
             * 直播控制层处理
             */
            if (null != layerFragment) {
                layerFragment.clearData();
            }
        } catch (Exception e) {
            // The message is swapped for "null" when absent, so the logger always gets a non-null
            // string.
            LogUtils.error(e, e.getMessage() == null ? "null" : e.getMessage());
        } finally {
            // Undoes the setCurrentRoomId(rid) made in initData, so the floating window no longer
            // treats this room as current.
            FloatingWindowHelper.getInstance().setCurrentRoomId(null);
            super.finish();
        }
    }

    @Override
    public void initData() {
        //获取传递过来的rid
        rid = getIntent().getStringExtra(EXTRA_RID_KEY);
        lastRid = getIntent().getStringExtra(EXTRA_LAST_RID_KEY);
        socialType = getIntent().getIntExtra(EXTRA_SOCIAL_TYPE_KEY, -1);

        // After the activity is recreated, the fragment manager may already hold both fragments;
        // looking them up first keeps a second copy from being added.
        layerFragment = (LiveBaseLayerFragment) getSupportFragmentManager().findFragmentById(R.id
                .container_top);
        liveFragment = (LiveBaseFragment) getSupportFragmentManager().findFragmentById(R.id
                .container_live);

        // If either lookup fails, the subclass builds both again and both are added.
        if (layerFragment == null || liveFragment == null) {
            initFragments();
            if(layerFragment == null || liveFragment == null){
                throw new LiveException("Please init LiveBaseLayerFragment and " +
                        "LiveBaseVideoFragment in initFragment");
            }
            FragmentUtils.addFragment(getSupportFragmentManager(),layerFragment, R.id.container_top);
            FragmentUtils.addFragment(getSupportFragmentManager(),liveFragment, R.id.container_live);
        }
        FloatingWindowHelper.getInstance().setCurrentRoomId(rid);
    }

    /**
     * While the control layer reports canGoBack() false, the back key is swallowed by returning
     * false without calling super. This uses layerFragment without a null check, so it relies on
     * initData having run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回按键被点击
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !layerFragment.canGoBack()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false; onKeyDown in this class does not consult it.
     */
    protected Boolean allowsKeyBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the fragments have been torn down.
        com.lormedex.feizao.common.release.LiveReleaseHelper.release();

        EventBus.getDefault().unregister(this);
    }



    /**
     * 将结果转交给直播控制层
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the control layer, so its onActivityResult receives results for
        // activities opened from this screen.
        if (layerFragment != null) {
            layerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delivered on the main thread, so finish and its fragment cleanup run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishSocialActivityEvent event) {
        finish();
    }


}
