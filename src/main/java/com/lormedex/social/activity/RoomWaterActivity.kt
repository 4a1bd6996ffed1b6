/*
 * Shows a room's total stars and the running water for one chosen day, starting with yesterday.
 * initWidgets sets showDate before initData uses it to fetch and label that day. Tapping the time
 * label opens a picker that cannot go past yesterday. Picking a different day fetches that day and
 * relabels it. Every request is tied to ON_DESTROY, so responses after destruction never touch the
 * views.
 */
package com.lormedex.social.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.rx.ApiObserver
import com.lormedex.feizao.live.data.LiveRepository
import com.lormedex.feizao.live.model.RoomRunningWaterData
import com.lormedex.feizao.util.time.TimeSelectUtil
import com.lormedex.social.R
import com.gj.basemodule.utils.DateUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.guojiang.core.util.ContextProvider
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class RoomWaterActivity : BaseFragmentActivity() {

    /**
     * Assigned in initData from the "roomId" extra and reused for every later fetch.
     */
    private lateinit var roomId: String

    /**
     * The shown day as "yyyy-MM-dd"; the picker gets it as "yyyy年MM月dd日" and gives back
     * "yyyy-MM-dd".
     */
    private lateinit var showDate: String

    companion object {
        fun startAction(context: Context, roomId: String, roomStar: String) {
            val intent = Intent(context, RoomWaterActivity::class.java)
            intent.putExtra("roomId", roomId)
            intent.putExtra("roomStar", roomStar)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int =R.layout.activity_room_water

    override fun initWidgets() {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, so the first day shown is the device's
        // yesterday.
        showDate = DateUtils.getDateToString(Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000)), "yyyy-MM-dd")
    }

    override fun setEventsListeners() {
        findViewById<TextView>(R.id.tvTime).setOnClickListener { onTimeClick() }
        val topBar = findViewById<View>(R.id.topBar)
        topBar.findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val roomStar = intent.getStringExtra("roomStar")
        // The !! throws here if the caller passed no roomId.
        roomId = intent.getStringExtra("roomId")!!
        val topBar = findViewById<View>(R.id.topBar)
        val textView = topBar.findViewById<TextView>(R.id.tvTitle)
        textView.setText(R.string.room_water)
        val waterTotal = findViewById<TextView>(R.id.tvWaterTotal)
        // The star total is shown exactly as the caller passed it, with no formatting.
        waterTotal.setText(roomStar)
        // This runs after initWidgets has set showDate, so the first fetch is for yesterday.
        getRoomWater(showDate, roomId)
        setTimeView()
    }

    private fun onTimeClick() {
        if (showDate.isEmpty()) {
            val date = Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000))
            showDate = DateUtils.getDateToString(date, "yyyy-MM-dd")
        }
        val showDateFormat = SimpleDateFormat("yyyy-MM-dd")
        // The picker is seeded with the "yyyy年MM月dd日" form; showDate stays "yyyy-MM-dd".
        var pickerDate = showDate
        // If parsing fails, the picker is seeded with showDate unchanged.
        try {
            val date = showDateFormat.parse(showDate)
            val displayFormat = SimpleDateFormat("yyyy年MM月dd日")
            pickerDate = displayFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val util = TimeSelectUtil(this, pickerDate)
        // The latest selectable moment is the same clock time yesterday, which keeps today out of
        // range.
        util.setMaxTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000)
        util.setTitle(getString(R.string.please_select_time))
        util.setConfirmText(ContextProvider.getString(R.string.confirm))
        // The pick is read only when the dialog closes; an empty resultTime leaves the shown day
        // and its data as they are.
        util.dialog.setOnDismissListener {
            if (TextUtils.isEmpty(util.resultTime)) {
                return@setOnDismissListener
            }
            // Picking the day already shown sends no request.
            if (!TextUtils.equals(showDate, util.resultTime)) {
                showDate = util.resultTime
                getRoomWater(showDate, roomId)
                setTimeView()
            }
        }
    }

    private fun setTimeView() {
        try {
            val textView = findViewById<TextView>(R.id.tvTime)
            val displayFormat = SimpleDateFormat("yyyy年MM月dd日")
            val showDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // This is the reverse of the picker seeding; if parsing fails, the label keeps its
            // previous text.
            val date = showDateFormat.parse(showDate)
            textView.text = displayFormat.format(date)
        } catch (e: Exception) {
        }
    }

    private fun getRoomWater(date: String, roomId: String) {
        LiveRepository.getInstance().getRoomRunningWater(roomId, date)
                .`as`(AutoDispose.autoDisposable((AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))))
                .subscribe(object : ApiObserver<RoomRunningWaterData>() {
                    override fun onSuccess(t: RoomRunningWaterData) {
                        val dayWater = findViewById<TextView>(R.id.tvWaterDay)
                        // The day's coin value is placed into the gift_price string resource.
                        dayWater.text = ContextProvider.getString(R.string.gift_price, t.coin)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        val dayWater = findViewById<TextView>(R.id.tvWaterDay)
                        // On error the day figure is cleared, so a value from the previous day
                        // does not stay under the new date label.
                        dayWater.text = ""
                    }
                })
    }
}
