package p.haeg.adapters

import android.content.Context
import android.content.SharedPreferences
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.features.abnormalads.AbNormalAd
import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Keeps the full-screen ad records in the SDK's SharedPreferences, one entry per impression id,
 * until a send of them succeeds.
 */
class AbNormalAdRecorder private constructor() {

    private val gson = Gson()

    /**
     * Null before the SDK start has given a context: nothing is stored or fetched then.
     */
    private val preferences: SharedPreferences?
        get() = AppHarbr.getContext()?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * When each record was last handed out for sending. A record handed out less than
     * [retryDelay] ago is not handed out again, so a batch in flight is not sent twice.
     */
    private val handedOut = ConcurrentHashMap<String, Long>()

    @Volatile
    private var retryDelay = TimeUnit.MINUTES.toMillis(1)

    /**
     * Stores [abNormalAd] under its impression id, replacing the earlier state of the same ad.
     * Nothing is stored while the abnormal ads feature is off in the sdk config.
     */
    fun save(abNormalAd: AbNormalAd) {
        if (!AhConfig.sdkConfigStore.isAbnormalAdsEnabled()) return
        preferences?.edit()?.putString(abNormalAd.imp_id, gson.toJson(abNormalAd))?.apply()
    }

    /**
     * The next batch, oldest display first, of at most the sdk config's maximum, and whether more
     * records wait after it.
     */
    @Synchronized
    fun fetchAbNormalAdsToSend(): Pair<Boolean, List<AbNormalAd>> {
        val now = System.currentTimeMillis()
        val ready = preferences?.all.orEmpty().entries
            .filter { (impId, _) -> now - (handedOut[impId] ?: 0L) >= retryDelay }
            .mapNotNull { (_, json) -> parse(json) }
            .sortedBy { it.display_time }
        val batch = ready.take(AhConfig.sdkConfigStore.getAbnormalAdsMax())
        batch.forEach { handedOut[it.imp_id] = now }
        return Pair(ready.size > batch.size, batch)
    }

    /**
     * Called once [ads] reached the backend: they are dropped from storage.
     */
    fun removeSentAds(ads: List<AbNormalAd>) {
        val editor = preferences?.edit() ?: return
        ads.forEach {
            editor.remove(it.imp_id)
            handedOut.remove(it.imp_id)
        }
        editor.apply()
    }

    fun setRetryDelay(delay: Long) {
        retryDelay = delay
    }

    private fun parse(json: Any?): AbNormalAd? =
        try {
            gson.fromJson(json as? String, AbNormalAd::class.java)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            null
        }

    companion object {
        private const val PREFERENCES_NAME = "ah_abnormal_ads"

        private val instance = AbNormalAdRecorder()

        fun getInstance(): AbNormalAdRecorder = instance
    }
}
