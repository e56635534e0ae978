/*
 * Stand-in back end (not the real user-centre site): the float user centre's web page at "/", the
 * address FloatViewDetail falls back to (http://172.16.1.54:8080/#/, rewritten to the zk.server).
 * A plain page that calls the SDK's "ZKNSDK" bridge: SDK and user info, the user-centre state the
 * bridge evaluates back, a signed query, the account actions, customer service and an image upload.
 */
package com.dormezo.standin;

public class UserCenterApi {

    static final String PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<title>用户中心</title></head><body>\n"
            + "<h3 id=\"name\">用户中心</h3>\n"
            + "<p id=\"state\"></p>\n"
            + "<p><button onclick=\"ZKNSDK.callPhoneBind()\">绑定手机</button> "
            + "<button onclick=\"ZKNSDK.callCertifyTip()\">实名认证</button> "
            + "<button onclick=\"ZKNSDK.switchAccount()\">切换账号</button> "
            + "<button onclick=\"ZKNSDK.hideSelf()\">关闭</button></p>\n"
            + "<p>客服：<span id=\"kf\"></span></p>\n"
            + "<p>问题截图：<input type=\"file\" accept=\"image/*\" onchange=\"picked(this)\"> <span id=\"pic\"></span></p>\n"
            + "<p id=\"sdk\"></p>\n"
            + "<script>\n"
            + "function show(id, text) { document.getElementById(id).textContent = text; }\n"
            + "function onUserCenter(data) {\n"
            + "  show('state', (data.is_bind_phone ? '已绑定手机 ' + data.phone : '未绑定手机') + '，' + (data.is_bind_identity ? '已实名认证' : '未实名认证'));\n"
            + "}\n"
            + "function picked(input) { if (input.files.length) show('pic', input.files[0].name); }\n"
            + "var sdk = JSON.parse(ZKNSDK.getSdkInfo());\n"
            + "var user = JSON.parse(ZKNSDK.getUserInfo('onUserCenter(%s)'));\n"
            + "var query = {app_id: sdk.app_id, user_id: user.user_id, access_token: user.access_token};\n"
            + "query.sign = ZKNSDK.getSign(JSON.stringify(query));\n"
            + "show('name', user.user_name);\n"
            + "show('kf', [sdk.qq_list, sdk.tel_list, sdk.time_range].filter(Boolean).join(' '));\n"
            + "show('sdk', 'app ' + sdk.app_id + ' · SDK ' + sdk.sdk_version + ' · sign ' + query.sign);\n"
            + "</script></body></html>\n";

    UserCenterApi(StandInServer server) {
        server.route("/", p -> PAGE);
    }
}
