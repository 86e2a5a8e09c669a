/*
 * Represents one stat modifier parsed from JSON and turns it into a localized display line. The
 * constructor stores the attribute type string and the modifier amount; toDisplayString formats
 * them and asks Companion.attributeLabel to map known type strings to Android string resources,
 * falling back to the raw type otherwise.
 */
package de.garrodex.gw2workbench.model;

import android.content.Context;

import de.garrodex.gw2workbench.R;

import org.json.JSONObject;

/**
 * Model representation of an attribute modifier.
 */
public final class Attribute {
    /**
     * Companion's private constructor leaves this field as its only instance, and toDisplayString
     * reaches the label lookup through it.
     */
    public static final Companion Companion = new Companion();

    public static final String ATTR_TOUGHNESS = "Toughness";

    public static final String ATTR_VITALITY = "Vitality";

    public static final String ATTR_POWER = "Power";

    public static final String ATTR_PRECISION = "Precision";

    /**
     * The ferocity constant holds the JSON type "CritDamage", so labels are matched by this value,
     * not by the constant's name.
     */
    public static final String ATTR_FEROCITY = "CritDamage";

    public static final String ATTR_CONDITION_DAMAGE = "ConditionDamage";

    public static final String ATTR_CONDITION_DURATION = "ConditionDuration";

    public static final String ATTR_BOON_DURATION = "BoonDuration";

    public static final String ATTR_HEALING = "Healing";

    public static final String ATTR_AGONY_RESISTANCE = "AgonyResistance";
    private final String type;

    private int modifier;

    public Attribute(JSONObject json) {
        // The type falls back to "" for a null object or a missing key, so it is never null, which
        // the string switch in attributeLabel needs because switching on null throws.
        String attributeType = "";
        if (json != null) {
            String attribute = json.optString("attribute", "");
            if (attribute != null) {
                attributeType = attribute;
            }
        }
        this.type = attributeType;
        this.modifier = json != null ? json.optInt("modifier", 0) : 0;
    }

    /**
     * Provides a fitting string for display of this attribute
     *
     * @param context context used to resolve the attribute's label
     * @return display string
     */
    public final String toDisplayString(Context context) {
        StringBuilder sb = new StringBuilder();
        // For modifier 30 and type "Power" the result is "\n+ 30\t\t" followed by the power label:
        // a leading newline, then two tabs before the label.
        sb.append("\n+ ");
        sb.append(modifier);
        sb.append("\t\t");
        sb.append(Companion.attributeLabel(this.type, context));
        return sb.toString();
    }

    /**
     * Companion helpers.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Provides a string for an attribute with type {@code attribute}
         *
         * @param attribute type
         * @param context context used to resolve the label
         * @return string for given attribute
         */
        public final String attributeLabel(String attribute, Context context) {
            switch (attribute) {
                case ATTR_HEALING:
                    return context.getString(R.string.attr_healing);
                case ATTR_TOUGHNESS:
                    return context.getString(R.string.attr_toughness);
                case ATTR_AGONY_RESISTANCE:
                    return context.getString(R.string.attr_agony_resistance);
                case ATTR_BOON_DURATION:
                    return context.getString(R.string.attr_boon_duration);
                case ATTR_CONDITION_DAMAGE:
                    return context.getString(R.string.attr_condition_damage);
                case ATTR_FEROCITY:
                    return context.getString(R.string.attr_ferocity);
                case ATTR_POWER:
                    return context.getString(R.string.attr_power);
                case ATTR_PRECISION:
                    return context.getString(R.string.attr_precision);
                case ATTR_CONDITION_DURATION:
                    return context.getString(R.string.attr_condition_duration);
                case ATTR_VITALITY:
                    return context.getString(R.string.attr_vitality);
                // Unknown types, the empty type included, are returned unchanged, so "Foo"
                // displays as "Foo" and an empty type as an empty label.
                default:
                    return attribute;
            }
        }
    }
}
