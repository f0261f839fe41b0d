/*
 * Requests the coarse location permission for a JalvivioLocationActivity and routes the answer to
 * its granted or denied callback. The check method calls granted at once when the permission is
 * held and otherwise asks with request code 0, the only code the result method acts on; any other
 * code is ignored.
 */
package com.jalvivio.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class JalvivioLocationActivityPermissionsDispatcher {
    
    private final static String[] PERMISSION_ONLOCATIONPERMISSIONGRANTED = new String[]{
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private final static int REQUEST_ONLOCATIONPERMISSIONGRANTED = 0;
    
    static void onLocationPermissionGrantedWithCheck(JalvivioLocationActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED)) {
            target.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED, REQUEST_ONLOCATIONPERMISSIONGRANTED);
        }
    }
    
    static void onRequestPermissionsResult(JalvivioLocationActivity target, int requestCode, int[] grantResults) {
    
        switch (requestCode) {
            case REQUEST_ONLOCATIONPERMISSIONGRANTED:
                // Below target SDK 23 the grant array is not relied on, so the permission actually
                // held is checked directly.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED)) {
                    target.onLocationPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                } else {
                    target.onLocationPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
