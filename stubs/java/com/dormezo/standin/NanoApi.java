/* Stand-in back end (not the real NaNo server): login verification of the authorize code the account side issued. */
package com.dormezo.standin;

import java.util.Map;

class NanoApi {

    NanoApi(StandInServer server) {
        // token = the authorize code from login; answers the user it was issued for, refuses any other
        server.route("/user/verify_token", p -> {
            Map<String, Object> user = server.authorizeCodes.get(String.valueOf(p.get("token")));
            if (user == null) return StandInServer.fail("token invalid");
            return StandInServer.ok(StandInServer.map(
                    "access_token", user.get("access_token"),
                    "user_id", user.get("user_id"),
                    "user_name", user.get("user_name"),
                    "show_vip_button", false));
        });
    }
}
