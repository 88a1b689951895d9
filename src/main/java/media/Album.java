package media;

/**
 * A media set that a sync manager can follow (the album list of ImageSyncController.setSecondaryListener).
 */
public interface Album extends DataSource {
}
