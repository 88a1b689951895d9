/*
 * Pairs a fixed title with a card list that starts empty and is filled through getItems, which
 * returns the group's own list, so additions made there land in the group.
 */
package us.renbenix.april.module.store.model;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.store.adapter.CardItem;

/**
 * One tab of the store: its title and its cards.
 */
public class PosterGroup {
    private final String title;
    private final List<CardItem> items = new ArrayList<>();

    public PosterGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<CardItem> getItems() {
        return items;
    }
}
