/*
 * Keeps six data sets (raids, fractal instabilities, fractals, events, achievement tips and build
 * chat codes) as encoded files in app storage, parses each into a cached object when first asked,
 * and replaces the files when newer versions are published. updateLivePatchFiles seeds the
 * directory from bundled assets. Each getter loads and decodes its file on first use and records
 * the parsed version in shared preferences. checkForUpdates compares those stored versions with
 * the ones in AppInfo and queues a FileDownloadTask per outdated file; when a task finishes, it
 * clears the matching cache under the manager's lock so the next getter rereads the file.
 */
package de.garrodex.gw2workbench.livepatch

import android.content.Context
import android.content.SharedPreferences
import de.garrodex.gw2workbench.AppExecutors
import de.garrodex.gw2workbench.helper.GameUtils
import de.garrodex.gw2workbench.helper.SecretHelper
import de.garrodex.gw2workbench.helper.XorDecoder
import de.garrodex.gw2workbench.livepatch.skills.SkillPaletteMap
import de.garrodex.gw2workbench.livepatch.events.EventCatalog
import de.garrodex.gw2workbench.instances.DungeonCatalog
import de.garrodex.gw2workbench.instances.FractalCatalog
import de.garrodex.gw2workbench.events2.EventCatalog as RaidCatalog
import de.garrodex.gw2workbench.tip.AchievementSource
import de.garrodex.gw2workbench.model.ApiUrls
import de.garrodex.gw2workbench.model.AppInfo
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so callers get the shared instance from getOrCreate and all of them
 * see the same caches, pending flags and settings.
 */
class LivePatchManager private constructor(context: Context) {
    /**
     * Every data file lives here under the same name as its asset and its download, so copyAsset
     * and FileDownloadTask overwrite exactly the files the loaders read.
     */
    private val directory: File = File(context.filesDir, "livepatchdata")
    private val raidsFile: File
    private val achievementsFile: File
    private val eventsFile: File
    private val fractalsFile: File
    private val instabilitiesFile: File
    private val chatCodeFile: File
    /**
     * Stores one version number per data set. The loaders and FileDownloadTask write these values,
     * and checkForUpdates reads them to decide what to download.
     */
    private val settings: SharedPreferences

    /**
     * Parsed caches. Null means the data was never loaded or has been invalidated, and the next
     * getter rebuilds it from the file on disk.
     */
    private var raidData: RaidCatalog? = null
    private var instabilityData: DungeonCatalog? = null
    private var fractalData: FractalCatalog? = null
    private var eventData: EventCatalog? = null
    private var achievementTips: AchievementSource? = null
    private var chatCodeData: SkillPaletteMap?

    @Volatile
    private var raidUpdatePending: Boolean
    /**
     * A pending flag is set when checkForUpdates queues a download for its file and cleared in
     * that task's finally block. Both happen under the manager's lock, so only one download per
     * file is queued at a time.
     */
    @Volatile
    private var instabilityUpdatePending: Boolean
    @Volatile
    private var fractalUpdatePending: Boolean
    @Volatile
    private var eventUpdatePending: Boolean
    @Volatile
    private var chatCodeUpdatePending: Boolean
    @Volatile
    private var achievementUpdatePending: Boolean

    /**
     * Passed to every catalog constructor except SkillPaletteMap. reset rereads it from GameUtils.
     */
    private var languageCode: String

    init {
        // The directory is created on first construction so that asset copies and downloads have a
        // place to write.
        if (!directory.exists()) {
            directory.mkdirs()
        }

        raidsFile = File(directory, "raids.enc")
        instabilitiesFile = File(directory, "fractal_instabilities.enc")
        fractalsFile = File(directory, "fractals.enc")
        eventsFile = File(directory, "eventsV4.enc")
        achievementsFile = File(directory, "achievement_tips.enc")
        chatCodeFile = File(directory, "build_chatcode_data.enc")
        settings = context.getSharedPreferences("livePatchSettings", Context.MODE_PRIVATE)
        chatCodeData = null
        languageCode = GameUtils.getGameLanguage(context)

        // All flags start cleared, so the first checkForUpdates may queue any file whose announced
        // version is newer than the stored one.
        raidUpdatePending = false
        instabilityUpdatePending = false
        fractalUpdatePending = false
        eventUpdatePending = false
        chatCodeUpdatePending = false
        achievementUpdatePending = false
    }

    /**
     * Called on the disk executor from updateLivePatchFiles. The asset bytes are copied unchanged,
     * so the file keeps the encoded form that readFile expects.
     */
    private fun copyAsset(context: Context, assetName: String, newFile: File) {
        context.assets.open(assetName).use { inputStream ->
            newFile.createNewFile()
            FileOutputStream(newFile).use { output ->
                copyStream(inputStream, output)
            }
        }
    }

    @Throws(IOException::class)
    private fun copyStream(asset: InputStream, output: OutputStream) {
        // Copies in chunks of up to 1024 bytes; for example, a 2500-byte asset is written as 1024,
        // 1024 and then 452 bytes, and read returns -1 after that.
        val buffer = ByteArray(1024)
        var length: Int
        while ((asset.read(buffer).also { length = it }) != -1) {
            output.write(buffer, 0, length)
        }
    }

    /**
     * Parses only when the cache is null. A missing file, an empty file, or decoded text without
     * an opening brace leaves the cache null, and the getter returns null. After a successful
     * parse, the file's own version is written to settings so that checkForUpdates compares
     * against the data actually on disk.
     */
    private fun loadAchievementTips() {
        if (achievementTips == null) {
            val encodedContent = readFile(achievementsFile)
            if (encodedContent != null && encodedContent.contains("{")) {
                achievementTips = AchievementSource(encodedContent, languageCode)
            }
            if (achievementTips != null) {
                val edit = settings.edit()
                edit.putInt("achievementTipVersion", achievementTips!!.version)
                edit.apply()
            }
        }
    }

    /**
     * Returns null when the file is absent or empty. Lines are joined without separators before
     * decoding, so line breaks in the stored text do not reach decodeXorBase64.
     */
    private fun readFile(file: File): String? {
        if (!file.exists()) {
            return null
        }
        val sb = StringBuilder()
        var line: String?
        BufferedReader(InputStreamReader(FileInputStream(file))).use { br ->
            while ((br.readLine().also { line = it }) != null) {
                sb.append(line)
            }
        }

        return if (sb.isNotEmpty())
            XorDecoder.decodeXorBase64(sb.toString(), SecretHelper.getSecret())
        else null
    }

    /**
     * Same steps as loadAchievementTips, for the events file under the key eventVersion4.
     */
    private fun loadEventData() {
        if (eventData == null) {
            val encodedContent = readFile(eventsFile)
            if (encodedContent != null && encodedContent.contains("{")) {
                eventData = EventCatalog(encodedContent, languageCode)
            }
            if (eventData != null) {
                val edit = settings.edit()
                edit.putInt("eventVersion4", eventData!!.version)
                edit.apply()
            }
        }
    }

    /**
     * Same steps as loadAchievementTips, for the fractals file under the key fractalVersion.
     */
    private fun loadFractalData() {
        if (fractalData == null) {
            val encodedContent = readFile(fractalsFile)
            if (encodedContent != null && encodedContent.contains("{")) {
                fractalData = FractalCatalog(encodedContent, languageCode)
            }
            if (fractalData != null) {
                val edit = settings.edit()
                edit.putInt("fractalVersion", fractalData!!.version)
                edit.apply()
            }
        }
    }

    /**
     * Same steps as loadAchievementTips, for the instabilities file under the key
     * instabilityVersion.
     */
    private fun loadInstabilityData() {
        if (instabilityData == null) {
            val encodedContent = readFile(instabilitiesFile);
            if (encodedContent != null && encodedContent.contains("{")) {
                instabilityData = DungeonCatalog(encodedContent, languageCode)
            }
            if (instabilityData != null) {
                val edit = settings.edit()
                edit.putInt("instabilityVersion", instabilityData!!.version)
                edit.apply()
            }
        }
    }

    /**
     * Same steps as loadAchievementTips, for the raids file under the key raidVersion.
     */
    private fun loadRaidData() {
        if (raidData == null) {
            val encodedContent = readFile(raidsFile);
            if (encodedContent != null && encodedContent.contains("{")) {
                raidData = RaidCatalog(encodedContent, languageCode)
            }
            if (raidData != null) {
                val edit = settings.edit()
                edit.putInt("raidVersion", raidData!!.version)
                edit.apply()
            }
        }
    }

    /**
     * Same pattern as the other loaders under the key buildChatCodeData, but SkillPaletteMap is
     * built without a language code.
     */
    private fun loadChatCodeData() {
        if (chatCodeData == null) {
            val decoded = readFile(chatCodeFile);
            if (decoded != null && decoded.contains("{")) {
                chatCodeData = SkillPaletteMap(decoded);
            }
            if (chatCodeData != null) {
                val edit = settings.edit()
                edit.putInt("buildChatCodeData", chatCodeData!!.version)
                edit.apply()
            }
        }
    }

    /**
     * With overwrite true, each existing file is deleted and copied again from assets; with false,
     * only missing files are copied. The copies run on the disk executor, so this method returns
     * before they finish.
     */
    @Synchronized
    fun updateLivePatchFiles(context: Context, overwrite: Boolean) {
        if (overwrite && raidsFile.exists()) raidsFile.delete()
        if (!raidsFile.exists()) {
            AppExecutors.getInstance().diskIO.execute { copyAsset(context, "raids.enc", raidsFile) }
        }

        if (overwrite && instabilitiesFile.exists()) instabilitiesFile.delete()
        if (!instabilitiesFile.exists()) {
            AppExecutors.getInstance().diskIO.execute {
                copyAsset(
                    context,
                    "fractal_instabilities.enc",
                    instabilitiesFile
                )
            }
        }

        if (overwrite && fractalsFile.exists()) fractalsFile.delete()
        if (!fractalsFile.exists()) {
            AppExecutors.getInstance().diskIO.execute { copyAsset(context, "fractals.enc", fractalsFile) }
        }

        if (overwrite && eventsFile.exists()) eventsFile.delete()
        if (!eventsFile.exists()) {
            AppExecutors.getInstance().diskIO.execute { copyAsset(context, "eventsV4.enc", eventsFile) }
        }

        if (overwrite && achievementsFile.exists()) achievementsFile.delete()
        if (!achievementsFile.exists()) {
            AppExecutors.getInstance().diskIO.execute {
                copyAsset(
                    context,
                    "achievement_tips.enc",
                    achievementsFile
                )
            }
        }

        if (overwrite && chatCodeFile.exists()) chatCodeFile.delete()
        if (!chatCodeFile.exists()) {
            AppExecutors.getInstance().diskIO.execute {
                copyAsset(
                    context,
                    "build_chatcode_data.enc",
                    chatCodeFile
                )
            }
        }
    }

    /**
     * Every getter holds the manager's lock, which checkForUpdates, reset and the download task's
     * cleanup also use, so a cache is not rebuilt while a finished download is clearing it.
     */
    @Synchronized
    fun getAchievementTips(): AchievementSource? {
        loadAchievementTips()
        return achievementTips
    }

    @Synchronized
    fun getChatCodeData(): SkillPaletteMap? {
        loadChatCodeData()
        return chatCodeData
    }

    @Synchronized
    fun getEventData(): EventCatalog? {
        loadEventData()
        return eventData
    }

    @Synchronized
    fun getInstabilityData(): DungeonCatalog? {
        loadInstabilityData()
        return instabilityData
    }

    @Synchronized
    fun getFractalData(): FractalCatalog? {
        loadFractalData()
        return fractalData
    }

    @Synchronized
    fun getRaidData(): RaidCatalog? {
        loadRaidData()
        return raidData
    }

    /**
     * A missing key reads as 1, so an announced version of 1 never triggers a download. For
     * example, stored 2 and appInfo.raidVersion 3 queues raids.enc, while 3 against 3 does
     * nothing. The same check repeats for the other five files.
     */
    @Synchronized
    fun checkForUpdates(appInfo: AppInfo) {
        val raidVersion = settings.getInt("raidVersion", 1)
        if (!raidUpdatePending && appInfo.raidVersion > raidVersion) {
            raidUpdatePending = true
            // Loads the current file before the download starts, so the getter keeps returning the
            // old data until the task's cleanup clears the cache.
            loadRaidData()
            AppExecutors.getInstance().networkIO
                .execute(FileDownloadTask("raids.enc", appInfo.raidVersion, "raidVersion"))
        }

        val instabilityVersion = settings.getInt("instabilityVersion", 1)
        if (!instabilityUpdatePending && appInfo.instabilityVersion > instabilityVersion) {
            instabilityUpdatePending = true
            loadInstabilityData()
            AppExecutors.getInstance().networkIO.execute(
                FileDownloadTask(
                    "fractal_instabilities.enc",
                    appInfo.instabilityVersion,
                    "instabilityVersion"
                )
            )
        }

        val fractalVersion = settings.getInt("fractalVersion", 1)
        if (!fractalUpdatePending && appInfo.fractalVersion > fractalVersion) {
            fractalUpdatePending = true
            loadFractalData()
            AppExecutors.getInstance().networkIO
                .execute(FileDownloadTask("fractals.enc", appInfo.fractalVersion, "fractalVersion"))
        }

        val eventVersion = settings.getInt("eventVersion4", 1)
        if (!eventUpdatePending && appInfo.eventVersion > eventVersion) {
            eventUpdatePending = true
            loadEventData()
            AppExecutors.getInstance().networkIO
                .execute(FileDownloadTask("eventsV4.enc", appInfo.eventVersion, "eventVersion4"))
        }

        val achievementVersion = settings.getInt("achievementTipVersion", 1)
        if (!achievementUpdatePending && appInfo.achievementTipVersion > achievementVersion) {
            achievementUpdatePending = true
            loadAchievementTips()
            AppExecutors.getInstance().networkIO.execute(
                FileDownloadTask(
                    "achievement_tips.enc",
                    appInfo.achievementTipVersion,
                    "achievementTipVersion"
                )
            )
        }

        val chatCodeDataVersion = settings.getInt("buildChatCodeData", 1)
        // The chat-code file is compared against skillPaletteIdsVersion, while its stored key is
        // buildChatCodeData.
        if (!chatCodeUpdatePending && appInfo.skillPaletteIdsVersion > chatCodeDataVersion) {
            chatCodeUpdatePending = true
            loadChatCodeData()
            AppExecutors.getInstance().networkIO.execute(
                FileDownloadTask(
                    "build_chatcode_data.enc",
                    appInfo.skillPaletteIdsVersion,
                    "buildChatCodeData"
                )
            )
        }
    }

    /**
     * Rereads the game language and clears the raid, fractal, instability, event and achievement
     * caches, so their next getters parse the files with the new language code.
     */
    @Synchronized
    fun reset(context: Context) {
        languageCode = GameUtils.getGameLanguage(context)

        raidData = null
        fractalData = null
        instabilityData = null
        eventData = null
        achievementTips = null
    }

    /**
     * Runs on the network executor. version and settingKey come from checkForUpdates, so the
     * stored value becomes the version AppInfo announced; the next load then overwrites it with
     * the version parsed from the file.
     */
    private inner class FileDownloadTask(
        private val filename: String,
        private val version: Int,
        private val settingKey: String
    ) : Runnable {

        override fun run() {
            val client = OkHttpClient()
            val request: Request = Request.Builder().url(ApiUrls.livePatchFileUrl(filename)).build()
            try {
                try {
                    client.newCall(request).execute().use { response ->
                        if (response.isSuccessful) {
                            // A null body is treated as empty text.
                            val body = response.body?.string() ?: ""

                            // The body is decoded only to check it. The still-encoded body is what
                            // gets written to disk, which matches the format that readFile
                            // decodes.
                            val contentString = XorDecoder.decodeXorBase64(body, SecretHelper.getSecret())
                            val content = JSONObject(contentString)
                            // Only a JSON object with both version and data keys replaces the
                            // file. Anything else leaves the old file and its stored version
                            // untouched.
                            if (content.has("version") && content.has("data")) {
                                val file = File(directory, filename)
                                if (file.exists()) file.delete()
                                file.createNewFile()
                                try {
                                    BufferedOutputStream(FileOutputStream(file)).use { bufferedWriter ->
                                        bufferedWriter.write(body.toByteArray())
                                        bufferedWriter.flush()
                                    }
                                } catch (e: IOException) {
                                    // A failed write removes the partial file and rethrows to the
                                    // outer IOException handler, which skips the settings update.
                                    file.delete()
                                    throw e
                                }

                                // apply stores the new version in the background without blocking
                                // this thread.
                                val edit = settings.edit()
                                edit.putInt(settingKey, version)
                                edit.apply()
                            }
                        }
                    }
                } catch (ignored: IOException) {
                    // Network, write and parse errors are only printed, and the finally block
                    // still runs.
                    ignored.printStackTrace()
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            } finally { synchronized(this@LivePatchManager) {
                // The filename identifies which data set this task owns, so only that cache and
                // flag are cleared.
                if (raidUpdatePending && filename == "raids.enc") {
                    raidData = null
                    raidUpdatePending = false
                }

                if (instabilityUpdatePending && filename == "fractal_instabilities.enc") {
                    instabilityData = null
                    instabilityUpdatePending = false
                }

                if (fractalUpdatePending && filename == "fractals.enc") {
                    fractalData = null
                    fractalUpdatePending = false
                }

                if (eventUpdatePending && filename == "eventsV4.enc") {
                    eventData = null
                    eventUpdatePending = false
                }

                if (achievementUpdatePending && filename == "achievement_tips.enc") {
                    achievementTips = null
                    achievementUpdatePending = false
                }

                if (chatCodeUpdatePending && filename == "build_chatcode_data.enc") {
                    chatCodeData = null
                    chatCodeUpdatePending = false
                }
            } }
        }
    }

    companion object {
        /**
         * Created by the first getOrCreate call and reused after that; contexts passed in later
         * calls are not used.
         */
        private var instance: LivePatchManager? = null

        @JvmStatic
        fun getOrCreate(context: Context): LivePatchManager {
            if (instance == null) {
                instance = LivePatchManager(context)
            }

            return instance!!
        }
    }
}
