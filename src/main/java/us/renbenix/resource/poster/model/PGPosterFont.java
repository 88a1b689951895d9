/*
 * Data holder that Gson fills from one entry of a poster's fonts list.
 */
package us.renbenix.resource.poster.model;

/**
 * A font a poster uses: its guid and key, and where to download it when it is not installed.
 */
public class PGPosterFont {

    public String guid;

    public String key;

    public String uri;
}
