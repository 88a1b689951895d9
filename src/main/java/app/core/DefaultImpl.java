/*
 * Empty class that implements CoreInterface and adds no members.
 */
package app.core;

public class DefaultImpl implements CoreInterface {
}
