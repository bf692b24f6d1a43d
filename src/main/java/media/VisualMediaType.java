package media;

/** The kind of visual media that a picker asks for. */
public abstract class VisualMediaType {
}
