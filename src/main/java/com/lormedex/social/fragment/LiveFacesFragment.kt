/*
 * Shows seat faces as one short text line. It observes the activity's SocialRoomViewModel and, for
 * each face sent, writes the seat and face name, then hides the line three seconds later.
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

/** Shows each face sent from a seat for a few seconds: "3号麦: 鼓掌". */
class LiveFacesFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(isVideoRoom: Boolean) = LiveFacesFragment().apply {
            arguments = Bundle().apply { putBoolean("isVideoRoom", isVideoRoom) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val face = TextView(inflater.context)
        face.setTextColor(Color.WHITE)
        face.visibility = View.GONE
        // A single Runnable instance, so removeCallbacks below can cancel the hide still pending
        // from an earlier face.
        val hide = Runnable { face.visibility = View.GONE }
        val viewModel = ViewModelProvider(requireActivity())[SocialRoomViewModel::class.java]
        viewModel.faceLiveData().observe(viewLifecycleOwner, Observer { sent ->
            val name = viewModel.getFaceData().firstOrNull { it.id == sent.faceId }?.name ?: sent.faceId
            face.text = "${sent.position}号麦: $name"
            face.visibility = View.VISIBLE
            // Restarts the timer: a face arriving while another shows keeps the line up 3000 ms
            // from the newest.
            face.removeCallbacks(hide)
            face.postDelayed(hide, 3000)
        })
        return face
    }
}
