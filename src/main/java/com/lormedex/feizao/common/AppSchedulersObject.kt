/*
 * Exposes two top-level schedulers to Java. @JvmField makes ui a static field, and @JvmStatic
 * makes getUi, ui and io static methods; the three ui forms give one value captured at object
 * creation.
 */
package com.lormedex.feizao.common

import io.reactivex.Scheduler
import com.lormedex.feizao.common.io as ioScheduler
import com.lormedex.feizao.common.ui as uiScheduler

/**
 * The schedulers of AppSchedulers.kt under the forms callers use:
 * `AppSchedulers.ui`, `AppSchedulers.getUi()`, `AppSchedulers.ui()`, `AppSchedulers.io()`.
 */
object AppSchedulers {

    @JvmField
    val ui: Scheduler = uiScheduler

    @JvmStatic
    fun getUi(): Scheduler = ui

    @JvmStatic
    fun ui(): Scheduler = ui

    @JvmStatic
    fun io(): Scheduler = ioScheduler
}
