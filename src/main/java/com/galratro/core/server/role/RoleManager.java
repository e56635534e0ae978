/*
 * Assembles and sends two role reports, one for role creation or login and one for level-up. Each
 * starts from the public server parameters and adds the access token, the game id and the role's
 * fields, with the role model embedded. The map then goes through putClientInfoAndSign before
 * RoleHttpHelper sends it and reports to the callback. The level-up report also sends pre_level,
 * which it reads from a static field on RoleHttpHelper.
 */
package com.galratro.core.server.role;

import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.httpServer.RoleHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;

import java.util.Map;

/**
 * 创角 /登陆 上报
 */
public class RoleManager {

    /**
     * 创角 /登陆 上报
     */
    public void reportRoleLoginInfo(String access_token, int ogame_id, final RoleInfo roleInfo, final UnionCallBack<Boolean> unionCallBack) {
        // roleInfo must be non-null, because its getters are called straight away while the map is
        // being filled.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", access_token);
        params.put("ogame_id", ogame_id);
        // A numeric role id of 0 counts as absent, and the string id is sent instead, so exactly
        // one of role_id and role_id_s is present. Example: getRoleID() 0 and getRole_id_s() "a9"
        // put only role_id_s with "a9".
        if (roleInfo.getRoleID() != 0) {
            params.put("role_id", roleInfo.getRoleID());
        } else {
            params.put("role_id_s", roleInfo.getRole_id_s());
        }

        params.put("role_name", roleInfo.getRoleName());  //角色名称
        params.put("server_id", roleInfo.getServerID());  // 所在服务器id
        params.put("server_zone", roleInfo.getServer_zone());  // 大区id
        params.put("server_name", roleInfo.getServerName());  // 所在服务器名称
        params.put("role_level",  roleInfo.getRoleLevel()); // 角色等级
        params.put("role_cts", roleInfo.getRole_cts());  // 角色创建时间
        params.put("is_test_server", roleInfo.getIs_test_server());  // 是否为测试区 0 不是 1：是 2：其他
        params.put("role_info", ServiceInfo.getRoleModel(roleInfo));


        // Client info and the signature are added last, so they are applied over the complete
        // field set.
        Map<String, Object> updateParam = ServiceInfo.putClientInfoAndSign(params);

        RoleHttpHelper.getInstance().reportRoleLogin(updateParam, unionCallBack);
    }

    /**
     * level up
     */
    public void reportRoleLevelUp(String access_token, int ogame_id, final RoleInfo roleInfo, final UnionCallBack<Boolean> unionCallBack) {


        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", access_token);
        params.put("ogame_id", ogame_id);  // 游戏id
        // Uses the same either-or rule for the role id as the login report.
        if (roleInfo.getRoleID() != 0) {
            params.put("role_id", roleInfo.getRoleID());
        } else {
            params.put("role_id_s", roleInfo.getRole_id_s());
        }
        params.put("role_name", roleInfo.getRoleName()); // 角色名称
        params.put("server_id", roleInfo.getServerID()); // 所在服务器id
        params.put("server_zone", roleInfo.getServer_zone()); // 大区id
        params.put("server_name", roleInfo.getServerName()); // 所在服务器名称
        params.put("role_level", roleInfo.getRoleLevel()); // 角色等级
        // pre_level comes from shared static state on RoleHttpHelper rather than from roleInfo, so
        // the value sent is whatever that class last stored.
        params.put("pre_level", RoleHttpHelper.pre_level); // 升级前等级
        params.put("role_cts", roleInfo.getRole_cts()); // 角色创建时间
        params.put("is_test_server", roleInfo.getIs_test_server());
        params.put("role_info", ServiceInfo.getRoleModel(roleInfo));

        // The level-up map is signed the same way as the login map, after every field including
        // pre_level has been added.
        Map<String, Object> updateParam = ServiceInfo.putClientInfoAndSign(params);
        RoleHttpHelper.getInstance().reportRoleLevelUP(updateParam, unionCallBack);


    }

}
