/*
 * Data holder that Gson fills from a download tag's JSON.
 */
package us.renbenix.resource.poster.tag;

/**
 * Tag "download" of a store item: the URL of its package zip.
 */
public class PGDownloadTag {

    public String url;
}
