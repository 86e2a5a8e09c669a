package de.garrodex.gw2workbench.buildtemplates;

import de.garrodex.gw2workbench.AppExecutors;

import java.util.concurrent.Executor;

/**
 * Executor for the background-URL lookups of saved templates; they run network requests.
 */
final class ExecutorProvider {
    private ExecutorProvider() {
    }

    static Executor getExecutor() {
        return AppExecutors.getInstance().getNetworkIO();
    }
}
