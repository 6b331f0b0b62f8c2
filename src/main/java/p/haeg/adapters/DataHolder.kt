package p.haeg.adapters

/** Gives the data read from an ad, null when there is none. */
interface DataHolder<T> {
    fun getData(): T?
}
