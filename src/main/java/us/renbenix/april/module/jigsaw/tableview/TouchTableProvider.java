/*
 * Lets a container hand out the JigsawTouchTableView it hosts, as JigsawScrollTouchTableView does.
 */
package us.renbenix.april.module.jigsaw.tableview;

public interface TouchTableProvider {

    public JigsawTouchTableView getTouchTableView();

}
