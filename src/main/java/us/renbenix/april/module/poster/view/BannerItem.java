/*
 * A public field with no logic; the banner view reads imageUrl directly.
 */
package us.renbenix.april.module.poster.view;

/**
 * One banner of BannerLayout: the image its BannerView loads.
 */
public class BannerItem {
    public String imageUrl;
}
