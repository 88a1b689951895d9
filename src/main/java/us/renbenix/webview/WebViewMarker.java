/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package us.renbenix.webview;

public class WebViewMarker {
}
