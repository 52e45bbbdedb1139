// Stand-in for the assistant app's service (com.oplus.games, another app on the phone): it keeps what it
// is sent, the callback it is given and the actions it gets.
package com.oplus.signal

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.oplus.signal.export.IAssistantCallback
import com.oplus.signal.export.ISignalInterface
import java.util.concurrent.CopyOnWriteArrayList

class SignalService : Service() {
    val received = CopyOnWriteArrayList<Pair<String?, String?>>()
    val actions = CopyOnWriteArrayList<String>()

    @Volatile
    var callback: IAssistantCallback? = null

    private val binder = object : ISignalInterface.Stub() {
        override fun getServerVersionCode() = 1

        override fun isSupport() = true

        override fun sentGameInfor(gamePkg: String?, json: String?) {
            received += gamePkg to json
        }

        override fun registerAssistantCallback(callback: IAssistantCallback?) {
            this@SignalService.callback = callback
        }

        override fun registerAssistantCallbackAction() {
            actions += "register"
        }

        override fun unregisterAssistantCallbackAction() {
            actions += "unregister"
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
