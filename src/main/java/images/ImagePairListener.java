package images;

/**
 * Receives the two image URLs of the home screen's school reply: the banner (primary) and the
 * badge (secondary). An empty URL means that image is not loaded.
 */
public interface ImagePairListener {
    void loadImages(String primary, String secondary);
}
