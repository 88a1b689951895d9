/*
 * Holds one node of a layout tree: weights, gravity, padding, margins, visibility and links to its
 * parent and children. Getters expose its index and count.
 */
package util.layout;

import java.util.ArrayList;
import java.util.List;

public class LayoutNode {
    int[] weights = null;
    int gravity;
    int index = 0;
    int count = 0;
    int paddingLeft;
    int paddingTop;
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;
    boolean visible;
    LayoutNode parent;
    /**
     * Each node starts with its own empty list, so children can be added without creating it
     * first.
     */
    List<LayoutNode> children = new ArrayList<LayoutNode>();

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

}
