/*
 * Packages a deferred action as a Runnable: the constructor stores a selector, an owner and a data
 * object, and run() switches on the selector, casts owner and data to the types that branch
 * expects, and performs one step. The steps include delivering a typeface or value to a callback,
 * adding or removing map overlays, forwarding a tap, reporting a nearby upload result through a
 * Handler, hashing and recording a payload, showing a popup, and refreshing a wake lock. Any
 * selector outside 0–15 drains tasks from a bounded executor, reusing this object and its mutable
 * data field to carry the next task. If the selector and argument types do not match, run() fails
 * with ClassCastException.
 */
package app.dispatch;

import com.amap.api.col._3nsl.I8;
import com.amap.api.col._3nsl.L8;
import com.amap.api.col._3nsl.X6;

import io.flutter.view.q_2;

import widget.TextStyleHelper;

/**
 * Runs one of several deferred actions; {@code kind} selects which one.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Chooses the switch branch in run(). Values 0–15 have their own cases, and any other value
     * takes the task-draining default.
     */
    public final int kind;
    /**
     * Each branch casts this to the type it needs, for example a Typeface for 0 and 14, or the
     * executor for the default branch.
     */
    public final Object owner;
    /**
     * Not final because the default branch overwrites it with each next task pulled from the
     * executor.
     */
    public Object data;

    /**
     * The boolean argument is not stored; kind, owner and data are assigned as given.
     */
    public ActionRunnable(int kind, Object owner, Object data, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        android.content.Context context = null;
        String digestHex = null;
        // Counts the tasks run by the default branch so it can yield after 16.
        int retries = 0;
        switch (this.kind) {
            case 0: {
                widget.TypefaceCallbackHolder holder = (widget.TypefaceCallbackHolder) this.data;
                android.graphics.Typeface typeface = (android.graphics.Typeface) this.owner;
                fonts.TypefaceCallback callback = holder.callback;
                // A holder without a callback makes this branch a no-op.
                if (callback != null) {
                    callback.onTypefaceReady(typeface);
                }
                return;
            }
            case 1: {
                ((ValueConsumer) this.data).accept(this.owner);
                return;
            }
            case 2: {
                // The listener is read from the owner at run time, so a listener cleared after
                // scheduling is skipped by the null check below.
                com.amap.api.navi.AMapNaviIndependentRouteListener listener = (com.amap.api.navi.AMapNaviIndependentRouteListener) ((com.amap.api.col._3nsl.O_2) this.owner).c;
                if (listener != null) {
                    listener.onIndependentCalculateFail((com.amap.api.navi.model.AMapCalcRouteResult) this.data);
                }
                return;
            }
            case 3: {
                com.amap.api.col._3nsl.B5 map = (com.amap.api.col._3nsl.B5) this.owner;
                if (!map.p) {
                    // The catch covers only the building update, so the view below is hidden even
                    // if setting building info throws. When p is true, nothing happens at all.
                    try {
                        com.amap.api.col._3nsl.v_2 building = map.t;
                        if (building != null) {
                            map.setIndoorBuildingInfo(building);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    ((com.amap.api.col._3nsl.V0_2) this.data).setVisibility(android.view.View.GONE);
                }
                return;
            }
            case 4: {
                try {
                    com.amap.api.col._3nsl.B5 map = (com.amap.api.col._3nsl.B5) this.owner;
                    // Failures applying the byte array are printed and swallowed, so this branch
                    // never throws.
                    map.U.setTrafficStyleWithTextureData(map.n, (byte[]) this.data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            case 5: {
                com.amap.api.col._3nsl.B5 map = (com.amap.api.col._3nsl.B5) this.owner;
                com.autonavi.base.ae.gmap.GLMapEngine engine = map.U;
                // A missing engine or a missing overlay bundle silently drops the overlay instead
                // of failing.
                if (engine != null) {
                    com.autonavi.base.ae.gmap.gloverlay.GLOverlayBundle overlayBundle = engine.getOverlayBundle(map.n);
                    if (overlayBundle != null) {
                        overlayBundle.addOverlay((com.autonavi.base.ae.gmap.gloverlay.CrossVectorOverlay) this.data);
                    }
                }
                return;
            }
            // Takes the same null-guarded path as branch 5, but for a route overlay.
            case 6: {
                com.amap.api.col._3nsl.B5 map = (com.amap.api.col._3nsl.B5) this.owner;
                com.autonavi.base.ae.gmap.GLMapEngine engine = map.U;
                if (engine != null) {
                    com.autonavi.base.ae.gmap.gloverlay.GLOverlayBundle overlayBundle = engine.getOverlayBundle(map.n);
                    if (overlayBundle != null) {
                        overlayBundle.addOverlay((com.autonavi.base.ae.gmap.gloverlay.RouteOverlayInner) this.data);
                    }
                }
                return;
            }
            case 7: {
                com.amap.api.col._3nsl.B5 map = (com.amap.api.col._3nsl.B5) this.owner;
                // There are no null checks here, so a missing engine or overlay bundle throws
                // NullPointerException out of run().
                map.U.getOverlayBundle(map.n).removeOverlay((com.autonavi.base.ae.gmap.gloverlay.BaseMapOverlay) this.data);
                return;
            }
            case 8: {
                android.view.MotionEvent event = (android.view.MotionEvent) this.data;
                try {
                    ((com.amap.api.col._3nsl.B5) this.owner).U.addGestureSingleTapMessage(event.getX(), event.getY());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            case 9: {
                com.amap.api.col._3nsl.z5 owner = (com.amap.api.col._3nsl.z5) this.owner;
                com.amap.api.col._3nsl.b1_2 view = (com.amap.api.col._3nsl.b1_2) this.data;
                try {
                    // The floor names go to the view first, so its list holds the current
                    // building's floors before the active floor is looked up.
                    view.b(owner.a.t.floor_names);
                    String activeFloorName = owner.a.t.activeFloorName;
                    java.util.ArrayList names = view.d;
                    // A null or empty list skips the position update, but the view can still be
                    // made visible below.
                    if (names != null && names.size() != 0) {
                        int indexOf = view.d.indexOf(activeFloorName);
                        int size = view.d.size();
                        int offsetBase = view.j;
                        // Example with 5 names, j = 1 and the active floor at index 1: offset = 5
                        // - 1 - 1 - 1 = 2, and l becomes 3. If the active name is absent, indexOf
                        // is -1 and offset = size - j.
                        int offset = size - offsetBase - 1 - indexOf;
                        view.l = offsetBase + offset;
                        view.post(new com.amap.api.col._3nsl.p5(offset, 3, view));
                    }
                    // This only changes visibility when the view is not already shown.
                    if (view.getVisibility() != android.view.View.VISIBLE) {
                        view.setVisibility(android.view.View.VISIBLE);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            case 10: {
                com.amap.api.col._3nsl.Y5 owner = (com.amap.api.col._3nsl.Y5) this.owner;
                android.os.Handler handler = owner.d;
                try {
                    android.os.Message message = handler.obtainMessage();
                    message.arg1 = 10;
                    message.obj = owner.a;
                    com.amap.api.services.nearby.UploadInfo info = (com.amap.api.services.nearby.UploadInfo) this.data;
                    // When owner.h is set, the code 2200 is sent without evaluating the upload
                    // info; otherwise what comes from owner.a(info). arg1 is always 10 and obj is
                    // owner.a.
                    message.what = owner.h ? 2200 : owner.a(info);
                    handler.sendMessage(message);
                } catch (Throwable e) {
                    // Errors while building or sending the message are reported with these tags
                    // instead of propagating.
                    com.amap.api.col._3nsl.o4.g(e, "NearbySearch", "uploadNearbyInfoAsyn");
                }
                return;
            }
            case 11: {
                // Hashes the payload and writes it as a timestamped record
                synchronized (com.amap.api.col._3nsl.G8.class) {
                    try {
                        byte[] payload = com.amap.api.col._3nsl.g7.j((String) this.data);
                        // The algorithm name comes from a lookup on a string constant rather than
                        // a literal.
                        String algorithm = com.amap.api.col._3nsl.g7.o("ETUQ1");
                        byte[] digest;
                        try {
                            java.security.MessageDigest messageDigest = java.security.MessageDigest.getInstance(algorithm);
                            messageDigest.update(payload);
                            digest = messageDigest.digest();
                        } catch (Throwable error) {
                            com.amap.api.col._3nsl.C7.a(error, "MD5", "gmb");
                            digest = null;
                        }
                        try {
                            // If the conversion throws, digestHex keeps its initial null and the
                            // record is still written with a null key.
                            digestHex = com.amap.api.col._3nsl.g7.t(digest);
                        } catch (Throwable error) {
                            com.amap.api.col._3nsl.C7.a(error, "ut", "h2s");
                        }
                        com.amap.api.col._3nsl.F8 config = I8.e();
                        android.content.Context c = (android.content.Context) this.owner;
                        I8.n(c, config, "j", 50, 102400, "10");
                        // The nested V7 value is built only when the config has none, so an
                        // existing value is never replaced.
                        if (config.e == null) {
                            com.amap.api.col._3nsl.V7 base = new com.amap.api.col._3nsl.V7(3);
                            com.amap.api.col._3nsl.V7 wrapped = new com.amap.api.col._3nsl.V7(base, 4);
                            config.e = new com.amap.api.col._3nsl.V7(wrapped, 2);
                        }
                        // The record body starts with a space and a "timestamp" field in yyyyMMdd
                        // HH:mm:ss form, followed by "details" holding the raw data string, with
                        // no enclosing braces. It passes through g7.j before being stored under
                        // digestHex.
                        com.amap.api.col._3nsl.G8.k(digestHex, com.amap.api.col._3nsl.g7.j(" \"timestamp\":\"" + com.amap.api.col._3nsl.g7.b(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss") + "\",\"details\":" + ((String) this.data)), config);
                    } catch (Throwable t) {
                        // Any failure in the whole step, including config setup, is reported here
                        // and the method returns normally.
                        com.amap.api.col._3nsl.H7.h("mam", "ap", t);
                    }
                    return;
                }
            }
            case 12: {
                com.autonavi.base.amap.api.mapcore.IAMapDelegate delegate = (com.autonavi.base.amap.api.mapcore.IAMapDelegate) this.data;
                if (delegate.getMapConfig() != null) {
                    com.autonavi.base.amap.mapcore.MapConfig mapConfig = delegate.getMapConfig();
                    // Pro-function authorization is switched off before the use check, whichever
                    // path follows.
                    mapConfig.setProFunctionAuthEnable(false);
                    if (mapConfig.isUseProFunction()) {
                        // Re-applies the current custom style flag and reloads the style after the
                        // authorization change.
                        delegate.setMapCustomEnable(mapConfig.isCustomStyleEnable(), true);
                        delegate.reloadMapCustomStyle();
                        // The context is held weakly; if it has been collected, the step below is
                        // skipped.
                        java.lang.ref.Reference contextRef = (java.lang.ref.WeakReference) ((com.amap.api.col._3nsl.n9) this.owner).g;
                        if (contextRef != null) {
                            context = (android.content.Context) contextRef.get();
                        }
                        if (context != null) {
                            L8.g("key:" + X6.N(context));
                        }
                    }
                }
                return;
            }
            case 13: {
                widget.PopupHelper holder = (widget.PopupHelper) this.data;
                widget.MenuPresenter owner = (widget.MenuPresenter) this.owner;
                android.view.View menuView = owner.menuView;
                // Nothing is shown unless the menu view exists and is attached to a window,
                // because a popup needs a window token.
                if (menuView != null && menuView.getWindowToken() != null) {
                    if (!holder.isShowing()) {
                        // A popup with no anchor is neither shown nor recorded as active.
                        if (holder.anchor != null) {
                            holder.show(0, 0, false, false);
                            owner.activePopup = holder;
                        }
                    } else {
                        owner.activePopup = holder;
                    }
                }
                // Cleared on every path, so a later open request is not treated as still pending.
                owner.pendingOpen = null;
                return;
            }
            case 14: {
                // The helper is held weakly, so a collected helper makes this branch a no-op.
                TextStyleHelper helper = (TextStyleHelper) ((java.lang.ref.WeakReference) this.data).get();
                if (helper != null) {
                    android.graphics.Typeface typeface = (android.graphics.Typeface) this.owner;
                    // The typeface is applied and stored only while fontPending is set.
                    if (helper.fontPending) {
                        helper.textView.setTypeface(typeface);
                        helper.typeface = typeface;
                    }
                }
                return;
            }
            case 15: {
                q_2 owner = (q_2) this.owner;
                // The PowerManager is fetched once from the data context and cached on the owner.
                if ((android.os.PowerManager) owner.b == null) {
                    owner.b = (android.os.PowerManager) ((android.content.Context) this.data).getSystemService(android.content.Context.POWER_SERVICE);
                }
                android.os.PowerManager.WakeLock wakeLock = (android.os.PowerManager.WakeLock) owner.c;
                // Releasing the previous lock first means this owner holds at most one such lock
                // at a time.
                if (wakeLock != null) {
                    wakeLock.release();
                    owner.c = null;
                }
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and
                // SCREEN_DIM_WAKE_LOCK keeps it on at least dimmed.
                android.os.PowerManager.WakeLock lock = ((android.os.PowerManager) owner.b).newWakeLock(android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP | android.os.PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag");
                owner.c = lock;
                // The timeout is 600000 ms, which is ten minutes. The lock is held until then, or
                // until the next run releases it.
                lock.acquire(600000L);
                return;
            }
            default: {
                // Runs queued tasks; after 16 of them hands itself back to the dispatcher if asked to
                concurrency.BoundedExecutor owner = (concurrency.BoundedExecutor) this.owner;
                executors.TaskDispatcher queue = owner.delegate;
                // Each pass runs the current task. An exception from it goes to ErrorHandlers, so
                // later tasks still run.
                do {
                    try {
                        ((Runnable) this.data).run();
                    } catch (Throwable e) {
                        executors.ErrorHandlers.handle(scopes.EmptyScope.instance, e);
                    }
                    Runnable runnable = owner.nextTask();
                    // An empty queue ends the loop without dispatching, and data is left holding
                    // the last task run.
                    if (runnable == null) {
                        return;
                    }
                    this.data = runnable;
                } while (++retries < 16 || !queue.needsDispatch());
                // Re-queues this same object, so the next run() starts with the task already
                // stored in data and with retries back at 0.
                queue.dispatch(owner, this);
                return;
            }
        }
    }

    /**
     * The argument order here is data, owner, kind, unlike the four-argument constructor.
     */
    public ActionRunnable(Object data, Object owner, int kind) {
        this.kind = kind;
        this.data = data;
        this.owner = owner;
    }
}
