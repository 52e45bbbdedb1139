// Stand-in for the SDK framework's start-up (not shipped here): it logs the start.
package com.torvinor.framework

import android.app.Application
import android.util.Log

object Initializer {
    fun start(application: Application) {
        Log.i("Initializer", "start $application")
    }
}
