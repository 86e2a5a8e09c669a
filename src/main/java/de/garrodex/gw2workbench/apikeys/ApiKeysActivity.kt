/*
 * Shows the stored API keys in a list fed by ApiKeysViewModel and lets the user add, select,
 * inspect and delete them. New keys come from a bottom-sheet menu: open the account site in a
 * browser, type or edit a key in a dialog, paste from the clipboard, or scan a QR code. Scanning
 * is a two-step chain: the menu asks for the camera permission with request code 1, and
 * onRequestPermissionsResult then starts the scan launcher, whose result goes to addKey. The
 * adapter reports taps back through ApiKeyListener, and the view model pushes lists, messages and
 * single added keys back through LiveData.
 */
package de.garrodex.gw2workbench.apikeys

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import apikeylist.ApiKeyListener
import apikeylist.ApiKeysAdapter
import apikeylist.ApiKeysViewModel
import bottomsheet.AddKeyMenuFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import databinding.ActivityApiKeysBinding
import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.activities.GwBaseActivity
import model.ApiKey
import scanner.ScanKeyContract
import util.ConfirmDialogs
import util.observeEvent
import viewutils.setVisible

class ApiKeysActivity : GwBaseActivity(), ApiKeyListener {

    companion object

    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires. A null result means no key was read from the scan, so a
     * snackbar is shown instead of adding anything.
     */
    private val permissionLauncher = registerForActivityResult(ScanKeyContract()) { qrKey ->
        if (qrKey == null) {
            viewBinding.recyclerView.showSnackbar(getString(R.string.scan_not_found))
        } else {
            viewModel.addKey(qrKey)
        }
    }

    private lateinit var viewModel: ApiKeysViewModel
    private lateinit var viewBinding: ActivityApiKeysBinding
    private lateinit var adapter: ApiKeysAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityApiKeysBinding.inflate(layoutInflater)
        // Scoped to this activity, so the same view model and its key list outlive configuration
        // changes.
        viewModel = ViewModelProvider(this)[ApiKeysViewModel::class.java]
        adapter = ApiKeysAdapter().also { apiKeyAdapter ->
            apiKeyAdapter.setListener(this)
        }
        setContentView(viewBinding.root)
        showBackButton(true)

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        // The trailing lambda runs when an item is removed in the list. It deletes by adapter
        // position, and the snackbar's undo action calls retry on the view model.
        adapter.attachTo(
            recyclerView = viewBinding.recyclerView,
            showDividers = true,
            showInsets = true
        ) { position, _ ->
            viewModel.deleteKey(position)
            Snackbar.make(viewBinding.recyclerView, R.string.api_key_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo) { viewModel.retry() }
                .show()
        }
        val itemAnimator = viewBinding.recyclerView.itemAnimator
        // Turning off change animations stops the cross-fade flicker when an existing row is
        // rebound in place, for example after a selection changes.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        viewBinding.addButton.setOnClickListener {
            showAddKeyMenu()
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // A null list and an empty list both show the no-data text. Only a non-null list reaches
        // the adapter.
        viewModel.keys.observe(this) { keys ->
            if (keys != null) {
                adapter.setKeys(keys)
                viewBinding.noDataText.setVisible(keys.isEmpty())
            } else {
                viewBinding.noDataText.setVisible()
            }
        }
        viewModel.messages.observeEvent(this) { message ->
            viewBinding.recyclerView.showSnackbar(message)
        }
        // Adds one key to the adapter directly, on top of the full-list updates above.
        viewModel.keyAdded.observe(this) { apiKey ->
            adapter.addKey(apiKey)
        }
    }

    private fun showAddKeyMenu() {
        val keyMenu = AddKeyMenuFragment()
        keyMenu.setMenuRes(R.menu.add_api_key)
        keyMenu.setListener(menuItemListener)
        keyMenu.show(supportFragmentManager, "addApiKeyMenuFragment")
    }

    /**
     * Every branch returns true, so any item, including unknown ones, counts as handled.
     */
    private val menuItemListener: NavigationView.OnNavigationItemSelectedListener =
        NavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.createKeyMenuItem -> {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://account.arena.net/login")
                        )
                    )
                    true
                }
                R.id.editKeyMenuItem -> {
                    showEnterKeyDialog()
                    true
                }
                R.id.clipboardMenuItem -> {
                    val clipboardManager =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
                    if (clipboardManager != null) {
                        // Reads only the first clip item. A missing clip or an item without text
                        // gives null, which shows a message instead of adding a key.
                        val key = clipboardManager.primaryClip?.getItemAt(0)?.text
                        if (key == null) {
                            viewBinding.recyclerView.showSnackbar(getString(R.string.message_no_text_in_clipboard))
                        } else {
                            viewModel.addKey(key.toString())
                        }
                    } else {
                        viewBinding.recyclerView.showSnackbar(getString(R.string.message_no_clipboard))
                    }
                    true
                }
                R.id.qrCodeMenuItem -> {
                    // Request code 1 must match the check in onRequestPermissionsResult, which is
                    // where scanning actually starts.
                    ActivityCompat.requestPermissions(
                        this@ApiKeysActivity,
                        arrayOf(Manifest.permission.CAMERA),
                        1
                    )
                    true
                }
                else -> true
            }
        }

    private fun showEnterKeyDialog() {
        val builder = MaterialAlertDialogBuilder(this).apply {
            setTitle(R.string.add_api_key)
        }
        val contentView = layoutInflater.inflate(R.layout.dialog_edit_api_key, null, false)
        val editText = contentView.findViewById<EditText>(R.id.editTextTextPassword)
        editText?.apply {
            // Pre-fills the dialog with the current key and puts the cursor after its last
            // character.
            setText(viewModel.currentKey())
            setSelection(text.length)
        }
        builder.setView(contentView)
        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
            if (editText != null) {
                // The trim drops every leading and trailing character up to the space character,
                // control characters included. For example, "  abc\n" becomes "abc". Nothing is
                // added if the field was not found in the layout.
                viewModel.addKey(editText.text.toString().trim { it <= ' ' })
            }
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Opens an info dialog titled with the key's name, with a link to more help.
     */
    override fun onApiKeyInfo(apiKey: ApiKey) {
        ConfirmDialogs.show(
            this,
            title = apiKey.name,
            message = R.string.gw2_key_permissions_info,
            learnMoreUrl = R.string.learn_more_gw2_keys_url
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty result array counts as refused, so the user sees the camera rationale
            // message instead of the scanner.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Unit)
            } else {
                viewBinding.recyclerView.showSnackbar(getString(R.string.camera_rational))
            }
        }
    }

    /**
     * Selection is only forwarded. The view model decides what a selected key means.
     */
    override fun onApiKeySelected(apiKey: ApiKey) {
        viewModel.selectKey(apiKey)
    }
}
