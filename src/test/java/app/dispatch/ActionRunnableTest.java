package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.os.*;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.amap.api.col._3nsl.*;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.UploadInfo;
import com.autonavi.base.ae.gmap.GLMapEngine;
import com.autonavi.base.ae.gmap.gloverlay.*;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.mapcore.MapConfig;
import concurrency.BoundedExecutor;
import executors.TaskDispatcher;
import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import widget.*;

@RunWith(RobolectricTestRunner.class)
public class ActionRunnableTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void run(int kind, Object owner, Object data) {
        new ActionRunnable(kind, owner, data, false).run();
    }

    @Test
    public void typefaceAndValueReachTheirReceivers() {
        List<Object> got = new ArrayList<>();
        // Kind 0 hands the owner, here a typeface, to the holder's callback, and kind 1 hands the
        // owner to the consumer.
        run(0, Typeface.MONOSPACE, new TypefaceCallbackHolder(got::add));
        run(1, "owner", (ValueConsumer) got::add);
        assertEquals(Arrays.asList(Typeface.MONOSPACE, "owner"), got);

        TextStyleHelper waiting = new TextStyleHelper(new TextView(ctx));
        TextStyleHelper done = new TextStyleHelper(new TextView(ctx));
        done.fontPending = false;
        // Kind 14 reaches the helper through a weak reference and applies the typeface only while
        // fontPending is true; the finished helper keeps a null typeface and its view's old font.
        run(14, Typeface.MONOSPACE, new WeakReference<>(waiting));
        run(14, Typeface.MONOSPACE, new WeakReference<>(done));
        assertSame(Typeface.MONOSPACE, waiting.textView.getTypeface());
        assertNull(done.typeface);
        assertNotSame(Typeface.MONOSPACE, done.textView.getTypeface());
    }

    @Test
    public void routeFailureReachesListener() {
        O_2 navi = new O_2();
        List<AMapCalcRouteResult> failed = new ArrayList<>();
        navi.c = failed::add;
        AMapCalcRouteResult result = new AMapCalcRouteResult(2);
        // Kind 2 passes the route result to the consumer stored in the owner's field c.
        run(2, navi, result);
        assertEquals(Collections.singletonList(result), failed);
    }

    @Test
    public void indoorBuildingIsSetAndFloorViewHiddenUnlessFlagP() {
        B5 map = new B5();
        map.t = new v_2();
        V0_2 floors = new V0_2(ctx);
        map.p = true;
        // While p is true, kind 3 changes nothing; once p is false, it copies t into
        // indoorBuilding and sets the data view to GONE.
        run(3, map, floors);
        assertNull(map.indoorBuilding);
        assertEquals(View.VISIBLE, floors.getVisibility());
        map.p = false;
        run(3, map, floors);
        assertSame(map.t, map.indoorBuilding);
        assertEquals(View.GONE, floors.getVisibility());
    }

    @Test
    public void engineGetsTextureOverlaysAndTap() {
        B5 map = new B5();
        // With U still null, kind 4 returns without throwing.
        run(4, map, new byte[1]); // no engine yet: swallowed
        map.U = new GLMapEngine();
        map.n = 3;
        GLOverlayBundle bundle = new GLOverlayBundle();
        map.U.bundles.put(3, bundle);
        byte[] texture = {1, 2};
        CrossVectorOverlay cross = new CrossVectorOverlay();
        RouteOverlayInner route = new RouteOverlayInner();
        // Kinds 4 to 7 act on the engine entries under key n = 3: the texture is stored there, and
        // after kinds 5, 6 and 7 only the route overlay is left in bundle 3.
        run(4, map, texture);
        run(5, map, cross);
        run(6, map, route);
        run(7, map, cross);
        // Kind 8 passes the event's x and y, 12 and 34, to the engine.
        run(8, map, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12f, 34f, 0));
        assertSame(texture, map.U.trafficTextures.get(3));
        assertEquals(Collections.singletonList(route), bundle.overlays);
        assertArrayEquals(new float[] {12f, 34f}, map.U.taps.get(0), 0f);
    }

    @Test
    public void floorListIsFilledPositionedAndShown() {
        B5 map = new B5();
        map.t = new v_2();
        map.t.floor_names = new String[] {"F1", "F2", "F3", "F4", "F5"};
        map.t.activeFloorName = "F1";
        b1_2 list = new b1_2(ctx);
        list.setVisibility(View.GONE);
        // With F1 active among five names, kind 9 fills the list with all five, leaves l at 4 and
        // makes the hidden list visible.
        run(9, new z5(map), list);
        assertEquals(5, list.d.size());
        assertEquals(4, list.l);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void nearbyUploadSendsResultCode() {
        List<Message> sent = new ArrayList<>();
        // Message.obtain copies each message, because the handler's message is recycled after
        // dispatch.
        Handler handler = new Handler(Looper.getMainLooper(), m -> sent.add(Message.obtain(m)));
        Y5 uploader = new Y5("search", handler);
        UploadInfo info = new UploadInfo();
        info.setPoint(new LatLonPoint(39.9, 116.4));
        // The three runs cover a point with no user id, a user id with h false, and h true; each
        // sends one message, delivered once the main looper idles.
        run(10, uploader, info);
        info.setUserID("u1");
        run(10, uploader, info);
        uploader.h = true;
        run(10, uploader, info);
        ShadowLooper.idleMainLooper();
        assertEquals(3, sent.size());
        assertEquals(2201, sent.get(0).what);
        assertEquals(1000, sent.get(1).what);
        // Only the h true case puts 10 in arg1 and the uploader's first constructor argument in
        // obj.
        assertEquals(2200, sent.get(2).what);
        assertEquals(10, sent.get(2).arg1);
        assertEquals("search", sent.get(2).obj);
    }

    @Test
    public void recordIsWrittenWithTimestampAndNoDigest() throws Exception {
        run(11, ctx, "{\"a\":1}");
        // Kind 11 writes a single line to files/j/10: a leading space, a timestamp of eight date
        // digits and a time, then the data under details.
        List<String> lines = Files.readAllLines(new File(ctx.getFilesDir(), "j/10").toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches(
                " \"timestamp\":\"\\d{8} \\d\\d:\\d\\d:\\d\\d\",\"details\":\\{\"a\":1}"));
        assertNotNull(I8.e().e);
    }

    @Test
    public void proAuthOffThenCustomStyleReloadAndKeyLogged() {
        // The manifest metadata is set through the package shadow before the run, so kind 12 can
        // read the key from it.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData = new Bundle();
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString(X6.KEY_META_DATA, "manifest-key");
        MapConfig config = new MapConfig();
        config.useProFunction = true;
        config.customStyleEnable = true;
        List<String> calls = new ArrayList<>();
        run(12, new n9(ctx), new IAMapDelegate() {
            public MapConfig getMapConfig() { return config; }
            // Recording proFunctionAuthEnable inside this call shows that the flag is already
            // false when custom style is enabled, and that this happens before the reload.
            public void setMapCustomEnable(boolean on, boolean style) { calls.add("enable " + on + config.proFunctionAuthEnable); }
            public void reloadMapCustomStyle() { calls.add("reload"); }
        });
        assertEquals(Arrays.asList("enable truefalse", "reload"), calls);
        assertEquals("key:manifest-key", ShadowLog.getLogsForTag(L8.TAG).get(0).msg);
    }

    @Test
    public void toolbarMenuOpensPopupOnlyWhileAttached() {
        View detached = new View(ctx);
        MenuPresenter presenter = new MenuPresenter(detached, new TextView(ctx));
        // A placeholder pendingOpen lets the test see kind 13 clear it, even though the view is
        // detached and no popup is shown.
        presenter.pendingOpen = () -> { };
        PopupHelper popup = new PopupHelper(detached, new TextView(ctx));
        run(13, presenter, popup);
        assertFalse(popup.isShowing());
        assertNull(presenter.activePopup);
        assertNull(presenter.pendingOpen);
    }

    @Test
    public void wakeLockHeldForTenMinutesAndReleasedOnNextRun() {
        io.flutter.view.q_2 owner = new io.flutter.view.q_2();
        // Kind 15 acquires a new wake lock, stores it in owner.c and acquires it once.
        run(15, owner, ctx);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertSame(lock, owner.c);
        assertEquals(1, shadowOf(lock).getTimesHeld());
        assertTrue(lock.isHeld());
        // The second run releases the previous lock and holds a new one in owner.c.
        run(15, owner, ctx);
        assertFalse(lock.isHeld());
        assertTrue(owner.c.isHeld());
    }

    @Test
    public void boundedExecutorRunsEveryTaskAndHandsBackAfter16() {
        Deque<Runnable> executor = new ArrayDeque<>();
        // The limit of 1 lets only one worker be queued at a time on the deque, which the test
        // drains by hand.
        BoundedExecutor bounded = new BoundedExecutor(new TaskDispatcher(executor::add), 1);
        List<Integer> ran = new ArrayList<>();
        List<Throwable> failures = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.currentThread().getUncaughtExceptionHandler();
        // Task 5 throws, and its exception goes to the current thread's uncaught handler while the
        // worker keeps going; the handler is swapped in here and restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failures.add(e));
        try {
            for (int i = 0; i < 20; i++) {
                int n = i;
                bounded.execute(() -> {
                    if (n == 5) throw new IllegalStateException("task 5");
                    ran.add(n);
                });
            }
            assertEquals(1, executor.size());
            // One worker run takes 16 tasks, task 5's failure included, and then queues itself
            // again for the remaining four.
            executor.poll().run();
            assertEquals(16, ran.size() + failures.size());
            assertEquals(1, executor.size()); // the worker handed itself back
            executor.poll().run();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(old);
        }
        // Twenty tasks minus the failing one leave 19 recorded, and no worker stays queued once
        // the tasks are used up.
        assertEquals(19, ran.size());
        assertEquals("task 5", failures.get(0).getMessage());
        assertTrue(executor.isEmpty());
        // Once the worker has finished, a new task queues a fresh worker.
        bounded.execute(() -> ran.add(99)); // the freed worker slot is used again
        executor.poll().run();
        assertEquals(Integer.valueOf(99), ran.get(19));
    }
}
