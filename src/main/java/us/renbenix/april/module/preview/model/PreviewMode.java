/*
 * Two states that carry no data; the poster home switches between them.
 */
package us.renbenix.april.module.preview.model;

/**
 * What the poster home shows: the gallery to pick photos (SELECT) or the pager of the picked
 * photos (PREVIEW).
 */
public enum PreviewMode {
    SELECT, PREVIEW
}
