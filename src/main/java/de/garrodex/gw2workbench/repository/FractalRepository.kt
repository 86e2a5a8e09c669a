/*
 * Builds the daily fractal views for the UI by merging fractal ids from an API and three
 * data-source flows with a local database of fractal levels and per-level progress. levels() and
 * pageFlow() map each Resource from the API into FractalLevelItem lists, and dailyFractalLevels()
 * combines daily, weekly and special sources into sorted item/count pairs. The user's marked
 * levels live in a MutableStateFlow that is seeded once at construction from shared preferences
 * and written back after each toggle. One instance is shared through getOrCreate and held weakly,
 * so it can be collected when unused.
 */
package de.garrodex.gw2workbench.repository

import android.content.Context
import com.google.gson.reflect.TypeToken
import database.AppDatabase
import de.garrodex.gw2workbench.api.ItemInfo
import fractal.FractalData
import gamedata.FractalItems
import items.ItemRequest
import json.JsonProvider
import resource.Resource
import resource.ResourceStatus
import util.attachContext
import util.localeLanguage
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The constructor is private so that instances come from getOrCreate, which always passes the
 * application context.
 */
class FractalRepository private constructor(private val context: Context) {
    private val fractalSettings = context.getSharedPreferences("settingsDailyFractals", Context.MODE_PRIVATE)

    private val api = FractalApi(context)
    private val dataSource = FractalDataSource(context)
    private val itemLoader = ItemLoader.getInstance().apply { setup(context) }
    private val fractalData = AppDatabase.getInstance(context).fractalData()
    private val progress = AppDatabase.getInstance(context).progress()
    /**
     * On first run lastTime is 0, so any current time is more than a day past it and the list
     * starts empty. lastTime is only rewritten here, so the day counts from the last clear, not
     * from the last toggle.
     */
    private val _checkedDailyFractalLevels = run {
        val timeNow = System.currentTimeMillis()
        val lastTime = fractalSettings.getLong("lastTime", 0L)
        // Marked levels are reset when the last reset is more than a day old
        val levels = if (timeNow - lastTime > TimeUnit.DAYS.toMillis(1)) {
            fractalSettings.edit().run {
                remove("marked")
                putLong("lastTime", timeNow)
                apply()
            }
            emptyList()
        } else {
            val type = object : TypeToken<List<Int>>() {}.type
            JsonProvider.instance.gson.fromJson<List<Int>>(fractalSettings.getString("marked", "[]"), type)!!
        }
        MutableStateFlow(levels)
    }
    /**
     * This is a read-only view; changes go through toggleMarkedLevel.
     */
    val markedLevels = _checkedDailyFractalLevels as StateFlow<List<Int>>

    /**
     * Regular entries (valid current ids, deduplicated) come before bonus entries (unlocked ids).
     * Any status other than SUCCESS, or missing ids, keeps the status and drops the data.
     */
    fun levels() = api.dailyFractalIds().map { resource ->
        if (fractalData == null) throw DatabaseUnavailableException()
        if (resource.status == ResourceStatus.SUCCESS) {
            resource.data?.ids?.let { ids ->
                val levels = fractalData.validIds(ids).distinct()
                    .mapNotNull { id -> fractalData.levelOf(id)?.let { id to it } }
                // Bonus ids whose item name and FractalData.describe text match collapse to the
                // first one.
                val levelsBonus = fractalData.unlockedIds(ids)
                    .mapNotNull { id -> fractalData.levelOf(id)?.let { id to it } }
                    .distinctBy { (id, item) ->
                    "${item.name}_${FractalData.describe(id)}"
                }

                val result = mutableListOf<FractalLevelItem>()
                for ((id, level) in levels) {
                    result += FractalLevelItem(
                        id,
                        level,
                        progress?.progressOf(id) ?: 0,
                        fractalData.countOf(id),
                        false,
                        true,
                    )
                }
                for ((id, level) in levelsBonus) {
                    result += FractalLevelItem(
                        id,
                        level,
                        progress?.progressOf(id) ?: 0,
                        fractalData.countOf(id),
                        true,
                        false,
                    )
                }
                Resource.success(result)
            } ?: Resource.from(resource, null)
        } else {
            Resource.from(resource, null)
        }
    }

    fun dailyFractalLevels() = combine(
        dataSource.dailyFractals(),
        dataSource.weeklyFractals(),
        dataSource.specialFractals(),
    ) { daily, weekly, special ->
        val sources = listOf(daily, weekly, special)
        // A single loading source makes the whole result loading and discards any partial data.
        if (sources.any { it.status == ResourceStatus.LOADING }) return@combine Resource.loading()
        // Only the first error's message is reported, but levels are still built from whatever
        // data did arrive.
        val errorSource = sources.find { it.status == ResourceStatus.ERROR }
        val fractalLevels = sources.flatMap { it.data?.toList().orEmpty() }
            .filter { FractalItems.isFractal(it.id) }
        // Items are deduplicated so each one is loaded once, while counts are summed from the full
        // list. If daily holds id X with count 2 and weekly holds X with count 3, the result has
        // one pair (X, 5).
        val dailyFractalLevels = fractalLevels.distinctBy { it.id }

        // Each item is paired with its total count over all sources
        val levels = dailyFractalLevels
            .map { itemLoader.load(ItemRequest(it.id, localeLanguage(context)), true).value }
            .sortedWith(ItemOrderComparator())
            .map { item ->
                item to fractalLevels
                    .filter { level -> level.id == item.id }
                    .sumOf { it.count }
            }

        if (errorSource != null) Resource.error(errorSource.message, levels)
        else Resource.success(levels)
    }.distinctUntilChanged().attachContext(context)

    /**
     * Pages start at 1: page 1 covers levels 1..25 and page 2 covers 26..50. Unlike levels(), this
     * emits items whatever the resource status, and null ids leave every bonus flag false.
     */
    fun pageFlow(page: Int) = api.dailyFractalIds().map { resource ->
        if (fractalData == null) throw DatabaseUnavailableException()
        val ids = resource.data?.ids

        // A page holds 25 levels
        val levels = ((page - 1) * 25 + 1..page * 25).toList()
        val validIds = fractalData.validIds(ids)
        val items = levels
            .mapNotNull { fractalData.levelOf(it)?.let { level -> it to level } }
            .map { (id, level) ->
                FractalLevelItem(
                    id,
                    level,
                    progress?.progressOf(id) ?: 0,
                    fractalData.countOf(id),
                    level.bonusIds.any { ids != null && it in ids },
                    id in validIds,
                )
            }

        Resource.from(resource, items)
    }

    /**
     * Levels unknown to the database are ignored. With checkpoints [5, 10, 15], marking 10 adds 5
     * and 10, and unmarking 10 removes 10 and 15.
     */
    suspend fun toggleMarkedLevel(level: Int) {
        val levelItem = fractalData?.levelOf(level) ?: return
        _checkedDailyFractalLevels.emit(
            _checkedDailyFractalLevels.value.run {
                if (level in this) {
                    this - levelItem.checkpoints.filter { it >= level }
                } else {
                    this + levelItem.checkpoints.filter { it <= level }
                }
            }
        )
        // This runs after emit, so the stored JSON is the updated list.
        fractalSettings.edit().run {
            val gson = JsonProvider.instance.gson
            putString("marked", gson.toJson(_checkedDailyFractalLevels.value))
            apply()
        }
    }

    /**
     * Items are sorted by ascending order value.
     */
    private class ItemOrderComparator : Comparator<ItemInfo> {
        override fun compare(item: ItemInfo, other: ItemInfo): Int {
            return compareValues(item.order, other.order)
        }
    }

    companion object {
        /**
         * Once the weak reference is cleared, the next call builds a fresh repository, which reads
         * the preferences again.
         */
        private var instance: WeakReference<FractalRepository>? = null

        /**
         * Synchronized so that concurrent callers share one instance.
         */
        @Synchronized
        fun getOrCreate(context: Context): FractalRepository {
            var result = instance?.get()
            if (result == null) {
                result = FractalRepository(context.applicationContext)
                instance = WeakReference(result)
            }
            return result
        }
    }
}
