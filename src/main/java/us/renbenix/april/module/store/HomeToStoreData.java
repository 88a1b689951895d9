/*
 * A plain carrier of one int; the position is 0 when it is never set.
 */
package us.renbenix.april.module.store;

/**
 * What the store screen is opened with: the position of the tab to show first.
 */
public class HomeToStoreData {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
