/*
 * Maps a row of the xUtils table item: one slot's frame string, parsed by computeRect, and its
 * shape name.
 */
package us.renbenix.april.module.layout.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "item")
public class LayoutItem {
	@Column(name = "Frame")
	private String frame;
	@Column(name = "WithShape")
	private String withShape;
	
	public String getFrame() {
		return frame;
	}
	
	public String getWithShape() {
		return withShape;
	}
}
