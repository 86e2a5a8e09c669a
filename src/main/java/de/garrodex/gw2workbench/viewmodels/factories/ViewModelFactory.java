/*
 * Creates a TradingPostViewModel that is fixed to one list, either current or historical orders
 * and either buys or sells.
 */
package de.garrodex.gw2workbench.viewmodels.factories;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import de.garrodex.gw2workbench.viewmodel.TradingPostViewModel;

/**
 * Creates a TradingPostViewModel for one list: current or history orders, buys or sells.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final boolean currentOnly;
    private final boolean buysOnly;

    public ViewModelFactory(Application application, boolean currentOnly, boolean buysOnly) {
        this.application = application;
        this.currentOnly = currentOnly;
        this.buysOnly = buysOnly;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored. Every request gets a TradingPostViewModel, so this factory fits
        // only that class.
        return (T) new TradingPostViewModel(application, currentOnly, buysOnly);
    }
}
