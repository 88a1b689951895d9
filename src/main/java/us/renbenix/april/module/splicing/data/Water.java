/*
 * Describes a record tree through the mapping annotations: a Water object with an int id and four
 * strings holds an array of Data entries and an array of Font entries, and each Data holds an
 * array of Item entries. Every class, including the three static nested ones, carries @Table with
 * its own name and marks its fields with @Column, with isId = true on each int id. Apart from
 * these annotations the classes are bare getter and setter pairs with no logic, so values are
 * stored exactly as set, with no parsing or checks.
 */
package us.renbenix.april.module.splicing.data;

import mapping.annotation.Column;
import mapping.annotation.Table;

@Table(name = "water")
public class Water {

    /**
     * isId = true marks id as the identifying column; it is a primitive int, so a new Water reads
     * 0 until setId is called.
     */
    @Column(isId = true, name = "id")
    private int id;

    @Column(name = "guid")
    private String guid;
    @Column(name = "key")
    private String key;
    @Column(name = "subt")
    private String subt;
    /**
     * The fields t and subt are kept as plain strings under the column names t and subt; their
     * content is not checked or parsed here.
     */
    @Column(name = "t")
    private String t;
    @Column(name = "data")
    private Data[] data;
    @Column(name = "fonts")
    private Font[] fonts;

    /**
     * Font has the same id, guid and key columns as Water plus an int parentId and a url string;
     * parentId is only written through setParentId, and nothing in this class derives it from an
     * enclosing Water.
     */
    @Table(name = "font")
    public static class Font {
        @Column(isId = true, name = "id")
        private int id;
        @Column(name = "parentId")
        private int parentId;
        @Column(name = "guid")
        private String guid;
        @Column(name = "key")
        private String key;
        @Column(name = "url")
        private String url;

        public String getGuid() {
            return guid;
        }

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public int getParentId() {
            return parentId;
        }

        public String getUrl() {
            return url;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Item holds layout and styling values for one entry as strings, including ones that look
     * numeric or boolean such as FontSize, LineSpacing, CharSpacing, RowCount and IsSuspension, so
     * a reader must parse them itself and handle null for any column never set.
     */
    @Table(name = "item")
    public static class Item {
        @Column(isId = true, name = "id")
        private int id;

        @Column(name = "parentId")
        private int parentId;

        /**
         * Item fields start with a capital letter and match their column names exactly.
         */
        @Column(name = "IconColor")
        private String IconColor;

        @Column(name = "HorAlign")
        private String HorAlign;

        @Column(name = "FontFamily")
        private String FontFamily;

        @Column(name = "ExtendOrient")
        private String ExtendOrient;

        @Column(name = "ItemType")
        private String ItemType;

        @Column(name = "LineSpacing")
        private String LineSpacing;

        @Column(name = "Text")
        private String Text;

        @Column(name = "TextOrientation")
        private String TextOrientation;

        @Column(name = "TextColor")
        private String TextColor;

        @Column(name = "DataType")
        private String DataType;

        @Column(name = "VerAlign")
        private String VerAlign;

        @Column(name = "IsSuspension")
        private String IsSuspension;

        @Column(name = "CharSpacing")
        private String CharSpacing;

        @Column(name = "FontSize")
        private String FontSize;

        @Column(name = "IcoPath")
        private String IcoPath;

        @Column(name = "Frame")
        private String Frame;

        @Column(name = "RowCount")
        private String RowCount;

        public String getCharSpacing() {
            return CharSpacing;
        }

        public String getDataType() {
            return DataType;
        }

        public String getExtendOrient() {
            return ExtendOrient;
        }

        public String getFontFamily() {
            return FontFamily;
        }

        public String getFontSize() {
            return FontSize;
        }

        public String getFrame() {
            return Frame;
        }

        public String getHorAlign() {
            return HorAlign;
        }

        public String getIcoPath() {
            return IcoPath;
        }

        public String getIconColor() {
            return IconColor;
        }

        public int getId() {
            return id;
        }

        public String getIsSuspension() {
            return IsSuspension;
        }

        public String getItemType() {
            return ItemType;
        }

        public String getLineSpacing() {
            return LineSpacing;
        }

        public int getParentId() {
            return parentId;
        }

        public String getRowCount() {
            return RowCount;
        }

        public String getText() {
            return Text;
        }

        public String getTextColor() {
            return TextColor;
        }

        public String getTextOrientation() {
            return TextOrientation;
        }

        public String getVerAlign() {
            return VerAlign;
        }

        /**
         * Because the setter parameters are lower-case and differ from the capitalised fields,
         * these setters assign without this. and still write the field.
         */
        public void setCharSpacing(String charSpacing) {
            CharSpacing = charSpacing;
        }

        public void setDataType(String dataType) {
            DataType = dataType;
        }

        public void setExtendOrient(String extendOrient) {
            ExtendOrient = extendOrient;
        }

        public void setFontFamily(String fontFamily) {
            FontFamily = fontFamily;
        }

        public void setFontSize(String fontSize) {
            FontSize = fontSize;
        }

        public void setFrame(String frame) {
            Frame = frame;
        }

        public void setHorAlign(String horAlign) {
            HorAlign = horAlign;
        }

        public void setIcoPath(String icoPath) {
            IcoPath = icoPath;
        }

        public void setIconColor(String iconColor) {
            IconColor = iconColor;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsSuspension(String isSuspension) {
            IsSuspension = isSuspension;
        }

        public void setItemType(String itemType) {
            ItemType = itemType;
        }

        public void setLineSpacing(String lineSpacing) {
            LineSpacing = lineSpacing;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setRowCount(String rowCount) {
            RowCount = rowCount;
        }

        public void setText(String text) {
            Text = text;
        }

        public void setTextColor(String textColor) {
            TextColor = textColor;
        }

        public void setTextOrientation(String textOrientation) {
            TextOrientation = textOrientation;
        }

        public void setVerAlign(String verAlign) {
            VerAlign = verAlign;
        }
    }

    /**
     * Data groups Items under one entry with its own Width, Height, PhotoCount, LayoutType and
     * Background, again all as strings, so a size such as Width must be parsed before any
     * arithmetic.
     */
    @Table(name = "data")
    public static class Data {
        @Column(isId = true, name = "id")
        private int id;

        @Column(name = "parentId")
        private int parentId;

        @Column(name = "Background")
        private String Background;

        @Column(name = "GroupName")
        private String GroupName;

        @Column(name = "Height")
        private String Height;

        @Column(name = "LayoutType")
        private String LayoutType;

        @Column(name = "Name")
        private String Name;

        @Column(name = "PhotoCount")
        private String PhotoCount;

        @Column(name = "Width")
        private String Width;

        /**
         * Items is the only array column inside a nested type, giving the three-level shape Water,
         * Data, Item; it is null until setItems is called.
         */
        @Column(name = "Items")
        private Item[] Items;

        public String getBackground() {
            return Background;
        }

        public String getGroupName() {
            return GroupName;
        }

        public String getHeight() {
            return Height;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the stored array, not a copy, so writing into the result changes this Data.
         */
        public Item[] getItems() {
            return Items;
        }

        public String getLayoutType() {
            return LayoutType;
        }

        public String getName() {
            return Name;
        }

        public int getParentId() {
            return parentId;
        }

        public String getPhotoCount() {
            return PhotoCount;
        }

        public String getWidth() {
            return Width;
        }

        public void setBackground(String background) {
            Background = background;
        }

        public void setGroupName(String groupName) {
            GroupName = groupName;
        }

        public void setHeight(String height) {
            Height = height;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Stores the given array by reference; later changes to the caller's array are seen
         * through getItems.
         */
        public void setItems(Item[] items) {
            Items = items;
        }

        public void setLayoutType(String layoutType) {
            LayoutType = layoutType;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setPhotoCount(String photoCount) {
            PhotoCount = photoCount;
        }

        public void setWidth(String width) {
            Width = width;
        }
    }

    /**
     * Returns the stored array itself; an unset array comes back as null, not empty, so callers
     * iterating it must check first.
     */
    public Data[] getData() {
        return data;
    }

    public Font[] getFonts() {
        return fonts;
    }

    public String getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getSubt() {
        return subt;
    }

    public String getT() {
        return t;
    }

    /**
     * Keeps a reference to the passed array, as setFonts does, so the caller and this object share
     * the same elements.
     */
    public void setData(Data[] data) {
        this.data = data;
    }

    public void setFonts(Font[] fonts) {
        this.fonts = fonts;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubt(String subt) {
        this.subt = subt;
    }

    public void setT(String t) {
        this.t = t;
    }
}
