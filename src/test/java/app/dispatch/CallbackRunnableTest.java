/*
 * Runs CallbackRunnable with a target and a kind number, and checks each kind's effect on its
 * target. Push kinds are observed through bridge, which installs a PushChannel whose messenger
 * decodes every outgoing message into sent; assertCall then compares entry i with a
 * method-and-args map. Kinds that post work are checked by idling the main looper or by capturing
 * the posted runnable, and SystemClock.sleep moves the clock between runs.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationCustomButton;
import cn.jpush.android.local.JPushConstants;
import codec.DefaultCodec;
import java.time.Duration;
import java.util.*;
import media.PlaybackMonitor;
import messaging.Messenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import player.PlaybackSource;
import push.PushChannel;
import recycler.PendingAnimator;
import recycler.ScrollbarFader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import scroll.AutoScroller;
import widget.HoverListView;
import widget.MenuPresenter;
import widget.TypefaceCallbackHolder;

@RunWith(RobolectricTestRunner.class)
public class CallbackRunnableTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Object> sent = new ArrayList<>();

    private static void run(Object target, int kind) {
        new CallbackRunnable(target, kind).run();
    }

    /**
     * Expects an even number of arguments, with keys and values alternating.
     */
    private static Map<Object, Object> map(Object... kv) {
        Map<Object, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private void bridge() {
        new PushChannel(new Messenger() {
            public void send(String channel, byte[] message, BinaryReply callback) {
                assertEquals("jpush", channel);
                sent.add(new DefaultCodec(0).decode(message));
            }
            public void setMessageHandler(String channel, BinaryHandler handler) {}
        });
    }

    private void assertCall(int i, String method, Object args) {
        assertEquals(map("method", method, "args", args), sent.get(i));
    }

    @Test
    public void kind0_secondConstructorReadsHolder() {
        // Built from a holder with 9, the runnable reports kind 0, and running it must not invoke
        // the holder's callback, since that would fail the test.
        CallbackRunnable r = new CallbackRunnable(new TypefaceCallbackHolder(t -> fail()), 9);
        assertEquals(0, r.kind);
        r.run();
    }

    @Test
    public void kind1_scrollsByRampThenStopsAfterStopRamp() {
        List<Integer> scrolled = new ArrayList<>();
        Runnable[] posted = {null};
        HoverListView list = new HoverListView(ctx) {
            @Override public void scrollListBy(int y) { scrolled.add(y); }
            // The list can only scroll down and captures whatever it posts, so the test sees each
            // scroll amount and the repost.
            @Override public boolean canScrollList(int direction) { return direction > 0; }
            @Override public void postOnAnimation(Runnable action) { posted[0] = action; }
        };
        AutoScroller s = new AutoScroller(list, list);
        s.scrollState.velocity = 10F;
        s.scrollState.rampDuration = 100L;
        s.animating = s.needsReset = true;
        CallbackRunnable r = new CallbackRunnable(s, 1);
        r.run();
        SystemClock.sleep(50);
        r.run();
        SystemClock.sleep(100);
        r.run();
        // ramp 0, then 0.25 (factor 0.75 over 50 ms), then 0.5 (factor 1 over 100 ms)
        assertEquals(Arrays.asList(0, 375, 1000), scrolled);
        assertSame(r, posted[0]);
        posted[0] = null;
        // Setting stopTime starts the ramp-down; 101 ms later it has passed rampDuration 100, so
        // the run stops animating, posts nothing and scrolls nothing.
        s.scrollState.stopTime = SystemClock.uptimeMillis();
        SystemClock.sleep(101);
        r.run();
        assertFalse(s.animating);
        assertNull(posted[0]);
        assertEquals(3, scrolled.size());
        s.animating = true;
        s.scrollState.velocity = -1F; // list cannot scroll up
        r.run();
        assertFalse(s.animating);
    }

    @Test
    public void kinds2_3_5_sendTheirMapsThroughPushChannel() {
        bridge();
        NotificationCustomButton b = new NotificationCustomButton();
        b.a = "m1"; b.b = 1; b.c = "ok"; b.d = 2; b.e = "open"; b.f = "x";
        // Kind 2 sends onNotifyButtonClick with the button's fields a to f under their map names.
        run(b, 2);
        assertCall(0, "onNotifyButtonClick",
                map("msgId", "m1", "platform", 1, "name", "ok", "actionType", 2, "action", "open", "data", "x"));

        CustomMessage m = new CustomMessage();
        // The extra JSON is parsed into nested maps and lists, and title is sent as alert.
        m.message = "hi"; m.title = "t"; m.extra = "{\"k\":\"v\",\"n\":[1]}";
        m.messageId = "id"; m.contentType = "text"; m.platform = 3;
        run(m, 3);
        assertCall(1, "onReceiveMessage", map("message", "hi", "alert", "t", "extras",
                map("cn.jpush.android.EXTRA", map("k", "v", "n", Arrays.asList(1)),
                        "cn.jpush.android.MSG_ID", "id", "cn.jpush.android.CONTENT_TYPE", "text",
                        "cn.jpush.android.TYPE_PLATFORM", 3)));

        CmdMessage c = new CmdMessage();
        c.cmd = 10; c.msg = "done";
        c.extra = new Bundle();
        c.extra.putString("intent_action", "a");
        c.extra.putInt("i", 1);
        c.extra.putFloat("f", 2.5F);
        c.extra.putBoolean("z", true);
        // Kind 5 keeps the int, float and boolean extras, turns the float into its string form and
        // omits intent_action; errorCode is sent as 0.
        run(c, 5);
        assertCall(2, "onCommandResult", map("cmd", 10, "errorCode", 0, "msg", "done", "extras",
                map("i", 1, "f", "2.5", "z", true)));
    }

    @Test
    public void kind3_oldSdkOmitsPlatformAndBadExtrasGiveEmptyMap() {
        bridge();
        CustomMessage m = new CustomMessage();
        m.extra = "not json";
        // The version code 386 holds only for this run; finally sets it to 387 even if the run
        // throws.
        JPushConstants.SDK_VERSION_CODE = 386;
        try {
            run(m, 3);
        } finally {
            JPushConstants.SDK_VERSION_CODE = 387;
        }
        // Extras that are not JSON give an empty map, the message id and content type are sent as
        // null, and the platform key is left out.
        assertEquals(map("cn.jpush.android.EXTRA", map(), "cn.jpush.android.MSG_ID", null,
                "cn.jpush.android.CONTENT_TYPE", null), ((Map) ((Map) ((Map) sent.get(0)).get("args")).get("extras")));
    }

    @Test
    public void kinds4_6_sendRegistrationIdThenRunDispatch() {
        bridge();
        // Kind 4 sends the registration id at once and posts the dispatchNotification call, which
        // is sent with null args when the main looper idles.
        run("rid", 4);
        assertEquals(1, sent.size());
        assertCall(0, "onReceiveRegistrationId", map("registrationId", "rid"));
        shadowOf(Looper.getMainLooper()).idle();
        assertCall(1, "dispatchNotification", null);
    }

    @Test
    public void kind7_pollsReportsItemAndRepostsByState() {
        Object[] item = {"a"};
        int[] state = {0};
        boolean[] playing = {false};
        List<Object> reported = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper());
        PlaybackMonitor monitor = new PlaybackMonitor(handler, new PlaybackSource() {
            public Object currentItem() { return item[0]; }
            public int playbackState() { return state[0]; }
            public boolean isPlaying() { return playing[0]; }
        }, reported::add);
        CallbackRunnable r = new CallbackRunnable(monitor, 7);
        // Each case is {state, playing, delay}: state 2 reposts after 200 ms, state 3 after 500 ms
        // when playing and after 1000 ms when not, and state 4 posts nothing, shown by a next time
        // of 0.
        long[][] cases = {{2, 0, 200}, {3, 1, 500}, {3, 0, 1000}, {4, 1, 0}};
        for (long[] c : cases) {
            state[0] = (int) c[0];
            playing[0] = c[1] == 1;
            r.run();
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            assertEquals(c[2] == 0 ? 0 : SystemClock.uptimeMillis() + c[2], next);
            // Removing the posted poll keeps each case's scheduled time apart from the one before.
            handler.removeCallbacksAndMessages(null);
        }
        item[0] = "b";
        r.run();
        // The item is reported only when it changes, so four polls of a report a once and the
        // switch adds b.
        assertEquals(Arrays.asList("a", "b"), reported);
    }

    @Test
    public void kind8_clearsHoverAndRefreshesDrawables() {
        HoverListView list = new HoverListView(ctx);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {android.R.attr.state_activated}, new ColorDrawable(1));
        list.setBackground(bg);
        // While pendingHover is set, drawableStateChanged returns early, so the activation does
        // not reach the background's state.
        list.pendingHover = new CallbackRunnable(list, 8);
        list.setActivated(true);
        assertFalse(hasActivated(bg.getState()));
        // Running kind 8 clears pendingHover and then refreshes the drawable state.
        list.pendingHover.run();
        assertNull(list.pendingHover);
        assertTrue(hasActivated(bg.getState()));
    }

    private static boolean hasActivated(int[] state) {
        for (int s : state) if (s == android.R.attr.state_activated) return true;
        return false;
    }

    @Test
    public void kind9_opensToolbarMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Toolbar toolbar = new Toolbar(activity);
        // Field a is still null here, so kind 9 does nothing.
        run(toolbar, 9); // no menu view: nothing
        toolbar.a = new ActionMenuView(activity);
        toolbar.addView(toolbar.a);
        activity.setContentView(toolbar);
        MenuPresenter presenter = new MenuPresenter(toolbar.a, new TextView(activity));
        toolbar.a.s = presenter;
        // Kind 9 asks the presenter in the menu view's field s to open; the opening is only
        // posted, and it runs when the main looper idles with the toolbar attached.
        run(toolbar, 9);
        assertNotNull(presenter.pendingOpen);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(presenter.pendingOpen);
        assertTrue(presenter.activePopup.isShowing());
    }

    @Test
    public void kind10_fadesOutFromCurrentValue() {
        ScrollbarFader fader = new ScrollbarFader();
        run(fader, 10); // hidden: nothing
        assertFalse(fader.animator.isStarted());
        fader.animator.setFloatValues(0F, 0.6F); // fade in to 0.6
        fader.animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // With state 2 after the fade-in, kind 10 switches to state 3 and animates from the
        // current 0.6 down to 0 over 500 ms.
        fader.animationState = 2;
        run(fader, 10);
        assertEquals(3, fader.animationState);
        assertEquals(500, fader.animator.getDuration());
        assertTrue(fader.animator.isRunning());
        assertEquals(0.6F, (Float) fader.animator.getAnimatedValue(), 0F);
        // 600 ms covers the whole 500 ms fade-out, which ends at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(fader.animator.isRunning());
        assertEquals(0F, (Float) fader.animator.getAnimatedValue(), 0F);
    }

    @Test
    public void kind11_nothingWithoutPendingAnimation() {
        RecyclerView view = new RecyclerView(ctx);
        run(view, 11);
        PendingAnimator animator = new PendingAnimator();
        // With D null the run does nothing; with an empty animator set, it leaves both lists
        // empty.
        view.D = animator;
        run(view, 11);
        assertTrue(animator.movesList.isEmpty() && animator.additionsList.isEmpty());
        animator.pendingMoves.add("not an item");
        // A pending move that is not an item makes the run throw ClassCastException.
        assertThrows(ClassCastException.class, () -> run(view, 11));
    }

    @Test
    public void kind12_checksGaps() {
        StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager();
        grid.hasGaps = true;
        // With hasGaps set, kind 12 requests a layout.
        run(grid, 12);
        assertTrue(grid.layoutRequested);
    }

    @Test
    public void otherKinds_performDeferredAction() {
        int[] performed = {0};
        // A kind with no case of its own, here 99, performs the target as a deferred action
        // exactly once.
        run((deferred.DeferredAction) () -> performed[0]++, 99);
        assertEquals(1, performed[0]);
    }
}
