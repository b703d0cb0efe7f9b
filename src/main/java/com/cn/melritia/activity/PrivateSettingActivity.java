/*
 * Shows whether storage, camera, coarse location and notifications are enabled for this app, and
 * sends the user to settings when any of the four rows is tapped. onCreate creates the AcpManager
 * and calls initTitleBar, which finds the four state TextViews, fills the row names and registers
 * this activity as their click listener. onResume then rewrites the states each time the screen
 * returns, so changes made in settings appear on coming back. hasPermission counts a permission as
 * on only if the app's manifest requests it and the package manager reports it granted.
 */
package com.cn.melritia.activity;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.acp.AcpManager;

public class PrivateSettingActivity extends YActivity {

    private TextView          positionState;
    private TextView          sdcardState;
    private TextView          notificationState;
    private TextView          cameraState;
    private AcpManager acpManager;

    /**
     * The permission is first looked up in the app's requested permissions; if it is absent, the
     * result is false without a grant check. For example, CAMERA requested but denied gives false.
     * A NameNotFoundException is printed and also gives false.
     */
    public boolean hasPermission(String permission) {

        String pkg = getPackageName();
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);

            // requestedPermissions can be null when the manifest requests none, hence the null
            // check.
            String pList[] = pinfo.requestedPermissions;
            if (pList != null && pList.length >0) {
                for (int i = 0; i < pList.length; i++) {
                    if (pList[i].equals(permission)) {

                        return (getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // All four rows lead to the same settings call; any other id gets only super.onClick.
        switch (view.getId()) {
            case R.id.private_setting_position:
            case R.id.private_setting_notification:
            case R.id.private_setting_sdcard:
            case R.id.private_setting_camera:
                acpManager.startSetting(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_setting);
        registerActivity();
        // Created before initTitleBar registers the click listeners that use it.
        acpManager = new AcpManager();
        initTitleBar();
        setTitleText(getString(R.string.setting_private));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the TextViews found in initTitleBar exist here.
        sdcardState.setText(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? getString(R.string.private_setting_state_open) : getString(R.string.private_setting_state_close));
        // Notification state is whether the app's notifications are enabled in system settings.
        notificationState.setText(Utils.isNotificationEnabled() ? getString(R.string.private_setting_state_open) : getString(R.string.private_setting_state_close));
        cameraState.setText(hasPermission(Manifest.permission.CAMERA) ? getString(R.string.private_setting_state_open) : getString(R.string.private_setting_state_close));
        // The location state reflects ACCESS_COARSE_LOCATION only.
        positionState.setText(hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ? getString(R.string.private_setting_state_open) : getString(R.string.private_setting_state_close));

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // These four TextViews are rewritten by every onResume.
        positionState = (TextView) findViewById(R.id.private_setting_position_state);
        sdcardState = (TextView) findViewById(R.id.private_setting_sdcard_state);
        notificationState = (TextView) findViewById(R.id.private_setting_notification_state);
        cameraState = (TextView) findViewById(R.id.private_setting_camera_state);

        ((TextView)findViewById(R.id.private_setting_sdcard_name)).setText(String.format(getString(R.string.user_agreement_content2),getString(R.string.app_name)));
        ((TextView)findViewById(R.id.private_setting_camera_name)).setText(String.format(getString(R.string.user_agreement_content1),getString(R.string.app_name)));
        ((TextView)findViewById(R.id.private_setting_position_name)).setText(String.format(getString(R.string.user_agreement_content3),getString(R.string.app_name)));
        ((TextView)findViewById(R.id.private_setting_notification_name)).setText(String.format(getString(R.string.user_agreement_content4),getString(R.string.app_name)));

        // This activity is the listener, so taps on these rows reach onClick above.
        findViewById(R.id.private_setting_position).setOnClickListener(this);
        findViewById(R.id.private_setting_notification).setOnClickListener(this);
        findViewById(R.id.private_setting_sdcard).setOnClickListener(this);
        findViewById(R.id.private_setting_camera).setOnClickListener(this);

    }

}
