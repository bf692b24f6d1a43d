package recycler;

import java.util.ArrayList;

/** An item animator that queues changes until they are run, then keeps each running batch. */
public class PendingAnimator extends AnimatorBase {
    /**
     * The four pending lists hold changes not yet run; the last three hold batches now running.
     */
    public final ArrayList pendingRemovals = new ArrayList();
    public final ArrayList pendingMoves = new ArrayList();
    public final ArrayList pendingChanges = new ArrayList();
    public final ArrayList pendingAdditions = new ArrayList();
    public final ArrayList movesList = new ArrayList();
    public final ArrayList changesList = new ArrayList();
    public final ArrayList additionsList = new ArrayList();
}
