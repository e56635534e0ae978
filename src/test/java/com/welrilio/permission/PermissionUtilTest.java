/*
 * Checks the permission flow through ZKPermissionManager. A listener registered under the key
 * "common" records granted and denied callbacks, the PermissionUtil fetched under the same key
 * requests two permissions, and the result is fed back through checkPermissionAndCallBack followed
 * by afterRequest. The test grants one permission and refuses the other with the rationale flag
 * set. It expects one granted and one denied callback in request order, and a new request for the
 * refused permission only.
 */
package com.welrilio.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.zk.chameleon.channel.ZKPermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /** As the YSDK channel does: request through the zk manager, hand the result back from onRequestPermissionsResult. */
    @Test
    public void requestReachesGrantedAndDeniedAndNeverPassAsksAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        // createPermission ties the activity and listener to the key "common"; getPermissiom below
        // returns the PermissionUtil stored under that key.
        ZKPermissionManager.getSingleInstance().createPermission("common", activity, new AbsPermissionListener() {
            @Override
            public void onGrantedPermission(int requestCode, String permission) {
                events.add(requestCode + " granted " + permission);
            }

            @Override
            public void onDeniedPermission(int requestCode, String permission) {
                events.add(requestCode + " denied " + permission);
            }
        });
        PermissionUtil permission = ZKPermissionManager.getSingleInstance().getPermissiom("common");
        // Request code 2019 must come back unchanged in the Android permission request and in each
        // callback string.
        permission.requestPermissions(2019, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2019, request.requestCode);
        // Both permissions go out in one request, in the order given.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}, request.requestedPermissions);

        // the player allows the phone state and refuses the camera (may still be asked)
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The rationale flag makes the camera a refusal that the user can still be asked about
        // again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // checkPermissionAndCallBack reads the current grant state of the requested permissions,
        // and afterRequest then delivers the callbacks for code 2019.
        permission.checkPermissionAndCallBack(2019, request.requestedPermissions).afterRequest(2019);

        // The callbacks follow the order in which the permissions were requested.
        assertEquals(Arrays.asList("2019 granted " + Manifest.permission.READ_PHONE_STATE,
                "2019 denied " + Manifest.permission.CAMERA), events);
        // NEVERPASS: the refused permission is asked for again
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
