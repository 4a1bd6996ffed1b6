/*
 * A fragment with no view that shares the activity-scoped SocialRoomViewModel and turns its
 * LiveData events into dialogs: user info cards, mic invitations, auth prompts, server messages
 * and insufficient-balance prompts. onCreate registers every observer once, plus a recharge-event
 * subscription that is disposed at ON_DESTROY. Dialog buttons call back into the same view model
 * (answerInvite, setAdmin, banUser, tiUser, leaveMic and others), so data goes from view model to
 * dialog and back to view model. The instance is retained across configuration changes, so the two
 * dialogs held in fields are dismissed and dropped in onDetach. Accepting a mic invitation first
 * passes a RECORD_AUDIO runtime permission check.
 */
package com.lormedex.social.fragment

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.android.util.ActivityJumpUtil
import com.lormedex.feizao.android.util.NotificationDialogUtil
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.live.model.RxPackageAndRecharge
import com.lormedex.feizao.live.ui.LiveManagePopup
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.feizao.ui.NewBeautyDialog
import com.lormedex.social.R
import com.lormedex.social.userinfo.RoomUserInfoDialog
import com.lormedex.social.viewmodel.RoomIdentify
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.utils.AudioPermissionChecker
import com.gj.basemodule.utils.GTValidateRequest
import com.uber.autodispose.android.lifecycle.autoDispose
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import io.reactivex.functions.Consumer
import tv.guojiang.core.util.ContextProvider
import java.lang.ref.WeakReference

class SocialRoomNonUIFragment : Fragment() {

    /**
     * Kept so that an identify event arriving while a card is open is ignored, and so that
     * controlLiveData can update the open card in place.
     */
    private var userInfoDialog: RoomUserInfoDialog? = null
    /**
     * Kept so that a repeated invitation does not stack a second dialog, and so that
     * inviteJoinLiveData messages are suppressed while it is visible.
     */
    private var beenInviteToJoinDialog: NewBeautyDialog? = null
    /**
     * Set in onCreate from the activity's ViewModelProvider, so this fragment and the activity
     * work on one instance; any use before onCreate throws.
     */
    private lateinit var viewModel: SocialRoomViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained fragment does not get onCreate again when its activity is recreated, so the
        // observers and the Rx subscription below are registered only once per fragment.
        retainInstance = true
        viewModel = ViewModelProvider(requireActivity()).get(SocialRoomViewModel::class.java)

        viewModel.identifyLiveData.observe(this, Observer {
            showUserInfoDialog(it)
        })
        viewModel.controlLiveData.observe(this, Observer {
            // Only an open card receives the admin flag; if no card is showing the update is
            // dropped, and the next card takes its state from its RoomIdentify.
            userInfoDialog?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.setAudioAdmin(it.isAdmin)
                }
            }
        })
        viewModel.inviteIdLiveData.observe(this, Observer {
            showBeenInviteToJoinDialog(it)
        })
        viewModel.inviteJoinLiveData.observe(this, Observer {
            // No invite-join message or auth prompt is shown over a visible invitation dialog.
            if (beenInviteToJoinDialog != null && beenInviteToJoinDialog!!.isShowing()) {
                return@Observer
            }
            if (!it.isValid) {
                return@Observer
            }
            // type 1 treats message as the URL for the auth page; type 0 shows message as plain
            // text; any other type shows nothing.
            if (it.type == 1) {
                showNeedToAuth(it.message)
            } else if (it.type == 0) {
                NotificationDialogUtil
                        .createMessageDialog(requireActivity(), it.message)
                        .setCanceledOnTouchOutside(true)
            }
        })
        viewModel.resultLiveData.observe(this, Observer {
            // errno "-300" is checked first, so it triggers validation whatever cmd is. Otherwise
            // only errno "101" acts, and cmd picks the tip: for example cmd "onSendGift" with
            // errno "101" shows the gift tip. Every other combination is ignored.
            if ("-300" == it.errno) {
                GTValidateRequest.getInstance().validate(WeakReference(requireActivity()))
            } else if ("onSendGift" == it.cmd && "101" == it.errno) {
                // 礼物余额不足
                showNoBalanceDialog(R.string.live_blance_lack_tip_for_gift)
            } else if ("onSendBarrage" == it.cmd && "101" == it.errno) {
                // 弹幕余额不足
                showNoBalanceDialog(R.string.live_blance_lack_tip_for_danmu)
            } else if ("onBroadCast" == it.cmd && "101" == it.errno) {
                // 广播余额不足
                showNoBalanceDialog(R.string.live_blance_lack_tip_for_broadcast)
            }
        })

        // Events are moved to the UI scheduler before any dialog is built; only those with
        // needRecharge set show the game balance tip.
        RxPackageAndRecharge.toObservable().observeOn(AppSchedulers.ui)
                .autoDispose(this, Lifecycle.Event.ON_DESTROY)
                .subscribe(Consumer {
                    // 弹出充值界面
                    if (it.needRecharge) {
                        showNoBalanceDialog(R.string.live_blance_lack_top_for_game)
                    }
                })
    }

    override fun onDetach() {
        super.onDetach()
        // The retained instance outlives its activity; the dialogs built with that activity go with it.
        userInfoDialog?.dismiss()
        // Clearing the fields makes the next show call build new dialogs against the current
        // activity instead of reusing ones tied to the old one.
        userInfoDialog = null
        beenInviteToJoinDialog?.dismiss()
        beenInviteToJoinDialog = null
    }

    /**
     * One prompt for every insufficient-balance case; resId only picks the message. Recharge opens
     * the recharge web page with via=room and logs a click event carrying the room id; cancel only
     * logs.
     */
    private fun showNoBalanceDialog(resId: Int) {
        NotificationDialogUtil
                .createDialogWithResIds(requireActivity(), resId,
                        R.string.recharge,
                        R.string.cancel,
                        DialogInterface.OnClickListener { dialog, which ->
                            // 跳到充值界面
                            val url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL + "?via=room")
                            UrlActivity.startUrl(requireActivity(), url, true, 513, null, false, false, 8)
                            OperationHelper.build().onEvent("ClickRechargeButtonOfInsufficientBalancePanel", viewModel.getRid())
                        },
                        DialogInterface.OnClickListener { dialog, which ->
                            OperationHelper.build().onEvent("ClickCancelButtonOfInsufficientBalancePanel", viewModel.getRid())
                        })
    }

    private fun showUserInfoDialog(identify: RoomIdentify) {
        // One card at a time; a second request while a card is open is dropped, not queued.
        if (userInfoDialog != null && userInfoDialog!!.isShowing) {
            return
        }
        // The current user's id goes first, then the target user and room. Every listener below
        // captures identify, so each action targets the user the card was opened for, even if
        // newer events arrive.
        userInfoDialog = RoomUserInfoDialog.Builder(UserInfoConfig.getInstance().id, identify.userId, identify.roomId)
                .setExtraInfo(identify.extraInfo)
                .setFlags(true, identify.isManager, true, identify.isRoomOwner)
                .setCanInviteMic(identify.canInviteMic)
                .setShowContribute(identify.showContribute)
                .setSourceTypeWithFlag(identify.sourceType, identify.isFromContribution)
                .setOnMic(identify.isOnMic)
                .setSelf(identify.isSelf)
                .setNickname(identify.nickname)
                .setMicMuted(identify.isMicMuted)
                .setFollowListener(RoomUserInfoDialog.FollowResultListener {
                    // Follow results reach the view model only when the card was opened from the
                    // contribution list.
                    if (identify.isFromContribution) {
                        viewModel.updateContribute(it)
                    }
                })
                .setAtClick(RoomUserInfoDialog.ItemClickListener {
                    viewModel.atUser(identify.userId, identify.nickname)
                })
                .setMsgClick(RoomUserInfoDialog.ItemClickListener {
                    MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInButtomButton")
                    ActivityJumpUtil.startChat(requireContext(), identify.userId, identify.nickname, identify.avatar)
                })
                .setBanListener(RoomUserInfoDialog.BanListener { isBanned ->
                    showManageUserDialog(identify.userId, isBanned, true, identify.reportType)
                })
                .setReportClick(RoomUserInfoDialog.ItemClickListener {
                    ActivityJumpUtil.reportUser(requireActivity(), identify.reportType, identify.uid, 0)
                })
                .setInviteMicClick(RoomUserInfoDialog.ItemClickListener {
                    viewModel.inviteMic(identify.userId)
                })
                .setAdminClick(RoomUserInfoDialog.ItemClickListener {
                    viewModel.setAdmin(true, identify.userId)
                })
                .setUnsetAdminClick(RoomUserInfoDialog.ItemClickListener {
                    viewModel.setAdmin(false, identify.userId)
                })
                .setHomeClick(RoomUserInfoDialog.ItemClickListener {
                    OVOOtherActivity.start(requireActivity(), identify.userId)
                })
                .setMuteClick(RoomUserInfoDialog.ItemClickListener {
                    // Mute and unmute pass the same arguments, including the muted flag the card
                    // was opened with.
                    viewModel.setMicState(identify.userId, identify.position, identify.isMicMuted)
                })
                .setUnmuteClick(RoomUserInfoDialog.ItemClickListener {
                    viewModel.setMicState(identify.userId, identify.position, identify.isMicMuted)
                })
                .setMoveMicClick(RoomUserInfoDialog.ItemClickListener {
                    viewModel.tiAnchor(identify.userId, identify.position)
                })
                .setDownMicClick(RoomUserInfoDialog.ItemClickListener {
                    // Leaving the mic goes through the confirmation dialog in leave() rather than
                    // acting at once.
                    leave()
                })
                .setGiftListener(RoomUserInfoDialog.GiftClickListener {
                    viewModel.openGiftPanelFor(it)
                })
                .build(requireActivity())
        // The dialog is built with the activity, which is why onDetach must dismiss it.
        userInfoDialog?.show()
    }

    private fun showBeenInviteToJoinDialog(inviteId: String) {
        // Built anew for each invitation (unless one is showing), so the click handlers answer the current inviteId.
        if (beenInviteToJoinDialog == null || !beenInviteToJoinDialog!!.isShowing) {
            val builder = NewBeautyDialog.Builder(requireActivity()).apply {
                setMessage(ContextProvider.getString(R.string.social_audio_invite_msg))
                // The texts are swapped against the button roles: the positive button refuses the
                // invitation and the negative button accepts it.
                setPositiveText(ContextProvider.getString(R.string.social_audio_invite_refuse))
                setNegativeText(ContextProvider.getString(R.string.social_audio_invite_accept))
                setGravity(Gravity.CENTER)
                setCancelable(false)
                setPositiveClick{
                    // Refusing answers at once; accepting waits for the permission check below.
                    viewModel.answerInvite(inviteId, false)
                }
                setNegativeClick{
                    checkAudioPermission(inviteId)
                }
            }
            beenInviteToJoinDialog = builder.build()
        }
        beenInviteToJoinDialog?.let {
            // show() is skipped when the kept dialog is already visible.
            if (!it.isShowing) it.show()
        }
    }

    private fun checkAudioPermission(userId: String) {
        // The value passed in is the invitation id, and it is what answerInvite receives.
        AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .onGranted(Action<List<String>> {
                    // Even after a grant, AudioPermissionChecker is asked again; if it reports no
                    // access, the no-permission dialog is shown instead of accepting.
                    if (AudioPermissionChecker.hasAudioPermission()) {
                        viewModel.answerInvite(userId, true)
                    } else {
                        showNoAudioPermissionDialog(userId)
                    }
                })
                .onDenied(Action<List<String>> { showNoAudioPermissionDialog(userId) })
                .rationale(Rationale<List<String>> { _, _, executor -> executor.execute() })
                .start()
    }

    private fun showNoAudioPermissionDialog(userId: String) {
        NewBeautyDialog.Builder(requireActivity())
                .setMessage(R.string.social_audio_live_need_audio_permission)
                .setCanceledOnTouchOutside(true)
                .setCancelable(false)
                .setNegativeClick {
                    // The only button declines the invitation, so this path always ends with a
                    // refusal.
                    viewModel.answerInvite(userId, false)
                }
                .build().show()
    }

    private fun showNeedToAuth(url: String?) {
        // A null URL shows nothing, since the auth button would have nowhere to go.
        if (url == null) return
        NewBeautyDialog.Builder(requireActivity())
                .setTitle(resources.getString(R.string.live_multi_anchor_auth))
                .setGravity(Gravity.CENTER)
                .setPositiveText(R.string.cancel)
                .setNegativeText(R.string.to_author)
                .setNegativeClick {
                    UrlActivity.startUrl(requireActivity(), url, false)
                }.build().show()
    }

    private fun showManageUserDialog(userId: String, isBanned: Boolean, isShowTi: Boolean, reportType: String) {
        // A new popup is built for each call and shown at the bottom of the activity's content
        // view.
        val dialog = LiveManagePopup(requireActivity())
        // isShowTi toggles the kick item and divider of the popup.
        dialog.setKickAndDividerVisible(isShowTi)
        // The items route by view id: kick and ban each open their own confirmation dialog, while
        // report goes straight to the report screen.
        dialog.setClickListener(View.OnClickListener {
            when(it.id) {
                R.id.dialog_tv_ti -> showTiUserDialog(userId)
                R.id.dialog_tv_report -> ActivityJumpUtil.reportUser(requireActivity(), reportType, userId, 0)
                R.id.dialog_tv_banned -> showBanUserDialog(userId, isBanned)
            }
        })
        dialog.updateBanText(!isBanned)
        dialog.showAtLocation(
                requireActivity().window.decorView.findViewById<View>(android.R.id.content),
                Gravity.BOTTOM, 0, 0)
    }

    private fun showTiUserDialog(userId: String) {
        NewBeautyDialog.Builder(requireActivity())
                .setMessage(R.string.confirm_ti)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.confirm)
                .setPositiveClick {
                    viewModel.tiUser(userId)
                }.build().show()
    }

    private fun showBanUserDialog(userId: String, isBanned: Boolean) {
        // When the user is not banned the unban text is shown; otherwise the ban text with banTime
        // divided by 3600, so a banTime of 7200 gives 2.
        val message = if (!isBanned) {
            ContextProvider.getString(R.string.unban_user)
        } else {
            ContextProvider.getString(R.string.ban_user, AppConfig.getInstance().banTime / 3600)
        }
        NewBeautyDialog.Builder(requireActivity())
                .setMessage(message)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.confirm)
                .setPositiveClick {
                    // isBanned is passed on unchanged; the view model gets the same flag that
                    // chose the message.
                    viewModel.banUser(userId, isBanned)
                }.build().show()
    }

    private fun showManageGuestDialog(userId: String, position: Int, isVoiceOpen: Boolean) {
        ActionSheetDialog(requireActivity()).builder().setTitleShow(true).setCancelable(true)
                .addSheetItem(getString(if (isVoiceOpen) R.string.close_mic else R.string.open_mic),
                        ActionSheetDialog.SheetItemColor.BLACK,
                        ActionSheetDialog.SheetItemClickListener {
                            viewModel.setMicState(userId, position, isVoiceOpen)
                        })
                .addSheetItem(getString(R.string.ti_anchor), ActionSheetDialog.SheetItemColor.BLACK,
                        ActionSheetDialog.SheetItemClickListener {
                            showTiGuestDialog(userId, position)
                        })
                .show()
    }

    /**
     * 踢麦
     */
    private fun showTiGuestDialog(userId: String, position: Int) {
        // The seat position is formatted into the hint text, and only the positive button kicks
        // the guest off that seat.
        NewBeautyDialog.Builder(requireActivity())
                .setMessage(ContextProvider.getString(R.string.ti_anchor_hint, position))
                .setNegativeText(ContextProvider.getString(R.string.keep))
                .setPositiveText(ContextProvider.getString(R.string.ti_anchor))
                .setPositiveClick {
                    viewModel.tiAnchor(userId, position)
                }.build().show()
    }

    /**
     * Asks for confirmation. Only the positive button acts, via leaveMic().
     */
    private fun leave() {
        // The message text comes from the view model, so it can vary with the user's current mic
        // state.
        NewBeautyDialog.Builder(requireActivity())
                .setMessage(viewModel.getCloseConnMsg())
                .setNegativeText(ContextProvider.getString(R.string.stay))
                .setPositiveText(ContextProvider.getString(R.string.offline))
                .setPositiveClick {
                    viewModel.leaveMic()
                }.build().show()
    }

    companion object {
        /**
         * A fixed tag that can be used to look the fragment up in a FragmentManager.
         */
        const val TAG = "RoomNonUIFragment"

        @JvmStatic
        fun newInstance(): SocialRoomNonUIFragment {
            return SocialRoomNonUIFragment()
        }
    }
}
