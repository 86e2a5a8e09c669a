/*
 * Loads game build data through a RequestExecutor and hands each result to callers as LiveData
 * carrying a Resource, which is either a success with data or an error holding a localized message
 * from string resources. Each public loader is a CachedResource whose fetch() issues requests,
 * mostly with executeSync, and catches callback results in Ref holders, maps or lists before
 * building the Resource. Build loaders first load a profession, then the specializations a build
 * selects, keyed by id in a SparseArray that later lookups read. Revenant builds also pass their
 * skill slots through the live-patch SkillPaletteMap for each legend, and chat codes are decoded
 * with that same map.
 */
package de.garrodex.gw2workbench.data;

import android.content.Context;
import android.util.SparseArray;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.buildtemplates.BuildChatCode;
import de.garrodex.gw2workbench.buildtemplates.BuildTraitLine;
import de.garrodex.gw2workbench.buildtemplates.InGameBuildTemplate;
import de.garrodex.gw2workbench.buildtemplates.LoadedLegend;
import de.garrodex.gw2workbench.buildtemplates.LoadedSpecialization;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.api.StorageRequest;
import de.garrodex.gw2workbench.api.CharacterRequest;
import de.garrodex.gw2workbench.api.CharactersRequest;
import de.garrodex.gw2workbench.api.LegendIdsRequest;
import de.garrodex.gw2workbench.api.LegendRequest;
import de.garrodex.gw2workbench.api.LegendsRequest;
import de.garrodex.gw2workbench.api.PetRequest;
import de.garrodex.gw2workbench.api.ProfessionRequest;
import de.garrodex.gw2workbench.api.SkillRequest;
import de.garrodex.gw2workbench.api.SkillsRequest;
import de.garrodex.gw2workbench.api.SpecializationRequest;
import de.garrodex.gw2workbench.api.TraitsRequest;
import de.garrodex.gw2workbench.data.resource.CachedResource;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.livepatch.skills.SkillPaletteMap;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.model.Build2;
import de.garrodex.gw2workbench.model.BuildTab;
import de.garrodex.gw2workbench.model.Character;
import de.garrodex.gw2workbench.model.Loadout;
import de.garrodex.gw2workbench.model.Legend;
import de.garrodex.gw2workbench.model.PetSelection;
import de.garrodex.gw2workbench.model.Profession;
import de.garrodex.gw2workbench.model.Skill;
import de.garrodex.gw2workbench.model.SkillSelection;
import de.garrodex.gw2workbench.model.Specialization;
import de.garrodex.gw2workbench.model.Specialization2;
import de.garrodex.gw2workbench.model.Subskill;
import de.garrodex.gw2workbench.model.Trait;
import de.garrodex.gw2workbench.i.skillfacts.SubSkillFact;
import de.garrodex.gw2workbench.model2.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Keeps only the executor and the context; all loading state lives in locals of each fetch() call
 * or in the inner loader objects, so nothing carries over from one load to the next.
 */
public final class BuildRepository {
   /**
    * Runs every API request of this class, through executeSync or, for some nested requests,
    * through fetch.
    */
   private final RequestExecutor apiRequester;
   /**
    * Supplies the content language, the LivePatchManager and the localized error strings.
    */
   private final Context context;

   public BuildRepository(RequestExecutor apiRequester, Context context) {
      this.apiRequester = apiRequester;
      this.context = context;
   }

   /**
    * Acts only on builds whose profession string equals "Revenant", and only when the live-patch
    * chat code data is loaded; otherwise the build comes back untouched. It edits the passed build
    * in place and returns that same instance, so callers can ignore the return value. Legend index
    * 0 feeds the active selection and index 1 the inactive one, the same for the aquatic legends.
    * Each present name triggers one LegendRequest, in the order active land, inactive land, active
    * water, inactive water.
    */
   private final Build2 resolveRevenantLegends(final Build2 build) {
      if (Intrinsics.areEqual("Revenant", build.getProfession())) {
         String language = WikiMapHelper.instance.contentLanguage(this.context);
         final SkillPaletteMap chatCodeData = LivePatchManager.getOrCreate(this.context).getChatCodeData();
         if (chatCodeData != null) {
            // getOrNull yields null both for a missing array position and for a stored null, so a
            // build with fewer than two legends simply skips those requests.
            String terrestrialLegend = ArraysKt.getOrNull(build.getLegends(), 0);
            if (terrestrialLegend != null) {
               // On a loaded legend the active terrestrial slots are rewritten through
               // resolvePaletteId for that legend; a null legend leaves them as they were. The two
               // Boolean flags are not used here.
               final class TerrestrialLegendCallback implements Function3<Loadout, Boolean, Boolean, Unit> {
                  @Override
                  public Unit invoke(Loadout legend, Boolean firstFlag, Boolean secondFlag) {
                     if (legend != null) {
                        applyStatChoices(build.getSelectedSkills(), legend, chatCodeData);
                     }
                     return Unit.INSTANCE;
                  }
               }

               // Each LegendRequest uses the content language, and its callback edits the build
               // directly instead of handing anything back.
               this.apiRequester.executeSync(
                     new LegendRequest(terrestrialLegend, language, new TerrestrialLegendCallback()));
            }

            // Issued after the active legend request; the -1 checks below read the active
            // selection as it is when this callback runs.
            String inactiveTerrestrialLegend = ArraysKt.getOrNull(build.getLegends(), 1);
            if (inactiveTerrestrialLegend != null) {
               // Copies the legend's own heal, utility and elite ids into the inactive selection
               // slot by slot, without any palette resolution. Example: active heal is -1 and
               // active utility1 is set, so the inactive heal keeps its old value while inactive
               // utility1 becomes utilities[0].
               final class InactiveTerrestrialLegendCallback implements Function3<Loadout, Boolean, Boolean, Unit> {
                  @Override
                  public Unit invoke(Loadout legend, Boolean firstFlag, Boolean secondFlag) {
                     if (legend != null) {
                        SkillSelection skills = build.getInactiveSelectedSkills();
                        // only the slots that are filled on the active legend are taken over
                        if (build.getSelectedSkills().getHeal() != -1) {
                           skills.setHeal(legend.getHeal());
                        }
                        if (build.getSelectedSkills().getUtility1() != -1) {
                           // Utilities are read by position 0 to 2, so the legend must carry at
                           // least three utility entries or this throws
                           // ArrayIndexOutOfBoundsException.
                           skills.setUtility1(legend.getUtilities()[0]);
                        }
                        if (build.getSelectedSkills().getUtility2() != -1) {
                           skills.setUtility2(legend.getUtilities()[1]);
                        }
                        if (build.getSelectedSkills().getUtility3() != -1) {
                           skills.setUtility3(legend.getUtilities()[2]);
                        }
                        if (build.getSelectedSkills().getElite() != -1) {
                           skills.setElite(legend.getElite());
                        }
                     }
                     return Unit.INSTANCE;
                  }
               }

               this.apiRequester.executeSync(
                     new LegendRequest(inactiveTerrestrialLegend, language, new InactiveTerrestrialLegendCallback()));
            }

            // The aquatic pair mirrors the terrestrial pair, using getAquaLegends and the aquatic
            // selections.
            String aquaticLegend = ArraysKt.getOrNull(build.getAquaLegends(), 0);
            if (aquaticLegend != null) {
               final class AquaticLegendCallback implements Function3<Loadout, Boolean, Boolean, Unit> {
                  @Override
                  public Unit invoke(Loadout legend, Boolean firstFlag, Boolean secondFlag) {
                     if (legend != null) {
                        applyStatChoices(build.getSelectedAquaSkills(), legend, chatCodeData);
                     }
                     return Unit.INSTANCE;
                  }
               }

               this.apiRequester.executeSync(
                     new LegendRequest(aquaticLegend, language, new AquaticLegendCallback()));
            }

            String inactiveAquaticLegend = ArraysKt.getOrNull(build.getAquaLegends(), 1);
            if (inactiveAquaticLegend != null) {
               final class InactiveAquaticLegendCallback implements Function3<Loadout, Boolean, Boolean, Unit> {
                  @Override
                  public Unit invoke(Loadout legend, Boolean firstFlag, Boolean secondFlag) {
                     if (legend != null) {
                        // As on land, an aquatic slot is copied only when the matching active
                        // aquatic slot is not -1.
                        SkillSelection skills = build.getInactiveSelectedAquaSkills();
                        if (build.getSelectedAquaSkills().getHeal() != -1) {
                           skills.setHeal(legend.getHeal());
                        }
                        if (build.getSelectedAquaSkills().getUtility1() != -1) {
                           skills.setUtility1(legend.getUtilities()[0]);
                        }
                        if (build.getSelectedAquaSkills().getUtility2() != -1) {
                           skills.setUtility2(legend.getUtilities()[1]);
                        }
                        if (build.getSelectedAquaSkills().getUtility3() != -1) {
                           skills.setUtility3(legend.getUtilities()[2]);
                        }
                        if (build.getSelectedAquaSkills().getElite() != -1) {
                           skills.setElite(legend.getElite());
                        }
                     }
                     return Unit.INSTANCE;
                  }
               }

               this.apiRequester.executeSync(
                     new LegendRequest(inactiveAquaticLegend, language, new InactiveAquaticLegendCallback()));
            }
         }
      }

      return build;
   }

   /**
    * Turns chat-code palette ids into skill ids through the profession's skills-by-palette
    * SparseArray; a palette id without an entry becomes -1. Example: if the map holds only key 10
    * with value 5503, a heal of 10 gives 5503 and a utility1 of 7 gives -1.
    */
   private final SkillSelection createStatSet(Profession p, int heal, int utility1, int utility2,
         int utility3, int elite) {
      SkillSelection selection = new SkillSelection(
            p.getSkillsByPallet().get(heal, -1),
            p.getSkillsByPallet().get(utility1, -1),
            p.getSkillsByPallet().get(utility2, -1),
            p.getSkillsByPallet().get(utility3, -1),
            p.getSkillsByPallet().get(elite, -1)
      );
      return selection;
   }

   /**
    * Builds one specialization slot from a chat code: a specialization id plus one choice per
    * tier, where 1 to 3 picks a major trait and 0 picks none. The major trait list is read as
    * three tiers of three, so the master choice is offset by 3 and the grandmaster by 6. Example:
    * adept 2, master 1, grandmaster 3 read list indices 1, 3 and 8. Returns null when the
    * specialization id is not in the map, for instance an empty slot with id 0 or a failed
    * request.
    */
   private final Specialization createWeaponSet(int specializationId, int adept, int master, int grandmaster,
         SparseArray<Specialization2> specializations
   ) {
      Specialization2 specialization = specializations.get(specializationId);
      Specialization result;
      if (specialization != null) {
         int grandmasterTrait = -1;
         Integer adeptValue;
         int adeptTrait;
         // A choice of 0, or one pointing past the end of the list, leaves -1 in that tier;
         // getOrNull also gives null for a negative index.
         if (adept != 0 && (adeptValue = CollectionsKt.getOrNull(specialization.getMajorTraits(), adept - 1)) != null) {
            adeptTrait = adeptValue;
         } else {
            adeptTrait = -1;
         }

         Integer masterValue;
         int masterTrait;
         if (master != 0 && (masterValue = CollectionsKt.getOrNull(specialization.getMajorTraits(), master - 1 + 3)) != null) {
            masterTrait = masterValue;
         } else {
            masterTrait = -1;
         }

         if (grandmaster != 0) {
            Integer grandmasterValue = CollectionsKt.getOrNull(specialization.getMajorTraits(), grandmaster - 1 + 6);
            if (grandmasterValue != null) {
               grandmasterTrait = grandmasterValue;
            }
         }

         // The trait array has three entries in tier order, with -1 marking an unselected tier.
         result = new Specialization(specializationId,
               new Integer[]{adeptTrait, masterTrait, grandmasterTrait}
         );
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Returns list[index], or Integer.MIN_VALUE when the list is too short; callers use the result
    * as a SparseArray key, so a missing position turns into a lookup of Integer.MIN_VALUE instead
    * of an exception.
    */
   private final int getStatOrMin(List<Integer> list, int index) {
      return list.size() > index ? list.get(index) : Integer.MIN_VALUE;
   }

   /**
    * Minor traits come first, then major ones, in one list for a single TraitsRequest; an id
    * present in both lists appears twice.
    */
   private final List<Integer> getTraitIds(Specialization2 spec) {
      List<Integer> traitIds = new ArrayList<>();
      traitIds.addAll(spec.getMinorTraits());
      traitIds.addAll(spec.getMajorTraits());
      return traitIds;
   }

   /**
    * Fetches each subskill with its own SkillRequest and attaches the usable variants to the skill
    * as SubSkillFact entries, editing skill.getFacts() in place and returning the same skill.
    * Subskills named like the parent are dropped, as are ground-targeted subskills that share a
    * name with another subskill.
    */
   private final Skill addSkillVariants(final Skill skill, String lang) {
      final List<Skill> subSkills = new ArrayList<>();
      Iterator<Subskill> subskillIterator = skill.getSubskills().iterator();

      while (subskillIterator.hasNext()) {
         Subskill subskill = subskillIterator.next();
         final class SkillVariantCallback implements Function3<Skill, Boolean, Boolean, Unit> {
            @Override
            public Unit invoke(Skill result, Boolean firstFlag, Boolean secondFlag) {
               // A subskill with the parent's name is not listed as a variant; a failed request
               // delivers null and is skipped as well.
               if (result != null && !Intrinsics.areEqual(skill.getName(), result.getName())) {
                  subSkills.add(result);
               }
               return Unit.INSTANCE;
            }
         }

         this.apiRequester.executeSync(
               new SkillRequest(subskill.getId(), lang, new SkillVariantCallback()));
      }

      // With no usable variants the skill's facts are left untouched.
      if (!subSkills.isEmpty()) {
         ArrayList<Skill> variants = new ArrayList<>();

         // Quadratic pass: for each candidate the whole list is scanned for a different entry with
         // the same name, compared by equals so the candidate does not match itself. Example:
         // "Blast" (GroundTargeted), "Blast", "Leap" keeps the second "Blast" and "Leap"; two
         // ground-targeted "Blast" entries would both be dropped.
         for (Skill candidate : subSkills) {
            // another variant with the same name
            Skill duplicate = null;
            Iterator<Skill> iterator = CollectionsKt.asSequence(subSkills).iterator();
            while (iterator.hasNext()) {
               Skill other = iterator.next();
               if (!Intrinsics.areEqual(other, candidate) && Intrinsics.areEqual(other.getName(), candidate.getName())) {
                  duplicate = other;
                  break;
               }
            }

            // ground targeted duplicates are left out
            if (!(duplicate != null && candidate.getFlags().contains("GroundTargeted"))) {
               variants.add(candidate);
            }
         }

         // Facts are added only after the whole filter pass, in the order the subskills were
         // listed.
         for (Skill variant : variants) {
            skill.getFacts().add(new SubSkillFact(SubSkillFact.Companion.fromSkill(variant)));
         }
      }

      return skill;
   }

   /**
    * Rewrites all five slots of s in place with the value resolvePaletteId returns for that slot
    * and the given legend; the returned value is stored without further checks.
    */
   private final void applyStatChoices(SkillSelection s, Loadout legend, SkillPaletteMap chatCodeData) {
      s.setHeal(chatCodeData.resolvePaletteId(s.getHeal(), legend));
      s.setUtility1(chatCodeData.resolvePaletteId(s.getUtility1(), legend));
      s.setUtility2(chatCodeData.resolvePaletteId(s.getUtility2(), legend));
      s.setUtility3(chatCodeData.resolvePaletteId(s.getUtility3(), legend));
      s.setElite(chatCodeData.resolvePaletteId(s.getElite(), legend));
   }

   /**
    * Linear search that returns the first skill with the given id, or null when none matches; id
    * -1 marks an empty slot and returns null without scanning. Example: a legend whose swap is -1
    * gets null for that slot in LoadedLegend.
    */
   public final Skill findSkillById(List<Skill> skills, int id) {
      Skill result = null;
      Object found = null;
      if (id != -1) {
         for (Iterator<Skill> iterator = CollectionsKt.asSequence(skills).iterator(); iterator.hasNext();) {
            Skill candidate = iterator.next();
            if (candidate.getId() == id) {
               found = candidate;
               break;
            }
         }

         result = (Skill) found;
         return result;
      }

      return result;
   }

   /**
    * Collects what BuildChatCode needs to encode the build: the legends, the build's profession
    * and its selected specializations, all in the content language. Legend ids are requested first
    * and their callback requests the legends themselves; then the profession request's callback
    * loads the specializations. Success needs a profession, loaded chat code data, at least one
    * specialization and at least one legend, so a build with no specialization ends in the loading
    * error whatever its profession.
    */
   public final LiveData<Resource<BuildChatCode>> loadBuildTemplate(final Build2 build) {
      return new CachedResource<BuildChatCode>() {
         @Override
         public Resource<BuildChatCode> fetch() {
            final String contentLanguage = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
            final SparseArray<Specialization2> specializations = new SparseArray<>();
            // Local classes can only capture effectively final variables, so the callbacks write
            // into the element of a Ref holder instead of a plain local.
            final Ref.ObjectRef<Profession> profession = new Ref.ObjectRef<>();
            profession.element = null;
            // Keyed by each legend's own id as it arrives from the LegendsRequest.
            final HashMap<String, Loadout> legends = new HashMap<>();
            // Read here but checked only at the end, so a missing patch still lets all requests
            // run before the error is returned.
            SkillPaletteMap buildChatCodeData = LivePatchManager.getOrCreate(BuildRepository.this.context).getChatCodeData();
            RequestExecutor requester = BuildRepository.this.apiRequester;

            final class LegendIdsCallback implements Function3<List<? extends String>, Boolean, Boolean, Unit> {
               @Override
               public Unit invoke(List<? extends String> legendIds, Boolean firstFlag, Boolean secondFlag) {
                  if (legendIds != null) {
                     final class LegendsCallback implements Function3<List<? extends Loadout>, Boolean, Boolean, Unit> {
                        @Override
                        public Unit invoke(List<? extends Loadout> result, Boolean firstFlag, Boolean secondFlag) {
                           if (result != null) {
                              for (Loadout legend : result) {
                                 legends.put(legend.getId(), legend);
                              }
                           }
                           return Unit.INSTANCE;
                        }
                     }

                     // Nested inside the ids callback, so no legend is requested when the id list
                     // fails to load; this request goes through fetch rather than executeSync.
                     BuildRepository.this.apiRequester.fetch(
                           new LegendsRequest((List<String>) legendIds, contentLanguage, new LegendsCallback()));
                  }
                  return Unit.INSTANCE;
               }
            }

            LegendIdsCallback legendIdsCallback = new LegendIdsCallback();
            // Issued before the profession request; the legends map it fills through its nested
            // callback is only examined in the final condition.
            requester.executeSync(new LegendIdsRequest(legendIdsCallback));

            final class ProfessionCallbackLocal implements Function3<Profession, Boolean, Boolean, Unit> {
               @Override
               public Unit invoke(Profession value, Boolean firstFlag, Boolean secondFlag) {
                  profession.element = value;
                  if (profession.element != null) {
                     final class TraitCallbackLocal implements Function3<Specialization2, Boolean, Boolean, Unit> {
                        @Override
                        public Unit invoke(Specialization2 spec, Boolean firstFlag, Boolean secondFlag) {
                           if (spec != null) {
                              specializations.put(spec.getId(), spec);
                           }
                           return Unit.INSTANCE;
                        }
                     }

                     // Empty slots are null and are skipped, as are ids already in the map, so a
                     // specialization selected twice is requested once.
                     for (Specialization selection : build.getSelectedSpecializations()) {
                        if (selection != null && specializations.get(selection.getId()) == null) {
                           BuildRepository.this.apiRequester.executeSync(
                                 new SpecializationRequest(selection.getId(), contentLanguage, new TraitCallbackLocal()));
                        }
                     }
                  }
                  return Unit.INSTANCE;
               }
            }

            // The build's profession name selects the request; its callback loads specializations
            // only when a profession arrived.
            BuildRepository.this.apiRequester.executeSync(
                  new ProfessionRequest(build.getProfession(), contentLanguage, new ProfessionCallbackLocal()));

            Resource<BuildChatCode> result;
            // Any failed step leaves its holder empty and leads to the generic loading error; no
            // partial build is returned.
            if (profession.element != null && buildChatCodeData != null && specializations.size() != 0
                  && !legends.isEmpty()) {
               Profession loadedProfession = profession.element;
               result = Resource.success(new BuildChatCode(build, loadedProfession, specializations, legends,
                     buildChatCodeData));
            } else {
               result = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
            }

            return result;
         }
      }.getResultLiveData();
   }

   /**
    * Loads the build stored at position index of the account's storage list and turns it into an
    * InGameBuildTemplate without a character. An index past the end, a null list or a failed
    * profession request gives the loading error, while an invalid key or a missing permission
    * gives their own messages.
    */
   public final LiveData<Resource<InGameBuildTemplate>> loadCharacterBuildByIndex(final int index) {
      return new CachedResource<InGameBuildTemplate>() {
         @Override
         public Resource<InGameBuildTemplate> fetch() {
            // A Ref holder lets the anonymous listener replace the result that fetch() returns.
            final Ref.ObjectRef<Resource<InGameBuildTemplate>> result = new Ref.ObjectRef<>();
            result.element = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
            final String language = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
            BuildRepository.this.apiRequester.executeSync(
                  new StorageRequest(new AuthenticatedListener<List<Build2>>() {
                     // The authorization hooks replace the preset error with a specific message;
                     // the permission message receives "Characters" as its format argument.
                     @Override
                     public void onUnauthorized() {
                        result.element = Resource.error(
                              BuildRepository.this.context.getString(R.string.error_api_key_not_valid));
                     }

                     @Override
                     public void onMissingScope() {
                        result.element = Resource.error(BuildRepository.this.context.getString(
                              R.string.error_missing_api_permission, "Characters"));
                     }

                     @Override
                     public void onResult(List<Build2> builds, boolean firstFlag, boolean secondFlag) {
                        Resource<InGameBuildTemplate> resource;
                        // Callers must pass index >= 0: a negative value passes this size check
                        // and reaches builds.get.
                        if (builds != null && builds.size() > index) {
                           final SparseArray<Specialization2> specializations = new SparseArray<>();
                           Build2 build = builds.get(index);
                           final Ref.ObjectRef<Profession> profession = new Ref.ObjectRef<>();
                           profession.element = null;
                           final class CharacterProfessionCallback implements Function3<Profession, Boolean, Boolean, Unit> {
                              @Override
                              public Unit invoke(Profession value, Boolean firstFlag, Boolean secondFlag) {
                                 profession.element = value;
                                 return Unit.INSTANCE;
                              }
                           }

                           BuildRepository.this.apiRequester.executeSync(
                                 new ProfessionRequest(build.getProfession(), language, new CharacterProfessionCallback()));
                           // Without a loaded profession this build ends in the loading error.
                           Profession loadedProfession = profession.element;
                           if (loadedProfession != null) {
                              final class CharacterSpecCallback implements Function3<Specialization2, Boolean, Boolean, Unit> {
                                 @Override
                                 public Unit invoke(Specialization2 spec, Boolean firstFlag, Boolean secondFlag) {
                                    if (spec != null) {
                                       specializations.put(spec.getId(), spec);
                                    }
                                    return Unit.INSTANCE;
                                 }
                              }

                              // Null slots and ids already loaded are skipped, so a repeated
                              // specialization is requested once.
                              for (Specialization selection : build.getSelectedSpecializations()) {
                                 if (selection != null && specializations.get(selection.getId()) == null) {
                                    BuildRepository.this.apiRequester.executeSync(
                                          new SpecializationRequest(selection.getId(), language, new CharacterSpecCallback()));
                                 }
                              }

                              // Edits build in place before it is wrapped, so the tab holds the
                              // resolved Revenant skills; other professions pass through
                              // unchanged.
                              resolveRevenantLegends(build);
                              // The storage position doubles as the tab's index.
                              BuildTab tab = new BuildTab(build, index);
                              resource = Resource.success(new InGameBuildTemplate(tab, null, specializations,
                                    loadedProfession));
                              if (resource != null) {
                                 result.element = resource;
                                 return;
                              }
                           }
                        }

                        resource = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
                        result.element = resource;
                     }
                  }));
            // If no listener has written result, the loading error set above is returned.
            return result.element;
         }
      }.getResultLiveData();
   }

   /**
    * Decodes a chat code string into a build that has no character attached.
    */
   public final LiveData<Resource<InGameBuildTemplate>> loadChatCodeBuild(String chatCodeString) {
      return new ChatCodeBuildLoader(chatCodeString).getResultLiveData();
   }

   /**
    * Loads one build tab of a named character, matched by tab id rather than by list position.
    */
   public final LiveData<Resource<InGameBuildTemplate>> loadCharacterBuild(String characterName, int tabIndex) {
      return new CharacterBuildLoader(characterName, tabIndex).getResultLiveData();
   }

   /**
    * Gathers every build with at least one selected specialization from all characters and from
    * account storage into one list.
    */
   public final LiveData<Resource<List<InGameBuildTemplate>>> loadAllProfessionBuilds() {
      return new ProfessionBuildsLoader().getResultLiveData();
   }

   /**
    * The id is passed to a LegendRequest; the result pairs that legend with its loaded skills.
    */
   public final LiveData<Resource<LoadedLegend>> loadBuildTemplateById(String id) {
      return new BuildTemplateLoader(id).getResultLiveData();
   }

   /**
    * Sends a PetRequest for the given id and delivers the callback's Legend value; a null value
    * keeps the preset loading error.
    */
   public final LiveData<Resource<Legend>> loadSpecialization(final int petId) {
      return new CachedResource<Legend>() {
         @Override
         public Resource<Legend> fetch() {
            final Ref.ObjectRef<Resource<Legend>> result = new Ref.ObjectRef<>();
            result.element = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
            String language = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
            final class SpecializationCallback implements Function3<Legend, Boolean, Boolean, Unit> {
               @Override
               public Unit invoke(Legend pet, Boolean firstFlag, Boolean secondFlag) {
                  if (pet != null) {
                     result.element = Resource.success(pet);
                  }
                  return Unit.INSTANCE;
               }
            }

            BuildRepository.this.apiRequester.executeSync(
                  new PetRequest(petId, language, new SpecializationCallback()));
            return result.element;
         }
      }.getResultLiveData();
   }

   /**
    * Loads one skill and attaches its subskill variants before delivering it; a null skill gives
    * the loading error.
    */
   public final LiveData<Resource<Skill>> loadSkill(final int skillId) {
      return new CachedResource<Skill>() {
         @Override
         public Resource<Skill> fetch() {
            final Ref.ObjectRef<Resource<Skill>> result = new Ref.ObjectRef<>();
            result.element = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
            final String language = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
            final class SkillLoadCallback implements Function3<Skill, Boolean, Boolean, Unit> {
               @Override
               public Unit invoke(Skill skill, Boolean firstFlag, Boolean secondFlag) {
                  Resource<Skill> resource;
                  if (skill != null) {
                     // Issues one executeSync request per subskill from inside this callback and
                     // edits the skill before it is wrapped.
                     addSkillVariants(skill, language);
                     resource = Resource.success(skill);
                     if (resource == null) {
                        resource = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
                     }
                  } else {
                     resource = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
                  }
                  result.element = resource;
                  return Unit.INSTANCE;
               }
            }

            BuildRepository.this.apiRequester.executeSync(
                  new SkillRequest(skillId, language, new SkillLoadCallback()));
            return result.element;
         }
      }.getResultLiveData();
   }

   /**
    * Loads a specialization and then all of its traits, exposing the nine major traits in list
    * order and the three minor ones as separate slots of LoadedSpecialization. A failed
    * specialization request keeps the preset error; a trait not present in the map becomes a null
    * slot.
    */
   public final LiveData<Resource<LoadedSpecialization>> loadLoadout(final int specializationId) {
      return new CachedResource<LoadedSpecialization>() {
         @Override
         public Resource<LoadedSpecialization> fetch() {
            Resource<LoadedSpecialization> result = Resource.error(
                  BuildRepository.this.context.getString(R.string.error_loading_data));
            String language = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
            final Ref.ObjectRef<Specialization2> specialization = new Ref.ObjectRef<>();
            specialization.element = null;
            final class LoadoutCallback implements Function3<Specialization2, Boolean, Boolean, Unit> {
               @Override
               public Unit invoke(Specialization2 value, Boolean firstFlag, Boolean secondFlag) {
                  specialization.element = value;
                  return Unit.INSTANCE;
               }
            }

            BuildRepository.this.apiRequester.executeSync(
                  new SpecializationRequest(specializationId, language, new LoadoutCallback()));
            Specialization2 loaded = specialization.element;
            if (loaded != null) {
               // Keyed by trait id so the list positions taken from the specialization can be
               // looked up below.
               final SparseArray<Trait> traits = new SparseArray<>();
               final class LoadoutTraitCallback implements Function3<List<? extends Trait>, Boolean, Boolean, Unit> {
                  @Override
                  public Unit invoke(List<? extends Trait> loadedTraits, Boolean firstFlag, Boolean secondFlag) {
                     if (loadedTraits != null) {
                        for (Iterator<? extends Trait> iterator = CollectionsKt.asSequence(loadedTraits).iterator();
                              iterator.hasNext();) {
                           Trait trait = iterator.next();
                           traits.put(trait.getId(), trait);
                        }
                     }
                     return Unit.INSTANCE;
                  }
               }

               // One batched request for minor and major ids, sent through fetch; the map is read
               // right after the call returns.
               BuildRepository.this.apiRequester.fetch(
                     new TraitsRequest(getTraitIds(loaded), language, new LoadoutTraitCallback()));
               // Major positions 0 to 8 and minor positions 0 to 2 are passed in that order; a
               // shorter list turns each missing position into an Integer.MIN_VALUE lookup.
               result = Resource.success(new LoadedSpecialization(loaded,
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 0)),
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 1)),
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 2)),
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 3)),
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 4)),
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 5)),
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 6)),
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 7)),
                     traits.get(getStatOrMin(loaded.getMajorTraits(), 8)),
                     traits.get(getStatOrMin(loaded.getMinorTraits(), 0)),
                     traits.get(getStatOrMin(loaded.getMinorTraits(), 1)),
                     traits.get(getStatOrMin(loaded.getMinorTraits(), 2))));
            }

            return result;
         }
      }.getResultLiveData();
   }

   /**
    * Derives a BuildTraitLine from loadLoadout through a MediatorLiveData, so the trait line
    * follows every change of the loaded specialization. As with any MediatorLiveData, the source
    * is observed only while the returned LiveData has active observers.
    */
   public final LiveData<Resource<BuildTraitLine>> loadLoadoutLive(int specializationId, Integer[] selectedTraits) {
      MediatorLiveData<Resource<BuildTraitLine>> liveData = new MediatorLiveData<>();
      liveData.addSource(loadLoadout(specializationId), new LoadoutLiveObserver(liveData, selectedTraits));
      return liveData;
   }

   /**
    * Rebuilds an in-game build from a chat code string: it decodes the code with the live-patch
    * palette map, loads the profession by the decoded name and up to three specializations, then
    * maps palette ids to skill ids and, for Revenants, resolves skills per legend. A missing
    * palette map, a missing profession or any failed specialization leaves the loading error.
    */
   private final class ChatCodeBuildLoader extends CachedResource<InGameBuildTemplate> {
      private final String chatCodeString;

      ChatCodeBuildLoader(String chatCodeString) {
         this.chatCodeString = chatCodeString;
      }

      @Override
      public Resource<InGameBuildTemplate> fetch() {
         Ref.ObjectRef<Resource<InGameBuildTemplate>> result = new Ref.ObjectRef<>();
         result.element = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
         String language = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
         SkillPaletteMap chatCodeData = LivePatchManager.getOrCreate(BuildRepository.this.context).getChatCodeData();
         // Without palette data the code cannot be decoded, so nothing is requested and the preset
         // error is returned.
         if (chatCodeData != null) {
            BuildChatCode chatCode = new BuildChatCode(this.chatCodeString, chatCodeData);
            final SparseArray<Specialization2> specializations = new SparseArray<>();
            final Ref.ObjectRef<Profession> profession = new Ref.ObjectRef<>();
            profession.element = null;
            // Set by any specialization request that returns null; one failure rejects the whole
            // code.
            final Ref.BooleanRef specializationMissing = new Ref.BooleanRef();
            specializationMissing.element = false;
            final class ChatCodeProfessionCallback implements Function3<Profession, Boolean, Boolean, Unit> {
               @Override
               public Unit invoke(Profession value, Boolean firstFlag, Boolean secondFlag) {
                  profession.element = value;
                  return Unit.INSTANCE;
               }
            }

            // The profession is looked up by the name decoded from the chat code.
            BuildRepository.this.apiRequester.executeSync(
                  new ProfessionRequest(chatCode.getProfessionName(), language, new ChatCodeProfessionCallback()));

            final class ChatCodeSpecCallback implements Function3<Specialization2, Boolean, Boolean, Unit> {
               @Override
               public Unit invoke(Specialization2 spec, Boolean firstFlag, Boolean secondFlag) {
                  if (spec != null) {
                     specializations.put(spec.getId(), spec);
                  } else {
                     specializationMissing.element = true;
                  }
                  return Unit.INSTANCE;
               }
            }

            // Each decoded specialization id is requested on its own without checking the map
            // first, so a repeated id is requested again and overwrites its own entry.
            Iterator<Integer> iterator = CollectionsKt.listOf(new Integer[]{chatCode.getWeapon1(),
                  chatCode.getWeapon2(), chatCode.getWeapon3()}).iterator();
            while (iterator.hasNext()) {
               int specializationId = iterator.next();
               // 0 marks an empty specialization slot
               if (specializationId != 0) {
                  BuildRepository.this.apiRequester.executeSync(
                        new SpecializationRequest(specializationId, language, new ChatCodeSpecCallback()));
               }
            }

            // Checked before the profession, but both must hold for a result.
            if (!specializationMissing.element) {
               Profession loadedProfession = profession.element;
               if (loadedProfession != null) {
                  Specialization specialization1 = createWeaponSet(chatCode.getWeapon1(),
                        chatCode.getSpec1Trait1(), chatCode.getSpec1Trait2(), chatCode.getSpec1Trait3(),
                        specializations);
                  Specialization specialization2 = createWeaponSet(chatCode.getWeapon2(),
                        chatCode.getSpec2Trait1(), chatCode.getSpec2Trait2(), chatCode.getSpec2Trait3(),
                        specializations);
                  Specialization specialization3 = createWeaponSet(chatCode.getWeapon3(),
                        chatCode.getSpec3Trait1(), chatCode.getSpec3Trait2(), chatCode.getSpec3Trait3(),
                        specializations);
                  // The active sets use the chat code's own heal, utility and elite palette ids.
                  SkillSelection terrestrialSkills = createStatSet(loadedProfession, chatCode.getTerrestrialHeal(),
                        chatCode.getTerrestrialUtility1(), chatCode.getTerrestrialUtility2(),
                        chatCode.getTerrestrialUtility3(), chatCode.getTerrestrialElite());
                  // Inactive sets share heal and elite palette ids with the active set; only the
                  // three utilities come from the second legend's fields, and the aquatic inactive
                  // set below follows the same pattern with legend 4.
                  SkillSelection terrestrialInactiveSkills = createStatSet(loadedProfession,
                        chatCode.getTerrestrialHeal(), chatCode.getLegend2Stat1(),
                        chatCode.getLegend2Stat2(), chatCode.getLegend2Stat3(),
                        chatCode.getTerrestrialElite());
                  SkillSelection aquaticSkills = createStatSet(loadedProfession, chatCode.getAquaticHeal(),
                        chatCode.getAquaticUtility1(), chatCode.getAquaticUtility2(), chatCode.getAquaticUtility3(),
                        chatCode.getAquaticElite());
                  SkillSelection aquaticInactiveSkills = createStatSet(loadedProfession, chatCode.getAquaticHeal(),
                        chatCode.getLegend4Stat1(), chatCode.getLegend4Stat2(),
                        chatCode.getLegend4Stat3(), chatCode.getAquaticElite());
                  // Both legend arrays have two entries and stay all null unless the profession is
                  // Revenant.
                  String[] terrestrialLegends = new String[2];
                  for (int i = 0; i < 2; i++) {
                     terrestrialLegends[i] = null;
                  }
                  String[] aquaticLegends = new String[2];
                  for (int i = 0; i < 2; i++) {
                     aquaticLegends[i] = null;
                  }

                  PetSelection terrestrialPets;
                  PetSelection aquaticPets;
                  // Pet slots are filled only for Ranger; a decoded 0 means no pet and is stored
                  // as -1. Example: pet1 12 and pet2 0 give PetSelection(12, -1). Other
                  // professions get null pet selections.
                  if (Intrinsics.areEqual(chatCode.getProfessionName(), "Ranger")) {
                     int terrestrialPet1 = chatCode.getPet1Terrestrial() != 0 ? chatCode.getPet1Terrestrial() : -1;
                     int terrestrialPet2 = chatCode.getPet2Terrestrial() != 0 ? chatCode.getPet2Terrestrial() : -1;
                     terrestrialPets = new PetSelection(terrestrialPet1, terrestrialPet2);
                     int aquaticPet1 = chatCode.getPet1Aquatic() != 0 ? chatCode.getPet1Aquatic() : -1;
                     int aquaticPet2 = chatCode.getPet2Aquatic() != 0 ? chatCode.getPet2Aquatic() : -1;
                     aquaticPets = new PetSelection(aquaticPet1, aquaticPet2);
                  } else {
                     // Legend slots 1 and 2 are terrestrial and 3 and 4 aquatic; each is turned
                     // into a legend name before anything is requested.
                     if (Intrinsics.areEqual(chatCode.getProfessionName(), "Revenant")) {
                        // Keyed by the requested name, not by the loaded legend's id, so the
                        // lookups below use the same legendName calls.
                        final HashMap<String, Loadout> legends = new HashMap<>();
                        Loadout.Companion companion = Loadout.Companion;
                        terrestrialLegends[0] = companion.legendName(chatCode.getLegend1());
                        terrestrialLegends[1] = companion.legendName(chatCode.getLegend2());
                        aquaticLegends[0] = companion.legendName(chatCode.getLegend3());
                        aquaticLegends[1] = companion.legendName(chatCode.getLegend4());
                        String[] legendIds = {companion.legendName(chatCode.getLegend1()),
                              companion.legendName(chatCode.getLegend2()),
                              companion.legendName(chatCode.getLegend3()),
                              companion.legendName(chatCode.getLegend4())};

                        // Carries the name it was requested with, which becomes its map key.
                        final class LoadoutChatCallback implements Function3<Loadout, Boolean, Boolean, Unit> {
                           private final String legendId;

                           LoadoutChatCallback(String legendId) {
                              this.legendId = legendId;
                           }

                           @Override
                           public Unit invoke(Loadout legend, Boolean firstFlag, Boolean secondFlag) {
                              if (legend != null) {
                                 legends.put(this.legendId, legend);
                              }
                              return Unit.INSTANCE;
                           }
                        }

                        // A slot whose name comes back null is not requested, and its selection
                        // keeps the ids from createStatSet.
                        for (int i = 0; i < 4; i++) {
                           String legendId = legendIds[i];
                           if (legendId != null) {
                              BuildRepository.this.apiRequester.executeSync(
                                    new LegendRequest(legendId, language, new LoadoutChatCallback(legendId)));
                           }
                        }

                        // Each legend is applied to its own selection: legend 1 to the active set
                        // and legend 2 to the inactive set, separately for terrestrial and
                        // aquatic. Only legends that loaded take effect.
                        Loadout.Companion legendCompanion = Loadout.Companion;
                        Loadout terrestrialLegend1 = legends.get(legendCompanion.legendName(chatCode.getLegend1()));
                        if (terrestrialLegend1 != null) {
                           applyStatChoices(terrestrialSkills, terrestrialLegend1, chatCodeData);
                        }
                        Loadout terrestrialLegend2 = legends.get(legendCompanion.legendName(chatCode.getLegend2()));
                        if (terrestrialLegend2 != null) {
                           applyStatChoices(terrestrialInactiveSkills, terrestrialLegend2, chatCodeData);
                        }
                        Loadout aquaticLegend1 = legends.get(legendCompanion.legendName(chatCode.getLegend3()));
                        if (aquaticLegend1 != null) {
                           applyStatChoices(aquaticSkills, aquaticLegend1, chatCodeData);
                        }
                        Loadout aquaticLegend2 = legends.get(legendCompanion.legendName(chatCode.getLegend4()));
                        if (aquaticLegend2 != null) {
                           applyStatChoices(aquaticInactiveSkills, aquaticLegend2, chatCodeData);
                        }
                     }

                     terrestrialPets = null;
                     aquaticPets = null;
                  }

                  // The build stores the loaded profession's id rather than the decoded name, and
                  // gets an empty build name.
                  String professionId = loadedProfession.getId();
                  Specialization[] selections = {specialization1, specialization2, specialization3};
                  Build2 build = new Build2("", professionId, selections, terrestrialSkills,
                        terrestrialInactiveSkills, aquaticSkills, aquaticInactiveSkills, terrestrialPets, aquaticPets,
                        terrestrialLegends, aquaticLegends);
                  BuildTab tab = new BuildTab(0, false, build, -1);
                  result.element = Resource.success(new InGameBuildTemplate(tab, null, specializations,
                        loadedProfession));
               }
            }
         }

         return result.element;
      }
   }

   /**
    * Loads one build tab of a character by name; the character request's listener loads the
    * profession, the tab's specializations and, for Revenants, the resolved legend skills.
    */
   private final class CharacterBuildLoader extends CachedResource<InGameBuildTemplate> {
      private final String characterName;
      private final int tabIndex;

      CharacterBuildLoader(String characterName, int tabIndex) {
         this.characterName = characterName;
         this.tabIndex = tabIndex;
      }

      @Override
      public Resource<InGameBuildTemplate> fetch() {
         Ref.ObjectRef<Resource<InGameBuildTemplate>> result = new Ref.ObjectRef<>();
         result.element = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
         String language = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
         // result is shared with the listener, which writes its outcome into it during the
         // request.
         BuildRepository.this.apiRequester.executeSync(
               new CharacterRequest(this.characterName, new CharacterBuildCallback(result, language)));
         // As in the other loaders, the loading error stays unless the listener replaced it.
         return result.element;
      }

      /**
       * Receives the result holder and language explicitly; every hook writes its outcome into
       * result.element.
       */
      private final class CharacterBuildCallback implements AuthenticatedListener<Character> {
         private final Ref.ObjectRef<Resource<InGameBuildTemplate>> result;
         private final String language;

         CharacterBuildCallback(Ref.ObjectRef<Resource<InGameBuildTemplate>> result, String language) {
            this.result = result;
            this.language = language;
         }

         @Override
         public void onUnauthorized() {
            this.result.element = Resource.error(
                  BuildRepository.this.context.getString(R.string.error_api_key_not_valid));
         }

         @Override
         public void onMissingScope() {
            this.result.element = Resource.error(
                  BuildRepository.this.context.getString(R.string.error_missing_api_permission, "Characters"));
         }

         /**
          * A null character gives the loading error; otherwise the profession comes from the
          * character, not from the tab's build, and a tab whose id equals tabIndex becomes the
          * template. If several tabs share that id the last one wins; if none does, the loading
          * error is returned.
          */
         @Override
         public void onResult(Character character, boolean firstFlag, boolean secondFlag) {
            Resource<InGameBuildTemplate> resource;
            if (character != null) {
               Ref.ObjectRef<InGameBuildTemplate> template = new Ref.ObjectRef<>();
               template.element = null;
               final SparseArray<Specialization2> specializations = new SparseArray<>();
               final Ref.ObjectRef<Profession> profession = new Ref.ObjectRef<>();
               profession.element = null;
               final class CharacterProfessionCallback implements Function3<Profession, Boolean, Boolean, Unit> {
                  @Override
                  public Unit invoke(Profession value, Boolean firstFlag, Boolean secondFlag) {
                     profession.element = value;
                     return Unit.INSTANCE;
                  }
               }

               BuildRepository.this.apiRequester.executeSync(
                     new ProfessionRequest(character.getProfession(), this.language, new CharacterProfessionCallback()));
               Profession loadedProfession = profession.element;
               if (loadedProfession != null) {
                  final class CharacterSpecCallback implements Function3<Specialization2, Boolean, Boolean, Unit> {
                     @Override
                     public Unit invoke(Specialization2 spec, Boolean firstFlag, Boolean secondFlag) {
                        if (spec != null) {
                           specializations.put(spec.getId(), spec);
                        }
                        return Unit.INSTANCE;
                     }
                  }

                  // Only matching tabs get their specializations requested, so other tabs cost no
                  // requests.
                  for (BuildTab tab : character.getBuildTabs()) {
                     if (tab.getTabId() == CharacterBuildLoader.this.tabIndex) {
                        for (Specialization selection : tab.getBuild().getSelectedSpecializations()) {
                           if (selection != null && specializations.get(selection.getId()) == null) {
                              BuildRepository.this.apiRequester.executeSync(
                                    new SpecializationRequest(selection.getId(), this.language, new CharacterSpecCallback()));
                           }
                        }

                        InGameBuildTemplate inGameBuild;
                        // The Revenant branch resolves legend skills in the tab's own build object
                        // and wraps a copy of the tab that holds that build.
                        if (Intrinsics.areEqual("Revenant", tab.getBuild().getProfession())) {
                           Build2 build = tab.getBuild();
                           resolveRevenantLegends(build);
                           BuildTab revenantTab = BuildTab.copy$default(tab, 0, false, build, 0, 11, null);
                           inGameBuild = new InGameBuildTemplate(revenantTab, character, specializations, loadedProfession);
                        } else {
                           inGameBuild = new InGameBuildTemplate(tab, character, specializations, loadedProfession);
                        }
                        template.element = inGameBuild;
                     }
                  }
               }

               // A null template means either no profession or no tab with a matching id.
               InGameBuildTemplate loaded = template.element;
               if (loaded != null) {
                  resource = Resource.success(loaded);
               } else {
                  resource = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
               }
               if (resource == null) {
                  resource = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
               }
            } else {
               resource = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
            }

            this.result.element = resource;
         }
      }
   }

   /**
    * Collects builds from two sources in a fixed order, characters first and account storage
    * second, into one list and one specialization map shared by both listeners. Any collected
    * build makes the result a success even if one source failed; only an empty list lets an error
    * through.
    */
   private final class ProfessionBuildsLoader extends CachedResource<List<InGameBuildTemplate>> {

      @Override
      public Resource<List<InGameBuildTemplate>> fetch() {
         // Holds the last error a listener reported; the storage listener runs second, so its
         // error replaces one from the character listener.
         Ref.ObjectRef<Resource<List<InGameBuildTemplate>>> error = new Ref.ObjectRef<>();
         error.element = null;
         String language = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
         ArrayList<InGameBuildTemplate> builds = new ArrayList<>();
         // The same SparseArray instance is handed to every template, and it keeps growing as
         // later builds load their specializations.
         SparseArray<Specialization2> specializations = new SparseArray<>();
         BuildRepository.this.apiRequester.executeSync(
               new CharactersRequest(new CharacterListCallback(language, specializations, builds, error)));
         // Runs after the character request, reusing its map, so specializations already loaded
         // for characters are not requested again for stored builds.
         BuildRepository.this.apiRequester.executeSync(
               new StorageRequest(new ProfessionBuildsCallback(language, specializations, builds, error)));

         Resource<List<InGameBuildTemplate>> result;
         // Example: characters are unauthorized and storage returns an empty list; builds stay
         // empty and error.element still holds the invalid key message, which is returned. Had
         // storage returned null, its loading error would have replaced it.
         if (!builds.isEmpty()) {
            result = Resource.success(builds);
         } else {
            result = error.element;
            if (result != null) {
               return result;
            }
            // Reached when nothing was collected and neither listener reported an error, for
            // instance when every build had only empty specialization slots.
            result = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
         }

         return result;
      }

      /**
       * Turns each character's build tabs into templates, skipping tabs whose specialization slots
       * are all null.
       */
      private final class CharacterListCallback implements AuthenticatedListener<List<Character>> {
         private final String language;
         private final SparseArray<Specialization2> specializations;
         private final List<InGameBuildTemplate> builds;
         private final Ref.ObjectRef<Resource<List<InGameBuildTemplate>>> error;

         CharacterListCallback(String language, SparseArray<Specialization2> specializations,
               List<InGameBuildTemplate> builds, Ref.ObjectRef<Resource<List<InGameBuildTemplate>>> error) {
            this.language = language;
            this.specializations = specializations;
            this.builds = builds;
            this.error = error;
         }

         @Override
         public void onUnauthorized() {
            this.error.element = Resource.error(
                  BuildRepository.this.context.getString(R.string.error_api_key_not_valid));
         }

         @Override
         public void onMissingScope() {
            this.error.element = Resource.error(
                  BuildRepository.this.context.getString(R.string.error_missing_api_permission, "Characters"));
         }

         /**
          * One ProfessionRequest is sent per kept tab, with no reuse between tabs; a tab whose
          * profession fails to load is dropped without an error.
          */
         @Override
         public void onResult(List<Character> characters, boolean firstFlag, boolean secondFlag) {
            if (characters != null) {
               for (Character character : characters) {
                  for (BuildTab tab : character.getBuildTabs()) {
                     // tabs without any selected specialization are skipped
                     boolean allEmpty = true;
                     for (Specialization selection : tab.getBuild().getSelectedSpecializations()) {
                        if (selection != null) {
                           allEmpty = false;
                           break;
                        }
                     }

                     if (!allEmpty) {
                        final Ref.ObjectRef<Profession> profession = new Ref.ObjectRef<>();
                        profession.element = null;
                        final class CharacterProfessionCallback implements Function3<Profession, Boolean, Boolean, Unit> {
                           @Override
                           public Unit invoke(Profession value, Boolean firstFlag, Boolean secondFlag) {
                              profession.element = value;
                              return Unit.INSTANCE;
                           }
                        }

                        BuildRepository.this.apiRequester.executeSync(
                              new ProfessionRequest(tab.getBuild().getProfession(), this.language,
                                    new CharacterProfessionCallback()));
                        Profession loadedProfession = profession.element;
                        if (loadedProfession != null) {
                           final class CharacterSpecCallback implements Function3<Specialization2, Boolean, Boolean, Unit> {
                              @Override
                              public Unit invoke(Specialization2 spec, Boolean firstFlag, Boolean secondFlag) {
                                 if (spec != null) {
                                    CharacterListCallback.this.specializations.put(spec.getId(), spec);
                                 }
                                 return Unit.INSTANCE;
                              }
                           }

                           // Reads and writes the shared map, so specializations loaded for an
                           // earlier tab or character are not requested again.
                           for (Specialization selection : tab.getBuild().getSelectedSpecializations()) {
                              if (selection != null && this.specializations.get(selection.getId()) == null) {
                                 BuildRepository.this.apiRequester.executeSync(
                                       new SpecializationRequest(selection.getId(), this.language,
                                             new CharacterSpecCallback()));
                              }
                           }

                           // A tab whose profession is Revenant gets its build resolved in place
                           // and is wrapped as a copy carrying that build.
                           if (Intrinsics.areEqual("Revenant", tab.getBuild().getProfession())) {
                              Build2 build = tab.getBuild();
                              resolveRevenantLegends(build);
                              BuildTab revenantTab = BuildTab.copy$default(tab, 0, false, build, 0, 11, null);
                              this.builds.add(new InGameBuildTemplate(revenantTab, character, this.specializations,
                                    loadedProfession));
                           } else {
                              this.builds.add(new InGameBuildTemplate(tab, character, this.specializations,
                                    loadedProfession));
                           }
                        }
                     }
                  }
               }
            } else {
               // A null character list records the loading error but leaves builds added by the
               // storage listener untouched.
               this.error.element = Resource.error(
                     BuildRepository.this.context.getString(R.string.error_loading_data));
            }
         }
      }

      /**
       * Turns each stored account build into a template without a character, numbering tabs by
       * storage position.
       */
      private final class ProfessionBuildsCallback implements AuthenticatedListener<List<Build2>> {
         private final String language;
         private final SparseArray<Specialization2> specializations;
         private final List<InGameBuildTemplate> builds;
         private final Ref.ObjectRef<Resource<List<InGameBuildTemplate>>> error;

         ProfessionBuildsCallback(String language, SparseArray<Specialization2> specializations,
               List<InGameBuildTemplate> builds, Ref.ObjectRef<Resource<List<InGameBuildTemplate>>> error) {
            this.language = language;
            this.specializations = specializations;
            this.builds = builds;
            this.error = error;
         }

         @Override
         public void onUnauthorized() {
            this.error.element = Resource.error(
                  BuildRepository.this.context.getString(R.string.error_api_key_not_valid));
         }

         @Override
         public void onMissingScope() {
            this.error.element = Resource.error(
                  BuildRepository.this.context.getString(R.string.error_missing_api_permission, "Characters"));
         }

         @Override
         public void onResult(List<Build2> storedBuilds, boolean firstFlag, boolean secondFlag) {
            if (storedBuilds != null) {
               Iterator<? extends Build2> iterator = storedBuilds.iterator();
               // index counts every stored build, skipped ones included, so a BuildTab's index
               // matches the build's position in the storage list. Example: [empty, A, B] gives A
               // index 1 and B index 2.
               int index = 0;
               while (iterator.hasNext()) {
                  Build2 build = iterator.next();
                  int nextIndex = index + 1;
                  // builds without any selected specialization are skipped
                  boolean allEmpty = true;
                  for (Specialization selection : build.getSelectedSpecializations()) {
                     if (selection != null) {
                        allEmpty = false;
                        break;
                     }
                  }

                  if (!allEmpty) {
                     final Ref.ObjectRef<Profession> profession = new Ref.ObjectRef<>();
                     profession.element = null;
                     final class StoredProfessionCallback implements Function3<Profession, Boolean, Boolean, Unit> {
                        @Override
                        public Unit invoke(Profession value, Boolean firstFlag, Boolean secondFlag) {
                           profession.element = value;
                           return Unit.INSTANCE;
                        }
                     }

                     BuildRepository.this.apiRequester.executeSync(
                           new ProfessionRequest(build.getProfession(), this.language, new StoredProfessionCallback()));
                     Profession loadedProfession = profession.element;
                     if (loadedProfession != null) {
                        final class ProfessionBuildsSpecCallback implements Function3<Specialization2, Boolean, Boolean, Unit> {
                           @Override
                           public Unit invoke(Specialization2 spec, Boolean firstFlag, Boolean secondFlag) {
                              if (spec != null) {
                                 ProfessionBuildsCallback.this.specializations.put(spec.getId(), spec);
                              }
                              return Unit.INSTANCE;
                           }
                        }

                        for (Specialization selection : build.getSelectedSpecializations()) {
                           if (selection != null && this.specializations.get(selection.getId()) == null) {
                              BuildRepository.this.apiRequester.executeSync(
                                    new SpecializationRequest(selection.getId(), this.language,
                                          new ProfessionBuildsSpecCallback()));
                           }
                        }

                        // Called for every kept build; it leaves builds of professions other than
                        // Revenant unchanged.
                        resolveRevenantLegends(build);
                        BuildTab tab = new BuildTab(build, index);
                        this.builds.add(new InGameBuildTemplate(tab, null, this.specializations, loadedProfession));
                     }
                  }

                  index = nextIndex;
               }
            } else {
               this.error.element = Resource.error(
                     BuildRepository.this.context.getString(R.string.error_loading_data));
            }
         }
      }
   }

   /**
    * Loads one legend by id, then its swap, heal, elite and three utility skills in one batch,
    * pairing each slot with its Skill.
    */
   private final class BuildTemplateLoader extends CachedResource<LoadedLegend> {
      private final String legendId;

      BuildTemplateLoader(String legendId) {
         this.legendId = legendId;
      }

      @Override
      public Resource<LoadedLegend> fetch() {
         Ref.ObjectRef<Resource<LoadedLegend>> result = new Ref.ObjectRef<>();
         // Stays the result when the legend or its skill batch fails to load.
         result.element = Resource.error(BuildRepository.this.context.getString(R.string.error_loading_data));
         String language = WikiMapHelper.instance.contentLanguage(BuildRepository.this.context);
         // The language is kept in the callback so the nested skill request uses it too.
         BuildRepository.this.apiRequester.executeSync(
               new LegendRequest(this.legendId, language, new BuildTemplateCallback(language, result)));
         return result.element;
      }

      private final class BuildTemplateCallback implements Function3<Loadout, Boolean, Boolean, Unit> {
         private final String language;
         private final Ref.ObjectRef<Resource<LoadedLegend>> result;

         BuildTemplateCallback(String language, Ref.ObjectRef<Resource<LoadedLegend>> result) {
            this.language = language;
            this.result = result;
         }

         /**
          * Collects the legend's skill ids that are not -1 in the order swap, heal, elite,
          * utilities 0 to 2 and requests them together; a null legend sends nothing.
          */
         @Override
         public Unit invoke(Loadout legend, Boolean firstFlag, Boolean secondFlag) {
            ArrayList<Integer> skillIds = new ArrayList<>();
            if (legend != null) {
               if (legend.getSwap() != -1) {
                  skillIds.add(legend.getSwap());
               }
               if (legend.getHeal() != -1) {
                  skillIds.add(legend.getHeal());
               }
               if (legend.getElite() != -1) {
                  skillIds.add(legend.getElite());
               }
               // Utilities are read by position, so the legend needs at least three utility
               // entries.
               if (legend.getUtilities()[0].intValue() != -1) {
                  skillIds.add(legend.getUtilities()[0]);
               }
               if (legend.getUtilities()[1].intValue() != -1) {
                  skillIds.add(legend.getUtilities()[1]);
               }
               if (legend.getUtilities()[2].intValue() != -1) {
                  skillIds.add(legend.getUtilities()[2]);
               }
               // Sent through fetch from inside the legend callback; the result is written only
               // when this nested callback runs with skills.
               BuildRepository.this.apiRequester.fetch(
                     new SkillsRequest(skillIds, this.language, new BuildTemplateSkillsCallback(legend)));
            }
            return Unit.INSTANCE;
         }

         /**
          * Builds the LoadedLegend by looking each slot up by id, so the order of the returned
          * list does not matter.
          */
         private final class BuildTemplateSkillsCallback implements Function3<List<? extends Skill>, Boolean, Boolean, Unit> {
            private final Loadout legend;

            BuildTemplateSkillsCallback(Loadout legend) {
               this.legend = legend;
            }

            @Override
            public Unit invoke(List<? extends Skill> loadedSkills, Boolean firstFlag, Boolean secondFlag) {
               // A null or empty batch keeps the preset error; a slot whose id is -1 or absent
               // from the batch becomes null.
               if (loadedSkills != null && !loadedSkills.isEmpty()) {
                  List<Skill> skills = (List<Skill>) loadedSkills;
                  BuildTemplateCallback.this.result.element = Resource.success(new LoadedLegend(this.legend,
                        findSkillById(skills, this.legend.getSwap()),
                        findSkillById(skills, this.legend.getHeal()),
                        findSkillById(skills, this.legend.getElite()),
                        findSkillById(skills, this.legend.getUtilities()[0]),
                        findSkillById(skills, this.legend.getUtilities()[1]),
                        findSkillById(skills, this.legend.getUtilities()[2])));
               }
               return Unit.INSTANCE;
            }
         }
      }
   }

   /**
    * Maps each LoadedSpecialization resource into a BuildTraitLine resource for the mediator,
    * combining it with the caller's selected trait ids.
    */
   private static final class LoadoutLiveObserver implements Observer<Resource<LoadedSpecialization>> {
      private final MediatorLiveData<Resource<BuildTraitLine>> liveData;
      private final Integer[] selectedTraits;

      LoadoutLiveObserver(MediatorLiveData<Resource<BuildTraitLine>> liveData, Integer[] selectedTraits) {
         this.liveData = liveData;
         this.selectedTraits = selectedTraits;
      }

      /**
       * Expects a non-null resource; states without data pass on with a null trait line, and
       * Resource.withData receives both the incoming resource and the new data. setValue needs the
       * main thread, which is where MediatorLiveData delivers source changes.
       */
      @Override
      public final void onChanged(Resource<LoadedSpecialization> resource) {
         MutableLiveData<Resource<BuildTraitLine>> target = this.liveData;
         LoadedSpecialization specialization = resource.getData();
         BuildTraitLine traitLine;
         if (specialization != null) {
            Integer[] selection = this.selectedTraits;
            // A null selection is treated as a line with no tier picked.
            if (selection == null) {
               // -1 means no trait selected in that tier
               selection = new Integer[3];
               for (int i = 0; i < 3; i++) {
                  selection[i] = -1;
               }
            }
            // The selection array is handed over as given, with no copy made here.
            traitLine = new BuildTraitLine(specialization, selection);
         } else {
            traitLine = null;
         }

         target.setValue(Resource.withData(resource, traitLine));
      }
   }
}
