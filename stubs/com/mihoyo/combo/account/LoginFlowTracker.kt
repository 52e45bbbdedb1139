// Stand-in for the SDK framework's login tracking (not shipped here): it logs what it is told.
package com.mihoyo.combo.account

import android.util.Log

object LoginFlowTracker {
    fun channelErrorReport(code: Int, message: String?) {
        Log.i("LoginFlowTracker", "channelErrorReport $code $message")
    }
}
