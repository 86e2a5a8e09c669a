/*
 * Keeps one build resource in buildData, and all exposed LiveData except professionData derive
 * from it. Loading a build through loadBuild, loadBuildNamed or loadBuildFromChatCode therefore
 * refreshes every lookup at once. Skill lookups choose active or inactive selections from
 * primaryEnabled (standard) and secondaryEnabled (aqua), so the setters re-emit the current build
 * to make those lookups run again. The three specialization mappers feed a second layer of
 * switchMaps that load trait lines. Pet, legend and chat-code lookups read the build directly and
 * go through the repository. map and switchMap results only observe buildData while they have an
 * active observer.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import androidx.arch.core.util.Function;

import de.garrodex.gw2workbench.data.BuildRepository;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.helper.SwitchLiveData;
import de.garrodex.gw2workbench.model.Build2;
import de.garrodex.gw2workbench.model.BuildTab;
import de.garrodex.gw2workbench.model.Legend;
import de.garrodex.gw2workbench.model.PetSelection;
import de.garrodex.gw2workbench.model.SkillSelection;
import de.garrodex.gw2workbench.model.Skill;
import de.garrodex.gw2workbench.model.Specialization;
import de.garrodex.gw2workbench.model.Specialization2;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

/**
 * BaseViewModel supplies the taskRunner that the repository is built with.
 */
public final class BuildTemplateViewModel
extends BaseViewModel {
   /**
    * The single upstream for the screen: every derived field below is a map or switchMap over it,
    * and the enabled setters push its current value back into it.
    */
   private final SwitchLiveData<Resource<InGameBuildTemplate>> buildData = new SwitchLiveData();
   /**
    * Holds findSpecializationName() of a successful build, or null in every other case, computed
    * by BackgroundUrlMapper.
    */
   private final LiveData<String> backgroundUrl;
   /**
    * Built once in the constructor; every skill, trait-line, pet, legend and chat-code lookup goes
    * through this instance.
    */
   private final BuildRepository repository;
   /**
    * Not derived from buildData; only setProfession writes it.
    */
   private final MutableLiveData<String> professionData;
   /**
    * Legend lookups through loadBuildTemplateById: weaponSpec0/1 use getLegends()[0] and [1],
    * utilitySpec0/1 use getAquaLegends()[0] and [1].
    */
   private final LiveData<Resource<LoadedLegend>> weaponSpec0;
   /**
    * Trait-line loads for selected specializations 0, 1 and 2, chained on itemSlot0..2 rather than
    * directly on buildData.
    */
   private final LiveData<Resource<BuildTraitLine>> skillSlot0;
   /**
    * Pet-based loadSpecialization lookups: traitSlot0/1 use pet1 and pet2 of getSelectedPets,
    * traitSlot2/3 the same of getSelectedAquaPets.
    */
   private final LiveData<Resource<Legend>> traitSlot0;
   /**
    * Skill lookups: primaryStatsA..E load heal, utility1, utility2, utility3 and elite from the
    * standard selections, secondaryStatsA..E the same slots from the aqua selections.
    */
   private final LiveData<Resource<Skill>> primaryStatsE;
   private final LiveData<Resource<Skill>> secondaryStatsE;
   /**
    * Specialization2 for selected specialization 0, 1 or 2; null when the resource or its data is
    * missing or the slot id is -1.
    */
   private final LiveData<Specialization2> itemSlot0;
   private final LiveData<Resource<LoadedLegend>> utilitySpec1;
   private final LiveData<Resource<Legend>> traitSlot2;
   private final LiveData<Resource<Skill>> secondaryStatsA;
   private final LiveData<Specialization2> itemSlot2;
   private final LiveData<Resource<BuildTraitLine>> skillSlot1;
   private final LiveData<Resource<Skill>> primaryStatsD;
   private final LiveData<Resource<Skill>> secondaryStatsB;
   private final LiveData<Resource<Legend>> traitSlot1;
   private final LiveData<Resource<Skill>> secondaryStatsD;
   /**
    * true reads getSelectedAquaSkills, false getInactiveSelectedAquaSkills; the lookups read it
    * each time buildData emits, not when it changes.
    */
   private boolean secondaryEnabled = true;
   private final LiveData<Resource<LoadedLegend>> weaponSpec1;
   private final LiveData<Resource<BuildTraitLine>> skillSlot2;
   private final LiveData<Resource<Skill>> primaryStatsC;
   private final LiveData<Resource<Skill>> primaryStatsB;
   private final LiveData<Resource<Skill>> secondaryStatsC;
   /**
    * true reads getSelectedSkills, false getInactiveSelectedSkills; like secondaryEnabled it only
    * takes effect on the next buildData emission.
    */
   private boolean primaryEnabled = true;
   private final LiveData<Resource<LoadedLegend>> utilitySpec0;
   private final LiveData<Specialization2> itemSlot1;
   private final LiveData<Resource<Skill>> primaryStatsA;
   /**
    * loadBuildTemplate result for the current build; unlike the other lookups it attaches no empty
    * LiveData when there is no data.
    */
   private final LiveData<Resource<BuildChatCode>> chatCodeData;
   private final LiveData<Resource<Legend>> traitSlot3;

   public final LiveData<Resource<Legend>> getTraitSlot1() {
      return this.traitSlot1;
   }

   public final LiveData<String> getProfessionData() {
      // The cast hands out the MutableLiveData as plain LiveData, whose setValue and postValue are
      // protected, so observers cannot write a profession.
      return (LiveData)this.professionData;
   }

   public final LiveData<Resource<Skill>> getPrimaryStatsA() {
      return this.primaryStatsA;
   }

   public final LiveData<Resource<Skill>> getPrimaryStatsB() {
      return this.primaryStatsB;
   }

   public final LiveData<Resource<Skill>> getPrimaryStatsC() {
      return this.primaryStatsC;
   }

   public final LiveData<Resource<Skill>> getPrimaryStatsD() {
      return this.primaryStatsD;
   }

   public final LiveData<Resource<Skill>> getPrimaryStatsE() {
      return this.primaryStatsE;
   }

   public final LiveData<Resource<BuildTraitLine>> getSkillSlot0() {
      return this.skillSlot0;
   }

   public final LiveData<Resource<BuildTraitLine>> getSkillSlot1() {
      return this.skillSlot1;
   }

   public final LiveData<Resource<BuildTraitLine>> getSkillSlot2() {
      return this.skillSlot2;
   }

   /**
    * Gives buildData the repository's LiveData for this character index; all derived fields
    * recompute from whatever that source emits.
    */
   public final void loadBuild(int characterIndex) {
      this.buildData.setSource(this.repository.loadCharacterBuildByIndex(characterIndex));
   }

   /**
    * Same flow as loadBuild, but the repository call takes the name first and the index second.
    */
   public final void loadBuildNamed(int characterIndex, String characterName) {
      this.buildData.setSource(this.repository.loadCharacterBuild(characterName, characterIndex));
   }

   /**
    * Invalid codes are dropped silently: buildData keeps its current source and value, so the
    * screen stays on the previous build.
    */
   public final void loadBuildFromChatCode(String chatCode) {
      if (ExtensionsKt.isValidBuildTemplateChatCode(chatCode)) {
         this.buildData.setSource(this.repository.loadChatCodeBuild(chatCode));
      }

   }

   /**
    * Only a real change re-emits. The re-emission recomputes every derived LiveData, including
    * pets, legends and chat code, not only the aqua skills. With no build loaded, the re-emitted
    * value is null.
    */
   public final void setSecondaryEnabled(boolean enabled) {
      if (this.secondaryEnabled != enabled) {
         this.secondaryEnabled = enabled;
         // re-emit the current build so the dependent lookups are recomputed
         this.buildData.setValue(this.buildData.getValue());
      }

   }

   /**
    * Mirrors setSecondaryEnabled for the standard skill selections; a repeated call with the same
    * value does nothing.
    */
   public final void setPrimaryEnabled(boolean enabled) {
      if (this.primaryEnabled != enabled) {
         this.primaryEnabled = enabled;
         // re-emit the current build so the dependent lookups are recomputed
         this.buildData.setValue(this.buildData.getValue());
      }

   }

   /**
    * postValue lets any thread call this; observers get the value later on the main thread, and if
    * several posts happen first only the last is delivered.
    */
   public final void setProfession(String profession) {
      this.professionData.postValue(profession);
   }

   /**
    * Read inside the aqua skill lookups when buildData emits.
    */
   public final boolean isSecondaryEnabled() {
      return this.secondaryEnabled;
   }

   public final boolean isPrimaryEnabled() {
      return this.primaryEnabled;
   }

   public final LiveData<Resource<LoadedLegend>> getUtilitySpec0() {
      return this.utilitySpec0;
   }

   public final LiveData<Resource<LoadedLegend>> getUtilitySpec1() {
      return this.utilitySpec1;
   }

   public final LiveData<Resource<Legend>> getTraitSlot2() {
      return this.traitSlot2;
   }

   public final LiveData<Resource<Legend>> getTraitSlot3() {
      return this.traitSlot3;
   }

   public final LiveData<Resource<Skill>> getSecondaryStatsA() {
      return this.secondaryStatsA;
   }

   public final LiveData<Resource<Skill>> getSecondaryStatsB() {
      return this.secondaryStatsB;
   }

   public final LiveData<Resource<Skill>> getSecondaryStatsC() {
      return this.secondaryStatsC;
   }

   public final LiveData<Resource<Skill>> getSecondaryStatsD() {
      return this.secondaryStatsD;
   }

   public final LiveData<Resource<Skill>> getSecondaryStatsE() {
      return this.secondaryStatsE;
   }

   public final LiveData<Resource<InGameBuildTemplate>> getBuildData() {
      // Exposed read-only through the cast; the skillSlot lookups also read its current value to
      // fetch trait arrays.
      return (LiveData)this.buildData;
   }

   public final LiveData<String> getBackgroundUrl() {
      return this.backgroundUrl;
   }

   public final LiveData<Resource<BuildChatCode>> getChatCodeData() {
      return this.chatCodeData;
   }

   public final LiveData<Resource<LoadedLegend>> getWeaponSpec0() {
      return this.weaponSpec0;
   }

   public final LiveData<Resource<LoadedLegend>> getWeaponSpec1() {
      return this.weaponSpec1;
   }

   public final LiveData<Resource<Legend>> getTraitSlot0() {
      return this.traitSlot0;
   }
   /**
    * Wires every derived LiveData. itemSlot0..2 must be assigned before the skillSlot switchMaps,
    * which use them as sources, and repository is set before any lookup can run.
    */
   public BuildTemplateViewModel(Application app) {
      super(app);
      // Shares the taskRunner inherited from BaseViewModel.
      this.repository = new BuildRepository(this.taskRunner, app);
      this.professionData = (new MutableLiveData());
      // Recomputed on every buildData emission, including the re-emissions from the enabled
      // setters.
      LiveData liveData = Transformations.map((LiveData)this.buildData, (Function)BackgroundUrlMapper.INSTANCE);
      this.backgroundUrl = liveData;
      // Each emission yields a fresh inner LiveData and switchMap drops the previous one, so a
      // skill still loading for an older build cannot overwrite the current slot.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            // A null resource (nothing loaded, or a toggle re-emitting an empty buildData) goes to
            // the empty MutableLiveData at the end. That LiveData never emits, so primaryStatsA
            // keeps the last value it had.
            if (resource != null) {
               resolved: {
                  // Both data and SUCCESS are required; a loading or failed build skips the lookup
                  // and takes the withData branch.
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     // primaryEnabled picks the selection: true reads getSelectedSkills, false
                     // getInactiveSelectedSkills.
                     SkillSelection sel = BuildTemplateViewModel.this.isPrimaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedSkills();
                     // A heal slot equal to NOT_SELECTED loads nothing and also ends in the
                     // withData branch.
                     if (sel.getHeal() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        // The selection is resolved again with the same flag, so it is the one
                        // just tested in sel.
                        boolean active = BuildTemplateViewModel.this.isPrimaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedSkills();
                        } else {
                           value = build.getInactiveSelectedSkills();
                        }
                        // Example: primaryEnabled false and an inactive heal of 120 calls
                        // loadSkill(120).
                        result = repo.loadSkill(((SkillSelection)value).getHeal());
                        // Leaves the labelled block so the withData fallback is skipped.
                        break resolved;
                     }
                  }

                  // Emits at once a resource made by Resource.withData from the build resource
                  // with null data, so observers get an answer for the slot without a skill.
                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               // result is null here only when loadSkill returned null; that case is replaced by
               // the empty LiveData below.
               if (result != null) {
                  return result;
               }
            }

            // Never emits; switching to it stops updates but leaves the slot's last value in
            // place.
            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.primaryStatsA = liveData;
      // Same pattern as primaryStatsA, for the utility1 slot of the selection chosen by
      // primaryEnabled.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     SkillSelection sel = BuildTemplateViewModel.this.isPrimaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedSkills();
                     // utility1 equal to NOT_SELECTED skips the repository and falls to withData
                     // with null data.
                     if (sel.getUtility1() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isPrimaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedSkills();
                        } else {
                           value = build.getInactiveSelectedSkills();
                        }
                        // Example: primaryEnabled true and an active utility1 of 300 calls
                        // loadSkill(300).
                        result = repo.loadSkill(((SkillSelection)value).getUtility1());
                        break resolved;
                     }
                  }

                  // Also reached for any non-SUCCESS build, so a failed load still gives this slot
                  // a value.
                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.primaryStatsB = liveData;
      // Same pattern again, for the utility2 slot.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     SkillSelection sel = BuildTemplateViewModel.this.isPrimaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedSkills();
                     // utility2 equal to NOT_SELECTED loads nothing.
                     if (sel.getUtility2() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isPrimaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedSkills();
                        } else {
                           value = build.getInactiveSelectedSkills();
                        }
                        // A null from loadSkill falls through to the empty LiveData rather than
                        // being returned.
                        result = repo.loadSkill(((SkillSelection)value).getUtility2());
                        break resolved;
                     }
                  }

                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.primaryStatsC = liveData;
      // Same pattern, for the utility3 slot.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     SkillSelection sel = BuildTemplateViewModel.this.isPrimaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedSkills();
                     // utility3 equal to NOT_SELECTED loads nothing.
                     if (sel.getUtility3() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isPrimaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedSkills();
                        } else {
                           value = build.getInactiveSelectedSkills();
                        }
                        // Toggling primaryEnabled re-emits buildData, and this line then reads
                        // utility3 from the other selection.
                        result = repo.loadSkill(((SkillSelection)value).getUtility3());
                        break resolved;
                     }
                  }

                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.primaryStatsD = liveData;
      // Same pattern, for the elite slot.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     SkillSelection sel = BuildTemplateViewModel.this.isPrimaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedSkills();
                     // elite equal to NOT_SELECTED loads nothing.
                     if (sel.getElite() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isPrimaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedSkills();
                        } else {
                           value = build.getInactiveSelectedSkills();
                        }
                        // Example: an active elite of 450 with primaryEnabled true calls
                        // loadSkill(450).
                        result = repo.loadSkill(((SkillSelection)value).getElite());
                        break resolved;
                     }
                  }

                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.primaryStatsE = liveData;
      // Aqua counterpart of primaryStatsA: secondaryEnabled chooses getSelectedAquaSkills or
      // getInactiveSelectedAquaSkills, and primaryEnabled plays no part.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     // Evaluated only after the SUCCESS and data check, so a failed build never
                     // reaches the aqua selections.
                     SkillSelection sel = BuildTemplateViewModel.this.isSecondaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedAquaSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedAquaSkills();
                     // Aqua heal equal to NOT_SELECTED loads nothing and takes the withData
                     // branch.
                     if (sel.getHeal() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isSecondaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedAquaSkills();
                        } else {
                           value = build.getInactiveSelectedAquaSkills();
                        }

                        // Example: secondaryEnabled false and an inactive aqua heal of 120 calls
                        // loadSkill(120).
                        result = repo.loadSkill(((SkillSelection)value).getHeal());
                        break resolved;
                     }
                  }

                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.secondaryStatsA = liveData;
      // Aqua counterpart for utility1.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     SkillSelection sel = BuildTemplateViewModel.this.isSecondaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedAquaSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedAquaSkills();
                     // Aqua utility1 equal to NOT_SELECTED loads nothing.
                     if (sel.getUtility1() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isSecondaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedAquaSkills();
                        } else {
                           value = build.getInactiveSelectedAquaSkills();
                        }

                        result = repo.loadSkill(((SkillSelection)value).getUtility1());
                        break resolved;
                     }
                  }

                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.secondaryStatsB = liveData;
      // Aqua counterpart for utility2.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     SkillSelection sel = BuildTemplateViewModel.this.isSecondaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedAquaSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedAquaSkills();
                     // Aqua utility2 equal to NOT_SELECTED loads nothing.
                     if (sel.getUtility2() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isSecondaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedAquaSkills();
                        } else {
                           value = build.getInactiveSelectedAquaSkills();
                        }

                        result = repo.loadSkill(((SkillSelection)value).getUtility2());
                        break resolved;
                     }
                  }

                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.secondaryStatsC = liveData;
      // Aqua counterpart for utility3.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     SkillSelection sel = BuildTemplateViewModel.this.isSecondaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedAquaSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedAquaSkills();
                     // Aqua utility3 equal to NOT_SELECTED loads nothing.
                     if (sel.getUtility3() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isSecondaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedAquaSkills();
                        } else {
                           value = build.getInactiveSelectedAquaSkills();
                        }

                        result = repo.loadSkill(((SkillSelection)value).getUtility3());
                        break resolved;
                     }
                  }

                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.secondaryStatsD = liveData;
      // Aqua counterpart for the elite slot.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Skill>>>() {
         @Override
         public final LiveData<Resource<Skill>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               resolved: {
                  if (resource.getData() != null && resource.getStatus() == ResourceStatus.SUCCESS) {
                     SkillSelection sel = BuildTemplateViewModel.this.isSecondaryEnabled() ? ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getSelectedAquaSkills() : ((InGameBuildTemplate)resource.getData()).getBuildTab().getBuild().getInactiveSelectedAquaSkills();
                     // Aqua elite equal to NOT_SELECTED loads nothing.
                     if (sel.getElite() != SkillSelection.NOT_SELECTED) {
                        BuildRepository repo = BuildTemplateViewModel.this.repository;
                        boolean active = BuildTemplateViewModel.this.isSecondaryEnabled();
                        Object value = resource.getData();
                        Build2 build = ((InGameBuildTemplate)value).getBuildTab().getBuild();
                        if (active) {
                           value = build.getSelectedAquaSkills();
                        } else {
                           value = build.getInactiveSelectedAquaSkills();
                        }

                        result = repo.loadSkill(((SkillSelection)value).getElite());
                        break resolved;
                     }
                  }

                  result = (LiveData)(new MutableLiveData(Resource.withData(resource, null)));
               }
               if (result != null) {
                  return result;
               }
            }

            // As in every skill lookup, a null resource leaves secondaryStatsE on its last value.
            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.secondaryStatsE = liveData;
      // Plain map: each buildData emission yields the Specialization2 for selected specialization
      // 0, or null; see ItemSlot0Mapper.
      liveData = Transformations.map((LiveData)this.buildData, (Function)ItemSlot0Mapper.INSTANCE);
      this.itemSlot0 = liveData;
      // Same mapping for selected specialization 1.
      liveData = Transformations.map((LiveData)this.buildData, (Function)ItemSlot1Mapper.INSTANCE);
      this.itemSlot1 = liveData;
      // Same mapping for selected specialization 2.
      liveData = Transformations.map((LiveData)this.buildData, (Function)ItemSlot2Mapper.INSTANCE);
      this.itemSlot2 = liveData;
      // Second layer: each itemSlot0 emission, and so each buildData emission, calls
      // loadLoadoutLive again and replaces the previous load.
      liveData = Transformations.switchMap((LiveData)this.itemSlot0, (Function)(new Function<Specialization2, LiveData<Resource<BuildTraitLine>>>() {
         @Override
         public final LiveData<Resource<BuildTraitLine>> apply(Specialization2 it) {
            LiveData result;
            // A null Specialization2 (unset slot or no data) skips loading and switches to the
            // empty LiveData.
            if (it != null) {
               BuildRepository repo = BuildTemplateViewModel.this.repository;
               int specializationId = it.getId();
               // itemSlot0 carries only the Specialization2, so the trait choices are read from
               // buildData's current value. That is the same emission itemSlot0 was mapped from.
               Resource current = (Resource)BuildTemplateViewModel.this.getBuildData().getValue();
               // Any null along the chain leaves traits null, and loadLoadoutLive is then called
               // with null traits.
               Integer[] traits = null;
               if (current != null) {
                  InGameBuildTemplate template = (InGameBuildTemplate)current.getData();
                  if (template != null) {
                     BuildTab tab = template.getBuildTab();
                     if (tab != null) {
                        Build2 build = tab.getBuild();
                        if (build != null) {
                           Specialization[] selected = build.getSelectedSpecializations();
                           if (selected != null) {
                              // Index 0 matches ItemSlot0Mapper, so the specialization and its
                              // traits come from the same selection.
                              Specialization spec = selected[0];
                              if (spec != null) {
                                 traits = spec.getTraits();
                              }
                           }
                        }
                     }
                  }
               }

               // Example: specialization id 10 with traits {1, 2, 1} calls loadLoadoutLive(10,
               // that array).
               result = repo.loadLoadoutLive(specializationId, traits);
               if (result != null) {
                  return result;
               }
            }

            // Switching to this empty LiveData stops updates, but skillSlot0 keeps the last trait
            // line it emitted.
            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.skillSlot0 = liveData;
      // Same chain as skillSlot0, driven by itemSlot1.
      liveData = Transformations.switchMap((LiveData)this.itemSlot1, (Function)(new Function<Specialization2, LiveData<Resource<BuildTraitLine>>>() {
         @Override
         public final LiveData<Resource<BuildTraitLine>> apply(Specialization2 it) {
            LiveData result;
            if (it != null) {
               BuildRepository repo = BuildTemplateViewModel.this.repository;
               int specializationId = it.getId();
               Resource current = (Resource)BuildTemplateViewModel.this.getBuildData().getValue();
               Integer[] traits = null;
               if (current != null) {
                  InGameBuildTemplate template = (InGameBuildTemplate)current.getData();
                  if (template != null) {
                     BuildTab tab = template.getBuildTab();
                     if (tab != null) {
                        Build2 build = tab.getBuild();
                        if (build != null) {
                           Specialization[] selected = build.getSelectedSpecializations();
                           if (selected != null) {
                              // Index 1 pairs with ItemSlot1Mapper.
                              Specialization spec = selected[1];
                              if (spec != null) {
                                 traits = spec.getTraits();
                              }
                           }
                        }
                     }
                  }
               }

               // A null from loadLoadoutLive falls through to the empty LiveData.
               result = repo.loadLoadoutLive(specializationId, traits);
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.skillSlot1 = liveData;
      // Same chain as skillSlot0, driven by itemSlot2.
      liveData = Transformations.switchMap((LiveData)this.itemSlot2, (Function)(new Function<Specialization2, LiveData<Resource<BuildTraitLine>>>() {
         @Override
         public final LiveData<Resource<BuildTraitLine>> apply(Specialization2 it) {
            LiveData result;
            if (it != null) {
               BuildRepository repo = BuildTemplateViewModel.this.repository;
               int specializationId = it.getId();
               Resource current = (Resource)BuildTemplateViewModel.this.getBuildData().getValue();
               Integer[] traits = null;
               if (current != null) {
                  InGameBuildTemplate template = (InGameBuildTemplate)current.getData();
                  if (template != null) {
                     BuildTab tab = template.getBuildTab();
                     if (tab != null) {
                        Build2 build = tab.getBuild();
                        if (build != null) {
                           Specialization[] selected = build.getSelectedSpecializations();
                           if (selected != null) {
                              // Index 2 pairs with ItemSlot2Mapper.
                              Specialization spec = selected[2];
                              if (spec != null) {
                                 traits = spec.getTraits();
                              }
                           }
                        }
                     }
                  }
               }

               result = repo.loadLoadoutLive(specializationId, traits);
               if (result != null) {
                  return result;
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.skillSlot2 = liveData;
      // Unlike the skill lookups, the status is not checked here: any resource with data triggers
      // a pet lookup, whatever its status.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Legend>>>() {
         @Override
         public final LiveData<Resource<Legend>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  // A null pet selection sets result to null, which ends at the empty LiveData.
                  PetSelection pets = template.getBuildTab().getBuild().getSelectedPets();
                  if (pets != null) {
                     // pet1 is passed unchanged; for example, pet1 = 5 calls
                     // loadSpecialization(5).
                     int pet = pets.getPet1();
                     result = BuildTemplateViewModel.this.repository.loadSpecialization(pet);
                  } else {
                     result = null;
                  }

                  if (result != null) {
                     return result;
                  }
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.traitSlot0 = liveData;
      // Same as traitSlot0 but for pet2 of the standard pets.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Legend>>>() {
         @Override
         public final LiveData<Resource<Legend>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  PetSelection pets = template.getBuildTab().getBuild().getSelectedPets();
                  if (pets != null) {
                     // pet2 goes straight to loadSpecialization.
                     int pet = pets.getPet2();
                     result = BuildTemplateViewModel.this.repository.loadSpecialization(pet);
                  } else {
                     result = null;
                  }

                  if (result != null) {
                     return result;
                  }
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.traitSlot1 = liveData;
      // Same as traitSlot0 but reads getSelectedAquaPets.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Legend>>>() {
         @Override
         public final LiveData<Resource<Legend>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  PetSelection pets = template.getBuildTab().getBuild().getSelectedAquaPets();
                  if (pets != null) {
                     int pet = pets.getPet1();
                     result = BuildTemplateViewModel.this.repository.loadSpecialization(pet);
                  } else {
                     result = null;
                  }

                  if (result != null) {
                     return result;
                  }
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.traitSlot2 = liveData;
      // Same as traitSlot1 but reads getSelectedAquaPets.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<Legend>>>() {
         @Override
         public final LiveData<Resource<Legend>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  PetSelection pets = template.getBuildTab().getBuild().getSelectedAquaPets();
                  if (pets != null) {
                     int pet = pets.getPet2();
                     result = BuildTemplateViewModel.this.repository.loadSpecialization(pet);
                  } else {
                     result = null;
                  }

                  if (result != null) {
                     return result;
                  }
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.traitSlot3 = liveData;
      // Looks up a LoadedLegend by its string id through loadBuildTemplateById; as with the pets,
      // the status is not checked.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<LoadedLegend>>>() {
         @Override
         public final LiveData<Resource<LoadedLegend>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  // Position 0 of getLegends(); a null entry means that position is empty and
                  // leads to the empty LiveData.
                  String it = ((String[])template.getBuildTab().getBuild().getLegends())[0];
                  if (it != null) {
                     result = BuildTemplateViewModel.this.repository.loadBuildTemplateById(it);
                  } else {
                     result = null;
                  }

                  if (result != null) {
                     return result;
                  }
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.weaponSpec0 = liveData;
      // Same lookup for getLegends()[1].
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<LoadedLegend>>>() {
         @Override
         public final LiveData<Resource<LoadedLegend>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  String it = ((String[])template.getBuildTab().getBuild().getLegends())[1];
                  if (it != null) {
                     result = BuildTemplateViewModel.this.repository.loadBuildTemplateById(it);
                  } else {
                     result = null;
                  }

                  if (result != null) {
                     return result;
                  }
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.weaponSpec1 = liveData;
      // Same lookup for getAquaLegends()[0].
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<LoadedLegend>>>() {
         @Override
         public final LiveData<Resource<LoadedLegend>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  String it = ((String[])template.getBuildTab().getBuild().getAquaLegends())[0];
                  if (it != null) {
                     result = BuildTemplateViewModel.this.repository.loadBuildTemplateById(it);
                  } else {
                     result = null;
                  }

                  if (result != null) {
                     return result;
                  }
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.utilitySpec0 = liveData;
      // Same lookup for getAquaLegends()[1].
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<LoadedLegend>>>() {
         @Override
         public final LiveData<Resource<LoadedLegend>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  String it = ((String[])template.getBuildTab().getBuild().getAquaLegends())[1];
                  if (it != null) {
                     result = BuildTemplateViewModel.this.repository.loadBuildTemplateById(it);
                  } else {
                     result = null;
                  }

                  if (result != null) {
                     return result;
                  }
               }
            }

            result = (LiveData)(new MutableLiveData());
            return result;
         }
      }));
      this.utilitySpec1 = liveData;
      // Builds the chat code resource from the current build.
      liveData = Transformations.switchMap((LiveData)this.buildData, (Function)(new Function<Resource<InGameBuildTemplate>, LiveData<Resource<BuildChatCode>>>() {
         @Override
         public final LiveData<Resource<BuildChatCode>> apply(Resource<InGameBuildTemplate> resource) {
            LiveData result;
            if (resource != null) {
               InGameBuildTemplate template = (InGameBuildTemplate)resource.getData();
               if (template != null) {
                  // The whole Build2 goes to loadBuildTemplate, with no status check.
                  result = BuildTemplateViewModel.this.repository.loadBuildTemplate(template.getBuildTab().getBuild());
                  return result;
               }
            }

            // switchMap accepts null and only detaches the previous source, so chatCodeData keeps
            // its last value.
            result = null;
            return result;
         }
      }));
      this.chatCodeData = liveData;
   }
}
