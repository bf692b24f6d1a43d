package media;

/** Images only. */
public class ImageOnly extends VisualMediaType {
}
