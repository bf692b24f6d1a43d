package ranges;

/** A progression of ints from start to end (inclusive) by step. */
public final class IntSpan {
    public final int start;
    public final int end;
    public final int step;

    public IntSpan(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    @Override
    public String toString() {
        // Example: (1, 9, 2) prints "1..9 step 2", and step 1 prints just "1..9".
        return step == 1 ? start + ".." + end : start + ".." + end + " step " + step;
    }
}
