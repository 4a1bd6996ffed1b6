/*
 * Builds one combined display list by paging first through the user's followed anchors and then
 * through new-star anchors. getData picks the phase from a shared flag. A page of followed anchors
 * that comes back short or empty sets that flag and chains straight into a new-stars request
 * within the same load. Both phases share the stored list and page counters, and every outcome
 * goes back through the caller's block together with the current combined list. A refresh resets
 * the counters and the flag so loading starts over from followed anchors, and onCleared disposes
 * any pending requests.
 */
package com.lormedex.feizao.home.repository

import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.rx.ApiObserver
import com.lormedex.feizao.common.http.ApiClient
import com.lormedex.feizao.home.data.EmptyFollowingAnchor
import com.lormedex.feizao.home.data.NewStarAnchorsTitle
import com.lormedex.feizao.model.AnchorBean
import com.gj.basemodule.utils.ClickUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import tv.guojiang.core.network.exception.ApiException
import tv.guojiang.core.network.exception.NetworkException

/**
 * 关注主播数据仓库，网络请求采用RxJava
 */
class FollowingAnchorsRepository {
    /**
     * Zero-based page index sent for followed anchors; it is advanced only after a successful
     * response, so a failed page is requested again next time.
     */
    private var followingPager = 0
    private var newStarsPager = 0
    /**
     * False while followed anchors are still being paged; once true, getData requests new stars
     * instead.
     */
    private var isFinishLoadFollowAnchor = false
    /**
     * Collects every request's subscription so onCleared can dispose in-flight calls before they
     * invoke block.
     */
    private val disposable = CompositeDisposable()
    /**
     * Each update builds a new ArrayList and reassigns it, so a list already handed to block is
     * not changed by later loads.
     */
    private var list: List<Any> = emptyList()
    /**
     * A followed-anchor page smaller than this means the list is exhausted. For example, 45
     * followed anchors arrive as 20, 20 and 5; the page of 5 ends that phase.
     */
    private val pagerSize = 20

    /**
     * 上滑，下拉加载功能获取数据
     * [isRefresh] 强制刷新，置零数据
     * [block] 结果回调，isSuccess 表示请求是否成功
     */
    fun getData(
        isRefresh: Boolean,
        block: (data: List<Any>, isSuccess: Boolean) -> Unit
    ) {
        // Resetting here, before the phase check, means a refresh always starts again from
        // followed anchors, even after new stars were shown.
        if (isRefresh) {
            isFinishLoadFollowAnchor = false
            followingPager = 0
            newStarsPager = 0
        }
        if (!isFinishLoadFollowAnchor) {
            getFollowingAnchorList(isRefresh, block)
        } else {
            getRecommendStars(isRefresh, block)
        }
    }

    /**
     * The block is invoked once per load, either here or by the chained getRecommendStars call.
     */
    private fun getFollowingAnchorList(isRefresh: Boolean, block: (data: List<Any>, isSuccess: Boolean) -> Unit) {
        ApiClient.getInstance().getFollowingAnchors(followingPager, null, 10, pagerSize)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.ui())
                .doOnSubscribe(Consumer {
                    disposable.add(it)
                })
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onSuccess(newData: List<AnchorBean>) {
                        followingPager++
                        val list: ArrayList<Any> = if (isRefresh || followingPager == 1) {
                            ArrayList()
                        } else {
                            ArrayList(this@FollowingAnchorsRepository.list)
                        }
                        if (isRefresh) {
                            // 刷新，应该为第一次或者下拉刷新
                            if (newData.isEmpty()) {
                                // A placeholder item marks that the user follows nobody;
                                // recommended stars are then appended after it.
                                list.add(EmptyFollowingAnchor())
                                this@FollowingAnchorsRepository.list = list
                                isFinishLoadFollowAnchor = true
                                getRecommendStars(isRefresh, block)
                                // Return so the block is not also invoked here; getRecommendStars
                                // reports the result.
                                return
                            } else {
                                list.addAll(newData)
                                this@FollowingAnchorsRepository.list = list
                                /**
                                 * 完成所有关注主播的加载
                                 */
                                if (newData.size < pagerSize) {
                                    isFinishLoadFollowAnchor = true
                                    getRecommendStars(isRefresh, block)
                                } else {
                                    block.invoke(this@FollowingAnchorsRepository.list, true)
                                }
                            }
                        } else {
                            /**
                             * 完成所有关注主播的加载
                             */
                            if (newData.isEmpty()) {
                                // The stored list is left as it was; only the phase changes before
                                // new stars are fetched.
                                isFinishLoadFollowAnchor = true
                                getRecommendStars(isRefresh, block)
                            } else {
                                list.addAll(newData)
                                this@FollowingAnchorsRepository.list = list
                                if (newData.size < pagerSize) {
                                    isFinishLoadFollowAnchor = true
                                    getRecommendStars(isRefresh, block)
                                } else {
                                    block.invoke(this@FollowingAnchorsRepository.list, true)
                                }
                            }
                        }
                    }

                    override fun onApiError(e: ApiException?): Boolean {
                        // On failure the block gets the unchanged stored list, so the caller can
                        // keep what it already shows.
                        block.invoke(this@FollowingAnchorsRepository.list, false)
                        return true
                    }

                    override fun onNetworkError(e: NetworkException?): Boolean {
                        block.invoke(this@FollowingAnchorsRepository.list, false)
                        return true
                    }
                })
    }

    private fun getRecommendStars(isRefresh: Boolean, block: (data: List<Any>, isSuccess: Boolean) -> Unit) {
        // 请求过于频繁时直接返回当前数据
        if (ClickUtils.isFastClick()) {
            // No request is made, and the pager and list stay untouched, so the same page is
            // requested on a later call.
            block.invoke(this@FollowingAnchorsRepository.list, false)
            return
        }
        ApiClient.getInstance().getNewStars(newStarsPager, pagerSize)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.ui())
                .doOnSubscribe(Consumer {
                    disposable.add(it)
                })
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onSuccess(newData: List<AnchorBean>) {
                        // If the first page is empty, the pager still becomes 1, so the title is
                        // never added on later pages.
                        newStarsPager++
                        val list = ArrayList(this@FollowingAnchorsRepository.list)
                        // The title is added only before the first page of new stars, and only if
                        // at least one new star follows it.
                        if (newStarsPager == 1 && newData.isNotEmpty()) {
                            // 先添加标题，再添加瀑布流
                            list.add(NewStarAnchorsTitle())
                        }

                        // 单独标识
                        newData.forEach {
                            // Marking each bean lets consumers tell recommended stars from
                            // followed anchors that share the AnchorBean type.
                            it.isNewStar = true
                        }
                        list.addAll(newData)
                        this@FollowingAnchorsRepository.list = list
                        block.invoke(this@FollowingAnchorsRepository.list, true)
                    }

                    override fun onApiError(e: ApiException?): Boolean {
                        block.invoke(this@FollowingAnchorsRepository.list, false)
                        return true
                    }

                    override fun onNetworkError(e: NetworkException?): Boolean {
                        block.invoke(this@FollowingAnchorsRepository.list, false)
                        return true
                    }
                })
    }

    fun onCleared() {
        // clear disposes all subscriptions but leaves the container usable, so a later getData can
        // still add new ones.
        disposable.clear()
    }

}
