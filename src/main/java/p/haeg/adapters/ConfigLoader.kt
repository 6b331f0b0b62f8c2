package p.haeg.adapters

/**
 * A config that is fetched from the backend and kept loaded.
 */
internal interface ConfigLoader {

    suspend fun fetch()

    fun release()

    /**
     * True until the loader's first result has been handled.
     */
    fun isPending(): Boolean = false

    fun clearPending() {}

    /**
     * Loads the last cached copy again.
     */
    fun restoreCached() {}

    /**
     * How long a fetch may take; 0 means no limit.
     */
    fun fetchTimeoutMillis(): Long = 0L

    /**
     * Runs [endPoint] and hands its result to [callback]; returns once the callback has run.
     */
    fun <T> executeEndPoint(endPoint: ConfigEndPoint<T>, callback: ResultCallback<T>) {
        EndPointHelper.executeEndPoint(endPoint, callback)
    }
}
