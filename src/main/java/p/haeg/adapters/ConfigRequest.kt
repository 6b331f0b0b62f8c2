package p.haeg.adapters

/**
 * Fetches one config file: GET on the file's path (set by [ConfigServiceParams]), sending the
 * publisher's [apiKey].
 */
class ConfigRequest<T>(
    val apiKey: String?,
    adParams: AdParams? = null,
    responseClass: Class<T>? = null,
    callback: ResultCallback<T>? = null,
) : ConfigEndPoint<T>(adParams, responseClass, callback)
