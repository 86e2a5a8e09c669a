package de.garrodex.gw2workbench.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Represents a class that contains information about the complete
 * build stored in a characters build tab.
 */
public final class BuildTab {

    private final int tabId;
    private final boolean isActive;
    private final Build2 build;
    private final int buildStorageIndex;

    public BuildTab(@NonNull JSONObject buildTabJsonObject) {
        // A missing tab gives 0 and a missing is_active gives false.
        this.tabId = buildTabJsonObject.optInt("tab", 0);
        this.isActive = buildTabJsonObject.optBoolean("is_active", false);
        // A missing build object still yields a Build2 with empty defaults, so getBuild never
        // returns null here.
        this.build = new Build2(buildTabJsonObject.optJSONObject("build"));

        // If no index is set use an invalid index.
        this.buildStorageIndex = -1;
    }

    public BuildTab(int tabId, boolean isActive, @NonNull Build2 build, int buildStorageIndex) {
        this.tabId = tabId;
        this.isActive = isActive;
        this.build = build;
        this.buildStorageIndex = buildStorageIndex;
    }

    /**
     * A tab made this way has tabId 0 and is inactive, the same as a tab read from JSON without
     * those values.
     */
    public BuildTab(@NonNull Build2 build, int buildStorageIndex) {
        this.tabId = 0;
        this.isActive = false;
        this.build = build;
        this.buildStorageIndex = buildStorageIndex;
    }

    // Each bit set in mask takes the value from the given tab instead of the argument.
    public static BuildTab copy$default(BuildTab buildTab, int tabId, boolean isActive, Build2 build,
                                        int buildStorageIndex, int mask, Object marker) {
        // Example: mask 5 (bits 1 and 4) keeps this tab's tabId and build and takes isActive and
        // buildStorageIndex from the arguments. The marker is not used.
        return buildTab.copy((mask & 1) != 0 ? buildTab.tabId : tabId,
                (mask & 2) != 0 ? buildTab.isActive : isActive,
                (mask & 4) != 0 ? buildTab.build : build,
                (mask & 8) != 0 ? buildTab.buildStorageIndex : buildStorageIndex);
    }

    @NonNull
    public final BuildTab copy(int tabId, boolean isActive, @NonNull Build2 build, int buildStorageIndex) {
        return new BuildTab(tabId, isActive, build, buildStorageIndex);
    }

    @NonNull
    public final Build2 getBuild() {
        return this.build;
    }

    public final int getBuildStorageIndex() {
        return this.buildStorageIndex;
    }

    public final int getTabId() {
        return this.tabId;
    }
}
