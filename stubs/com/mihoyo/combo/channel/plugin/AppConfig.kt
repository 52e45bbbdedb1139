// Stand-in for the SDK framework's app settings (not shipped here).
package com.mihoyo.combo.channel.plugin

import android.app.Activity
import com.torvinor.openapi.ComboApplication

object AppConfig {
    /** The game activity that ComboApplication.setGameActivity keeps. */
    @JvmStatic
    fun gameActivity(): Activity? = ComboApplication.sGameRenderActivity
}
