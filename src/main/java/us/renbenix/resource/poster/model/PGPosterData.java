/*
 * Plain data holder that Gson fills from one layout entry of a poster's JSON; width and height
 * stay strings, as sent.
 */
package us.renbenix.resource.poster.model;

import java.util.List;

/**
 * One layout of a poster: type is a JigsawData.JigsawLayoutType name, bg a hex colour without "#".
 */
public class PGPosterData {

    public String guid;

    public String name;

    public String type;

    public String width;

    public String height;

    public String bg;

    /**
     * The items drawn in this layout, in JSON order.
     */
    public List<PGPosterItem> items;
}
