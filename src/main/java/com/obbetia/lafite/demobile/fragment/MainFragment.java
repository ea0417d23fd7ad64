/*
 * Turns this screen into a remote control for a connected device. onViewCreated wires every view
 * listed in the objects table to onClick and onTouch, which use each row's action column to open
 * settings, open the device list, show the more-menu popup, or send a key ordinal through
 * DeviceConnectionManager. Holding a volume or direction key starts a Timer whose task posts
 * MSG_TIMER_EVENT to mHandler, so the repeated sends run on the handler's thread, not the Timer's
 * thread. A horizontal fling switches between the remote page and a suggestions page, and the
 * choice is saved in CommonSharedPreference. A shared-preference listener keeps the title and the
 * vibrate and key-sound flags current, and the host activity must implement
 * OnHighLightVisibilityListener.
 */
package com.obbetia.lafite.demobile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.deservice.api.def.ObbetiaKeyMap;
import com.obbetia.lafite.connect.CommonSharedPreference;
import com.obbetia.lafite.connect.DeviceConnectionManager;
import com.obbetia.lafite.demobile.DeviceListActivity;
import com.obbetia.lafite.demobile.MyApplication;
import com.obbetia.lafite.demobile.R;
import com.obbetia.lafite.demobile.ScreenShotActivity;
import com.obbetia.lafite.demobile.SettingsActivity;
import com.obbetia.lafite.service.DeviceInfo;
import com.obbetia.lafite.view.highlight.HighLight;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = MainFragment.class.getSimpleName();
    /**
     * Action codes stored in column 1 of each objects row. ACTION_BASE only fills column 2 of rows
     * that send no key, and onClick never matches on it.
     */
    static final int ACTION_BASE = 0;
    static final int ACTION_START_SETTINGS = 1;
    static final int ACTION_START_SEARCH = 2;
    static final int ACTION_START_SHUTDOWN = 3;
    static final int ACTION_SEND_KEY = 4;
    TextView title;
    ImageView ivSettings;

    /**
     * Default only. onCreateView overwrites both flags from CommonSharedPreference, and
     * onSharedPreferenceChanged updates them afterwards.
     */
    private boolean isvibrate = true;//振动
    private boolean isringtone = true;//按键音
    private boolean isNewTouch;
    private long lastTime;
    private RelativeLayout rl_remote;
    private FrameLayout show_tip;
    private TextView show_tip1, show_tip2, show_tip3, show_tip4, show_tip5;
    private ImageView iv_l, iv_r;
    private TextView tv_left_hint;
    private ImageButton more;
    private Button btn_shutdown;
    private Button btn_screenshot;
    /**
     * A fling counts only when its horizontal travel in pixels is greater than minDistance and its
     * horizontal speed in pixels per second is greater than minVelocity.
     */
    private int minDistance = 100;//最小滑动距离
    private int minVelocity = 10;//最小滑动速度
    private GestureDetector mGestureDetector;
    private HighLight mHighLight;
    private OnHighLightVisibilityListener mHLVListener; // 高亮视图状态监听器

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * A held repeat key first fires 1000 ms after the press, then every 100 ms. For example, a
     * press held for 1.35 s gives timer ticks at 1.0, 1.1, 1.2 and 1.3 s, which is four repeats.
     */
    static final long FIRST_TOUCH_INTERVAL_TIME = 1000;
    static final long TOUCH_INTERVAL_TIME = 100;
    /**
     * The two message codes are 4096 and 4097, so they stay distinct within mHandler's switch.
     */
    static final int MSG_DEVICE_CONNECT = 4096;
    static final int MSG_TIMER_EVENT = MSG_DEVICE_CONNECT + 1;
    /**
     * Receives title updates from onSharedPreferenceChanged and repeat ticks from the Timer task,
     * so both are handled through this handler and not on the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_CONNECT: {
                    String deviceName = (String) msg.obj;
                    Log.d(TAG, "MSG_DEVICE_CONNECT " + deviceName);
                    title.setText(deviceName);
                    break;
                }
                case MSG_TIMER_EVENT: {
                    // The Timer task boxed the key ordinal into msg.obj, and it is unboxed here.
                    int ordinal = (int) msg.obj;
                    // The connection is checked on every tick. If the device drops while a key is
                    // held, sends stop but the timer keeps running until release or onDestroyView.
                    if (deviceConnected()) {
                        sendKey(ordinal);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Holds at most one player at a time. Each sounding key press replaces it, and onDestroyView
     * releases it.
     */
    private MediaPlayer mediaPlayer;//提示音文件播放

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time if the activity lacks the interface, so the error
            // surfaces here rather than later in showTipMask.
            mHLVListener = (OnHighLightVisibilityListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnHighLightVisibilityListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mGestureDetector = new GestureDetector(getActivity(), new LearnGestureListener());
        // The gesture detector sees every touch on the root view. It relies on
        // LearnGestureListener.onDown returning true to keep getting the rest of a gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        title = (TextView) view.findViewById(R.id.title);
        ivSettings = (ImageView) view.findViewById(R.id.settings);
        rl_remote = (RelativeLayout) view.findViewById(R.id.rl_remote);
        show_tip = (FrameLayout) view.findViewById(R.id.show_tip);
        show_tip1 = (TextView) view.findViewById(R.id.sug_one);
        show_tip2 = (TextView) view.findViewById(R.id.sug_two);
        show_tip3 = (TextView) view.findViewById(R.id.sug_three);
        show_tip4 = (TextView) view.findViewById(R.id.sug_four);
        show_tip5 = (TextView) view.findViewById(R.id.sug_five);
        // The online suggestion text is split on '|'. Fields pair up into two-line texts for the
        // first four tips, and the ninth field fills the fifth tip alone. For example, "a|b|c" has
        // length 3, so only tip one becomes "a\nb" and "c" is dropped. Because split drops
        // trailing empty fields, "a|b||" also has length 2.
        String suggest = SkyVoicePreferencesWrapper.getOnlineSetting(getActivity().getApplicationContext(), MyApplication.SKY_SUGGEST);
        Log.d(TAG, "suggest:" + suggest);
        if (!TextUtils.isEmpty(suggest)) {
            String[] ss = suggest.split("\\|");
            if (ss.length >= 2) {
                show_tip1.setText(ss[0] + "\n" + ss[1]);
            }
            if (ss.length >= 4) {
                show_tip2.setText(ss[2] + "\n" + ss[3]);
            }
            if (ss.length >= 6) {
                show_tip3.setText(ss[4] + "\n" + ss[5]);
            }
            if (ss.length >= 8) {
                show_tip4.setText(ss[6] + "\n" + ss[7]);
            }
            if (ss.length >= 9) {
                show_tip5.setText(ss[8]);
            }
        }
        iv_l = (ImageView) view.findViewById(R.id.iv_l);
        iv_r = (ImageView) view.findViewById(R.id.iv_r);
        tv_left_hint = (TextView) view.findViewById(R.id.tv_left_hint);
        more = (ImageButton) view.findViewById(R.id.more);
        // The listener is registered here and unregistered in onDestroyView, so its lifetime
        // matches the view's.
        SharedPreferences sharedPreferences = CommonSharedPreference.getSharedPreference(getActivity().getApplicationContext());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Restores the saved page with isAnimation false, which makes showHomePageStyle apply the
        // page whatever the stored value is.
        if (CommonSharedPreference.getKeyHomepageStyle(getActivity())) {
            // true 是遥控器 false是提示
            showHomePageStyle(true, false);
        } else {
            showHomePageStyle(false, false);
        }
        isvibrate = CommonSharedPreference.getVibrateSetting(getContext());
        isringtone = CommonSharedPreference.getringtoneSetting(getContext());
        Log.d(TAG, "sharedPreferences: " + sharedPreferences.getAll());
        DeviceConnectionManager deviceConnectionManager = DeviceConnectionManager.getInstance(getActivity().getApplicationContext());
        DeviceInfo deviceInfo = deviceConnectionManager.getConnectedDeviceInfo();
        // A connected device's name goes straight to the title. Otherwise the default device_name
        // string is stored as the connected device through CommonSharedPreference.
        if (deviceInfo == null) {
            Context context = getActivity().getApplicationContext();
            CommonSharedPreference.setConnectDevice(context, context.getString(R.string.device_name));
        } else {
            title.setText(deviceInfo.getName());
        }

        // When the stored latest version code is higher than the installed one, the settings icon
        // uses the update variant. For example, latest 12 against current 11 gives the update
        // icon, and 11 against 11 gives the plain one. Because getVersionCode returns 0 on
        // failure, any positive latest code then shows the update icon.
        int latestVersionCode = CommonSharedPreference.getLatestVersionCode(getActivity().getApplicationContext());
        int curVersionCode = getVersionCode();
        if (latestVersionCode > curVersionCode) {
            ivSettings.setImageResource(R.drawable.btn_settings_update_selector);
        } else {
            ivSettings.setImageResource(R.drawable.btn_settings_selector);

        }

        return view;
    }

    /**
     * Reads versionCode from the package manager. Any exception is logged and 0 is returned.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builds a guide overlay anchored on the activity's fragment_main view that highlights
     * actionBar using the highlight_title_info layout. getPos sets the guide's top margin to the
     * action bar's height, which assumes actionBar's layout params are RelativeLayout params.
     * Tapping the overlay reports false to the listener. Showing it reports true and saves the
     * shown flag, so the guide appears only until that flag is set.
     */
    private void showTipMask() {
        mHighLight = new HighLight(getActivity())
                .anchor(getActivity().findViewById(R.id.fragment_main)) // 根View
                .addHighLight(R.id.actionBar   // 要高亮的view id
                        , R.layout.highlight_title_info   // 对应的引导图（自定义的layout）
                        , 0
                        , new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) getActivity().findViewById(R.id.actionBar).getLayoutParams();
                        marginInfo.topMargin = para.height;
                    }
                })
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        if (mHLVListener != null) {
                            mHLVListener.OnHighLightVisibilityChanged(false);
                        }
                    }
                });
        mHighLight.show();
        // mHLVListener is assigned in onAttach, which runs before onViewCreated calls this.
        mHLVListener.OnHighLightVisibilityChanged(true);
        CommonSharedPreference.setHighlightShown(getActivity(), true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getView() != null) {
            // Each row gives a view id, and that view gets this fragment as its click and touch
            // listener plus the whole row as a tag under viewObjectTag. onClick and onTouch read
            // the tag back, so every id in objects must exist in this layout.
            for (Object object : objects) {
                Object[] item = (Object[]) object;
                int id = (int) item[0];
                getView().findViewById(id).setOnClickListener(this);
                getView().findViewById(id).setOnTouchListener(this);
                getView().findViewById(id).setTag(R.id.viewObjectTag, item);
            }
        }
        // The guide mask and the left hint are shown only while the highlight-shown flag is still
        // false.
        if (!CommonSharedPreference.isHighlightShown(getActivity())) {
            showTipMask();
            tv_left_hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharedPreferences sharedPreferences = CommonSharedPreference.getSharedPreference(getActivity().getApplicationContext());
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        // The keys are gone with the view, so a held key's repeat and the last key sound end.
        stopTimer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick");
        // Views without an Object[] tag are ignored. This covers any view that reaches this
        // listener without going through the objects wiring.
        if (view.getTag(R.id.viewObjectTag) == null || !(view.getTag(R.id.viewObjectTag) instanceof Object[])) {
            return;
        }
        Object[] objects = (Object[]) view.getTag(R.id.viewObjectTag);
        int action = (int) objects[1];
        switch (action) {
            case ACTION_START_SETTINGS: {
                startSettingsActivity();
                break;
            }
            case ACTION_START_SEARCH: {
                startSearchActivity();
                break;
            }

            // The "more" row opens the popup only when a device is connected, and otherwise falls
            // back to the device list.
            case ACTION_START_SHUTDOWN: {
                if (deviceConnected()) {
                    showMorePopup();
                } else {
                    startSearchActivity();
                }
                break;
            }
            case ACTION_SEND_KEY: {
                if (deviceConnected()) {
                    // Column 2 holds the key ordinal that is sent to the device.
                    int ordinal = (int) objects[2];
                    sendKey(ordinal);
                    if (isvibrate) {
                        // FLAG_IGNORE_GLOBAL_SETTING makes the buzz happen even when the system
                        // haptic setting is off, so isvibrate alone decides it.
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    }
                    // Every sounding press opens Tock.wav from the assets, tears down any previous
                    // player and builds a new one.
                    if (isringtone) {
                        AssetManager am = getContext().getAssets();
                        try {
                            String mPlayFileName = "Tock.wav";
                            AssetFileDescriptor assetFile;
                            assetFile = am.openFd(mPlayFileName);
                            // Stop and release sit in separate try blocks, so an
                            // IllegalStateException from stop in an unsuitable player state still
                            // lets release run.
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.stop();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(assetFile.getFileDescriptor(),
                                    assetFile.getStartOffset(),
                                    assetFile.getLength());
                            // The player holds its own copy of the descriptor.
                            assetFile.close();
                            mediaPlayer.prepare();
                            mediaPlayer
                                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            if (!mediaPlayer.isPlaying()) {
                                                mediaPlayer.start();
                                            } else {
                                                mediaPlayer.reset();
                                            }
                                        }
                                    });
                            mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // Resetting on completion frees the prepared stream.
                                            // The object itself is released on the next press or
                                            // in onDestroyView.
                                            mediaPlayer.reset();
                                        }
                                    });
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Any IOException from openFd, setDataSource or prepare drops the
                            // player, so the next press starts from a new one.
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    }
                } else {
                    startSearchActivity();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.d(TAG, "onTouch event = " + event.getAction());
        if (view.getTag(R.id.viewObjectTag) == null || !(view.getTag(R.id.viewObjectTag) instanceof Object[])) {
            return false;
        }
        Object[] objects = (Object[]) view.getTag(R.id.viewObjectTag);
        int action = (int) objects[1];
        int ordinal = (int) objects[2];
        // Only volume up/down and the four direction keys auto-repeat. Centre, back, home and menu
        // send once through onClick.
        if (action == ACTION_SEND_KEY && (ordinal == ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_UP.ordinal() || ordinal == ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_DOWN.ordinal()
                || ordinal == ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal() || ordinal == ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal()
                || ordinal == ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal() || ordinal == ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal())) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startTimer(ordinal);
                    break;
                // CANCEL also stops the timer, so a gesture taken over by a parent or interrupted
                // does not leave the key repeating.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopTimer();
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the view run its own touch handling, so onClick still fires for
        // these keys.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking starts here and ends in onPause.
        MobclickAgent.onPageStart("MainFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment");
    }

    /**
     * The Timer is created lazily, and a new task is scheduled only when none exists. A second
     * press while one is running neither doubles the rate nor changes the repeating ordinal.
     * Timer.cancel makes a Timer unusable, which is why stopTimer nulls both fields.
     */
    private void startTimer(final int ordinal) {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = MSG_TIMER_EVENT;
                    msg.obj = ordinal;
                    mHandler.sendMessage(msg);
                }
            };
            mTimer.schedule(mTimerTask, FIRST_TOUCH_INTERVAL_TIME, TOUCH_INTERVAL_TIME);
        }
    }

    /**
     * When both fields are null this does nothing, so onTouch and onDestroyView can call it
     * unconditionally.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * keyCode is a ObbetiaKey ordinal, as stored in column 2 of objects.
     */
    private void sendKey(int keyCode) {
        // Does no connection check itself. Both callers check deviceConnected first.
        Log.d(TAG, "sendKey keyCode: " + keyCode);
        DeviceConnectionManager deviceConnectionManager = DeviceConnectionManager.getInstance(getActivity().getApplicationContext());
        deviceConnectionManager.sendKeyCommand(keyCode);
    }

    /**
     * Any exception during the lookup is treated as not connected.
     */
    private boolean deviceConnected() {
        try {
            DeviceConnectionManager deviceConnectionManager = DeviceConnectionManager.getInstance(getActivity().getApplicationContext());
            DeviceInfo deviceInfo = deviceConnectionManager.getConnectedDeviceInfo();
            return deviceInfo != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startSearchActivity() {
        Log.d(TAG, "startSearchActivity");
        startDeviceListActivity();
    }

    private void startSettingsActivity() {
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * The popup is focusable (fourth argument true) and touchable outside, and it drops down under
     * the "more" button offset by 20 px each way. Each button dismisses it after acting, and the
     * button fields are rebound every time it opens.
     */
    private void showMorePopup() {
        //加载布局文件
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.activity_moreinfo, null);
        btn_shutdown = (Button) popupView.findViewById(R.id.btn_shutdown);//关机
        btn_screenshot = (Button) popupView.findViewById(R.id.btn_screenshot);//截屏打开截屏列表
        final PopupWindow window = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置pop背景
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // 设置pop外部可触摸
        window.setOutsideTouchable(true);
        // 相对于 + 号正下面，同时可以设置偏移量
        window.showAsDropDown(more, 20, 20);
        btn_shutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShutDownDialog();
                window.dismiss();
            }
        });
        btn_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scrintent = new Intent(getActivity(), ScreenShotActivity.class);
                startActivity(scrintent);
                window.dismiss();
            }
        });
    }

    Dialog mShutDownDialog;
    /**
     * Any earlier dialog is dismissed and dropped first, so a new dialog is built on every call.
     */
    private void showShutDownDialog() {
        if (mShutDownDialog != null) {
            if (mShutDownDialog.isShowing()) {
                mShutDownDialog.dismiss();
            }
            mShutDownDialog = null;
        }
        if (mShutDownDialog == null) {
            mShutDownDialog = new Dialog(getActivity(), R.style.notify_update_dialog);
            // The dialog is not cancelable and ignores outside touches, so only the two buttons
            // close it.
            mShutDownDialog.setCancelable(false);
            mShutDownDialog.setCanceledOnTouchOutside(false);
            mShutDownDialog.setContentView(R.layout.sky_update_layout);
            Window window = mShutDownDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            // This local title shadows the title field and refers to the dialog's text.
            TextView title = (TextView) mShutDownDialog.findViewById(R.id.update_des);
            Button okBtn = (Button) mShutDownDialog.findViewById(R.id.confirm_bt);
            Button cancelBtn = (Button) mShutDownDialog.findViewById(R.id.cancle_bt);
            title.setText(R.string.shutdown_sure);
            okBtn.setText(R.string.shutdown);
            cancelBtn.setText(R.string.cancel);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Sends the power key ordinal. Dismissal sits inside the try, so if the
                        // send throws, the dialog stays open.
                        DeviceConnectionManager deviceConnectionManager = DeviceConnectionManager.getInstance(getActivity().getApplicationContext());
                        deviceConnectionManager.sendKeyCommand(ObbetiaKeyMap.ObbetiaKey.SKY_KEY_POWER.ordinal());
                        mShutDownDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShutDownDialog.dismiss();
                }
            });
            if (!mShutDownDialog.isShowing())
                mShutDownDialog.show();
        }

    }

    private void startDeviceListActivity() {
        Intent intent = new Intent(getContext(), DeviceListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to the connected device is forwarded as MSG_DEVICE_CONNECT, so the title is set
        // in mHandler.handleMessage.
        if (key.equals(CommonSharedPreference.KEY_CONN_DEVICE)) {
            String str = CommonSharedPreference.getConnectDevice(getContext());
            Message msg = new Message();
            msg.what = MSG_DEVICE_CONNECT;
            msg.obj = str;
            mHandler.sendMessage(msg);
        }
        if (key.equals(CommonSharedPreference.KEY_VIBRATE_SETTING)) {
            isvibrate = CommonSharedPreference.getVibrateSetting(getContext());
        }

        if (key.equals(CommonSharedPreference.KEY_RINGTONE_SETTING)) {
            isringtone = CommonSharedPreference.getringtoneSetting(getContext());
        }

    }

    /**
     * Each row is {view id, action code, key ordinal or ACTION_BASE}. A new button needs a row
     * here and the view in fragment_main. It only auto-repeats if its ordinal is also added to the
     * check in onTouch.
     */
    static final Object[] objects = new Object[]{
            new Object[]{R.id.settings, ACTION_START_SETTINGS, ACTION_BASE},
            new Object[]{R.id.title, ACTION_START_SEARCH, ACTION_BASE},
            new Object[]{R.id.more, ACTION_START_SHUTDOWN, ACTION_BASE},
            new Object[]{R.id.volumeIncrease, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_UP.ordinal()},
            new Object[]{R.id.volumeDecrease, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_VOLUME_DOWN.ordinal()},
            new Object[]{R.id.dPadLeft, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_LEFT.ordinal()},
            new Object[]{R.id.dPadUp, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_UP.ordinal()},
            new Object[]{R.id.dPadRight, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_RIGHT.ordinal()},
            new Object[]{R.id.dPadCenter, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_CENTER.ordinal()},
            new Object[]{R.id.dPadDown, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_DOWN.ordinal()},
            new Object[]{R.id.back, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_BACK.ordinal()},
            new Object[]{R.id.home, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_HOME.ordinal()},
            new Object[]{R.id.menu, ACTION_SEND_KEY, ObbetiaKeyMap.ObbetiaKey.SKY_KEY_MENU.ordinal()},

    };

    /**
     * The host activity is told true when the guide overlay is shown and false when it is tapped
     * away.
     */
    public interface OnHighLightVisibilityListener {
        void OnHighLightVisibilityChanged(boolean isVisible);
    }

    public class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
        //用户按下触摸屏、快速移动后松开即触发这个事件
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The start x minus the end x gives a left fling. For example, going from x=400 to
            // x=250 is 150 px, which is over 100, and with |velocityX| over 10 this shows the
            // remote page. The mirrored difference shows the suggestions page.
            if (e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity) {  //像左滑动
                showHomePageStyle(true, true);//遥控器页面展示
            } else if (e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > minVelocity) {  //像右滑动
                showHomePageStyle(false, true);
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down keeps the detector receiving the gesture, and without it
            // onFling would not be reached.
            return true;
        }
    }

    /**
     * isRemote picks the page. With animation, the switch happens only when the stored style
     * differs, so flinging toward the page already shown does nothing. Without animation, the page
     * is always applied. For example, with remote stored, a right fling switches to tips and a
     * left fling is ignored. The chosen page is written back as the stored style.
     */
    public void showHomePageStyle(boolean isRemote, boolean isAnimation) {
        Log.d(TAG, "showToast: text" + isRemote);
        // Returns early if called before onCreateView has bound the views. onCreateView binds
        // tv_left_hint, iv_l and iv_r before its own call.
        if (show_tip == null || rl_remote == null) {
            return;
        }
        if (!isRemote) {//提示语功能展示
            if (!isAnimation || CommonSharedPreference.getKeyHomepageStyle(getActivity())) {
                rl_remote.setVisibility(View.GONE);
                show_tip.setVisibility(View.VISIBLE);
                tv_left_hint.setVisibility(View.VISIBLE);
                // 从左侧逐渐滑动进入
                if (isAnimation) {
                    show_tip.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_left));
                    rl_remote.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_right));
                }
                iv_l.setBackgroundResource(R.drawable.point_select);
                iv_r.setBackgroundResource(R.drawable.point_noselect);
                CommonSharedPreference.setKeyHomepageStyle(getActivity(), false);
            }
        } else {//遥控器功能展示
            if (!isAnimation || !(CommonSharedPreference.getKeyHomepageStyle(getActivity()))) {
                show_tip.setVisibility(View.GONE);
                rl_remote.setVisibility(View.VISIBLE);
                // The hint becomes INVISIBLE during an animated switch and GONE in the branch
                // below when there is no animation.
                tv_left_hint.setVisibility(View.INVISIBLE);
                // 从右侧逐渐滑动进入
                if (isAnimation) {
                    show_tip.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_to_left));
                    rl_remote.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right));
                } else {
                    tv_left_hint.setVisibility(View.GONE);//没有动画时直接设置GONE
                }
                iv_r.setBackgroundResource(R.drawable.point_select);
                iv_l.setBackgroundResource(R.drawable.point_noselect);
                CommonSharedPreference.setKeyHomepageStyle(getActivity(), true);
            }
        }
    }
}
