package app.bitmapcache;

/**
 * Posted after the repository is reset; the coordinator clears its per-id bitmaps.
 */
public class ClearEvent {
}
