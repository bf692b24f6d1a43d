package media;

/** Videos only. */
public class VideoOnly extends VisualMediaType {
}
