/*
 * Plain record of one tag row: its id, node pid, uuid, key, md5 and JSON.
 */
package us.renbenix.resource.lib.model;

/**
 * A tag of the store tree: JSON attached to a node (pid) under a key.
 */
public class PGProductTag {

    public int tag_id;

    public String pid;

    public long uuid;

    public String key;

    public String md5;

    public String json;
}
