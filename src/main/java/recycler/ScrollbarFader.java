package recycler;

import android.animation.ValueAnimator;

/** Shows and hides a list's scrollbar by animating its alpha between 0 and 1. */
public class ScrollbarFader {
    /**
     * One animator serves both fades, animating between 0 and 1.
     */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
    /** 0 hidden, 1 fading in, 2 shown, 3 fading out. */
    public int animationState;
}
