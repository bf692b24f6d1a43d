package functions;

/** A block that can be started as a coroutine; ContinuationBase implements it. */
public interface SuspendBlock {
}
