/*
 * Checks the SDK's helpers with Signal logging on: ResponseWrap's parcel round trip, the IO scope
 * outliving a failed job, runCatch's value or null, and SignalTree's process marker. Both log
 * switches go off after each test.
 */
package com.oplus.signal

import android.os.Parcel
import com.oplus.log.SignalLog
import com.oplus.log.SignalTree
import com.oplus.signal.export.ResponseWrap
import com.oplus.signal.util.CoroutineUtils
import com.oplus.signal.util.runCatch
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SignalUtilTest {
    @Before
    fun logOn() {
        // initLog plants only once per process, so repeating it for each test is harmless.
        SignalLog.initLog("com.game")
        SignalTree.refreshLog(true, false)
    }

    @After
    fun logOff() = SignalTree.refreshLog(false, false)

    private fun logged(tag: String) = ShadowLog.getLogsForTag("Signal->$tag").map { it.msg }

    @Test
    fun responseWrapSurvivesAParcel() {
        val parcel = Parcel.obtain()
        ResponseWrap(7).writeToParcel(parcel, 0)
        // Rewinds to the start; otherwise createFromParcel reads past the written code.
        parcel.setDataPosition(0)
        assertEquals(7, ResponseWrap.CREATOR.createFromParcel(parcel).code)
    }

    @Test
    fun coroutineUtilsRunsOffTheMainThreadAndOutlivesAFailure() {
        assertTrue(CoroutineUtils.isOnMainThread())
        // The job's failure is logged under CoroutineUtils and leaves the IO scope active, as the
        // checks below show.
        runBlocking { CoroutineUtils.runInCoroutineScopeJob { throw IllegalStateException("boom") }.join() }
        val onMain = CompletableDeferred<Boolean>()
        CoroutineUtils.runInCoroutineScope { onMain.complete(CoroutineUtils.isOnMainThread()) }

        // withTimeout keeps a block that never runs from hanging the test.
        assertFalse(runBlocking { withTimeout(5000) { onMain.await() } })
        assertTrue(CoroutineUtils.getIoScope().isActive)
        assertTrue(logged("CoroutineUtils").any { it.startsWith("[m] boom") })
    }

    @Test
    fun runCatchGivesTheValueOrNullWithTheFailureLogged() {
        assertEquals(3, runCatch("Calc", "sum") { 1 + 2 })
        assertNull(runCatch<Int>("Calc", "divide") { throw ArithmeticException("by zero") })
        assertTrue(logged("Calc").any { it.startsWith("[m] execute func divide error!") })
        // A failure gives null and two lines: the function name, then the exception's message
        // after a colon.
        assertTrue(logged("Calc").contains("[m] error - null:by zero"))
    }

    @Test
    fun signalTreeMarksTheProcessAndLogsAnUntaggedLineUnderSignal() {
        // A name ending in :feature.oiface marks lines [f], one ending in :oiface marks them [o],
        // and one with no suffix marks them [m]; untagged lines go under the bare Signal tag.
        for (name in listOf("com.game:feature.oiface", "com.game:oiface", "com.game")) {
            SignalTree(name).i("hello")
        }
        val lines = ShadowLog.getLogsForTag("Signal").map { it.msg }.filter { it.endsWith("hello") }
        assertEquals(listOf("[f] hello", "[o] hello", "[m] hello"), lines)
    }
}
