/*
 * Gathers every answer the plug-in gives, whatever the callback kind, into one ordered list of
 * (code, message) pairs for tests to compare.
 */
package com.torvinor.forOppo

import com.mihoyo.combo.channel.plugin.CNChannelPlatform
import com.mihoyo.combo.channel.plugin.ChannelNetRequest

/** The SDK framework's side of the plug-in's callbacks: keeps each (code, message) it is given. */
class ChannelResults : ArrayList<Pair<Int, String>>(), CNChannelPlatform.InitCallBack,
    CNChannelPlatform.ILoginCallBack, CNChannelPlatform.IPayCallBack, CNChannelPlatform.IExitGameCallBack {
    override fun callInitResult(code: Int, message: String) { add(code to message) }
    /**
     * A login success has no code, so it is kept as 0 with the message and the entity's text.
     */
    override fun onSuccess(message: String, data: ChannelNetRequest.ComboLoginVerifyEntity) { add(0 to "$message $data") }
    override fun onFailed(code: Int, message: String) { add(code to message) }
    override fun callPayResult(code: Int, message: String) { add(code to message) }
    override fun callExitResult(code: Int, message: String) { add(code to message) }
}
