// Stand-in for the SDK framework's log (not shipped here).
package com.torvinor.framework.utils

import android.util.Log

object ComboLog {
    private const val TAG = "ComboLog"

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
