/*
 * Tests the permission flow. PermissionsUtil.requestPermissions starts GetPermissionsActivity from
 * a host activity rather than asking for the permission itself. Each test builds that screen from
 * the started intent and delivers a result through onRequestPermissionsResult. The
 * PermissionCallback outcomes are recorded as strings in a shared list. A retry made from inside
 * onFailure has to get a screen and callback of its own.
 */
package com.pridalio.android.gamebase.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.util.PermissionsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetPermissionsActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    /** Records "granted" or "failed <code>", with the suffix after the word. */
    private PermissionsUtil.PermissionCallback recording(String suffix) {
        return new PermissionsUtil.PermissionCallback() {
            @Override
            public void onSuccess() {
                results.add("granted" + suffix);
            }

            @Override
            public void onFailure(GamebaseException e) {
                // With the suffix " on retry" and code 5 this records "failed on retry 5".
                results.add("failed" + suffix + " " + e.getCode());
            }
        };
    }

    private GetPermissionsActivity openScreen() {
        // A plain Activity stands for the game that asks for the permission.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsUtil.requestPermissions(host, Collections.singletonList(Manifest.permission.CAMERA), recording(""));
        // The request is made by starting the permissions screen, so its intent is taken from the
        // host's started activities.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), started.getComponent().getClassName());
        GetPermissionsActivity screen = Robolectric.buildActivity(GetPermissionsActivity.class, started).setup().get();
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof RelativeLayout);
        // Once set up, the screen itself asks for the permission it was given, here CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        return screen;
    }

    @Test
    public void denyingOnThePermissionsScreenFailsTheRequest() {
        GetPermissionsActivity screen = openScreen();
        // The test expects a denied result to give onFailure with code 5.
        screen.onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("failed 5"), results);
    }

    @Test
    public void anInterruptedRequestFailsTheRequest() {
        GetPermissionsActivity screen = openScreen();
        // Empty permission and result arrays, as delivered when a request is cut short, are also
        // treated as a failure with the same code 5.
        screen.onRequestPermissionsResult(10, new String[0], new int[0]);
        assertEquals(Collections.singletonList("failed 5"), results);
    }

    @Test
    public void aRetryFromTheFailureCallbackGetsItsOwnResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> camera = Collections.singletonList(Manifest.permission.CAMERA);
        PermissionsUtil.requestPermissions(host, camera, new PermissionsUtil.PermissionCallback() {
            @Override
            public void onSuccess() {
                results.add("granted");
            }

            @Override
            public void onFailure(GamebaseException e) {
                results.add("failed " + e.getCode());
                // A new request made while the first one's failure is still being handled, so the
                // flow must support this.
                PermissionsUtil.requestPermissions(host, camera, recording(" on retry"));
            }
        });
        // Each request starts its own screen, so the first is denied and the second, started by
        // the retry, is granted.
        Robolectric.buildActivity(GetPermissionsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Robolectric.buildActivity(GetPermissionsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(10, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The order shows that the first callback fired once and that the grant reached only the
        // retry's callback.
        assertEquals(Arrays.asList("failed 5", "granted on retry"), results);
    }
}
