package media;

/** Images and videos. */
public class ImageAndVideo extends VisualMediaType {
}
