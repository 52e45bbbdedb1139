// Stand-in for the SDK framework's lifecycle events (not shipped here): it logs each event.
package com.mihoyo.combo.framework

import android.util.Log

object LifecycleObservable {
    private const val TAG = "LifecycleObservable"

    fun invokeApplicationForeground() {
        Log.i(TAG, "application foreground")
    }

    fun invokeApplicationBackground() {
        Log.i(TAG, "application background")
    }
}
