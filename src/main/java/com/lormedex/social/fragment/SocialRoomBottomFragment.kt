/*
 * Runs the bottom bar of a social room screen, built from two layouts that are inflated from
 * ViewStubs on first use: a default button bar once the room reports it has loaded, and a text
 * input bar with an emoji panel the first time input is opened. All actions and state go through
 * the SocialRoomViewModel shared with the host activity. Buttons forward to it, and its LiveData
 * and Rx streams update badges, icons and button visibility. onKeyboardUp swaps the two layouts,
 * makes the touch-catching layoutBottom clickable or not, and reports the bar height (60 or 81 dp,
 * plus keyboard height while the emoji panel is open). The default bar must be initialized before
 * the input bar is shown, because onKeyboardUp also touches rootBottomDefaultLayout. Room exit
 * either hands the room to the floating window or shows a dialog chosen by role.
 */
package com.lormedex.social.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout

import com.lormedex.feizao.activities.PhoneBindActivity
import com.lormedex.feizao.android.util.ActivityJumpUtil
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.share.SocialShareDialog
import com.lormedex.feizao.emoji.EmojiPanelHelper
import com.lormedex.feizao.live.activities.GameActivity
import com.lormedex.feizao.live.activities.PkAnchorListActivity
import com.lormedex.feizao.live.fragment.GameContentDialog
import com.lormedex.feizao.live.model.LiveGame
import com.lormedex.feizao.live.model.RxPackageAndRecharge
import com.lormedex.feizao.ui.ConfirmDialog
import com.lormedex.feizao.ui.window.floating.FloatingWindowHelper
import com.lormedex.feizao.utils.DensityUtils
import com.lormedex.social.R
import com.lormedex.social.activity.RoomAdministratorActivity
import com.lormedex.social.itembinder.ControllerListDialog
import com.lormedex.social.ui.SocialLiveAudioMenuDialog
import com.lormedex.social.ui.SocialLiveMenuDialog
import com.lormedex.social.ui.SocialLiveUserMenuDialog
import com.lormedex.social.viewmodel.SendMsgTypes
import com.lormedex.social.viewmodel.SocialRoomRole
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.login.LoginManager
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.utils.IMUnreadLiveData
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import tv.guojiang.core.util.ContextProvider

/**
 * 社交房间底部区域
 **/
class SocialRoomBottomFragment : BaseKotlinFragment() {

    /**
     * Obtained from requireActivity() in initData, so it is the same instance the activity and its
     * other fragments use; every listener below assumes it is already assigned.
     */
    private lateinit var viewModel: SocialRoomViewModel

    // region ## 普通布局 ##
    private lateinit var rootBottomDefaultLayout: ViewGroup
    private lateinit var ivChat: TextView
    private lateinit var ivFaces: TextView
    private lateinit var ivMic: TextView
    private lateinit var ivVoice: TextView
    private lateinit var ivMessage: TextView
    private lateinit var ivMore: TextView
    private lateinit var ivGift: TextView
    private lateinit var tvIMUnread: TextView
    private lateinit var vGiftUnread: View // 礼物未读点 - 新增或者需要更新礼物包裹时
    /**
     * Latest IM unread count from IMUnreadLiveData, passed to both more-menu dialogs; stays 0
     * until the first emission arrives.
     */
    private var unreadCount = 0

    //endregion

    // region ## 键盘弹出布局 ##
    private lateinit var rootBottomInputLayout: ViewGroup
    /**
     * The input-layout fields below are lateinit and are assigned only in initBottomInputTemplate,
     * so reading them before showBottomInputLayout has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivDanmaku: ImageView
    private lateinit var ivBroadcastCard: ImageView
    private lateinit var tvBroadcastCardCount: TextView
    private lateinit var btnSend: Button
    private lateinit var ivEmoji: TextView
    private lateinit var etInput: EditText
    private lateinit var ivClearAtTA: ImageView // @ TA 后显示出叉图标
//region 表情面板
    private lateinit var panelRoot: KPSwitchPanelLinearLayout
    private lateinit var panelEmoji: ViewGroup

    /**
     * 键盘是否显示中
     */
    private var isKeyboardShowing = false


    /**
     * Emoji表情、其它面板是否切换类型以激活， 主要根据这个布尔值去判断返回键弹起逻辑。跟键盘的切换类型一致。
     */
    private var isSwitchToPanel = false
//endregion
    // endregion

    /**
     * 发消息类型 Chat：普通文本消息  Danmaku:：弹幕 Broadcast：广播
     */
    private var chatType = SendMsgTypes.Chat //当前发送消息类型
    /**
     * "0" marks a message with no target; refreshAtTAUI sets it to the mentioned user's id, and
     * the clear button sets it back to "0". verifyBeforeSendMsg passes it to sendMessage
     * unchanged.
     */
    private var chatToId: String? = "0" // 回复消息的目标用户id

    /**
     * 是否开启语音播放
     */
    private var isPullVoiceOpen = true


    companion object {
        @JvmStatic
        fun newInstance() = SocialRoomBottomFragment()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_social_room_bottom
    }

    /**
     * layoutBottom catches touches only while the input bar is up, because onKeyboardUp sets
     * isClickable to the same value as show. A tap outside the input area then hides the keyboard
     * and restores the default bar.
     */
    override fun setEventsListeners() {
        // 拦截触摸区
        requireView().findViewById<FrameLayout>(R.id.layoutBottom).apply {
            setOnClickListener {
                showKeyboard(false)
                onKeyboardUp(false)
            }

            // 默认不可点击
            isClickable = false
        }


    }

    override fun initData(extras: Bundle?) {
        viewModel = ViewModelProvider(requireActivity())[SocialRoomViewModel::class.java]

        // The default bar is inflated only after a loaded state arrives. Once inflated, the
        // ViewStub replaces itself in the hierarchy, so later emissions find no stub and skip
        // initialization and subscription.
        viewModel.roomLoadedObservable()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                if (!it.isLoaded) {
                    return@subscribe
                }

                val viewStubBottomDefault =
                    requireView().findViewById<ViewStub>(R.id.viewStubBottomDefault)
                if (viewStubBottomDefault != null) {
                    viewStubBottomDefault.visibility = View.VISIBLE

                    initBottomDefaultTemplate()

                    subscribeBottomDefaultEvents()
                }
            }

        // Any emission finishes the host activity, whatever its value.
        viewModel.finishRoomLiveData().observe(this) {
            mActivity.finish()
        }

        /*
            退出房间，嘉宾退出、用户退出 -> 用用户角色区分、
         */
        viewModel.exitRoomLiveData().observe(this) {
            // 嘉宾pk走结束pk流程
            if (viewModel.isUserGuest() && it.isInPk) {
                // A guest whose exit arrives during a PK gets the end-PK dialog and does not
                // leave; the rest of the exit flow is skipped.
                showOwnerEndPkDialog()
                return@observe
            }

            // With the floating window enabled, the room keeps playing in the floating window.
            // Otherwise the floating window is closed: a User finishes the activity, a Guest and
            // the owner get a confirm dialog.
            if (FloatingWindowHelper.getInstance().isFloatingEnabled()) {
                // Role maps to a tri-state host flag for the floating window: User gives false,
                // Guest gives null, and any other role gives true.
                val isHost: Boolean? = when (it.role) {
                    SocialRoomRole.User -> {
                        false
                    }
                    SocialRoomRole.Guest -> {
                        null
                    }
                    else -> {
                        true
                    }
                }

                FloatingWindowHelper.getInstance().setRoomInfo(
                    viewModel.getOwner(),
                    isHost, viewModel.getRid(), it.floatingInfo
                )
                FloatingWindowHelper.getInstance().showFloatingWindow(mActivity)
            } else {
                Logger.d("关闭房间 ... ")
                FloatingWindowHelper.getInstance().closeFloatingWindow()
                when (it.role) {
                    SocialRoomRole.User -> {
                        mActivity.finish()
                    }
                    SocialRoomRole.Guest -> {
                        showGuestExitDialog(it.exitHint)
                    }
                    else -> {
                        showOwnerExitDialog()
                    }
                }
            }
        }
    }

    /**
     * Binds the default bar's views and wires its clicks, plus the observers that write to those
     * views (gift badge, admin list). Observers use this fragment as owner, so each one is
     * registered once per stub inflation.
     */
    private fun initBottomDefaultTemplate() {
        Logger.d("initBottomNormalTemplate  方法执行了.... 得避免多次调用")
        rootBottomDefaultLayout = mRootView.findViewById(R.id.constraintBottomDefaultRoot)
        ivChat = mRootView.findViewById(R.id.ivChat)
        ivFaces = mRootView.findViewById(R.id.ivFaces)
        ivMic = mRootView.findViewById(R.id.ivMic)
        ivVoice = mRootView.findViewById(R.id.ivVoice)
        ivMessage = mRootView.findViewById(R.id.ivMessage)
        ivMore = mRootView.findViewById(R.id.ivMore)
        ivGift = mRootView.findViewById(R.id.ivGift)
        tvIMUnread = mRootView.findViewById(R.id.tvIMUnread)
        vGiftUnread = mRootView.findViewById(R.id.vGiftUnread)

        ivMic.setOnClickListener {
            viewModel.switchMic()
        }

        ivVoice.setOnClickListener {
            // The local flag, the view model and the icon are updated together, so the icon always
            // reflects the value last sent.
            isPullVoiceOpen = !isPullVoiceOpen
            viewModel.setPullVoiceOpen(isPullVoiceOpen)
            updateVoiceStatusUI(isPullVoiceOpen)
        }

        ivMessage.setOnClickListener {
            startIMChat()
        }

        ivChat.setOnClickListener {
            showBottomInputLayout()
        }

        // 打开礼物面板
        ivGift.setOnClickListener {
            vGiftUnread.visibility = View.GONE
            viewModel.openGiftPanel(-100)
        }

        // 打开表情
        ivFaces.setOnClickListener {
            // The dialog is kept in facesDialog so the role observer can dismiss it if the user
            // drops to the User role while it is open.
            val dialog =
                SocialLiveFacesDialog.newInstance(viewModel.getFaceData(), false)
            dialog.show(childFragmentManager, "SocialLiveFacesDialog")
            facesDialog = dialog

        }

        // 更多面板
        ivMore.setOnClickListener {
            // Guests get the anchor menu (link mic, admins, lock, close); every other role gets
            // the shorter user menu.
            if (viewModel.isUserGuest()) {
                showAnchorMoreDialog()
            } else {
                showUserMoreDialog()
            }
        }

        // 房管管理更新
        viewModel.adminChangeLiveData().observe(this) {
            // manageControllerListDialog is only set by showManagerControlDialog, so while it is
            // null, admin changes are ignored here.
            if (manageControllerListDialog == null) {
                return@observe
            }

            // 自己被取消管理员时不刷新列表
            if (!it.isSelfRemoved) {
                manageControllerListDialog!!.setData(viewModel.getControlList())
            }

        }

        // 礼物包裹有更新时显示角标
        viewModel.giftUnreadLiveData().observe(this) {
            vGiftUnread.visibility = View.VISIBLE
        }

        // 监听充值、礼物包裹需要更新时
        RxPackageAndRecharge.toObservable()
            .observeOn(AppSchedulers.getUi())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // Every emission asks the view model to refresh the package; the badge is shown
                // only when needRefreshPackage is set. It is hidden again when the gift button is
                // tapped.
                if (it.needRefreshPackage) {
                    vGiftUnread.visibility = View.VISIBLE
                }

                viewModel.refreshPackage()
            }

    }

    // 主播更多菜单
    private fun showAnchorMoreDialog() {
        // Arguments are a true flag, the room's playing state and the current IM unread count, so
        // the menu can show its own badge.
        val dialog = SocialLiveAudioMenuDialog.newInstance(true, viewModel.isRoomPlaying(), unreadCount)
        dialog.show(childFragmentManager, null)
        // 更多按钮事件处理
        dialog.setOnItemClickListener(object : SocialLiveMenuDialog.OnItemClickListener {
            override fun onItemClick(type: Int) {
                // Item codes: -2 opens the PK anchor list unless a PK is running, -1 shares, 0
                // opens IM, 1 opens room admins, 2 and 3 lock and unlock, 4 closes the room, 5
                // toggles effects; any other code does nothing.
                when (type) {
                    -2 -> { // 连麦
                        if (viewModel.isPkRunning()) {
                            ContextProvider.showToast(R.string.social_pk_running)
                            return
                        }

                        PkAnchorListActivity.start(
                            activity, viewModel.getRid(),
                            true
                        )
                    }
                    -1 -> share()
                    0 -> {
                        startIMChat()
                    }
                    // 房管管理
                    1 -> {
                        RoomAdministratorActivity.startForResult(
                            activity, viewModel.getRid(),
                            viewModel.getControlList(),
                            0
                        )
                    }

                    // 锁定和解锁
                    2 -> {
                        viewModel.lockRoom(true)
                    }

                    3 -> {
                        viewModel.lockRoom(false)
                    }

                    // 关闭直播
                    4 -> {
                        viewModel.closeRoom()
                    }

                    // 效果面板
                    5 -> {
                        updatePlayGiftSwitchState()
                    }
                }
            }
        })

        // The game list and game listener are set after show(); the same setup is repeated in
        // showUserMoreDialog.
        dialog.setGameList(viewModel.getGameList())

        // 设置游戏点击事件
        dialog.setOnGameSelectListener(object : SocialLiveMenuDialog.OnGameSelectListener {
            override fun onGameSelect(game: LiveGame) {
                openGame(game)
            }
        })
    }

    /**
     * 酷炫效果开关
     */
    private fun updatePlayGiftSwitchState() {
        // 是否开启
        if (UserInfoConfig.getInstance().isSocialLiveEffectOpen) { //关闭效果
            showCloseEffectDialog()
        } else { // 开启效果
            ContextProvider.showToast(R.string.already_open_effect_tips)
            viewModel.setLiveEffectOpen(true)
        }
    }

    private fun showCloseEffectDialog() {
        // 提示弹窗
        ConfirmDialog.ConfirmDialogBuilder(mActivity)
            .setTitle(R.string.close_effect_dialog_title)
            .setMessage(R.string.close_effect_dialog_content)
            .setLeftText(R.string.cancel)
            .setRightText(R.string.close_live_effect)
            .setRightClickListener {
                ContextProvider.showToast(R.string.already_close_effect_tips)
                viewModel.setLiveEffectOpen(false)
            }
            .build()
            .show()
    }


    private fun openGame(game: LiveGame) {
        // The comparison is exact: only widthHeight of exactly 0f opens the full GameActivity, and
        // any other value, even a tiny one, shows the game as a dialog in childFragmentManager.
        if (game.widthHeight == 0f) {
            GameActivity.start(mActivity, game)
        } else {
            GameContentDialog.newInstance(game)
                .show(childFragmentManager, "GameContentDialogFragment")
        }
    }

    /**
     * Tapping an entry removes that user's admin role; a null uid is sent as an empty string. Data
     * is set after show(), and the dialog is stored so the adminChangeLiveData observer can
     * refresh its list.
     */
    private fun showManagerControlDialog() {
        val dialog = ControllerListDialog(mActivity) {
            viewModel.setAdmin(false, it.uid ?: "")
        }
        dialog.show()

        dialog.setData(viewModel.getControlList())

        manageControllerListDialog = dialog
    }

    // 用户更多菜单
    private fun showUserMoreDialog() {
        val isEffectOpen = UserInfoConfig.getInstance().isSocialLiveEffectOpen

        // Unlike the anchor menu, this one also receives the current effect state from
        // UserInfoConfig so it can show the toggle's state.
        val dialog = SocialLiveUserMenuDialog.newInstance(unreadCount, isEffectOpen, viewModel.isRoomPlaying())
        dialog.show(childFragmentManager, null)
        dialog.setOnItemClickListener(object : SocialLiveMenuDialog.OnItemClickListener {
            override fun onItemClick(type: Int) {
                // User menu codes: -1 shares, 0 opens IM, 1 toggles effects; any other code is
                // ignored.
                when (type) {
                    -1 -> share()

                    0 -> {
                        startIMChat()
                    }
                    // 效果面板
                    1 -> {
                        updatePlayGiftSwitchState()
                    }
                }
            }
        })

        dialog.setGameList(viewModel.getGameList())

        // 设置游戏点击事件
        dialog.setOnGameSelectListener(object : SocialLiveMenuDialog.OnGameSelectListener {
            override fun onGameSelect(game: LiveGame) {
                openGame(game)
            }
        })
    }

    // 进入私信页
    private fun startIMChat() {
        ActivityJumpUtil.startChat(requireActivity(), viewModel.getChatUserId(), null, null)
    }

    // 分享直播间
    private fun share() {
        // Sharing needs both the share data and its shareEntity; if either is null, the menu item
        // does nothing.
        val share = viewModel.getShareData()
        if (share != null) {
            val shareEntity = share.shareEntity
            if (shareEntity != null) {
                // 是否需要生成分享图
                val isNeedShareImg = share.isNeedShareImage
                val dialog: SocialShareDialog = SocialShareDialog.newInstance(shareEntity, isNeedShareImg, true, false)
                dialog.show(childFragmentManager, null)
                dialog.setShareListener(ShareListener())
            }
        }
    }


    /**
     * Binds the input bar, wires its buttons and attaches the emoji and keyboard helpers. It runs
     * only on the call to showBottomInputLayout that inflates the stub.
     */
    private fun initBottomInputTemplate() {
        Logger.d("显示底部输入布局 ，避免重复加载")
        rootBottomInputLayout = mRootView.findViewById(R.id.constraintInputRoot)
        ivDanmaku = mRootView.findViewById(R.id.ivDanmaku)
        ivBroadcastCard = mRootView.findViewById(R.id.ivBroadcastCard)
        tvBroadcastCardCount = mRootView.findViewById(R.id.tvBroadcastCardCount)
        btnSend = mRootView.findViewById(R.id.btnSend)
        ivEmoji = mRootView.findViewById(R.id.ivEmoji)
        etInput = mRootView.findViewById(R.id.etInput)
        ivClearAtTA = mRootView.findViewById(R.id.ivClearAtTA)
        panelRoot = mRootView.findViewById(R.id.panelRoot)
        panelEmoji = mRootView.findViewById(R.id.panelEmoji)

        ivDanmaku.setOnClickListener {
            updateSendMessageType(SendMsgTypes.Danmaku) // 弹幕
        }
        ivBroadcastCard.setOnClickListener {  // 发送消息类型更新，广播
            updateSendMessageType(SendMsgTypes.Broadcast)
        }

        // 发送消息点击处理
        btnSend.setOnClickListener {
            verifyBeforeSendMsg()
        }

        // 清除@TA
        ivClearAtTA.setOnClickListener {
            // Clearing the mention sets chatToId back to "0" and, through refreshAtTAUI, resets
            // the type to Chat with the default hint.
            refreshAtTAUI(false, null, "0")
        }

        initEmojiPanel()
        initKeyboardListener()
    }

    /**
     * Checks run in order. Not logged in: show the login prompt and stop. Binding required but no
     * mobile recorded: a Chat message opens the bind-phone dialog and stops, while Danmaku and
     * Broadcast go on to send. Note that the left button, not the right, leads to phone binding.
     */
    private fun verifyBeforeSendMsg() {
        if (!LoginManager.getInstance().isLogin) {
            val requestLoginMessage = getString(R.string.please_login_first)
            Utils.requestLoginOrRegister(
                mActivity, requestLoginMessage,
                Constants.REQUEST_CODE_LOGIN
            )
            return
        } else if (AppConfig.getInstance().bindMobile && !UserInfoConfig.getInstance().recordMobile) { // 再次检检查绑定手机
            if (chatType == SendMsgTypes.Chat) { // 普通聊天消息需要弹出绑定弹窗
                ConfirmDialog.ConfirmDialogBuilder(mActivity)
                    .setMessage(R.string.need_bind_phone)
                    .setMessageGravity(Gravity.CENTER)
                    .setCancelable(false)
                    .setRightText(R.string.bind_dialog_cancel)
                    .setLeftText(R.string.bind_dialog_go)
                    .setLeftClickListener {
                        // 绑定手机号
                        ActivityJumpUtil.openPhoneBind(
                            mActivity,
                            PhoneBindActivity.REQUEST_PHONE_BIND,
                            false
                        )
                    }
                    .build()
                    .show()
                return
            }
        }

        // Empty text is never sent. After a send only the text is cleared; chatType and chatToId
        // stay, so the next message goes out in the same mode to the same target.
        val message = etInput.text.toString()
        if (!TextUtils.isEmpty(message)) {
            viewModel.sendMessage(chatType, chatToId, message)
            etInput.setText("")
        }
    }

    /**
     * 切换发送消息类型，再次点击已选中的类型时恢复为普通聊天
     */
    private fun updateSendMessageType(clickedMessageType: SendMsgTypes) {
        // chatType is assigned before the branch, so tapping the selected type again recurses into
        // Chat and ends with chatType = Chat. Example: with Danmaku selected, tapping Danmaku
        // clears both selections and restores the chat hint, while tapping Broadcast selects
        // Broadcast and clears Danmaku.
        chatType = clickedMessageType
        when (clickedMessageType) {
            SendMsgTypes.Chat -> {
                ivBroadcastCard.isSelected = false
                ivDanmaku.isSelected = false
                etInput.setHint(R.string.live_chat_hint)
            }
            SendMsgTypes.Broadcast -> {
                if (ivBroadcastCard.isSelected) {
                    updateSendMessageType(SendMsgTypes.Chat)
                } else {
                    ivBroadcastCard.isSelected = true
                    ivDanmaku.isSelected = false
                    etInput.hint = viewModel.getBroadcastHint()
                }
            }
            // 弹幕
            SendMsgTypes.Danmaku -> {
                if (ivDanmaku.isSelected) {
                    updateSendMessageType(SendMsgTypes.Chat)
                } else {
                    ivDanmaku.isSelected = true
                    ivBroadcastCard.isSelected = false
                    etInput.hint = viewModel.getDanmakuHint()
                }
            }
        }
    }

    /**
     * 键盘与表情面板切换
     */
    private fun initKeyboardListener() {
        // 键盘切换器
        KeyboardUtil.attach(
            mActivity, panelRoot
        ) { isShowing ->
            Logger.d("键盘是否显示中 : $isShowing , panel 是否显示中：${panelEmoji.isShown}")
            if (!panelEmoji.isShown) { // 显示键盘中
                onKeyboardUp(isShowing)
            }

            // 表情面板高度也会影响底部安全区域，需要重新上报高度
            else { // 显示表情； 面板显示中...
                viewModel.setBottomHeight(DensityUtils.dpToPx(81) + KeyboardUtil.getKeyboardHeight(ContextProvider.getContext()))
            }
            isKeyboardShowing = isShowing
        }
        // Clicking ivEmoji switches between the keyboard and panelEmoji. The callback records the
        // direction for onBackPressed and posts the height report to layoutBottom's queue, so it
        // runs after the click handling returns. Panel mode adds the keyboard height to 81 dp;
        // keyboard mode reports 81 dp alone.
        KPSwitchConflictUtil.attach(
            panelRoot,
            etInput,
            object : KPSwitchConflictUtil.SwitchClickListener {
                override fun onClickSwitch(
                    view: View, switchToPanel: Boolean
                ) {
                    isSwitchToPanel = switchToPanel
                    requireView().findViewById<FrameLayout>(R.id.layoutBottom).post {
                        Logger.d("switchToPanel : $switchToPanel")
                        if (switchToPanel) {
                            viewModel.setBottomHeight(DensityUtils.dpToPx(81) + KeyboardUtil.getKeyboardHeight(ContextProvider.getContext()))
                        } else {
                            viewModel.setBottomHeight(DensityUtils.dpToPx(81))
                        }
                    }
                }
            },
            KPSwitchConflictUtil.SubPanelAndTrigger(panelEmoji, ivEmoji)
        )
    }

    /**
     * Emoji are inserted at the cursor as spans, and delete removes a whole bracketed emoji code
     * at once instead of a single character.
     */
    private fun initEmojiPanel() {
        val emojiPanelHelper =
            EmojiPanelHelper(mActivity, panelEmoji)
        emojiPanelHelper.setOnEmojiSelectListener(object : EmojiPanelHelper.EmojiSelectListener {
            override fun onEmojiSelect(spannableString: SpannableString?) {
                spannableString ?: return
                etInput.text.insert(etInput.selectionStart, spannableString)
            }

            /** 在输入框内带有记录的emoji 点击delete键判断是否为emoji  */
            override fun onDelete() {
                // Trace: text "hi[smile]" with cursor 9. The character before the cursor is "]",
                // lastIndexOf("[", 8) is 2, and delete(2, 9) leaves "hi". With the cursor at 0
                // nothing is deleted; any other preceding character removes just that one
                // character.
                val selection = etInput.selectionStart
                val afterStr = etInput.text.toString()
                if (selection > 0) {
                    val endStr = afterStr.substring(selection - 1, selection)
                    if ("]" == endStr) {
                        val begin = afterStr.lastIndexOf("[", selection - 1)
                        // A "]" with no "[" before it is a plain character and goes alone.
                        val end = if (begin < 0) selection - 1 else begin
                        etInput.text.delete(end, selection)
                    } else {
                        etInput.text.delete(selection - 1, selection)
                    }
                }
            }
        })
    }

    /**
     * Any exception from KeyboardUtil is caught and dropped, so callers carry on with the layout
     * changes either way.
     */
    private fun showKeyboard(isOpen: Boolean) {
        try {
            if (isOpen) {
                KeyboardUtil.showKeyboard(etInput)
            } else {
                KeyboardUtil.hideKeyboard(etInput)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * The first call inflates the input stub and runs its setup and subscriptions; later calls
     * find no stub and skip that. Every call hides the emoji panel, swaps to the input bar and
     * opens the keyboard. Callers run only after the default bar exists, which onKeyboardUp needs.
     */
    private fun showBottomInputLayout() {
        val viewStubBottomInput = requireView().findViewById<ViewStub?>(R.id.viewStubBottomInput)
        if (viewStubBottomInput != null) {
            viewStubBottomInput.visibility = View.VISIBLE
            initBottomInputTemplate()
            subscribeBottomInputEvents()
        }
        // 重置
        panelEmoji.visibility = View.GONE
        onKeyboardUp(true)
        showKeyboard(true)
    }

    // 显示底部区域布局
    private fun onKeyboardUp(show: Boolean) {
        if (show) {
            etInput.requestFocus()
            rootBottomDefaultLayout.visibility = View.GONE
            rootBottomInputLayout.visibility = View.VISIBLE
        } else {
            rootBottomInputLayout.visibility = View.GONE
            rootBottomDefaultLayout.visibility = View.VISIBLE
        }

        requireView().findViewById<FrameLayout>(R.id.layoutBottom).isClickable = show

        viewModel.setBottomHeight(DensityUtils.dpToPx(if (show) 81 else 60))
    }


    /**
     * Badge rule: a count of 0 or less hides it, 1 to 99 shows the number, and more than 99 shows
     * "99+" (e.g. 150 becomes "99+").
     */
    private fun subscribeBottomInputEvents() {
        // 监听广播卡数量
        viewModel.broadcastCardCountLiveData().observe(this) {
            if (it <= 0) {
                tvBroadcastCardCount.visibility = View.GONE
                return@observe
            }
            tvBroadcastCardCount.visibility = View.VISIBLE
            tvBroadcastCardCount.text = if (it > 99) "99+" else "$it"
        }
    }

    /**
     * Role changes control guest-only buttons. User hides faces and mic and dismisses an open
     * faces dialog; Guest shows them; any other role leaves them as they are, and null is ignored.
     */
    private fun subscribeBottomDefaultEvents() {
        viewModel.roleObservable()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                if (it != null) {
                    when (it) {
                        SocialRoomRole.User -> {
                            if (facesDialog?.isShowing() == true) {
                                facesDialog?.dismiss()
                            }

                            ivFaces.visibility = View.GONE
                            ivMic.visibility = View.GONE
                        }
                        SocialRoomRole.Guest -> {
                            ivFaces.visibility = View.VISIBLE
                            ivMic.visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }
            }

        // 麦克风打开关闭处理
        viewModel.micStatusLiveData().observe(this) {
            updateMyMicStatusUI(it)
        }

        // @用户时显示输入布局
        viewModel.atUserLiveData().observe(this) {
            showBottomInputLayout()

            // The keyboard request is repeated 50 ms after the layout swap; onDestroy removes any
            // such pending call.
            mHandler.postDelayed({
                showKeyboard(true)
            }, 50)

            // This call clears the input, so the mention starts with empty text and a hint naming
            // the mentioned user.
            refreshAtTAUI(true, it.nickname, it.toId)
        }

        // 监听消息未读
        IMUnreadLiveData.getInstance().observe(this) {
            // Uses the same 99+ cap as the broadcast card badge and stores the count for the more
            // menus.
            unreadCount = it
            tvIMUnread.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            tvIMUnread.text = if (unreadCount > 99) "99+" else "$unreadCount"
        }
    }

    /**
     * facesDialog is replaced on each faces click and read by the role observer;
     * manageControllerListDialog is set by showManagerControlDialog and read by the admin-change
     * observer.
     */
    private var facesDialog: SocialLiveFacesDialog? = null
    private var manageControllerListDialog : ControllerListDialog? = null // 房管管理列表

    /**
     * isShow = true shows the clear icon, stores the target id, sets the "chat to" hint and clears
     * the text, leaving chatType unchanged. isShow = false hides the icon, stores toId ("0" from
     * the clear button) and resets to a Chat message with the default hint.
     */
    private fun refreshAtTAUI(isShow: Boolean, atNickname: String?, toId: String) {
        ivClearAtTA.visibility = if (isShow) View.VISIBLE else View.GONE
        chatToId = toId
        if (isShow) {
            etInput.hint = ContextProvider.getString(R.string.chat_to_user, atNickname)
            etInput.setText("")
        } else {
            updateSendMessageType(SendMsgTypes.Chat)
        }
    }

    /**
     * A null hint from the exit event falls back to a string resource. Staying calls stayInRoom
     * and leaving calls exitRoom; the activity is not finished here.
     */
    private fun showGuestExitDialog(guestExitHint: String?) {
        ConfirmDialog.ConfirmDialogBuilder(mActivity)
            .setMessage(guestExitHint ?: ContextProvider.getString(R.string.anchor_logout_lint))
            .setLeftText(ContextProvider.getString(R.string.stay))
            .setLeftClickListener {
                viewModel.stayInRoom()
            }
            .setRightText(ContextProvider.getString(R.string.exit_room))
            .setRightClickListener {
                viewModel.exitRoom()
            }.build()
            .show()
    }

    // 主播下播弹窗
    private fun showOwnerExitDialog() {
        ConfirmDialog.ConfirmDialogBuilder(mActivity)
            .setMessage(ContextProvider.getString(R.string.host_logout_lint))
            .setLeftText(ContextProvider.getString(R.string.host_stay))
            .setLeftClickListener {
                viewModel.stayInRoom()
            }
            .setRightText(ContextProvider.getString(R.string.host_offline))
            .setRightClickListener {
                viewModel.exitRoom()
            }.build()
            .show()
    }

    /**
     * Only the left button is set, and it ends the PK through the view model.
     */
    private fun showOwnerEndPkDialog() {
        ConfirmDialog.ConfirmDialogBuilder(mActivity)
            .setTitle(ContextProvider.getString(R.string.end_pk_hint))
            .setLeftText(ContextProvider.getString(R.string.end_pk))
            .setLeftClickListener {
                viewModel.endPk()
            }.build()
            .show()
    }

    // 设置按钮选择状态
    private fun updateVoiceStatusUI(isOpen: Boolean) {
        // The background is swapped between an open and a closed selector drawable; the click
        // handler calls this with the flag it has just flipped.
        ivVoice.background =
            ContextProvider.getResources().getDrawable(
                if (isOpen) {
                    R.drawable.bg_audio_voice_open_selector
                } else {
                    R.drawable.bg_audio_voice_close_selector
                }
            )
    }

    // 设置按钮选择状态
    private fun updateMyMicStatusUI(isOpen: Boolean) {
            // Called from the micStatusLiveData observer, so the icon follows the mic state the
            // view model reports, not the click itself.
            ivMic.background =
                ContextProvider.getResources().getDrawable(
                    if (isOpen) {
                        R.drawable.btn_voice_open_selector
                    } else {
                        R.drawable.btn_voice_close_selector
                    }
                )
    }

    /**
     * Panel case (keyboard flag and last switch to the panel): restore the default bar, reset both
     * flags and return true. Input bar shown: restore the default bar and return false. Otherwise,
     * or if an exception is thrown (e.g. input fields not yet bound), return true.
     */
    override fun onBackPressed(): Boolean {
        // 表情中切换布局
        try {
            if (isKeyboardShowing && isSwitchToPanel) {
                onKeyboardUp(false)
                isKeyboardShowing = false
                isSwitchToPanel = false
            } else if (rootBottomInputLayout.isShown) {
                // 输入状态下触发
                // 关闭键盘
                onKeyboardUp(false)
                return false
            }
        } catch (e: Exception) {
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the delayed showKeyboard call posted by the @ observer, so it cannot run against
        // views after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

    private class ShareListener : SocialShareDialog.OnShareListener() {
        override fun onFinish(
            platformName: String?,
            channelName: String?,
            channelId: String?
        ) {
        }
    }
}
