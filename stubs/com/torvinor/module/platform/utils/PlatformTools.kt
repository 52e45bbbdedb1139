// Stand-in for the SDK framework's platform report (not shipped here): the report server is not rebuilt,
// so a report is logged.
package com.torvinor.module.platform.utils

import android.util.Log

object PlatformTools {
    @JvmStatic
    fun kibanaReport(data: Map<String, Any?>) {
        Log.i("PlatformTools", "kibanaReport $data")
    }
}
