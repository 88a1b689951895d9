/*
 * TouchTableHolder implements this by clearing its table and rebuilding it from the list on each
 * call.
 */
package table;

import java.util.List;

import us.renbenix.april.module.splicing.data.SplicingData;

/**
 * A table of spliced photos: setData shows one photo per entry, in list order.
 */
public interface SplicingTable {
    void setData(List<SplicingData> list);
}
