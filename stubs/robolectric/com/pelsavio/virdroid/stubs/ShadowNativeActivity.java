// Stand-in for the host part of android.app.NativeActivity, whose onCreate casts the class loader
// to dalvik's BaseDexClassLoader and loads the activity's native library (for HybridActivity,
// libvmi_client_wrapper); under Robolectric that throws ClassCastException. This shadow's onCreate
// does what Activity.onCreate does and loads no native code, so HybridActivity runs as the
// NativeActivity it is. It extends ShadowActivity so that Robolectric still sees an Activity
// shadow.
package com.pelsavio.virdroid.stubs;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @RealObject
    private NativeActivity nativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the real NativeActivity.onCreate, this stub does not take over the window's
        // surface or input queue and sets no native content view.
        Shadow.directlyOn(nativeActivity, Activity.class, "onCreate",
                ClassParameter.from(Bundle.class, savedInstanceState));
    }
}
