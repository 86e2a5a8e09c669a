/*
 * Holds one saved build template as an immutable value: id, list position, display name,
 * background URL, chat code and a version number. Gson reads and writes the fields under the keys
 * named in their annotations. The main constructor rejects null strings, copy builds a changed
 * instance through that same check, and the mask-taking constructor and copy$default pick defaults
 * or existing values bit by bit. Equality and hashing cover all six fields.
 */
package de.garrodex.gw2workbench.repository.userdata;

import com.google.gson.annotations.SerializedName;

public final class SavedBuildTemplate {
    /**
     * JSON keys are fixed here, so renaming a Java field does not change the serialized form.
     */
    @SerializedName("id")
    private final int id;
    @SerializedName("index")
    private final int index;
    @SerializedName("buildName")
    private final String buildName;
    @SerializedName("backgroundUrl")
    private final String backgroundUrl;
    @SerializedName("chatCode")
    private final String chatCode;
    @SerializedName("version")
    private final int version;

    public SavedBuildTemplate(final int id,
            final int index,
            final String buildName,
            final String backgroundUrl,
            final String chatCode,
             final int  version) {
        // Each check throws, naming the parameter, when that string is null, so an instance built
        // through this constructor never holds a null string.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buildName, "buildName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(backgroundUrl, "backgroundUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chatCode, "chatCode");
        
        this.id = id;
        this.index = index;
        this.buildName = buildName;
        this.backgroundUrl = backgroundUrl;
        this.chatCode = chatCode;
        this.version = version;
    }

    // version falls back to 1 when bit 0x20 of the mask is set
    public SavedBuildTemplate(final int id, final int index, final String buildName,
            final String backgroundUrl, final String chatCode, final int version, final int mask,
            final kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 32 is read; every other argument passes through unchanged. For example mask 32
        // with version 7 yields version 1, and mask 0 keeps 7.
        this(id, index, buildName, backgroundUrl, chatCode, (mask & 32) != 0 ? 1 : version);
    }

    // Every bit set in the mask keeps the matching value of this$0
    public static SavedBuildTemplate copy$default(final SavedBuildTemplate this$0,
            final int id, final int index, final String buildName, final String backgroundUrl,
            final String chatCode, final int version, final int mask, final Object otherArg) {
        // Example: mask 5 (bits 1 and 4) keeps this$0's id and buildName and takes index,
        // backgroundUrl, chatCode and version from the arguments; mask 0 uses the arguments alone.
        return this$0.copy((mask & 1) != 0 ? this$0.id : id, (mask & 2) != 0 ? this$0.index : index,
                (mask & 4) != 0 ? this$0.buildName : buildName,
                (mask & 8) != 0 ? this$0.backgroundUrl : backgroundUrl,
                (mask & 16) != 0 ? this$0.chatCode : chatCode,
                (mask & 32) != 0 ? this$0.version : version
        );
    }

    public final SavedBuildTemplate copy(final int id, final int index, final String buildName,
            final String backgroundUrl, final String chatCode, final int version) {
        // copy repeats the constructor's null checks before building the new instance.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buildName, "buildName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(backgroundUrl, "backgroundUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(chatCode, "chatCode");
        return new SavedBuildTemplate(id, index, buildName, backgroundUrl, chatCode, version);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof SavedBuildTemplate) {
            final SavedBuildTemplate other = (SavedBuildTemplate) object;
            // areEqual compares the strings by value and treats two nulls as equal.
            return this.id == other.id && this.index == other.index && kotlin.jvm.internal.Intrinsics.areEqual(
                    this.buildName, other.buildName) && kotlin.jvm.internal.Intrinsics.areEqual(this.backgroundUrl,
                    other.backgroundUrl) && kotlin.jvm.internal.Intrinsics.areEqual(this.chatCode,
                    other.chatCode) && this.version == other.version;
        } else {
            return false;
        }
    }

    public final String getBackgroundUrl() {
        return this.backgroundUrl;
    }

    public final String getBuildName() {
        return this.buildName;
    }

    public final String getChatCode() {
        return this.chatCode;
    }

    public final int getId() {
        return this.id;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getVersion() {
        return this.version;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; for example id 2 and index 3
        // give (2 * 31 + 3) * 31 = 2015 before the strings are added. A null string counts as 0.
        int hashCode = (this.id * 31 + this.index) * 31;
        String buildName = this.buildName;
        int hashCode2 = (hashCode + (buildName != null ? buildName.hashCode() : 0)) * 31;
        String backgroundUrl = this.backgroundUrl;
        int hashCode3 = (hashCode2 + (backgroundUrl != null ? backgroundUrl.hashCode() : 0)) * 31;
        String chatCode = this.chatCode;
        return ((hashCode3 + (chatCode != null ? chatCode.hashCode() : 0)) * 31) + this.version;
    }

    @Override
    public String toString() {
        return "SavedBuildTemplate(id=" + this.id + ", index=" + this.index + ", buildName=" + this.buildName + ", backgroundUrl=" + this.backgroundUrl + ", chatCode=" + this.chatCode + ", version=" + this.version + ")";
    }
}
