package p.haeg.adapters

/**
 * Posts an ad's params to the backend's ad report path.
 */
class ParamsEndPoint(params: AdParams) : ConfigEndPoint<Any>(params, Any::class.java, null) {
    override var path: String = "ad_report"

    override fun body(): String = adParams.toJson().toString()
}
