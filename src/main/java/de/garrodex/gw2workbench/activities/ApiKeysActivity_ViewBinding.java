/*
 * Links the three ApiKeysActivity view fields to views under a given root: the constructor looks
 * up each one by id and expected type and assigns it, and unbind sets them back to null.
 */
package de.garrodex.gw2workbench.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garrodex.gw2workbench.R;

public class ApiKeysActivity_ViewBinding implements Unbinder {
  private ApiKeysActivity target;

  public ApiKeysActivity_ViewBinding(ApiKeysActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_add_api_key, "field 'fab'", FloatingActionButton.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
  }

  @Override
  public void unbind() {
    ApiKeysActivity target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.fab = null;
    target.noDataText = null;
  }
}
