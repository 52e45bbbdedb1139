// Stand-in for the SDK framework's channel plug-in base (the framework that loads the plug-in, not shipped here).
package com.mihoyo.combo.channel.plugin

abstract class CNChannelPlatform {

    fun interface InitCallBack {
        fun callInitResult(code: Int, message: String)
    }

    interface ILoginCallBack {
        fun onSuccess(message: String, data: ChannelNetRequest.ComboLoginVerifyEntity)

        fun onFailed(code: Int, message: String)
    }

    fun interface IExitGameCallBack {
        fun callExitResult(code: Int, message: String)
    }

    fun interface IPayCallBack {
        fun callPayResult(code: Int, message: String)
    }

    enum class ChannelExitType { EXIT_TYPE_OPEN_DIALOG }

    abstract fun channelRealInit(callBack: InitCallBack)

    abstract fun channelLogin(callBack: ILoginCallBack)

    abstract fun channelExitGame(callBack: IExitGameCallBack)

    abstract fun channelPay(
        amount: Int?, gameProductId: String?, productName: String?, productDesc: String?, expend: String?,
        orderId: String?, currency: String?, foreignSerial: String?, encodeOrder: String?, callBack: IPayCallBack
    )

    abstract fun channelGameEnter()

    abstract fun channelLevelUp()

    abstract fun channelExitType(): ChannelExitType
}
