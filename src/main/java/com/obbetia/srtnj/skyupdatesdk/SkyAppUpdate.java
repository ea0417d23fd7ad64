/*
 * Checks for a newer app version, fetches the APK and starts its installation. The autoUpdate flag
 * given at construction decides who drives each step. In automatic mode a successful checkUpdate
 * goes straight to downloadApk, and a verified file leads to a confirmation dialog before
 * SkyUpdateUtil installs it. In manual mode the registered OnUpdateInfoCallback and
 * OnDownloadCallback receive the results and the caller acts on them. downloadApk first removes
 * other APK files from the save folder, reuses the expected file if it is already there, and
 * otherwise downloads it with FinalHttp and compares its MD5 with the version info.
 */
package com.obbetia.srtnj.skyupdatesdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.srtnj.update.data.SkyVersionInfo;
import com.obbetia.srtnj.update.net.SkyGetVerUtil;
import com.obbetia.srtnj.update.net.SkyRequestCallback;
import com.obbetia.srtnj.update.util.SkyUpdateUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SkyAppUpdate {
	private static final String TAG = "SkyAppUpdate";
	private Context mContext;
	private SkyGetVerUtil mSkyGetVerUtil;
	/**
	 * Fixed for the object's lifetime. Every choice below between calling back and acting directly
	 * tests this flag.
	 */
	private boolean mAutoUpdate;
	private OnUpdateInfoCallback mOnUpdateInfoCallback;
	private OnDownloadCallback mOnDownloadCallback;

	public SkyAppUpdate(Context context, boolean autoUpdate) {
		mContext = context;
		mAutoUpdate = autoUpdate;
		mSkyGetVerUtil = new SkyGetVerUtil(context);
	}

	public void setOnUpdateInfoCallback(OnUpdateInfoCallback callback) {
		mOnUpdateInfoCallback = callback;
	}

	public void setOnDownloadCallback(OnDownloadCallback callback) {
		mOnDownloadCallback = callback;
	}

	/**
	 * The request is asynchronous, so results arrive in the anonymous callback rather than as a
	 * return value. A null result is only logged and reaches no callback.
	 */
	public void checkUpdate() {
		Log.e(TAG, "checkUpdate");
		mSkyGetVerUtil.get(new SkyRequestCallback<SkyVersionInfo>() {
			@Override
			public void onRequestSuccess(SkyVersionInfo t) {
				if (t != null) {
					Log.d(TAG, "SkyVersionInfo: " + t.toString());
					if (mAutoUpdate) {
						downloadApk(t);
					} else {
						if (mOnUpdateInfoCallback != null) {
							mOnUpdateInfoCallback.OnUpdate(t);
						} else {
							Log.e(TAG, "ERROR: mOnUpdateInfoCallback is NULL!!!");
						}
					}
				} else {
					Log.e(TAG, "ERROR: SkyVersionInfo is NULL!!!");
				}
			}

			@Override
			public void onRequestError(int reason, String msg) {
				// In automatic mode errors are only logged, and the update-info callback is not
				// told.
				if (mAutoUpdate) {
					Log.e(TAG, "ERROR: " + msg);
				} else {
					if (mOnUpdateInfoCallback != null) {
						mOnUpdateInfoCallback.OnUpdateInfoError(reason, msg);
					} else {
						Log.e(TAG, "ERROR: mOnUpdateInfoCallback is NULL!!! ");
						Log.e(TAG, "ERROR: " + msg);
					}
				}
			}

		});
	}

	/**
	 * The target path is the save folder plus the expected MD5 and ".apk", so a file's name marks
	 * the version it holds. For example, an MD5 of abc123 gives savePath/abc123.apk.
	 */
	public void downloadApk(final SkyVersionInfo t) {
		Log.e(TAG, "downloadApk");
		if (t == null) {
			Log.e(TAG, "ERROR: SkyVersionInfo is NULL Download error!!!");
			return ;
		}
		String savePath=SkyUpdateUtil.getSavePath(mContext, t);
		if (savePath != null) {
			String filename=t.getMd5() + ".apk";
			final String filepath=savePath + "/" + filename;
			
			// Cleanup runs before the existence check, so every other APK in the folder is gone
			// before the expected one is looked for or downloaded.
			delInvalidApk(savePath, filename);

			// A file already in place skips the network. It is reported with result 1, the same
			// code a verified download uses.
			if (SkyUpdateUtil.isExistNative(mContext, t, savePath)) {
				SkyUpdateUtil.changeModeFile(filepath);
				final File file = new File(filepath);
				if (mAutoUpdate) {
					Log.d(TAG, "Start Install Exist APK file "+filepath);
					startInstall(mContext, t, file);
				} else {
					if (mOnDownloadCallback != null) {
						mOnDownloadCallback.OnDownloadEnd(t, 1, file);
					} else {
						Log.e(TAG, "ERROR: mOnUpdateInfoCallback is NULL");
					}
				}
			} else {
				Log.d(TAG, "Start to Download");
				download(t, filepath);
			}
		} else {
			Log.e(TAG, "ERROR: savePath is NULL Download error!!!");
			return ;
		}
	}

	/**
	 * Progress and result callbacks fire only in manual mode with a download callback set. In
	 * automatic mode only a verified file has an effect, which is passing it to startInstall.
	 */
	public void download(final SkyVersionInfo t, final String filepath) {
		FinalHttp finalHttp = new FinalHttp();
		Log.e(TAG, "filepath: " + filepath);

		String url = t.getApkUrl();
		Log.e(TAG, "url: " + url);
		finalHttp.download(url,filepath,false, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				Log.d(TAG, "download onStart");
				if (mOnDownloadCallback != null && !mAutoUpdate) {
					mOnDownloadCallback.OnDownloadStart();
				}
			}

			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				// A null or missing file on success does nothing and reports nothing.
				if (file != null && file.exists()) {
					try {
						// A failed permission change is printed and ignored, so the MD5 check
						// still runs.
						SkyUpdateUtil.changeModeFile(file.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String filemd5 = SkyUpdateUtil.getMDFromFile(file);
						// Result code 1 means the file matches the expected MD5. Code 0 means
						// failure and comes with a null file.
						if (filemd5 != null && filemd5.equals(t.getMd5())) {
							if (mOnDownloadCallback != null && !mAutoUpdate) {
								mOnDownloadCallback.OnDownloadEnd(t, 1, file);
							} else if (mAutoUpdate) {
								startInstall(mContext, t, file);
							}
						} else {
							// A bad download is deleted and reported as a failed one.
							file.delete();
							if (mOnDownloadCallback != null && !mAutoUpdate) {
								mOnDownloadCallback.OnDownloadEnd(t, 0, null);
							}
							return ;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				Log.e(TAG, "count: " + count + " current: " + current);
				if (mOnDownloadCallback != null && !mAutoUpdate) {
					// Progress is a whole percent. For 512 of 2048 bytes, 512*100/2048 gives 25.
					// The product is computed as a long before the int cast.
					mOnDownloadCallback.OnDownloadUpdate((int) ((current * 100) / count));
				}
			}

			@Override
			public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				super.onFailure(throwable, errorNo, strMsg);
				Log.e(TAG, "ERROR: download onFailure!!!");
				if (mOnDownloadCallback != null && !mAutoUpdate) {
					mOnDownloadCallback.OnDownloadEnd(t, 0, null);
				}
			}
		});
	}

	/**
	 * A null context or file returns silently. Automatic mode asks the user first through
	 * showNoticeDialog, while manual mode installs at once.
	 */
	public void startInstall(Context cxt, SkyVersionInfo info, File apkFile) {
		if (cxt == null || apkFile == null) {
			return;
		}
		if (mAutoUpdate) {
			showNoticeDialog(cxt, info, apkFile);
		} else {
			SkyUpdateUtil.startInstall(cxt, apkFile);
		}
	}

	/**
	 * Builds the dialog in code: a text with the version name and description sits above one
	 * button that dismisses and installs and another that only dismisses. Touching outside does
	 * not close it. The window is given the system alert type, which on Android lets it appear
	 * over other apps and needs the system alert window permission.
	 */
	public void showNoticeDialog(final Context cxt, SkyVersionInfo info, final File apkFile) {
		if (cxt == null || info == null) {
			return;
		}
		final Dialog dg = new Dialog(cxt);
		dg.setCanceledOnTouchOutside(false);
		dg.setTitle("\ufffd\ufffd\ufffd\u0463\ufffd\ufffd\u6c7e\ufffd\ufffd");

		LinearLayout mLayout = new LinearLayout(cxt);
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = 10;
		p.rightMargin = 10;
		TextView dis = new TextView(cxt);
		dis.setFocusable(false);
		dis.setTextColor(android.graphics.Color.BLACK);
		dis.setTextSize(28);
		dis.setText("\ufffd\u6c7e\ufffd\u0163\ufffd" + info.getVerName() + "\n\ufffd\u6c7e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" +info.getDescription());

		LinearLayout btnLayout = new LinearLayout(cxt);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// Giving both buttons a weight of 1 splits the row between them.
		lp.weight = 1;
		Button ok = new Button (cxt);
		ok.requestFocus();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dg.dismiss();
				SkyUpdateUtil.startInstall(cxt, apkFile);
			}
		});
		Button cancel = new Button (cxt);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dg.dismiss();
			}
		});
		ok.setText("\ufffd\ufffd");
		cancel.setText("\u0221\ufffd\ufffd");
		ok.setTextSize(28);
		cancel.setTextSize(28);
		btnLayout.addView(ok, lp);
		btnLayout.addView(cancel, lp);
		
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(dis, p);
		mLayout.addView(btnLayout);
		dg.setContentView(mLayout);

		dg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		Window window = dg.getWindow();
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		window.setAttributes(wlp);
		
		dg.show();
	}
	
	/**
	 * Deletes each plain file in path whose trimmed, lower-cased name ends in .apk, except one
	 * named exactly apkname, and leaves subfolders alone. With apkname abc.apk, old.APK is deleted
	 * and abc.apk is kept, but ABC.apk is deleted because the name comparison keeps case. If
	 * listing returns null, the exception is caught and printed and nothing is removed.
	 */
	private void delInvalidApk(final String path, String apkname) {
		try {
			File file = new File(path);
			File[] subFile = file.listFiles();
			for (int i = 0; i < subFile.length; i++) {
				if (!subFile[i].isDirectory()) {
					String filename = subFile[i].getName();
					if (filename.trim().toLowerCase().endsWith(".apk")) {
						if (!apkname.equals(filename)){
							subFile[i].delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only in manual mode. OnUpdate receives a non-null version info, and OnUpdateInfoError
	 * receives the request's reason and message.
	 */
	public interface OnUpdateInfoCallback {
		public void OnUpdate(SkyVersionInfo info);

		public void OnUpdateInfoError(int reason, String msg);
	}

	public interface OnDownloadCallback {
		public void OnDownloadStart();

		public void OnDownloadUpdate(int progress);

		public void OnDownloadEnd(SkyVersionInfo info, int result, File file);
	}
}
