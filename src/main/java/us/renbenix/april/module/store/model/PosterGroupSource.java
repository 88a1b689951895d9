/*
 * Single-method contract a pager asks for its list of groups.
 */
package us.renbenix.april.module.store.model;

import java.util.List;

/**
 * The groups of a store pager, one tab and card page each.
 */
public interface PosterGroupSource {
    List<PosterGroup> getGroups();
}
