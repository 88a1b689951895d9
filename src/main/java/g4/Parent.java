/*
 * Model contract for a group: the children that the adapter reads live, and a flag for starting
 * expanded.
 */
package g4;

import java.util.List;

/**
 * A group row of an ExpandableAdapter: the children it shows when expanded.
 */
public interface Parent<C> {
    List<C> getChildList();

    /**
     * Whether the group starts expanded when the adapter is built.
     */
    boolean isInitiallyExpanded();
}
