/*
 * Routes the coarse-location permission for an AbstractBranchFragment. The check method calls
 * onLocationPermissionGranted directly when ACCESS_COARSE_LOCATION is already held, and otherwise
 * asks the system using request code 1. The host fragment must forward its
 * onRequestPermissionsResult here. Results for that code become the granted or denied callback,
 * and any other request code is ignored.
 */
package com.jalvivio.fragment;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.v13.PermissionUtilsV13;

final class AbstractBranchFragmentPermissionsDispatcher {
    private static final String[] PERMISSION_ONLOCATIONPERMISSIONGRANTED =
            new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
    private static final int REQUEST_ONLOCATIONPERMISSIONGRANTED = 1;

    static void onLocationPermissionGrantedWithCheck(AbstractBranchFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONLOCATIONPERMISSIONGRANTED)) {
            target.onLocationPermissionGranted();
        } else {
            // The answer arrives later through the fragment's onRequestPermissionsResult, which
            // must delegate to the method below for the callbacks to fire.
            PermissionUtilsV13.getInstance().requestPermissions(target, PERMISSION_ONLOCATIONPERMISSIONGRANTED,
                    REQUEST_ONLOCATIONPERMISSIONGRANTED);
        }
    }

    static void onRequestPermissionsResult(AbstractBranchFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONLOCATIONPERMISSIONGRANTED:
                // below API 23 the grant results are not reliable, so check the permission directly
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23
                        && !PermissionUtils
                        .hasSelfPermissions(target.getActivity(), PERMISSION_ONLOCATIONPERMISSIONGRANTED)) {
                    target.onLocationPermissionDenied();
                    // Returning here keeps the grant array from overriding the direct permission
                    // check.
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
