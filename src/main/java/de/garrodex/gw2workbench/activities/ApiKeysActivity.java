/*
 * Manages the list of saved API keys. The keys shown in a RecyclerView come from
 * AccountsViewModel's LiveData. New keys arrive through a floating-button menu that offers manual
 * entry, clipboard paste, QR scanning or opening a login page in a browser. Every input path ends
 * in handleKeyInput, which checks the text as a GUID and then either adds it to the view model or
 * keeps the rejected text as the filter. Selecting a row sets the search query, which flows back
 * through an observer into the adapter's filter, and deleting a row offers undo through a
 * snackbar.
 */
package de.garrodex.gw2workbench.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import de.garrodex.gw2workbench.QrScannerActivity;
import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.ApiKeysAdapter;
import de.garrodex.gw2workbench.fragment.ApiKeyMenuFragment;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.model2.VerificationResult;
import de.garrodex.gw2workbench.repository.userdata.ApiKey;
import de.garrodex.gw2workbench.viewmodel.AccountsViewModel;

import java.util.List;

public class ApiKeysActivity extends BaseToolbarActivity implements ApiKeysAdapter.ApiKeyActionListener {

    /**
     * Request code that links startActivityForResult in launchQrScanner to the check in
     * onActivityResult; the camera permission request uses the separate literal 1.
     */
    private final static int QR_READER_REQUEST = 5435;

    /**
     * These fields are non-private because ApiKeysActivity_ViewBinding assigns them directly; they
     * stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.fab_add_api_key)
    public FloatingActionButton fab;
    @BindView(R.id.no_data_text)
    public TextView noDataText;

    private AccountsViewModel viewModel;
    private ApiKeysAdapter adapter;

    /**
     * Passed to each ApiKeyMenuFragment opened by the add button, so a picked menu item comes back
     * to onMenuItemSelected.
     */
    private NavigationView.OnNavigationItemSelectedListener menuItemListener = item -> onMenuItemSelected(item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_keys);
        setupToolbar(true);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Scoped to this activity through ViewModelProvider, so the keys, filter and undo state
        // survive configuration changes.
        viewModel = new ViewModelProvider(this).get(AccountsViewModel.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        adapter = new ApiKeysAdapter(getApplicationContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter exists, because onActiveKeyChanged uses adapter without a null
        // check.
        observeViewModel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the QR scanner is handled, so a cancelled scan does
        // nothing. The decoded text is read from the "data" extra, and a missing extra shows an
        // error snackbar instead of adding a key.
        if (requestCode == QR_READER_REQUEST && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("data");
            if(result==null) {
                showSnackbar(recyclerView, getString(R.string.error_scanning_code));
            } else {
                handleKeyInput(result);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 matches the request code sent with the camera permission in onMenuItemSelected; an
        // empty grant array, as when the request is interrupted, counts as denied.
        if (requestCode == 1 ) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchQrScanner();
            } else {
                showSnackbar(recyclerView, getString(R.string.error_permission));
            }
        }
    }

    private void launchQrScanner() {
        Intent intent = new Intent(getApplicationContext(), QrScannerActivity.class);
        startActivityForResult(intent, QR_READER_REQUEST);
    }

    @SuppressLint("InflateParams")
    private void showManualEntryDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.api_keys_add_key_dialog_title);
        // Inflated with a null parent because the dialog supplies the container later, which is
        // why the inflate lint warning is suppressed.
        View dialogFields = getLayoutInflater().inflate(R.layout.dialog_enter_api_key, null, false);

        builder.setView(dialogFields);

        EditText editText = dialogFields.findViewById(R.id.api_key_edit_text);
        // Prefills the field with the current filter, which handleKeyInput sets to the last
        // rejected input, and puts the cursor at the end; for a rejected "abc" the selection index
        // becomes 3.
        if(editText!=null) {
            editText.setText(viewModel.getFilter());
            editText.setSelection(editText.getText().length());
        }

        // editText is captured so the OK handler reads whatever the user typed.
        builder.setPositiveButton(android.R.string.ok, (dialog, i) -> onManualKeyEntered(editText,dialog,i));
        builder.setNegativeButton(android.R.string.cancel, (dialog, i) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void handleKeyInput(String apiKey) {
        // A null input becomes an empty string, so isGuid always receives a non-null value.
        String key = apiKey==null?"":apiKey;
        if(GameUtils.isGuid(key)) {
            // A valid key is stored with an empty string, "[]" and the current time. A false
            // result from addAccount leads to the already-in-list message.
            boolean added = viewModel.addAccount(new ApiKey(key, "", "[]",System.currentTimeMillis()), true);
            if(added)  {
                // Clearing the filter after a successful add means the next manual dialog opens
                // empty.
                viewModel.setFilter("");
            } else {
                showSnackbar(recyclerView, getString( R.string.error_this_api_key_is_in_list));
            }
        } else {
            showSnackbar(recyclerView, getString( R.string.error_this_api_key_not_valid));
            // The rejected text is kept as the filter so the manual dialog reopens with it for
            // correction.
            viewModel.setFilter(key);
        }
    }

    private void observeViewModel() {
        viewModel.getAccounts().observe(this, (l) -> onKeysChanged(l));
        viewModel.getErrors().observe(this, r -> onErrorChanged(r));
        viewModel.getSearchQuery().observe(this, key -> onActiveKeyChanged(key));
        observeResult(viewModel.getKeyChanged());
        fab.setOnClickListener((v) -> onAddKeyClicked(v));
    }

    private void onKeysChanged(List<VerificationResult> list) {
        if(list!=null) {
            if(adapter!=null) {
                adapter.setItems(list);
            }
            // An empty list shows the no-data text and a non-empty one hides it; for example,
            // three keys hide it.
            noDataText.setVisibility(list.size()>0?View.GONE:View.VISIBLE);
        } else {
            // A null list leaves the adapter unchanged but still shows the no-data text.
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    private void onErrorChanged(VerificationResult result) {
        // Only a non-null result produces a snackbar, which shows its error message.
        if(result!=null ) {
            showSnackbar(recyclerView, result.getErrorMessage());
        }
    }

    private void onActiveKeyChanged(String key) {
        adapter.setFilterQuery(key);
    }

    private void onAddKeyClicked(View view) {
        ApiKeyMenuFragment menuFragment = new ApiKeyMenuFragment();
        menuFragment.setMenuResId(R.menu.activity_api_keys_add_key_menu);
        // A new fragment is built on each tap, and its menu choices return through
        // menuItemListener.
        menuFragment.setListener(menuItemListener);
        menuFragment.show(getSupportFragmentManager(), "addApiKeyMenuFragment");
    }

    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_manual:
                showManualEntryDialog();
                break;
            case R.id.action_clipboard:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // message starts as the clipboard-access error and switches to the no-data error
                // once the manager exists. Any null further along the chain falls through to the
                // snackbar with the current message.
                int message = R.string.error_accessing_clipboard;
                if (clipboard != null) {
                    ClipData clip = clipboard.getPrimaryClip();
                    message = R.string.error_no_data_in_clipboard;
                    if (clip != null) {
                        // Only the first clip item is read, and its text goes through the same
                        // validation as the other inputs.
                        ClipData.Item itemClip = clip.getItemAt(0);
                        if(itemClip!=null) {
                            CharSequence itemCharSequence = itemClip.getText();
                            if (itemCharSequence != null) {
                                handleKeyInput(itemCharSequence.toString());
                                // Returns early so the error snackbar below is skipped.
                                return true;
                            }
                        }
                    }
                }
                showSnackbar(recyclerView, getString(message));
                break;
            case R.id.action_scan:
                // Scanning starts only after the permission result arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
                break;
            case R.id.action_generate:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.arena.net/login"));
                startActivity(intent);
                break;
        }
        // Every branch reports the item as handled, including unknown ids.
        return true;
    }

    private void onUndoClicked(View v) {
        viewModel.undoRemove();
    }

    /**
     * The dialog is dismissed before validation, so an invalid key still closes it; the text
     * returns on reopening because it is stored as the filter. Trimming removes surrounding spaces
     * before the GUID check.
     */
    private void onManualKeyEntered(EditText editText, DialogInterface dialog, int i) {
        dialog.dismiss();
        if(editText!=null) {
            handleKeyInput(editText.getText().toString().trim());
        }
    }

    @Override
    public void onSelect(ApiKey apiKey) {
        // Setting the search query fires the observer registered in observeViewModel, which passes
        // it to adapter.setFilterQuery.
        viewModel.setSearchQuery(apiKey.getApiKey());
    }

    @Override
    public void onCopy(ApiKey apiKey) {
        WikiMapHelper.instance.copyToClipboard(this,apiKey.getApiKey(),R.string.api_key_copy_label,R.string.api_key_copy_toast);
    }

    @Override
    public void onDelete(ApiKey apiKey) {
        // Removal happens at once; the snackbar's undo action calls undoRemove while it is still
        // shown.
        viewModel.removeAccount(apiKey);
        Snackbar
            .make(recyclerView, R.string.api_keys_remove_key_snackbar_text, Snackbar.LENGTH_LONG)
            .setAction(R.string.undo, view -> onUndoClicked(view))
            .show();
    }
}
