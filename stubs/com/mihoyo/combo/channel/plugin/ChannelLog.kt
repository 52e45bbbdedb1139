// Stand-in for the SDK framework's channel log (not shipped here).
package com.mihoyo.combo.channel.plugin

import android.util.Log

object ChannelLog {
    private const val TAG = "ChannelLog"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
