/*
 * Runs the multi-person voice room screen: it reads the room id, owner flag and previous room id
 * from the launching intent and builds a SocialRoomViewModel from them. It then fills fixed layout
 * containers with fragments and observes the view model's LiveData to react to background, owner
 * id, redirect, URL, gift panel and chat margin changes. initMembers must run before initWidgets
 * and initData, because both read viewModel. The FloatingWindowHelper singleton holds the current
 * room id, which is set on entry and cleared in finish. Back presses go to the gift panel first,
 * then the bottom fragment, and only then to exitRoom.
 */
package com.lormedex.social.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.live.config.LiveConfig;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.ActivityJumpUtil;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.ActivityStack;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.ui.window.floating.FloatingWindowHelper;
import com.lormedex.social.R;
import com.lormedex.social.fragment.LiveFacesFragment;
import com.lormedex.social.fragment.SocialLiveAudioRoomInfoFragment;
import com.lormedex.social.fragment.SocialRoomAnchorListFragment;
import com.lormedex.social.fragment.SocialRoomBottomFragment;
import com.lormedex.social.fragment.SocialRoomChatFragment;
import com.lormedex.social.fragment.SocialRoomFloatingFragment;
import com.lormedex.social.fragment.SocialRoomNonUIFragment;
import com.lormedex.social.fragment.SocialRoomPKFragment;
import com.lormedex.social.fragment.SocialRoomPlayGiftFragment;
import com.lormedex.social.gift.SocialRoomGiftFragment;
import com.lormedex.social.viewmodel.RoomRedirectInfo;
import com.lormedex.social.viewmodel.SocialRoomRole;
import com.lormedex.social.viewmodel.SocialRoomViewModel;
import com.lormedex.social.viewmodel.SocialRoomViewModelFactory;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.FragmentUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;

import tv.guojiang.core.util.ContextProvider;

@Route(path = "/social/SocialRoomActivity")
public class SocialRoomActivity extends BaseFragmentActivity {

    /**
     * Public intent key for the room id; it is read in initMembers and again in
     * initRoomInfoFragment.
     */
    public static final String EXTRA_ROOM_ID = "EXTRA_RID";
    private static final String EXTRA_IS_OWNER = "extra_room_is_owner";
    public static final int ROOM_REQUEST_CODE = 0x0201;

    /**
     * Created in initMembers through ViewModelProvider, so a recreated activity gets the same
     * instance back; it stays null when the room id is missing.
     */
    private SocialRoomViewModel viewModel;

    private ImageView backgroundView;
    private TextView ownerIdView;
    private TextView restView;
    private View giftPanelContainer;
    private View chatContainer;
    /**
     * Kept as a field because onBackPressed asks this fragment whether the room may be left.
     */
    private SocialRoomBottomFragment bottomFragment;

    public static void start(Context context, String roomId, boolean isOwner) {
        // Any open floating window is closed before a new room screen is launched.
        FloatingWindowHelper.getInstance().closeFloatingWindow();

        Intent intent = new Intent(context, SocialRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_IS_OWNER, isOwner);
        // NEW_TASK lets callers start the room from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_social_room;
    }

    @Override
    protected void setEventsListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initMembers() {
        Intent intent = getIntent();
        String roomId = intent.getStringExtra(EXTRA_ROOM_ID);
        // The previous room id, under the key the room openers write it with.
        String lastRoomId = intent.getStringExtra(LiveNBaseActivity.EXTRA_LAST_RID_KEY);
        boolean isOwner = intent.getBooleanExtra(EXTRA_IS_OWNER, false);
        // Without a room id the view model cannot be built, so the screen shows an error toast and
        // finishes at once.
        if (roomId == null) {
            Logger.e("rid is null，语音房间不会有任何响应，结束房间");
            ContextProvider.showToast(R.string.error_params);
            finish();
            return;
        }

        //写入当前的房间号
        FloatingWindowHelper.getInstance().setCurrentRoomId(roomId);

        // The factory carries roomId, isOwner and lastRoomId into the view model; a missing owner
        // extra defaults to false, which means not owner.
        viewModel = new ViewModelProvider(this, new SocialRoomViewModelFactory(roomId, isOwner, lastRoomId)).get(SocialRoomViewModel.class);

        Logger.d("当前语音直播间的 ViewModel 对象：" + viewModel);
    }

    @Override
    public void initWidgets() {
        backgroundView = findViewById(R.id.ivBackground);
        ownerIdView = findViewById(R.id.tvOwnerId);
        giftPanelContainer = findViewById(R.id.containerGiftPanel);
        restView = findViewById(R.id.tvRoomIsRest);
        chatContainer = findViewById(R.id.containerChat);


        // Each init method looks up its container first and reuses a fragment the manager restored
        // after recreation, so it does not stack a duplicate; only if nothing is found does it
        // create a new instance.
        initAnchorListFragment();
        initBottomFragment();
        initChatFragment();
        initNonUIFragment();
        initFloatingFragment();
        initPlayGiftFragment();
        initPKFragment();
        initRoomInfoFragment();
        initFacesFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //网络变化监听
        NetWorkChangeManger.build(getApplicationContext())
                .getNetworkChangeObserve()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onNetworkChanged);

        viewModel.initRoom();
        // A null URL is passed right after initRoom so the default drawable shows before any
        // background URL is delivered.
        setBackground(null);

        viewModel.getBackgroundUrl().observe(this, this::setBackground);

        viewModel.getOwnerId().observe(this, this::showOwnerId);

        viewModel.getRedirectRoom().observe(this, this::redirectRoom);

        viewModel.getOpenUrl().observe(this, this::openUrl);

        viewModel.getShowGiftPanel().observe(this, this::onShowGiftPanel);

        viewModel.getShowGiftPanelForUser().observe(this, this::onShowGiftPanelForUser);

        // Any event from the floating window helper finishes this screen.
        FloatingWindowHelper.getInstance().getFinishObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onFinishEvent);

        // The handler is empty; the observer only keeps the room-closed LiveData active.
        viewModel.getRoomClosed().observe(this, SocialRoomActivity::onRoomClosed);

        //底部间距整体需要的变化
        viewModel.getChatBottomMargin().observe(this, this::updateChatBottomMargin);
    }

    /**
     * 网络状态变化
     */
    private void onNetworkChanged(Integer networkState) throws Exception {
        // Every network state except NETWORK_NONE triggers a refresh.
        if (networkState != NetWorkChangeManger.NETWORK_NONE) {
            // The argument true is passed unchanged to the view model's refresh after connectivity
            // returns.
            viewModel.refresh(true);
        }
    }

    private void showOwnerId(String userId) {
        ownerIdView.setText(ContextProvider.getString(R.string.live_current_uid, userId));
    }

    /**
     * 直播间关闭，跳转到新的房间
     *
     * @param redirectInfo 跳转信息
     */
    private void redirectRoom(RoomRedirectInfo redirectInfo) {
        // The current room is finished before the next one opens, so only one room screen remains.
        mActivity.finish();
        // Rooms that Utils.isSocialLive accepts reopen as social rooms; every other id goes to the
        // normal media player.
        if (Utils.isSocialLive(redirectInfo.getRoomId())) {
            ActivityJumpUtil.openRoomFrom(mActivity, redirectInfo.getRoomId(), redirectInfo.getLastRoomId(), 0);
        } else {
            //正常直播间
            HashMap<String, String> hashMap = new HashMap<>();
            // These map keys are what the normal live room reads for the room id and the previous
            // room id.
            hashMap.put("rid", redirectInfo.getRoomId());
            hashMap.put("EXTRA_LAST_RID", redirectInfo.getLastRoomId());
            ActivityJumpUtil.enterMediaPlayerAndClearWatched(mActivity, hashMap, true);
        }
    }

    /**
     * 跳转 url
     *
     * @param url 要跳转的 url
     */
    private void openUrl(String url) {
        UrlActivity.start(this, url);
    }

    /**
     * 打开礼物面板
     */
    private void onShowGiftPanel(Integer from) {
        showGiftPanel();
    }

    private void onShowGiftPanelForUser(String uid) {
        showGiftPanel();
    }

    private void onFinishEvent(Byte aByte) throws Exception {
        finish();
    }

    /**
     * 调整聊天区域底部间距
     *
     * @param marginBottom 距离底部的 margin
     */
    private void updateChatBottomMargin(Integer marginBottom) {
        // The cast requires the chat container's parent to give MarginLayoutParams; otherwise it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) chatContainer.getLayoutParams();
        marginLayoutParams.bottomMargin = marginBottom;
        // setLayoutParams is called again so the new margin triggers a layout pass.
        chatContainer.setLayoutParams(marginLayoutParams);
    }

    private void showGiftPanel() {
        // The panel is looked up by a fixed tag, so repeated opens reuse one fragment. It is added
        // on the first open and only shown on later ones.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment giftFragment = getSupportFragmentManager().findFragmentByTag("SocialRoomGiftFragment");
        // Animations are set before add or show so the transaction plays them.
        fragmentTransaction.setCustomAnimations(R.anim.gift_panel_open, R.anim.gift_panel_close);
        if (null == giftFragment) {
            giftFragment = SocialRoomGiftFragment.newInstance(true, null);
        }
        if (!giftFragment.isAdded()) {
            fragmentTransaction.add(R.id.containerGiftPanel, giftFragment, "SocialRoomGiftFragment");
        } else {
            fragmentTransaction.show(giftFragment);
        }
        fragmentTransaction.commit();
        // Setting a click listener makes the container clickable again, so a tap outside the panel
        // closes it; hideGiftPanel switches that off.
        giftPanelContainer.setOnClickListener(this::onGiftPanelContainerClick);
    }

    /**
     * 点击关闭礼物框
     */
    private void onGiftPanelContainerClick(View v) {
        hideGiftPanel();
    }

    /**
     * 隐藏礼物面板，已隐藏或不存在时返回 false
     */
    private boolean hideGiftPanel() {
        // Clickability is turned off first so the empty container stops catching taps even when no
        // panel is found.
        giftPanelContainer.setClickable(false);
        Fragment giftFragment = getSupportFragmentManager().findFragmentByTag("SocialRoomGiftFragment");
        if (null != giftFragment) {

            // An already hidden panel reports false, which lets onBackPressed fall through to the
            // next handler.
            if (giftFragment.isHidden()) {
                return false;
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.gift_panel_open, R.anim.gift_panel_close);
            fragmentTransaction.hide(giftFragment);
            fragmentTransaction.commit();

            return true;
        }
        return false;
    }

    public void setBackground(String bgUrl) {
        //设置背景
        //设置背景图片
        int backgroundResource = getDefaultBackground();
        // The default drawable is passed both as the placeholder and as the image for a failed
        // load.
        ImageLoader.getInstance().loadImage(mActivity, backgroundView, bgUrl, backgroundResource, backgroundResource);
    }

    @DrawableRes
    private int getDefaultBackground() {
        // The drawable depends on the global room status in LiveConfig: the live background while
        // streaming, the ready background otherwise.
        return LiveConfig.STATUS_LIVE == LiveConfig.getInstance().roomStatus ? R.drawable.bg_live_duoren : R.drawable.bg_live_duoren_ready;
    }

    private void initAnchorListFragment() {
        // The same reuse pattern as the other init methods applies here; this fragment is found by
        // its container id.
        Fragment anchorListFragment = getSupportFragmentManager().findFragmentById(R.id.containerAnchorList);
        if (null == anchorListFragment) {
            anchorListFragment = SocialRoomAnchorListFragment.newInstance();
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), anchorListFragment, R.id.containerAnchorList);
    }

    private void initBottomFragment() {
        // The cast assumes the bottom container can only hold a SocialRoomBottomFragment.
        bottomFragment = (SocialRoomBottomFragment) getSupportFragmentManager().findFragmentById(R.id.containerBottom);
        if (null == bottomFragment) {
            bottomFragment = SocialRoomBottomFragment.newInstance();
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), bottomFragment, R.id.containerBottom);
    }

    private void initChatFragment() {
        SocialRoomChatFragment chatFragment = (SocialRoomChatFragment) getSupportFragmentManager().findFragmentById(R.id.containerChat);
        if (null == chatFragment) {
            chatFragment = SocialRoomChatFragment.newInstance();
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), chatFragment, R.id.containerChat);
    }

    private void initNonUIFragment() {
        // This fragment has no container, so it is found and added by its TAG instead of a view
        // id.
        Fragment nonUIFragment = getSupportFragmentManager().findFragmentByTag(SocialRoomNonUIFragment.TAG);
        if (null == nonUIFragment) {
            nonUIFragment = SocialRoomNonUIFragment.newInstance();
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), nonUIFragment, SocialRoomNonUIFragment.TAG);
    }

    private void initFloatingFragment() {
        Fragment floatingFragment = getSupportFragmentManager().findFragmentById(R.id.containerFloating);
        if (null == floatingFragment) {
            floatingFragment = SocialRoomFloatingFragment.newInstance();
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), floatingFragment, R.id.containerFloating);
    }

    private void initPlayGiftFragment() {
        Fragment playGiftFragment = getSupportFragmentManager().findFragmentById(R.id.containerPlayGift);
        if (null == playGiftFragment) {
            playGiftFragment = SocialRoomPlayGiftFragment.newInstance();
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), playGiftFragment, R.id.containerPlayGift);
    }

    /**
     * PK 相关的模块，单独封装
     */
    private void initPKFragment() {
        Fragment pkFragment = getSupportFragmentManager().findFragmentById(R.id.containerPK);
        if (null == pkFragment) {
            pkFragment = SocialRoomPKFragment.newInstance();
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), pkFragment, R.id.containerPK);
    }

    private void initRoomInfoFragment() {
        String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.roomInfoContainer);
        if (null == fragment) {
            // The second argument is true for every role other than User and the fourth is true
            // only for User. The last two values, null and -1, are passed as given.
            fragment = SocialLiveAudioRoomInfoFragment.newInstance(roomId
                    , (viewModel.getRole() != SocialRoomRole.User), viewModel.isHost(),
                    (viewModel.getRole() == SocialRoomRole.User), null, -1);
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.roomInfoContainer);
    }

    private void initFacesFragment() {
        Fragment facesFragment = getSupportFragmentManager().findFragmentById(R.id.containerFaces);
        if (facesFragment == null) {
            facesFragment = LiveFacesFragment.newInstance(false);
        }
        FragmentUtils.addFragment(getSupportFragmentManager(), facesFragment, R.id.containerFaces);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The floating window helper is told each time this room becomes visible again.
        FloatingWindowHelper.getInstance().onActivityResume(this);
    }

    @Override
    public void finish() {
        ActivityStack.getInstance().remove(this);

        FloatingWindowHelper.getInstance().setCurrentRoomId(null);

        // The null check covers finish being called from initMembers before the view model exists.
        if (viewModel != null) {
            // The view model is told about the finish before super.finish, while the activity is
            // still in its finishing path.
            viewModel.onRoomFinish();
        }

        super.finish();

    }

    @Override
    public void onBackPressed() {
        // A visible gift panel consumes the back press by hiding itself.
        if (hideGiftPanel()) {
            return;
        }
        // A false result from the bottom fragment stops the back press here; only true goes on to
        // exitRoom.
        if (!bottomFragment.onBackPressed()) {
            return;
        }
        // Leaving the room is handed to the view model rather than calling finish directly.
        viewModel.exitRoom();
    }

    /** The admin list screen, started from the bottom menu, hands back the admins left. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The admin list is only taken from an OK result whose data carries the result key; any
        // other result leaves the list unchanged.
        if (resultCode == RESULT_OK && data != null && data.hasExtra(RoomAdministratorActivity.RESULT_DATA_KEY)) {
            ArrayList<ControlAdmin> admins = data.getParcelableArrayListExtra(RoomAdministratorActivity.RESULT_DATA_KEY);
            viewModel.setControlList(admins);
        }
    }

    /**
     * 只订阅，不做处理
     */
    private static void onRoomClosed(Boolean closed) {
    }

}
