// Stand-in for the SDK framework's crypto helper (not shipped here): it only keeps the context it is given.
package com.torvinor.support.base.utils

import android.content.Context

object CryptoUtils {
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }
}
