/*
 * A metro block with its display fields; width, height and photoCount stay as text.
 */
package us.renbenix.resource.metro.model;

import java.util.List;

import us.renbenix.resource.lib.model.PGResItem;

/**
 * A metro block: a coloured tile of text, icon and photo items. icon names a file of the metro
 * icon folder (PGMetroAPI.getMetroIcon).
 */
public class PGMetroResItem extends PGResItem {

	public String name;

	public String icon;

	public String width;

	public String height;

	public String background;

	public String typeName;

	public String layoutType;

	public String photoCount;

	public String groupName;

	/**
	 * PGMetroResItemLoader fills this with the metro_item_table rows whose parent equals this
	 * block's guid, in insert order.
	 */
	public List<PGMetroItem> items;
}
