/*
 * Base of every parsed skill fact. The constructor reads the fields common to all fact types
 * (text, icon, type, required trait and override), and subclasses add their own fields and usually
 * override describe. Callers turn a JSON fact into the right subclass through Companion.fromJson,
 * which dispatches on the "type" string. describe then renders the fact with a Context and the
 * character's stats, falling back to the plain text.
 */
package de.garrodex.gw2workbench.i.skillfacts;

import android.content.Context;

import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.model.CharacterStats;

import org.json.JSONObject;

public abstract class SkillFact {
    /**
     * Values of the JSON "type" field. fromJson has a case for each of them except NoData, which
     * produces an UnknownFact.
     */
    public static final String TYPE_NUMBER = "Number";
    public static final String TYPE_PERCENT = "Percent";
    public static final String TYPE_RANGE = "Range";
    public static final String TYPE_DISTANCE = "Distance";
    public static final String TYPE_RADIUS = "Radius";
    public static final String TYPE_BUFF = "Buff";
    public static final String TYPE_PREFIXED_BUFF = "PrefixedBuff";
    public static final String TYPE_UNBLOCKABLE = "Unblockable";
    public static final String TYPE_DAMAGE = "Damage";
    public static final String TYPE_TIME = "Time";
    public static final String TYPE_RECHARGE = "Recharge";
    public static final String TYPE_DURATION = "Duration";
    public static final String TYPE_STUNBREAK = "StunBreak";
    public static final String TYPE_HEALING_ADJUST = "HealingAdjust";
    public static final String TYPE_ATTRIBUTE_ADJUST = "AttributeAdjust";

    public static final String TYPE_NO_DATA = "NoData";
    public static final String TYPE_HEAL = "Heal";
    public static final String TYPE_SUBSKILL = "SubSkill";
    public static final String TYPE_COMBO_FIELD = "ComboField";
    public static final String TYPE_COMBO_FINISHER = "ComboFinisher";

    /**
     * Defaults stored when "overrides" or "requires_trait" is absent. The constructor uses the
     * literal -1, so both constants must keep that value for comparisons against them to work.
     */
    public static final int DOES_NOT_OVERRIDE = -1;
    public static final int NO_TRAIT_REQUIRED = -1;

    /**
     * The single factory instance; call Companion.fromJson to parse a fact.
     */
    public static final SkillFactory Companion = new SkillFactory();

    public static final class SkillFactory {
        private SkillFactory() {
        }

        // Creates the fact subclass matching the "type" field; other types get a plain fact.
        public final SkillFact fromJson(JSONObject jsonObject) {
            // A missing "type" reads as an empty string, matches no case and yields an
            // UnknownFact.
            String optString = jsonObject.optString("type");
            if (optString != null) {
                // Matching is exact and case-sensitive, so "buff" would not select BuffFact.
                switch (optString) {
                    case SkillFact.TYPE_ATTRIBUTE_ADJUST:
                        return new AttributeAdjustFact(jsonObject);
                    case SkillFact.TYPE_COMBO_FINISHER:
                        return new ComboFinisherFact(jsonObject);
                    case SkillFact.TYPE_PREFIXED_BUFF:
                        return new PrefixedBuffFact(jsonObject);
                    case SkillFact.TYPE_COMBO_FIELD:
                        return new ComboFieldFact(jsonObject);
                    case SkillFact.TYPE_DISTANCE:
                        return new DistanceFact(jsonObject);
                    case "Heal":
                        return new HealFact(jsonObject);
                    case SkillFact.TYPE_RANGE:
                        return new RangeFact(jsonObject);
                    case SkillFact.TYPE_NUMBER:
                        return new NumberFact(jsonObject);
                    case SkillFact.TYPE_TIME:
                        return new TimeFact(jsonObject);
                    case SkillFact.TYPE_BUFF:
                        return new BuffFact(jsonObject);
                    case "Damage":
                        return new DamageFact(jsonObject);
                    case SkillFact.TYPE_SUBSKILL:
                        return new SubSkillFact(jsonObject);
                    case SkillFact.TYPE_RECHARGE:
                        return new RechargeFact(jsonObject);
                    case SkillFact.TYPE_RADIUS:
                        return new RadiusFact(jsonObject);
                    case SkillFact.TYPE_STUNBREAK:
                        return new StunBreakFact(jsonObject);
                    case SkillFact.TYPE_HEALING_ADJUST:
                        return new HealingAdjustFact(jsonObject);
                    case SkillFact.TYPE_DURATION:
                        return new DurationFact(jsonObject);
                    case SkillFact.TYPE_UNBLOCKABLE:
                        return new UnblockableFact(jsonObject);
                    case SkillFact.TYPE_PERCENT:
                        return new PercentFact(jsonObject);
                    default:
                        break;
                }
            }
            return new UnknownFact(jsonObject);
        }
    }

    /**
     * All fields are final and are set once from the JSON in the constructor.
     */
    private final String iconUrl;
    private final int overrides;
    private final int requiredTrait;
    private final String text;
    private final String type;

    /**
     * Needs a non-null JSONObject; subclasses call this first and then read their type-specific
     * keys.
     */
    public SkillFact(JSONObject jsonObject) {
        String optString = jsonObject.optString("text", "");
        // The text passes through withTagsRemoved once here, so getText and every describe that
        // uses it see that processed string.
        this.text = ExtensionsKt.withTagsRemoved(optString);
        String icon = jsonObject.optString("icon", "");
        this.iconUrl = icon;
        String factType = jsonObject.optString("type", "");
        this.type = factType;
        // -1 matches NO_TRAIT_REQUIRED and DOES_NOT_OVERRIDE, so callers can compare against those
        // constants.
        this.requiredTrait = jsonObject.optInt("requires_trait", -1);
        this.overrides = jsonObject.optInt("overrides", -1);
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final int getOverrides() {
        return this.overrides;
    }

    public final int getRequiredTrait() {
        return this.requiredTrait;
    }

    /**
     * Default rendering for facts that have none of their own: the stored text, ignoring context
     * and stats. HealFact and UnknownFact, for example, use this.
     */
    public CharSequence describe(Context context, CharacterStats characterStats) {
        return this.text;
    }


    public final String getText() {
        return this.text;
    }
}
