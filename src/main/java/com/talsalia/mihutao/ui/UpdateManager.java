package com.talsalia.mihutao.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

/**
 * Offers the new version and, if the user agrees, downloads the apk at url through the system's
 * download manager, whose notification opens the finished file.
 */
public class UpdateManager {

	private Context mContext;
	private String url;
	private String versionCode;

	public UpdateManager(Context context, String url, String versionCode) {
		this.mContext = context;
		this.url = url;
		this.versionCode = versionCode;
	}

	public void checkUpdate() {
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本")
				.setMessage("当前版本：" + versionCode + "，是否下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void download() {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "update.apk");
		((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		Toast.makeText(mContext, "正在下载更新", Toast.LENGTH_SHORT).show();
	}
}
