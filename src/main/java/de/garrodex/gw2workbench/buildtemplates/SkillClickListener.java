/*
 * Handles a tap on a bound skill icon by showing that skill in skill_trait_view together with the
 * trait ids of the build loaded at tap time. It walks from the view model's build data through the
 * build tab and build to the selected specializations. If any link in that chain is null, it shows
 * the skill with an empty trait list instead. In both cases it then marks the tapped view in the
 * flyout controller and expands the info flyout.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.view.View;
import android.widget.ImageView;

import de.garrodex.gw2workbench.ViewIds;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.model.BuildTab;
import de.garrodex.gw2workbench.model.Build2;
import de.garrodex.gw2workbench.model.CharacterStats;
import de.garrodex.gw2workbench.model.Skill;
import de.garrodex.gw2workbench.model.Specialization;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.views.InfoFlyoutView;
import de.garrodex.gw2workbench.views.SkillTraitView;

import java.util.ArrayList;
import java.util.List;

final class SkillClickListener implements View.OnClickListener {
   final BuildTemplateDetailActivity activity;
   final Skill skill;

   /**
    * The skill is fixed when the icon is bound. The activity supplies the view model,
    * characterStats, the flyout controller and the cached views.
    */
   SkillClickListener(Skill skill, BuildTemplateDetailActivity activity, ImageView view) {
      this.skill = skill;
      this.activity = activity;
   }

   @Override
   public final void onClick(View it) {
      SkillTraitView skillTraitView = (SkillTraitView)this.activity.findCachedView(ViewIds.skill_trait_view);
      Skill clickedSkill = this.skill;
      CharacterStats characterStats = BuildTemplateDetailActivity.getCharacterStats(this.activity);
      // The build data is read at click time, so the trait list follows the most recently loaded
      // build, not the one present at binding.
      Resource<InGameBuildTemplate> resource = BuildTemplateDetailActivity.getViewModel(this.activity).getBuildData().getValue();
      List<Integer> traitIds;
      if (resource != null) {
         InGameBuildTemplate template = resource.getData();
         if (template != null) {
            BuildTab buildTab = template.getBuildTab();
            if (buildTab != null) {
               Build2 build = buildTab.getBuild();
               if (build != null) {
                  Specialization[] specializations = build.getSelectedSpecializations();
                  if (specializations != null) {
                     // The selected specializations are flattened into the trait id list that
                     // setSkill receives. The early return skips the fallback below.
                     traitIds = ExtensionsKt.toTraitIdList(specializations);
                     if (traitIds != null) {
                        skillTraitView.setSkill(clickedSkill, characterStats, traitIds);
                        BuildTemplateDetailActivity.getFocusManager(this.activity).selectView(it);
                        ((InfoFlyoutView)this.activity.findCachedView(ViewIds.info_flyout)).expand();
                        return;
                     }
                  }
               }
            }
         }
      }

      // The fallback is reached when the resource, template, build tab, build, specializations or
      // id list is null. The skill is still shown, just without trait ids.
      traitIds = new ArrayList<>();
      skillTraitView.setSkill(clickedSkill, characterStats, traitIds);
      BuildTemplateDetailActivity.getFocusManager(this.activity).selectView(it);
      ((InfoFlyoutView)this.activity.findCachedView(ViewIds.info_flyout)).expand();
   }
}
