/*
 * Shows a screenshot taken by a connected remote device. Opening the screen starts a worker thread
 * that binds a local ServerSocket, sends the device a screenshot command carrying that port, and
 * waits for SocketManager to return a result. The worker posts that result to mHandler, which on
 * the UI thread either shows the error hint with a retry button or displays the received file and
 * enables save and retry. The received file's path is kept in tmpFilename, and the save button
 * copies it into DCIM/tvshot after the write-storage permission check. Retrying with no connected
 * device opens the device list instead.
 */
package com.obbetia.lafite.demobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.lafite.connect.DeviceConnectionManager;
import com.obbetia.lafite.demobile.widget.AutoHideDialog;
import com.obbetia.lafite.service.sogou.IBaseMobileLafites;
import com.evrovan.speech.utils.FileOperator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 截屏界面
 */
public class ScreenShotActivity extends Activity implements View.OnClickListener {
    private final static String TAG = ScreenShotActivity.class.getSimpleName();
    /**
     * Set only by the success branch of mHandler, and empty until a screenshot arrives; the save
     * button becomes clickable only after that point.
     */
    private String tmpFilename;             // 临时存储路径
    /**
     * Shared by the listener thread and the UI thread: true while a receive is pending, cleared
     * once a result is read, on success, or on destroy.
     */
    private boolean isLoading;
    /**
     * Reassigned by the listener thread on every attempt and closed once that attempt's receive
     * has finished.
     */
    private ServerSocket server;
    private SocketManager socketManager;


    RelativeLayout layout_screenshot;
    ImageView img_loading, img_screenshot;
    TextView tx_hint;
    Button btn_saveimage, btn_screenshot, btn_screenshot_error;
    ImageButton btn_cancel;

    private AnimationDrawable frameAnimation;
    /**
     * Message codes sent from the listener thread and dispatched in mHandler.handleMessage.
     */
    private final int MSG_SCREENSHOT_FAILED = 0x01;
    private final int MSG_SCREENSHOT_SUCC = 0x02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_screenshot_layout);
        initView();
        // The capture starts as soon as the views are bound, so initView must run first;
        // startScreenShot touches tx_hint, img_loading and the buttons.
        onStartScreenShot();
    }

    private void initView() {
        layout_screenshot = (RelativeLayout) findViewById(R.id.layout_screenshot);
        img_loading = (ImageView) findViewById(R.id.loading);
        img_screenshot = (ImageView) findViewById(R.id.image);

        tx_hint = (TextView) findViewById(R.id.tx_hint);

        btn_saveimage = (Button) findViewById(R.id.btn_saveimage);
        btn_screenshot = (Button) findViewById(R.id.btn_screenshotagain);
        btn_screenshot_error = (Button) findViewById(R.id.btn_screenshot_error);
        btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);

        // Must come after img_loading is assigned, because the animation is taken from that view's
        // background.
        buildLoadingAnimation();


        /////////////////设置点击回调///////////////////////
        btn_saveimage.setOnClickListener(this);
        btn_screenshot.setOnClickListener(this);
        btn_screenshot_error.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void buildLoadingAnimation() {
        img_loading.setBackgroundResource(R.drawable.anim_devices_list_loading);
        frameAnimation = (AnimationDrawable) img_loading.getBackground();
        // Not one-shot, so the frames loop until stopLoadingAnimation is called from mHandler.
        frameAnimation.setOneShot(false);
    }

    private void startLoadingAnimation() {
        frameAnimation.start();
    }

    private void stopLoadingAnimation() {
        frameAnimation.stop();
    }

    /**
     * Only changes click handling; visibility is switched separately in mHandler, so a button can
     * be visible but inert.
     */
    private void setButtonClickable(Button btn, boolean clickable) {
        btn.setClickable(clickable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saveimage:
            {
                // 检查存储权限
                int permission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE); // 传入权限字符串，返回PackageManager的权限常量之一
                if (permission != PackageManager.PERMISSION_GRANTED) { // 缺少权限
                    // True only when the user has denied the permission before without choosing
                    // not to be asked again; in that case the hint toast is shown before the
                    // request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // 提示用户已经被禁止该权限，需要重新开启
                        AutoHideDialog toast = AutoHideDialog.makeText(this, "您已禁止该权限，需要重新开启。", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    // Asked for after the hint too, so the permission can still be granted.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1); // 请求码
                } else {
                    // Retry is blocked while the copy runs and re-enabled afterwards whether the
                    // save succeeded or failed.
                    setButtonClickable(btn_screenshot, false);
                    boolean bret = saveFileToStorage();
                    if (bret) {
                        AutoHideDialog toast = AutoHideDialog.makeText(this, getString(R.string.save_image_success), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        AutoHideDialog toast = AutoHideDialog.makeText(this, getString(R.string.save_image_fail), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    setButtonClickable(btn_screenshot, true);
                }
                break;
            }
            case R.id.btn_screenshotagain:
            case R.id.btn_screenshot_error:
                // 在线情况,直接截图
                if (deviceConnected()) {
                    onStartScreenShot();
                } else {
                    // 拉起设备列表界面,再次连接
                    startDeviceListActivity();
                }
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    // 权限申请结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays.
        Log.d(TAG, "requestCode: " + requestCode + ", permissions: " + Arrays.toString(permissions)
                    + ", grantResults: " + Arrays.toString(grantResults));
        // Request code 1 matches the request sent from onClick. The outcome is only logged, so
        // after granting, the user has to tap save again to actually store the image.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 权限被用户拒绝
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                if (!showRationale) {
                    Log.d(TAG, "11111111");
                } else {
                    Log.d(TAG, "2222222");
                }
            } else {
                Log.d(TAG, "3333333");
            }
        }
    }

    private boolean deviceConnected() {
        DeviceConnectionManager manager = DeviceConnectionManager.getInstance(getApplicationContext());
        // Any non-null device info counts as connected.
        if (manager.getConnectedDeviceInfo() == null) {
            return  false;
        } else {
            return  true;
        }
    }

    private void startDeviceListActivity() {
        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivity(intent);
    }

    // 截图前初始化UI
    private void onStartScreenShot() {
        // All three buttons stay unclickable until mHandler reports success or failure, which
        // stops a second capture from starting while one is pending.
        tx_hint.setVisibility(View.GONE);
        img_screenshot.setVisibility(View.GONE);
        img_loading.setVisibility(View.VISIBLE);
        startLoadingAnimation();

        setButtonClickable(btn_saveimage, false);
        setButtonClickable(btn_screenshot, false);
        setButtonClickable(btn_screenshot_error, false);

        startScreenShot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag stops the listener loop from starting another receive after its
        // current one returns.
        if (isLoading) {
            isLoading = false;
        }

        super.onDestroy();
    }

    /**
     *  截屏开始
     */
    private void startScreenShot() {
        // Set before the thread starts so the receive loop below sees it as true on its first
        // check.
        isLoading = true;

        // 启动一个监听线程,监听指令是否完成
        Thread listener = new Thread(new Runnable() {
            @Override
            public void run() {
                // Bind search works downward from 10240, one port per failure. For example, if
                // 10240 and 10239 are busy, the socket binds on 10238. The last port tried is
                // 10001.
                int port = 10240;

                while (port > 10000) {
                    try {
                        server = new ServerSocket(port);
                    } catch (Exception e) {
                        port--;
                        continue;
                    }
                    break;
                }

                // 发送截屏指令,并告知本地监听端口
                DeviceConnectionManager manager = DeviceConnectionManager.getInstance(getApplicationContext());
                // Sent only after the bind loop, so the port handed to the device is the one the
                // loop stopped on.
                manager.sendScreenShotCommand(IBaseMobileLafites.PhoneDataType.SCREENSHOT_START.toString(), port);

                // A null server means no bind attempt on this or any earlier run succeeded.
                if(server != null){
                    socketManager = new SocketManager(ScreenShotActivity.this, server);

                    while (isLoading) {
                        String result = socketManager.ReceiveFile();
                        // Cleared straight after the first result, so the loop body runs once per
                        // attempt; the continue statements below therefore end the loop rather
                        // than waiting again.
                        isLoading = false;
                        Log.d(TAG, "response: " + result);
                        // An empty result becomes the plain "failed" text, and a
                        // "failed:"-prefixed reply is forwarded as is. Any other string is taken
                        // as the path of the received image and is read by mHandler as
                        // tmpFilename.
                        if (TextUtils.isEmpty(result)) {
                            Message.obtain(mHandler, MSG_SCREENSHOT_FAILED, "failed").sendToTarget();
                            continue;
                        } else if (result.startsWith("failed:")) {
                            Message.obtain(mHandler, MSG_SCREENSHOT_FAILED, result).sendToTarget();
                            continue;
                        } else {
                            Message.obtain(mHandler, MSG_SCREENSHOT_SUCC, result).sendToTarget();
                        }
                    }

                    try {
                        // Closing frees the port so the next attempt can bind the same number
                        // again.
                        server.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The failure branch of mHandler does not read msg.obj, so this text only
                    // travels with the message.
                    Message.obtain(mHandler, MSG_SCREENSHOT_FAILED, "绑定端口失败").sendToTarget();
                }
            }
        });
        listener.start();
    }

    /**
     *  保存图片文件到外部存储目录:DCIM/tvshot
     *  @return : true - 保存成功,false - 失败
     */
    private boolean saveFileToStorage() {
        boolean bRet = false;
        String Dir;

        // Dir ends with a slash, so the file name can be appended directly below.
        Dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/tvshot/";
        boolean isCreated = createDirectory(Dir);
        if (!isCreated) {
            Log.e(TAG, "create directory failed!");
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // The timestamp has one-second resolution, so two saves in the same second produce the
            // same name; copyFile then deletes the earlier file and writes over it.
            String fileName = "tvshot-" + timeFormat.format(new Date()) + ".jpg";
            String dstFilename = Dir + fileName;
            Log.d(TAG, "srcFilename: " + tmpFilename  + ", dstFilename: " + dstFilename);
            // tmpFilename is the one that can be empty here, since it is only set after a
            // successful capture.
            if (TextUtils.isEmpty(tmpFilename) || TextUtils.isEmpty(dstFilename)) {
                Log.e(TAG, "file name is null!");
            } else {
                File srcFile = new File(tmpFilename);
                File dstFile = new File(dstFilename);
                boolean isCopy = copyFile(srcFile, dstFile);
                if (!isCopy) {
                    Log.e(TAG, "copy file failed!");
                } else {
                    try {
                        // Registers the copied file with the media store; a FileNotFoundException
                        // returns false even though the copy already exists on disk.
                        MediaStore.Images.Media.insertImage(getContentResolver(), dstFile.getAbsolutePath(), fileName, null);
                        bRet = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return bRet;
                    }
                    // Reached only after insertImage succeeds, and asks the media scanner to index
                    // the new file so it appears in the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dstFilename)));
                } // end if
            } // end if
        } // end if
        return bRet;
    }

    private boolean createDirectory(String dir) {
        boolean isOpSuccess = false;
        try {
            File uploadDir = new File(dir);
            // If the path exists as a plain file, it is deleted so mkdirs can create the directory
            // in its place.
            if (!uploadDir.isDirectory()) {
                uploadDir.delete();
                isOpSuccess = uploadDir.mkdirs();
            } else {
                isOpSuccess = true;
            }
            if (isOpSuccess) {
                // An exception from exec is caught below after isOpSuccess is already true, so a
                // failed chmod still returns true.
                Runtime.getRuntime().exec("chmod 777 " + dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpSuccess;
    }

    private boolean copyFile(File srcFile, File destFile) {
        boolean bRet = false;
        FileInputStream in = null;
        BufferedInputStream bif = null;
        FileOutputStream out = null;
        BufferedOutputStream bof = null;
        try {
            in = new FileInputStream(srcFile);
            bif = new BufferedInputStream(in);
            // A destination that already exists, whether a file or a directory, is removed through
            // FileOperator and recreated, so the copy always starts from an empty file.
            if (!destFile.exists()) {
                destFile.createNewFile();
                out = new FileOutputStream(destFile);
            } else {
                if (destFile.isFile()) {
                    FileOperator.deleteFile(destFile);
                } else {
                    FileOperator.deleteDir(destFile);
                }
                destFile.createNewFile();
                out = new FileOutputStream(destFile);
            }
            bof = new BufferedOutputStream(out);
            // Copies in 5 KB chunks until read returns -1 at end of stream.
            byte[] b = new byte[5 * 1024];
            int len;
            while ((len = bif.read(b)) != -1) {
                bof.write(b, 0, len);
            }
            bof.flush();
            bRet = true;
            // Returning inside try still runs the finally block, so the streams are closed on
            // success as well as on failure.
            return bRet;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Buffered wrappers are closed before their underlying streams, and one try covers
                // all four, so an exception from an earlier close skips the later ones.
                if (bof != null) {
                    bof.close();
                }
                if (out != null) {
                    out.close();
                }
                if (bif != null) {
                    bif.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * Created during construction on the UI thread, so messages from the listener thread are
     * handled on the main thread, where the views may be changed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: the image and spinner are hidden, and only the error button is both
                // visible and clickable.
                case MSG_SCREENSHOT_FAILED:
                {
                    stopLoadingAnimation();
                    img_loading.setVisibility(View.GONE);
                    img_screenshot.setVisibility(View.GONE);

                    tx_hint.setVisibility(View.VISIBLE);

                    btn_saveimage.setVisibility(View.INVISIBLE);
                    btn_screenshot.setVisibility(View.INVISIBLE);
                    btn_screenshot_error.setVisibility(View.VISIBLE);

                    setButtonClickable(btn_saveimage, false);
                    setButtonClickable(btn_screenshot, false);
                    setButtonClickable(btn_screenshot_error, true);
                    break;
                }
                case MSG_SCREENSHOT_SUCC:
                {
                    // msg.obj is the path string returned by ReceiveFile.
                    tmpFilename = msg.obj.toString();
                    isLoading = false;
                    stopLoadingAnimation();
                    img_loading.setVisibility(View.GONE);
                    tx_hint.setVisibility(View.GONE);

                    btn_saveimage.setVisibility(View.VISIBLE);
                    btn_screenshot.setVisibility(View.VISIBLE);
                    btn_screenshot_error.setVisibility(View.INVISIBLE);

                    Uri uri = Uri.fromFile(new File(tmpFilename));
                    // Clearing the image first forces a reload, because setImageURI skips decoding
                    // when given the same URI as before and the received path may repeat between
                    // captures.
                    img_screenshot.setImageURI(null);
                    img_screenshot.setImageURI(uri);
                    img_screenshot.setVisibility(View.VISIBLE);

                    // Save and retry become usable only here, once tmpFilename points at a
                    // received file.
                    setButtonClickable(btn_saveimage, true);
                    setButtonClickable(btn_screenshot, true);
                    setButtonClickable(btn_screenshot_error, false);
                    break;
                }
                default:
                    break;
            }
        }
    };

}//end-class
