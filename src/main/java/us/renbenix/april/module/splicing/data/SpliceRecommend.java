/*
 * Holds one recommendation record and the rows beneath it for the annotation-driven mapping. The
 * top-level type carries columns for arrays of Data and Font, a Recommend object and four strings,
 * while Data, Font and Item each map to their own table. Data holds an array of Item. Recommend
 * groups an outside frame, an inside frame and a filter, and none of its fields carry column
 * annotations. Each mapped type has an int id flagged isId, and those below the top level also
 * have an int parentId; all other scalar columns are Strings, so any numeric meaning is left to
 * whoever reads them.
 */
package us.renbenix.april.module.splicing.data;

import mapping.annotation.Column;
import mapping.annotation.Table;

/**
 * Record stored under table "recommend", with nested Data, Font and Item rows. Column names are
 * spelled out in the annotations, so keep that text unchanged when renaming a field.
 */
@Table(name = "recommend")
public class SpliceRecommend {
    /**
     * The getter and setter hand over this array itself, not a copy, so edits made through either
     * side show in this record.
     */
    @Column(name = "data")
    private Data[] data;
    @Column(name = "fonts")
    private Font[] fonts; //需要用到的字体
    /**
     * The field is named like its type; inside this class, a bare Recommend in an expression
     * refers to the field, because Java prefers a variable over a type with the same simple name.
     */
    @Column(name = "Recommend")
    private Recommend Recommend;
    @Column(name = "guid")
    private String guid;
    @Column(name = "key")
    private String key;
    @Column(name = "subt")
    private String subt;
    @Column(name = "t")
    private String t;
    /**
     * The only column of this record flagged isId.
     */
    @Column(isId = true, name = "id")
    private int id;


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

    /**
     * Returns null until setRecommend is called; nothing here builds a default.
     */
    public Recommend getRecommend() {
        return Recommend;
    }

    public String getSubt() {
        return subt;
    }

    public String getT() {
        return t;
    }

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

    public void setRecommend(Recommend recommend) {
        Recommend = recommend;
    }

    public void setSubt(String subt) {
        this.subt = subt;
    }

    public void setT(String t) {
        this.t = t;
    }

    /**
     * Plain holder reached only through the outer record's Recommend column; its fields carry no
     * column annotations and, as in the outer record, each field shares its name with its type.
     */
    public static class Recommend{
        private OutSideFrame OutSideFrame;
        private InSideFrame InSideFrame;
        private Filter Filter;

        public Recommend.Filter getFilter() {
            return Filter;
        }

        public InSideFrame getInSideFrame() {
            return InSideFrame;
        }

        public OutSideFrame getOutSideFrame() {
            return OutSideFrame;
        }

        /**
         * Filter on the left is the field; the parameter differs only in the case of its first
         * letter.
         */
        public void setFilter(Recommend.Filter filter) {
            Filter = filter;
        }

        public void setInSideFrame(InSideFrame inSideFrame) {
            InSideFrame = inSideFrame;
        }

        public void setOutSideFrame(OutSideFrame outSideFrame) {
            OutSideFrame = outSideFrame;
        }

        /**
         * OutSideFrame and InSideFrame have the same single String progress property but are
         * distinct types, so one cannot be passed where the other is expected.
         */
        public static class OutSideFrame{
            private String progress;

            public String getProgress() {
                return progress;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }
        }

        public static class InSideFrame{
            private String progress;

            public String getProgress() {
                return progress;
            }

            public void setProgress(String progress) {
                this.progress = progress;
            }
        }

        //滤镜
        public static class Filter{
            /**
             * Unlike the mapped rows, this type carries an int, which stays 0 until set.
             */
            private int type;
            private String value;

            public int getType() {
                return type;
            }

            public String getValue() {
                return value;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }


    }


    /**
     * Row of table data, listed in the outer record's data array.
     */
    @Table(name = "data")
    public static class Data {
        @Column(isId = true, name = "id")
        private int id;
        @Column(name = "parentId")
        private int parentId;
        @Column(name = "Name")
        private String Name;
        @Column(name = "PhotoCount")
        private String PhotoCount;
        @Column(name = "GroupName")
        private String GroupName;
        @Column(name = "LayoutType")
        private String LayoutType;
        /**
         * Width and Height are kept as text; any parsing to a number, and any failure on a blank
         * or malformed value, happens wherever a caller converts them.
         */
        @Column(name = "Width")
        private String Width;
        @Column(name = "Height")
        private String Height;
        @Column(name = "Background")
        private String Background;
        /**
         * Nested Item rows for this data entry, held by reference like the outer arrays.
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
     * Row of table font, listed in the outer record's fonts array; its guid and key share column
     * names with the outer record but are separate values.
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
     * Row of table item, held in a Data row's Items array; every property apart from id and
     * parentId is a String, including FontSize, the spacing values, RowCount and IsSuspension.
     */
    @Table(name = "item")
    public static class Item {
        @Column(isId = true, name = "id")
        private int id;
        @Column(name = "parentId")
        private int parentId;

        @Column(name = "DataType")
        private String DataType;
        @Column(name = "ItemType")
        private String ItemType;
        @Column(name = "FontSize")
        private String FontSize;
        @Column(name = "TextColor")
        private String TextColor;
        @Column(name = "FontFamily")
        private String FontFamily;

        @Column(name = "Text")
        private String Text;
        @Column(name = "IcoPath")
        private String IcoPath;
        @Column(name = "IconColor")
        private String IconColor;
        @Column(name = "Frame")
        private String Frame;
        @Column(name = "TextOrientation")
        private String TextOrientation;
        @Column(name = "HorAlign")
        private String HorAlign;
        @Column(name = "VerAlign")
        private String VerAlign;
        @Column(name = "ExtendOrient")
        private String ExtendOrient;
        @Column(name = "LineSpacing")
        private String LineSpacing;
        @Column(name = "CharSpacing")
        private String CharSpacing;
        @Column(name = "RowCount")
        private String RowCount;
        /**
         * Kept as text rather than a boolean; it stays null until set.
         */
        @Column(name = "IsSuspension")
        private String IsSuspension;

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


        /**
         * Like every setter here, stores the value as given, with no parsing or validation.
         */
        public void setVerAlign(String verAlign) {
            VerAlign = verAlign;
        }
    }
}
