package insets;

/** The API 29 builder; with nothing set it builds the same zero insets. */
public class InsetsBuilderApi29 extends InsetsBuilderApi20 {
}
