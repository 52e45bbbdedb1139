/*
 * Checks ComboApplication as Robolectric starts it from the manifest. It becomes the support
 * utilities' context, tracks the foreground activity with the game activity as fallback, finishes
 * only SDK activities, and obeys a patch's RuntimeDirector; each test clears those static fields
 * afterwards.
 */
package com.torvinor.openapi

import android.app.Activity
import android.content.ContextWrapper
import com.mihoyo.hotfix.runtime.patch.RuntimeDirector
import com.torvinor.support.base.utils.AppContextUtils
import com.torvinor.support.base.utils.CryptoUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ComboApplicationTest {
    @After
    fun reset() {
        ComboApplication.m__m = null
        ComboApplication.sCurrentForegroundActivity = null
        ComboApplication.setGameActivity(null)
    }

    private fun startActivity() = Robolectric.buildActivity(Activity::class.java).setup()

    @Test
    fun androidStartsTheApplicationFromTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ComboApplication)
        assertSame(app, ComboApplication.getContext())
        assertSame(app, AppContextUtils.appContext)
        assertSame(app, CryptoUtils.context)
        // Exactly one Initializer line, so start ran once.
        assertEquals(listOf("start $app"), ShadowLog.getLogsForTag("Initializer").map { it.msg })
    }

    @Test
    fun activitiesAreTrackedAndTheGameActivityIsTheFallback() {
        val game = startActivity()
        ComboApplication.setGameActivity(game.get())
        // Started after the game, the login activity is the current one.
        val login = startActivity()
        assertSame(login.get(), ComboApplication.getCurrentActivity())

        ComboApplication.finishCurrentSDKActivity()
        assertTrue(login.get().isFinishing)
        // Once the login activity stops, the game activity becomes the fallback.
        login.pause().stop()
        assertSame(game.get(), ComboApplication.getCurrentActivity())
        game.pause().stop()

        val events = ShadowLog.getLogsForTag("LifecycleObservable").map { it.msg }
        // Two activities yield only one pair of events: foreground at the first start, background
        // only when the last one stops.
        assertEquals(listOf("application foreground", "application background"), events)
    }

    @Test
    fun theGameActivityIsNeverFinished() {
        val game = startActivity()
        ComboApplication.setGameActivity(game.get())
        // The game activity is current here, yet it stays unfinished.
        ComboApplication.finishCurrentSDKActivity()
        assertFalse(game.get().isFinishing)
    }

    @Test
    fun aPatchRedirectReplacesTheBody() {
        val patched = ContextWrapper(null)
        ComboApplication.m__m = object : RuntimeDirector {
            // Index 0 is redirected, so getContext returns the patch's answer instead of running
            // its body.
            override fun isRedirect(index: Int) = index == 0

            override fun invocationDispatch(index: Int, receiver: Any?, vararg args: Any?) = patched
        }
        assertSame(patched, ComboApplication.getContext())
        // getCurrentActivity's index isn't redirected, so its own body runs and, with nothing
        // tracked, gives null.
        assertNull(ComboApplication.getCurrentActivity())
    }
}
