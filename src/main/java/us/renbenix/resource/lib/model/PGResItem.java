/*
 * Describes a serializable resource item whose guid alone decides equality and hash code.
 */
package us.renbenix.resource.lib.model;

public class PGResItem implements java.io.Serializable {

    public String guid;

    public String pid;

    public String type;

    public String key;

    public String subType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PGResItem resItem = (PGResItem) o;

        return !(guid != null ? !guid.equals(resItem.guid) : resItem.guid != null);
    }

    @Override
    public int hashCode() {
        return guid != null ? guid.hashCode() : 0;
    }

    /**
     * Joins key, type, subType and guid with underscores; a null field appears as the text null,
     * so key a, type b, null subType and guid g give a_b_null_g.
     */
    public String obtainFolderName() {
        return key + "_" + type + "_" + subType + "_" + guid;
    }
}
