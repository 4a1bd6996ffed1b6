/*
 * Shows the audio room's PK panel: invite dialogs, the match animation, the running scoreboard
 * with two contributor rows, and the result dialogs. All of it is driven by SocialRoomViewModel,
 * taken from the host activity. initMembers builds the two contributor adapters, and initData
 * subscribes to the model's LiveData and Rx streams. Handlers first inflate the ViewStub they
 * need, so the lateinit views are assigned before use. A start event either plays the match
 * animation and then shows the running panel, or goes straight to the panel. A result clears the
 * panel, posts a SocialPKResultMsgEvent on EventBus for statuses -1, 0 and 1, shows a dialog and
 * hides both panels.
 */
package com.lormedex.social.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.model.OnAudioHandPk
import com.lormedex.feizao.live.model.OnAudioPKStart
import com.lormedex.feizao.live.model.OnAudioPKUserUpdate
import com.lormedex.feizao.live.model.OnAudioPkResult
import com.lormedex.feizao.live.model.SocialPKUser
import com.lormedex.feizao.live.model.event.SocialPKResultMsgEvent
import com.lormedex.feizao.ui.widget.recyclerview.SocialPKUserDecoration
import com.lormedex.social.R
import com.lormedex.social.userinfo.InviteSocialPKDialog
import com.lormedex.social.itembinder.SocialLivePKUserViewBinder
import com.lormedex.social.pk.SocialPKAnimation
import com.lormedex.social.pk.widget.PKFailOrDrawDialog
import com.lormedex.social.pk.widget.PKUserSelectDialog
import com.lormedex.social.pk.widget.PKWinDialog
import com.lormedex.social.pk.widget.SocialPKProgressBar
import com.lormedex.social.viewmodel.PKResultSystemMessage
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.utils.ScreenUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import tv.guojiang.core.util.ContextProvider

/**
 * Views from the two stubs are lateinit and are assigned only when their stub is inflated, so any
 * code that touches them must run after the matching inflate call.
 */
class SocialRoomPKFragment : BaseKotlinFragment() {

    /**
     * Takes no arguments because every piece of PK state comes from the activity-scoped view
     * model.
     */
    companion object {
        @JvmStatic
        fun newInstance() = SocialRoomPKFragment()
    }

    /**
     * Obtained from requireActivity(), so this fragment shares one instance with anything else
     * that asks the activity's ViewModelProvider for SocialRoomViewModel.
     */
    private lateinit var viewModel: SocialRoomViewModel
    /**
     * This field and those down to ivPKIcon are set only by initPKRunningViews, after
     * viewStubPkRunning is inflated; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pkRunningRoot: ViewGroup //pk时状态root
    private lateinit var ivPKBackground: ImageView //pk未开始时背景
    private lateinit var progressBar: SocialPKProgressBar
    private lateinit var tvProgressAllies: TextView
    private lateinit var tvProgressEnemy: TextView
    private lateinit var tvNicknameAllies: TextView //我方主播昵称
    private lateinit var tvNicknameEnemy: TextView //敌方主播昵称
    private lateinit var tvTime: TextView
    private lateinit var recyclerViewAllies: RecyclerView
    private lateinit var recyclerViewEnemy: RecyclerView
    private lateinit var contributeViewHelper: View
    private lateinit var ivPKIcon: ImageView

    /**
     * Set by initPKMatchViews once viewStubPKMatch is inflated; pkAnimation is built around this
     * root.
     */
    private lateinit var socialPKAnimRoot: RelativeLayout //pk3个动作root
    /**
     * Created once in initMembers and attached to the recycler views each time the running stub is
     * set up, so list data outlives view inflation.
     */
    private lateinit var enemyAdapter: MultiTypeAdapter
    private lateinit var alliesAdapter: MultiTypeAdapter
    private lateinit var pkAnimation: SocialPKAnimation
    /**
     * Holds only the most recent invite dialog, so hideInvitePKDialog can close it before a new
     * one replaces it.
     */
    private var invitePKDialog: InviteSocialPKDialog? = null


    override fun getLayoutRes(): Int {
        return R.layout.fragment_social_room_pk
    }

    override fun initMembers() {
        viewModel = ViewModelProvider(requireActivity()).get(SocialRoomViewModel::class.java)
        enemyAdapter = MultiTypeAdapter()
        alliesAdapter = MultiTypeAdapter()
        // The Boolean given to SocialLivePKUserViewBinder is the only difference between the two
        // adapters: false for the enemy row, true for the allies row.
        enemyAdapter.register(SocialPKUser::class.java, SocialLivePKUserViewBinder(false))
        alliesAdapter.register(SocialPKUser::class.java, SocialLivePKUserViewBinder(true))
    }

    override fun initData(bundle: Bundle?) {
        // LiveData observers use the fragment as lifecycle owner, so they stop delivering once the
        // fragment is destroyed.
        viewModel.pkInvite.observe(this, Observer {//主播:邀请pk弹框
                    showInvitePKDialog(it)
                })
        // Each Rx stream is bound with AutoDispose to ON_DESTROY, which disposes the subscription
        // when the fragment itself is destroyed, not merely its view; every tick inflates the
        // running panel first so tvTime exists.
        viewModel.pkCountdown.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe {
            inflatePKRunningLayout()
            tvTime.text = ContextProvider.getString(R.string.social_pk_cd, it.toString())
            // tvTimeSecond is looked up again on each tick and receives the same formatted text as
            // tvTime.
            val tvTimeSecond = requireView().findViewById<TextView>(R.id.tvTimeSecond)
            tvTimeSecond.text = ContextProvider.getString(R.string.social_pk_cd, it.toString())
        }
        viewModel.pkStartEvent.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe {
            // Inflating the match stub here assigns socialPKAnimRoot and pkAnimation before
            // showPKMatchAnim reads them.
            inflatePKMatchAnimLayout()
            showPKMatchAnim(it)
        }//更新pk开始
        viewModel.pkUserUpdateEvent.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe {
            updatePKUsers(it)
        }
        // Writes into running-panel views without inflating, so it relies on an earlier countdown,
        // start or result event having set that panel up.
        viewModel.pkScoreUpdateEvent.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe {
            updatePKScore(it.leftScore, it.rightScore)
        }
        viewModel.pkResultEvent.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe {
            // Both stubs are inflated first: a result can come before any start (joining mid-PK).
            inflatePKRunningLayout()
            inflatePKMatchAnimLayout()
            showPKResult(it)
            // pkAnimation is assigned at this point because the match stub was inflated two lines
            // above.
            pkAnimation.reset()
        }
        viewModel.hideInvitePkEvent.observe(this, Observer { hideInvitePKDialog() })
        viewModel.hidePkViewEvent.observe(this, Observer {
            hidePKView()
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * For example, scores 300 and 100 set the texts to "300" and "100" and give both numbers to
     * the progress bar.
     */
    private fun updatePKScore(leftScore: Long, rightScore: Long) {
        tvProgressAllies.text = leftScore.toString()
        tvProgressEnemy.text = rightScore.toString()
        progressBar.setProgress(leftScore, rightScore)
    }

    /**
     * Clears the panel first: four blank contributors per side, null nicknames and rid tag, and a
     * 0:0 score. A status outside -1..2 then only hides the panel.
     */
    private fun showPKResult(pkResult: OnAudioPkResult) {
        updatePKUsers(OnAudioPKUserUpdate())//重置pk状态
        setNickname(null, null, null)
        updatePKScore(0, 0)

        when (pkResult.status) {
            -1 -> {
                // Status -1 is a loss: the failure text goes out on EventBus and the dialog opens
                // in its non-draw form.
                EventBus.getDefault().post(SocialPKResultMsgEvent(-1, getString(R.string.social_pk_failed)))
                showPKFailOrDrawUI(false)
            }
            0 -> {
                EventBus.getDefault().post(SocialPKResultMsgEvent(0, getString(R.string.social_pk_draw)))
                showPKFailOrDrawUI(true)
            }
            1 -> {
                // A win carries the winner's nickname, or null when pkResult.user is null, instead
                // of a text resource.
                EventBus.getDefault().post(SocialPKResultMsgEvent(1, null, pkResult.user?.nickname))
                showWinDialog(pkResult)
            }
            //其他主播投降
            2 -> {
                // Unlike the other three cases, no SocialPKResultMsgEvent is posted here; only a
                // toast is shown.
                ContextProvider.showToast(R.string.social_pk_enemy_surrender)
                showWinDialog(pkResult)
            }
        }
        // Runs for every status, so both panels end up hidden after any result.
        hidePKView()
    }

    private fun showWinDialog(pkResult: OnAudioPkResult) {
        // When the fragment has no context, for example after detaching, no dialog is shown;
        // otherwise the winner and mod are set after show().
        context?.let {
            PKWinDialog(it).apply {
                show()
                setWinner(pkResult.user, pkResult.mod)
            }
        }
    }

    /**
     * isDraw true shows the draw form of the dialog, false the failure form.
     */
    private fun showPKFailOrDrawUI(isDraw: Boolean) {
        context?.let {
            PKFailOrDrawDialog(it).apply {
                show()
                setFailOrDraw(isDraw)
            }
        }
    }

    /**
     * 更新pk开始状态
     * PK动画
     */
    private fun showPKMatchAnim(pkStart: OnAudioPKStart) {
        // When the event asks for no animation, the running panel is shown at once with the same
        // data.
        if (!pkStart.isPlayAnim) {
            onPKStart(pkStart)
            return
        }
        socialPKAnimRoot.visibility = View.VISIBLE
        // post defers the avatar, nickname and listener setup to a later main-thread turn, after
        // the newly visible root has had a chance to lay out.
        socialPKAnimRoot.post {
            pkAnimation.setAvatars(pkStart.leftHeadPic, pkStart.rightHeadPic)
            pkAnimation.setNicknames(pkStart.leftNickname, pkStart.rightNickname)
            pkAnimation.setAnimatorListener(object : AnimatorListenerAdapter() {
                // The running panel appears only when the animation ends; the animation root is
                // hidden first so the two never show together.
                override fun onAnimationEnd(animation: Animator?) {
                    socialPKAnimRoot.visibility = View.GONE
                    onPKStart(pkStart)
                }
            })
            pkAnimation.start()
        }
    }

    private fun onPKStart(pkStart: OnAudioPKStart) {
        // Inflating is a no-op if the stub was already replaced, which makes this safe to repeat
        // on every start.
        inflatePKRunningLayout()
        pkRunningRoot.visibility = View.VISIBLE
        // The start system message is sent only when the opponent's nickname is non-null.
        pkStart.rightNickname?.let {
            viewModel.sendSystemMessage(PKResultSystemMessage.getStartMessage(it))
        }

        showPKStartView(pkStart.leftNickname, pkStart.rightNickname, pkStart.rightRid)
    }

    /**
     * 更新pk主播昵称
     */
    private fun showPKStartView(leftNickname: String?, rightNickname: String?, rightRid: String?) {
        setNickname(leftNickname, rightNickname, rightRid)
        // Resets both rows to four blank contributors; real users arrive later through
        // pkUserUpdateEvent.
        updatePKUsers(OnAudioPKUserUpdate()) //始终用空数据填充直到最大人数
    }

    /**
     * 更新pk贡献榜
     * 始终用空数据填充直到最大人数
     */
    private fun updatePKUsers(pkUserUpdate: OnAudioPKUserUpdate) {
        // Non-null lists from the event are padded, numbered and reversed in place, so the event
        // object is changed too. A left list of two users gets two blanks, positions 1..4, then
        // reverse order 4,3,2,1. Lists of four or more are not trimmed.
        val leftUsers = pkUserUpdate.leftUsers ?: mutableListOf()
        val rightUsers = pkUserUpdate.rightUsers ?: mutableListOf()
        for (i in leftUsers.size until 4) {
            leftUsers.add(SocialPKUser())
        }
        for (i in rightUsers.size until 4) {
            rightUsers.add(SocialPKUser())
        }
        leftUsers.forEachIndexed { index, item ->
            item.position = index + 1
        }
        // Only the allies list is reversed; the enemy list keeps positions 1..4 in order.
        leftUsers.reverse()
        rightUsers.forEachIndexed { index, item ->
            item.position = index + 1
        }
        setAllies(leftUsers)
        setEnemy(rightUsers)
    }

    private fun setAllies(allies: List<*>) {
        // setItems swaps in the whole list and notifyDataSetChanged rebinds every row, since no
        // diffing is done.
        alliesAdapter.setItems(allies)
        alliesAdapter.notifyDataSetChanged()
    }

    private fun setEnemy(enemy: List<*>) {
        enemyAdapter.setItems(enemy)
        enemyAdapter.notifyDataSetChanged()
    }

    private fun setNickname(leftNickname: String?, rightNickname: String?, rightRid: String?) {
        tvNicknameAllies.text = leftNickname
        tvNicknameEnemy.text = rightNickname
        // The rid stored as a tag is what the enemy nickname's click listener reads; a null rid
        // clears it, making clicks do nothing.
        tvNicknameEnemy.setTag(rightRid)
    }

    /**
     * 加载PK时的UI
     */
    private fun inflatePKRunningLayout() {
        // Setting a ViewStub visible inflates it and removes the stub from the hierarchy, so later
        // lookups return null and the view setup runs only once.
        if (requireView().findViewById<ViewStub>(R.id.viewStubPkRunning) != null) {
            val view = requireView().findViewById<ViewStub>(R.id.viewStubPkRunning)
            view.visibility = View.VISIBLE
            initPKRunningViews()
        }
    }

    /**
     * 加载PK时3个动作动画View
     */
    private fun inflatePKMatchAnimLayout() {
        // Same one-time pattern as the running stub, keyed on viewStubPKMatch.
        if (requireView().findViewById<ViewStub>(R.id.viewStubPKMatch) != null) {
            val view = requireView().findViewById<ViewStub>(R.id.viewStubPKMatch)
            view.visibility = View.VISIBLE
            initPKMatchViews()
        }
    }

    private fun initPKRunningViews() {
        // Views are looked up through mRootView; several IDs come from another module's R class.
        pkRunningRoot = mRootView.findViewById(com.lormedex.social.R.id.pkRunningRoot)
        ivPKBackground = mRootView.findViewById(com.lormedex.social.R.id.ivPKBackground)
        progressBar = mRootView.findViewById(com.huoshanzb.tv.R.id.progressBar)
        tvProgressAllies = mRootView.findViewById(com.huoshanzb.tv.R.id.tvProgressAllies)
        tvProgressEnemy = mRootView.findViewById(com.huoshanzb.tv.R.id.tvProgressEnemy)
        tvNicknameAllies = mRootView.findViewById(com.huoshanzb.tv.R.id.tvNicknameAllies)
        tvNicknameEnemy = mRootView.findViewById(com.huoshanzb.tv.R.id.tvNicknameEnemy)
        tvTime = mRootView.findViewById(com.huoshanzb.tv.R.id.tvTime)
        recyclerViewAllies = mRootView.findViewById(com.huoshanzb.tv.R.id.recyclerViewAllies)
        recyclerViewEnemy = mRootView.findViewById(com.huoshanzb.tv.R.id.recyclerViewEnemy)
        contributeViewHelper = mRootView.findViewById(com.huoshanzb.tv.R.id.contributeViewHelper)
        ivPKIcon = mRootView.findViewById(R.id.ivPKIcon)
        with(recyclerViewAllies) {
            adapter = alliesAdapter
            layoutManager = LinearLayoutManager(this@SocialRoomPKFragment.context, RecyclerView.HORIZONTAL, false)
            val pkUserDecoration = SocialPKUserDecoration()
            removeItemDecoration(pkUserDecoration)
            addItemDecoration(pkUserDecoration)
        }
        with(recyclerViewEnemy) {
            adapter = enemyAdapter
            layoutManager = LinearLayoutManager(this@SocialRoomPKFragment.context, RecyclerView.HORIZONTAL, false)
            val pkUserDecoration = SocialPKUserDecoration()
            removeItemDecoration(pkUserDecoration)
            addItemDecoration(pkUserDecoration)
        }
        contributeViewHelper.setOnClickListener {
            showPKContributeDialog()
        }
        contributeViewHelper.setOnClickListener {
            showPKContributeDialog()
        }
        // Only a String tag opens user info, so clicks after a reset, when the tag is null, are
        // ignored.
        tvNicknameEnemy.setOnClickListener {
            val rid = tvNicknameEnemy.getTag()
            if (rid is String) {
                viewModel.showUserInfo(rid)
            }
        }
        // The icon slides the running panel off-screen; rlExpand below slides it back.
        ivPKIcon.setOnClickListener {
            closePKView()
        }
        requireView().findViewById<RelativeLayout>(com.lormedex.social.R.id.rlExpand).setOnClickListener {
            expandPKView()
        }
    }

    private fun showPKContributeDialog() {
        // Built on mActivity with the room's rid; users whose uid is null are ignored on
        // selection.
        PKUserSelectDialog(mActivity, viewModel.rid).let {
            it.setOnUserSelected {
                it.uid?.apply {
                    viewModel.invitePkUser(this, "-1", it.nickname, it.headPic)
                }
            }
            it.show()
        }
    }

    private fun initPKMatchViews() {
        socialPKAnimRoot = mRootView.findViewById(com.huoshanzb.tv.R.id.socialPKAnimRoot)
        pkAnimation = SocialPKAnimation(socialPKAnimRoot)
    }


    private fun showInvitePKDialog(invitePk: OnAudioHandPk) {
        // Closes any previous invite first so at most one invite dialog is on screen.
        hideInvitePKDialog()
        invitePKDialog = InviteSocialPKDialog(mActivity)
        invitePKDialog?.let {
            it.show()
            it.setInviter(invitePk.nickname, invitePk.avatar)
            it.setOnActionListener(DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    // Only the positive button accepts; every other button value, including
                    // negative and neutral, declines.
                    DialogInterface.BUTTON_POSITIVE -> {
                        viewModel.respondPkInvite(true)
                    }
                    else -> {
                        viewModel.respondPkInvite(false)
                    }

                }
            })
        }
    }

    private fun hideInvitePKDialog() {
        invitePKDialog?.apply {
            // Dismisses only when showing; the field keeps the reference until the next invite
            // replaces it.
            if (this.isShowing) this.dismiss()
        }
    }

    //将pk布局全部隐藏
    private fun hidePKView() {
        // Either root may still be uninitialized if its stub was never inflated, for example when
        // a hide arrives before any PK. The running root is checked, so the match root is still
        // hidden without it; the match root's lateinit access exception is swallowed.
        try {
            if (::pkRunningRoot.isInitialized) pkRunningRoot.visibility = View.GONE
            socialPKAnimRoot.visibility = View.GONE
        } catch (e: Exception) {
        }
    }

    //pk右边状态布局关闭
    private fun closePKView() {
        // Moves the panel from translationX 0 to the screen width over 400 ms, e.g. 0 to 1080 on a
        // 1080-pixel-wide screen. rlExpand is revealed only at the end.
        ObjectAnimator.ofFloat(pkRunningRoot, "translationX", 0f, ScreenUtils.getScreenWidth(context).toFloat())
                .apply {
                    duration = 400
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            val rlExpand = requireView().findViewById<RelativeLayout>(R.id.rlExpand)
                            rlExpand.visibility = View.VISIBLE

                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                    start()
                }
    }

    //pk右边状态布局展开
    private fun expandPKView() {
        // The reverse slide, from the screen width back to 0 over 400 ms; rlExpand becomes
        // INVISIBLE at the start, so it keeps its layout space while hidden.
        ObjectAnimator.ofFloat(pkRunningRoot, "translationX", ScreenUtils.getScreenWidth(context).toFloat(), 0f)
                .apply {
                    duration = 400
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            val rlExpand = requireView().findViewById<RelativeLayout>(R.id.rlExpand)
                            rlExpand.visibility = View.INVISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    start()
                }
    }
}
