/*
 * Parses one skill from JSON into final fields and lists. Missing strings become empty, and
 * missing numbers become 0, or -1 for the flip and chain links. Facts are kept in two lists, base
 * facts and trait-dependent facts, and factsForTraits merges them for a given set of selected
 * trait ids. Fact and subskill elements are built by SkillFact.Companion.fromJson and the Subskill
 * constructor. The string constants hold slot and type names for comparing against slot and type.
 */
package de.garrodex.gw2workbench.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.i.skillfacts.SkillFact;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Skill {
   private final String attunement;
   private final int id;
   private final String name;
   private final String description;
   private final String iconUrl;
   private final String chatLink;
   private final String type;
   private final String slot;
   private final String weaponType;
   private final String dualWield;
   private final int cost;
   private final int flipSkill;
   private final int initiative;
   private final int nextChain;
   private final int prevChain;
   private final int toolbeltSkill;
   private final List<String> professions;
   private final List<String> flags;
   private final List<SkillFact> facts;
   private final List<SkillFact> traitedFacts;
   private final List<Integer> transformSkills;
   private final List<Integer> bundleSkills;
   private final List<Subskill> subskills;

   public static final Skill.Companion Companion = new Skill.Companion((DefaultConstructorMarker)null);

   public static final String SLOT_PROFESSION1 = "Profession_1";
   public static final String SLOT_PROFESSION2 = "Profession_2";
   public static final String SLOT_PROFESSION3 = "Profession_3";
   public static final String SLOT_PROFESSION4 = "Profession_4";
   public static final String SLOT_PROFESSION5 = "Profession_5";
   public static final String SLOT_DOWNED1 = "Downed_1";
   public static final String SLOT_DOWNED2 = "Downed_2";
   public static final String SLOT_DOWNED3 = "Downed_3";
   public static final String SLOT_DOWNED4 = "Downed_4";
   public static final String SLOT_PET = "Pet";

   public static final String TYPE_PROFESSION = "Profession";
   public static final String TYPE_HEAL = "Heal";
   public static final String TYPE_TOOLBELT = "Toolbelt";
   public static final String TYPE_UTILITY = "Utility";
   public static final String TYPE_BUNDLE = "Bundle";
   public static final String TYPE_PET = "Pet";
   public static final String TYPE_WEAPON = "Weapon";
   public static final String TYPE_MONSTER = "Monster";
   public static final String TYPE_ELITE = "Elite";
   public static final String TYPE_TRANSFORM = "Transform";

   public Skill(JSONObject jsonObject) {
      String description;
      String iconUrl;
      String type;
      String slot;
      String chatLink;
      String weaponType;
      String dualWield;
      String attunement;
      String name;
      // Every string field below follows one pattern. A null jsonObject produces null, and the
      // following null check replaces it with an empty string. Numeric fields take the same
      // default for a null object as for a missing key.
      this.id = jsonObject != null ? jsonObject.optInt("id", 0) : 0;
      if (jsonObject != null) {
         name = jsonObject.optString("name", "");
      } else {
         name = null;
      }

      if (name == null) {
         name = "";
      }

      this.name = name;
      if (jsonObject != null) {
         description = jsonObject.optString("description", "");
      } else {
         description = null;
      }

      if (description != null) {
         // Only a description actually read from JSON goes through withTagsRemoved. A null object
         // skips the call and ends up as empty.
         description = ExtensionsKt.withTagsRemoved(description);
      }

      // Any null left at this point becomes empty, including one that comes back from
      // withTagsRemoved.
      if (description == null) {
         description = "";
      }

      this.description = description;
      if (jsonObject != null) {
         iconUrl = jsonObject.optString("icon", "");
      } else {
         iconUrl = null;
      }

      if (iconUrl == null) {
         iconUrl = "";
      }

      this.iconUrl = iconUrl;
      if (jsonObject != null) {
         type = jsonObject.optString("type", "");
      } else {
         type = null;
      }

      if (type == null) {
         type = "";
      }

      this.type = type;
      if (jsonObject != null) {
         slot = jsonObject.optString("slot", "");
      } else {
         slot = null;
      }

      if (slot == null) {
         slot = "";
      }

      this.slot = slot;
      if (jsonObject != null) {
         chatLink = jsonObject.optString("chat_link", "");
      } else {
         chatLink = null;
      }

      if (chatLink == null) {
         chatLink = "";
      }

      this.chatLink = chatLink;
      if (jsonObject != null) {
         weaponType = jsonObject.optString("weapon_type", "");
      } else {
         weaponType = null;
      }

      if (weaponType == null) {
         weaponType = "";
      }

      this.weaponType = weaponType;
      int cost;
      if (jsonObject != null) {
         cost = jsonObject.optInt("cost", 0);
      } else {
         cost = 0;
      }

      this.cost = cost;
      if (jsonObject != null) {
         dualWield = jsonObject.optString("dual_wield", "");
      } else {
         dualWield = null;
      }

      if (dualWield == null) {
         dualWield = "";
      }

      this.dualWield = dualWield;
      int flipSkill;
      if (jsonObject != null) {
         // A missing flip_skill, and likewise a missing next_chain or prev_chain below, becomes -1
         // rather than 0. This sets them apart from cost, initiative and toolbelt_skill, which
         // default to 0.
         flipSkill = jsonObject.optInt("flip_skill", -1);
      } else {
         flipSkill = -1;
      }

      this.flipSkill = flipSkill;
      int initiative;
      if (jsonObject != null) {
         initiative = jsonObject.optInt("initiative", 0);
      } else {
         initiative = 0;
      }

      this.initiative = initiative;
      int nextChain;
      if (jsonObject != null) {
         nextChain = jsonObject.optInt("next_chain", -1);
      } else {
         nextChain = -1;
      }

      this.nextChain = nextChain;
      int prevChain;
      if (jsonObject != null) {
         prevChain = jsonObject.optInt("prev_chain", -1);
      } else {
         prevChain = -1;
      }

      this.prevChain = prevChain;
      int toolbeltSkill;
      if (jsonObject != null) {
         toolbeltSkill = jsonObject.optInt("toolbelt_skill", 0);
      } else {
         toolbeltSkill = 0;
      }

      this.toolbeltSkill = toolbeltSkill;
      if (jsonObject != null) {
         attunement = jsonObject.optString("attunement", "");
      } else {
         attunement = null;
      }

      if (attunement == null) {
         attunement = "";
      }

      this.attunement = attunement;
      List<String> professions;
      if (jsonObject != null) {
         JSONArray professionsArray = jsonObject.optJSONArray("professions");
         if (professionsArray != null) {
            professions = new ArrayList<>();
            int length = professionsArray.length();
            for (int index = 0; index < length; index++) {
               // Using null as the default drops JSON null elements instead of storing null in the
               // list.
               String profession = professionsArray.optString(index, null);
               if (profession != null) {
                  professions.add(profession);
               }
            }
         } else {
            // Both a missing array and a null object give an empty list, so getProfessions-style
            // getters never return null. The same holds for every list field below.
            professions = new ArrayList<>();
         }
      } else {
         professions = new ArrayList<>();
      }

      this.professions = professions;
      List<String> flags;
      if (jsonObject != null) {
         JSONArray flagsArray = jsonObject.optJSONArray("flags");
         if (flagsArray != null) {
            flags = new ArrayList<>();
            int length = flagsArray.length();
            for (int index = 0; index < length; index++) {
               String flag = flagsArray.optString(index, null);
               if (flag != null) {
                  flags.add(flag);
               }
            }
         } else {
            flags = new ArrayList<>();
         }
      } else {
         flags = new ArrayList<>();
      }

      this.flags = flags;
      List<SkillFact> facts;
      if (jsonObject != null) {
         JSONArray factsArray = jsonObject.optJSONArray("facts");
         if (factsArray != null) {
            facts = new ArrayList<>();
            int length = factsArray.length();
            for (int index = 0; index < length; index++) {
               // Non-object entries are skipped rather than passed to fromJson. A fact's position
               // in this list can therefore be lower than its position in the JSON array, and
               // factsForTraits uses these positions as override indexes.
               JSONObject factObject = factsArray.optJSONObject(index);
               if (factObject != null) {
                  facts.add(SkillFact.Companion.fromJson(factObject));
               }
            }
         } else {
            facts = new ArrayList<>();
         }
      } else {
         facts = new ArrayList<>();
      }

      this.facts = facts;
      List<SkillFact> traitedFacts;
      if (jsonObject != null) {
         JSONArray traitedFactsArray = jsonObject.optJSONArray("traited_facts");
         if (traitedFactsArray != null) {
            traitedFacts = new ArrayList<>();
            int length = traitedFactsArray.length();
            for (int index = 0; index < length; index++) {
               JSONObject factObject = traitedFactsArray.optJSONObject(index);
               if (factObject != null) {
                  traitedFacts.add(SkillFact.Companion.fromJson(factObject));
               }
            }
         } else {
            traitedFacts = new ArrayList<>();
         }
      } else {
         traitedFacts = new ArrayList<>();
      }

      this.traitedFacts = traitedFacts;
      List<Integer> transformSkills;
      if (jsonObject != null) {
         JSONArray transformSkillsArray = jsonObject.optJSONArray("transform_skills");
         if (transformSkillsArray != null) {
            transformSkills = new ArrayList<>();
            int length = transformSkillsArray.length();
            for (int index = 0; index < length; index++) {
               // -1 serves as both the default and the skip marker. Non-numeric elements and a
               // literal -1 id are both dropped.
               int skillId = transformSkillsArray.optInt(index, -1);
               if (skillId != -1) {
                  transformSkills.add(skillId);
               }
            }
         } else {
            transformSkills = new ArrayList<>();
         }
      } else {
         transformSkills = new ArrayList<>();
      }

      this.transformSkills = transformSkills;
      List<Integer> bundleSkills;
      if (jsonObject != null) {
         JSONArray bundleSkillsArray = jsonObject.optJSONArray("bundle_skills");
         if (bundleSkillsArray != null) {
            bundleSkills = new ArrayList<>();
            int length = bundleSkillsArray.length();
            for (int index = 0; index < length; index++) {
               int skillId = bundleSkillsArray.optInt(index, -1);
               if (skillId != -1) {
                  bundleSkills.add(skillId);
               }
            }
         } else {
            bundleSkills = new ArrayList<>();
         }
      } else {
         bundleSkills = new ArrayList<>();
      }

      this.bundleSkills = bundleSkills;
      List<Subskill> subskills;
      if (jsonObject != null) {
         JSONArray subskillsArray = jsonObject.optJSONArray("subskills");
         if (subskillsArray != null) {
            subskills = new ArrayList<>();
            int length = subskillsArray.length();
            for (int index = 0; index < length; index++) {
               JSONObject subskillObject = subskillsArray.optJSONObject(index);
               if (subskillObject != null) {
                  // The Subskill constructor rejects null, so this check is what keeps a
                  // non-object element from throwing.
                  subskills.add(new Subskill(subskillObject));
               }
            }
         } else {
            subskills = new ArrayList<>();
         }
      } else {
         subskills = new ArrayList<>();
      }

      this.subskills = subskills;
   }

   // Traited facts replace the fact at their override index, or are appended.
   public final List<SkillFact> factsForTraits(List<Integer> selectedTraits) {
      Intrinsics.checkNotNullParameter(selectedTraits, "selectedTraits");
      // The merge starts from a new list holding the base facts, so overriding never changes this
      // skill's own facts list.
      List<SkillFact> list = new ArrayList<>();
      list.addAll(this.facts);
      // Null traited facts are left out before iterating.
      Iterator iterator = CollectionsKt.filterNotNull(this.traitedFacts).iterator();

      while(iterator.hasNext()) {
         SkillFact fact = (SkillFact)iterator.next();
         // A traited fact is used only when it names a required trait and that trait is among the
         // selected ones. Facts marked NO_TRAIT_REQUIRED never reach the result.
         if (fact.getRequiredTrait() != SkillFact.NO_TRAIT_REQUIRED && selectedTraits.contains(fact.getRequiredTrait())) {
            // An override index past the end of the list appends instead of replacing. With 3 base
            // facts, overrides 1 replaces the second fact, while overrides 5 adds a fourth.
            // Because appends grow the list, a later traited fact can replace one that was
            // appended earlier.
            if (fact.getOverrides() != SkillFact.DOES_NOT_OVERRIDE && list.size() > fact.getOverrides()) {
               list.set(fact.getOverrides(), fact);
            } else {
               list.add(fact);
            }
         }
      }

      return list;
   }

   public final String getAttunement() {
      return this.attunement;
   }

   public final String getDescription() {
      return this.description;
   }

   /**
    * Returns the stored list rather than a copy, so changes made by a caller show up in later
    * factsForTraits results.
    */
   public final List<SkillFact> getFacts() {
      return this.facts;
   }

   public final List<String> getFlags() {
      return this.flags;
   }

   public final String getIconUrl() {
      return this.iconUrl;
   }

   public final int getId() {
      return this.id;
   }

   public final String getName() {
      return this.name;
   }

   public final List<Subskill> getSubskills() {
      return this.subskills;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
