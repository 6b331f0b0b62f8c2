package p.haeg.adapters

/**
 * One piece of background work for [AdTaskExecutor].
 */
class AdTask(private val work: Runnable) {

    /** Runs the work; there is no result. */
    fun run(): Any? {
        work.run()
        return null
    }
}
