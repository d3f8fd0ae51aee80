/*
 * Stand-in for the ZBar Android binding (net.sourceforge.zbar), which no Maven registry serves:
 * the configuration constants of zbar.h that the app sets.
 */
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
