/*
 * Sets up the tabbed build templates screen. The bottom navigation puts a fresh fragment for the
 * chosen tab into the single fragment container. The add button reads the first text item of the
 * clipboard. If it is a valid build chat code, the save dialog opens with it; otherwise a toast is
 * shown.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationBarView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.binding.BuildTemplateTabsBinding;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;

/**
 * Build templates hub: the bottom navigation switches between the characters' builds and the saved
 * templates; the add button saves the build chat code found on the clipboard as a new template.
 */
public final class BuildTemplatesTabActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BuildTemplateTabsBinding binding = BuildTemplateTabsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupToolbar(true);
        setTitle(R.string.nav_build_editor);

        binding.bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than the saved tab opens the builds fragment. Each tap creates a
                // new fragment, so a tab does not keep its state across switches.
                showTab(item.getItemId() == R.id.nav_buildtemplates_saved ? new SavedTemplatesFragment() : new BuildTemplatesFragment());
                return true;
            }
        });
        // The fragment manager restores the shown tab after recreation.
        if (savedInstanceState == null) {
            showTab(new BuildTemplatesFragment());
        }

        binding.fabAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chatCode = readClipboard();
                // readClipboard returns "" instead of null, so this check always receives a
                // string.
                if (ExtensionsKt.isValidBuildTemplateChatCode(chatCode)) {
                    // Saved without a background; the saved list fills it in from the chat code.
                    SaveTemplateDialogFragment.FACTORY.newInstance(chatCode, "", "").show(getSupportFragmentManager(), "saveBuildTemplateDialog");
                } else {
                    Toast.makeText(BuildTemplatesTabActivity.this, R.string.buildtemplates_invalid_chatcode, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showTab(Fragment fragment) {
        // replace removes whatever fragment is in the container, so only one tab fragment lives
        // there at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    private String readClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
        // Returns "" when there is no clipboard service, no clip, no item, or a first item without
        // text.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        // Only the first item is read, with surrounding whitespace trimmed.
        return clip.getItemAt(0).getText().toString().trim();
    }
}
