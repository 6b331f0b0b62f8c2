/*
 * Holds process-wide SDK state and drives initialization. initialize or initializeWithListener
 * starts AhConfig, and initResultListener turns the result into flag changes, cleanup and the
 * publisher's listener callback. The initialized and initializing flags are atomic and shared by
 * all callers; initializing is set before the config starts and cleared when a non-null result
 * arrives. Ad references live in two stores, adQualityManager's mediation references and
 * publisherAds. State lookups pick one store by isMediationIntegrated, while removals always touch
 * both.
 */
package p.haeg.adapters

import android.content.Context
import android.view.ViewGroup
import com.appharbr.sdk.adapter.AdQualityAdapterManager
import com.appharbr.sdk.configuration.AHSdkConfiguration
import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.InitializationFailureReason
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.OnAppHarbrInitializationCompleteListener
import kotlinx.coroutines.Dispatchers
import p.haeg.adapters.ExceptionHandler.ExceptionCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared SDK state: initialization flags, ad references, configuration and event bus,
 * together with the initialization flow and the ad removal and ad state helpers.
 */
object SdkState {

    val initialized = AtomicBoolean(false)
    val initializing = AtomicBoolean(false)
    var initListener: OnAppHarbrInitializationCompleteListener? = null

    val publisherAds = PublisherAds<PublisherAd>()

    private val initResultListener: InitCallback = object : InitCallback {
        override fun onResult(result: InitResult?) {
            // A null result is ignored entirely, so initializing stays set and later initialize
            // calls are skipped.
            result?.let {
                when (it) {
                    InitResult.SUCCESS -> {
                        initialized.set(true)
                        AutoPlayState.refresh()
                        ConfigManager.getInstance().onInitSuccess()
                        // Reflection caches are released before ad references are cleared. The
                        // listener is nulled after use, so a stored listener is called once.
                        releaseAll()
                        clearAdReferences()
                        logAutoPlayState()
                        exceptionListener.onFinish()
                        DataManager.getInstance().start()
                        AbnormalAdManager.sendData(Dispatchers.IO)
                        initListener?.onSuccess()
                        initListener = null
                    }

                    // A periodic result only re-marks the SDK as initialized and drops ad
                    // references; the listener is not called.
                    InitResult.SUCCESS_PERIODIC -> {
                        initialized.set(true)
                        clearAdReferences()
                    }

                    // On a stop, the SDK is marked uninitialized, views are removed from both
                    // stores and the listener, if set, gets INTERNAL_ERROR.
                    InitResult.FAILURE_AND_STOP -> {
                        initialized.set(false)
                        clearViews()
                        initListener?.onFailure(InitializationFailureReason.INTERNAL_ERROR)
                        initListener = null
                    }

                    else -> {
                        // do nothing
                    }
                }
                initializing.set(false)
            }
        }
    }

    val sdkEnabled = AtomicBoolean(false)

    fun isNotInitializing(): Boolean = !initialized.get() && !initializing.get()

    fun start(context: Context) {
        setDebugMode(false)
        startAnrMonitoring(context, Dispatchers.IO)
        // The process-wide uncaught exception handler is installed on the task executor, not on
        // the calling thread.
        TaskExecutor.get().execute(TaskRunnable(Runnable { installExceptionHandler() }))
    }

    val exceptionListener: ExceptionCallback = object : ExceptionCallback {
        override fun onException(exception: Throwable) {
            // The throwable is wrapped in a new Exception before reporting. onFinish, which is
            // called after a successful init, sends the collected report.
            CrashReporter.reportException(Exception(exception))
        }

        override fun onFinish() {
            CrashReporter.sendReport(null)
        }
    }

    val eventBus = EventBus(CoroutineScopeHolder.sharedScope)
    var configuration: AHSdkConfiguration? = null

    val adQualityManager = AdQualityAdapterManager()

    @JvmStatic
    fun installExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler(exceptionListener))
    }

    fun clearAdReferences() {
        adQualityManager.directMediationAdReferences.clear()
        publisherAds.clear()
    }

    /**
     * True only when the config flag is on and the limit is positive. A limit of 30 gives true,
     * while a null configuration reads as 0 and gives false.
     */
    fun hasTimeLimit(): Boolean =
        if (ConfigManager.getInstance().isInterstitialTimeLimitEnabled()) (configuration?.getInterstitialTimeLimit()
            ?: 0L) > 0L else false

    fun getMediationManager(): AdQualityAdapterManager? =
        if (adQualityManager.isMediationIntegrated()) adQualityManager else null

    fun releaseAll() {
        ObjectGraphSearch.release()
        ReflectedJsonFinder.release()
        ReflectedTextFinder.release()
    }

    fun removeBannerViews(listOfViews: List<ViewGroup>) {
        adQualityManager.removeBannerViews(listOfViews)
        publisherAds.removeBannerViews(listOfViews)
    }

    fun clearViews() {
        adQualityManager.removeAllViews()
        publisherAds.removeAllViews()
    }

    fun setDebugMode(enabled: Boolean) {
        ErrorLogger.isDebugMode = enabled
    }

    fun logAutoPlayState() {
        // Logged only when the package check passes and the SDK is enabled.
        if (ViewUtils.isValidPackage(AppHarbr.getContext(), SdkInfo.packageName) && sdkEnabled.get()) {
            DiagnosticReporter.log(
                ReportType.PIMP,
                "pimp",
                "Auto play sound state: ${AutoPlayState.getState()}, Interstitial Ad Time Limit: ${hasTimeLimit()}"
            )
        }
    }

    /**
     * A null ad gives UNKNOWN without checking either store. Otherwise the mediation references
     * answer when mediation is integrated, and publisherAds answers when it is not.
     */
    fun getInterstitialState(ad: Any?): AdStateResult = ad?.let {
        if (adQualityManager.isMediationIntegrated()) adQualityManager.directMediationAdReferences.getInterstitialState(
            ad
        ) else publisherAds.getInterstitialState(ad)
    } ?: AdStateResult.UNKNOWN

    fun getRewardedState(rewardedAd: Any): AdStateResult =
        if (adQualityManager.isMediationIntegrated()) adQualityManager.directMediationAdReferences.getRewardedState(
            rewardedAd
        ) else publisherAds.getRewardedState(rewardedAd)

    fun removeInterstitial(ad: Any?) {
        ad?.let {
            adQualityManager.removeAd(AdFormat.INTERSTITIAL, ad)
            publisherAds.removeAd(AdFormat.INTERSTITIAL, ad)
        }
    }

    fun removeRewarded(rewardedAd: Any) {
        adQualityManager.removeAd(AdFormat.REWARDED, rewardedAd)
        publisherAds.removeAd(AdFormat.REWARDED, rewardedAd)
    }

    fun removeRewardedInterstitial(ad: Any) {
        adQualityManager.removeAd(AdFormat.REWARDED_INTERSTITIAL, ad)
        publisherAds.removeAd(AdFormat.REWARDED_INTERSTITIAL, ad)
    }

    fun removeBanner(view: Any) {
        // The banner is disposed in the lifecycle registry before it is removed from both stores.
        AdLifecycleRegistry.disposeAd(view)
        adQualityManager.removeAd(AdFormat.BANNER, view)
        publisherAds.removeAd(AdFormat.BANNER, view)
    }

    fun initialize() {
        // Runs only while the SDK is not enabled and no start is in progress. Setting initializing
        // first makes repeated calls skip until the result callback clears it. The stored
        // initListener is passed through unchanged.
        if (!sdkEnabled.get() && !initializing.get()) {
            initializing.set(true)
            initializeWithListener(initListener)
            startAnrMonitoring(
                AppHarbr.getContext(),
                Dispatchers.IO
            )
        }
    }

    fun initializeWithListener(listener: OnAppHarbrInitializationCompleteListener?) {
        initListener = listener
        // The config work uses the IO and Main dispatchers and reports back through
        // initResultListener. This method does not set initializing itself.
        AhConfig.initialize(Dispatchers.IO, Dispatchers.Main, initResultListener)
    }
}
