/*
 * Immutable value for one recipe list entry with fifteen fields: item identity and display data,
 * progress, pinned flag, count, time, prices, language, two flags and a position index, serialized
 * by Gson under the SerializedName keys. Changing an entry means copying it: RecipeListItemBuilder
 * starts from an existing item, its setters replace some fields, and build() creates a new
 * instance. equals and hashCode compare every field, so any change, even to index or progress
 * alone, gives a different value.
 */
package de.garrodex.gw2workbench.repository.userdata;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class RecipeListItem {
    @SerializedName("calculating")
    private final boolean calculating;
    @SerializedName("count")
    private final int count;
    @SerializedName("ignoreProgress")
    private final boolean ignoreProgress;
    @SerializedName("index")
    private final int index;
    @SerializedName("itemIcon")
    private final String itemIconUrl;
    @SerializedName("itemId")
    private final int itemId;
    @SerializedName("itemLevel")
    private final int itemLevel;
    @SerializedName("itemName")
    private final String itemName;
    @SerializedName("itemRarity")
    private final int itemRarity;
    @SerializedName("lang")
    private final String lang;
    @SerializedName("pinned")
    private final boolean pinned;
    @SerializedName("price")
    private final long price;
    @SerializedName("progress")
    private final double progress;
    @SerializedName("time")
    private final long time;
    @SerializedName("totalPrice")
    private final long totalPrice;

    /**
     * Setters exist for ten of the fields; itemId, count, time, calculating and ignoreProgress
     * have none, so build() always keeps the source item's values for those five.
     */
    public static final class RecipeListItemBuilder {
        private boolean calculating;
        private int count;
        private boolean ignoreProgress;
        private int index;
        private String itemIconUrl;
        private int itemId;
        private int itemLevel;
        private String itemName;
        private int itemRarity;
        private String lang;
        private boolean pinned;
        private long price;
        private double progress;
        private long time;
        private long totalPrice;

        /**
         * Copies every field from the given item; a null item throws NullPointerException at the
         * first getter.
         */
        public RecipeListItemBuilder(RecipeListItem recipeListItem) {
            this.itemId = recipeListItem.getItemId();
            this.itemName = recipeListItem.getItemName();
            this.itemLevel = recipeListItem.getItemLevel();
            this.itemRarity = recipeListItem.getItemRarity();
            this.itemIconUrl = recipeListItem.getItemIconUrl();
            this.progress = recipeListItem.getProgress();
            this.pinned = recipeListItem.isPinned();
            this.count = recipeListItem.getCount();
            this.time = recipeListItem.getTime();
            this.price = recipeListItem.getPrice();
            this.totalPrice = recipeListItem.getTotalPrice();
            this.lang = recipeListItem.getLang();
            this.calculating = recipeListItem.isCalculating();
            this.ignoreProgress = recipeListItem.isIgnoreProgress();
            this.index = recipeListItem.getIndex();
        }

        /**
         * Arguments follow the constructor's parameter order, not the field order; swapping two of
         * the same type, such as price and totalPrice, would compile but store wrong values.
         */
        public final RecipeListItem build() {
            return new RecipeListItem(this.itemId, this.itemName, this.itemLevel, this.itemRarity, this.itemIconUrl, this.progress, this.pinned, this.count, this.time, this.price, this.totalPrice, this.lang, this.calculating, this.ignoreProgress, this.index);
        }

        /**
         * Each setter returns this for chaining, e.g. new
         * RecipeListItemBuilder(old).setPinned(true).setIndex(3).build(), leaving old unchanged.
         */
        public final RecipeListItemBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public final RecipeListItemBuilder setItemIconUrl(String itemIconUrl) {
            this.itemIconUrl = itemIconUrl;
            return this;
        }

        public final RecipeListItemBuilder setItemLevel(int itemLevel) {
            this.itemLevel = itemLevel;
            return this;
        }

        public final RecipeListItemBuilder setItemName(String itemName) {
            this.itemName = itemName;
            return this;
        }

        public final RecipeListItemBuilder setItemRarity(int itemRarity) {
            this.itemRarity = itemRarity;
            return this;
        }

        public final RecipeListItemBuilder setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public final RecipeListItemBuilder setPinned(boolean pinned) {
            this.pinned = pinned;
            return this;
        }

        public final RecipeListItemBuilder setPrice(long price) {
            this.price = price;
            return this;
        }

        public final RecipeListItemBuilder setProgress(double progress) {
            this.progress = progress;
            return this;
        }

        public final RecipeListItemBuilder setTotalPrice(long totalPrice) {
            this.totalPrice = totalPrice;
            return this;
        }
    }

    /**
     * Parameter order differs from field declaration order, and neighbours share types (itemLevel
     * and itemRarity int; time, price and totalPrice long; calculating and ignoreProgress
     * boolean), so callers must check positions.
     */
    public RecipeListItem(int itemId, String itemName, int itemLevel, int itemRarity, String itemIconUrl, double progress, boolean pinned, int count, long time, long price, long totalPrice, String lang, boolean calculating, boolean ignoreProgress, int index) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemLevel = itemLevel;
        this.itemRarity = itemRarity;
        this.itemIconUrl = itemIconUrl;
        this.progress = progress;
        this.pinned = pinned;
        this.count = count;
        this.time = time;
        this.price = price;
        this.totalPrice = totalPrice;
        this.lang = lang;
        this.calculating = calculating;
        this.ignoreProgress = ignoreProgress;
        this.index = index;
    }

    public final boolean isCalculating() {
        return this.calculating;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean isIgnoreProgress() {
        return this.ignoreProgress;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getItemIconUrl() {
        return this.itemIconUrl;
    }

    public final int getItemId() {
        return this.itemId;
    }

    public final int getItemLevel() {
        return this.itemLevel;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final int getItemRarity() {
        return this.itemRarity;
    }

    public final String getLang() {
        return this.lang;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final long getPrice() {
        return this.price;
    }

    public final double getProgress() {
        return this.progress;
    }

    public final long getTime() {
        return this.time;
    }

    public final long getTotalPrice() {
        return this.totalPrice;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RecipeListItem) {
                RecipeListItem recipeListItem = (RecipeListItem) obj;
                // Objects.equals lets a null name, icon URL or language match null; Double.compare
                // treats a NaN progress as equal to itself and 0.0 as different from -0.0, unlike
                // ==.
                if (this.itemId != recipeListItem.itemId || !Objects.equals(this.itemName, recipeListItem.itemName) || this.itemLevel != recipeListItem.itemLevel || this.itemRarity != recipeListItem.itemRarity || !Objects.equals(this.itemIconUrl, recipeListItem.itemIconUrl) || Double.compare(this.progress, recipeListItem.progress) != 0 || this.pinned != recipeListItem.pinned || this.count != recipeListItem.count || this.time != recipeListItem.time || this.price != recipeListItem.price || this.totalPrice != recipeListItem.totalPrice || !Objects.equals(this.lang, recipeListItem.lang) || this.calculating != recipeListItem.calculating || this.ignoreProgress != recipeListItem.ignoreProgress || this.index != recipeListItem.index) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int idHash = this.itemId * 31;
        String name = this.itemName;
        // Folds the fields in the same order as equals, multiplying by 31 at each step; null
        // strings add 0.
        int hashCode = (((((idHash + (name != null ? name.hashCode() : 0)) * 31) + this.itemLevel) * 31) + this.itemRarity) * 31;
        String iconUrl = this.itemIconUrl;
        // Double.hashCode is built from the value's bit pattern, like Double.compare, so values
        // equal under equals hash alike.
        int hashCode2 = (((hashCode + (iconUrl != null ? iconUrl.hashCode() : 0)) * 31) + Double.hashCode(this.progress)) * 31;
        int pinnedHash = this.pinned ? 1 : 0;
        // Long.hashCode XORs the high and low 32-bit halves, so a time of 2^32 contributes 1.
        int hashCode3 = (((((((((hashCode2 + pinnedHash) * 31) + this.count) * 31) + Long.hashCode(this.time)) * 31) + Long.hashCode(this.price)) * 31) + Long.hashCode(this.totalPrice)) * 31;
        String language = this.lang;
        int hashCode4 = (hashCode3 + (language != null ? language.hashCode() : 0)) * 31;
        int calculatingHash = this.calculating ? 1 : 0;
        int hashCode5 = (hashCode4 + calculatingHash) * 31;
        int ignoreProgressHash = this.ignoreProgress ? 1 : 0;
        // Overflow wraps silently, which is harmless for a hash value.
        return ((hashCode5 + ignoreProgressHash) * 31) + this.index;
    }

    public String toString() {
        // Two labels differ from the field names: pinned prints as pinnedToHome and time as
        // timestamp.
        return "RecipeListItem(itemId=" + this.itemId + ", itemName=" + this.itemName + ", itemLevel=" + this.itemLevel + ", itemRarity=" + this.itemRarity + ", itemIconUrl=" + this.itemIconUrl + ", progress=" + this.progress + ", pinnedToHome=" + this.pinned + ", count=" + this.count + ", timestamp=" + this.time + ", price=" + this.price + ", totalPrice=" + this.totalPrice + ", lang=" + this.lang + ", calculating=" + this.calculating + ", ignoreProgress=" + this.ignoreProgress + ", index=" + this.index + ')';
    }
}
