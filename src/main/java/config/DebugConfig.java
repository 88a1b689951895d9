/*
 * enabled can be changed at run time; DEBUG is a constant.
 */
package config;

/**
 * Debug switches; both are off in the app.
 */
public class DebugConfig {

    public static boolean enabled = false;

    public static final boolean DEBUG = false;
}
