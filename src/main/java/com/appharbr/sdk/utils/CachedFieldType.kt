package com.appharbr.sdk.utils

/**
 * How one step of a reflection path reaches the next object: a plain field, or a container field
 * whose elements (children, keys, values, referent, invocation handler) are searched on.
 */
enum class CachedFieldType {
    REGULAR,
    COLLECTION,
    CHILD_VIEW,
    OBJECT_ARRAY,
    MAP_KEY,
    MAP_VALUE,
    PROXY,
    WEAKREFERENCE,
    ATOMICREFERENCE
}
