/*
 * Base for account entries, where each subclass names its kind through typeName.
 */
package de.garrodex.gw2workbench.rewards;

public abstract class AccountEntry {
    public abstract String typeName();
}
