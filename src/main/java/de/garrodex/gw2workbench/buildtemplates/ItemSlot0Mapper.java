/*
 * Turns a build resource into the Specialization2 of selected specialization 0. The id is looked
 * up in the template's getSpecializations(). BuildTemplateViewModel maps buildData through it to
 * drive the slot-0 trait-line load.
 */
package de.garrodex.gw2workbench.buildtemplates;

import androidx.arch.core.util.Function;

import de.garrodex.gw2workbench.model.Specialization;
import de.garrodex.gw2workbench.model.Specialization2;
import de.garrodex.gw2workbench.model2.Resource;

final class ItemSlot0Mapper<I, O> implements Function<Resource<InGameBuildTemplate>, Specialization2> {
   public static final ItemSlot0Mapper INSTANCE = new ItemSlot0Mapper();

   @Override
   public final Specialization2 apply(Resource<InGameBuildTemplate> it) {
      Specialization2 result;
      mapped: {
         // The status is not checked, so any resource with data is mapped, whatever its status.
         if (it != null) {
            InGameBuildTemplate template = (InGameBuildTemplate)it.getData();
            if (template != null) {
               Specialization sel = template.getBuildTab().getBuild().getSelectedSpecializations()[0];
               Integer id = sel != null ? sel.getId() : null;
               // A null selection or an id of -1 means the slot is unset; an id of 48, for
               // example, returns getSpecializations().get(48).
               if (id != null && id != -1) {
                  result = (Specialization2)template.getSpecializations().get(id);
                  break mapped;
               }

               result = null;
               break mapped;
            }
         }

         result = null;
      }

      return result;
   }
}
