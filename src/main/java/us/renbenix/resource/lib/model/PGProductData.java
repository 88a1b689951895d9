/*
 * Plain record of a stored tree's root: key, type, version code, uuid, language and count.
 */
package us.renbenix.resource.lib.model;

/**
 * The root record of a stored tree: its type, version and language.
 */
public class PGProductData {

    public int keyId;

    public String type;

    public String versionCode;

    public long uuid;

    public String language;

    public int count;
}
