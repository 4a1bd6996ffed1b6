package com.lormedex.feizao.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * io线程
 */
val io: Scheduler = Schedulers.io()
/**
 * 主线程
 */
val ui = AndroidSchedulers.mainThread()
/**
 * newThread线程
 */
val newThread: Scheduler = Schedulers.newThread()
