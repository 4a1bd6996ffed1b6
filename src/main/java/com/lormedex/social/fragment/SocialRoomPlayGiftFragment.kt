/*
 * Shows each gift given in the room as one banner line. It observes the gift stream of the
 * activity's SocialRoomViewModel, writes sender, receiver, gift name and count, and hides the
 * banner three seconds after the latest gift.
 */
package com.lormedex.social.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lormedex.social.viewmodel.SocialRoomViewModel

/** Shows each gift given in the room for a few seconds: "A 送给 B 玫瑰 x1". */
class SocialRoomPlayGiftFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = SocialRoomPlayGiftFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val banner = TextView(inflater.context)
        banner.setTextColor(Color.parseColor("#FFFFD24D"))
        banner.visibility = View.GONE
        // A single Runnable, so removeCallbacks can cancel the hide left by an earlier gift.
        val hide = Runnable { banner.visibility = View.GONE }
        ViewModelProvider(requireActivity())[SocialRoomViewModel::class.java].giftLiveData()
            .observe(viewLifecycleOwner, Observer { gift ->
                banner.text = "${gift.nickname} 送给 ${gift.toNickname} ${gift.giftName} x${gift.num}"
                banner.visibility = View.VISIBLE
                // Two gifts 1000 ms apart keep the banner up until 3000 ms after the second one.
                banner.removeCallbacks(hide)
                banner.postDelayed(hide, 3000)
            })
        return banner
    }
}
