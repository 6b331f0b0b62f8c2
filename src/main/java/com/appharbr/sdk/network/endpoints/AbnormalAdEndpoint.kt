package com.appharbr.sdk.network.endpoints

import com.appharbr.sdk.engine.features.abnormalads.AbNormalAd
import com.google.gson.Gson
import p.haeg.adapters.AdParams
import p.haeg.adapters.ConfigEndPoint

/**
 * Posts one batch of full-screen ad records to the backend as a JSON array.
 */
class AbnormalAdEndpoint(private val ads: List<AbNormalAd>) :
    ConfigEndPoint<Any>(AdParams(false), Any::class.java, null) {

    override var path: String = "abnormal_ads"

    override fun body(): String = Gson().toJson(ads)
}
