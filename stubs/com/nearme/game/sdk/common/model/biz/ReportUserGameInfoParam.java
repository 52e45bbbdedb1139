// Stand-in for the game-center SDK's role report (sign-in and billing SDK, not shipped here).
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

public class ReportUserGameInfoParam {
    private final String roleId;
    private final String roleName;
    private final int level;
    private final String serverId;
    private final String serverName;
    private final String note;
    private final Map<String, Object> extras;

    public ReportUserGameInfoParam(String roleId, String roleName, int level, String serverId, String serverName,
                                   String note, Map<String, Object> extras) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.serverId = serverId;
        this.serverName = serverName;
        this.note = note;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "role " + roleId + " " + roleName + " level " + level + " on " + serverId + " " + serverName
                + ", note " + note + ", extras " + extras;
    }
}
