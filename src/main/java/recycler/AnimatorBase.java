package recycler;

/** Animates a list's item changes; holds the durations in milliseconds. */
public abstract class AnimatorBase {
    /**
     * Both default to 250 ms and can be changed per animator.
     */
    public long moveDuration = 250L;
    public long changeDuration = 250L;
}
