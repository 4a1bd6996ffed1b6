/*
 * Lists the given faces as buttons. A tap hands the face to the activity's SocialRoomViewModel
 * through sendFace and dismisses the dialog. The face list is kept in a plain field set by
 * newInstance rather than in the arguments, so a dialog recreated from saved state starts with the
 * empty default list.
 */
package com.lormedex.social.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.lormedex.feizao.live.model.http.LiveFace
import com.lormedex.social.viewmodel.SocialRoomViewModel

/** The faces a seated user can show: a tap sends the face to the room and closes the dialog. */
class SocialLiveFacesDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(faces: List<LiveFace>, isVideoRoom: Boolean): SocialLiveFacesDialog {
            val dialog = SocialLiveFacesDialog()
            dialog.faces = faces
            dialog.arguments = Bundle().apply { putBoolean("isVideoRoom", isVideoRoom) }
            return dialog
        }
    }

    private var faces: List<LiveFace> = emptyList()

    /**
     * dialog is null until the fragment creates it, and that case also reads as not showing.
     */
    fun isShowing(): Boolean = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = ViewModelProvider(requireActivity())[SocialRoomViewModel::class.java]
        val list = LinearLayout(inflater.context)
        // One button per face, in list order; an empty list gives an empty dialog.
        faces.forEach { face ->
            list.addView(Button(list.context).apply {
                text = face.name
                setOnClickListener {
                    viewModel.sendFace(face)
                    dismiss()
                }
            })
        }
        return list
    }
}
