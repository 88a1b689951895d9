/*
 * Extends the base resource item with the poster-only lists that PGPosterResItemJsonParser fills
 * from the JSON.
 */
package us.renbenix.resource.poster.model;

import java.util.List;

import us.renbenix.resource.lib.model.PGResItem;

/**
 * A poster template: its layouts (one or more), and the filters and fonts they name.
 */
public class PGPosterResItem extends PGResItem {

    public List<PGPosterData> datas;

    public List<PGPosterEffect> effects;

    public List<PGPosterFont> fonts;
}
