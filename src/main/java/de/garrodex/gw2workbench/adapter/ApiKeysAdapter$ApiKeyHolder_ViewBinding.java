/*
 * Binds each view field of an ApiKeysAdapter.ApiKeyHolder to the child view with the matching id
 * in the API key row layout, and releases those references again. The constructor looks up nine
 * views under the row's root view, each required and cast to the field's type, so a missing id or
 * a view of the wrong class fails at binding time. unbind drops the holder reference first, then
 * nulls every field, and may be called only once per binding.
 */
package de.garrodex.gw2workbench.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.radiobutton.MaterialRadioButton;

import de.garrodex.gw2workbench.R;

public class ApiKeysAdapter$ApiKeyHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are set. It is null after unbind, which is how a second unbind is
   * detected.
   */
  private ApiKeysAdapter.ApiKeyHolder target;

  public ApiKeysAdapter$ApiKeyHolder_ViewBinding(ApiKeysAdapter.ApiKeyHolder target, View source) {
    this.target = target;

    // The quoted field description only appears in the exception thrown when the id is missing or
    // the view cannot be cast to TextView.
    target.apiKey = Utils.findRequiredViewAsType(source, R.id.api_key, "field 'apiKey'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.api_key_name, "field 'name'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.active_key_radio_button, "field 'radioButton'", MaterialRadioButton.class);
    target.buttonDelete = Utils.findRequiredViewAsType(source, R.id.button_delete, "field 'buttonDelete'", ImageView.class);
    target.permissions = Utils.findRequiredViewAsType(source, R.id.permission, "field 'permissions'", TextView.class);
    target.permissionsTitle = Utils.findRequiredViewAsType(source, R.id.permissions_title, "field 'permissionsTitle'", TextView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.text_error, "field 'errorText'", TextView.class);
    target.buttonCopy = Utils.findRequiredViewAsType(source, R.id.button_copy, "field 'buttonCopy'", ImageView.class);
  }

  @Override
  public void unbind() {
    ApiKeysAdapter.ApiKeyHolder target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.apiKey = null;
    target.name = null;
    target.progressBar = null;
    target.radioButton = null;
    target.buttonDelete = null;
    target.permissions = null;
    target.permissionsTitle = null;
    target.errorText = null;
    target.buttonCopy = null;
  }
}
