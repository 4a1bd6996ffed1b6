/*
 * Collects the ids of fully visible AnchorBean and NearbyUser items in a RecyclerView and sends
 * each id to LiveRepository.reportCover at most once, tagged with via. A report runs whenever
 * scrolling settles to idle, through the listener attached at construction, and once 200 ms after
 * reportAfterInit. reportedCoverSet remembers sent ids across reports until reset clears it, and
 * release detaches the listener and any pending delayed report. The request runs on io, delivers
 * on ui and is disposed with the view's scope.
 */
package com.lormedex.feizao.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.data.LiveRepository
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.social.model.NearbyUser
import com.gj.basemodule.observer.DefaultObserver
import com.gj.basemodule.utils.ClickUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import me.drakeet.multitype.MultiTypeAdapter

class CoverReporter(private val recyclerView: RecyclerView,private val via:String) {


    companion object {
        private const val TAG = "CoverReporter"
    }

    /**
     * Keeps reportAfterInit to one delayed report until reset sets it back to false.
     */
    private var isReportAfterInit = false

    /**
     * Ids are added when getReportIds builds the list, not when the request succeeds.
     */
    private val reportedCoverSet = HashSet<String>()

    fun reset() {
        isReportAfterInit = false
        reportedCoverSet.clear()
    }

    fun reportAfterInit() {
        //初始化完成后上报一次封面
        if (isReportAfterInit) {
            return
        }

        isReportAfterInit = true
        recyclerView.postDelayed(delayRunnable, 200)
    }


    /**
     * Returns null, which skips the report, unless the adapter is a MultiTypeAdapter and the
     * layout manager a LinearLayoutManager.
     */
    private fun getVisibleCoverSet(): HashSet<String>? {
        val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return null

        val linearLayoutManager = recyclerView.layoutManager as? LinearLayoutManager
                ?: return null
        // Only completely visible rows count; with none, both positions are -1 and the bounds
        // check below skips that single index.
        val firstVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition()


        val set = HashSet<String>()
        for (index in firstVisible..lastVisible) {
            if (index < 0 || index >= adapter.items.size) {
                continue
            }

            val item = adapter.items[index] ?: continue
            // Other item types are ignored, so positions 2..4 holding an AnchorBean with mid 7, a
            // header and a NearbyUser with uid "u9" yield {"7","u9"}.
            if (item is AnchorBean) {
                set.add(item.mid.toString())
            } else if (item is NearbyUser) {
                set.add(item.uid)
            }

        }
        return set
    }

    private val sb = StringBuilder()

    private fun getReportIds(set: HashSet<String>): String? {
        sb.clear()
        if (set.isEmpty()) {
            return null
        }

        val unreportedIds = HashSet<String>()
        //遍历去除已经上报过的mid
        for (mid in set) {
            if (!reportedCoverSet.contains(mid)) {
                unreportedIds.add(mid)
            }
        }

        if (unreportedIds.isEmpty()) {
            return null
        }

        // Joins with commas and no trailing comma, in HashSet order; visible {"7","u9"} with "7"
        // already reported gives "u9".
        for ((index,mid) in unreportedIds.withIndex()) {
            reportedCoverSet.add(mid)
            if(index != unreportedIds.size -1){
                sb.append(mid).append(",")
            }else{
                sb.append(mid)
            }
        }

        val mids = sb.toString()
        sb.clear()

        return mids
    }


    fun release() {
        recyclerView.removeCallbacks(delayRunnable)
        // reportedCoverSet and isReportAfterInit are kept; only reset clears them.
        recyclerView.removeOnScrollListener(scrollListener)

        sb.clear()
    }


    private val delayRunnable = object : Runnable {
        override fun run() {
            report()
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                report()
            }
        }
    }

    /**
     * Runs after scrollListener is initialized, because init blocks and property initializers
     * execute in source order.
     */
    init {
        //滚动监听
        recyclerView.addOnScrollListener(scrollListener)
    }

    private fun report() {
        // Returns early when ClickUtils.isFastClick() is true, so an idle event or the delayed run
        // can produce no report.
        if (ClickUtils.isFastClick())
            return


        val set: HashSet<String> = getVisibleCoverSet() ?: return
        val reportIds = getReportIds(set) ?: return

        LiveRepository.getInstance().reportCover(reportIds,via)
                .subscribeOn(io).observeOn(ui)
                .`as`(AutoDispose.autoDisposable<String>(ViewScopeProvider.from(recyclerView)))
                .subscribe(DefaultObserver())
    }


}
