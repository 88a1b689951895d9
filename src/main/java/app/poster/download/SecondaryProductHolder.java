/*
 * Subclass of ProductHolder that adds no members of its own.
 */
package app.poster.download;

import app.jigsaw.layout.ProductHolder;

public class SecondaryProductHolder extends ProductHolder {
}
