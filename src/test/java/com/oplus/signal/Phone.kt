/*
 * Gives each test a fresh phone on the shared Robolectric application. The constructor clears
 * SignalSdk's static state and, with the assistant, installs its package and answers binds to its
 * component with the service's binder.
 */
package com.oplus.signal

import android.app.Application
import android.content.ComponentName
import android.content.pm.PackageInfo
import android.os.Looper
import com.oplus.log.SignalTree
import com.oplus.signal.util.CoroutineUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the phone for the Signal SDK's tests and example: a new game process, with or without the
 * assistant app, whose service is the stand-in SignalService.
 */
class Phone(withAssistant: Boolean = true) {
    val app: Application = RuntimeEnvironment.getApplication()
    val service: SignalService = Robolectric.setupService(SignalService::class.java)

    init {
        // SignalSdk keeps its state for the life of the game's process: this is a new process.
        SignalSdk.isBind = false
        SignalSdk.iService = null
        setSdkField("isSupport", null)
        setSdkField("hasInit", false)
        setSdkField("hasBinding", false)
        SignalTree.refreshLog(false, false)
        if (withAssistant) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.oplus.games" })
            // Robolectric then hands this binder to onServiceConnected for any bind to that
            // component.
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName("com.oplus.games", "com.oplus.signal.SignalService"), service.onBind(null)
            )
        }
    }

    /**
     * The fields aren't public, hence reflection; a null receiver works because they are static.
     */
    private fun setSdkField(name: String, value: Any?) =
        SignalSdk::class.java.getDeclaredField(name).run { isAccessible = true; set(null, value) }

    /** Calls the SDK as a game does, off the main thread, while the main looper delivers the binding. */
    fun <T> call(block: suspend () -> T): T {
        val result = CoroutineUtils.getIoScope().async { block() }
        // Idling the main looper delivers a posted connection, which otherwise never arrives and
        // leaves the SDK waiting out its timeout; the sleep stops the loop from spinning.
        while (result.isActive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The deferred is already complete, so this returns at once with its value or rethrows the
        // block's exception.
        return runBlocking { result.await() }
    }
}
