/*
 * Prints, rather than asserts, what one game session through SignalSdk leaves behind: two sends, a
 * callback register and unregister, an assistant log switch, the dock start and stop, release,
 * then a send on a phone without the assistant package.
 */
package com.oplus.signal

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The Signal SDK's example: a game app calls SignalSdk on a phone whose assistant app serves the
 * stand-in SignalService, then on a phone without it. Run: mvn -q test -Dtest=SignalSdkExample
 */
@RunWith(RobolectricTestRunner::class)
class SignalSdkExample {
    @Test
    fun run() {
        val phone = Phone()
        phone.call {
            SignalSdk.sendGameInfo(phone.app, "com.example.racing", """{"scene":"race","fps":60}""")
            SignalSdk.sendGameInfo(phone.app, "com.example.puzzle", """{"scene":"menu","fps":30}""")
            SignalSdk.registerAssistantCallback()
            SignalSdk.unregisterAssistantCallback()
        }
        // The ?. skips this when the service holds no callback.
        phone.service.callback?.onLogStateChange(true, false)
        SignalSdk.startGameDockerService()
        SignalSdk.stopGameDockerService()
        phone.call { SignalSdk.release() }

        println("assistant received: ${phone.service.received}")
        println("assistant actions: ${phone.service.actions}")
        val shadow = shadowOf(phone.app)
        // Each nextStartedService call removes the intent it returns, so the sequence drains the
        // list and ends at null; the bind shows up here too.
        generateSequence { shadow.nextStartedService }.forEach { println("started or bound: $it") }
        generateSequence { shadow.nextStoppedService }.forEach { println("stopped: $it") }
        ShadowLog.getLogs().filter { it.tag.startsWith("Signal") }.forEach { println("log ${it.tag}: ${it.msg}") }

        // Both phones share the one application, so the package the first phone installed must go
        // before the bare phone's send.
        shadowOf(phone.app.packageManager).removePackage("com.oplus.games")
        val bare = Phone(withAssistant = false)
        bare.call { SignalSdk.sendGameInfo(bare.app, "com.example.racing", "{}") }
        println("without the assistant app: received ${bare.service.received}, bound connections ${shadow.boundServiceConnections.size}")
    }
}
