/*
 * Runs the main screen of a phone remote for a connected device, using DeviceConnectionManager for
 * connection, recording and remote app install. A press-and-hold on the speak area swaps
 * MainFragment for FragmentSpeak in the container and starts recording; releasing stops it and
 * swaps back. Exactly one of four bottom layouts (connect, install, speak, progress) is shown,
 * chosen by connection state and app status from resume, connection callbacks and the install
 * dialog. On create it checks for app updates, and the update and download dialogs drive a
 * download with a progress dialog. The callbacks and receiver registered in onCreate are removed
 * in onDestroy.
 */
package com.obbetia.lafite.demobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.lafite.connect.CommonSharedPreference;
import com.obbetia.lafite.connect.DeviceConnectionManager;
import com.obbetia.lafite.demobile.fragment.FragmentSpeak;
import com.obbetia.lafite.demobile.fragment.MainFragment;
import com.obbetia.lafite.demobile.widget.AutoHideDialog;
import com.obbetia.lafite.service.DeviceInfo;
import com.obbetia.lafite.service.sogou.IBaseMobileLafites;
import com.obbetia.lafite.view.highlight.HighLight;
import com.obbetia.srtnj.skyupdatesdk.SkyAppUpdate;
import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class DemobileActivity extends FragmentActivity implements MainFragment.OnHighLightVisibilityListener {

    private static final String TAG = DemobileActivity.class.getSimpleName();

    private Detoast deToast;
    /**
     * Bound to the looper of the thread that builds the activity, so runnables posted by showToast
     * run there whatever thread calls it.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to null while FragmentSpeak is on screen; onComplete builds a fresh MainFragment when it
     * finds it null.
     */
    private MainFragment fragmentMain;
    /**
     * Non-null only from startRecord until onComplete runs, which is how onResume knows a speak
     * screen was left behind.
     */
    private FragmentSpeak fragmentSpeak;
    private FragmentManager fragmentManager;
    LinearLayout layoutSpeak, layoutConnect, layoutInstall;
    RelativeLayout layoutProcess;
    private DeviceConnectionManager mDeviceConnectionManager;
    private SkyAppUpdate mSkyAppUpdate;
    private ProgressDialog mDownloadDialog;
    private AlertDialog mUpdateInfoDialog;
    private ProgressBar progressBar;
    private TextView txProcess;
    private HighLight mHighLight;
    private RelativeLayout mContainer;
    private RelativeLayout mMaskViewOnSpeech;
    /**
     * Request code passed with the RECORD_AUDIO permission request.
     */
    private int REQUEST_RECORD_AUDIO = 1;

    /**
     * True between onResume and onPause or onSaveInstanceState. stopRecord only swaps fragments
     * while it holds, because committing a transaction after state is saved throws
     * IllegalStateException; otherwise onResume does the swap later.
     */
    private boolean isShown = false;
    /**
     * Set only once recording really started, so a release that follows a permission request does
     * not call stopRecord on the manager.
     */
    private boolean isRecord = false;

    /**
     * Without the permission this only asks for it and returns, so nothing records on that press
     * and the user has to press again after granting.
     */
    public void startRecord() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        } else {
            isRecord = true;
            fragmentSpeak = new FragmentSpeak();
            TextView textView = (TextView) findViewById(R.id.speak_notice);
            textView.setText("松开结束");

            // Main fragment is hidden, then dropped by nulling the field, so onComplete later
            // builds a new instance instead of reusing this one.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(fragmentMain);
            fragmentMain = null;
            // Custom animations apply only to operations added after this call, so the replace
            // slides in while the hide above runs without animation.
            ft.setCustomAnimations(R.anim.fragment_slide_in_from_bottom, R.anim.fragment_slide_in_from_bottom_2);
            ft.replace(R.id.container, fragmentSpeak);
            ft.commit();
            // Recording starts after the speak screen is committed.
            mDeviceConnectionManager.startRecord();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to the superclass; a grant does not start recording by itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called on ACTION_UP or ACTION_CANCEL and from the audio-refused callback; the flag is
     * cleared in every case, so a second call is a no-op.
     */
    public void stopRecord() {
        if (isRecord) {
            mDeviceConnectionManager.stopRecord();
            if (isShown)
                onComplete();
        }
        isRecord = false;
    }

    /**
     * Exceptions are logged and swallowed; since fragmentSpeak is cleared only after commit, a
     * failed swap leaves it set and onResume tries again.
     */
    public void onComplete() {
        try {
            if (fragmentMain == null) {
                fragmentMain = new MainFragment();
            }

            TextView textView = (TextView) findViewById(R.id.speak_notice);
            textView.setText("按住说话");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Enter animation 0 means the main fragment appears at once while the speak fragment
            // slides out to the bottom.
            ft.setCustomAnimations(0, R.anim.fragment_slide_out_to_bottom);
            ft.replace(R.id.container, fragmentMain);
            ft.commit();
            fragmentSpeak = null;
        } catch (Exception w) {
            Log.e(TAG, w.toString());
        }
    }

    private void showToast(String tips, boolean success) {
        // Posting through mHandler lets device callbacks call this off the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AutoHideDialog toast = AutoHideDialog.makeText(DemobileActivity.this, tips, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are looked up before any listener or callback can touch them, and
        // the service is bound before callbacks are added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_main);

        layoutSpeak = (LinearLayout) findViewById(R.id.layout_speak);
        layoutConnect = (LinearLayout) findViewById(R.id.layout_connect);
        layoutInstall = (LinearLayout) findViewById(R.id.layout_install);
        layoutProcess = (RelativeLayout) findViewById(R.id.layout_process);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(0);
        txProcess = (TextView) findViewById(R.id.tx_process);

        mDeviceConnectionManager = DeviceConnectionManager.getInstance(this);
        // Binds with the application context so the binding is not tied to this activity's
        // context.
        mDeviceConnectionManager.startAndBindService(getApplicationContext());

        // On a fresh create the field is always null here, so a new MainFragment is placed in the
        // container.
        if (fragmentMain == null) {
            fragmentMain = new MainFragment();
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragmentMain);
        ft.commit();

        // With no connected device this opens the device list and returns false. The gesture is
        // then not consumed, so no ACTION_UP arrives and no recording starts. Returning true on a
        // connected device keeps ACTION_UP coming, which stops the recording, as ACTION_CANCEL
        // does when the system takes the gesture away.
        layoutSpeak.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The connection is re-read on every touch event, not cached from resume.
                DeviceInfo device = DeviceConnectionManager.getInstance(DemobileActivity.this).getConnectedDeviceInfo();
                if (device == null) {
                    Intent intent = new Intent(DemobileActivity.this, DeviceListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return false;
                }

                // Raw getAction is compared, so only single-pointer down, up and cancel events
                // match.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "action down");
                    startRecord();
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.d(TAG, "action up");
                    stopRecord();
                }
                return true;
            }
        });
        // Same device check as the speak area, but with a device present the touch is consumed and
        // nothing else happens.
        layoutConnect.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DeviceInfo device = DeviceConnectionManager.getInstance(DemobileActivity.this).getConnectedDeviceInfo();
                if (device == null) {
                    Intent intent = new Intent(DemobileActivity.this, DeviceListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return false;
                }
                return true;
            }
        });
        // Every touch event delivered here opens the install dialog; returning false leaves the
        // event to the layout's own handling.
        layoutInstall.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showInstallAppDialog();
                return false;
            }
        });
        mContainer = (RelativeLayout) findViewById(R.id.rl_id_container);
        mMaskViewOnSpeech = (RelativeLayout) findViewById(R.id.id_rl_mask);
        // Created before checkNewVersion, so that method's null branch is not taken from onCreate.
        mSkyAppUpdate = new SkyAppUpdate(this, false);
        checkNewVersion();
        // These three registrations are undone in onDestroy; adding one here needs a matching
        // removal there.
        mDeviceConnectionManager.addDeviceConnectCallback(connectCallback);
        mDeviceConnectionManager.addAudioRecordRefusedCallback(audioRecordRefusedCallback);
        mDeviceConnectionManager.registerReceiver();
        // Display metrics are only logged, not stored.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int w = metric.widthPixels;  // 屏幕宽度（像素）
        int h = metric.heightPixels;  // 屏幕高度（像素）
        float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）
        Log.i(TAG, "display w =" + w + ", h = " + h + ", density = " + density + ", densityDpi = " + densityDpi);
    }

    /* This is a progress callback */
    private SkyAppUpdate.OnDownloadCallback mOnDownloadCallback = new SkyAppUpdate.OnDownloadCallback() {
        // Nothing is done at start; the progress dialog is already showing from
        // showDownloadDialog.
        @Override
        public void OnDownloadStart() {
        }

        /**
         * @param percent
         *            The progress of the progress bar
         */
        @Override
        public void OnDownloadUpdate(final int percent) {
            // The dialog's max is 100, so a percent of 42 fills 42 percent of the bar.
            if (mDownloadDialog != null) {
                mDownloadDialog.setProgress(percent);
            }
        }

        /* Download complete call: 0 means failure, 1 means success */
        @Override
        public void OnDownloadEnd(SkyVersionInfo info, final int result, File file) {

            // Result 0 shows an error message and closes the dialog; any value other than 0 or 1
            // leaves the dialog open.
            if (result == 0) {
                AutoHideDialog dialog = AutoHideDialog.makeText(DemobileActivity.this, getString(R.string.setting_new_version_down_error), Toast.LENGTH_LONG);
                dialog.setGravity(Gravity.CENTER, 0, 0);
                dialog.show();
                mDownloadDialog.dismiss();
                return;
            }

            if (result == 1) {
                // Install is handed to SkyAppUpdate with the downloaded file before the progress
                // dialog is closed.
                mSkyAppUpdate.startInstall(DemobileActivity.this, info, file);
                mDownloadDialog.dismiss();
            }
        }
    };

    /**
     * Any earlier dialog is closed and dropped first, so the null branch below is always taken and
     * each call shows a fresh dialog.
     */
    private void showDownloadDialog(final SkyVersionInfo updateInfo) {
        if (mDownloadDialog != null) {
            if (mDownloadDialog.isShowing()) {
                mDownloadDialog.dismiss();
            }
            mDownloadDialog = null;
        }

        if (mDownloadDialog == null) {
            mDownloadDialog = new ProgressDialog(this);
            mDownloadDialog.setMessage(getString(R.string.setting_new_version_down));
            mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDownloadDialog.setMax(100);
            mDownloadDialog.setIndeterminate(false);
            mDownloadDialog.show();
        }

        // The callback is set before downloadApk so no progress event can arrive without a
        // listener.
        mSkyAppUpdate.setOnDownloadCallback(mOnDownloadCallback);
        mSkyAppUpdate.downloadApk(updateInfo);
    }

    /**
     * Rebuilt on every call; the placeholder message is replaced below with the version name and
     * description, one per line.
     */
    private void showUpdateDialog(final SkyVersionInfo updateInfo) {
        if (mUpdateInfoDialog != null) {
            if (mUpdateInfoDialog.isShowing()) {
                mUpdateInfoDialog.dismiss();
            }
            mUpdateInfoDialog = null;
        }

        if (mUpdateInfoDialog == null) {
            mUpdateInfoDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.setting_new_version_dialog_title)).setMessage("new")
                    .setPositiveButton(getString(R.string.setting_new_version_dialog_btn_download_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Download dialog opens first, then this dialog closes itself.
                            showDownloadDialog(updateInfo);
                            mUpdateInfoDialog.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.setting_new_version_dialog_btn_download_new_time), null).setCancelable(false).create();
        }
        mUpdateInfoDialog.setMessage(updateInfo.getVerName() + "\n" + updateInfo.getDescription());
        mUpdateInfoDialog.show();
    }

    /**
     * The info callback is set before checkUpdate so the result always has a listener.
     */
    private void checkNewVersion() {
        Log.d(TAG, "start check new version ......");
        if (mSkyAppUpdate == null) {
            mSkyAppUpdate = new SkyAppUpdate(this, false);
        }
        mSkyAppUpdate.setOnUpdateInfoCallback(new SkyAppUpdate.OnUpdateInfoCallback() {
            @Override
            public void OnUpdate(final SkyVersionInfo skyVersionInfo) {
                // A null result stores nothing and leaves the settings icon as it is.
                if (skyVersionInfo == null) {
                    return;
                }

                Log.d(TAG, "check update success : channel/" + skyVersionInfo.getAppChannel() + ";vername/" + skyVersionInfo.getVerName());

                // The latest version code is stored on every successful check, whatever the
                // throttle below decides.
                CommonSharedPreference.setLatestVersionCode(getApplicationContext(), skyVersionInfo.getVerCode());

                final long lastCheckDate = CommonSharedPreference.getLastCheckDate(getApplicationContext());
                long current = System.currentTimeMillis();
                long hours_2 = 2 * 3600 * 1000;

                // Example: last stamp at 10:00 and now 11:30 gives 9:30, not after 10:00, so
                // nothing happens; at 12:01 the stamp moves to 12:01 and the settings icon
                // switches.
                if (current - hours_2 > lastCheckDate) {//at most once every two hours
                    CommonSharedPreference.setLastCheckDate(getApplicationContext(), current);
                    // The icon is changed only if the settings view exists in the current layout.
                    View setting = findViewById(R.id.settings);
                    if (setting != null) {
                        ((ImageView) setting).setImageResource(R.drawable.btn_settings_update_selector);
                    }
                }
            }

            @Override
            public void OnUpdateInfoError(int reason, String msg) {
                Log.e(TAG, "check update error : reason/" + reason + ";msg/" + msg);
                switch (reason) {
                    default:
                        break;
                }
            }
        });
        mSkyAppUpdate.checkUpdate();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // A speak screen left over from a pause, when stopRecord could not swap back, is replaced
        // by the main fragment here.
        super.onResume();
        if (fragmentSpeak != null) {
            onComplete();
        }
        // May open the device list once after an install or upgrade, before the layouts are chosen
        // below.
        showGuideLine();
        isShown = true;
        MobclickAgent.onResume(this);
        // A connected device always shows the speak layout; the install layout is only reached
        // through setAppStatusLayoutVisibility with UNINSTALL.
        DeviceInfo device = DeviceConnectionManager.getInstance(this).getConnectedDeviceInfo();
        if (device == null) {
            setConnectLayoutVisibility();
        } else {
            setAppStatusLayoutVisibility(IBaseMobileLafites.LafiteAppStatus.INSTALLED);
        }
        boolean isDisconnectByHeartbeat = mDeviceConnectionManager.isDisconnectByHeartbeat();
        Log.d(TAG, "isDisconnectByHeartbeat = " + isDisconnectByHeartbeat);
        // Reconnects to the last stored device address unless the manager reports the last drop
        // came from the heartbeat.
        if (!isDisconnectByHeartbeat) {
            String ip = CommonSharedPreference.getLastDevice(getApplicationContext());
            if (ip != null && !TextUtils.isEmpty(ip)) {
                mDeviceConnectionManager.connectInputIP(ip);
            }
        }

    }

    /**
     * Highlights the speak button with the voice tip layout over it.
     */
    private void showTipMask() {
        mHighLight = new HighLight(DemobileActivity.this)
                .addHighLight(R.id.speak_start, R.layout.highlight_voice_info, 0, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // An UNSPECIFIED spec with size 0 lets the button report its natural size,
                        // whatever its parent allows.
                        int width = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int height = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);

                        RelativeLayout hlRl = (RelativeLayout) findViewById(R.id.speak_start);
                        hlRl.measure(width, height);

                        height = hlRl.getMeasuredHeight();
                        hlRl.getMeasuredWidth();
                        // The tip's bottom margin is set to the button's measured height.
                        marginInfo.bottomMargin = height;
                    }
                })
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                    }
                });
        mHighLight.show();
    }

    /**
     * Opens the device list once per install or upgrade. Example: stored code 3 and installed code
     * 4 stores 4 and opens the list; the next resume sees 4 against 4 and does nothing. If the
     * package lookup fails, versionCode stays 0 and nothing opens unless the stored code is
     * negative.
     */
    private void showGuideLine() {
        int storedVersionCode = CommonSharedPreference.getCurrentVersionCode(getApplicationContext());
        PackageManager pm = DemobileActivity.this.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(DemobileActivity.this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (storedVersionCode < versionCode) {
            CommonSharedPreference.setCurrentVersionCode(DemobileActivity.this.getApplicationContext(), versionCode);
            Intent intent = new Intent(DemobileActivity.this, DeviceListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Cleared here so a release after this point does not commit a fragment swap.
        isShown = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        isShown = false;
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Undoes the receiver, callbacks and binding set up in onCreate.
        mDeviceConnectionManager.unregisterReceiver();
        mDeviceConnectionManager.removeDeviceConnectCallback(connectCallback);
        mDeviceConnectionManager.removeAudioRecordRefusedCallback(audioRecordRefusedCallback);
        mDeviceConnectionManager.unbindService(getApplicationContext());
    }

    @Override
    public void OnHighLightVisibilityChanged(boolean visible) {
        Log.d(TAG, "OnHighLightVisibilityChanged visible:" + String.valueOf(visible));
        if (!visible) {
            showTipMask();
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mMaskViewOnSpeech.getLayoutParams();
            // Zero height, a negative bottom margin and GONE together keep the mask from taking
            // any room.
            param.height = 0;
            param.bottomMargin = -500;
            mMaskViewOnSpeech.setLayoutParams(param);
            mMaskViewOnSpeech.setVisibility(View.GONE);
        } else {
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            RelativeLayout hlRl = (RelativeLayout) findViewById(R.id.speak_start);
            hlRl.measure(width, height);

            height = hlRl.getMeasuredHeight();
            hlRl.getMeasuredWidth();
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mMaskViewOnSpeech.getLayoutParams();
            // Mask takes the button's natural height, measured the same way as in showTipMask.
            param.height = height;
            param.bottomMargin = 0;
            mMaskViewOnSpeech.setLayoutParams(param);
            mMaskViewOnSpeech.setVisibility(View.VISIBLE);
        }
    }

    DeviceConnectionManager.DeviceConnectCallback connectCallback = new DeviceConnectionManager.DeviceConnectCallback() {

        @Override
        public void onDeviceConnectResult(DeviceInfo device, int status) {
            Log.d(TAG, "onDeviceConnectResult: " + device + "/ status: " + status);
            // Only a completed connection changes the layout; other statuses are only logged.
            if (status == DeviceConnectionManager.STATUS_CONNECT_COMPLETE) {
                setAppStatusLayoutVisibility(IBaseMobileLafites.LafiteAppStatus.INSTALLED);
                DeviceInfo cur = DeviceConnectionManager.getInstance(DemobileActivity.this).getConnectedDeviceInfo();
                if (cur != null && !cur.getIp().equals(device.getIp())) {
                }
            }

        }

        @Override
        public void onDeviceActive(DeviceInfo device, int reason) {
        }

        @Override
        public void onDeviceInactive(DeviceInfo device, int reason) {
            Log.d(TAG, "onDeviceInactive: " + device);
            // Any inactive device shows the disconnect message and switches back to the connect
            // layout.
            showToast(getString(R.string.disconnected), false);
            setConnectLayoutVisibility();
        }
    };

    DeviceConnectionManager.AudioRecordRefusedCallback audioRecordRefusedCallback = new DeviceConnectionManager.AudioRecordRefusedCallback() {
        @Override
        public void onAudioRecordRefused() {
            Log.e(TAG, "onAudioRecordRefused");
            // Stops recording first, which also restores the main fragment while the activity is
            // visible, then explains the refusal.
            stopRecord();
            showHintDialog();
        }
    };

    /**
     * Places the hint text using proportions of a 1080 by 1920 reference screen.
     */
    private void showHintDialog(){
        Log.e(TAG, "showHintDialog");
        final Dialog permissionHintDialog = new Dialog(this, R.style.msgbox_style);
        permissionHintDialog.setContentView(R.layout.dialog_audio_refused);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int w = metric.widthPixels;
        int h = metric.heightPixels;

        // Multiplying before dividing keeps integer precision. Example on 720 by 1280: width 602,
        // height 233, left 59, top 445, each truncated.
        int txW = w * 904 / 1080;
        int txH = h * 350 / 1920;
        int txX = (w - txW) / 2;
        int txY = h * 668 / 1920;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(txW, txH);
        layoutParams.setMargins(txX, txY, 0, 0);
        permissionHintDialog.findViewById(R.id.tx_hint).setLayoutParams(layoutParams);

        // OK only closes the dialog.
        permissionHintDialog.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionHintDialog.dismiss();
            }
        });
        permissionHintDialog.show();
    }

    /**
     * The prompt string is rendered as HTML.
     */
    private void showInstallAppDialog() {

        final Dialog installAppDialog = new Dialog(this, R.style.msgbox_style);
        installAppDialog.setContentView(R.layout.dialog_install_app);
        String installString = getResources().getString(R.string.please_install_lafite);
        TextView tvHint = (TextView) installAppDialog.findViewById(R.id.tx_hint);
        tvHint.setText(Html.fromHtml(installString));
        installAppDialog.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                installAppDialog.dismiss();
                // Starts the remote install, then shows the progress layout reset to 0 with the
                // waiting text until progress arrives.
                mDeviceConnectionManager.installLafiteApp();
                setAppStatusLayoutVisibility(IBaseMobileLafites.LafiteAppStatus.DOWNLOADING);
                progressBar.setProgress(0);
                txProcess.setText(getString(R.string.waiting));
            }
        });
        installAppDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the layout stays as it was.
                installAppDialog.dismiss();
            }
        });
        installAppDialog.show();
    }

    /**
     * Used whenever no device is connected: only the connect layout stays visible.
     */
    private void setConnectLayoutVisibility() {

        layoutConnect.setVisibility(View.VISIBLE);
        layoutInstall.setVisibility(View.GONE);
        layoutSpeak.setVisibility(View.GONE);
        layoutProcess.setVisibility(View.GONE);

    }

    /**
     * Each handled status leaves exactly one of the four layouts visible; any other status changes
     * nothing.
     */
    private void setAppStatusLayoutVisibility(IBaseMobileLafites.LafiteAppStatus status) {
        Log.d(TAG, "setLayoutVisibility: " + status);
        switch (status) {
            case UNINSTALL:
                layoutConnect.setVisibility(View.GONE);
                layoutInstall.setVisibility(View.VISIBLE);
                layoutSpeak.setVisibility(View.GONE);
                layoutProcess.setVisibility(View.GONE);
                break;
            case INSTALLED:
                layoutConnect.setVisibility(View.GONE);
                layoutInstall.setVisibility(View.GONE);
                layoutSpeak.setVisibility(View.VISIBLE);
                layoutProcess.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                layoutConnect.setVisibility(View.GONE);
                layoutInstall.setVisibility(View.GONE);
                layoutSpeak.setVisibility(View.GONE);
                layoutProcess.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
