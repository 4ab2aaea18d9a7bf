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
	ApkDownloadTask(UpdateProductActivity paramUpdateProductActivity) {
		this.activity = paramUpdateProductActivity;
	}

	@SuppressLint("WorldReadableFiles")
	private String writeStreamToFile(InputStream paramInputStream,
			long paramLong) {
		String str = null;
		ByteArrayBuffer localByteArrayBuffer = null;
		byte[] arrayOfByte = null;
		FileOutputStream localFileOutputStream = null;
		try {
			long l = 0L;
			arrayOfByte = new byte[1024];
			localByteArrayBuffer = new ByteArrayBuffer(1024);
			if (CommonUtils.getAvailableBytes(this.activity.getFilesDir()
					.getAbsolutePath()) > 10485760L) {
				str = this.activity.getFilesDir().getAbsolutePath()
						+ File.separator + "SafeMobile.apk";
				localFileOutputStream = this.activity.openFileOutput(
						"SafeMobile.apk", Context.MODE_WORLD_READABLE);
			} else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					for (File file3 : this.activity.getExternalFilesDir(null)
							.listFiles())
						if (file3.getAbsolutePath().contains(".apk")) {
							Log.d("UpdateProductActivity",
									"Deleting " + file3 + ":"
											+ file3.delete());
						}
				} catch (Exception localException) {
					Log.w("UpdateProductActivity",
							"Got exception while delete old package.",
							localException);
				}
				str = this.activity.getExternalFilesDir(null)
						.getAbsolutePath()
						+ File.separator
						+ CommonUtils.randomString(10)
						+ System.currentTimeMillis() + ".apk";
				File localFile = new File(str);
				localFileOutputStream = new FileOutputStream(localFile);
			} else {
				Log.e("UpdateProductActivity",
						"Available memory is not enough, and sdcard isn't mounted.");
				return null;
			}
			boolean finished = false;
			int i;
			while (!finished && !isCancelled()) {
				if ((i = paramInputStream.read(arrayOfByte)) == -1) {
					finished = true;
				} else {
					localByteArrayBuffer.append(arrayOfByte, 0, i);
					localFileOutputStream.write(localByteArrayBuffer
							.toByteArray());
					localFileOutputStream.flush();
					localByteArrayBuffer.clear();
					l += i;
					publishProgress(new Integer[] { Integer
							.valueOf((int) (100L * l / paramLong)) });
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			str = null;
		} catch (IOException e) {
			e.printStackTrace();
			str = null;
		} finally {
			if (paramInputStream != null) {
				try {
					paramInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (localFileOutputStream != null) {

				try {
					localFileOutputStream.close();

				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}
		return str;
	}

	protected String downloadInBackground(Void[] paramArrayOfVoid) {
		HttpClientHolder localHttpClientHolder = new HttpClientHolder();
		String url;
		if ((this.activity.uniaVersion != null)
				&& (this.activity.uniaVersion.startsWith("5."))) {

			url = SafeMobileApplication.remoteApi.getTmvmiApkUrl();
		} else {
			url = SafeMobileApplication.remoteApi.getTmsmwApkUrl();

		}
		Log.d("UpdateProductActivity", "Product update url:" + url);
		HttpGet localHttpGet = new HttpGet(url);
		try {
			HttpResponse localHttpResponse = localHttpClientHolder
					.execute(localHttpGet);
			return saveResponse(localHttpResponse);
		} catch (ClientProtocolException localClientProtocolException) {
			localClientProtocolException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return null;
	}

	protected void openDownloadedApk(String filePath) {

		Log.d("UpdateProductActivity", "Download safe mobile apk file path:"
				+ filePath);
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
			Intent safeMobileIntent = new Intent(Intent.ACTION_VIEW);
			safeMobileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			safeMobileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			safeMobileIntent.setDataAndType(Uri.fromFile(safeMobileFile),
					"application/vnd.android.package-archive");
			this.activity.startActivity(safeMobileIntent);
		}
		this.activity.finish();

	}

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
	  HttpEntity localHttpEntity = httpResponse.getEntity();
	  if (localHttpEntity != null)
	  {
	   InputStream inputStream;
	   try
	   {
	    inputStream = localHttpEntity.getContent();
	   }
	   catch (IllegalStateException localIllegalStateException)
	   {
	    localIllegalStateException.printStackTrace();

	    return null;
	   }
	   catch (IOException localIException1)
	   {
	    localIException1.printStackTrace();
	    return null;
	   }
	   Log.d("UpdateProductActivity", "Download safe mobile, get content type is " + localHttpEntity.getContentType().getValue());
	   long contentLen = localHttpEntity.getContentLength();
	   path = writeStreamToFile(inputStream, contentLen);
	  }
	  return path;
	 }
	 

	protected void updateProgress(Integer[] i) {
		int j = i[0].intValue();
		 if ((j >= 0) && (j % 4 == 0 || j % 3 == 0) && this.activity.updatingText != null)
		      this.activity.updatingText.setText(j + "%");
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfParams) {
		// execute() on the raw task passes an Object[], which cannot be cast to Void[]; the
		// parameters are unused.
		return downloadInBackground(null);
	}

	@Override
	protected void onPostExecute(Object paramObject) {
		openDownloadedApk((String) paramObject);
	}

	@Override
	protected void onProgressUpdate(Object[] paramArrayOfProgress) {
		updateProgress((Integer[]) paramArrayOfProgress);
	}

	final UpdateProductActivity activity;
}
