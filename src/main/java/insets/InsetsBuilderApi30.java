package insets;

/** The API 30 builder; with nothing set it builds the same zero insets. */
public class InsetsBuilderApi30 extends InsetsBuilderApi29 {
}
