/*
 * Shows followed anchors in a two-column grid with pull-to-refresh and load-more, driven by
 * FollowingAnchorsViewModel. A refresh or load-more gesture calls viewModel.load with the matching
 * isRefresh flag. The LiveData observer then closes that same indicator and swaps the whole item
 * list into the MultiTypeAdapter. The lateinit fields set in initMembers are read by every later
 * hook, so that hook has to run first. CoverReporter shares the recycler view: it is reset on each
 * refresh, asked to report once items are shown while visible, and released with the view.
 */
package com.lormedex.feizao.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.gj.basemodule.common.AppConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.utils.DensityUtils
import com.lormedex.feizao.common.CoverReporter
import com.lormedex.feizao.home.data.EmptyFollowingAnchor
import com.lormedex.feizao.home.data.NewStarAnchorsTitle
import com.lormedex.feizao.home.itembinder.AnchorViewBinder
import com.lormedex.feizao.home.itembinder.EmptyFollowingAnchorItemBinder
import com.lormedex.feizao.home.itembinder.NewStarAnchorViewBinder
import com.lormedex.feizao.home.itembinder.NewStarAnchorsTitleItemBinder
import com.lormedex.feizao.home.viewmodel.FollowingAnchorsViewModel
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.ui.widget.recyclerview.FollowingAnchorsItemDecoration
import com.gj.basemodule.base.BaseKotlinFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_following_anchors.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.guojiang.core.util.ContextProvider

/**
 * Description: 关注列表
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class FollowingAnchorsFragment : BaseKotlinFragment() {
    private lateinit var viewModel: FollowingAnchorsViewModel
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var coverReporter: CoverReporter
    override fun getLayoutRes() = R.layout.fragment_following_anchors
    override fun initMembers() {
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(FollowingAnchorsViewModel::class.java)
        // The reporter is bound to this recycler view, so it needs the synthetic view to already
        // exist here.
        coverReporter = CoverReporter(recyclerView, "att")
        adapter = MultiTypeAdapter()
    }

    override fun initMainUI() {
        recyclerView.adapter = adapter
        initListWidgets()
    }

    private fun initListWidgets(){
        val appType = AppConfig.getInstance().appType
        initRecyclerView()
        // For appType 3, 7 or 0 the group title is hidden. Every other value leaves it as laid
        // out.
        if (appType == 3 || appType == 7 || appType == 0) {
            groupTitle.visibility = View.GONE
        }
    }

    private fun initRecyclerView() {
        val gridLayoutManager = GridLayoutManager(mActivity, 2)
        val spacePx = DensityUtils.dpToPx(7)
        val itemDecoration = FollowingAnchorsItemDecoration(gridLayoutManager, spacePx)
        recyclerView.removeItemDecoration(itemDecoration)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = gridLayoutManager
        // The grid has 2 spans. A new-star anchor takes 1 span, so two of them share a row.
        // Everything else takes both spans and fills its own row: the empty placeholder, the title
        // and regular anchors.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)
                val itemViewBinder = adapter.typePool.getItemViewBinder(viewType)
                if (itemViewBinder is NewStarAnchorViewBinder) {
                    return 1
                }
                return 2
            }
        }
        adapter.register(EmptyFollowingAnchor::class.java, EmptyFollowingAnchorItemBinder())
        adapter.register(NewStarAnchorsTitle::class.java, NewStarAnchorsTitleItemBinder())
        // AnchorBean maps to two binders, and each item picks one by its isNewStar flag. That
        // choice also sets its span size above.
        adapter.register(AnchorBean::class.java)
            .to(
                AnchorViewBinder(mActivity, 3, true),
                NewStarAnchorViewBinder(
                    this.context, 2,
                    true
                )
            )
            .withClassLinker { _, anchor ->
                if (anchor.isNewStar) {
                    NewStarAnchorViewBinder::class.java
                } else {
                    AnchorViewBinder::class.java
                }
            }
        // Only appType 7 uses the page background colour. All other app types get white.
        rootView.setBackgroundColor(ContextProvider.getColor(if (AppConfig.getInstance().appType == 7) R.color.bg_page_color else R.color.white))

    }

    override fun setEventsListeners() {
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The reporter is reset only on refresh. Load-more keeps its state, because the
                // list grows rather than restarts.
                coverReporter.reset()
                viewModel.load(isRefresh = true)
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                viewModel.load(isRefresh = false)
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        refreshLayout.autoRefresh()
        viewModel.data.observe(this, Observer {
            // Each emission carries its own isRefresh, so only the indicator that started the load
            // is finished.
            if (it.isRefresh) {
                refreshLayout.finishRefresh()
            } else {
                refreshLayout.finishLoadmore()
            }
            // setItems replaces the adapter contents entirely. For load-more, the emitted list
            // must therefore already include earlier pages.
            setItems(it.list)
        })
    }

    override fun onTabClickAgain() {
        // Safe calls let a repeat tab click pass harmlessly when the view is not created.
        recyclerView?.scrollToPosition(0)
        refreshLayout?.autoRefresh()
    }

    override fun onTabSelected() {
        super.onTabSelected()
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    private fun setItems(list: List<Any>) {
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
        // While hidden, nothing is reported. onVisibleToUser reports later if items exist by then.
        if (isVisibleToUser) {
            coverReporter.reportAfterInit()
        }
    }

    override fun onVisibleToUser() {
        // With an empty adapter there is nothing to report yet. setItems will report once data
        // arrives while visible.
        if (adapter.itemCount > 0) {
            coverReporter.reportAfterInit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coverReporter.release()
    }
}
