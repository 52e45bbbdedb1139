/*
 * Holds one process-wide Context, null until assigned; @Volatile publishes writes to other
 * threads.
 */
package com.oplus.signal

import android.content.Context

object SignalEnvironment {
    @Volatile
    var appContext: Context? = null
}
