/*
 * Holds one title string, set once in the constructor and returned as given; a null title is kept
 * as null.
 */
package us.renbenix.april.module.store.model;

/**
 * A card the live store is opened for; its title names the tab to show first.
 */
public class LiveCardInfo {
    private final String title;

    public LiveCardInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
