/*
 * Builds the gift panel from the repository's gift list. The list is loaded on an io thread and
 * turned into buttons on the main thread. Each button gives one of its gift through the activity's
 * SocialRoomViewModel to a target chosen at tap time. The subscription is kept and disposed with
 * the view, so a list arriving late is never added to a panel that is gone.
 */
package com.lormedex.social.gift

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lormedex.feizao.live.data.LiveRepository
import com.lormedex.social.viewmodel.SocialRoomViewModel
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The room's gift panel: one button per gift; a tap gives one to the user the panel was opened for
 * (else the room's owner).
 */
class SocialRoomGiftFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(isSocialRoom: Boolean, toUid: String?): SocialRoomGiftFragment {
            val fragment = SocialRoomGiftFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("isSocialRoom", isSocialRoom)
                putString("toUid", toUid)
            }
            return fragment
        }
    }

    private lateinit var viewModel: SocialRoomViewModel
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(requireActivity())[SocialRoomViewModel::class.java]
        val panel = LinearLayout(inflater.context)
        panel.setBackgroundColor(Color.parseColor("#E6222222"))
        // taps on the panel itself stay in the panel
        panel.isClickable = true
        // Buttons are added only once the list arrives; on an error the panel stays empty and the
        // error is logged.
        loading = LiveRepository.getInstance().giftList
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ gifts ->
                gifts.forEach { gift ->
                    panel.addView(Button(panel.context).apply {
                        text = "${gift.name} ${gift.price}"
                        // target() is read on every tap, so a change of the panel's user after it
                        // opened is honoured.
                        setOnClickListener { viewModel.giveGift(target(), gift.id, 1) }
                    })
                }
            }, { Logger.e("gift list: $it") })
        return panel
    }

    private fun target(): String? {
        // The first non-null value wins: the user the view model opened the panel for, then the
        // toUid argument, then the owner id. With no panel user and toUid null the gift goes to
        // the owner, or to null if no owner is set either.
        return viewModel.getShowGiftPanelForUser().value ?: arguments?.getString("toUid")
            ?: viewModel.getOwnerId().value
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loading?.dispose()
    }
}
