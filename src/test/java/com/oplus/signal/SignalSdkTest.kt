/*
 * Checks SignalSdk against Phone: one reused bind for all sends, nothing bound without the
 * assistant package, a timeout when no connection comes, callback actions, release, the dock
 * intents and the assistant's log switch. Each test builds a new Phone, which resets the SDK's
 * static state.
 */
package com.oplus.signal

import android.content.ComponentName
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Parcel
import android.os.RemoteException
import com.oplus.log.SignalLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SignalSdkTest {
    private val assistant = ComponentName("com.oplus.games", "com.oplus.signal.SignalService")

    @Test
    fun sendGameInfoBindsTheAssistantOnceAndSendsEachGame() {
        val phone = Phone()
        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game.one", "{\"fps\":60}") }
        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game.two", "{\"fps\":30}") }

        // Both sends arrive in order over the one bound connection checked below.
        assertEquals(listOf("com.game.one" to "{\"fps\":60}", "com.game.two" to "{\"fps\":30}"), phone.service.received)
        // Robolectric lists the bind intent among the started services.
        val binding = shadowOf(phone.app).nextStartedService
        assertEquals(assistant, binding.component)
        assertEquals("android.intent.action.SignalSdk", binding.action)
        assertEquals(phone.app.packageName, binding.getStringExtra("package_name"))
        assertEquals(1, binding.getIntExtra("aidl_version", 0))
        assertEquals(1, shadowOf(phone.app).boundServiceConnections.size)
    }

    @Test
    fun withoutTheAssistantNothingIsBoundOrSentAndTheAnswerIsKept() {
        val phone = Phone(withAssistant = false)
        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game", "{}") }
        // Installing the package before the second send changes nothing: the first answer, no
        // assistant, is kept for the process.
        shadowOf(phone.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.oplus.games" })
        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game", "{}") }

        assertTrue(shadowOf(phone.app).boundServiceConnections.isEmpty())
        assertTrue(phone.service.received.isEmpty())
    }

    @Test
    fun aServiceThatNeverConnectsEndsOnTheTimeout() {
        val phone = Phone()
        // bindService now fails for this action, so no connection ever comes.
        shadowOf(phone.app).declareActionUnbindable("android.intent.action.SignalSdk")
        val start = System.currentTimeMillis()
        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game", "{}") }

        // This is wall time: the send returned only after its 5000 ms wait.
        assertTrue(System.currentTimeMillis() - start >= 5000)
        assertTrue(phone.service.received.isEmpty())
    }

    @Test
    fun callbackActionsReachTheService() {
        val phone = Phone()
        phone.call { SignalSdk.registerAssistantCallback() }
        phone.call { SignalSdk.unregisterAssistantCallback() }

        assertEquals(listOf("register", "unregister"), phone.service.actions)
    }

    @Test
    fun releaseUnregistersThenUnbinds() {
        val phone = Phone()
        phone.call { SignalSdk.release() }
        assertTrue(phone.service.actions.isEmpty())

        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game", "{}") }
        phone.call { SignalSdk.release() }

        assertEquals(listOf("unregister"), phone.service.actions)
        // Exactly the SDK's con is unbound, and isBind drops to false.
        assertEquals(listOf(SignalSdk.con), shadowOf(phone.app).unboundServiceConnections)
        assertFalse(SignalSdk.isBind)
    }

    @Test
    fun releaseUnbindsAConnectionWhoseSetupFailed() {
        val phone = Phone()
        // Every call through this binder throws RemoteException, yet release must still unbind
        // con.
        shadowOf(phone.app).setComponentNameAndServiceForBindService(assistant, object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = throw RemoteException("gone")
        })
        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game", "{}") }
        phone.call { SignalSdk.release() }

        assertEquals(listOf(SignalSdk.con), shadowOf(phone.app).unboundServiceConnections)
    }

    @Test
    fun gameDockServiceIsStartedAndStopped() {
        val phone = Phone()
        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game", "{}") }
        // Drops the bind intent so that nextStartedService gives the dock start.
        shadowOf(phone.app).clearStartedServices()
        // These calls aren't suspending and take no context, so they run on the test thread after
        // a send.
        SignalSdk.startGameDockerService()
        SignalSdk.stopGameDockerService()

        // The stop intent carries the same component, action, package and state 1 as the start.
        for (intent in listOf(shadowOf(phone.app).nextStartedService, shadowOf(phone.app).nextStoppedService)) {
            assertEquals(ComponentName("com.oplus.games", "com.oplus.games.gamedock.GameDockService"), intent.component)
            assertEquals("oplus.intent.action.GameDockService", intent.action)
            assertEquals(phone.app.packageName, intent.getStringExtra("package_name"))
            assertEquals(1, intent.getIntExtra("state", 0))
        }
    }

    @Test
    fun theAssistantsLogSwitchTurnsSignalLogOn() {
        val phone = Phone()
        phone.call { SignalSdk.sendGameInfo(phone.app, "com.game", "{}") }
        // The send registered the SDK's assCallback with the service.
        assertSame(SignalSdk.assCallback, phone.service.callback)
        // Logging is off after Phone's reset, so this line is dropped.
        SignalLog.i("Game", "before")
        // Turning the second switch on is enough, and the Signal tag records the change.
        phone.service.callback!!.onLogStateChange(false, true)
        SignalLog.i("Game", "after")

        // Tagged lines go under Signal-> plus the tag, after the process marker.
        assertEquals(listOf("[m] after"), ShadowLog.getLogsForTag("Signal->Game").map { it.msg })
        assertTrue(ShadowLog.getLogsForTag("Signal").any { it.msg == "[m] logSwitchChanged  sIsQELogOnMTK = true" })
    }
}
