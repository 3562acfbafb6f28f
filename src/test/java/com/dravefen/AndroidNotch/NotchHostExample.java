package com.dravefen.AndroidNotch;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Does the host's part, as React Native's JavaScript engine can't run here: the app registers
// AndroidNotchPackage, the host resumes with its activity, and JavaScript reads the module.
@RunWith(RobolectricTestRunner.class)
public class NotchHostExample {
  @Test
  public void run() {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // Resuming first gives the context a current activity; without it the getters fall back to
    // notch 0 and soft keys shown.
    reactContext.onHostResume(activity);

    for (NativeModule module : new AndroidNotchPackage().createNativeModules(reactContext)) {
      // The cast holds because the package returns only AndroidNotchModule.
      final AndroidNotchModule notch = (AndroidNotchModule) module;
      System.out.println("module: " + notch.getName());
      // Prints notchHeight, softKeysVisibility and softKeysHeight.
      System.out.println("constants: " + notch.getConstants());
      System.out.println("getNotch(): " + notch.getNotch());
      System.out.println("getSoftKeys(): " + notch.getSoftKeys());
      System.out.println("getSoftKeysHeight(): " + notch.getSoftKeysHeight());
    }
  }
}
