/*
 * Extends a buff fact with an optional "prefix" object, whose text, icon, status and description
 * are read into PrefixInfo; rendering stays that of BuffFact.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import org.json.JSONObject;

public final class PrefixedBuffFact extends BuffFact {

    public static final class PrefixInfo {
        private final String text;
        private final String iconUrl;
        private final String status;
        private final String description;

        /**
         * Accepts null, which optJSONObject returns when "prefix" is missing or not an object;
         * every field then stays an empty string.
         */
        public PrefixInfo(JSONObject prefixJson) {
            String str = "";
            String prefixText = prefixJson == null ? str : prefixJson.optString("text", str);
            this.text = prefixText;
            String prefixIcon = prefixJson == null ? str : prefixJson.optString("icon", str);
            this.iconUrl = prefixIcon;
            String prefixStatus = prefixJson == null ? str : prefixJson.optString("status", str);
            this.status = prefixStatus;
            // str serves as both the default and the result, so description stays "" unless the
            // prefix has one.
            if (prefixJson != null) {
                str = prefixJson.optString("description", str);
            }
            this.description = str;
        }

        public final String getIconUrl() {
            return this.iconUrl;
        }
    }

    private final PrefixInfo prefix;

    public PrefixedBuffFact(JSONObject jsonObject) {
        super(jsonObject);

        this.prefix = new PrefixInfo(jsonObject.optJSONObject("prefix"));
    }

    public final PrefixInfo getPrefix() {
        return this.prefix;
    }
}
