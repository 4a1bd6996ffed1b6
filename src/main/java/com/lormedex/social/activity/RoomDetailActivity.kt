/*
 * Shows a room bean passed in the intent and opens the name and welcome editors for a result. On
 * each OK result it writes the new text into that same bean, redraws, and replaces this activity's
 * result with the whole bean.
 */
package com.lormedex.social.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.live.model.SocialRoomSimpleBean
import com.lormedex.social.R

/**
 * The host's room details: name, welcome word and revenue. The name and the welcome word open
 * their editors; each saved change is kept in the room bean, which goes back to the caller under
 * RESULT_KEY_ROOM_INFO with RESULT_OK.
 */
class RoomDetailActivity : BaseFragmentActivity() {

    /**
     * Set in initData; the click lambdas read it only when tapped.
     */
    private lateinit var room: SocialRoomSimpleBean

    companion object {
        const val RESULT_KEY_ROOM_INFO = "result_key_room_info"
        private const val EXTRA_ROOM = "room"
        private const val REQUEST_NAME = 1
        private const val REQUEST_WELCOME = 2

        /**
         * The result comes back to the fragment's onActivityResult under the caller's requestCode.
         */
        fun startForResult(fragment: Fragment, bean: SocialRoomSimpleBean, requestCode: Int) {
            val intent = Intent(fragment.requireContext(), RoomDetailActivity::class.java)
            intent.putExtra(EXTRA_ROOM, bean)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_room_detail

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<View>(R.id.llDetailName).setOnClickListener {
            EditRoomNameActivity.startForResult(this, room.roomName, REQUEST_NAME)
        }
        findViewById<View>(R.id.llDetailWelcome).setOnClickListener {
            EditRoomWelcomeWordActivity.startForResult(this, room.roomWelcomeWord, REQUEST_WELCOME)
        }
        findViewById<View>(R.id.llDetailWater).setOnClickListener {
            // A null star is passed as an empty string.
            RoomWaterActivity.startAction(this, room.roomId, room.roomStar ?: "")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Throws when the extra is missing.
        room = intent.getParcelableExtra(EXTRA_ROOM)!!
        findViewById<TextView>(R.id.tvTitle).setText(R.string.room_detail)
        // Set once here; showRoom does not refresh it.
        findViewById<TextView>(R.id.tvDetailStar).text = room.roomStar
        showRoom()
    }

    private fun showRoom() {
        findViewById<TextView>(R.id.tvDetailName).text = room.roomName
        findViewById<TextView>(R.id.tvDetailWelcome).text = room.roomWelcomeWord
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor, or one with no data, changes nothing and leaves the earlier result.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // A missing extra stores null in the bean.
            REQUEST_NAME -> room.roomName = data.getStringExtra(EditRoomNameActivity.RESULT_ROOM_NAME)
            REQUEST_WELCOME -> room.roomWelcomeWord = data.getStringExtra(EditRoomWelcomeWordActivity.RESULT_ROOM_WELCOME_WORD)
            else -> return
        }
        // Reached only for the two editor request codes.
        showRoom()
        // Each save replaces the result with the whole bean, so after a name edit and a welcome
        // edit the caller gets both.
        setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_KEY_ROOM_INFO, room))
    }
}
