/*
 * Plain holder for parsed JSON product fields; getUUID replaces a zero uuid with the hash of the
 * current millisecond time string, then logs and returns it.
 */
package us.renbenix.resource.store.jsonbean;

import java.util.List;

import log.Logger;

public class Data {
    public List<Nodes> nodes;

    public List<Tag> tags;
    public int cnt;
    public String lang;
    public String v;
    public String t;
    public int uuid;

    public int getUUID() {
        if (uuid == 0) {
            String ts = String.valueOf(System.currentTimeMillis());
            uuid = ts.hashCode();
        }
        Logger.debug("uuid = " + uuid);
        return uuid;
    }
}
