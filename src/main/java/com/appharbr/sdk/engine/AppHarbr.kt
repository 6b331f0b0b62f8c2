package com.appharbr.sdk.engine

import android.content.Context
import com.appharbr.sdk.adapter.AdQualityAdapterManager
import p.haeg.adapters.SdkState

/**
 * The SDK's facade. Here only the members the engine calls; the application context is kept by
 * the SDK start.
 */
object AppHarbr {

    @Volatile
    private var appContext: Context? = null

    /** The application context, null before the SDK is started. */
    @JvmStatic
    fun getContext(): Context? = appContext

    @JvmStatic
    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** The direct mediation manager, null while no mediation adapter is integrated. */
    @JvmStatic
    fun useAsDirectMediation(): AdQualityAdapterManager? = SdkState.getMediationManager()
}
