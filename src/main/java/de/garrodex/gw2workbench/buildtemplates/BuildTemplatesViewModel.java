/*
 * Holds the build-template list state for BuildTemplatesFragment. getTemplates always returns the
 * same LiveData, so observers subscribe once. Loading starts in the constructor, and each refresh
 * replaces that LiveData's source.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.app.Application;

import androidx.lifecycle.LiveData;

import de.garrodex.gw2workbench.data.BuildRepository;
import de.garrodex.gw2workbench.helper.SwitchLiveData;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import java.util.List;

public final class BuildTemplatesViewModel extends BaseViewModel {
    private final BuildRepository repository;
    private final SwitchLiveData<Resource<List<InGameBuildTemplate>>> templatesState;

    public final LiveData<Resource<List<InGameBuildTemplate>>> getTemplates() {
        return this.templatesState;
    }

    public final void loadTemplates() {
        // Each call swaps in a fresh LiveData from the repository as the source.
        this.templatesState.setSource(this.repository.loadAllProfessionBuilds());
    }

    public BuildTemplatesViewModel(Application application) {
        super(application);


        this.repository = new BuildRepository(this.taskRunner, application);
        this.templatesState = new SwitchLiveData();
        this.loadTemplates();
    }
}
