/*
 * Binds the nine seat views of the room to the anchors that the activity's SocialRoomViewModel
 * publishes, with each view fixed to one seat position. A tap on an empty seat goes to the view
 * model's onIdleSeatClick. A tap on a seated person's stars, nickname or avatar opens that
 * anchor's user card through showUserInfo.
 */
package com.lormedex.social.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseKotlinFragment
import com.lormedex.social.R
import com.lormedex.social.ui.widget.OnItemClickListener
import com.lormedex.social.ui.widget.SocialOwnerView
import com.lormedex.social.viewmodel.SocialRoomViewModel

/**
 * The room's seats: the owner's seat and the eight mic seats, as the room's view model keeps them.
 * An empty seat tapped is taken (or, by the owner and admins, locked / unlocked); a person tapped
 * opens their card.
 */
class SocialRoomAnchorListFragment : BaseKotlinFragment(), OnItemClickListener {

    private lateinit var viewModel: SocialRoomViewModel
    private val seatViews = ArrayList<SocialOwnerView>()

    override fun getLayoutRes(): Int = R.layout.fragment_social_room_anchor_list

    override fun initWidgets() {
        // This order sets the seat positions: 0 is the owner's seat and 1 to 8 are the mic seats,
        // matching anchor.position.
        val ids = intArrayOf(R.id.seatOwner, R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4,
            R.id.seat5, R.id.seat6, R.id.seat7, R.id.seat8)
        ids.forEachIndexed { position, id ->
            val seat = mRootView.findViewById<SocialOwnerView>(id)!!
            seat.position = position
            seat.setOnItemClickListener(this)
            seatViews.add(seat)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity())[SocialRoomViewModel::class.java]
        viewModel.anchorsLiveData().observe(viewLifecycleOwner) { anchors ->
            anchors.forEach { seatViews[it.position].refresh(it) }
        }
    }

    override fun onIdleClick(position: Int) {
        viewModel.onIdleSeatClick(position)
    }

    override fun onStarsClick(position: Int) {
        showCard(position)
    }

    override fun onNicknameClick(position: Int) {
        showCard(position)
    }

    override fun onAvatarClick(position: Int) {
        showCard(position)
    }

    private fun showCard(position: Int) {
        // The card takes the mid, nickname and headPic of the anchor held for that seat in the
        // anchors data.
        val anchor = viewModel.anchorsData.getAnchor(position)
        viewModel.showUserInfo(anchor.mid, "2", anchor.nickname, anchor.headPic)
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = SocialRoomAnchorListFragment()
    }
}
