package p3;

import us.renbenix.resource.lib.model.PGProductItem;

/**
 * The last child row of an expanded banner: no poster, only the control that collapses it.
 */
public class PosterPlaceholderItem extends PGProductItem {
}
