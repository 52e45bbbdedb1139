package com.oplus.signal.util

import com.oplus.log.SignalLog

/**
 * 用runCatching替换try-catch，捕获异常报错信息打印的一致性封装
 * @param tag 当前日志打印的tag
 * @param funcName 当前逻辑操作函数名
 * @param block 需要捕获异常的代码块,支持返回结果
 */
inline fun <T> runCatch(
    tag: String,
    funcName: String,
    block: () -> T
): T? {
    val result = runCatching {
        block()
    }
    if (result.isFailure) {
        SignalLog.e(tag, "execute func $funcName error!", result.exceptionOrNull())
    }
    // Null on any failure, which is indistinguishable from a block that returns null.
    return result.getOrNull()
}
