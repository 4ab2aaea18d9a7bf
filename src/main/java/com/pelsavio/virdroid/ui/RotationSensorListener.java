/*
 * Turns accelerometer readings into a proposed screen rotation from 0 to 3 and sends changes
 * through tracker.mNotifier. onSensorChanged throttles events and remaps the axes for the display
 * rotation. processAcceleration low-pass filters the vector, derives tilt and orientation angles,
 * picks the nearest quarter turn, and drops candidates outside a tilt range or a hysteresis band.
 * addSample keeps a 20-entry history to decide when the candidate is steady. All state persists
 * between calls, so events are expected in timestamp order.
 */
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
  /**
   * lastRotation -1 means nothing has been proposed yet, so any candidate is allowed.
   * lastFilterTime Long.MAX_VALUE makes the first event reset the filter. The display rotation is
   * read only here, so the axis remapping keeps that value for the listener's lifetime.
   */
  public RotationSensorListener(VirtualDeviceManager manager, Context context)
  {
    this.tracker = manager;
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
    // Indexed by candidate rotation, each pair gives the minimum and maximum tilt in degrees at
    // which that rotation can be proposed.
    this.rotationRanges = new int[][] { arrayOfInt1, arrayOfInt2, arrayOfInt3, arrayOfInt4 };
    this.context = context;
    this.rotation = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
  }
  
  /**
   * Shortest distance between two angles on a circle. For example, 350 and 10 give 340, which
   * becomes 20.
   */
  private int angleDistance(int a, int b)
  {
    int i = Math.abs(a - b);
    if (i > 180) {
      i = 360 - i;
    }
    return i;
  }
  
  private void addSample(int candidate, long now, float magnitude, int tilt, int orientation)
  {
    // A new candidate restarts the history and the stability clock.
    if (this.candidateRotation != candidate)
    {
      this.stableSince = now;
      this.candidateRotation = candidate;
      this.sampleHead = 0;
      this.sampleCount = 0;
    }
    int head = this.sampleHead;
    this.sampleTimes[head] = now;
    this.sampleAccels[head] = magnitude;
    this.samplePitches[head] = tilt;
    this.sampleRolls[head] = orientation;
    this.sampleHead = (head + 1) % 20;
    if (this.sampleCount < 20) {
      this.sampleCount = (1 + this.sampleCount);
    }
    long l1 = 0L;
    // Scans backwards from the sample before the newest one. It stops at the first sample
    // differing by more than 1.96133 m/s² or 8 degrees, or once 200 ms are covered. l1 ends as the
    // age of the oldest agreeing sample reached.
    for (int i = 1; i < this.sampleCount; i++)
    {
      int k = (head + 20 - i) % 20;
      if ((Math.abs(this.sampleAccels[k] - magnitude) > 1.96133F) || (angleDistance(this.samplePitches[k], tilt) > 8) || (angleDistance(this.sampleRolls[k], orientation) > 8)) {
        break;
      }
      l1 = now - this.sampleTimes[k];
      if (l1 >= 200L) {
        break;
      }
    }
    // The candidate counts once it has been steady for 200 ms or first seen 500 ms ago
    if ((l1 < 200L) && (now - this.stableSince < 500L)) {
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
  
  /**
   * Defaults to 1, meaning on, when the setting does not exist.
   */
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
  
  private boolean isInRange(int candidate, int tilt)
  {
    return (tilt >= this.rotationRanges[candidate][0]) && (tilt <= this.rotationRanges[candidate][1]);
  }
  
  /**
   * Hysteresis: moving to the next rotation requires the orientation to be at least 22 degrees
   * past the sector edge. For example, with lastRotation 0 and candidate 1, the limit is 67, so 60
   * is rejected and 70 accepted. With lastRotation 1 and candidate 0, the upper limit is 23, so an
   * orientation of 30 is rejected.
   */
  private boolean isRotationAllowed(int candidate, int orientation)
  {
    if (this.lastRotation < 0) {
      return true;
    }
    if ((candidate == this.lastRotation) || (candidate == (1 + this.lastRotation) % 4))
    {
      int i = 22 + (candidate * 90 - 45);
      if (candidate == 0)
      {
        if ((orientation >= 315) && (orientation < i + 360)) {
          return false;
        }
      }
      else if (orientation < i) {
        return false;
      }
    }
    if ((candidate == this.lastRotation) || (candidate == (3 + this.lastRotation) % 4))
    {
      int i = candidate * 90 + 45 - 22;
      if (candidate == 0)
      {
        if ((orientation <= 45) && (orientation > i)) {
          return false;
        }
      }
      else if (orientation > i) {
        return false;
      }
    }
    return true;
  }
  
  private void processAcceleration(long timestamp, float x, float y, float z)
  {
    // Time since the previous filtered sample in milliseconds. The first event, a gap of over 1000
    // ms, a non-increasing timestamp or an all-zero vector resets the candidate and takes the raw
    // values as the new filter state.
    float f1 = (timestamp - this.lastFilterTime) * 1.0E-006F;
    int j;
    if ((f1 <= 0.0F) || (f1 > 1000.0F) || ((x == 0.0F) && (y == 0.0F) && (z == 0.0F)))
    {
      resetCandidate();
      j = 1;
    }
    else
    {
      // The smoothing weight is dt / (100 + dt). For example, a 200 ms gap moves the filtered
      // value two thirds of the way toward the new reading.
      float f2 = f1 / (100.0F + f1);
      x = this.filteredX + f2 * (x - this.filteredX);
      y = this.filteredY + f2 * (y - this.filteredY);
      z = this.filteredZ + f2 * (z - this.filteredZ);
      j = 0;
    }
    this.lastFilterTime = timestamp;
    this.filteredX = x;
    this.filteredY = y;
    this.filteredZ = z;
    // The candidate is captured before this sample so that a report happens only when it changes.
    int k = getCandidateRotation();
    if (j == 0)
    {
      float magnitude = (float)Math.sqrt(this.filteredX * this.filteredX + this.filteredY * this.filteredY + this.filteredZ * this.filteredZ);
      // Only vectors between 4.903325 and 14.709975 m/s² (0.5 g to 1.5 g) are used; any other
      // magnitude resets the candidate.
      if ((!(magnitude < 4.903325F)) && (!(magnitude > 14.709975F)))
      {
        // Tilt in degrees from asin(z / magnitude). Beyond 75 degrees the device lies close to
        // flat, so no rotation is chosen.
        int tilt = (int)Math.round(57.295780181884766D * Math.asin(this.filteredZ / magnitude));
        if (Math.abs(tilt) > 75)
        {
          resetCandidate();
        }
        else
        {
          int orientation = (int)Math.round(-57.295780181884766D * Math.atan2(-this.filteredX, this.filteredY));
          if (orientation < 0) {
            orientation += 360;
          }
          // Nearest quarter turn. For example, an orientation of 100 gives 145 / 90 = 1, and 330
          // gives 375 / 90 = 4, which wraps to 0.
          int candidate = (45 + orientation) / 90;
          if (candidate == 4) {
            candidate = 0;
          }
          if ((!isInRange(candidate, tilt)) || (!isRotationAllowed(candidate, orientation))) {
            resetCandidate();
          } else {
            addSample(candidate, timestamp / 1000000L, magnitude, tilt, orientation);
          }
        }
      }
      else {
        resetCandidate();
      }
    }
    int proposed = getCandidateRotation();
    // Acts only when a valid candidate appears that differs from the one before this sample.
    // lastRotation is updated even when no command is sent.
    if ((proposed != k) && (proposed >= 0))
    {
      if (this.lastRotation != proposed)
      {
        // Below API 21 the rotation is sent as a command argument. Otherwise it goes as a JSON
        // object string whose "rotation" key holds the number as a string.
        if (SafeMobileApplication.androidVersion < 21) {
          this.tracker.mNotifier.sendCommandWithArg("rotation", String.valueOf(proposed));
        }
        else
        {
          try
          {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("rotation", String.valueOf(proposed));
            this.tracker.mNotifier.sendCommand(localJSONObject.toString());
          }
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
          }
        }
        Log.d(VirtualDeviceManager.TAG, "proposedRotation=" + String.valueOf(proposed));
      }
      this.lastRotation = proposed;
    }
  }
  
  private void resetCandidate()
  {
    this.candidateRotation = -1;
    this.candidateValid = false;
  }
  
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}
  
  @Override
  public void onSensorChanged(SensorEvent event)
  {
    // At most one event per 200,000,000 ns (200 ms) is handled, and only while auto-rotate is not
    // 0. lastEventTime advances before the motion check, so a still reading also uses up its slot.
    if ((event.timestamp - this.lastEventTime >= 200000000L) && (isAutoRotateOn() != 0))
    {
      this.lastEventTime = event.timestamp;
      float f1 = event.values[0];
      float f2 = event.values[1];
      float f3 = event.values[2];
      float f4 = Math.abs(f1 - this.lastX);
      float f5 = Math.abs(f2 - this.lastY);
      float f6 = Math.abs(f3 - this.lastZ);
      this.lastX = f1;
      this.lastY = f2;
      this.lastZ = f3;
      // The event is skipped only when all three axes changed by less than 0.05 since the last
      // handled event.
      if ((!(f4 < 0.05F)) || (!(f5 < 0.05F)) || (!(f6 < 0.05F))) {
        // Remaps the axes to the device's natural orientation. For example, rotation 1 passes (-y,
        // x, z). Other rotation values are ignored.
        switch (this.rotation)
        {
        default: 
          return;
        case 0: 
          processAcceleration(event.timestamp, f1, f2, f3);
          return;
        case 1: 
          processAcceleration(event.timestamp, -f2, f1, f3);
          return;
        case 2: 
          processAcceleration(event.timestamp, -f1, -f2, f3);
          return;
        case 3: 
          processAcceleration(event.timestamp, f2, -f1, f3);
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
