/*
 * Wraps a single target object and, when run, switches on a selector to perform one callback on
 * it. The callbacks include stepping an auto-scroll animation, forwarding push events as maps to a
 * channel, polling playback state, fading a scrollbar, opening a toolbar menu and flushing a
 * recycler view's pending animations. Several branches repost this same instance through
 * postOnAnimation or postDelayed, so one object carries a repeating loop until its stop condition
 * holds. Selectors above 12 treat the target as a deferred action, and a selector paired with the
 * wrong target type fails with ClassCastException.
 */
package app.dispatch;

import recycler.AnimatorBase;

import util.TypeChecks;

import widget.HoverListView;

/**
 * Runs one of several callbacks on a single target; {@code kind} selects which one.
 */
public final class CallbackRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0–12 have cases; any other value treats the target as a
     * DeferredAction.
     */
    public final int kind;
    /**
     * Each branch casts this itself. Branches that repost this instance reuse the same target on
     * every later run.
     */
    public final Object target;

    /**
     * Both fields are final, so a branch that reposts itself always runs the same kind on the same
     * target.
     */
    public CallbackRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object value = target;
        switch (this.kind) {
            case 0: {
                Object callback = ((widget.TypefaceCallbackHolder) value).callback;
                return;
            }
            case 1: {
                scroll.AutoScroller holder = (scroll.AutoScroller) value;
                HoverListView view = holder.target;
                scroll.ScrollState state = holder.scrollState;
                // Once animating is false, nothing happens and nothing is reposted, which ends the
                // frame loop.
                if (holder.animating) {
                    // A reset restarts the ramp from now. stopTime -1 marks that no stop is
                    // requested, and setting lastTime equal to startTime makes the first delta
                    // zero.
                    if (holder.needsReset) {
                        holder.needsReset = false;
                        long startTime = state.startTime = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
                        state.stopTime = -1L;
                        state.lastTime = startTime;
                        state.rampValue = 0.5F;
                    }
                    // Scrolling stops once a stop time is set and its ramp duration has passed
                    // after it, or when shouldAnimate returns false.
                    if (state.stopTime > 0L && android.view.animation.AnimationUtils.currentAnimationTimeMillis() > state.stopTime + state.rampDuration || !holder.shouldAnimate()) {
                        holder.animating = false;
                    } else {
                        if (holder.needsCancel) {
                            holder.needsCancel = false;
                            long uptimeMillis;
                            // Sending ACTION_CANCEL ends any touch in progress on the view before
                            // automatic scrolling takes over.
                            android.view.MotionEvent event = android.view.MotionEvent.obtain(uptimeMillis = android.os.SystemClock.uptimeMillis(),
                                    uptimeMillis, android.view.MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                            view.onTouchEvent(event);
                            event.recycle();
                        }
                        // The reset above sets lastTime, so a zero here means the state was never
                        // started.
                        if (state.lastTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
                        float progress = state.valueAt(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - state.lastTime;
                        state.lastTime = currentAnimationTimeMillis;
                        // The factor 4p - 4p² is 0 at p = 0 and p = 1 and peaks at 1 when p = 0.5.
                        // For example, 16 ms elapsed, p = 0.5 and velocity 2 give 16 × 1 × 2 = 32
                        // pixels; the cast drops fractional pixels.
                        int delta = (int) (elapsed * (progress * 4.0F + -4.0F * progress * progress) * state.velocity);
                        holder.listView.scrollListBy(delta);
                        // Reposting itself each frame keeps the loop going until the stop test
                        // above clears animating.
                        view.postOnAnimation(this);
                    }
                }
                return;
            }
            case 2: {
                push.PushChannel handler = push.PushChannelHolder.instance;
                cn.jpush.android.api.NotificationCustomButton button = (cn.jpush.android.api.NotificationCustomButton) value;
                // getClass() throws NullPointerException here if the channel instance is not set,
                // before any other work.
                handler.getClass();
                android.util.Log.d("| JPUSH | Flutter | Android | ", "[onNotifyButtonClick] :" + button);
                // Each key mirrors one button field, and the map is sent to the channel as
                // onNotifyButtonClick.
                java.util.HashMap map = new java.util.HashMap<>();
                map.put("msgId", button.a);
                map.put("platform", button.b);
                map.put("name", button.c);
                map.put("actionType", button.d);
                map.put("action", button.e);
                map.put("data", button.f);
                handler.invoke("onNotifyButtonClick", map);
                return;
            }
            case 3: {
                push.PushChannel handler = push.PushChannelHolder.instance;
                cn.jpush.android.api.CustomMessage message = (cn.jpush.android.api.CustomMessage) value;
                handler.getClass();
                android.util.Log.d("| JPUSH | Flutter | Android | ", "transmitMessageReceive customMessage=" + message);
                java.util.HashMap map = new java.util.HashMap<>();
                map.put("message", message.message);
                map.put("alert", message.title);
                java.util.HashMap extrasMap = new java.util.HashMap<>();
                // The channel parses the extras instead of forwarding the raw string.
                extrasMap.put("cn.jpush.android.EXTRA", push.PushChannel.parseExtras(message.extra));
                extrasMap.put("cn.jpush.android.MSG_ID", message.messageId);
                extrasMap.put("cn.jpush.android.CONTENT_TYPE", message.contentType);
                // The platform type is added only when the SDK version code is at least 387.
                if (cn.jpush.android.local.JPushConstants.SDK_VERSION_CODE >= 387) {
                    extrasMap.put("cn.jpush.android.TYPE_PLATFORM", message.platform);
                }
                map.put("extras", extrasMap);
                handler.invoke("onReceiveMessage", map);
                return;
            }
            case 4: {
                push.PushChannel handler = push.PushChannelHolder.instance;
                String registrationId = (String) value;
                handler.getClass();
                android.util.Log.d("| JPUSH | Flutter | Android | ", "transmitReceiveRegistrationId： " + registrationId);
                // Queues a kind-6 runnable on the channel's main handler, then sends the
                // registration id directly. The queued dispatch runs whenever that handler
                // processes it.
                handler.mainHandler().post(new CallbackRunnable(handler, 6));
                handler.sendRegistrationId(registrationId);
                return;
            }
            case 5: {
                push.PushChannel handler = push.PushChannelHolder.instance;
                cn.jpush.android.api.CmdMessage message = (cn.jpush.android.api.CmdMessage) value;
                handler.getClass();
                android.util.Log.d("| JPUSH | Flutter | Android | ", "[onCommandResult] message:" + message);
                java.util.HashMap map = new java.util.HashMap<>();
                map.put("cmd", message.cmd);
                map.put("errorCode", message.errorCode);
                map.put("msg", message.msg);
                android.os.BaseBundle extra = message.extra;
                java.util.HashMap extrasMap = new java.util.HashMap<>();
                if (extra != null) {
                    for (String key : extra.keySet()) {
                        // The three intent keys are left out of the forwarded extras.
                        if (!"intent_component".equals(key) && !"intent_action".equals(key) && !"intent_flags".equals(key)) {
                            try {
                                Object entry = extra.get(key);
                                // Integer, Long, Boolean and String values pass through unchanged.
                                // Any other value, including null, is sent as its String.valueOf
                                // text, so null becomes "null".
                                if (!(entry instanceof Integer) && !(entry instanceof Long) && !(entry instanceof Boolean)
                                        && !(entry instanceof String)) {
                                    extrasMap.put(key, String.valueOf(entry));
                                    continue;
                                }
                                extrasMap.put(key, entry);
                            } catch (Throwable e) {}
                        }
                    }
                }
                map.put("extras", extrasMap);
                handler.invoke("onCommandResult", map);
                return;
            }
            case 6: {
                android.util.Log.d("| JPUSH | Flutter | Android | ", "dispatchNotification");
                ((push.PushChannel) value).invoke(null, null);
                return;
            }
            case 7: {
                media.PlaybackMonitor holder = (media.PlaybackMonitor) value;
                android.os.Handler handler = holder.handler;
                player.PlaybackSource source = holder.source;
                // With no source, nothing is reposted and the polling loop stops.
                if (source != null) {
                    // Item changes are checked by reference before the state is read, so
                    // onItemChanged runs at most once per pass.
                    if (source.currentItem() != holder.lastItem) {
                        holder.onItemChanged();
                    }
                    int state = holder.source.playbackState();
                    // The polling interval depends on state. State 2 polls again after 200 ms;
                    // state 3 after 500 ms while playing, or 1000 ms when not. Any other state
                    // posts nothing, ending the loop.
                    if (state != 2) {
                        if (state == 3) {
                            if (holder.source.isPlaying()) {
                                handler.postDelayed(this, 500L);
                            } else {
                                handler.postDelayed(this, 1000L);
                            }
                        }
                    } else {
                        handler.postDelayed(this, 200L);
                    }
                }
                return;
            }
            case 8: {
                HoverListView view = (HoverListView) value;
                // The pending hover is cleared before the drawable state refresh, so the
                // recomputed state does not include it.
                view.pendingHover = null;
                view.drawableStateChanged();
                return;
            }
            case 9: {
                // Opens the presenter's menu only when both the action menu view and its presenter
                // are present; otherwise nothing happens.
                androidx.appcompat.widget.ActionMenuView menuView = ((androidx.appcompat.widget.Toolbar) value).a;
                if (menuView != null) {
                    widget.MenuPresenter menu = menuView.s;
                    if (menu != null) {
                        menu.openMenu();
                    }
                }
                return;
            }
            case 10: {
                recycler.ScrollbarFader holder = (recycler.ScrollbarFader) value;
                android.animation.ValueAnimator animator = holder.animator;
                int phase = holder.animationState;
                // Only states 1 and 2 start the fade, and state 1 first cancels the running
                // animator. Any other state returns unchanged.
                if (phase != 1) {
                    if (phase != 2) {
                        return;
                    }
                } else {
                    animator.cancel();
                }
                holder.animationState = 3;
                // Fades from the current animated value down to 0 over 500 ms, so a partly faded
                // bar continues from where it is; state 3 marks that the fade is running.
                animator.setFloatValues((Float) animator.getAnimatedValue(), 0.0F);
                animator.setDuration(500);
                animator.start();
                return;
            }
            case 11: {
                // With no item animator attached, nothing is flushed.
                AnimatorBase manager = ((androidx.recyclerview.widget.RecyclerView) value).D;
                if (manager != null) {
                    recycler.PendingAnimator pending = (recycler.PendingAnimator) manager;
                    java.util.ArrayList removals = pending.pendingRemovals;
                    java.util.ArrayList additionsList = pending.additionsList;
                    java.util.ArrayList changesList = pending.changesList;
                    java.util.ArrayList movesList = pending.movesList;
                    boolean noRemovals = removals.isEmpty();
                    java.util.ArrayList moves = pending.pendingMoves;
                    boolean noMoves = moves.isEmpty();
                    java.util.ArrayList changes = pending.pendingChanges;
                    boolean noChanges = changes.isEmpty();
                    java.util.ArrayList additions = pending.pendingAdditions;
                    boolean noAdditions = additions.isEmpty();
                    // Work is done only when at least one of the four pending lists has entries.
                    if (!noRemovals || !noMoves || !noAdditions || !noChanges) {
                        java.util.Iterator iterator = removals.iterator();
                        if (iterator.hasNext()) {
                            iterator.next().getClass();
                            throw new ClassCastException();
                        }
                        removals.clear();
                        if (!noMoves) {
                            // Pending moves are copied into a fresh batch recorded in movesList,
                            // and the pending list is cleared, so moves queued later start a
                            // separate batch.
                            java.util.ArrayList list = new java.util.ArrayList<>();
                            list.addAll(moves);
                            movesList.add(list);
                            moves.clear();
                            if (!noRemovals) {
                                TypeChecks.check(list.get(0));
                                throw null;
                            }
                            java.util.Iterator movesIterator = list.iterator();
                            if (movesIterator.hasNext()) {
                                TypeChecks.check(movesIterator.next());
                                throw null;
                            }
                            list.clear();
                            movesList.remove(list);
                        }
                        if (!noChanges) {
                            java.util.ArrayList list = new java.util.ArrayList<>();
                            list.addAll(changes);
                            changesList.add(list);
                            changes.clear();
                            if (!noRemovals) {
                                TypeChecks.check(list.get(0));
                                throw null;
                            }
                            if (list.size() > 0) {
                                TypeChecks.check(list.get(0));
                                throw null;
                            }
                            list.clear();
                            changesList.remove(list);
                        }
                        if (!noAdditions) {
                            java.util.ArrayList list = new java.util.ArrayList<>();
                            list.addAll(additions);
                            additionsList.add(list);
                            additions.clear();
                            if (!noRemovals || !noMoves || !noChanges) {
                                // Computes the larger of the move and change durations, taking 0
                                // for a kind with nothing pending. For example, moves at 250 and
                                // changes at 400 give 400.
                                Math.max(!noMoves ? pending.moveDuration : 0L, !noChanges ? pending.changeDuration : 0L);
                                list.get(0).getClass();
                                throw new ClassCastException();
                            }
                            java.util.Iterator additionsIterator = list.iterator();
                            if (additionsIterator.hasNext()) {
                                additionsIterator.next().getClass();
                                throw new ClassCastException();
                            }
                            list.clear();
                            additionsList.remove(list);
                        }
                    }
                }
                return;
            }
            case 12: {
                ((androidx.recyclerview.widget.StaggeredGridLayoutManager) value).J();
                return;
            }
            default: {
                ((deferred.DeferredAction) value).perform();
                return;
            }
        }
    }

    /**
     * The kind argument is not used; this constructor always builds a kind-0 runnable.
     */
    public CallbackRunnable(widget.TypefaceCallbackHolder target, int kind) {
        this.kind = 0;
        this.target = target;
    }
}
