/*
 * Serves as a base activity that checks and requests runtime permissions and forwards grants to a
 * listener. The check methods all reduce to permissionGranted, a ContextCompat check. The request
 * methods end in the three-argument requestPermissions, which drops permissions already granted,
 * optionally asks for confirmation, then calls ActivityCompat. The system's answer arrives in
 * onRequestPermissionsResult, which routes either to onPermissionGranted, passing on to the stored
 * OnPermissionGrantAction, or to the empty onPermissionDenied hook.
 */
package com.fenvarix.friendssalongp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class Permissions extends Activity {

    /**
     * This is the only code onRequestPermissionsResult acts on; requests made with another code
     * reach neither the grant hook nor the denial hook.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Null until setOnPermissionGrantAction or requestCameraPermissions sets it; while it is null,
     * grants are not forwarded anywhere.
     */
    OnPermissionGrantAction onPermissionGrantAction;

    private static final int REQUEST_CHECK_SETTINGS = 111;


    public boolean isCameraPermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return permissionGranted(Manifest.permission.CAMERA);

        } else {
            return permissionGranted(Manifest.permission.CAMERA);
        }
    }

    public boolean isWriteStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return permissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        } else {
            return permissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Includes read storage, so one prompt covers storage and camera; permissions already granted
     * are dropped before the request is made.
     */
    public void requestStorageAndCameraPermission() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        } else {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    /**
     * Uses a fixed non-empty rationale, so the user sees a confirmation dialog before the system
     * prompt.
     */
    public void requestPermission(String... permision) {

        requestPermissions("You need to enable storage and camera permissions to access this feature",
                permision
        );
    }


    public boolean isReadStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            return permissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public boolean permissionGranted(String permision) {

        return ContextCompat.checkSelfPermission(this, permision) ==
                PackageManager.PERMISSION_GRANTED;

    }


    public void requestPermissions(
            final String rational,
            final String... permission) {
        requestPermissions(rational, PERMISSION_REQUEST_CODE, permission);
    }

    /**
     * Only permissions not yet granted are requested. If all are granted, nothing is shown and no
     * result callback follows, so callers that rely on the grant action must check first. An empty
     * rationale goes straight to the system prompt. Otherwise the prompt waits for the
     * confirmation dialog's positive button, and declining ends the flow with no callback.
     */
    public void requestPermissions(
            final String rational,
            final int permissionRequestCode,
            final String... permission) {
        List<String> permissionList = new ArrayList<>();
        for (String perm : permission) {

            if (!permissionGranted(perm)) permissionList.add(perm);
        }
        if (permissionList.size() > 0) {
            // Copied into an array because both ActivityCompat calls take String[]; declaring it
            // final lets the dialog listener capture it.
            final String[] permissionsArray = new String[permissionList.size()];
            for (int i = 0; i < permissionsArray.length; i++) {
                permissionsArray[i] = permissionList.get(i);
            }

            if (TextUtils.isEmpty(rational)) {
                ActivityCompat.requestPermissions(this, permissionsArray, permissionRequestCode);
            } else {
                showConfirmationAlert(rational,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(
                                        Permissions.this,
                                        permissionsArray,
                                        permissionRequestCode);
                            }
                        });

            }
        }


    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result decides. When write storage, read storage and camera are
                // requested, a user who grants write storage but denies camera still reaches
                // onPermissionGranted. An empty result array, which the system returns when a
                // request is interrupted, counts as a denial.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions);
                } else {
                    onPermissionDenied(permissions);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Forwards all requested permission names, not only the granted ones, to the stored action.
     */
    public void onPermissionGranted(final String[] permissions) {

        if (onPermissionGrantAction != null) onPermissionGrantAction.onPermissionGranted(permissions);
    }

    /**
     * Empty here; subclasses override it to react to a denial.
     */
    public void onPermissionDenied(final String[] permissions) {


    }

    public void setOnPermissionGrantAction(OnPermissionGrantAction onPermissionGrantAction) {

        this.onPermissionGrantAction = onPermissionGrantAction;
    }

    public interface OnPermissionGrantAction {
        void onPermissionGranted(final String[] permissions);
    }

    /**
     * mutate gives this icon its own state, so the color filter does not tint other users of the
     * same drawable resource. SRC_ATOP keeps the icon's shape and replaces its colors.
     */
    public void tintMenuItem(int color, MenuItem menuItem) {


        final Drawable drawable = menuItem.getIcon();

        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

    }


    /**
     * The passed action is stored as onPermissionGrantAction, so a grant reaches it.
     */
    public void requestCameraPermissions(OnPermissionGrantAction onPermissionGrantAction) {

        this.onPermissionGrantAction = onPermissionGrantAction;

        // The empty rationale skips the confirmation dialog. If the camera is already granted,
        // nothing is requested and the action is not called.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            requestPermissions(
                    "", Manifest.permission.CAMERA
            );

        } else {
            requestPermissions(
                    "", Manifest.permission.CAMERA
            );
        }

    }

    public boolean isLocationPermissionGranted() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // True only when both coarse and fine location are granted.
            return permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);

        } else {
            return permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    public void requestLocationPermission() {


        // Both location permissions go into one request and share the requestPermission rationale
        // text.
        requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

    }

    public boolean isReadContactes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return permissionGranted(Manifest.permission.READ_CONTACTS);

        } else {
            return permissionGranted(Manifest.permission.READ_CONTACTS);
        }

    }

    // The positive button runs the passed listener, which makes the system permission request
    protected void showConfirmationAlert(String message, DialogInterface.OnClickListener onClickListener) {

        // Showing a dialog on an activity that is finishing can fail because its window is going
        // away, so the request is dropped instead.
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), onClickListener);

        // A null listener just dismisses the dialog, so choosing no or cancelling requests
        // nothing.
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setCancelable(true);

        builder.show();
    }

    public void ReadContacts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            requestContactsPermission(

                    Manifest.permission.READ_CONTACTS
            );

        } else {
            requestContactsPermission(

                    Manifest.permission.READ_CONTACTS
            );

        }
    }
    /**
     * Follows the same path as requestPermission but with contact-specific rationale text.
     */
    public void requestContactsPermission(String... permision) {

        requestPermissions("You need to enable contact permissions to access this feature",
                permision
        );
    }
}
