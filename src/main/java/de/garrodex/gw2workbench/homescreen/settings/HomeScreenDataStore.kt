/*
 * Keeps the home screen settings in one Preferences DataStore and turns them into typed flows of
 * lists, and back again. The keys are private and reachable only through the getter functions.
 * Module lists are stored as JSON through Gson. Wallet and favorite event settings are stored
 * through kotlinx serialization wrappers. Each read flow maps every new Preferences snapshot, and
 * each save encodes off the main thread before it edits the store.
 */
package de.garrodex.gw2workbench.homescreen.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import util.JsonProvider

/**
 * The migrations run before the first read, so the listed keys are copied into this store before
 * any flow emits.
 */
val Context.homeScreenDataStore: DataStore<Preferences> by
    preferencesDataStore(
        name = "home_screen_storage",
        produceMigrations = { context ->
            // Carries the home module settings over from the former SharedPreferences files
            listOf(
                SharedPreferencesMigration(context, "userdata", setOf("home_modules_visible", "home_modules_hidden")),
                SharedPreferencesMigration(context, "homeModuleSettings", setOf("wallet", "favoriteEvents")),
            )
        },
    )

/**
 * Callers read and write entries only through these getters, so the key names stay in one place.
 */
fun getHideApiKeySetupKey(): Preferences.Key<Boolean> = hideApiKeySetupKey

fun getHideTutorialKey(): Preferences.Key<Boolean> = hideTutorialKey

fun getWalletKey(): Preferences.Key<String> = walletKey

fun getFavoriteEventsKey(): Preferences.Key<String> = favoriteEventsKey

fun getHomeModulesHiddenKey(): Preferences.Key<String> = homeModulesHiddenKey

fun getHomeModulesVisibleKey(): Preferences.Key<String> = homeModulesVisibleKey

private val hideApiKeySetupKey = booleanPreferencesKey("hide_api_key_setup_home_module")

private val hideTutorialKey = booleanPreferencesKey("hide_tutorial_home_module")

private val walletKey = stringPreferencesKey("wallet")

private val favoriteEventsKey = stringPreferencesKey("favoriteEvents")

private val homeModulesVisibleKey = stringPreferencesKey("home_modules_visible")

private val homeModulesHiddenKey = stringPreferencesKey("home_modules_hidden")

internal fun DataStore<Preferences>.homeModuleListFlow(
    key: Preferences.Key<String>,
) = data
    .map { prefs ->
        val json = prefs[key]?.takeIf { it.isNotEmpty() } ?: return@map null
        // The anonymous subclass keeps the List<String> element type at runtime, which Gson needs
        // to rebuild a typed list.
        val type = object : TypeToken<List<String>>() {}.type
        // Malformed JSON gives null instead of throwing, so the flow keeps emitting. A missing or
        // empty value also yields null, never an empty list.
        runCatching { JsonProvider.getInstance().gson.fromJson<List<String>>(json, type) }.getOrNull()
    }.flowOn(Dispatchers.IO)

internal fun DataStore<Preferences>.walletFlow() =
    data
        .map { prefs ->
            val json = prefs[getWalletKey()]?.takeIf { it.isNotEmpty() }
            // A missing, empty or undecodable wallet value falls back to
            // WalletSettings.defaults().items.
            json?.let {
                runCatching { Json.decodeFromString(WalletSettings.serializer(), it).items }.getOrNull()
            } ?: WalletSettings.defaults().items
        }.flowOn(Dispatchers.IO)

internal fun DataStore<Preferences>.favoriteEventsFlow() =
    data
        .map { prefs ->
            val json = prefs[getFavoriteEventsKey()]?.takeIf { it.isNotEmpty() }
            // A missing, empty or undecodable value gives an empty list.
            json?.let {
                runCatching { Json.decodeFromString(FavoriteEventsSettings.serializer(), it).items }.getOrNull()
            } ?: emptyList()
        }.flowOn(Dispatchers.IO)

internal suspend fun saveHomeModuleList(
    dataStore: DataStore<Preferences>,
    key: Preferences.Key<String>,
    list: List<String>?,
) {
    // A null list is saved as an empty JSON array, so a later homeModuleListFlow read gives an
    // empty list rather than null.
    val json = withContext(Dispatchers.IO) { JsonProvider.getInstance().gson.toJson(list ?: emptyList<String>()) }
    // The JSON is built before edit, so only the assignment runs inside the transaction.
    dataStore.edit { prefs -> prefs[key] = json }
}

internal suspend fun saveWallet(
    dataStore: DataStore<Preferences>,
    list: List<String?>,
) {
    val json =
        withContext(Dispatchers.IO) {
            // Null entries are kept and encoded as they stand, so walletFlow reads them back
            // unchanged.
            Json.encodeToString(WalletSettings.serializer(), WalletSettings(items = list.toMutableList()))
        }
    dataStore.edit { prefs -> prefs[getWalletKey()] = json }
}

internal suspend fun saveFavoriteEvents(
    dataStore: DataStore<Preferences>,
    list: List<String?>,
) {
    val json =
        withContext(Dispatchers.IO) {
            // This is the same encoding as saveWallet, and favoriteEventsFlow decodes it.
            Json.encodeToString(FavoriteEventsSettings.serializer(), FavoriteEventsSettings(items = list.toMutableList()))
        }
    dataStore.edit { prefs -> prefs[getFavoriteEventsKey()] = json }
}
