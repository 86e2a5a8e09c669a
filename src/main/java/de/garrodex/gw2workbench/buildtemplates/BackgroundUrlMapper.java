/*
 * Turns a build resource into the value shown as the background. It returns
 * findSpecializationName() only when the resource is SUCCESS and has data, so loading, failed or
 * absent builds give null.
 */
package de.garrodex.gw2workbench.buildtemplates;

import androidx.arch.core.util.Function;

import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;

final class BackgroundUrlMapper<I, O> implements Function<Resource<InGameBuildTemplate>, String> {
   public static final BackgroundUrlMapper INSTANCE = new BackgroundUrlMapper();

   @Override
   public final String apply(Resource<InGameBuildTemplate> it) {
      return it != null && it.getStatus() == ResourceStatus.SUCCESS && it.getData() != null ? ((InGameBuildTemplate)it.getData()).findSpecializationName() : null;
   }
}
