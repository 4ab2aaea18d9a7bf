package com.pelsavio.virdroid.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.pelsavio.virdroid.SafeMobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

class RotationSensorListener implements SensorEventListener
{
  public RotationSensorListener(VirtualDeviceManager paramVirtualDeviceManager, Context paramContext)
  {
    this.tracker = paramVirtualDeviceManager;
    this.rotation = 0;
    this.lastRotation = -1;
    this.lastEventTime = 0L;
    this.lastFilterTime = Long.MAX_VALUE;
    this.sampleTimes = new long[20];
    this.sampleAccels = new float[20];
    this.samplePitches = new int[20];
    this.sampleRolls = new int[20];
    int[] arrayOfInt1 = new int[2];
    arrayOfInt1[0] = -25;
    arrayOfInt1[1] = 70;
    int[] arrayOfInt2 = new int[2];
    arrayOfInt2[0] = -25;
    arrayOfInt2[1] = 65;
    int[] arrayOfInt3 = new int[2];
    arrayOfInt3[0] = -25;
    arrayOfInt3[1] = 60;
    int[] arrayOfInt4 = new int[2];
    arrayOfInt4[0] = -25;
    arrayOfInt4[1] = 65;
    this.rotationRanges = new int[][] { arrayOfInt1, arrayOfInt2, arrayOfInt3, arrayOfInt4 };
    this.context = paramContext;
    this.rotation = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
  }
  
  private int angleDistance(int paramInt1, int paramInt2)
  {
    int i = Math.abs(paramInt1 - paramInt2);
    if (i > 180) {
      i = 360 - i;
    }
    return i;
  }
  
  private void addSample(int paramInt1, long paramLong1, float paramFloat, int paramInt2, int paramInt3)
  {
    if (this.candidateRotation != paramInt1)
    {
      this.stableSince = paramLong1;
      this.candidateRotation = paramInt1;
      this.sampleHead = 0;
      this.sampleCount = 0;
    }
    int head = this.sampleHead;
    this.sampleTimes[head] = paramLong1;
    this.sampleAccels[head] = paramFloat;
    this.samplePitches[head] = paramInt2;
    this.sampleRolls[head] = paramInt3;
    this.sampleHead = (head + 1) % 20;
    if (this.sampleCount < 20) {
      this.sampleCount = (1 + this.sampleCount);
    }
    long l1 = 0L;
    for (int i = 1; i < this.sampleCount; i++)
    {
      int k = (head + 20 - i) % 20;
      if ((Math.abs(this.sampleAccels[k] - paramFloat) > 1.96133F) || (angleDistance(this.samplePitches[k], paramInt2) > 8) || (angleDistance(this.sampleRolls[k], paramInt3) > 8)) {
        break;
      }
      l1 = paramLong1 - this.sampleTimes[k];
      if (l1 >= 200L) {
        break;
      }
    }
    // The candidate counts once it has been steady for 200 ms or first seen 500 ms ago
    if ((l1 < 200L) && (paramLong1 - this.stableSince < 500L)) {
      this.candidateValid = false;
    } else {
      this.candidateValid = true;
    }
  }
  
  private int getCandidateRotation()
  {
    if (!this.candidateValid) {
      return -1;
    }
    return this.candidateRotation;
  }
  
  private int isAutoRotateOn()
  {
    int i = 1;
    try
    {
      i = Settings.System.getInt(this.context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
    }
    catch (Settings.SettingNotFoundException localSettingNotFoundException)
    {
      localSettingNotFoundException.printStackTrace();
    }
    return i;
  }
  
  private boolean isInRange(int paramInt1, int paramInt2)
  {
    return (paramInt2 >= this.rotationRanges[paramInt1][0]) && (paramInt2 <= this.rotationRanges[paramInt1][1]);
  }
  
  private boolean isRotationAllowed(int paramInt1, int paramInt2)
  {
    if (this.lastRotation < 0) {
      return true;
    }
    if ((paramInt1 == this.lastRotation) || (paramInt1 == (1 + this.lastRotation) % 4))
    {
      int i = 22 + (paramInt1 * 90 - 45);
      if (paramInt1 == 0)
      {
        if ((paramInt2 >= 315) && (paramInt2 < i + 360)) {
          return false;
        }
      }
      else if (paramInt2 < i) {
        return false;
      }
    }
    if ((paramInt1 == this.lastRotation) || (paramInt1 == (3 + this.lastRotation) % 4))
    {
      int i = paramInt1 * 90 + 45 - 22;
      if (paramInt1 == 0)
      {
        if ((paramInt2 <= 45) && (paramInt2 > i)) {
          return false;
        }
      }
      else if (paramInt2 > i) {
        return false;
      }
    }
    return true;
  }
  
  private void processAcceleration(long paramLong, float paramFloat1, float paramFloat2, float paramFloat3)
  {
    float f1 = (paramLong - this.lastFilterTime) * 1.0E-006F;
    int j;
    if ((f1 <= 0.0F) || (f1 > 1000.0F) || ((paramFloat1 == 0.0F) && (paramFloat2 == 0.0F) && (paramFloat3 == 0.0F)))
    {
      resetCandidate();
      j = 1;
    }
    else
    {
      float f2 = f1 / (100.0F + f1);
      paramFloat1 = this.filteredX + f2 * (paramFloat1 - this.filteredX);
      paramFloat2 = this.filteredY + f2 * (paramFloat2 - this.filteredY);
      paramFloat3 = this.filteredZ + f2 * (paramFloat3 - this.filteredZ);
      j = 0;
    }
    this.lastFilterTime = paramLong;
    this.filteredX = paramFloat1;
    this.filteredY = paramFloat2;
    this.filteredZ = paramFloat3;
    int k = getCandidateRotation();
    if (j == 0)
    {
      float f3 = (float)Math.sqrt(this.filteredX * this.filteredX + this.filteredY * this.filteredY + this.filteredZ * this.filteredZ);
      if ((!(f3 < 4.903325F)) && (!(f3 > 14.709975F)))
      {
        int m = (int)Math.round(57.295780181884766D * Math.asin(this.filteredZ / f3));
        if (Math.abs(m) > 75)
        {
          resetCandidate();
        }
        else
        {
          int n = (int)Math.round(-57.295780181884766D * Math.atan2(-this.filteredX, this.filteredY));
          if (n < 0) {
            n += 360;
          }
          int i1 = (45 + n) / 90;
          if (i1 == 4) {
            i1 = 0;
          }
          if ((!isInRange(i1, m)) || (!isRotationAllowed(i1, n))) {
            resetCandidate();
          } else {
            addSample(i1, paramLong / 1000000L, f3, m, n);
          }
        }
      }
      else {
        resetCandidate();
      }
    }
    int i2 = getCandidateRotation();
    if ((i2 != k) && (i2 >= 0))
    {
      if (this.lastRotation != i2)
      {
        if (SafeMobileApplication.androidVersion < 21) {
          this.tracker.mNotifier.sendCommandWithArg("rotation", String.valueOf(i2));
        }
        else
        {
          try
          {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("rotation", String.valueOf(i2));
            this.tracker.mNotifier.sendCommand(localJSONObject.toString());
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
          }
        }
        Log.d(VirtualDeviceManager.TAG, "proposedRotation=" + String.valueOf(i2));
      }
      this.lastRotation = i2;
    }
  }
  
  private void resetCandidate()
  {
    this.candidateRotation = -1;
    this.candidateValid = false;
  }
  
  @Override
  public void onAccuracyChanged(Sensor paramSensor, int paramInt) {}
  
  @Override
  public void onSensorChanged(SensorEvent paramSensorEvent)
  {
    if ((paramSensorEvent.timestamp - this.lastEventTime >= 200000000L) && (isAutoRotateOn() != 0))
    {
      this.lastEventTime = paramSensorEvent.timestamp;
      float f1 = paramSensorEvent.values[0];
      float f2 = paramSensorEvent.values[1];
      float f3 = paramSensorEvent.values[2];
      float f4 = Math.abs(f1 - this.lastX);
      float f5 = Math.abs(f2 - this.lastY);
      float f6 = Math.abs(f3 - this.lastZ);
      this.lastX = f1;
      this.lastY = f2;
      this.lastZ = f3;
      if ((!(f4 < 0.05F)) || (!(f5 < 0.05F)) || (!(f6 < 0.05F))) {
        switch (this.rotation)
        {
        default: 
          return;
        case 0: 
          processAcceleration(paramSensorEvent.timestamp, f1, f2, f3);
          return;
        case 1: 
          processAcceleration(paramSensorEvent.timestamp, -f2, f1, f3);
          return;
        case 2: 
          processAcceleration(paramSensorEvent.timestamp, -f1, -f2, f3);
          return;
        case 3: 
          processAcceleration(paramSensorEvent.timestamp, f2, -f1, f3);
          return;
        }
      }
    }
  }
  
  final VirtualDeviceManager tracker;
  private int rotation;
  private int lastRotation;
  private float lastX;
  private float lastY;
  private float lastZ;
  private long lastEventTime;
  private long lastFilterTime;
  private float filteredX;
  private float filteredY;
  private float filteredZ;
  private int candidateRotation;
  private boolean candidateValid;
  private long stableSince;
  private final long[] sampleTimes;
  private final float[] sampleAccels;
  private final int[] samplePitches;
  private final int[] sampleRolls;
  private int sampleHead;
  private int sampleCount;
  private final int[][] rotationRanges;
  private Context context;
}
