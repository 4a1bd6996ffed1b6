package com.lormedex.social.viewmodel

import com.gj.basemodule.common.Constants

/**
 * 点击房间里某个人时，用户卡片需要的信息
 */
class RoomIdentify(val roomId: String, val userId: String) {
    var uid: String = userId
    var extraInfo: String? = null
    var isManager = false
    var isRoomOwner = false
    var canInviteMic = false
    var showContribute = false
    var sourceType: String? = null
    var isFromContribution = false
    var isOnMic = false
    var isSelf = false
    var nickname: String? = null
    var avatar: String? = null
    var isMicMuted = false
    var reportType: String = Constants.COMMON_REPORT_TYPE_USER
    var position = -1
}
