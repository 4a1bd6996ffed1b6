/*
 * Shows DailySignDialog with the week's sign data when AppConfig's showSign is on. With
 * isSkipCheck the data is fetched and shown directly. Otherwise the check runs at most once per
 * day: it fetches the sign state, drops a status of 1 and only then fetches the week data.
 * showSignDialog keeps a single dialog reference and does nothing while that dialog is showing.
 */
package com.lormedex.feizao.common

import android.content.Context
import com.lormedex.feizao.common.rx.ApiObserver
import com.lormedex.feizao.social.dialog.DailySignDialog
import com.lormedex.feizao.social.model.SignState
import com.lormedex.feizao.social.model.WeekSignData
import com.lormedex.feizao.user.repository.UserRepository
import com.orhanobut.logger.Logger
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.TimeUtils
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class DailySignChecker {

    /**
     * Holds the last dialog created, used only to detect one that is still open.
     */
    private var dailySignDialog: DailySignDialog? = null
    /**
     * 检测是否需要显示签到
     * @param isSkipCheck 是否跳过检查
     */
    @JvmOverloads
    fun showSign(context: Context,isSkipCheck: Boolean = false){
        if(!AppConfig.getInstance().showSign){
            return
        }

        val observer =  object : ApiObserver<WeekSignData>() {
            override fun onSuccess(data: WeekSignData) {
                showSignDialog(context, data)
            }
        }

        if(isSkipCheck){
            UserRepository.getInstance().getWeekSignData().subscribe(observer)
            return
        }

        //判断当天是否需要签到
        if(TimeUtils.isToday(UserInfoConfig.getInstance().lastAutoShowLiveSignTime)){
            return
        }
        Logger.t("DailySignChecker").d("当天去检测吧》。。。。。。")
        UserInfoConfig.getInstance().updateLastAutoShowLiveSignTime(System.currentTimeMillis())

        UserRepository.getInstance().getSignState()
            .filter(UnsignedStatePredicate)
            .flatMap(SignDataFetcher).subscribe(observer)
    }

    private object SignDataFetcher : Function<SignState, Observable<WeekSignData>> {
        override fun apply(signState: SignState): Observable<WeekSignData> {
            return UserRepository.getInstance().getWeekSignData()
        }
    }

    private object UnsignedStatePredicate : Predicate<SignState> {
        override fun test(signState: SignState): Boolean {
            // Status 1 ends the chain with no dialog; any other value leads to fetching the week
            // data.
            if(signState.status == 1){
                return false
            }
            return true
        }
    }


    /**
     * 显示签到弹窗
     */
    private fun showSignDialog(context: Context, data: WeekSignData) {
        if(dailySignDialog != null && dailySignDialog!!.isShowing){
            return
        }

        // show() is called before setData, so the data is set on a dialog that is already showing.
        dailySignDialog = DailySignDialog(context).also {
            it.show()
            it.setData(data)
        }
    }

}
