/*
 * Carries a game role's details (server, ids, level, currency, VIP, group, test flag, creation
 * time, previous level, zone) as a mutable bean filled through setters and read through getters.
 */
package com.galratro.core.common.bean;

public class RoleInfo {

    /**
     * Fields are package-private, so classes in this package can read or write them directly and
     * bypass the accessors; unset numbers read 0 and unset strings read null.
     */
    int type;

    long serverID;

    String serverName;
    /**
     * The role id is kept both as a long here and as a separate string in role_id_s, and the
     * setters do not keep the two in sync.
     */
    long roleID;
    String roleName;
    String role_id_s;

    int roleLevel;
    /**
     * Kept as a string, so any numeric format is left to whoever sets it.
     */
    String gameCoin;
    //vip等级，如果有的话
    String vipLevel;

    String groupName;

    //是否是测试服，0：不是、1：是
    int is_test_server;

    //角色创建时间
    long role_cts;

    //原角色等级
    int pre_level;
    //分区id
    String server_zone="0";

    public int getPre_level() {
        return pre_level;
    }

    public void setPre_level(int pre_level) {
        this.pre_level = pre_level;
    }

    /**
     * Returns "0" until a setter replaces it, unlike the other string fields, which start null.
     */
    public String getServer_zone() {
        return server_zone;
    }

    public void setServer_zone(String server_zone) {
        this.server_zone = server_zone;
    }

    public int getType() {return type;}

    public void setType(int type) {this.type = type;}

    public long getServerID() {
        return serverID;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRoleID() {
        return roleID;
    }

    public void setRoleID(long roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getIs_test_server() {return is_test_server;}

    public void setIs_test_server(int is_test_server) {this.is_test_server = is_test_server;}

    public long getRole_cts() {return role_cts;}

    public void setRole_cts(long role_cts) {this.role_cts = role_cts;}

    public String getGroupName() {return groupName;}

    public void setGroupName(String groupName) {this.groupName = groupName;}

    public String getVipLevel() {return vipLevel;}

    public void setVipLevel(String vipLevel) {this.vipLevel = vipLevel;}

    public String getGameCoin() {return gameCoin;}

    public void setGameCoin(String gameCoin) {this.gameCoin = gameCoin;}

    public String getRole_id_s() {
        return role_id_s;
    }

    public void setRole_id_s(String role_id_s) {
        this.role_id_s = role_id_s;
    }
}
