/*
 * Hosts a chat child fragment inside a social room screen and feeds it messages from a view model
 * shared with the activity. The view model is read in initWidgets, so initMembers has to run
 * first. initData listens for system messages straight away. Chat, room info, flower and socket
 * updates are only observed once the delay trigger emits, and only once per instance. Room info
 * lines are posted on the base handler with delays, and those posts are cleared when the view is
 * destroyed.
 */
package com.lormedex.social.fragment

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.feizao.listener.IClickUserName
import com.lormedex.feizao.live.fragment.LiveChatFragment
import com.lormedex.feizao.live.model.LiveSocialRoomInfoMessageBean
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.social.R
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.json.JsonMapUtils
import com.gj.basemodule.model.Result
import com.gj.basemodule.utils.FragmentUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.guojiang.core.json.JsonUtils

class SocialRoomChatFragment : BaseKotlinFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): SocialRoomChatFragment {
            return SocialRoomChatFragment()
        }
    }

    /**
     * Comes from the activity's ViewModelProvider, so it is the same instance any other fragment
     * of that activity gets.
     */
    private lateinit var viewModel: SocialRoomViewModel

    /**
     * Renders all chat lines; every append below is skipped while this is null.
     */
    private var realChatFragment: LiveChatFragment? = null

    /**
     * Stops repeated trigger emissions from registering the observers and subscriptions twice.
     */
    private var isSubscribed = false

    private val nicknameClickListener = NicknameClickListener()

    override fun initMembers() {
        viewModel = ViewModelProvider(requireActivity()).get(SocialRoomViewModel::class.java)
    }

    override fun initWidgets() {
        // A child already in the container, as after recreation, is reused and only has its click
        // listener rewired, since a new instance gets it through newInstance.
        realChatFragment = childFragmentManager.findFragmentById(R.id.containerChatReal) as? LiveChatFragment
        if (realChatFragment == null) {
            realChatFragment = LiveChatFragment.newInstance(nicknameClickListener, viewModel.isUserGuest())
        } else {
            realChatFragment?.setClickUserNameListener(nicknameClickListener)
        }

        realChatFragment?.let {
            FragmentUtils.addFragment(childFragmentManager, it, R.id.containerChatReal)
            // Both the reused and the new child get their chat listener cleared and social room
            // mode set.
            it.setChatListener(null)
            it.setSocialRoom(true)
        }
    }

    override fun initData(bundle: Bundle?) {
        // The room streams are wired only after this trigger first emits; the subscription is
        // disposed on ON_DESTROY.
        viewModel.delayEventsTrigger()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    subscribeDelayEvents()
                }

        viewModel.systemMessage()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { message ->
                    realChatFragment?.run {
                        appendMessage(buildSystemMessage(message))
                    }
                }
    }

    private fun subscribeDelayEvents() {
        if (isSubscribed) return
        isSubscribed = true
        // Observers use the fragment as lifecycle owner, so updates stop when it is destroyed.
        viewModel.chatMessages().observe(this, Observer { messages ->
            realChatFragment?.run {
                messages.forEach { message ->
                    val level = message.fromLevel
                    // For guests, every incoming message is shown as not new.
                    if (viewModel.isUserGuest()) {
                        message.isNew = false
                    }
                    // Senders at level 17 or above get the true variant, e.g. level 17 passes true
                    // and level 16 passes false.
                    val chatLine = if (level >= 17) {
                        buildChatMessage(true, message)
                    } else {
                        buildChatMessage(false, message)
                    }
                    appendMessage(chatLine)
                }
            }
        })

        // Room info is not appended directly; RoomInfoObserver schedules it as delayed system
        // lines.
        viewModel.roomInfoMessage().observe(this, RoomInfoObserver())

        viewModel.firstFlower()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe {
                    realChatFragment?.run {
                        Logger.d("送了心....")
                        val message = buildUserMessage(it.isNew, it.uid, it.nickname, it.type, it.level, null,
                                " 送了心", JsonUtils.getInstance().toJson(it.medals), null, it.guardType, null)
                        appendMessage(message)
                    }
                }
        // Only results whose cmd is onConnectStatus reach the chat, shown as a system line with
        // their msg text.
        viewModel.socketResult().observe(this, Observer<Result<*>> { result ->
            if ("onConnectStatus" == result.cmd) {
                realChatFragment?.run {
                    appendMessage(buildSystemMessage(result.msg))
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending room info posts, so they cannot append after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_social_room_chat
    }

    private inner class NicknameClickListener : IClickUserName {

        /**
         * URL clicks and quick send do nothing in this screen.
         */
        override fun onClick(url: String?) {}

        override fun onClickQuickSend() {}

        override fun onClickJump2User(uid: String?) {
            OVOOtherActivity.start(mActivity, uid)
        }

        override fun onClick(username: String?, uid: String?, avatar: String?, type: String?) {
            Logger.d("昵称：$username , id：$uid , type = $type")
            // Clicks without a uid are ignored; the view model decides how the user is shown.
            if (uid != null) {
                viewModel.showUserInfo(uid, type, username, avatar)
            }
        }

        override fun onClickJump2Room(roomId: String?) {
            if (roomId != null) {
                viewModel.jumpToRoom(roomId)
            }
        }
    }

    private inner class RoomInfoObserver : Observer<LiveSocialRoomInfoMessageBean> {
        override fun onChanged(t: LiveSocialRoomInfoMessageBean?) {
            handleRoomInfo(t)
        }

        private fun handleRoomInfo(liveRoomInfoBean: LiveSocialRoomInfoMessageBean?) {
            // Nothing is scheduled while the child fragment is missing.
            realChatFragment?.let { liveChat ->
                // Keys are delays in seconds, values the messages to show after them
                val delayedMessages = JsonMapUtils.toStringMap(JsonUtils.getInstance().toJson(liveRoomInfoBean))
                // Each entry is scheduled on its own, e.g. key "5" appends its value after 5000
                // ms; a key that is not a number makes toLong throw.
                for ((key, value) in delayedMessages) {
                    mHandler.postDelayed({
                        liveChat.appendMessage(liveChat.buildSystemMessage(value))
                    }, key.toLong() * 1000)
                }
            }
        }

    }

}
