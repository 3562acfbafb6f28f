/*
 * Exposes display metrics to React Native under the name "NotchComponent": the cutout's top safe
 * inset, whether soft navigation keys appear to be visible, and the navigation bar's landscape
 * height. Each query can be called synchronously from JavaScript and is also evaluated once when
 * getConstants builds the constants map. The first two read the current activity's window and fall
 * back to 0 or true below Android P or on any error.
 */
package com.dravefen.AndroidNotch;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AndroidNotchModule extends ReactContextBaseJavaModule {
  public AndroidNotchModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nullable
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put("notchHeight", getNotch());
    constants.put("softKeysVisibility", getSoftKeys());
    constants.put("softKeysHeight", getSoftKeysHeight());
    return constants;
  }

  @Override
  public String getName() {
    return "NotchComponent";
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public int getNotch() {
    // DisplayCutout only exists from API 28, so older devices report no notch.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return 0;
    }

    try {
      // Any failure in this chain, such as having no current activity, is caught below and
      // reported as 0.
      final Window window = getCurrentActivity().getWindow();
      // Root insets are null while the decor view is not attached to a window.
      final WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
      if (windowInsets == null) {
        return 0;
      }

      final DisplayCutout displayCutout = windowInsets.getDisplayCutout();
      if (displayCutout == null) {
        return 0;
      }

      return displayCutout.getSafeInsetTop();
    } catch (Throwable e) {
      return 0;
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean getSoftKeys() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return true;
    }

    try {
      final Rect r = new Rect();
      final DisplayMetrics realMetrics = new DisplayMetrics();

      getCurrentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
      getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);

      final int screenHeight = realMetrics.heightPixels;
      // For example, a real height of 2340 with a visible frame of top 0 and height 2214 gives
      // 126, so the keys count as visible.
      final int heightDifference = screenHeight - (r.top + r.height());

      return heightDifference > 0;
    } catch (Throwable e) {
      return true;
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public int getSoftKeysHeight() {
    final Resources resources = getReactApplicationContext().getResources();
    // The landscape dimension is read regardless of orientation; getIdentifier returns 0 when the
    // resource is absent, giving a height of 0.
    final int resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");

    if (resourceId > 0) {
      return resources.getDimensionPixelSize(resourceId);
    }
    return 0;
  }
}
