/*
 * Exposes two shared arrays of attribute resource ids: themeAttrs with three entries and
 * layoutAttrs with two.
 */
package de.garrodex.gw2workbench;

// Attribute resource id arrays
public final class StyleableIds {
    public static final int[] themeAttrs = new int[]{
            2130968782,
            2130968824,
            2130968998
    };
    public static final int[] layoutAttrs = new int[]{
            2130969170,
            2130969171
    };
}
