/*
 * Keeps a fixed nine-slot seat list for a social room, with slot 0 for the room owner and slots 1
 * to 8 for guests, where each slot's index equals its entry's position. saveAnchorList rebuilds
 * the whole list from a snapshot and stores the crown thresholds that refreshCrownLevel reads. It
 * must therefore run before a playing entry reaches saveAnchor or refreshCrownLevel; before that,
 * the lateinit read throws and is only logged. saveAnchor replaces single slots on join and leave
 * events, and, like the bulk load, ends by recomputing the earnings first/last flags. Voice bans,
 * score ranking, the boss seat and lookups by mid or streamId all read or mutate this one shared
 * list.
 */
package com.lormedex.social.viewmodel

import android.text.TextUtils
import androidx.annotation.IntRange
import com.lormedex.feizao.live.model.OnSocialRoomVoice
import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.feizao.live.model.http.CrownConfig
import com.orhanobut.logger.Logger
import java.util.ArrayList

/**
 * 社交房上麦的主播列表管理
 */
class SocialRoomAnchorsData {
    companion object {
        const val TAG = "SocialAnchors"

        // 1个房主位+8个麦位
        const val CAPACITY = 9
    }

    /**
     * Holds exactly CAPACITY entries after every reset; all writers index it by the entry's
     * position field, so a slot's index and its position stay equal.
     */
    private lateinit var anchorList: ArrayList<SocialAnchorInfo>
    /**
     * Assigned only in saveAnchorList and read by refreshCrownLevel as four ordered score ranges.
     */
    private lateinit var crownConfig: List<CrownConfig>

    init {
        resetAnchorList()
    }

    /**
     * 初始化主播容器
     */
    private fun resetAnchorList() {
        anchorList = ArrayList(CAPACITY)
        for (i in 0 until CAPACITY) {
            // Every index gets a placeholder, so later set calls by position never hit a missing
            // slot.
            anchorList.add(i, SocialAnchorInfo.generateEmptyBean(i))
        }
        Logger.t(TAG).d("初始化后，房间内的主播 size : ${anchorList.size} , $anchorList")
    }

    /**
     * 加载主播列表
     */
    fun saveAnchorList(list: List<SocialAnchorInfo>,
                       crownConfig: MutableList<CrownConfig>,
                       lockPosList: List<Int>) {
        // 初始化主播列表
        resetAnchorList()

        // Stored before the loop because refreshCrownLevel reads it for each entry.
        this.crownConfig = crownConfig
        for (anchor in list) {
            try {
                // 封装皇冠等级进去
                refreshCrownLevel(anchor)

                // A position outside 0..8 throws here, so that entry is logged and skipped while
                // the others still load; if two entries share a position, the later one wins.
                anchorList[anchor.position] = anchor

            } catch (e: Exception) {
                Logger.t(TAG).e("有异常出现了，position = ${anchor.position} 不合法")
                continue
            }
        }
        // 处理锁定位置
        lockPosList.forEach {
            try {
                // Runs after the anchors are placed, so the lock lands on whichever entry now
                // occupies the slot; invalid positions are logged and skipped.
                anchorList[it].isLock = true
            } catch (e: Exception) {
                Logger.t(TAG).e("初始化锁定位置时，有异常出现了，position = $it 不合法")
                return@forEach
            }
        }

        // 标记收益最大和最小者
        setCoinRank()


        Logger.t(TAG).d("添加时, size : ${anchorList.size}, $anchorList")
    }

    /**
     * Ranges include start and exclude end and are tried in order, with level 3 open-ended. With
     * ranges [0,100), [100,500), [500,1000) and a level-3 start of 1000, a score of 500 gets level
     * 2. A score that matches no range keeps its old level. With fewer than four configs, the
     * index error is caught and logged, but only once evaluation reaches the missing entry.
     */
    fun refreshCrownLevel(info: SocialAnchorInfo) {
        try {
            when {
                info.totalScore in crownConfig[0].start until crownConfig[0].end -> {
                    info.crowLevel = 0

                }
                info.totalScore in crownConfig[1].start until crownConfig[1].end -> {
                    info.crowLevel = 1

                }
                info.totalScore in crownConfig[2].start until crownConfig[2].end -> {
                    info.crowLevel = 2

                }
                info.totalScore >= crownConfig[3].start -> {
                    info.crowLevel = 3
                }
            }
        } catch (e: Exception) {
            Logger.t(TAG).e("有异常出现了，position = ${info.position}  , $crownConfig")
        }
    }

    /**
     * 获取某个位置的主播
     */
    fun getAnchor(@IntRange(from = 0, to = 8) position: Int): SocialAnchorInfo {
        // An invalid position yields a detached empty bean, so writes to it never reach the list.
        return try {
            anchorList[position]
        } catch (e: Exception) {
            Logger.t(TAG).e("position = $position 不合法，给一个空的数据，避免 crash")
            SocialAnchorInfo.generateEmptyBean(position)
        }
    }

    /**
     * 获取某个位置的嘉宾
     */
    fun getGuest(@IntRange(from = 1, to = 8) position: Int): SocialAnchorInfo {
        // The 1..8 range is only a lint annotation; position 0 still returns the owner slot.
        return getAnchor(position)
    }

    /**
     * 获取主播列表
     */
    fun getAnchorList(): ArrayList<SocialAnchorInfo> {
        // Returns the live list, so callers that change it change this object's state.
        return anchorList
    }

    /**
     * 获取正在上播的主播
     */
    fun findPlayingAnchor(mid: String): SocialAnchorInfo? {
        for (anchor in anchorList) {
            if (mid == anchor.mid && anchor.isPlaying) {
                return anchor
            }
        }
        return null
    }

    /**
     * 更新某个主播的信息（如果是下麦事件，只保留位置信息和锁定信息）
     */
    fun saveAnchor(info: SocialAnchorInfo) {
        // Crown levels are computed only for seated entries; leaving entries are replaced below
        // anyway.
        if (info.isPlaying) {
            refreshCrownLevel(info)
        }

        // 保留该位置的锁定信息
        info.isLock = anchorList[info.position].isLock
        if (info.isPlaying) {
            anchorList[info.position] = info
        } else {
            // 清空之前的数据，只保留位置信息和 isLock 信息
            val anchorSlot = SocialAnchorInfo()
            anchorSlot.isLock = info.isLock
            anchorSlot.isPlaying = false
            anchorSlot.position = info.position
            anchorList[info.position] = anchorSlot
        }
        Logger.t(TAG).d("更新时，size: ${anchorList.size} , $anchorList")

        // 标记收益最大和最小者
        setCoinRank()
    }

    /**
     * 将所有上麦的用户， 设置为下线
     */
    fun markGuestsOffline() {
        // Clears every slot, including the owner slot 0.
        for (anchor in anchorList) {
            anchor.isPlaying = false
        }
    }

    /**
     * 判断房间内是否有上播的人
     */
    fun isRoomPlaying(): Boolean {
        for (anchor in anchorList) {
            if (anchor.isPlaying) {
                return true
            }
        }
        return false
    }

    /**
     * 将这次回调里的主播设置为禁麦状态
     * @return 列表中是否包含 id
     */
    fun banAnchorsVoice(list: List<OnSocialRoomVoice>, id: String): Boolean {
        var containsId = false
        for (voice in list) {
            val position = voice.position
            val mid = voice.mid
            try {
                val anchor = getGuest(position)
                // Voice is changed only if the seat still holds the same mid, so an event for a
                // seat that has since changed hands leaves the new occupant untouched.
                if (anchor.mid == mid) {
                    anchor.isOpenVoice = false
                }
                // Set whenever the event names id, whether or not the seat matched.
                if (mid == id) {
                    containsId = true
                }

            } catch (e: Exception) {
                Logger.t(TAG).e(" 禁麦时异常，position 为 $position")
            }
        }
        return containsId
    }

    /**
     * 取消禁麦
     */
    fun unBanAnchorsVoice(list: List<OnSocialRoomVoice>, id: String): Boolean {
        var containsId = false
        for (voice in list) {
            val position = voice.position
            val mid = voice.mid
            try {
                val anchor = getGuest(position)
                if (anchor.mid == mid) {
                    anchor.isOpenVoice = true
                }
                if (mid == id) {
                    containsId = true
                }

            } catch (e: Exception) {
                Logger.t(TAG).e(" 解除禁麦时异常，position 为 $position")
            }
        }
        return containsId
    }

    /**
     * 是否已经开麦
     */
    fun isAnchorVoiceOpened(@IntRange(from = 1, to = 8) position: Int, mid: String): Boolean {
        val anchor = getGuest(position)
        // A mid mismatch reports false even if the seat's voice is open.
        if (anchor.mid == mid) {
            return anchor.isOpenVoice
        }
        return false
    }

    /**
     * 判断此人在不在坐位上
     */
    fun isInAnchors(uid: String): Boolean {
        for (anchor in anchorList) {
            if (uid == anchor.mid && anchor.isPlaying) {
                return true
            }
        }
        return false
    }

    /**
     * 通过mid获得player所在的位置
     */
    fun getPositionForMid(mid: String): Int {
        // Unlike isInAnchors, this ignores isPlaying, so a slot that kept its mid after going
        // offline still matches; -1 means not found.
        for (anchor in anchorList) {
            if (mid == anchor.mid) {
                return anchor.position
            }
        }
        return -1
    }

    /**
     * 判断某个mid是不是在播中
     */
    fun isPlaying(mid: String): Boolean {
        for (anchor in anchorList) {
            // The first slot with this mid decides, even if it is offline.
            if (mid == anchor.mid) {
                return anchor.isPlaying
            }
        }
        return false
    }

    /**
     * 标记收益最大收益最小值,且该值的主播们会被标记是否是第一名还是|或者倒数第一
     */
    private fun setCoinRank() {
        // Counts only seated guests, but takes max and min from every guest with a non-empty
        // earnCoin, seated or not. Example: seated guests earning 50, 20, 50 and 10 give max 50
        // and min 10; both 50s get isFirst and the 10 gets isLast.
        var max = 0L
        var min = Long.MAX_VALUE
        var onlineCount = 0 //在线的数量
        for (anchor in anchorList) {
            anchor.isFirst = false
            anchor.isLast = false
            if (anchor.position == 0) {
                // 房主位不参与收益排名
                continue
            }
            if (anchor.isPlaying) {
                onlineCount++
            }
            if (TextUtils.isEmpty(anchor.earnCoin)) {
                continue
            }
            val earnCoin = anchor.earnCoin.toLong()
            max = if (max < earnCoin) earnCoin else max
            min = if (min > earnCoin) earnCoin else min
        }
        // The flags were already cleared in the loop above, so returning early leaves no seat
        // marked.
        if (onlineCount <= 1) {
            // 在线的只有0个或者1个时，设置为无
            return
        }
        if (max == min) {
            // 收益相等，也设置为无
            return
        }

        // 设置是否是第一名或者倒数第一名
        anchorList.forEach {
            if (it.position == 0) {
                return@forEach
            }

            if (TextUtils.isEmpty(it.earnCoin)) {
                return@forEach
            }

            // Compares strings against the parsed extremes; else-if keeps a seat from being both
            // first and last.
            if (it.earnCoin == max.toString()) {
                it.isFirst = true
            } else if (it.earnCoin == min.toString()) {
                it.isLast = true
            }
        }
    }

    /**
     * 更新排名
     */
    fun updateTotalRank() {
        // 重置所有的排名
        anchorList.forEach { it.totalRankType = 0 }
        // A view that skips the owner slot; changes to its elements show up in anchorList.
        val subList = anchorList.subList(1, anchorList.size)
        var onlineCount = 0 //在线的数量
        var maxNumber = -1 //最大值
        var minNumber = Int.MAX_VALUE //最小值
        var maxCount = 0 // 最大值的个数
        var minCount = 0 // 最小值的个数
        subList.forEach {
            if (it.isPlaying) {
                onlineCount++
            }
            it.totalRankType = 0
            // 计算最大值和最小值
            if (maxNumber < it.totalScore && it.isPlaying) {
                maxNumber = it.totalScore
            }
            if (minNumber > it.totalScore && it.isPlaying) {
                // 只判断在线的人的总分数排名
                minNumber = it.totalScore
            }
        }
        // Ranks are given only to a unique extreme. For seated scores 30, 30 and 10, maxCount is
        // 2, so no seat gets rank 1, while the 10 gets rank 2. If all scores are equal, both
        // counts are at least 2, so no seat is ranked.
        if (onlineCount > 1) {
            // 如果在线用户只有一个人的话，那就不必排名了
            subList.forEach {
                if (maxNumber == it.totalScore && it.isPlaying) {
                    // 排除刚刚下线的用户
                    maxCount++
                }
                if (minNumber == it.totalScore && it.isPlaying) {
                    minCount++
                }
            }

            // 如果最大值唯一则设置排名为1，如果最小值唯一则设置排名为2
            subList.forEach {
                if (maxCount == 1 && maxNumber == it.totalScore && it.isPlaying) {
                    it.totalRankType = 1
                }
                if (minCount == 1 && minNumber == it.totalScore && it.isPlaying) {
                    it.totalRankType = 2
                }
            }
        }

        Logger.d("更新排名之后的 List $anchorList", *arrayOf<Any>())
    }


    /**
     * 清空对应位置的 数据
     */
    fun reset(position: Int) {
        // Unlike the leave path in saveAnchor, this also drops the slot's lock.
        anchorList[position] = SocialAnchorInfo.generateEmptyBean(position)
    }

    /**
     * 添加 boss 位
     */
    fun addBossPlace() {
        // Slot 8 is the last guest seat; the flag sits on the current object, so it does not
        // survive a later replacement of that slot.
        anchorList[8].isBoss = true
    }

    fun hasBossPlace(): Boolean {
        return anchorList[8].isBoss
    }

    /**
     * 通过 streamId 寻找到对应的主播
     */
    fun getAnchor(streamId: String): SocialAnchorInfo? {
        // Returns the first slot with a matching streamId, whether or not it is playing.
        anchorList.forEach {
            if (it.streamId == streamId) {
                return it
            }
        }
        return null
    }

    /**
     * 标记所有主播为离线
     */
    fun clearAnchorData() {
        // Has the same effect as markGuestsOffline and leaves all other seat data in place.
        anchorList.forEach {
            it.isPlaying = false
        }
    }
}
