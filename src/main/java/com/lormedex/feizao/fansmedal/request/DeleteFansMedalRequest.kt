/*
 * Request body holding the single serialized field mid for deleting a fans medal.
 */
package com.lormedex.feizao.fansmedal.request

import com.google.gson.annotations.SerializedName
import tv.guojiang.core.network.request.BaseRequest

data class DeleteFansMedalRequest(
    @SerializedName("mid")
    val mid: String
): BaseRequest()
