/*
 * Shows the about screen: the installed version name after a fixed label prefix, an
 * online-configured QQ value, and buttons that start an update check or open the product guide. An
 * update check goes through the shared SkyAppUpdate instance. Its info callback either opens a
 * confirmation dialog or shows a toast chosen by error reason. Confirming starts a download whose
 * progress feeds a horizontal progress dialog until the file is installed or the download fails.
 * Between onCreate and onDestroy the activity also listens to the common shared preferences and
 * forwards changes of two keys to mHandler as messages.
 */
package com.obbetia.lafite.demobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.lafite.connect.CommonSharedPreference;
import com.obbetia.lafite.demobile.widget.AutoHideDialog;
import com.obbetia.srtnj.skyupdatesdk.SkyAppUpdate;
import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingsAboutActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Message codes posted to mHandler from onSharedPreferenceChanged; the handler's switch acts
     * only on MSG_HAS_NEW_VERSION, so MSG_DEVICE_CONNECT falls to its default branch.
     */
    private static final int MSG_DEVICE_CONNECT = 4096;
    private static final int MSG_HAS_NEW_VERSION = 4097;

    private static final String TAG = SettingsAboutActivity.class.getSimpleName();
    private TextView qqName, txVersionName;
    /**
     * Update client created in onCreate; checkNewVersion and showDownloadDialog each set their
     * callback on it just before starting their request.
     */
    private SkyAppUpdate mSkyAppUpdate;
    /**
     * Both dialogs are rebuilt on every show, so at most one of each is referenced at a time.
     */
    private Dialog mUpdateInfoDialog;
    private ProgressDialog mDownloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        txVersionName = (TextView) findViewById(R.id.app_version);
        // Falls back to the default string inside getVersion if the package lookup fails.
        txVersionName.setText("酷开精灵 V" + getVersion());

        qqName = (TextView) findViewById(R.id.app_qq);
        String qq = SkyVoicePreferencesWrapper.getOnlineSetting(this, MyApplication.SKY_QQ);
        // The label keeps its layout text when the online setting is null or empty.
        if (!TextUtils.isEmpty(qq)) {
            qqName.setText(qq);
        }

        SharedPreferences sharedPreferences = CommonSharedPreference.getSharedPreference(getApplicationContext());
        // Paired with the unregister call in onDestroy, so preference changes reach this activity
        // only while it exists.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Created eagerly so a download can use it; checkNewVersion re-creates it only if the
        // field is null.
        mSkyAppUpdate = new SkyAppUpdate(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences sharedPreferences = CommonSharedPreference.getSharedPreference(getApplicationContext());
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the same page name SettingsActivity uses, so analytics count both screens under
        // one name.
        MobclickAgent.onPageStart("SettingsActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingsActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Replaces any existing progress dialog with a fresh 0 to 100 horizontal one, hooks the
     * download callback to it, then calls downloadApk; the callback is set before the download
     * starts so early events reach it.
     */
    private void showDownloadDialog(final SkyVersionInfo skyVersionInfo) {
        if (mDownloadDialog != null) {
            if (mDownloadDialog.isShowing()) {
                mDownloadDialog.dismiss();
            }
            mDownloadDialog = null;
        }

        // Always true here because the block above nulls the field, so the dialog is rebuilt on
        // every call.
        if (mDownloadDialog == null) {
            mDownloadDialog = new ProgressDialog(this);
            mDownloadDialog.setMessage(getString(R.string.setting_new_version_down));
            mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDownloadDialog.setMax(100);
            mDownloadDialog.setIndeterminate(false);
            mDownloadDialog.show();
        }

        mSkyAppUpdate.setOnDownloadCallback(new SkyAppUpdate.OnDownloadCallback() {
            @Override
            public void OnDownloadStart() {
                Log.d(TAG, "OnDownloadStart");
            }

            @Override
            public void OnDownloadUpdate(int progress) {
                Log.d(TAG, "OnDownloadUpdate: " + progress);
                // Progress is passed straight to setProgress and is read against the max of 100
                // set above; e.g. 45 fills 45% of the bar.
                if (mDownloadDialog != null) {
                    mDownloadDialog.setProgress(progress);
                }
            }

            @Override
            public void OnDownloadEnd(SkyVersionInfo skyVersionInfo, int result, File saveFile) {
                Log.d(TAG, "OnDownloadEnd result = " + result);
                // 0: download failed, 1: download complete
                if (result == 0) {
                    AutoHideDialog toast = AutoHideDialog.makeText(SettingsAboutActivity.this,
                            getString(R.string.setting_new_version_down_error),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mDownloadDialog.dismiss();
                } else if (result == 1) {
                    // Installs using the info and file handed to this callback; its skyVersionInfo
                    // parameter shadows the one passed to showDownloadDialog.
                    mSkyAppUpdate.startInstall(SettingsAboutActivity.this, skyVersionInfo, saveFile);
                    mDownloadDialog.dismiss();
                }
            }
        });

        mSkyAppUpdate.downloadApk(skyVersionInfo);
    }

    /**
     * Shows the checking notice at once, before the update result arrives, then starts the check.
     */
    public void onCheckNewVersion(View view) {
        AutoHideDialog toast = AutoHideDialog.makeText(SettingsAboutActivity.this,
                getString(R.string.setting_new_version_check),
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        checkNewVersion();
    }

    public void onNewGuide(View view) {
        Intent intent = new Intent(getApplicationContext(), SettingsProductActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds a non-cancelable confirmation for updateInfo; back presses and outside touches are
     * disabled, so only the two buttons close it.
     */
    private void showUpdateDialog(final SkyVersionInfo updateInfo) {
        if (mUpdateInfoDialog != null) {
            if (mUpdateInfoDialog.isShowing()) {
                mUpdateInfoDialog.dismiss();
            }
            mUpdateInfoDialog = null;
        }

        if (mUpdateInfoDialog == null) {
            mUpdateInfoDialog = new Dialog(SettingsAboutActivity.this, R.style.notify_update_dialog);
            mUpdateInfoDialog.setCancelable(false);
            mUpdateInfoDialog.setCanceledOnTouchOutside(false);
            mUpdateInfoDialog.setContentView(R.layout.sky_update_layout);

            // Centers the dialog window by overriding only the gravity in its current layout
            // attributes.
            Window window = mUpdateInfoDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            TextView title = (TextView) mUpdateInfoDialog.findViewById(R.id.update_des);
            Button okBtn = (Button) mUpdateInfoDialog.findViewById(R.id.confirm_bt);
            Button cancelBtn = (Button) mUpdateInfoDialog.findViewById(R.id.cancle_bt);
            title.setText(R.string.update_des);
            okBtn.setText(R.string.setting_new_version_dialog_btn_download_now);
            cancelBtn.setText(R.string.setting_new_version_dialog_btn_download_new_time);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download dialog is shown before this one is dismissed; if
                    // showDownloadDialog throws, the exception is only printed and the
                    // confirmation stays open for another try or a cancel.
                    try {
                        showDownloadDialog(updateInfo);
                        mUpdateInfoDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUpdateInfoDialog.dismiss();
                }
            });
        }
        // Always true for a freshly built dialog; the check only matters if an existing dialog
        // were reused.
        if (!mUpdateInfoDialog.isShowing()) {
            mUpdateInfoDialog.show();
        }
    }

    /**
     * Sets the update-info callback and then calls checkUpdate; a null result in OnUpdate is
     * dropped without any toast or dialog.
     */
    private void checkNewVersion() {
        Log.d(TAG, "start check new version ......");
        if (mSkyAppUpdate == null) {
            mSkyAppUpdate = new SkyAppUpdate(this, false);
        }
        mSkyAppUpdate.setOnUpdateInfoCallback(new SkyAppUpdate.OnUpdateInfoCallback() {
            @Override
            public void OnUpdate(SkyVersionInfo skyVersionInfo) {
                if (skyVersionInfo != null) {
                    Log.d(TAG, "check update success : channel/" + skyVersionInfo.getAppChannel()
                            + "; vername/" + skyVersionInfo.getVerName());
                    // Stores the offered version code in the common preferences before showing the
                    // confirmation dialog.
                    CommonSharedPreference.setLatestVersionCode(getApplicationContext(), skyVersionInfo.getVerCode());
                    showUpdateDialog(skyVersionInfo);
                }
            }

            @Override
            public void OnUpdateInfoError(int reason, String msg) {
                Log.e(TAG, "check update error : reason/" + reason + ";msg/" + msg);
                // Reasons 1 and 8 both show the already-latest notice, 3 shows the timeout notice,
                // and any other reason is only logged.
                switch (reason) {
                    case 1:
                        AutoHideDialog toast2 = AutoHideDialog.makeText(SettingsAboutActivity.this,
                                getString(R.string.setting_new_version_check_latest_version),
                                Toast.LENGTH_LONG);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                        break;
                    case 3:
                        AutoHideDialog toast3 = AutoHideDialog.makeText(SettingsAboutActivity.this,
                                getString(R.string.setting_new_version_check_timeout),
                                Toast.LENGTH_LONG);
                        toast3.setGravity(Gravity.CENTER, 0, 0);
                        toast3.show();
                        break;
                    case 8:
                        AutoHideDialog toast4 = AutoHideDialog.makeText(SettingsAboutActivity.this,
                                getString(R.string.setting_new_version_check_latest_version),
                                Toast.LENGTH_LONG);
                        toast4.setGravity(Gravity.CENTER, 0, 0);
                        toast4.show();
                        break;
                    default:
                        break;
                }
            }
        });
        mSkyAppUpdate.checkUpdate();
    }

    /**
     * Returns the installed package's versionName, or the hard-coded default string if
     * getPackageInfo throws, e.g. when the package name cannot be found.
     */
    public String getVersion() {
        String versionName = "2.1.03";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Same lookup as getVersion but for the integer versionCode, returning 0 when the lookup
     * throws.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Built as a field, so it binds to the looper of the thread constructing the activity;
     * messages from onSharedPreferenceChanged are handled there in posting order.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HAS_NEW_VERSION:
                    // The cast matches the boxed int that onSharedPreferenceChanged stores in obj
                    // for this message code.
                    int latestVersionCode = (Integer) msg.obj;
                    getVersionCode();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps two preference keys to handler messages carrying the current value: the connected
     * device string under MSG_DEVICE_CONNECT and the latest version code under
     * MSG_HAS_NEW_VERSION. Other keys are ignored. Values are re-read through
     * CommonSharedPreference rather than from the sharedPreferences argument.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(CommonSharedPreference.KEY_CONN_DEVICE)) {
            String str = CommonSharedPreference.getConnectDevice(this);
            Message msg = new Message();
            msg.what = MSG_DEVICE_CONNECT;
            msg.obj = str;
            mHandler.sendMessage(msg);
        } else if (key.equals(CommonSharedPreference.KEY_LATEST_VERSION_CODE)) {
            int versionCode = CommonSharedPreference.getLatestVersionCode(getApplicationContext());
            Message msg = new Message();
            msg.what = MSG_HAS_NEW_VERSION;
            msg.obj = versionCode;
            mHandler.sendMessage(msg);
        }
    }
}
