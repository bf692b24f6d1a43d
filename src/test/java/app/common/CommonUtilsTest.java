/*
 * Checks the static helpers of CommonUtils one area per test, under Robolectric so that assets,
 * preferences, the package manager, themes and app ops behave as on a device. Most cases assert a
 * single return value or a single exception message. err returns the message of the
 * RuntimeException a call throws and fails the test when nothing is thrown. UNSET is the value
 * parsePcrTimestamp returns whenever a packet yields no timestamp.
 */
package app.common;

import static app.common.CommonUtils.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.R;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.content.res.*;
import android.view.ContextThemeWrapper;
import android.widget.*;
import com.amap.api.services.core.LatLonPoint;
import java.io.*;
import java.util.*;
import java.util.zip.*;
import jvmsupport.ClassRef;
import media.*;
import mediautil.ByteParser;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.*;
import subtitle.*;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
  static final long UNSET = Long.MIN_VALUE + 1;
  final Context app = RuntimeEnvironment.getApplication();

  static String err(ThrowingRunnable r) {
    return assertThrows(RuntimeException.class, r).getMessage();
  }

  @Test
  public void prepareAsrAssetsCopiesOnce() throws Exception {
    assertTrue(prepareAsrAssets(app));
    File dir = new File(app.getFilesDir(), "asr_my"), a = new File(dir, "am/a.txt");
    // The copy rebuilds the asset tree under files/asr_my; a.txt is deleted here so the second
    // call can show whether it copies again.
    assertTrue(new File(dir, "nui.json").exists() && new File(dir, "am/b.txt").exists() && a.delete());
    assertEquals("v1", app.getSharedPreferences("AliSR", 0).getString("version", null));
    // With the version already recorded, the second call still reports success but copies nothing,
    // so a.txt stays missing.
    assertTrue(prepareAsrAssets(app));
    assertFalse(a.exists());
    // copylist.txt only, naming a missing item
    File z = new File(app.getCacheDir(), "x.apk");
    try (ZipOutputStream o = new ZipOutputStream(new FileOutputStream(z))) {
      o.putNextEntry(new ZipEntry("assets/copylist.txt"));
      o.write("gone\n".getBytes());
    }
    // The assets come from a zip that holds only the copy list, and getApplicationContext returns
    // the wrapper itself so that these replacement assets are the ones prepareAsrAssets sees.
    AssetManager am = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(z.getPath())).build();
    assertFalse(prepareAsrAssets(new ContextWrapper(app) {
      public AssetManager getAssets() { return am; }
      public Context getApplicationContext() { return this; }
    }));
  }

  @Test
  public void photoPicker() {
    assertNull(resolvePhotoPickerActivity(app));
    ResolveInfo ri = new ResolveInfo();
    ri.activityInfo = new ActivityInfo();
    ri.activityInfo.name = "sys";
    ri.activityInfo.applicationInfo = new ApplicationInfo();
    ri.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
    // Registering a system activity for the photo-picker action gives the resolver an activity to
    // return.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(
        new Intent("androidx.activity.result.contract.action.PICK_IMAGES"), ri);
    assertEquals("sys", resolvePhotoPickerActivity(app).activityInfo.name);
    assertEquals("image/*", getMimeTypeOf(new ImageOnly()));
    assertEquals("video/*", getMimeTypeOf(new VideoOnly()));
    // A request that allows both images and videos has no single MIME type.
    assertNull(getMimeTypeOf(new ImageAndVideo()));
  }

  @Test
  public void numbers() {
    // Both 32-bit halves of 0x100000001 are 1, and folding them together gives 1 ^ 1 = 0, as
    // Long.hashCode does.
    assertEquals(0, hashLong(0x100000001L));
    assertEquals(65535, toUnsigned16(-1));
    // Only the low 16 bits are kept: 70000 - 65536 = 4464, and -1 becomes 65535.
    assertEquals(4464, toUnsigned16(70000));
    assertEquals(3, checkedAdd2(1, 2));
    assertEquals("overflow: checkedAdd(2147483647, 1)", err(() -> checkedAdd2(Integer.MAX_VALUE, 1)));
    assertEquals(Collections.singletonList(null), singletonListOf(null));
  }

  @Test
  public void utf8() {
    assertEquals("žluť", bytesToUtf8String(stringToUtf8Bytes("žluť")));
    assertEquals("é", fromText("é").utf8Cache);
    // é encodes as the two UTF-8 bytes C3 A9, and fromText also keeps the original string in
    // utf8Cache.
    assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9}, fromText("é").data);
  }

  @Test
  public void latLonPoints() {
    // Each point is written longitude first, and pairs are joined by ';'.
    assertEquals("116.4,39.9;121.5,31.2", formatLatLonPoints(
        asList(new LatLonPoint(39.9, 116.4), new LatLonPoint(31.2, 121.5))));
    assertEquals("", formatLatLonPoints(asList()));
  }

  @Test
  public void hardwareInfo() throws Exception {
    // addHardwareInfo keeps the existing keys and adds hardware_info as a nested JSON string
    // holding the device model; input that is not JSON gives an empty string.
    JSONObject o = new JSONObject(addHardwareInfo("{\"a\":1}"));
    assertEquals(1, o.getInt("a"));
    assertEquals(android.os.Build.MODEL, new JSONObject(o.getString("hardware_info")).getString("model"));
    assertEquals("", addHardwareInfo("x"));
  }

  @Test
  public void findActivityUnwraps() {
    Activity a = Robolectric.buildActivity(Activity.class).get();
    assertSame(a, findActivity(new ContextWrapper(new ContextWrapper(a))));
    assertNull(findActivity(app));
  }

  @Test
  public void subtitleSegments() {
    EventSubtitle s = new EventSubtitle(new long[] {0, 1000, 3000, 4000},
        asList(asList("A"), asList("B"), asList("C"), asList()));
    StringBuilder sb = new StringBuilder();
    mediautil.Consumer<TimedCues> c = t -> sb.append(t.cues).append(t.startUs).append('+').append(t.durationUs);
    // Events start at 0, 1000, 3000 and 4000 ms, and each emitted segment runs to the next event
    // time; no segment starts at 4000.
    emitClippedRange(s, new ClipOptions(1000, false), c); // starts on an event
    assertEquals("[B]1000+2000[C]3000+1000", sb.toString());
    sb.setLength(0);
    // Starting at 2000 cuts B to 2000+1000; with the flag true, emission then wraps to the events
    // before the start and ends at 2000.
    emitClippedRange(s, new ClipOptions(2000, true), c);
    assertEquals("[B]2000+1000[C]3000+1000[A]0+1000[B]1000+1000", sb.toString());
    EventSubtitle bad = new EventSubtitle(new long[] {0}, asList(asList("A")));
    // With a single event time there is no later time to end segment 0, and emitSegment throws.
    assertThrows(IllegalStateException.class, () -> emitSegment(bad, 0, c));
  }

  static long pcr(byte[] p, int start, int pid) {
    return parsePcrTimestamp(new ByteParser(p), start, pid);
  }

  @Test
  public void pcrTimestamp() {
    byte[] p = new byte[188];
    // Sync byte 0x47; PID 256 from the low 5 bits of byte 1 followed by byte 2; adaptation field
    // only (0x20); field length 7; PCR flag 0x10. The 33-bit PCR base starts at byte 6, so a 1
    // there gives 1 << 25.
    p[0] = 0x47; p[1] = 1; p[3] = 0x20; p[4] = 7; p[5] = 0x10; p[6] = 1;
    assertEquals(1L << 25, pcr(p, 0, 256));
    // error bit, no adaptation field, short field, no PCR flag
    for (int[] b : new int[][] {{1, 0x81}, {3, 0x10}, {4, 6}, {5, 0}}) {
      byte[] q = p.clone();
      // Each case changes one byte of the valid packet: 0x81 sets the transport error bit but
      // keeps PID 256, 0x10 means payload only, a length of 6 is too short to hold the PCR, and 0
      // clears the PCR flag.
      q[b[0]] = (byte) b[1];
      assertEquals(UNSET, pcr(q, 0, 256));
    }
    assertEquals(UNSET, pcr(p, 0, 257)); // other PID
    assertEquals(UNSET, pcr(p, 184, 256)); // under 5 bytes
    assertEquals(UNSET, pcr(Arrays.copyOf(p, 10), 0, 256)); // PCR cut off
  }

  @Test
  public void viewsAndThemes() {
    FrameLayout f = new FrameLayout(app);
    f.addView(new TextView(app));
    setLayoutSuppressed(f, true);
    assertTrue(f.isLayoutSuppressed());
    assertTrue(containsMatchingView(f, v -> v instanceof TextView));
    assertFalse(containsMatchingView(f, v -> v instanceof ImageView));
    Context t = new ContextThemeWrapper(app, R.style.Theme_Material_Light);
    // resolveAttrOrDefault returns the attribute itself when the theme defines it and the default,
    // 7, when it does not.
    assertEquals(R.attr.textAppearanceLarge, resolveAttrOrDefault(t, R.attr.textAppearanceLarge, 7));
    assertEquals(7, resolveAttrOrDefault(t, R.attr.id, 7));
    // The theme's activity-open animation attribute resolves to an anim resource, while textColor
    // yields -1.
    int id = getThemeResourceId(t, R.attr.activityOpenEnterAnimation);
    assertEquals("anim", app.getResources().getResourceTypeName(id));
    assertEquals(-1, getThemeResourceId(t, R.attr.textColor));
  }

  @Test
  public void checkMessages() {
    assertEquals("bad 5", err(() -> checkArgumentLong(5, "bad %s", false)));
    // With no %s placeholder, the unused argument is appended in brackets.
    assertEquals("bad [5]", err(() -> checkArgumentLong(5, "bad", false)));
    // checkElementIndex requires 0 <= index < size and rejects a negative size; checkPositionIndex
    // also accepts index == size, as the call with 3, 3 shows.
    assertEquals("index (3) must be less than size (3)", err(() -> checkElementIndex(3, 3)));
    assertEquals("index (-1) must not be negative", err(() -> checkElementIndex(-1, 3)));
    assertEquals("negative size: -1", err(() -> checkElementIndex(0, -1)));
    checkPositionIndex(3, 3);
    assertEquals("index (4) must not be greater than size (3)", err(() -> checkPositionIndex(4, 3)));
    assertEquals("start index (-1) must not be negative", err(() -> checkPositionIndexes(-1, 2, 3)));
    assertEquals("end index (4) must not be greater than size (3)", err(() -> checkPositionIndexes(0, 4, 3)));
    assertEquals("end index (3) must not be less than start index (5)", err(() -> checkPositionIndexes(5, 3, 10)));
    checkRadix(36);
    assertEquals("radix 37 was not in valid range 2..36", err(() -> checkRadix(37)));
  }

  @Test
  public void permissionOp() {
    String perm = android.Manifest.permission.ACCESS_FINE_LOCATION, pkg = app.getPackageName();
    int pid = android.os.Process.myPid(), uid = android.os.Process.myUid();
    assertEquals(-1, checkPermissionOp(app, perm, pid, uid, pkg)); // denied
    shadowOf((Application) app).grantPermissions(perm);
    assertEquals(0, checkPermissionOp(app, perm, pid, uid, pkg)); // granted
    // Mode 1 is AppOpsManager.MODE_IGNORED, so the granted permission is still refused through its
    // app op.
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:fine_location", uid, pkg, 1);
    assertEquals(-2, checkPermissionOp(app, perm, pid, uid, pkg)); // app op
  }

  @Test
  public void rtpSpecAndClasses() {
    assertEquals("rtp://0.0.0.0:5004", createRtpDataSpec(5004).uri.toString());
    assertSame(String.class, getJavaClass(new ClassRef(String.class)));
    // toBoxedClass maps a primitive class to its wrapper and returns other classes unchanged.
    assertSame(Integer.class, toBoxedClass(new ClassRef(int.class)));
    assertSame(String.class, toBoxedClass(new ClassRef(String.class)));
  }
}
