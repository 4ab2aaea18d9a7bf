/*
 * Sends one captured image, either the "data" bitmap in the given bundle or the file at the
 * activity's imagePath, to imageSaver.writeUniaBytes on the channel taken from the launching
 * intent (default -1). The image is encoded as JPEG, and oversized images are first downsampled
 * and rotated by the activity's rotation. The captured and temporary images are then deleted. Once
 * the task completes, a 15-second countdown with 1-second ticks replaces the activity's timer;
 * when it ends, the activity finishes, unless CameraStopReceiver cancels it first.
 */
package com.pelsavio.virdroid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.virdroid.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUploadTask extends AsyncTask
{
  public ImageUploadTask(VirtualCameraActivity activity)
  {
    this.activity = activity;
  }
  
  protected String uploadImage(Bundle... bundles)
  {
    Bundle bundle = bundles[0];
    Bitmap bitmap = null;
    int channel = this.activity.getIntent().getIntExtra("channel", -1);
    ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
    boolean fromFile = false;
    // A bitmap in the bundle takes priority over the file path. When neither is present, an empty
    // byte array is written.
    if (bundle.get("data") != null)
    {
      bitmap = (Bitmap)bundle.get("data");
    }
    else if (!TextUtils.isEmpty(this.activity.imagePath))
    {
      try
      {
        File file = new File(this.activity.imagePath);
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
          imageBytes.write(buffer, 0, count);
        }
        fromFile = true;
        in.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (bitmap != null) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageBytes);
    }
    // Large images are scaled down before upload; files read from disk get a higher limit
    if ((imageBytes.size() > 51200) && ((!fromFile) || (imageBytes.size() > 524288)))
    {
      // For example, a bundled bitmap that encodes to 80000 bytes exceeds 51200 and is decoded
      // again aiming at 51200. A 300000-byte file stays under 524288 and is sent unchanged. When
      // decoding returns null, nothing is written.
      ByteArrayOutputStream scaledBytes = new ByteArrayOutputStream();
      try
      {
        Bitmap scaled = CommonUtils.decodeSampledBitmap(imageBytes.toByteArray(), fromFile ? 524288 : 51200, this.activity.rotation);
        if (scaled != null)
        {
          scaled.compress(Bitmap.CompressFormat.JPEG, 100, scaledBytes);
          Log.d(VirtualCameraActivity.TAG, "Upload compressed small jpeg size:" + scaledBytes.size());
          this.activity.imageSaver.writeUniaBytes(channel, scaledBytes.toByteArray(), (byte)1);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        try
        {
          scaledBytes.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    else
    {
      this.activity.imageSaver.writeUniaBytes(channel, imageBytes.toByteArray(), (byte)1);
      Log.d(VirtualCameraActivity.TAG, "Uploaded image size:" + imageBytes.size());
    }
    try
    {
      imageBytes.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Cleanup runs whether or not the upload succeeded: the activity's captured image is removed
    // and the temporary file is deleted.
    if (this.activity.imagePath != null)
    {
      this.activity.deleteCapturedImage();
      File tempFile = new File(this.activity.imagePath);
      Log.d(VirtualCameraActivity.TAG, "Delete temp image " + tempFile.getAbsolutePath() + ":" + tempFile.delete());
    }
    return null;
  }
  
  /**
   * Runs on the UI thread. It stores the new timer in activity.timer, where CameraStopReceiver can
   * cancel it.
   */
  protected void startUploadTimer(String result)
  {
    super.onPostExecute(result);
    this.activity.timer = new UploadCountdownTimer(this, 15000L, 1000L);
    this.activity.timer.start();
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    // execute(bundle) on the raw AsyncTask hands over an Object[], not a Bundle[].
    return uploadImage((Bundle)params[0]);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    startUploadTimer((String)result);
  }
  
  final VirtualCameraActivity activity;
}
