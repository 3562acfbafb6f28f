/*
 * Checks, under Robolectric, that the package yields one module named NotchComponent and that the
 * module's values follow the window: a display cutout's top inset becomes the notch height, and a
 * real display taller than the visible frame means soft keys show. Helpers change the activity's
 * insets and the shadow display before a module is read, and each getter is also checked to be a
 * synchronous bridge method so that JavaScript receives its result.
 */
package com.dravefen.AndroidNotch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotchModuleTest {
  private Activity activity;
  private ReactApplicationContext reactContext;

  @Before
  public void setUp() {
    // setup() takes the activity through to visible, so its decor view is attached and has the
    // ViewRootImpl that giveCutout uses.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
  }

  // Takes the module from the package, as the host does, after the host resumed with the activity.
  private AndroidNotchModule module(boolean resumed) {
    // Skipping the resume leaves the context without a current activity, which the tests use to
    // read the module's fallback values.
    if (resumed) {
      reactContext.onHostResume(activity);
    }
    return (AndroidNotchModule) new AndroidNotchPackage().createNativeModules(reactContext).get(0);
  }

  private void giveCutout(int top) {
    final ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
    // Copies the controller's current state so that only the cutout changes and the other insets
    // stay as the window had them.
    final InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
    state.setDisplayCutout(new DisplayCutout(Insets.of(0, top, 0, 0), null, null, null, null));
    root.getInsetsController().onStateChanged(state);
    // Idles the main looper so that work posted by the state change has run before the module is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
  }

  // Makes the real screen `extra` px taller than the bottom of the window's visible frame.
  private void setRealHeightAboveVisibleFrame(int extra) {
    final Rect frame = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    // For example, a frame bottom of 1000 with extra 48 sets the real height to 1048.
    shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(frame.bottom + extra);
  }

  // The bridge hands a method's result back to JavaScript only for a synchronous method; an
  // asynchronous one's result is dropped.
  private static boolean returnsToJavaScript(String method) throws NoSuchMethodException {
    // A getter without @ReactMethod makes getAnnotation return null, so this check throws a
    // NullPointerException rather than returning false.
    return AndroidNotchModule.class.getMethod(method).getAnnotation(ReactMethod.class).isBlockingSynchronousMethod();
  }

  @Test
  public void packageLoadsOneNotchComponentModuleAndNoViewManagers() {
    final List<NativeModule> modules = new AndroidNotchPackage().createNativeModules(reactContext);

    assertEquals(1, modules.size());
    assertTrue(modules.get(0) instanceof AndroidNotchModule);
    // JavaScript looks the module up by this name.
    assertEquals("NotchComponent", modules.get(0).getName());
    assertTrue(new AndroidNotchPackage().createViewManagers(reactContext).isEmpty());
  }

  @Test
  public void constantsHoldWhatTheModuleComputed() {
    giveCutout(80);
    setRealHeightAboveVisibleFrame(48);

    final Map<String, Object> expected = new HashMap<>();
    expected.put("notchHeight", 80);
    expected.put("softKeysVisibility", true);
    // The 48 also appears in the last test without any extra height, so it matches the extra set
    // above only in value.
    expected.put("softKeysHeight", 48);
    assertEquals(expected, module(true).getConstants());
  }

  @Test
  public void notchIsTheCutoutsTopInsetElseZero() throws Exception {
    assertTrue(returnsToJavaScript("getNotch"));
    assertEquals(0, module(false).getNotch());
    final AndroidNotchModule module = module(true);
    assertEquals(0, module.getNotch());

    // The same module sees the later cutout, so the value is read on each call, not fixed when the
    // module is built.
    giveCutout(63);
    assertEquals(63, module.getNotch());
  }

  @Test
  public void softKeysShowWhenTheRealScreenExceedsTheVisibleFrame() throws Exception {
    assertTrue(returnsToJavaScript("getSoftKeys"));
    // With no activity the module reports the soft keys as shown.
    assertTrue(module(false).getSoftKeys());
    final AndroidNotchModule module = module(true);

    // Equal heights mean hidden and one extra pixel means shown, so the comparison is strictly
    // greater.
    setRealHeightAboveVisibleFrame(0);
    assertFalse(module.getSoftKeys());

    setRealHeightAboveVisibleFrame(1);
    assertTrue(module.getSoftKeys());
  }

  @Test
  public void softKeysHeightIsThePlatformsLandscapeNavigationBar() throws Exception {
    assertTrue(returnsToJavaScript("getSoftKeysHeight"));
    // Expects 48 with no display change.
    assertEquals(48, module(true).getSoftKeysHeight());
  }
}
