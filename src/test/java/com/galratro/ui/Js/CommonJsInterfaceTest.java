/*
 * Drives the float user centre under Robolectric. setUp logs a phone user in through
 * UserCenterHost, opens the centre, takes its web view and clicks a left-bar entry. The tests then
 * call the CommonJsInterface registered on that web view as "ZKNSDK" directly, as the page script
 * would. Answers come back either as return values or as JavaScript the web view evaluates, which
 * the tests read from the Robolectric shadow. Album is a content provider registered under the
 * "media" authority so the image picker finds exactly one photo. tearDown stops the host after
 * every test.
 */
package com.galratro.ui.Js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.usercenter.UserCenterHost;
import com.galratro.core.usercenter.UserManager;
import com.galratro.ui3.Screens;
import com.welrilio.library.imgsel.ui.ISListActivity;
import com.welrilio.union.res.BaseWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

/** The float user centre's web page and its "ZKNSDK" bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommonJsInterfaceTest {

    private UserCenterHost host;
    private BaseWebView webView;

    @Before
    public void setUp() throws Exception {
        host = new UserCenterHost();
        // SdkInfo is initialised with the host's activity before login and open, so the bridge
        // reports this run's values such as the app_id checked below.
        SdkInfo.getInstance().init(host.activity);
        host.loginByPhone("13800005555");
        host.open();
        // The web view is taken as index 2 of the content layout; if that layout's child order
        // changes, the cast fails with ClassCastException.
        webView = (BaseWebView) host.<LinearLayout>view("zk_new_main_ll_user_center_content").getChildAt(2);
        // Clicking the second left-bar entry makes the centre show its web page; the first test
        // checks the URL that was loaded.
        host.<ViewGroup>view("zk_new_main_lv_user_center_left_bar").getChildAt(1).performClick();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void userCentreOpensOnTheStandInPageAndTheBridgeAnswersItsCalls() throws Exception {
        // The page is loaded at the server root with an empty hash route, "/#/".
        assertEquals(host.server.url() + "/#/", shadowOf(webView).getLastLoadedUrl());
        // Fetches the served page itself to check that it calls the three bridge methods under the
        // ZKNSDK name, so renaming either side fails here.
        String page = new String(new URL(host.server.url() + "/").openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("ZKNSDK.getSdkInfo()") && page.contains("ZKNSDK.getUserInfo('onUserCenter(%s)')") && page.contains("ZKNSDK.getSign("));
        CommonJsInterface js = (CommonJsInterface) shadowOf(webView).getJavascriptInterface("ZKNSDK");

        assertEquals("10001", new JSONObject(js.getSdkInfo()).getString("app_id"));

        // getUserInfo returns the user JSON at once, and later evaluates the given template with
        // the full data as a separate script.
        JSONObject user = new JSONObject(js.getUserInfo("onUserCenter(%s)"));
        assertEquals("手机登录:13800005555", user.getString("user_name"));
        // The callback script is evaluated asynchronously, so this polls until the shadow has
        // recorded one.
        UserCenterHost.waitFor("the user centre data", () -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The %s in the template is replaced by a JSON object, which is why the script starts with
        // "onUserCenter({".
        assertTrue(script, script.startsWith("javascript:onUserCenter({") && script.contains("\"phone\":\"13800005555\""));

        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        // The JSON passes the keys in the order user_id, app_id, access_token, but the expected
        // string lists them by key name (access_token, app_id, user_id) as key=value joined by
        // "&", with the app key appended directly.
        String sign = js.getSign("{\"user_id\":\"" + user.getString("user_id") + "\",\"app_id\":\"10001\",\"access_token\":\"" + token + "\"}");
        String signed = "access_token=" + token + "&app_id=10001&user_id=" + user.getString("user_id") + "zk_app_key_demo";
        // BigInteger drops leading zeros, so %032x pads the MD5 back to 32 hex digits before
        // comparing it with the bridge's sign.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8)))), sign);

        // WeChat bind: the page hands its callback and WeChat authorisation starts (no WeChat here);
        // the code WeChat sends back comes as WXEntryActivity broadcasts it
        js.callWechatBind("onWechatBind('%s')");
        // No WeChat client exists under Robolectric, so the call shows this toast, yet it still
        // keeps the callback template for the broadcast below.
        assertEquals("您还未安装微信客户端～", Screens.toast());
        // The broadcast with action ZK_callWechatBind and extra wechat_code is what fills the kept
        // template with the code.
        host.activity.sendBroadcast(new Intent("ZK_callWechatBind").putExtra("wechat_code", "wx-code-9"));
        // The last script is still the onUserCenter call until the receiver runs, so this waits
        // for the code to appear in it.
        UserCenterHost.waitFor("the bind callback", () -> shadowOf(webView).getLastEvaluatedJavascript().contains("wx-code-9"));
        assertEquals("javascript:onWechatBind('wx-code-9')", shadowOf(webView).getLastEvaluatedJavascript());

        // customer-service QQ opens the number the page passes
        js.turnQQ("800012345");
        // The trailing "&" checks that the number ends the uin parameter exactly, so "8000123456"
        // would not match.
        assertTrue(shadowOf(host.activity).getNextStartedActivity().getDataString().contains("uin=800012345&"));

        // a download opens in the browser the page names, and only there
        js.turnToDownLoad("com.android.browser/.BrowserActivity", "https://dl.example/game.apk");
        // The page passes the component as "package/.Class"; the started intent must name exactly
        // the full class shown here.
        assertEquals("com.android.browser.BrowserActivity", shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
        // Nothing else was started, so no fallback chooser or second browser intent follows the
        // named one.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        // sharing to an app that is not installed tells the page so
        shadowOf(host.activity.getApplication()).checkActivities(true);
        // 0 is the value the page receives when the target app cannot be opened.
        assertEquals(0, js.shareToTarget("weixin://dl/moments"));
    }

    @Test
    public void pageRefusesMixedContentAndTheBindReceiverStaysInTheAppWhileTheUserCentreIsOpen() {
        // Mixed content is never allowed, so an https page cannot pull in http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        ShadowApplication app = shadowOf(host.activity.getApplication());
        // Picks the bind receiver out of all registered receivers; get() throws
        // NoSuchElementException if it was never registered.
        ShadowApplication.Wrapper bind = app.getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof CommonJsInterface.WechatRegister).findFirst().get();
        // Only the not-exported bit is masked out, because other registration flags may be set as
        // well.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, bind.flags & Context.RECEIVER_NOT_EXPORTED);
        host.detail.dismiss();
        // Dismissal finishes asynchronously, so the test waits until the detail dialog has dropped
        // its view before checking receivers.
        UserCenterHost.waitFor("the user centre closing", () -> host.detail.getView() == null);
        // Closing the centre unregisters the bind receiver, so nothing handles the bind action any
        // more.
        assertFalse(app.hasReceiverForIntent(new Intent("ZK_callWechatBind")));
    }

    @Test
    public void imagePickedForUploadReachesThePageCallback() throws Exception {
        File photo = new File(host.activity.getCacheDir(), "IMG_0001.jpg");
        // The file holds three arbitrary bytes; only its path and name reach the picker.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The static field is set before registration because Robolectric creates the provider
        // instance itself.
        Album.photo = photo;
        // Registers Album under "media", the MediaStore authority, so the picker's image queries
        // reach it.
        Robolectric.setupContentProvider(Album.class, "media");
        // The picker needs READ_MEDIA_IMAGES before it queries the album.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The file-chooser callback is picked::set, so whatever Uri array the page would receive
        // lands in picked; the params argument is null.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, picked::set, null);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        // The chooser started the image list activity; the test builds it from the very intent
        // that was started.
        ISListActivity list = Robolectric.buildActivity(ISListActivity.class, intent).setup().get();
        // The photo grid is the second child of the first child of the content root.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Album returns a single row, so the grid holds one cell.
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // Tapping the photo hands the page a file Uri of its path and finishes the list.
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, picked.get());
        assertTrue(list.isFinishing());
    }

    /** The photo album (MediaStore) with one picture. */
    public static class Album extends ContentProvider {
        /**
         * Must be set before any query, since query dereferences it.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Projection, selection and sort order are ignored apart from naming the columns, so every
         * query returns the same single photo.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The row below is filled in a fixed order of path, name and modification time, so it
            // lines up only with a three-column projection in that order; MatrixCursor rejects a
            // row whose length differs.
            MatrixCursor cursor = new MatrixCursor(projection);
            // lastModified is in milliseconds and the column is taken in seconds, e.g. 5123 ms
            // becomes 5.
            cursor.addRow(new Object[]{photo.getAbsolutePath(), photo.getName(), photo.lastModified() / 1000});
            return cursor;
        }

        /**
         * Only query is needed by the picker; the remaining operations return null or 0 and change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
