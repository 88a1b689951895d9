/*
 * StoreAssist that carries one int, fixed at construction; StoreMainView builds it from the
 * opening data and uses 0 when there is none.
 */
package us.renbenix.april.module.store.model;

/**
 * Opens the poster store on the tab at initPosition.
 */
public class PosterAssist extends StoreAssist {
    private final int initPosition;

    public PosterAssist(int initPosition) {
        this.initPosition = initPosition;
    }

    public int getInitPosition() {
        return initPosition;
    }
}
