/*
 * Runs API requests over OkHttp with a Room-backed response cache. initCache opens the
 * "request_cache" database once; enqueueAsync hands runRequest to the network executor, and
 * executeSync runs it on the caller's thread. runRequest first tries a cached entry keyed by the
 * MD5 of the URL with headers, then the network, storing successful bodies and falling back to the
 * cache on non-client errors. CachedListRequest instances go through fetch instead, which leaves
 * cache loading and saving to the request itself. Each path ends in one deliverResult call
 * carrying the result text and the fromCache and offline flags.
 */
package de.garrodex.gw2workbench.data

import android.content.Context
import android.util.Log
import androidx.room.Room
import de.garrodex.gw2workbench.AppExecutors
import de.garrodex.gw2workbench.api.ApiRequest
import de.garrodex.gw2workbench.api.CachedListRequest
import de.garrodex.gw2workbench.extensions.urlWithHeaders
import de.garrodex.gw2workbench.helper.GameUtils
import de.garrodex.gw2workbench.repository.cache.CacheDb
import de.garrodex.gw2workbench.repository.cache.RequestCacheDao
import de.garrodex.gw2workbench.repository.cache.RequestCacheEntry
import java.io.IOException
import okhttp3.OkHttpClient

class RequestExecutor private constructor() {
    /**
     * Null until initCache runs. runRequest then skips every cache read and write, but fetch
     * dereferences it with !! and so needs initCache first.
     */
    var cache: RequestCacheDao? = null
        private set
    private val appExecutors: AppExecutors = AppExecutors.getInstance()
    private val httpClient = OkHttpClient()


    private fun deliver(apiRequest: ApiRequest<*>, result: String?, fromCache: Boolean, offline: Boolean) {
        apiRequest.deliverResult(result, fromCache, offline)
    }

    /**
     * A zero count from loadFromCache ends the call with a null, fromCache=true delivery and no
     * network request. Otherwise the endpoint is queried.
     */
    fun fetch(apiRequest: CachedListRequest<*, *>) {
        // first check cache
        val count = apiRequest.loadFromCache(cache!!)
        if (count == 0) {
            deliver(apiRequest, null, true, false)
            return
        }
        // load from endpoint

        val request = apiRequest.buildRequest()
        try {
            val response = httpClient.newCall(request).execute()
            val results = response.body?.use { it.string() } ?: ""
            if (response.isSuccessful) {
                deliver(apiRequest, results, false, false)
                // The cache is written only after delivery and only for successful responses.
                // Failed responses deliver their body but save nothing.
                apiRequest.saveToCache(cache!!)
                return
            }
            //something went wrong.
            deliver(apiRequest, results, false, false)
        } catch (e: IOException) {
            Log.e("Gw2Toolkit", "Could not connect to the internet: " + e.message)
            // IOException covers connection failures. The result is null and offline=true, so the
            // request learns that no data arrived.
            deliver(apiRequest, null, false, true)
        }

    }

    fun enqueue(apiRequest: ApiRequest<*>) {
        enqueueAsync(apiRequest)
    }


    @JvmOverloads
    fun enqueueAsync(apiRequest: ApiRequest<*>, forceCache: Boolean = false) {
        // Running on networkIO keeps the blocking OkHttp execute call off the caller's thread.
        // deliverResult is then invoked on that executor thread.
        appExecutors.networkIO.execute { runRequest(apiRequest, forceCache) }
    }

    fun executeSync(apiRequest: ApiRequest<*>) {
        // Blocks the calling thread for the whole cache lookup and network round trip.
        runRequest(apiRequest)
    }

    @JvmOverloads
    fun runRequest(apiRequest: ApiRequest<*>, forceCache: Boolean = false) {
        // CachedListRequest must go through fetch, and runRequest rejects it with
        // IllegalArgumentException.
        if (apiRequest is CachedListRequest<*, *>) {
            throw IllegalArgumentException("Use the other request method you idiot!")
        }
        val request = apiRequest.buildRequest()
        // The cache is read only when the request asks for caching or forceCache is set.
        // forceCache also accepts expired entries.
        if (cache != null && (apiRequest.cacheSeconds > 0 || forceCache)) {
            // check the cache
            val cacheKey = GameUtils.md5Hex(request.urlWithHeaders().toString())
            val entry = cache!!.getByHash(cacheKey)
            // An entry with null or empty data counts as a miss and falls through to the network.
            if (entry != null && entry.data != null && !entry.data!!.isEmpty() &&
                    (!entry.isExpired || forceCache)) {
                deliver(apiRequest, entry.data, true, false)
                return
            }
        }
        try {
            val response = httpClient.newCall(request).execute()
            val result = response.body?.use { it.string() } ?: ""
            if (response.isSuccessful) {
                var expire = apiRequest.cacheSeconds
                //put it in cache ?
                val headerVal = response.headers["Cache-Control"]
                // The header can only raise expire, never lower it. For example, cacheSeconds 60
                // with "max-age=300" gives expire 300. Parsing takes everything after the first
                // '=' as an integer, so any other text there makes maxAge 0 and cacheSeconds
                // stands.
                if (headerVal != null) {
                    if (headerVal.contains("max-age=")) {
                        var maxAge = 0
                        maxAge = try {
                            headerVal.substring(headerVal.indexOf("=") + 1).toInt()
                        } catch (e: NumberFormatException) {
                            0
                        }

                        if (maxAge > expire) {
                            expire = maxAge.toLong()
                        }
                    }
                }

                // Stores an absolute expiry in milliseconds, for example now + 300000 for expire
                // 300. Empty bodies are never cached.
                if (expire > 0 && result.isNotEmpty()) {
                    val entry = RequestCacheEntry(GameUtils.md5Hex(request.urlWithHeaders().toString()),
                            result, System.currentTimeMillis() + expire * 1000)
                    cache?.insert(entry)

                }
                deliver(apiRequest, result, false, false)
                return
            }
            // Codes outside 400..499, such as 500 or 503, fall back to any stored entry whatever
            // its expiry. A 404 delivers the error body instead.
            if (400 > response.code || 499 < response.code) {
                // not a client error: fall back to the cached entry, deliver nothing if there is none
                val cacheKey = GameUtils.md5Hex(request.urlWithHeaders().toString())
                val entry = cache?.getByHash(cacheKey)
                if (entry != null) {
                    deliver(apiRequest, entry.data, true, false)
                    return
                }
                deliver(apiRequest, null, false, false)
                return
            }
            //something went wrong.
            deliver(apiRequest, result, false, false)
        } catch (e: IOException) {
            Log.e("Gw2Toolkit", "Could not connect to the internet: " + e.message)
            deliver(apiRequest, null, false, true)
        }

    }

    /**
     * Builds the database only once, so a later call or a null context leaves the existing cache
     * unchanged. The application context means the DAO does not keep the passed context alive.
     */
    fun initCache(context: Context?) {
        if (this.cache == null && context != null) {
            this.cache = Room.databaseBuilder(context.applicationContext,
                    CacheDb::class.java, "request_cache").build().cacheDao()
        }
    }

    companion object {
        /**
         * The private constructor makes INSTANCE, also returned by getInstance, the only instance.
         */
        val INSTANCE = RequestExecutor()

        @JvmStatic
        fun getInstance() = INSTANCE
    }


}
