/*
 * Supplies a fixed, ordered list of six section titles, either as a new modifiable list or joined
 * into one string.
 */
package de.garrodex.gw2workbench.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SectionNames {

    private static final String[] sectionNames = new String[]{
            "Account",
            "Characters",
            "Wallet",
            "Inventories",
            "Tradingpost",
            "Progression"
    };

    /**
     * Copies into a new ArrayList, so callers may change the result without affecting the shared
     * array.
     */
    public static List<String> getSectionNames() {
        List<String> sections = new ArrayList<>();
        sections.addAll(Arrays.asList(sectionNames));
        return sections;
    }

    /**
     * Joins with no separator, producing "AccountCharactersWallet…".
     */
    public static String joinSectionNames() {
        StringBuilder sb = new StringBuilder();
        for (String s : sectionNames) {
            sb.append(s);
        }
        return sb.toString();
    }
}
