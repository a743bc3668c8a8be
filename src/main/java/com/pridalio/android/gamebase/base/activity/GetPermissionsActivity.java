/*
 * Runs one runtime-permission request on behalf of PermissionsUtil and reports how it ended.
 * onCreate reads the "permissions" string list from the launching intent and asks the system for
 * it under request code 10. onRequestPermissionsResult turns the grant array into a SUCCESS or
 * FAIL report. Reports go through finishWithResult, which sets resultDelivered before finishing,
 * so onDestroy reports DESTROY only when the activity goes away with no result sent.
 */
package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.PermissionsUtil;

public class GetPermissionsActivity extends Activity {

    /**
     * Stops a second report: finishWithResult sets it, and onDestroy reads it so that a destroy
     * after a delivered result stays silent.
     */
    private boolean resultDelivered = false;

    /**
     * The result is handed to PermissionsUtil and the flag is set before finish(), so the later
     * onDestroy sees the flag and skips its DESTROY report.
     */
    private void finishWithResult(PermissionsUtil.RequestResultType requestResultType, @Nullable Exception error) {
        Logger.d("GetPermissionsActivity", "requestFinish(" + requestResultType.toString() + ")");

        PermissionsUtil.onRequestPermissionResult(requestResultType, error);

        // Set flag about result has been delivered.
        resultDelivered = true;

        finish();
    }

    // ============
    // Activity Lifecycle
    // ============

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("GetPermissionsActivity", "GetPermissionsActivity.onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_permissions);

        try {
            // Get target permissions and request permission

            Intent targetIntent = getIntent();
            // With no "permissions" extra, getStringArrayListExtra gives null and toArray throws;
            // the catch below reports that as FAIL.
            String[] targetPermissions = targetIntent.getStringArrayListExtra("permissions").toArray(new String[]{});

            // send permission setting popup
            requestPermissions(targetPermissions, 10);
        } catch (Exception e) {
            Logger.w("GetPermissionsActivity", "Exception : " + e.getMessage());

            finishWithResult(PermissionsUtil.RequestResultType.FAIL, e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers an activity destroyed before any result was delivered, for example before
        // onRequestPermissionsResult ran.
        if (!resultDelivered) {
            PermissionsUtil.onRequestPermissionResult(
                    PermissionsUtil.RequestResultType.DESTROY, new Exception("GetPermissionsActivity has been destroyed!"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Log result -------------------------------------
        StringBuilder log = new StringBuilder();
        log.append("onRequestPermissionsResult(").append(requestCode);

        // Builds text such as "onRequestPermissionsResult(10, (a, b), (0, -1))"; isFirst puts ", "
        // only between entries.
        if (permissions != null && permissions.length > 0) {
            log.append(", (");
            boolean isFirst = true;
            for (String perm : permissions) {
                if (!isFirst) log.append(", ");
                log.append(perm);
                isFirst = false;
            }
            log.append(")");
        }

        if (grantResults != null && grantResults.length > 0) {
            log.append(", (");
            boolean isFirst = true;
            for (int result : grantResults) {
                if (!isFirst) log.append(", ");
                log.append(result);
                isFirst = false;
            }
            log.append(")");
        }

        log.append(")");

        Logger.d("GetPermissionsActivity", log.toString());
        // -------------------------------------

        if (requestCode == 10) {
            // An empty grant array for request code 10 means the request was interrupted, and it
            // is reported as FAIL.
            if (grantResults.length == 0) {
                finishWithResult(PermissionsUtil.RequestResultType.FAIL, new Exception("Permission request interrupted!"));
                return;
            }

            // The first entry that is not granted decides the result. With grants {0, -1} the loop
            // stops at -1 (PERMISSION_DENIED) and reports "Permission DENIED!"; any other non-zero
            // value keeps its number in the message.
            for (int permissionNum : grantResults) {
                if (permissionNum != PackageManager.PERMISSION_GRANTED) {
                    Logger.d("GetPermissionsActivity", "permissionNum : " + permissionNum);

                    String message = "Permission not granted : " + permissionNum;
                    if (permissionNum == PackageManager.PERMISSION_DENIED) {
                        message = "Permission DENIED!";
                    }

                    finishWithResult(PermissionsUtil.RequestResultType.FAIL, new Exception(message));
                    return;
                }
            }

            // Reached only when every entry equals PERMISSION_GRANTED; a different request code
            // reports nothing here.
            finishWithResult(PermissionsUtil.RequestResultType.SUCCESS, null);
        }
    }
}
