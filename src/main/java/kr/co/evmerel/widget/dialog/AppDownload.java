/*
 * Downloads a file from a given URL with the system DownloadManager into the app's external
 * Downloads folder and shows a dialog with a live percentage and a cancel button. The constructor
 * does all of this: it enqueues the request, shows the dialog and starts a background thread that
 * queries the download and posts progress to the UI thread. The caller must pass the
 * download-complete broadcast to setCompleteReceiver, which closes the dialog and opens the
 * package installer if the download succeeded. Cancel removes the download and stops the polling.
 */
package kr.co.evmerel.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.util.List;

import kr.co.evmerel.util.LogTraceMin;

public class AppDownload{

	private Context mContext = null;
	ExtAlertDialogCnfm dialogDown = null;
	private DownloadManager downloadManager;
	private DownloadManager.Request request;
	private Uri urlToDownload;
	private String mDownloadUrl;
	//백그라운드에서 계속 다운로드가 돌아가고 있는지 판별하는 변수
	boolean downloading = true;
	/**
	 * -1 means no active download. Otherwise it holds the id returned by enqueue.
	 */
	private long latestId = -1L;

	/**
	 * The context must be an Activity, because the polling thread casts it to post to the UI
	 * thread.
	 */
	public AppDownload(Context context, String prDownloadUrl) {
		mContext = context;
		mDownloadUrl = prDownloadUrl;
		showDownDialog();
	}

	@SuppressLint("NewApi")
	private void showDownDialog() {
		if(downloading == false){
			downloading = true;
		}

		if(downloadManager==null) {
			downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		}

		urlToDownload = Uri.parse(mDownloadUrl);
		List<String> segs = urlToDownload.getPathSegments();
		request = new DownloadManager.Request(urlToDownload);
		// The file is named after the last URL path segment, so a path ending in /files/app.apk
		// saves as app.apk. The URL needs at least one segment.
		request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, segs.get(segs.size() - 1));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

		//리퀘스트를 다운로드큐에 추가. 리턴값은 다운로드 ID값
		latestId = downloadManager.enqueue(request);
		dialogDown = new ExtAlertDialogCnfm(mContext, "파일을 다운로드 중입니다.\n(0%)",cancelDownloadListener, "취소");
		dialogDown.show();

		LogTraceMin.I("showDownDialog latestId : " + latestId);

		// Started after enqueue so that the thread queries a valid latestId.
		downLoadingCount();
	}
	private void downLoadingCount() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				while(downloading){

					final DownloadManager.Query q = new DownloadManager.Query();
					q.setFilterById(latestId);

					Cursor cursor =downloadManager.query(q);
					if(cursor.moveToFirst()){
						int bytes_downloaded = cursor.getInt(cursor
								.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						int bytes_total = cursor.getInt
								(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						// 실패하면 다시 시작되지 않으므로 확인을 멈춤
						if(status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED){
							downloading = false;
						}

						// 전체 크기를 아직 모르면 0%로 표시
						final int dl_progress = bytes_total > 0 ? (int)((bytes_downloaded * 100l) / bytes_total) : 0;

						((Activity)mContext).runOnUiThread(new Runnable(){

							@Override
							public void run() {

								// 다운로드 퍼센트 셋팅
								dialogDown.setMessage("파일을 다운로드 중입니다.\n(" + Integer.toString(dl_progress) + "%)");
							}

						});
					} else {
						// 다운로드가 목록에서 지워짐
						downloading = false;
					}
					// A new cursor is opened on each pass, so each one is closed here.
					cursor.close();
				}
			}
		}).start();

	}
	//다운로드취소 리스너
	View.OnClickListener cancelDownloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			cancelDownload();
		}
	};

	/**
	 * Clears the flag first so the polling loop ends, removes the download, closes the dialog,
	 * then resets the id so a later completion finds nothing.
	 */
	private void cancelDownload() {
		LogTraceMin.I("cancelDownloadListener latestId : " + latestId);
		downloading = false;
		if(latestId !=-1L){
			downloadManager.remove(latestId);
		}

		if (dialogDown != null && dialogDown.isShowing()) {
			dialogDown.dismiss();
		}
		latestId= -1L;
	}

	/**
	 * Acts only on ACTION_DOWNLOAD_COMPLETE and looks up latestId, so it must run before that id
	 * is reset.
	 */
	private void startInstallApk(String action) {
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){

			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(latestId);
			Cursor c = downloadManager.query(query);
			if(c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				if(DownloadManager.STATUS_SUCCESSFUL ==c.getInt(columnIndex)){
					String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					Uri uri = Uri.parse(uriString);
					Intent mIntent = new Intent(Intent.ACTION_VIEW);
					// This package-archive MIME type makes the system open the file with the
					// package installer.
					mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					mContext.startActivity(mIntent);
				}
			}
			c.close();

		}
	}

	/**
	 * The dialog was created in the constructor, so it can be dismissed here. After a cancel,
	 * latestId is -1 and no installer is started.
	 */
	public void setCompleteReceiver(Intent intent) {
		dialogDown.dismiss();
		startInstallApk(intent.getAction());
		latestId= -1L;
	}
}
