/*
 * Stand-in back end (not a real game's site): the H5 game page H5GameActivity loads
 * (https://h5game.gamesdk.example/h5game/index.html, rewritten to the zk.server). A plain page that
 * calls the SDK's "ZKh5game" bridge as an H5 game would: init, SDK info and a signed query, login
 * (the authorize code is verified at /user/verify_token and handed back through onLoginRsp), pay, exit.
 */
package com.dormezo.standin;

public class H5Api {

    static final String PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
            + "<title>H5游戏</title></head><body>\n"
            + "<h3>H5游戏（stand-in）</h3>\n"
            + "<p id=\"state\">初始化中</p>\n"
            + "<p><button onclick=\"login()\">登录</button> "
            + "<button onclick=\"pay()\">充值 6 元</button> "
            + "<button onclick=\"ZKh5game.exit()\">退出游戏</button></p>\n"
            + "<p id=\"sdk\"></p>\n"
            + "<script>\n"
            + "function show(id, text) { document.getElementById(id).textContent = text; }\n"
            + "function onInit(r) { show('state', r.state == 1 ? 'SDK初始化成功，请登录' : 'SDK初始化失败'); }\n"
            + "function login() { ZKh5game.login(JSON.stringify({callback: 'onLogin'})); }\n"
            + "function onLogin(r) {\n"
            + "  if (r.state != 1) { show('state', '登录失败'); return; }\n"
            + "  var xhr = new XMLHttpRequest();\n"
            + "  xhr.open('POST', '/user/verify_token');\n"
            + "  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  xhr.onload = function () {\n"
            + "    var v = JSON.parse(xhr.responseText);\n"
            + "    if (v.ret != 1) { show('state', '登录验证失败'); return; }\n"
            + "    ZKh5game.onLoginRsp(xhr.responseText);\n"
            + "    show('state', '已登录：' + v.data.user_name);\n"
            + "  };\n"
            + "  xhr.send('token=' + encodeURIComponent(r.data.code));\n"
            + "}\n"
            + "window.zkH5gameFloatLogout = function () { show('state', '已退出登录，请重新登录'); };\n"
            + "function pay() {\n"
            + "  ZKh5game.pay(JSON.stringify({out_trade_no: 'h5-' + Date.now(), total_charge: 600,\n"
            + "    callback_url: location.origin + '/h5game/notify', product_id: 'gold_60', product_name: '60元宝',\n"
            + "    product_desc: '60元宝礼包', product_amount: 60, server_id: '1', role_id: 'r-1', role_name: '剑客',\n"
            + "    extend: '', callback: 'onPay'}));\n"
            + "}\n"
            + "function onPay(r) { show('state', r.state == 1 ? '支付成功' : '支付未完成'); }\n"
            + "var sdk = JSON.parse(ZKh5game.getSdkInfo());\n"
            + "var query = {app_id: sdk.app_id, ad_id: sdk.ad_id};\n"
            + "query.sign = ZKh5game.getSign(JSON.stringify(query));\n"
            + "show('sdk', 'app ' + sdk.app_id + ' · SDK ' + sdk.sdk_version + ' · sign ' + query.sign);\n"
            + "ZKh5game.sdkInit(JSON.stringify({callback: 'onInit'}));\n"
            + "</script></body></html>\n";

    H5Api(StandInServer server) {
        server.route("/h5game/index.html", p -> PAGE);
    }
}
