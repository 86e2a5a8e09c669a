/*
 * Parses a combo-field fact, keeping the raw field_type string, and renders it through a localized
 * format string that takes a localized field name. getFieldTypeName maps each known type constant
 * to its string resource and falls back to the raw value, so an unrecognized type still shows up
 * in the text.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public final class ComboFieldFact extends SkillFact {

    /**
     * These are the exact, case-sensitive values of field_type that getFieldTypeName translates;
     * any other spelling is shown untranslated.
     */
    public static final String FIELD_TYPE_DARK = "Dark";
    public static final String FIELD_TYPE_ETHEREAL = "Ethereal";
    public static final String FIELD_TYPE_FIRE = "Fire";
    public static final String FIELD_TYPE_ICE = "Ice";
    public static final String FIELD_TYPE_LIGHT = "Light";
    public static final String FIELD_TYPE_LIGHTNING = "Lightning";
    public static final String FIELD_TYPE_POISON = "Poison";
    public static final String FIELD_TYPE_SMOKE = "Smoke";
    public static final String FIELD_TYPE_WATER = "Water";
    public static final String FIELD_TYPE_AIR = "Air";

    public static final class ComboFieldCompanion {
        private ComboFieldCompanion() {
        }
    }

    /**
     * An empty holder with a private constructor, so no code outside ComboFieldFact can create
     * another instance.
     */
    public static final ComboFieldCompanion Companion = new ComboFieldCompanion();


    private final String fieldType;

    public ComboFieldFact(JSONObject jsonObject) {
        super(jsonObject);
        // optString without a default yields an empty string when field_type is missing. No case
        // matches that, so the returned name is empty.
        String optString = jsonObject.optString("field_type");
        this.fieldType = optString;
    }

    @Override
    public CharSequence describe(Context context, CharacterStats characterStats) {
        // fact_text_combofield gets the localized field name as its format argument; the fact's
        // own text is not used.
        String string = context.getString(R.string.fact_text_combofield, getFieldTypeName(context));
        return string;
    }

    // Localized field type name; unknown types are returned as they are.
    public final String getFieldTypeName(Context context) {
        String string;
        String type = this.fieldType;
        // The string switch compares with equals, so "fire" would not match FIELD_TYPE_FIRE and
        // would fall through to the raw value.
        switch (type) {
            case FIELD_TYPE_POISON:
                string = context.getString(R.string.field_type_poison);
                return string;
            case FIELD_TYPE_LIGHTNING:
                string = context.getString(R.string.field_type_lightning);
                return string;
            case FIELD_TYPE_ETHEREAL:
                string = context.getString(R.string.field_type_ethereal);
                return string;
            case FIELD_TYPE_AIR:
                string = context.getString(R.string.field_type_air);
                return string;
            case FIELD_TYPE_ICE:
                string = context.getString(R.string.field_type_ice);
                return string;
            case FIELD_TYPE_DARK:
                string = context.getString(R.string.field_type_dark);
                return string;
            case FIELD_TYPE_FIRE:
                string = context.getString(R.string.field_type_fire);
                return string;
            case FIELD_TYPE_LIGHT:
                string = context.getString(R.string.field_type_light);
                return string;
            case FIELD_TYPE_SMOKE:
                string = context.getString(R.string.field_type_smoke);
                return string;
            case FIELD_TYPE_WATER:
                string = context.getString(R.string.field_type_water);
                return string;
            // Unmatched types, including the empty string, skip the resource lookup entirely.
            default:
                break;
        }
        return this.fieldType;
    }
}
