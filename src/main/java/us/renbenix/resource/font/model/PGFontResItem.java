/*
 * Carries the font-specific fields on top of the shared PGResItem data.
 */
package us.renbenix.resource.font.model;

import us.renbenix.resource.lib.model.PGResItem;

/**
 * A font: name is the font file in the item's install folder, nick the name shown to the user.
 */
public class PGFontResItem extends PGResItem {

    public String name;

    public String nick;

    public String lang;
}
