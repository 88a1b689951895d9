/*
 * Holds an icon's id, key and local image path; equality and hashing depend on key alone.
 */
package us.renbenix.resource.lib.model;

/**
 * PGProductIcon
 * icon表 主要用于显示的icon图片本地路径
 *
 */

public class PGProductIcon {

    public int id;

    public String key;

    public String uri;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PGProductIcon productIcon = (PGProductIcon) o;

        // Two icons with the same key, or both with null keys, are equal even when id or uri
        // differ.
        return !(key != null ? !key.equals(productIcon.key) : productIcon.key != null);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
