/*
 * Shows a dialog that lets the user name a build template chat code and store it in the user data
 * store. The factory sets the chat code, name and background URL on a new fragment. onCreate
 * readies the store and, after recreation, restores those three strings from the saved state,
 * which onSaveInstanceState writes under the same keys. onCreateDialog prefills the name field.
 * The OK handler checks the chat code, copies the typed name back into the name field and hands a
 * new SavedBuildTemplate to the store. The static accessors give the anonymous click listener
 * access to the private state.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SaveTemplateDialogFragment extends DialogFragment {
    /**
     * All three strings start empty, so a fragment the system recreates without the factory still
     * holds non-null values before any restore.
     */
    private String templateCode = "";
    private String name = "";
    private String backgroundUrl = "";
    private EditText nameInput;
    private UserDataStore repository = UserDataStore.getInstance();
    private HashMap viewCache;

    public static final String getBackgroundUrl(SaveTemplateDialogFragment fragment) {
        return fragment.backgroundUrl;
    }
    
    public static final void setBackgroundUrl(SaveTemplateDialogFragment fragment, String backgroundUrl) {
        fragment.backgroundUrl = backgroundUrl;
    }
    
    public static final String getTemplateCode(SaveTemplateDialogFragment fragment) {
        return fragment.templateCode;
    }
    
    public static final void setTemplateCode(SaveTemplateDialogFragment fragment, String templateCode) {
        fragment.templateCode = templateCode;
    }
    
    public static final EditText getNameInput(SaveTemplateDialogFragment fragment) {
        return fragment.nameInput;
    }
    
    public static final String getName(SaveTemplateDialogFragment fragment) {
        return fragment.name;
    }
    
    public static final void setName(SaveTemplateDialogFragment fragment, String name) {
        fragment.name = name;
    }
    
    public static final UserDataStore getRepository(SaveTemplateDialogFragment fragment) {
        return fragment.repository;
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is initialized with the context on every creation, before the OK handler can
        // call addTransaction on it.
        this.repository.initialize(this.requireContext());

         // savedInstanceState is null on first creation, and then the factory values stand. On
         // recreation the bundle holds what onSaveInstanceState wrote, and any missing key falls
         // back to "".
         if(savedInstanceState != null){
             String value = savedInstanceState.getString("templateCode", "");
             Intrinsics.checkNotNullExpressionValue(value, "getString(KEY_TEMPLATE_CODE, \"\")");
             this.templateCode = value;
             value = savedInstanceState.getString("name", "");
             Intrinsics.checkNotNullExpressionValue(value, "getString(KEY_NAME, \"\")");
             this.name = value;
             value = savedInstanceState.getString("backgroundUrl", "");
             Intrinsics.checkNotNullExpressionValue(value, "getString(KEY_BACKGROUND_URL, \"\")");
             this.backgroundUrl = value;
         }
    }
    
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = (new MaterialAlertDialogBuilder(this.requireContext())).setTitle(R.string.dialog_save_buildtemplate_title).setPositiveButton(R.string.ok, (DialogInterface.OnClickListener) (new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // An invalid code saves nothing and shows the error toast instead. The dialog
                // closes in both cases, since no listener overrides the button's default
                // dismissal.
                if (ExtensionsKt.isValidBuildTemplateChatCode(SaveTemplateDialogFragment.getTemplateCode(SaveTemplateDialogFragment.this))) {

                    EditText input = SaveTemplateDialogFragment.getNameInput(SaveTemplateDialogFragment.this);
                    // The name is read from the field only at this moment, so the text in the
                    // field when OK is pressed is what gets saved, not the factory value.
                    String enteredName = String.valueOf(input != null ? input.getText() : null);
                    SaveTemplateDialogFragment.setName(SaveTemplateDialogFragment.this, enteredName);

                    UserDataStore store = SaveTemplateDialogFragment.getRepository(SaveTemplateDialogFragment.this);
                    // mask 32 leaves the sixth constructor parameter at its default value
                    SavedBuildTemplate template = new SavedBuildTemplate(0, 0, SaveTemplateDialogFragment.getName(SaveTemplateDialogFragment.this), SaveTemplateDialogFragment.getBackgroundUrl(SaveTemplateDialogFragment.this), SaveTemplateDialogFragment.getTemplateCode(SaveTemplateDialogFragment.this), 0, 32, null);
                    store.addTransaction(template);
                    // Toast duration 0 is Toast.LENGTH_SHORT. The confirmation appears after
                    // addTransaction returns.
                    Toast.makeText(SaveTemplateDialogFragment.this.requireContext(), R.string.buildtemplates_saved_successfully, 0).show();
                } else {
                    // Toast duration 1 is Toast.LENGTH_LONG, so the error stays visible longer
                    // than the success message.
                    Toast.makeText(SaveTemplateDialogFragment.this.requireContext(), R.string.error_save_buildtemplate, 1).show();
                }

            }
        })).setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);


        // The layout is inflated with no parent because the dialog attaches it through setView
        // below.
        View dialogView = LayoutInflater.from(this.requireContext()).inflate(R.layout.dialog_save_buildtemplate, null);
        this.nameInput = (EditText)dialogView.findViewById(R.id.edit_text_name);
        // name holds the factory value, or the restored one after recreation. It is written back
        // only when OK is pressed.
        if (this.nameInput != null) {
            this.nameInput.setText(this.name);
        }

        AlertDialog dialog = builder.setView(dialogView).create();
        Intrinsics.checkNotNullExpressionValue(dialog, "MaterialAlertDialogBuild…                .create()");
        return dialog;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
    
    /**
     * Writes the three strings under the keys onCreate reads, so the dialog keeps its chat code,
     * name and background URL when the fragment is recreated.
     */
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter((Object)outState, "outState");
        super.onSaveInstanceState(outState);
        outState.putString("templateCode", this.templateCode);
        outState.putString("name", this.name);
        outState.putString("backgroundUrl", this.backgroundUrl);
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * chatCode must not be null, and checkNotNullParameter throws if it is. A null name or
         * background URL is stored as "", so none of the three fields ever holds null.
         */
        public final SaveTemplateDialogFragment newInstance(String chatCode, String name, String backgroundUrl) {
            Intrinsics.checkNotNullParameter((Object)chatCode, "chatCode");
            SaveTemplateDialogFragment fragment = new SaveTemplateDialogFragment();
            SaveTemplateDialogFragment.setTemplateCode(fragment, chatCode);
            SaveTemplateDialogFragment.setName(fragment, name != null ? name : "");

            if (backgroundUrl == null) {
                backgroundUrl = "";
            }

            SaveTemplateDialogFragment.setBackgroundUrl(fragment, backgroundUrl);

            return fragment;
        }

        /**
         * Only delegates to the private constructor, and FACTORY below is created through it.
         */
        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
    
    /**
     * Shared entry point for creating the dialog, called as FACTORY.newInstance(chatCode, name,
     * backgroundUrl).
     */
    public static final Factory FACTORY = new Factory((DefaultConstructorMarker)null);


    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
