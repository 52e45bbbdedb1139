/*
 * Shares one coroutine scope that runs background work on the IO dispatcher. A SupervisorJob keeps
 * one failed coroutine from cancelling the others, and the handler logs uncaught exceptions.
 */
package com.oplus.signal.util

import android.os.Looper
import com.oplus.log.SignalLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object CoroutineUtils {

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        exception.message?.let {
            // Exceptions with a null message are not logged.
            SignalLog.e("CoroutineUtils", it, exception)
        }
    }

    private val ioScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + exceptionHandler + Dispatchers.IO)

    fun runInCoroutineScope(block: suspend CoroutineScope.() -> Unit) {
        ioScope.launch {
            block()
        }
    }

    fun getIoScope(): CoroutineScope = ioScope

    fun isOnMainThread(): Boolean {
        // Compares loopers, so a thread without a Looper gets false.
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun runInCoroutineScopeJob(block: suspend CoroutineScope.() -> Unit): Job {
        return ioScope.launch {
            block()
        }
    }

}
