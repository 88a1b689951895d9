-- The layout templates that LayoutDataMaker reads (entities LayoutRecord and LayoutItem).
-- Width and Height are text, matched as text: "1", "0.75", "0.562". A layout's item frames are
-- "x,y,w,h" in those units. LayoutType is a JigsawData.JigsawLayoutType name, or NULL.
-- Only layouts whose GroupName is NULL are loaded.
-- RelativeTemplateName names the layout with one more cell that the editor's metro menu switches to;
-- the block (a metro item) takes its last cell.
CREATE TABLE layout (
    id INTEGER PRIMARY KEY,
    Name TEXT,
    Width TEXT,
    Height TEXT,
    LayoutType TEXT,
    RelativeTemplateName TEXT,
    GroupName TEXT,
    PhotoCount INTEGER
);
CREATE TABLE item (
    id INTEGER PRIMARY KEY,
    parentId INTEGER,
    Frame TEXT,
    WithShape TEXT
);
