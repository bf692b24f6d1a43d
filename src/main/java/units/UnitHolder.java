package units;

/** The one "no value" value that a block is started with. */
public final class UnitHolder {
    /**
     * The only instance, so compare by identity.
     */
    public static final UnitHolder instance = new UnitHolder();

    private UnitHolder() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}
