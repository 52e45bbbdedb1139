/*
 * Connects the app to a bound service in the com.oplus.games package and sends game info and
 * callback registration over the ISignalInterface binder. Public suspend calls first store the
 * context and set up logging once, then go through checkConnection. checkConnection runs the
 * binder call at once when already bound; otherwise it binds and suspends for up to five seconds
 * until the ServiceConnection resumes the coroutines waiting in conList. Whether the service
 * supports this is asked once and cached in isSupport, and a false answer makes every later call
 * return without binding. release unregisters while still bound and then unbinds; two further
 * calls start and stop a second service in the same package without binding.
 */
package com.oplus.signal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import com.oplus.log.SignalLog
import com.oplus.log.SignalTree
import com.oplus.signal.export.IAssistantCallback
import com.oplus.signal.export.ISignalInterface
import com.oplus.signal.util.runCatch
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object SignalSdk {
    const val TAG = "SignalSdk"
    private const val IPC_TIME_OUT = 5 * 1000L //超时检测时长 5秒
    private const val serviceComponent = "com.oplus.signal.SignalService"
    private const val action = "android.intent.action.SignalSdk"
    private const val targetPkg = "com.oplus.games"

    private const val KEY_PKG = "package_name"

    @Volatile
    private var hasInit = false

    @Volatile
    internal var isBind = false

    // True from a bindService that returned true until unbindService, even while the connection is
    // pending or its setup failed.
    @Volatile
    private var hasBinding = false

    /**
     * Binder proxy set on connection and cleared on disconnect; calls made with ?. are skipped
     * while it is null.
     */
    internal var iService: ISignalInterface? = null

    private const val VALUE_CLIENT_VERSION = 1
    private const val KEY_CLIENT_VERSION = "aidl_version"

    /**
     * Coroutines suspended in checkConnection waiting for a bind. Each active one is resumed by
     * onServiceConnected. Entries cancelled by the timeout stay here until the next connection
     * clears the list.
     */
    internal val conList = CopyOnWriteArrayList<CancellableContinuation<Unit?>>()

    /**
     * Null means not yet known. Once non-null it is never asked again, and false makes
     * checkConnection return null without binding.
     */
    private var isSupport: Boolean? = null

    private var serverVersionCode = 0


    internal val con = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // isBind becomes true only if the proxy, version query and callback registration all
            // succeed; an exception stops the block before that.
            val result: Result<Unit> = runCatching {
                iService = ISignalInterface.Stub.asInterface(service)
                serverVersionCode = iService?.serverVersionCode ?: 1
                iService?.registerAssistantCallback(assCallback)
                isBind = true
            }

            SignalLog.i(TAG, "onServiceConnected $result, serverVersionCode: $serverVersionCode")

            for (c in conList) {
                if (c.isActive) {
                    //唤醒等待绑定结果的协程，连接处理失败时传回 null
                    c.resumeWith(if (result.isSuccess) result else Result.success(null))

                }
            }
            // Cleared after the loop so each waiter is resumed at most once; a later bind adds
            // fresh entries.
            conList.clear()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            SignalLog.i(TAG, "onServiceDisconnected")
            // hasBinding stays true so unbindService still releases the binding after the remote
            // side drops.
            isBind = false
            iService = null
        }
    }

    internal val assCallback = object : IAssistantCallback.Stub() {
        override fun onLogStateChange(isQELogOn: Boolean, isQELogOnMTK: Boolean) {
            Log.i(
                TAG, "onLogStateChange isQELogOn: $isQELogOn, isQELogOnMTK: $isQELogOnMTK"
            )

            // Passes the remote log switches on to the local log tree.
            SignalTree.refreshLog(isQELogOn, isQELogOnMTK)
        }
    }

    private fun init(context: Context) {
        if (!hasInit) {
            SignalEnvironment.appContext = context
            val pkgName = context.packageName

            SignalLog.initLog(pkgName)
            hasInit = true
        }
    }

    fun bindGameService() {
        Log.d(TAG, "bindGameService isBind: $isBind")
        // Only a fully set-up connection stops a new bind. A pending or failed binding leaves
        // isBind false, so each waiting checkConnection calls bindService again.
        if (isBind) {
            return
        }

        val intent = Intent().apply {
            component = ComponentName(targetPkg, serviceComponent)
            this.action = SignalSdk.action

            val bundle = Bundle()
            val pkg = SignalEnvironment.appContext?.packageName ?: ""
            bundle.putString(KEY_PKG, pkg)
            bundle.putInt(KEY_CLIENT_VERSION, VALUE_CLIENT_VERSION)

            putExtras(bundle)
        }

        // With no appContext the call yields null, so hasBinding stays false; an exception from
        // bindService is caught and only logged.
        val result = runCatching {
            SignalEnvironment.appContext?.bindService(
                intent, con, Context.BIND_AUTO_CREATE
            )
        }
        if (result.getOrNull() == true) hasBinding = true

        SignalLog.i(TAG, "bindGameService result: $result")

    }

    fun unbindService() {
        SignalLog.i(TAG, "unbindService isBind: $isBind")
        // Guarded by hasBinding rather than isBind, so a binding that is still pending or whose
        // setup failed is released too.
        if (hasBinding) {
            runCatch(TAG, "unbindService") {
                SignalEnvironment.appContext?.unbindService(con)
                isBind = false
                hasBinding = false
            }
        }
    }

    private suspend fun <T> checkConnection(doOnBind: () -> T?): T? {
        SignalLog.i(TAG, "constructConnection isBind: $isBind")

        if (isSupport == false) {
            SignalLog.w(TAG, "checkConnection isSupport is false!")
            return null
        }

        if (isBind) {
            return tryDoOnBind(doOnBind)
        }

        // Example: if onServiceConnected runs after 2 s, the block returns Unit. If it never runs,
        // the timeout cancels the continuation after 5000 ms and result is null.
        val result = withTimeoutOrNull(IPC_TIME_OUT) {
            suspendCancellableCoroutine<Unit?> {
                // The continuation is added before binding, so a connection that arrives quickly
                // still finds it.
                conList.add(it)
                bindGameService()
            }
        }

        SignalLog.i(TAG, "constructConnection result: $result, isBind: $isBind")

        // A null result with isBind true means the connection finished just as the wait ended, so
        // the call still goes ahead. A failed setup resumes with null and leaves isBind false,
        // which ends here.
        if (result == null && !isBind) {
            SignalLog.e(TAG, "bind game signal service timeout!")
            return null
        }

        return tryDoOnBind(doOnBind)
    }

    private fun <T> tryDoOnBind(
        doOnBind: () -> T?
    ): T? {
        // Exceptions from the block become null, so a failing remote call never reaches the
        // caller.
        return try {
            doOnBind()
        } catch (e: Exception) {
            SignalLog.e(TAG, "constructConnection tryDoOnBind error.", e)
            null
        }
    }

    suspend fun sendGameInfo(context: Context, gamePkg: String, json: String) {
        SignalLog.i(TAG, "sendGameInfo $gamePkg, json: $json")

        init(context)
        // Its return value is ignored here. A false answer is stored in isSupport and stops
        // checkConnection below.
        initSupport()

        checkConnection {
            runCatch(TAG, "sendGameInfo") {
                iService?.sentGameInfor(gamePkg, json)
            }
        }
    }

    suspend fun release() {
        SignalLog.i(TAG, "release isBind: $isBind")

        // Without this guard, the unregister call below would go through checkConnection and start
        // a new binding just to release it. A binding that is pending or failed to set up is still
        // released.
        if (!isBind) return unbindService()

        // Unregister first, because it needs the live connection that unbindService ends.
        unregisterAssistantCallback()
        unbindService()

    }

    suspend fun registerAssistantCallback() {
        checkConnection {
            runCatch(TAG, "registerAssistantCallback") {
                iService?.registerAssistantCallbackAction()
            }
        }
    }

    suspend fun unregisterAssistantCallback() {
        checkConnection {
            runCatch(TAG, "unregisterAssistantCallback") {
                iService?.unregisterAssistantCallbackAction()
            }
        }
    }
    fun startGameDockerService() {
        Log.d(TAG, "startGameDockerService")

        // Explicit component in the target package; the extras carry this app's package name and a
        // state of 1.
        val intent = Intent().apply {
            component = ComponentName(targetPkg,"com.oplus.games.gamedock.GameDockService")
            this.action = "oplus.intent.action.GameDockService"

            val bundle = Bundle()
            val pkg = SignalEnvironment.appContext?.packageName ?: ""
            bundle.putString(KEY_PKG, pkg)
            bundle.putInt("state", 1)

            putExtras(bundle)
        }

        val result = runCatching {
            SignalEnvironment.appContext?.startService(intent)
        }

        SignalLog.i(TAG, "bindGameService result: $result")

    }
    fun stopGameDockerService() {
        Log.d(TAG, "stopGameDockerService")

        // Builds the same intent as startGameDockerService, state 1 included, and asks the system
        // to stop that service.
        val intent = Intent().apply {
            component = ComponentName(targetPkg,"com.oplus.games.gamedock.GameDockService")
            this.action = "oplus.intent.action.GameDockService"

            val bundle = Bundle()
            val pkg = SignalEnvironment.appContext?.packageName ?: ""
            bundle.putString(KEY_PKG, pkg)
            bundle.putInt("state", 1)

            putExtras(bundle)
        }

        val result = runCatching {
            SignalEnvironment.appContext?.stopService(intent)
        }

        SignalLog.i(TAG, "bindGameService result: $result")

    }

    private fun isInstallAssApk(context: Context?): Boolean {
        // A null context or any lookup exception, such as the package not being installed, counts
        // as not installed.
        return try {
            val info = context?.packageManager?.getPackageInfo(targetPkg, 0)
            info != null
        } catch (e: Exception) {
            SignalLog.e(TAG, "isInstallAccApk Exception:$e")
            false
        }
    }

    private suspend fun initSupport(): Boolean {
        isSupport?.let { return it }

        val installAss = isInstallAssApk(SignalEnvironment.appContext)
        // isSupport is still null while this runs, so checkConnection binds instead of refusing.
        val result = if (installAss) {
            checkConnection {
                runCatch(TAG, "isSupport") {
                    iService?.isSupport
                }
            }
        } else {
            false
        }
        // A null result from a timeout, a failed setup or an exception in the block leaves
        // isSupport unknown, so the next call asks again.
        isSupport = result

        SignalLog.i(TAG, "isSupport $isSupport, installAssApk: $installAss")

        // Unknown is reported as supported; only an explicit false disables the SDK.
        return isSupport ?: true
    }
}
