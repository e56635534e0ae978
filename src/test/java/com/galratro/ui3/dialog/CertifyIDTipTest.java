/*
 * Drives the real-name certification dialog end to end under Robolectric against the StandInServer
 * from Screens.startServer. A user is signed in, and CertifyIDTip is built and shown as InvokeUi
 * shows it. Name and ID are typed and submitted. The test then checks the certify request, the
 * JSON handed to the game through UnionSDK.sCertifyResultCallback, the toast, and that the dialog
 * closed. tearDown clears that static callback before stopping the server, so no later test sees
 * it.
 */
package com.galratro.ui3.dialog;

import static com.galratro.ui3.Screens.await;
import static com.galratro.ui3.Screens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dormezo.standin.StandInServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.ui3.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CertifyIDTipTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        // The callback is a static field on UnionSDK, so it outlives the test unless it is reset
        // here.
        UnionSDK.sCertifyResultCallback = null;
        Screens.stopServer(server);
    }

    @Test
    public void submitsNameAndIdThenReportsToTheGameAndCloses() throws Exception {
        UnionUserInfo user = Screens.signIn(server, "certify01", "pass123456");
        AtomicReference<Object> certified = new AtomicReference<>();
        AtomicReference<Object> dismissed = new AtomicReference<>();
        UnionSDK.sCertifyResultCallback = callback(certified);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as InvokeUi.invokeCertifyUI(ctx, token, uid, "无", "", resultCall)
        CertifyIDTip dialog = new CertifyIDTip();
        dialog.setContext(activity);
        dialog.setBaseInfo(user.getAccess_token(), "无", "");
        dialog.setDismissCallback(callback(dismissed));
        dialog.show(activity.getFragmentManager(), "certify_id_tip");
        // Running the queued main-looper tasks lets the dialog finish creating its views, so
        // rootView is filled before the lookups below.
        ShadowLooper.idleMainLooper();

        assertEquals("姓名：无", ((TextView) view(dialog.rootView, "zk_res2_tv_certify_name")).getText().toString());
        ((EditText) view(dialog.rootView, "zk_new_main_edt_certify_name")).setText("张三");
        ((EditText) view(dialog.rootView, "zk_new_main_edt_certify_id")).setText("110101199003071233");
        view(dialog.rootView, "zk_res2_btn_certify_sure").performClick();
        // The submit triggers a request. await polls until the dismiss callback has stored
        // something, so the server has answered and the dialog has acted on that answer by the
        // time the assertions run.
        await("the dismiss callback", () -> dismissed.get() != null);

        Map<String, String> sent = server.last("/user/v1.0/certify");
        assertEquals(user.getAccess_token(), sent.get("access_token"));
        assertEquals("张三", sent.get("name"));
        assertEquals("110101199003071233", sent.get("idcard"));
        // If the certify callback got onFailure, it holds an AssertionError instead of a
        // JSONObject, and this cast fails the test.
        JSONObject reported = (JSONObject) certified.get();
        assertEquals("张三", reported.getString("name"));
        assertEquals("110101199003071233", reported.getString("idcard"));
        assertEquals("实名成功～", Screens.toast());
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    /**
     * Builds a callback that records its outcome in into. A success stores the value, turning null
     * into an empty string so a non-null wait still ends. A failure stores an AssertionError
     * carrying the message.
     */
    private static UnionCallBack<Object> callback(AtomicReference<Object> into) {
        return new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                into.set(o == null ? "" : o);
            }

            @Override
            public void onFailure(String msg) {
                into.set(new AssertionError(msg));
            }
        };
    }
}
