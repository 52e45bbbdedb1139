// Stand-in for the SDK framework's context holder (not shipped here).
package com.torvinor.support.base.utils

import android.content.Context

object AppContextUtils {
    var appContext: Context? = null
}
