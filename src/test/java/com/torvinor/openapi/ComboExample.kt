/*
 * Prints, without assertions, a walk through ComboApplication and the channel plug-in: activity
 * tracking while a notice covers the game, then init, login, two purchases, role reports, exit and
 * the exit type, and last getContext under a patch redirect.
 */
package com.torvinor.openapi

import android.app.Activity
import android.content.ContextWrapper
import com.mihoyo.combo.channel.plugin.ComboConfig
import com.mihoyo.hotfix.runtime.patch.RuntimeDirector
import com.torvinor.forOppo.ChannelResults
import com.torvinor.forOppo.PluginImpl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The application's and the plug-in's example: Android starts ComboApplication from the manifest, then
 * the SDK framework drives the channel plug-in. Run: mvn -q test -Dtest=ComboExample
 */
@RunWith(RobolectricTestRunner::class)
class ComboExample {
    @Test
    fun run() {
        println("Android started ${RuntimeEnvironment.getApplication()}")
        val game = Robolectric.buildActivity(Activity::class.java).setup()
        ComboApplication.setGameActivity(game.get())
        // The notice, started last, is current until it stops; after that the game activity is.
        val notice = Robolectric.buildActivity(Activity::class.java).setup()
        println("current activity: ${ComboApplication.getCurrentActivity()}")
        notice.pause().stop()
        println("current activity once the notice stopped: ${ComboApplication.getCurrentActivity()}")

        val plugin = PluginImpl.getInstance()
        val results = ChannelResults()
        plugin.channelRealInit(results)
        plugin.channelLogin(results)
        // The first encodeOrder is JSON, giving the report a callbackUrl and attach; the second
        // isn't, which leaves both empty.
        plugin.channelPay(600, "gems60", "60 Gems", "A pouch of gems", "", "order-1", "CNY", "",
            """{"callbackUrl":"https://game.example/pay","attach":"order-1"}""", results)
        plugin.channelPay(300, "gems30", "30 Gems", "A handful of gems", "", "order-2", "CNY", "", "order-2", results)
        // Role data is read at each report, so it is set before entering and again before
        // levelling up.
        ComboConfig.setRoleData(ComboConfig.RoleData("10001", "Ayla", "12", "s1", "Asia"))
        plugin.channelGameEnter()
        ComboConfig.setRoleData(ComboConfig.RoleData("10001", "Ayla", "13", "s1", "Asia"))
        plugin.channelLevelUp()
        plugin.channelExitGame(results)
        // ChannelResults kept every answer in order.
        results.forEach { println("callback ${it.first}: ${it.second}") }
        println("exit type: ${plugin.channelExitType()}")
        game.pause().stop()

        val patched = ContextWrapper(null)
        // Only index 0, getContext, is redirected to return patched.
        ComboApplication.m__m = object : RuntimeDirector {
            override fun isRedirect(index: Int) = index == 0

            override fun invocationDispatch(index: Int, receiver: Any?, vararg args: Any?) = patched
        }
        println("getContext() once patched: ${ComboApplication.getContext()} (the patch's $patched)")
        // Clearing the director lets getContext run its own body again.
        ComboApplication.m__m = null
        // Lines under these two tags are left out of the print.
        ShadowLog.getLogs().filter { it.tag !in setOf("LifecycleMonitor", "OverlayConfig") }.forEach { println("log ${it.tag}: ${it.msg}") }
    }
}
