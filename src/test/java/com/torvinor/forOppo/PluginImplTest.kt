/*
 * Drives PluginImpl's channel calls against the sign-in and billing SDK classes, reading answers
 * from ChannelResults and requests from the logs. Each test starts with a game activity and an
 * initialised plug-in whose answer is cleared; afterwards the static SDK switches, role data and
 * game activity are reset.
 */
package com.torvinor.forOppo

import android.app.Activity
import com.mihoyo.combo.channel.plugin.CNChannelPlatform
import com.mihoyo.combo.channel.plugin.ChannelNetRequest
import com.mihoyo.combo.channel.plugin.ComboConfig
import com.nearme.game.sdk.GameCenterSDK
import com.torvinor.openapi.ComboApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PluginImplTest {
    private val plugin = PluginImpl.getInstance()
    private val results = ChannelResults()
    private lateinit var game: Activity

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Before
    fun startGame() {
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ComboApplication.setGameActivity(game)
        // Init must come first: the sign-in SDK's getInstance is set only by init.
        plugin.channelRealInit(results)
        results.clear()
    }

    @After
    fun reset() {
        GameCenterSDK.paid = false
        GameCenterSDK.failingCall = null
        GameCenterSDK.ssoid = "local-account"
        GameCenterSDK.verifiedAge = "18"
        ChannelNetRequest.verifyCanceled = false
        ComboConfig.setRoleData(ComboConfig.RoleData())
        ComboApplication.setGameActivity(null)
    }

    @Test
    fun initStartsTheChannelSdkWithTheSecretAndTheGamesApplication() {
        // A second init answers code 0 again and hands the SDK the game activity's Application.
        plugin.channelRealInit(results)
        assertEquals(listOf(0 to "oppo init successfully"), results)
        assertTrue(logged("GameCenterSDK").contains("init with app secret placeholder-app-secret for ${game.application}"))
    }

    @Test
    fun loginIsVerifiedWithTokenSsoidAndAge() {
        // Login chains sign-in, token and ssoid, and verified age into one verify request; the age
        // string 18 arrives there as a number.
        plugin.channelLogin(results)
        assertTrue(results.single().second.startsWith("oppo verify success ComboLoginVerifyEntity(token="))
        val request = logged("ChannelNetRequest").single()
        assertTrue(request, request.contains("\"ssoid\":\"local-account\"") && request.contains("\"age\":18"))
    }

    @Test
    fun anAgeThatIsNotANumberIsLeftOut() {
        // An age that won't parse as a number is dropped, and login still answers 0.
        GameCenterSDK.verifiedAge = "adult"
        plugin.channelLogin(results)
        assertEquals(0, results.single().first)
        assertFalse(logged("ChannelNetRequest").single().contains("age"))
    }

    @Test
    fun loginFailuresGiveTheirCodes() {
        // Each named call answers onFailure with code 1001, which fails login at that step.
        for (call in listOf("doLogin", "doGetTokenAndSsoid")) {
            GameCenterSDK.failingCall = call
            plugin.channelLogin(results)
        }
        GameCenterSDK.failingCall = null
        // A null ssoid leaves its key out of the token JSON, so verify rejects the request.
        GameCenterSDK.ssoid = null
        plugin.channelLogin(results)
        // The player closing the verify step gives -102 rather than -101.
        ChannelNetRequest.verifyCanceled = true
        plugin.channelLogin(results)

        assertEquals(listOf(-101, -101, -101, -102), results.map { it.first })
        assertTrue(results[0].second.startsWith("oppo login failed! msg:doLogin failed"))
        assertTrue(results[1].second.startsWith("oppo get token and ssoid failed!"))
        assertTrue(results[2].second.startsWith("oppo verify onFailed|"))
        // Only the two SDK call failures reach the login tracker, with the SDK's code.
        assertEquals(listOf("channelErrorReport 1001 doLogin failed", "channelErrorReport 1001 doGetTokenAndSsoid failed"),
            logged("LoginFlowTracker"))
    }

    @Test
    fun payIsReportedAndAnswersByWhetherThePlayerPaid() {
        // The first pay answers -107, unpaid; its encodeOrder JSON supplies the report's
        // callbackUrl and attach.
        plugin.channelPay(600, "gems", "Gems", "60 gems", "", "order-1", "CNY", "",
            "{\"callbackUrl\":\"https://game/cb\",\"attach\":\"a1\"}", results)
        GameCenterSDK.paid = true
        // The player has paid now, so this answers 0; an encodeOrder that isn't JSON leaves both
        // fields empty.
        plugin.channelPay(600, "gems", "Gems", "60 gems", "", "order-2", "CNY", "", "not json", results)

        assertEquals(listOf(-107, 0), results.map { it.first })
        val reports = logged("ChannelNetRequest")
        // org.json escapes each slash with a backslash in the report.
        assertTrue(reports[0], reports[0].contains("\"callbackUrl\":\"https:\\/\\/game\\/cb\",\"attach\":\"a1\""))
        assertTrue(reports[1], reports[1].contains("\"callbackUrl\":\"\",\"attach\":\"\""))
        assertEquals(4, logged("PlatformTools").size)
    }

    @Test
    fun exitGameAnswersFromTheChannelsExitCallback() {
        // The SDK's onExit calls exitGame at once, so exit answers 0.
        plugin.channelExitGame(results)
        assertEquals(listOf(0 to "oppo exit successfully"), results)
        assertEquals(CNChannelPlatform.ChannelExitType.EXIT_TYPE_OPEN_DIALOG, plugin.channelExitType())
    }

    @Test
    fun gameEnterAndLevelUpReportTheRoleWithANumericLevel() {
        ComboConfig.setRoleData(ComboConfig.RoleData("r1", "Ayla", "12", "s1", "Asia"))
        plugin.channelGameEnter()
        // A level that isn't a number, such as max, is reported as 0.
        ComboConfig.setRoleData(ComboConfig.RoleData("r1", "Ayla", "max", "s1", "Asia"))
        plugin.channelLevelUp()

        assertEquals(listOf("report successfully:role r1 Ayla level 12 on s1 Asia, note 无, extras null",
            "report successfully:role r1 Ayla level 0 on s1 Asia, note 无, extras null"),
            logged("ChannelLog").filter { it.startsWith("report") })
    }
}
