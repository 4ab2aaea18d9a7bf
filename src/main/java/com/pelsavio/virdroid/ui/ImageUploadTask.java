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
  public ImageUploadTask(VirtualCameraActivity paramVirtualCameraActivity)
  {
    this.activity = paramVirtualCameraActivity;
  }
  
  protected String uploadImage(Bundle... paramVarArgs)
  {
    Bundle localBundle = paramVarArgs[0];
    Bitmap localBitmap1 = null;
    int i = this.activity.getIntent().getIntExtra("channel", -1);
    ByteArrayOutputStream localByteArrayOutputStream1 = new ByteArrayOutputStream();
    boolean fromFile = false;
    if (localBundle.get("data") != null)
    {
      localBitmap1 = (Bitmap)localBundle.get("data");
    }
    else if (!TextUtils.isEmpty(this.activity.imagePath))
    {
      try
      {
        File localFile1 = new File(this.activity.imagePath);
        FileInputStream localFileInputStream = new FileInputStream(localFile1);
        byte[] arrayOfByte = new byte[1024];
        int j;
        while ((j = localFileInputStream.read(arrayOfByte)) != -1) {
          localByteArrayOutputStream1.write(arrayOfByte, 0, j);
        }
        fromFile = true;
        localFileInputStream.close();
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
    }
    if (localBitmap1 != null) {
      localBitmap1.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream1);
    }
    // Large images are scaled down before upload; files read from disk get a higher limit
    if ((localByteArrayOutputStream1.size() > 51200) && ((!fromFile) || (localByteArrayOutputStream1.size() > 524288)))
    {
      ByteArrayOutputStream localByteArrayOutputStream2 = new ByteArrayOutputStream();
      try
      {
        Bitmap localBitmap2 = CommonUtils.decodeSampledBitmap(localByteArrayOutputStream1.toByteArray(), fromFile ? 524288 : 51200, this.activity.rotation);
        if (localBitmap2 != null)
        {
          localBitmap2.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream2);
          Log.d(VirtualCameraActivity.TAG, "Upload compressed small jpeg size:" + localByteArrayOutputStream2.size());
          this.activity.imageSaver.writeUniaBytes(i, localByteArrayOutputStream2.toByteArray(), (byte)1);
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      finally
      {
        try
        {
          localByteArrayOutputStream2.close();
        }
        catch (IOException localIOException1)
        {
          localIOException1.printStackTrace();
        }
      }
    }
    else
    {
      this.activity.imageSaver.writeUniaBytes(i, localByteArrayOutputStream1.toByteArray(), (byte)1);
      Log.d(VirtualCameraActivity.TAG, "Uploaded image size:" + localByteArrayOutputStream1.size());
    }
    try
    {
      localByteArrayOutputStream1.close();
    }
    catch (IOException localIOException2)
    {
      localIOException2.printStackTrace();
    }
    if (this.activity.imagePath != null)
    {
      this.activity.deleteCapturedImage();
      File localFile2 = new File(this.activity.imagePath);
      Log.d(VirtualCameraActivity.TAG, "Delete temp image " + localFile2.getAbsolutePath() + ":" + localFile2.delete());
    }
    return null;
  }
  
  protected void startUploadTimer(String paramString)
  {
    super.onPostExecute(paramString);
    this.activity.timer = new UploadCountdownTimer(this, 15000L, 1000L);
    this.activity.timer.start();
  }
  
  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    // execute(bundle) on the raw AsyncTask hands over an Object[], not a Bundle[].
    return uploadImage((Bundle)paramArrayOfObject[0]);
  }
  
  @Override
  protected void onPostExecute(Object paramObject)
  {
    startUploadTimer((String)paramObject);
  }
  
  final VirtualCameraActivity activity;
}
