package scopes;

/** The scope of work that belongs to no scope. */
public final class EmptyScope {
    /**
     * The only instance, since the constructor is private, so compare by identity.
     */
    public static final EmptyScope instance = new EmptyScope();

    private EmptyScope() {
    }
}
