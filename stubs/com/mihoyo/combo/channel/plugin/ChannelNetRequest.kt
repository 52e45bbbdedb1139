// Stand-in for the SDK framework's requests to the game's servers (not shipped here). Reports are only
// logged. The login-verify server is not rebuilt: it accepts a request that holds a token and an ssoid.
package com.mihoyo.combo.channel.plugin

import android.util.Log
import org.json.JSONObject

object ChannelNetRequest {
    private const val TAG = "ChannelNetRequest"

    /** Set by a test only: the player closes the verify step. */
    @JvmField
    var verifyCanceled = false

    interface ComboVerifyCallBack {
        fun onSuccess(data: ComboLoginVerifyEntity)

        fun onFailed(code: Int, message: String)

        fun onCanceled()
    }

    data class ComboLoginVerifyEntity(val token: String, val ssoid: String)

    @JvmStatic
    fun kibanaDataReport(data: Map<String, Any?>) {
        Log.i(TAG, "kibanaDataReport $data")
    }

    @JvmStatic
    fun comboLoginVerify(request: JSONObject, callBack: ComboVerifyCallBack) {
        Log.i(TAG, "comboLoginVerify $request")
        when {
            verifyCanceled -> callBack.onCanceled()
            request.has("token") && request.has("ssoid") ->
                callBack.onSuccess(ComboLoginVerifyEntity(request.getString("token"), request.getString("ssoid")))
            else -> callBack.onFailed(400, "token or ssoid missing")
        }
    }
}
