package app.edit;

/**
 * Dispatched through IntentManager once a caller's photos are loaded into the bitmap cache.
 */
public class PhotosLoadedEvent {
}
