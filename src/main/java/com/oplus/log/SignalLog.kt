/*
 * Sends SDK log lines through Timber: i, w and e set a one-shot tag, then every planted tree,
 * including the SignalTree that initLog plants, gets the line.
 */
package com.oplus.log

import timber.log.Timber

object SignalLog {

    /**
     * Plants one SignalTree, named after the first process that asks; later calls keep it.
     */
    @Synchronized
    fun initLog(name: String) {
        if (Timber.forest().none { it is SignalTree }) {
            Timber.plant(SignalTree(name))
        }
    }

    fun i(tag: String, msg: String) = Timber.tag(tag).i(msg)

    fun w(tag: String, msg: String) = Timber.tag(tag).w(msg)

    fun e(tag: String, msg: String, t: Throwable? = null) = Timber.tag(tag).e(t, msg)
}
