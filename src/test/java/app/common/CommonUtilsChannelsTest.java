/*
 * Drives the common utilities through an in-memory messenger that covers handler setup, a
 * coroutine-style runner and display-metric updates. The fake messenger keeps one handler per
 * channel name in hs and calls it synchronously on send, so a reply is stored in last before call
 * returns. Registering null for a channel removes its entry, which lets the first test check that
 * clearing the handlers leaves hs empty.
 */
package app.common;

import static app.common.CommonUtils.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.webkit.WebChromeClient;
import channels.MessageChannel;
import codec.DefaultCodec;
import continuations.ContinuationBase;
import coroutines.ResumeTarget;
import engine.EngineHolder;
import intrinsics.CoroutineIntrinsics;
import java.util.*;
import messaging.Messenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import webview.ProxyApi;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsChannelsTest {
  Map<String, Messenger.BinaryHandler> hs = new HashMap<>();
  /**
   * send expects a handler to be registered for the channel; for an unknown name hs.get returns
   * null and the call throws.
   */
  Messenger m = new Messenger() {
    public void send(String c, byte[] b, BinaryReply r) { hs.get(c).onMessage(b, r); }
    public void setMessageHandler(String c, BinaryHandler h) { if (h == null) hs.remove(c); else hs.put(c, h); }
  };
  Object last;
  String A = "FlutterAssetManager.";

  /**
   * Prefixes ch with the shared channel root and sends args as one list. Because send is
   * synchronous, last holds this call's reply; a call that gets no reply returns whatever the
   * previous call left.
   */
  Object call(String ch, Object... args) {
    new MessageChannel(m, "dev.flutter.pigeon.webview_flutter_android." + ch, new DefaultCodec(1), null)
        .send(asList(args), r -> last = r);
    return last;
  }

  @Test
  public void webviewHandlersReplyAndNullApiClears() {
    ProxyApi api = new ProxyApi(RuntimeEnvironment.getApplication());
    setUpAssetManagerMessageHandlers(m, api);
    setUpChromeClientMessageHandlers(m, api);
    call(A + "instance", 1);
    // Results come back wrapped in a one-element list, so the asset listing arrives as a list
    // inside a list.
    assertEquals(asList(asList("a.txt")), call(A + "list", 1, "flutter_assets"));
    assertEquals(asList("flutter_assets/a"), call(A + "getAssetFilePathByName", 1, "a"));
    // Id 7 was never created, so the reply is not a one-element result; the test only checks that
    // it has three elements.
    assertEquals(3, ((List<?>) call(A + "list", 7, "")).size());
    call("WebChromeClient.pigeon_defaultConstructor", 2);
    call("WebChromeClient.setSynchronousReturnValueForOnJsConfirm", 2, true);
    // The constructor call stored the client in the registrar under id 2, keyed as a Long.
    WebChromeClient c = (WebChromeClient) api.registrar.instances.get(2L);
    assertTrue(c.onJsConfirm(null, null, null, null));
    assertFalse(c.onJsAlert(null, null, null, null));
    // Passing null for the API removes every handler the two setup calls registered.
    setUpAssetManagerMessageHandlers(m, null);
    setUpChromeClientMessageHandlers(m, null);
    assertTrue(hs.isEmpty());
  }

  // returns its receiver; fails to start if it has one
  static class Block extends ContinuationBase {
    Object r;
    Block(ResumeTarget c, Object r) { super(c); this.r = r; }
    public ContinuationBase create(ResumeTarget c, Object r) {
      if (this.r != null) throw new IllegalStateException();
      return new Block(c, r);
    }
    protected Object invokeSuspend(Object v) { return r; }
  }

  @Test
  public void runAndReportErrorCompletes() {
    List<Object> got = new ArrayList<>();
    ResumeTarget rc = v -> { };
    // This Block has no receiver, so starting it succeeds, and the value it returns, rc, reaches
    // got.
    runAndReportError(new Block(null, null), rc, got::add);
    assertSame(rc, got.get(0));
    // A receiver of 1 makes create throw; the same exception is rethrown and also reported wrapped
    // in a Failure.
    Exception e = assertThrows(IllegalStateException.class,
        () -> runAndReportError(new Block(null, 1), rc, got::add));
    assertSame(e, ((CoroutineIntrinsics.Failure) got.get(1)).exception);
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xhdpi")
  public void displayMetricsOnlyForActivity() {
    List<Float> got = new ArrayList<>();
    EngineHolder e = new EngineHolder((id, w, h, d) -> Collections.addAll(got, w, h, d));
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    updateDisplayMetrics(a.getApplication(), e);
    assertTrue(got.isEmpty());
    updateDisplayMetrics(a, e);
    // 360x640 dp at xhdpi density 2 gives 720x1280 pixels, reported along with the density 2.
    assertEquals(asList(720f, 1280f, 2f), got);
  }
}
