/*
 * Maps rows of the xUtils table layout onto one template's id, size, name, related template name
 * and layout type, exposed read-only through getters.
 */
package us.renbenix.april.module.layout.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "layout")
public class LayoutRecord {
	@Column(isId = true, name = "id")
	private int id;
	/**
	 * Width and Height are text: the loaders match them against strings such as "0.75" and parse
	 * them with Float.parseFloat.
	 */
	@Column(name = "Height")
	private String height;
	@Column(name = "Width")
	private String width;
	@Column(name = "RelativeTemplateName")
	private String relativeTemplateName;
	@Column(name = "LayoutType")
	private String layoutType;
	@Column(name = "Name")
	private String name;


	public String getHeight() {
		return height;
	}
	
	public int getId() {
		return id;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public String getName() {
		return name;
	}
	
	public String getRelativeTemplateName() {
		return relativeTemplateName;
	}
	
	public String getWidth() {
		return width;
	}
}
