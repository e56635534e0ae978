/* Stand-in back end (not the real SDK server): app init, user agreement and role reports. */
package com.dormezo.standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class CoreApi {

    /** Role reports received: role_login and role_lvlup parameters, in order. */
    static final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();

    CoreApi(StandInServer server) {
        server.route("/pilot/appinit/update", p -> StandInServer.ok(StandInServer.map("type", 0, "tips", "", "url", "",
                "kf", StandInServer.map("qq", List.of("800800800"), "tel", List.of("400-800-8000"), "time_range", "9:00-21:00", "wechat", "zk_kefu"))));
        server.route("/pilot/appinit/user_agreement", p -> StandInServer.ok(StandInServer.map("type", 1)));
        server.route("/game/v1.0/role_login", p -> {
            roles.add(p);
            return StandInServer.ok(null);
        });
        server.route("/game/v1.0/role_lvlup", p -> {
            roles.add(p);
            return StandInServer.ok(null);
        });
    }
}
