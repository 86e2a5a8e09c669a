/*
 * Account entry wrapping a Title fixed at construction, labelled Title by typeName.
 */
package de.garrodex.gw2workbench.rewards;

import de.garrodex.gw2workbench.model.Title;

public class TitleEntry extends AccountEntry {
    private final Title title;

    public TitleEntry(Title title) {
        this.title = title;
    }

    @Override
    public String typeName() {
        return "Title";
    }

    public Title getTitle() {
        return title;
    }
}
