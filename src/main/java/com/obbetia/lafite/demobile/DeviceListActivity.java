/*
 * Shows the devices found on the local network, lets the user connect to one or disconnect, and
 * offers manual IP entry when a search finds nothing. DeviceConnectionManager does the scanning
 * and connecting and reports back through scanCallback and connectCallback. Those callbacks
 * rebuild the activity's device list and push it into DevicesAdapter as rows with a status. The
 * pull-to-refresh header starts each scan. A tap on a row records connectingDeviceInfo in the
 * adapter and then asks the activity to connect. A successful connection closes the activity.
 */
package com.obbetia.lafite.demobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.lafite.connect.CommonSharedPreference;
import com.obbetia.lafite.connect.DeviceConnectionManager;
import com.obbetia.lafite.demobile.widget.AutoHideDialog;
import com.obbetia.lafite.demobile.widget.CustomDialog;
import com.obbetia.lafite.service.DeviceInfo;
import com.obbetia.lafite.service.DeviceInfoWithStatus;
import com.obbetia.lafite.view.DefaultLoadingHeader;
import com.obbetia.lafite.view.RecyclerViewDivider;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends Activity implements View.OnClickListener {
    private static final String TAG = DeviceListActivity.class.getSimpleName();

    /**
     * Delay in milliseconds after a refresh begins. After it, the header is closed if it is still
     * refreshing, whether or not the search has reported back.
     */
    private static final int MSG_UPDATE_ALLLIST = 0;
    private static final int MSG_UPDATE_SPECIFY_ITEM = 1;
    private static final long LOAD_TIME_OUT = 8000;

    private static final int DEVICE_SEARCH_STATUS_BASE = 0;
    private static final int DEVICE_SEARCH_STATUS_SEARCHING_HAVE_DEVICE = DEVICE_SEARCH_STATUS_BASE + 1;
    private static final int DEVICE_SEARCH_STATUS_SEARCHING_NO_DEVICE = DEVICE_SEARCH_STATUS_BASE + 2;
    private static final int DEVICE_SEARCH_STATUS_COMPLETE_NO_DEVICE = DEVICE_SEARCH_STATUS_BASE + 3;
    private static final int DEVICE_SEARCH_STATUS_COMPLETE_HAVE_DEVICE_WITH_CONNECT = DEVICE_SEARCH_STATUS_BASE + 4;
    private static final int DEVICE_SEARCH_STATUS_COMPLETE_HAVE_DEVICE_WITHOUT_CONNECT = DEVICE_SEARCH_STATUS_BASE + 5;
    private static final int DEVICE_SEARCH_STATUS_END = DEVICE_SEARCH_STATUS_BASE + 6;

    /**
     * Single footer view shared with DevicesAdapter. When it is non-null, getItemCount adds one
     * row for it at the last position, so every footer check reads this field.
     */
    private View VIEW_FOOTER;


    private RecyclerView devicesListView;
    private DevicesAdapter deviceAdapter;

    private LinearLayout ll_addip;
    private Button bt_sure;
    private EditText et_ip;

    private TextView tv2;
    private TextView tv3;
    private TextView titleContent, devicesNum;
    private TextView ip_error;
    /**
     * Raw devices from the manager. updateDeviceList2Adapter turns each non-null entry into a
     * DeviceInfoWithStatus in the list below, which is cleared and rebuilt on every call.
     */
    private List<DeviceInfo> deviceInfoList = new ArrayList<>();
    private List<DeviceInfoWithStatus> deviceInfoListWithStatus = new ArrayList<>();
    /**
     * Device the manager reports as connected, refreshed at several callbacks.
     * updateDeviceList2Adapter compares every row against it with equals to pick the active
     * status.
     */
    private DeviceInfo activeDeviceInfo;
    /**
     * Assigned by the adapter's click handlers just before they call the listener, so it is
     * non-null whenever that listener runs.
     */
    private DeviceInfo connectingDeviceInfo; // refer to 'onItemClick' method
    private PtrFrameLayout ptrFrameLayout;

    private CustomDialog dialog;

    /**
     * True only when onNetChangeStartScan starts the refresh. In that case onRefreshBegin opens
     * the header without calling scanDevices; every other path clears it first so a scan is
     * started.
     */
    private boolean autoRefresh;
    /**
     * Last status from the connect callbacks. While it equals STATUS_CONNECTING, both adapter
     * click handlers ignore taps, so a second connect cannot start.
     */
    private int connectStatus;

    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
            }

        }
    };

    /**
     * Posts to UIHandler, which was created on the thread that built the activity, so the dialog
     * is built there even if a callback calls this from elsewhere.
     */
    private void showToast(final String tips, final boolean success) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                AutoHideDialog toast = AutoHideDialog.makeText(DeviceListActivity.this, tips, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_main);

        initView();
        PtrLocalDisplay.init(this);
        DeviceConnectionManager.getInstance(this.getApplicationContext()).addDeviceScanCallback(scanCallback);
        DeviceConnectionManager.getInstance(this.getApplicationContext()).addDeviceConnectCallback(connectCallback);
        setDeviceInfoList(DeviceConnectionManager.getInstance(this.getApplicationContext()).getDeviceInfoList());
        activeDeviceInfo = DeviceConnectionManager.getInstance(this.getApplicationContext()).getConnectedDeviceInfo();

        dialog = new CustomDialog(this);
        DeviceInfo deviceInfo = DeviceConnectionManager.getInstance(this).getConnectedDeviceInfo();
        if (deviceInfo == null) {
            CommonSharedPreference.setConnectDevice(this, getString(R.string.device_name));
            titleContent.setText(R.string.device_name);
        } else {
            titleContent.setText("已连接" + deviceInfo.getName());
        }
        // Both branches write the same count text. Only a non-empty list is pushed to the adapter
        // here.
        if (sizeOfDeviceInfoList() <= 0) {
            devicesNum.setText("搜索到" + sizeOfDeviceInfoList() + "个设备，都不是你想要的...");
        } else {
            updateDeviceList2Adapter();
            devicesNum.setText("搜索到" + sizeOfDeviceInfoList() + "个设备，都不是你想要的...");
        }

        // Runs 10 ms later on the layout's queue with autoRefresh false, so onRefreshBegin calls
        // scanDevices and each opening of the screen starts a fresh search.
        ptrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh = false;
                ptrFrameLayout.autoRefresh(true);
            }
        }, 10);

        Log.d(TAG, "onCreate: " + PtrLocalDisplay.SCREEN_DENSITY);
    }

    @Override
    protected void onDestroy() {
        DeviceConnectionManager.getInstance(this.getApplicationContext()).removeDeviceConnectCallback(connectCallback);
        DeviceConnectionManager.getInstance(this.getApplicationContext()).removeDeviceScanCallback(scanCallback);
        super.onDestroy();
    }

    /**
     * The activity's handler for row taps. A tap on the device that is already active only shows a
     * toast. Any other device is first marked as connecting in the list, which makes updateOneItem
     * mark all other rows inactive, and then the connect is requested. The result comes back
     * through connectCallback.
     */
    OnItemClickListener onItemClick = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            if (connectingDeviceInfo.equals(activeDeviceInfo)) {
                AutoHideDialog toast = AutoHideDialog.makeText(DeviceListActivity.this, getString(R.string.connected_to), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                notifyConnectionChanged(connectingDeviceInfo, DeviceConnectionManager.STATUS_CONNECTING);
                DeviceConnectionManager.getInstance(getApplicationContext()).connectDevice(connectingDeviceInfo);
            }
        }
    };

    DeviceConnectionManager.DeviceScanCallback scanCallback = new DeviceConnectionManager.DeviceScanCallback() {
        @Override
        public void onDeviceFound(DeviceInfo deviceInfo) {
            Log.d(TAG, "onDeviceFound: " + deviceInfo.getIp());
            deviceInfoList.add(deviceInfo);
            updateDeviceList2Adapter();
        }

        @Override
        public void onDevicesSearchFinished(List<DeviceInfo> devices) {
            Log.d(TAG, "onDevicesSearchFinished:" + devices.size());
            setDeviceInfoList(devices);
            activeDeviceInfo = DeviceConnectionManager.getInstance(DeviceListActivity.this.getApplicationContext()).getConnectedDeviceInfo();
            updateDeviceList2Adapter();

            if (ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.refreshComplete();
                Log.d(TAG, "onDevicesSearchFinished: refreshComplete");
            }
            autoRefresh = false;

            Log.d(TAG, "onDevicesSearchFinished : " + sizeOfDeviceInfoList());
            if (sizeOfDeviceInfoList() <= 0) {
                devicesNum.setText("搜索到" + sizeOfDeviceInfoList() + "个设备，都不是你想要的...");
                titleContent.setText(R.string.device_name);
                ll_addip.setVisibility(View.VISIBLE);
                devicesListView.setVisibility(View.GONE);
                et_ip.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_ip, 0);
            } else {
                devicesNum.setText("搜索到" + sizeOfDeviceInfoList() + "个设备，都不是你想要的...");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_ip.getWindowToken(), 0);
                et_ip.setText(null);
                ll_addip.setVisibility(View.GONE);
                devicesListView.setVisibility(View.VISIBLE);
                if (activeDeviceInfo != null) {
                    notifyConnectionChanged(activeDeviceInfo, DeviceConnectionManager.STATUS_CONNECT_ACTIVE);
                }
                if (!deviceAdapter.haveFooterView()) {
                    deviceAdapter.addFooterView(LayoutInflater.from(DeviceListActivity.this).inflate(R.layout.device_list_item_footer, null));
                }
            }
        }

        @Override
        public void onNetChangeStartScan() {
            Log.d(TAG, "onNetChangeStartScan:");
            deviceInfoList.clear();
            activeDeviceInfo = DeviceConnectionManager.getInstance(DeviceListActivity.this.getApplicationContext()).getConnectedDeviceInfo();
            updateDeviceList2Adapter();
            if (!ptrFrameLayout.isRefreshing()) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoRefresh = true;
                        ptrFrameLayout.autoRefresh(true);
                    }
                }, 10);
            }
            Log.d(TAG, "onDevicesSearchFinished : " + sizeOfDeviceInfoList());

            devicesNum.setText("搜索到" + sizeOfDeviceInfoList() + "个设备，都不是你想要的...");
            titleContent.setText(R.string.device_name);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_ip.getWindowToken(), 0);
            et_ip.setText(null);
            ll_addip.setVisibility(View.GONE);
            devicesListView.setVisibility(View.VISIBLE);
            deviceAdapter.removeFooterView();
        }
    };

    DeviceConnectionManager.DeviceConnectCallback connectCallback = new DeviceConnectionManager.DeviceConnectCallback() {

        @Override
        public void onDeviceConnectResult(DeviceInfo device, int status) {

            Log.d(TAG, "onDeviceConnectResult: " + device + "/status:" + status);
            connectStatus = status;
            notifyConnectionChanged(device, status);

            DeviceInfo deviceInfo = DeviceConnectionManager.getInstance(DeviceListActivity.this.getApplicationContext()).getConnectedDeviceInfo();
            if (deviceInfo == null) {
                CommonSharedPreference.setConnectDevice(getApplicationContext(), getApplicationContext().getString(R.string.device_name));
                titleContent.setText(R.string.device_name);
            } else {
                titleContent.setText("已连接" + deviceInfo.getName());
            }

            if (connectStatus == DeviceConnectionManager.STATUS_CONNECT_COMPLETE) {
                activeDeviceInfo = DeviceConnectionManager.getInstance(getApplicationContext()).getConnectedDeviceInfo();
                showToast(getString(R.string.connected_to) + device.getName(), true);
                titleContent.setText("已连接" + device.getName());
                if (dialog != null) {
                    dialog.dismiss();
                }
                DeviceListActivity.this.finish();
            } else if (connectStatus == DeviceConnectionManager.STATUS_CONNECT_FAILED
                    || connectStatus == DeviceConnectionManager.STATUS_CONNECT_REFUSED) {
                showToast(getString(R.string.connect_failed), false);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onDeviceActive(DeviceInfo device, int status) {
            Log.d(TAG, "onDeviceActive: " + device);
            connectStatus = status;
            notifyConnectionChanged(device, status);

            titleContent.setText("已连接" + device.getName());
        }

        @Override
        public void onDeviceInactive(DeviceInfo device, int status) {
            Log.d(TAG, "onDeviceInactive: " + device);
            connectStatus = status;
            activeDeviceInfo = DeviceConnectionManager.getInstance(DeviceListActivity.this.getApplicationContext()).getConnectedDeviceInfo();
            notifyConnectionChanged(device, status);

            if (activeDeviceInfo == null) {
                titleContent.setText(R.string.device_name);
            } else {
                titleContent.setText("已连接" + activeDeviceInfo.getName());
            }

            if (sizeOfDeviceInfoList() > 0) {
                showToast(getString(R.string.disconnected), false);
            }
        }
    };


    /**
     * Clears and refills the existing list rather than replacing the field, so the iteration in
     * updateDeviceList2Adapter always reads this same object under the same lock.
     */
    private synchronized void setDeviceInfoList(List<DeviceInfo> deviceInfoList) {
        this.deviceInfoList.clear();
        this.deviceInfoList.addAll(deviceInfoList);
    }

    private synchronized int sizeOfDeviceInfoList() {
        int ret;
        if (deviceInfoList == null) {
            ret = 0;
        } else {
            ret = deviceInfoList.size();
        }
        return ret;
    }

    private synchronized void updateDeviceList2Adapter() {
        // Example: with devices [A, B] and B active, the rows become A inactive and B active. Null
        // entries are dropped, so there can be fewer rows than devices. update then copies these
        // rows into the adapter's own list.
        deviceInfoListWithStatus.clear();
        for (DeviceInfo info : deviceInfoList) {
            if (info != null) {
                DeviceInfoWithStatus tmp = new DeviceInfoWithStatus();
                tmp.setDeviceInfo(info);
                if (info.equals(activeDeviceInfo)) {
                    tmp.setStatus(DeviceConnectionManager.STATUS_CONNECT_ACTIVE);
                } else {
                    tmp.setStatus(DeviceConnectionManager.STATUS_CONNECT_INACTIVE);
                }
                deviceInfoListWithStatus.add(tmp);
            }
        }
        deviceAdapter.update(deviceInfoListWithStatus);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * initDirectConnView must run before the adapter and refresh handler are set up, because both
     * use et_ip, ll_addip and ip_error.
     */
    private void initView() {
        titleContent = (TextView) findViewById(R.id.title_bar_content);
        ImageButton button = (ImageButton) findViewById(R.id.btn_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initDirectConnView();

        devicesListView = (RecyclerView) findViewById(R.id.devices_list_view);
        devicesListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecyclerViewDivider divider = new RecyclerViewDivider(this, 1);
        divider.setEndPadding(58);
        divider.setStartPadding(58);
        devicesListView.addItemDecoration(divider);

        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.device_list_host);
        DefaultLoadingHeader header = new DefaultLoadingHeader(this);
        
        deviceAdapter = new DevicesAdapter();
        deviceAdapter.setOnItemClickListener(onItemClick);
        devicesListView.setAdapter(deviceAdapter);

        // The header is both drawn as the header view and registered as a UI handler, so it
        // follows the pull and refresh states.
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);


        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.d(TAG, "onRefreshBegin: ");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_ip.getWindowToken(), 0);
                et_ip.setText(null);
                ll_addip.setVisibility(View.GONE);
                devicesListView.setVisibility(View.VISIBLE);
                deviceAdapter.removeFooterView();

                if (!autoRefresh) {
                    Log.d(TAG, "DeviceListActivity onCreate: scanDevices");
                    DeviceConnectionManager.getInstance(getApplicationContext()).scanDevices();
                }
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ptrFrameLayout.isRefreshing()) {
                            ptrFrameLayout.refreshComplete();
                            Log.d(TAG, "run: refreshComplete");
                        }
                        autoRefresh = false;
                    }
                }, LOAD_TIME_OUT);

            }
        });
    }

    private void initDirectConnView() {
        bt_sure = (Button) findViewById(R.id.bt_sure);
        ll_addip = (LinearLayout) findViewById(R.id.ll_addip);
        devicesNum = (TextView) findViewById(R.id.devices_num);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        // setSpan needs both offsets within the text of tv2 and tv3 from the layout, or it throws
        // IndexOutOfBoundsException. Shorter text in those views would crash here. The tab number
        // given to each span selects what WebViewActivity opens.
        SpannableString ss = new SpannableString(tv2.getText());
        ss.setSpan(new URLSpanNoUnderline(this, "", 1), 17, 21,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv2.setText(ss);
        tv2.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString ss1 = new SpannableString(tv3.getText());
        ss1.setSpan(new URLSpanNoUnderline(this, "", 2), 13, 23, // THIS IS THE Link which you want add
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv3.setText(ss1);
        tv3.setMovementMethod(LinkMovementMethod.getInstance());
        et_ip = (EditText) findViewById(R.id.et_ip);
        et_ip.addTextChangedListener(new TextWatcher() {
            // Hides the error on every edit, including the setText(null) calls that clear the
            // field. ip_error is looked up below, which is early enough because no edit can happen
            // before this method returns.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                ip_error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ip_error = (TextView) findViewById(R.id.ip_error);
        bt_sure.setOnClickListener(this);
    }

    /**
     * Draws the link underlined in a fixed color. A click starts WebViewActivity with the tab
     * number as the WEB_TAB extra instead of opening the span URL.
     */
    public class URLSpanNoUnderline extends URLSpan {
        private Context mContext;
        private String url;
        private int webTab;

        public URLSpanNoUnderline(Context context, String src, int tab) {
            super(src);
            mContext = context;
            url = src;
            webTab = tab;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setColor(Color.parseColor("#74AAE9"));
        }

        @Override
        public void onClick(View widget) {

            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra(WebViewActivity.WEB_TAB,webTab);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        MobclickAgent.onPageStart("DeviceListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        MobclickAgent.onPageEnd("DeviceListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_sure:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String text = et_ip.getText().toString();
                if (TextUtils.isEmpty(text) || !isIp(text)) {
                    ip_error.setVisibility(View.VISIBLE);
                } else {
                    Log.d(TAG, "onClik  ip " + text);
                    DeviceConnectionManager.getInstance(DeviceListActivity.this.getApplicationContext()).connectInputIP(removeSpace(text));

                    boolean isNetWorkOk= DeviceConnectionManager.getInstance(DeviceListActivity.this.getApplicationContext()).isNetworkConnect();
                    if (dialog != null&&isNetWorkOk) {
                        dialog.show();
                    }
                }
                break;
        }
    }

    public String removeSpace(String IP) {
        while (IP.startsWith(" ")) {
            IP = IP.substring(1, IP.length()).trim();
        }
        while (IP.endsWith(" ")) {
            IP = IP.substring(0, IP.length() - 1).trim();
        }
        return IP;
    }

    public boolean isIp(String IP) {
        boolean b = false;
        IP = removeSpace(IP);
        //判断ip地址是否与正则表达式匹配
        if (IP.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String s[]= IP.split("\\.");
            // A middle octet may be 255 (in a /16 or wider network); a first or last 255 stays
            // refused, as a reserved or broadcast address.
            if(Integer.parseInt(s[0])<255)
                if(Integer.parseInt(s[1])<=255)
                    if(Integer.parseInt(s[2])<=255)
                        if(Integer.parseInt(s[3])<255)
                            b=true;
        }
        return b;
    }

    /**
     * View type ids. MyViewHolder compares against them to decide whether to bind the footer link
     * or the device row views.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_FOOTER = 1002;

    /**
     * Rows are the copied status list followed by an optional footer. The adapter is also the
     * OnItemClickListener of every holder. Its handlers check the tapped position and
     * connectStatus, record connectingDeviceInfo, and only then forward to the activity's
     * listener.
     */
    class DevicesAdapter extends RecyclerView.Adapter<MyViewHolder>
            implements OnItemClickListener {
        private List<DeviceInfoWithStatus> devicesInfo = new ArrayList<>();

        private OnItemClickListener onItemClickListener = null;

        /**
         * Keeps at most one row not inactive. Given device B with CONNECTING over rows [A, B, C],
         * B becomes CONNECTING and A and C inactive. A null device with STATUS_CONNECT_INACTIVE
         * marks all rows inactive. A null device with any other status changes nothing. Matching
         * uses DeviceInfo.equals on each row.
         */
        void updateOneItem(DeviceInfo devices, int status) {
            if (devices == null) {
                if (status == DeviceConnectionManager.STATUS_CONNECT_INACTIVE) {
                    for (DeviceInfoWithStatus info : devicesInfo) {
                        info.setStatus(DeviceConnectionManager.STATUS_CONNECT_INACTIVE);
                    }
                    notifyDataSetChanged();
                }
            } else {
                Log.d(TAG, "updateOneItem devices:" + devices.getIp()+"----status:" +status);
                for (DeviceInfoWithStatus info : devicesInfo) {
                    DeviceInfo tmp = info.getDeviceInfo();
                    if (tmp.equals(devices)) {
                        devicesInfo.indexOf(info);
                        info.setStatus(status);
                    } else {
                        info.setStatus(DeviceConnectionManager.STATUS_CONNECT_INACTIVE);
                    }
                }
                notifyDataSetChanged();
            }

        }

        /**
         * 刷新列表
         */
        void update(List<DeviceInfoWithStatus> devices) {
            devicesInfo.clear();
            devicesInfo.addAll(devices);
            notifyDataSetChanged();
        }

        /**
         * 创建View，被LayoutManager所用
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder;
            if (viewType == TYPE_FOOTER) {
                holder = new MyViewHolder(VIEW_FOOTER, viewType);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item, parent, false);
                holder = new MyViewHolder(view, viewType);
            }
            return holder;
        }

        /**
         * 对item进行赋值，相当于bindViewHolder
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (!isFooterView(position)) {
                DeviceInfoWithStatus info = devicesInfo.get(position);
                if (info != null) {
                    final int normalColor = ContextCompat.getColor(DeviceListActivity.this.getApplicationContext(), R.color.device_list_normal_color);
                    final int activeColor = ContextCompat.getColor(DeviceListActivity.this.getApplicationContext(), R.color.colorThemeRed);

                    RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(1000);

                    holder.deviceName.setText(info.getDeviceInfo().getName());
                    holder.deviceId.setText(info.getDeviceInfo().getIp());
                    holder.deviceBtn.setTag(position);
                    int status = info.getStatus();
                    switch (status) {
                        case DeviceConnectionManager.STATUS_CONNECTING:
                            holder.deviceIcon.setImageResource(R.drawable.ic_device_connecting);
                            holder.deviceName.setTextColor(normalColor);
                            holder.deviceIcon.startAnimation(rotateAnimation);
                            break;
                        case DeviceConnectionManager.STATUS_CONNECT_COMPLETE:
                            holder.deviceIcon.clearAnimation();
                            holder.deviceIcon.setImageResource(R.drawable.ic_device_connect_complete);
                            holder.deviceName.setTextColor(activeColor);
                            holder.deviceBtn.setSelected(true);
                            holder.deviceBtn.setText(R.string.btn_disconnect);
                            holder.deviceBtn.setOnClickListener(disConnectClickListener);
                            break;
                        case DeviceConnectionManager.STATUS_CONNECT_ACTIVE:
                            holder.deviceIcon.clearAnimation();
                            holder.deviceIcon.setImageResource(R.drawable.ic_device_connect_complete);
                            holder.deviceName.setTextColor(activeColor);
                            holder.deviceBtn.setSelected(true);
                            holder.deviceBtn.setText(R.string.btn_disconnect);
                            holder.deviceBtn.setOnClickListener(disConnectClickListener);
                            break;
                        case DeviceConnectionManager.STATUS_CONNECT_INACTIVE:
                        case DeviceConnectionManager.STATUS_CONNECT_FAILED:
                        case DeviceConnectionManager.STATUS_CONNECT_REFUSED:
                            holder.deviceIcon.clearAnimation();
                            holder.deviceIcon.setImageResource(R.drawable.ic_device);
                            holder.deviceName.setTextColor(normalColor);
                            holder.deviceBtn.setSelected(false);
                            holder.deviceBtn.setText(R.string.btn_connect);
                            holder.deviceBtn.setOnClickListener(connectClickListener);
                            break;
                        default:
                            Log.e(TAG, "no status");
                            break;
                    }
                    holder.setOnItemClickListener(this);
                }
            }
        }

        /**
         * item数量
         */
        @Override
        public int getItemCount() {
            int size = 0;
            if (devicesInfo != null) {
                size = devicesInfo.size();
            }
            return VIEW_FOOTER != null ? size + 1 : size;
        }

        /**
         * 根据条件返回在某位置需要显示的view的类型
         */
        @Override
        public int getItemViewType(int position) {
            return isFooterView(position) ? TYPE_FOOTER : TYPE_NORMAL;
        }


        /**
         * Throws if a footer already exists. Example: with 3 rows the count becomes 4 after the
         * field is set, so position 3 is reported as inserted.
         */
        public void addFooterView(View footerView) {
            if (haveFooterView()) {
                throw new IllegalStateException("footerView has already exists!");
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(params);
            VIEW_FOOTER = footerView;
            notifyItemInserted(getItemCount() - 1);
        }

        /**
         * True only for the last position and only while a footer exists. Without one, every
         * position is a device row.
         */
        private boolean isFooterView(int position) {
            return haveFooterView() && position == getItemCount() - 1;
        }

        public boolean haveFooterView() {
            return VIEW_FOOTER != null;
        }

        /**
         * Clears the field, so getItemCount drops by one, and tells the list that the footer row,
         * then the last position, is gone. Without a footer nothing changes.
         */
        public void removeFooterView() {
            if (haveFooterView()) {
                VIEW_FOOTER = null;
                notifyItemRemoved(getItemCount());
            }
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        /**
         * The position from getAdapterPosition can be out of range, for example -1 for a row being
         * removed. The get then throws, and the catch turns that into a logged early return.
         */
        @Override
        public void onItemClick(View view, int position) {
            DeviceInfoWithStatus deviceInfoWithStatus = null;
            try {
                deviceInfoWithStatus = devicesInfo.get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (deviceInfoWithStatus == null) {
                Log.e(TAG, "error occur while click item:" + position);
                return;
            }

            if (connectStatus == DeviceConnectionManager.STATUS_CONNECTING) {
                Log.d(TAG, "onItemClick now is connecting");
            } else {
                connectingDeviceInfo = devicesInfo.get(position).getDeviceInfo();
                Log.d(TAG, "onItemClick connecting device info:" + connectingDeviceInfo.getIp());
                onItemClickListener.onItemClick(view, position);
            }

        }

        /**
         * Same checks as onItemClick, but the position comes from the tag set in onBindViewHolder.
         * It forwards to the same activity listener, so the button and the whole row behave alike.
         */
        private View.OnClickListener connectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mSelectPosition = (Integer) view.getTag();
                DeviceInfoWithStatus deviceInfoWithStatus = null;
                try {
                    deviceInfoWithStatus = devicesInfo.get(mSelectPosition);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (deviceInfoWithStatus == null) {
                    Log.e(TAG, "error occur while click item:" + mSelectPosition);
                    return;
                }

                if (connectStatus == DeviceConnectionManager.STATUS_CONNECTING) {
                    Log.d(TAG, "onItemClick now is connecting");
                } else {
                    connectingDeviceInfo = devicesInfo.get(mSelectPosition).getDeviceInfo();
                    Log.d(TAG, "onItemClick connecting device info:" + connectingDeviceInfo.getIp());

                    onItemClickListener.onItemClick(view, mSelectPosition);
                }
            }
        };

        /**
         * Disconnects whatever the manager has connected, whichever row's button was pressed.
         */
        private View.OnClickListener disConnectClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                onDisconnectDevice();
            }
        };
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Default no-op listener, so a click before the adapter installs its own does nothing
         * instead of throwing.
         */
        private OnItemClickListener itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        };

        private TextView deviceName;
        private TextView deviceId;
        private ImageView deviceIcon;
        private Button deviceBtn;
        private TextView tv_no_list;

        /**
         * Only device rows take whole-row clicks. The footer reacts only through its link span.
         */
        MyViewHolder(View itemView, int viewType) {
            super(itemView);
            initView(itemView, viewType);
            if (viewType == TYPE_NORMAL) {
                itemView.setOnClickListener(this);
            }
        }

        private void initView(View itemView, int viewType) {
            // The footer link shows the IP entry with the keyboard, hides the list and removes the
            // footer itself. The span offsets must stay within the literal text or setSpan throws.
            if (viewType == TYPE_FOOTER) {
                tv_no_list = (TextView) itemView.findViewById(R.id.tv_no_list);
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_addip.setVisibility(View.VISIBLE);
                        et_ip.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(et_ip, 0);
                        devicesListView.setVisibility(View.GONE);
                        deviceAdapter.removeFooterView();
                    }
                };
                SpannableString ss = new SpannableString("没有想要的设备? 请点这里");
                ss.setSpan(new Clickable(l), 9, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tv_no_list.setText(ss);
                tv_no_list.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                deviceName = (TextView) itemView.findViewById(R.id.device_name);
                deviceId = (TextView) itemView.findViewById(R.id.device_id);
                deviceIcon = (ImageView) itemView.findViewById(R.id.ic_device);
                deviceBtn = (Button) itemView.findViewById(R.id.device_btn);
            }
        }


        void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current adapter position, which reflects changes made since
            // binding.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }

    }

    /**
     * Draws in the same fixed color with underline as URLSpanNoUnderline, and hands the click to
     * the wrapped listener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#74AAE9"));
            ds.setUnderlineText(true);
        }
    }


    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Funnel for every status change shown in the list. Through updateOneItem it marks one row and
     * makes the rest inactive.
     */
    private void notifyConnectionChanged(DeviceInfo deviceInfo, int status) {
        deviceAdapter.updateOneItem(deviceInfo, status);
    }

    private void onDisconnectDevice()
    {
        activeDeviceInfo = DeviceConnectionManager.getInstance(this.getApplicationContext()).getConnectedDeviceInfo();
        DeviceConnectionManager.getInstance(getApplicationContext()).disconnect();
    }
}
