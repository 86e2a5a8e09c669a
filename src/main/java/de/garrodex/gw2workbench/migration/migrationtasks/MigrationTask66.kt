/*
 * Moves trading post favorites from an old id list in the "userdata" preferences into
 * TradingPostRepository, then deletes the old keys; it runs when the stored version is below 66.
 * Each id becomes a TpFavorite whose flag is true only if the id also appears in the home module's
 * saved favoriteTpItems list.
 */
package de.garrodex.gw2workbench.migration.migrationtasks

import android.content.Context
import androidx.core.content.edit
import com.google.gson.reflect.TypeToken
import de.garrodex.gw2workbench.repository.TradingPostRepository
import model.TpFavorite
import util.JsonProvider

class MigrationTask66(context: Context) : MigrationTask(context) {

  override fun appliesTo(version: Int, step: Int): Boolean = version < 66

  override suspend fun migrate() {
    val prefs = context.getSharedPreferences("userdata", Context.MODE_PRIVATE)
    val homePrefs = context.getSharedPreferences("homeModuleSettings", Context.MODE_PRIVATE)
    // A missing key and an empty string both skip the migration and leave both preference files
    // untouched.
    val favoritesJson = prefs.getString("tradingpost_favorites", null) ?: ""
    if (favoritesJson.isNotEmpty()) {
      val listType = object : TypeToken<List<Int>>() {}.type
      val favoriteIds: List<Int> = JsonProvider.instance().gson.fromJson(favoritesJson, listType)
      // With no home settings entry, the list is empty and every flag becomes false.
      val favoriteItems = if (!homePrefs.contains("favoriteTpItems")) FavoriteItems() else {
        JsonProvider.instance().gson.fromJson(
          homePrefs.getString("favoriteTpItems", ""),
          FavoriteItems::class.java
        )
      }
      // Gson returns null for an empty JSON string, which is treated here as an empty list.
      val legacyFavoriteIds = favoriteItems?.getItems() ?: mutableListOf()
      val tpRepo = TradingPostRepository.instance()
      favoriteIds.forEach { id ->
        tpRepo.updateFavorite(TpFavorite(id, legacyFavoriteIds.contains(id)))
      }
      // The keys are removed only after all updates; if an update throws, they stay in place.
      prefs.edit { remove("tradingpost_favorites") }
      homePrefs.edit { remove("favoriteTpItems") }
    }
  }

  // for Gson import
  inner class FavoriteItems {

    /**
     * Gson fills this field by reflection from the JSON key "items".
     */
    private val items = mutableListOf<Int>()

    fun getItems(): List<Int> = items

  }

}
