// Stand-in for the SDK framework's configuration (not shipped here): channel values come from
// combo_config.properties in the resources, the role from the game through setRoleData.
package com.mihoyo.combo.channel.plugin

import java.util.Properties

object ComboConfig {

    data class RoleData(
        val roleId: String = "",
        val roleName: String = "",
        val roleLevel: String = "",
        val serverId: String = "",
        val serverName: String = ""
    )

    private val channelValues by lazy {
        Properties().apply {
            ComboConfig::class.java.getResourceAsStream("/combo_config.properties")?.use { load(it) }
        }
    }

    @Volatile
    private var roleData = RoleData()

    @JvmStatic
    fun getChannelValue(key: String): String? = channelValues.getProperty(key)

    @JvmStatic
    fun getRoleData(): RoleData = roleData

    @JvmStatic
    fun setRoleData(data: RoleData) {
        roleData = data
    }
}
