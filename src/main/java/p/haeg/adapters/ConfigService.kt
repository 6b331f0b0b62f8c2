/*
 * Base for configs that are downloaded, cached to a storage file and then loaded into memory by
 * subclasses. fetch runs runFetch, which uses shouldFetch to choose between a download and the
 * cached copy. A successful download goes through applyRawConfig, while failures either fall back
 * to the cache or clear state and rethrow. Subclasses supply validation, parsing, state flags and
 * the freshness rule through the abstract members.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.storage.AHStorage
import java.io.UnsupportedEncodingException
import org.json.JSONException

internal abstract class ConfigService(
    val configServiceParams: ConfigServiceParams,
) : ConfigLoader {
    /**
     * Caches first so that loadFromStorage reads the new text; if caching was skipped,
     * loadFromStorage reads whatever was cached before, and markLoaded still runs.
     */
    fun applyRawConfig(rawData: String) {
        cacheRawConfig(rawData)
        loadFromStorage()
        markLoaded()
    }

    /**
     * Empty input, empty transformed output or text rejected by isValidJson leave the existing
     * cache untouched and skip saveState.
     */
    fun cacheRawConfig(rawData: String) {
        if (rawData.isEmpty()) {
            return
        }
        try {
            val transformedData = transformRawData(rawData)
            if (transformedData.isNotEmpty() && isValidJson(transformedData)) {
                AHStorage.getInstance().saveRawData(
                    configServiceParams.fileNameToCache,
                    transformedData,
                    configServiceParams.existencePrefKey,
                    configServiceParams.lastCachingTimePrefKey,
                )
                saveState()
            }
        } catch (e: JSONException) {
            ErrorLogger.logException(e)
        } catch (e: UnsupportedEncodingException) {
            // Removing both keys makes hasCachedConfig false, so a later fetch failure cannot fall
            // back to this cache.
            AHStorage.getInstance().remove(configServiceParams.existencePrefKey)
            AHStorage.getInstance().remove(configServiceParams.lastCachingTimePrefKey)
            ErrorLogger.logException(e)
        }
    }

    abstract fun transformRawData(rawData: String): String

    abstract fun isValidJson(decodedData: String): Boolean

    abstract fun hasData(): Boolean

    abstract fun markLoaded()

    abstract fun saveState()

    abstract fun clearState()

    abstract fun isCacheFresh(): Boolean

    abstract fun loadFromStorage()

    fun hasCachedConfig(): Boolean = AHStorage.getInstance().getBoolean(configServiceParams.existencePrefKey, false)

    /**
     * An invalid package disables the SDK and prevents any download; otherwise a fetch is needed
     * when nothing is cached, the SDK version changed, or the cache is stale.
     */
    fun shouldFetch(): Boolean {
        val hasPackage = ViewUtils.isValidPackage(AppHarbr.getContext(), SdkInfo.packageName)
        if (hasPackage) {
            SdkState.sdkEnabled.set(true)
        } else {
            SdkState.sdkEnabled.set(false)
            return false
        }

        return !hasCachedConfig() || SdkInfo.checkSdkUpdated() || !isCacheFresh()
    }

    /**
     * Lets the subclass clear its state before rethrowing, so the caller still sees the load
     * failure.
     */
    fun loadOrFallback() {
        try {
            loadFromStorage()
        } catch (e: Exception) {
            ErrorLogger.logError("was not able to load config [${javaClass.simpleName}] from file, can not continue working", true)
            clearState()
            throw e
        }
    }

    fun throwDownloadError(): Nothing = throw Exception("Was not able to download ${javaClass.simpleName} correctly")

    /**
     * A FatalSdkException clears state and propagates; any other exception that reaches the catch
     * falls back to the cache when one exists, and otherwise clears state and propagates. When no
     * fetch is needed and memory holds no data, the cache is loaded instead.
     */
    private suspend fun runFetch() {
        if (shouldFetch()) {
            try {
                executeEndPoint(configServiceParams.configEndPoint) { result, data, _ ->
                    when (result) {
                        EndPointResult.SUCCESS -> {
                            data?.let {
                                applyRawConfig(it)
                            } ?: run {
                                throwDownloadError()
                            }
                        }
                        EndPointResult.FAILURE -> {
                            throwDownloadError()
                        }
                        EndPointResult.FAILURE_AND_STOP -> {
                            throw FatalSdkException("There was some fatal problem, while downloading ${javaClass.simpleName}, so stopping SDK")
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: FatalSdkException) {
                clearState()
                throw e
            } catch (e: Exception) {
                if (hasCachedConfig()) {
                    loadOrFallback()
                } else {
                    clearState()
                    throw e
                }
            }
        } else if (!hasData()) {
            loadOrFallback()
        }
    }

    override suspend fun fetch() {
        runFetch()
    }

    override fun release() {
    }
}
