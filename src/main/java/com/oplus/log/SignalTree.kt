/*
 * Routes Timber calls to android.util.Log under the Signal tag and prefixes each message with a
 * marker taken from the process name. Output passes when refreshLog has set either switch, or when
 * Signal was debug-loggable at class load.
 */
package com.oplus.log

import android.util.Log
import timber.log.Timber

class SignalTree(processName: String) : Timber.Tree() {
    private val pName = when {
        // The checks run in order, so a name holding both "feature" and "oiface" gets "[f] ".
        processName.contains("feature") -> "[f] "
        processName.contains("oiface") -> "[o] "
        else -> "[m] "
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // A tag of "Net" gives "Signal->Net".
        val tTag = if (tag == null) TAG else "$TAG->$tag"
        Log.println(priority, tTag, pName + message)
        // A throwable adds a second ERROR line with its cause and message.
        t?.let { Log.println(Log.ERROR, tTag, pName + "error - ${it.cause}:${it.message}") }
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return dynamic || isQELogOn || isQELogOnMTK
    }

    companion object {
        private const val TAG = "Signal"
        private var isQELogOn = false
        private var isQELogOnMTK = false
        private var dynamic = Log.isLoggable(TAG, Log.DEBUG)

        fun refreshLog(logOn: Boolean, logOnMtk: Boolean) {
            Timber.i("logSwitchChanged")
            this.isQELogOn = logOn
            this.isQELogOnMTK = logOnMtk
            Timber.i("logSwitchChanged  sIsQELogOn = %s", isQELogOn)
            Timber.i("logSwitchChanged  sIsQELogOnMTK = %s", isQELogOnMTK)
        }
    }
}
