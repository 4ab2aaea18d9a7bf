/*
 * Downloads an update APK in the background, saves it to device storage and then opens it with
 * whichever app handles APK files. doInBackground calls downloadInBackground, which picks a URL
 * from uniaVersion and runs the GET request. saveResponse checks the reply and passes the body
 * stream to writeStreamToFile. That method chooses internal or external storage, copies the bytes
 * and publishes progress, which updateProgress shows in the activity's updatingText. onPostExecute
 * hands the resulting path, or null on failure, to openDownloadedApk, which always finishes the
 * activity.
 */
package com.pelsavio.virdroid.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.net.HttpClientHolder;
import com.pelsavio.virdroid.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.ByteArrayBuffer;

class ApkDownloadTask extends AsyncTask {
	ApkDownloadTask(UpdateProductActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the absolute path of the written file, or null when neither storage location can be
	 * used or an I/O error occurs.
	 */
	@SuppressLint("WorldReadableFiles")
	private String writeStreamToFile(InputStream in,
			long contentLength) {
		String apkPath = null;
		ByteArrayBuffer buffer = null;
		byte[] chunk = null;
		FileOutputStream out = null;
		try {
			long downloaded = 0L;
			chunk = new byte[1024];
			buffer = new ByteArrayBuffer(1024);
			// Internal storage is used only when its files directory has more than 10485760 bytes
			// (10 MiB) free. There the file name is always SafeMobile.apk, so each download
			// overwrites the previous one.
			if (CommonUtils.getAvailableBytes(this.activity.getFilesDir()
					.getAbsolutePath()) > 10485760L) {
				apkPath = this.activity.getFilesDir().getAbsolutePath()
						+ File.separator + "SafeMobile.apk";
				out = this.activity.openFileOutput(
						"SafeMobile.apk", Context.MODE_WORLD_READABLE);
			} else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// Every earlier .apk in the external files directory is removed first. A failure
				// here is only logged, so the download still goes ahead.
				try {
					for (File file : this.activity.getExternalFilesDir(null)
							.listFiles())
						if (file.getAbsolutePath().contains(".apk")) {
							Log.d("UpdateProductActivity",
									"Deleting " + file + ":"
											+ file.delete());
						}
				} catch (Exception e) {
					Log.w("UpdateProductActivity",
							"Got exception while delete old package.",
							e);
				}
				// A random 10-character string plus the current time in milliseconds gives each
				// external download its own file name.
				apkPath = this.activity.getExternalFilesDir(null)
						.getAbsolutePath()
						+ File.separator
						+ CommonUtils.randomString(10)
						+ System.currentTimeMillis() + ".apk";
				File apkFile = new File(apkPath);
				out = new FileOutputStream(apkFile);
			} else {
				Log.e("UpdateProductActivity",
						"Available memory is not enough, and sdcard isn't mounted.");
				// Returning here still runs the finally block, so the input stream is closed even
				// though nothing was written.
				return null;
			}
			boolean finished = false;
			int count;
			// The loop stops at end of stream or when the task is cancelled. Each chunk is written
			// and flushed, then the buffer is cleared so the next write holds only new bytes.
			while (!finished && !isCancelled()) {
				if ((count = in.read(chunk)) == -1) {
					finished = true;
				} else {
					buffer.append(chunk, 0, count);
					out.write(buffer
							.toByteArray());
					out.flush();
					buffer.clear();
					downloaded += count;
					// For example, 512000 of 1024000 bytes gives 100 * 512000 / 1024000 = 50. An
					// unknown length of -1 gives a negative value, which updateProgress ignores.
					publishProgress(new Integer[] { Integer
							.valueOf((int) (100L * downloaded / contentLength)) });
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Any I/O failure yields null, which openDownloadedApk reports as a download error.
			apkPath = null;
		} catch (IOException e) {
			e.printStackTrace();
			apkPath = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {

				try {
					out.close();

				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return apkPath;
	}

	/**
	 * Builds the request URL from uniaVersion: versions starting with "5." get the Tmvmi APK URL,
	 * and anything else, including null, gets the Tmsmw one. Returns null when the request throws.
	 */
	protected String downloadInBackground(Void[] params) {
		HttpClientHolder clientHolder = new HttpClientHolder();
		String url;
		if ((this.activity.uniaVersion != null)
				&& (this.activity.uniaVersion.startsWith("5."))) {

			url = SafeMobileApplication.remoteApi.getTmvmiApkUrl();
		} else {
			url = SafeMobileApplication.remoteApi.getTmsmwApkUrl();

		}
		Log.d("UpdateProductActivity", "Product update url:" + url);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = clientHolder
					.execute(httpGet);
			return saveResponse(response);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the UI thread through onPostExecute. The activity is finished on every path, whether
	 * the download succeeded or not.
	 */
	protected void openDownloadedApk(String filePath) {

		Log.d("UpdateProductActivity", "Download safe mobile apk file path:"
				+ filePath);
		// Any real saved path contains a directory, so it is longer than the bare name
		// "SafeMobile.apk". Null or a path that short counts as a failed download.
		if ((filePath == null) || (filePath.length() <= "SafeMobile.apk".length())) {
			Toast.makeText(this.activity, R.string.download_product_error, Toast.LENGTH_SHORT).show();
			this.activity.finish();
			return;
		}
		File safeMobileFile = new File(filePath);
		if ((safeMobileFile == null) || (!safeMobileFile.exists())) {
			Log.e("UpdateProductActivity",
					"Download successed, but the apk file not exists.");
		} else {
			// ACTION_VIEW with the package-archive MIME type hands the file to whichever app
			// handles APKs. NEW_TASK is added because the intent may start a different app's
			// activity.
			Intent safeMobileIntent = new Intent(Intent.ACTION_VIEW);
			safeMobileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			safeMobileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			safeMobileIntent.setDataAndType(Uri.fromFile(safeMobileFile),
					"application/vnd.android.package-archive");
			this.activity.startActivity(safeMobileIntent);
		}
		this.activity.finish();

	}

	 /**
	  * Returns null for a null response or for any status other than 200. A response with no
	  * status line is processed as if it were a success, and a response without an entity yields
	  * null.
	  */
	 private String saveResponse(HttpResponse httpResponse)
	 {
	  String path = null;
	  if (httpResponse == null)
	    return null;
	  StatusLine line = httpResponse.getStatusLine();
	  if (line != null)
	  {
	   int statusCode = line.getStatusCode();
	   Log.d("UpdateProductActivity", String.format("Download safe mobile, get status code %d", new Object[] { Integer.valueOf(statusCode) }));
	   if (200 != statusCode)
	     return null;
	  }
	  HttpEntity entity = httpResponse.getEntity();
	  if (entity != null)
	  {
	   InputStream inputStream;
	   try
	   {
	    inputStream = entity.getContent();
	   }
	   catch (IllegalStateException e)
	   {
	    e.printStackTrace();

	    return null;
	   }
	   catch (IOException e)
	   {
	    e.printStackTrace();
	    return null;
	   }
	   Log.d("UpdateProductActivity", "Download safe mobile, get content type is " + entity.getContentType().getValue());
	   long contentLen = entity.getContentLength();
	   path = writeStreamToFile(inputStream, contentLen);
	  }
	  return path;
	 }
	 

	/**
	 * Updates the text only for non-negative percentages that are multiples of 3 or 4. For
	 * example, 7 is skipped while 8 and 9 are shown.
	 */
	protected void updateProgress(Integer[] progress) {
		int percent = progress[0].intValue();
		 if ((percent >= 0) && (percent % 4 == 0 || percent % 3 == 0) && this.activity.updatingText != null)
		      this.activity.updatingText.setText(percent + "%");
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// execute() on the raw task passes an Object[], which cannot be cast to Void[]; the
		// parameters are unused.
		return downloadInBackground(null);
	}

	@Override
	protected void onPostExecute(Object result) {
		openDownloadedApk((String) result);
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Integer[]) values);
	}

	final UpdateProductActivity activity;
}
