/*
 * Walks an object graph by reflection along a list of field steps fetched for a ReflectionId,
 * looking for a value that is an instance of a target class and, in searchPath, a String value
 * must also contain a search string. find chooses between two walkers: searchPath matches each
 * step against the fields ActivityTracker lists for the current object, and searchPathFrom reads
 * the field already stored on each step. Container steps (collections, child views, arrays, map
 * keys or values, proxies, weak and atomic references) fork the walk, recursing into each element
 * with the remaining steps and returning the first hit. Both walkers swallow exceptions and report
 * a miss carrying the starting object instead.
 */
package p.haeg.adapters;

import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.utils.CachedFieldType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class FieldPathSearch {

    /**
     * Entry point: looks up the steps for reflectionId and dispatches on isTerminal of that list.
     * A null or empty step list gives a not-found result carrying initialTarget. The terminal
     * branch passes false for the traverse flag, so searchWithTraverse only reaches the matching
     * walk.
     */
    @NonNull
    public static SearchResult find(
            @NonNull ReflectionId reflectionId, @NonNull Class<?> targetClass,
            @NonNull Object initialTarget, @NonNull AdPathProvider pathProvider,
            String searchStr, boolean searchWithTraverse) {
        StepList<FieldPathStep> pathSteps = pathProvider.getSteps(reflectionId);
        if (pathSteps != null && !pathSteps.isEmpty()) {
            // Lowercased once here because searchPath lowercases only the target value before its
            // substring test; a caller going straight to searchPath must lowercase searchStr
            // itself to get a case-insensitive match.
            if(!TextUtils.isEmpty(searchStr)){
                searchStr = searchStr.toLowerCase();
            }
            if(isTerminal(pathSteps)) {
                return searchPathFrom(reflectionId, targetClass, initialTarget, searchStr, pathSteps, false);
            } else {
                return searchPath(reflectionId, targetClass, initialTarget, pathProvider, pathSteps, searchStr, searchWithTraverse);
            }
        }
        return new SearchResult(false, reflectionId, initialTarget);
    }

    /**
     * Matching walk: for each step in order, scans currentTarget's fields from
     * ActivityTracker.getFields and acts on the first one whose name is non-empty and which the
     * step matches. A REGULAR match replaces currentTarget with that field's value; a container
     * match recurses into each element with only the steps after i. When no field matches a step,
     * currentTarget stays as it was and the next step is tried against it. Example: steps [a
     * REGULAR, b REGULAR] on X reach X.a.b, and the type and string checks then decide the result.
     */
    @NonNull
    public static SearchResult searchPath(
            @NonNull ReflectionId reflectionId, @NonNull Class<?> targetClass,
            @NonNull Object baseTarget, @NonNull AdPathProvider pathProvider,
            @NonNull StepList<FieldPathStep> pathSteps, String searchStr, boolean searchWithTraverse) {
        // Kept apart from baseTarget because most misses report baseTarget, not the object the
        // walk stopped at.
        Object currentTarget = baseTarget;
        try {
            for (int i = 0; i < pathSteps.size(); i++) {
                FieldPathStep pathStep = pathSteps.get(i);
                // The label lets each case leave the field scan with break fields, moving on to
                // step i + 1; a plain break only leaves the switch and reaches the null assignment
                // below.
                fields:
                for (Field field : ActivityTracker.getFields(currentTarget, searchWithTraverse, false)) {
                    if (!TextUtils.isEmpty(field.getName()) && pathStep.matches(field)) {
                        pathStep.select(field);
                        StepList<FieldPathStep> newSteps = new StepList<>();
                        switch (pathStep.getType()) {
                            case REGULAR:
                                // A MessageQueue holder ends the walk as a miss that carries the
                                // queue itself rather than baseTarget.
                                if (currentTarget instanceof MessageQueue) {
                                    return new SearchResult(false, reflectionId, currentTarget);
                                }
                                currentTarget = ActivityTracker.getFieldValue(currentTarget, field);
                                break fields;
                            // Container cases share one shape: read the field, set a null target
                            // if it holds null, otherwise recurse into each element with the steps
                            // after i and return the first found result after adding the container
                            // via addPathStep. If no element matches, break fields resumes the
                            // outer loop with currentTarget still the object that holds the
                            // container.
                            case COLLECTION:
                                Collection<?> collection = (Collection<?>)
                                        ActivityTracker.getFieldValue(currentTarget, field);
                                if (collection == null) {
                                    break;
                                }
                                // Example: with 4 steps and i = 1, newSteps holds steps 2 and 3,
                                // so each element is walked only through the rest of the path.
                                newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                                for (Object item : collection) {
                                    SearchResult result = searchPath(reflectionId, targetClass,
                                            item, pathProvider, newSteps, searchStr, searchWithTraverse);
                                    if (result.isFound()) {
                                        result.addPathStep(collection);
                                        return result;
                                    }
                                }
                                break fields;
                            // Children are read by index and null children are skipped; on a hit
                            // the ViewGroup, not the child, is added as the path step.
                            case CHILD_VIEW:
                                ViewGroup viewGroup = (ViewGroup)
                                        ActivityTracker.getFieldValue(currentTarget, field);
                                if (viewGroup == null) {
                                    break;
                                }
                                newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                                for (int c = 0; c < viewGroup.getChildCount(); c++) {
                                    View childView = viewGroup.getChildAt(c);
                                    if (childView != null) {
                                        SearchResult result = searchPath(reflectionId, targetClass,
                                                childView, pathProvider, newSteps, searchStr, searchWithTraverse);
                                        if (result.isFound()) {
                                            result.addPathStep(viewGroup);
                                            return result;
                                        }
                                    }
                                }
                                break fields;
                            case OBJECT_ARRAY:
                                Object[] objectArray = (Object[])
                                        ActivityTracker.getFieldValue(currentTarget, field);
                                if (objectArray == null) {
                                    break;
                                }
                                newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                                for (Object item : objectArray) {
                                    SearchResult result = searchPath(reflectionId, targetClass,
                                            item, pathProvider, newSteps, searchStr, searchWithTraverse);
                                    if (result.isFound()) {
                                        result.addPathStep(objectArray);
                                        return result;
                                    }
                                }
                                break fields;
                            // MAP_KEY recurses into the keys of entrySet and MAP_VALUE below into
                            // the values; both add the map itself as the path step.
                            case MAP_KEY:
                                Map<?, ?> mapKey = (Map<?, ?>)
                                        ActivityTracker.getFieldValue(currentTarget, field);
                                if (mapKey == null) {
                                    break;
                                }
                                newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                                for (Map.Entry<?, ?> entry : mapKey.entrySet()) {
                                    SearchResult result = searchPath(reflectionId, targetClass,
                                            entry.getKey(), pathProvider, newSteps, searchStr, searchWithTraverse);
                                    if (result.isFound()) {
                                        result.addPathStep(mapKey);
                                        return result;
                                    }
                                }
                                break fields;
                            case MAP_VALUE:
                                Map<?, ?> mapValue = (Map<?, ?>)
                                        ActivityTracker.getFieldValue(currentTarget, field);
                                if (mapValue == null) {
                                    break;
                                }
                                newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                                for (Map.Entry<?, ?> entry : mapValue.entrySet()) {
                                    SearchResult result = searchPath(reflectionId, targetClass,
                                            entry.getValue(), pathProvider, newSteps, searchStr, searchWithTraverse);
                                    if (result.isFound()) {
                                        result.addPathStep(mapValue);
                                        return result;
                                    }
                                }
                                break fields;
                            // The recursion continues from the proxy's InvocationHandler, and on a
                            // hit the object holding the proxy field, not the proxy, is added as
                            // the path step.
                            case PROXY:
                                Proxy proxy = (Proxy) ActivityTracker.getFieldValue(currentTarget, field);
                                if (proxy == null) {
                                    break;
                                }
                                newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                                SearchResult result = searchPath(reflectionId, targetClass,
                                        Proxy.getInvocationHandler(proxy), pathProvider, newSteps, searchStr, searchWithTraverse);
                                if (result.isFound()) {
                                    result.addPathStep(currentTarget);
                                    return result;
                                }
                                break fields;
                            // WEAKREFERENCE and ATOMICREFERENCE below treat an empty reference
                            // like a null field and otherwise recurse into the referent, adding
                            // the holder object as the path step on a hit.
                            case WEAKREFERENCE:
                                WeakReference<?> weakReference =
                                        (WeakReference<?>) ActivityTracker.getFieldValue(currentTarget, field);
                                if (weakReference == null || weakReference.get() == null) {
                                    break;
                                }
                                newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                                SearchResult weakReferenceResult = searchPath(reflectionId, targetClass,
                                        weakReference.get(), pathProvider, newSteps, searchStr, searchWithTraverse);
                                if (weakReferenceResult.isFound()) {
                                    weakReferenceResult.addPathStep(currentTarget);
                                    return weakReferenceResult;
                                }
                                break fields;
                            case ATOMICREFERENCE:
                                AtomicReference<?> atomicReference =
                                        (AtomicReference<?>) ActivityTracker.getFieldValue(currentTarget, field);
                                if (atomicReference == null || atomicReference.get() == null) {
                                    break;
                                }
                                newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                                SearchResult atomicReferenceResult = searchPath(reflectionId, targetClass,
                                        atomicReference.get(), pathProvider, newSteps, searchStr, searchWithTraverse);
                                if (atomicReferenceResult.isFound()) {
                                    atomicReferenceResult.addPathStep(currentTarget);
                                    return atomicReferenceResult;
                                }
                                break fields;
                            // Unknown step types end the field scan without changing
                            // currentTarget.
                            default:
                                break fields;
                        }
                        // The matched field held no usable value
                        currentTarget = null;
                    }
                }
            }
            // isInstance is false for null, so a null left by a container step ends as a miss.
            if (targetClass.isInstance(currentTarget)) {
                // The substring test applies only when the final value is a String and searchStr
                // is non-null; it lowercases the value but not searchStr. Example: value
                // "BannerAd" with searchStr "bannerad" is found, while searchStr "Banner" is not.
                // A non-String instance is found without any text test.
                if(searchStr != null && (currentTarget instanceof String)) {
                    if(((String) currentTarget).toLowerCase().contains(searchStr)) {
                        return new SearchResult(true, reflectionId, currentTarget);
                    } else {
                        return new SearchResult(false, reflectionId, baseTarget);
                    }
                }
                return new SearchResult(true, reflectionId, currentTarget);
            }
        } catch (Exception ignored) { }
        // Reached after any exception, including a ClassCastException when a field's value does
        // not fit its step type, and when the final value is not a targetClass instance.
        return new SearchResult(false, reflectionId, baseTarget);
    }

    /**
     * Resolved-field walk: each step supplies its Field through getField, so no field scan or
     * matching happens and the path is followed exactly. A REGULAR step reads the field and
     * continues; a container step recurses into each element with the remaining steps and returns
     * the first hit. Unlike searchPath, the final test is the type check alone.
     */
    @NonNull
    public static SearchResult searchPathFrom(
            @NonNull ReflectionId reflectionId, @NonNull Class<?> targetClass,
            @NonNull Object baseTarget, String searchStr, @NonNull StepList<FieldPathStep> pathSteps, boolean searchWithTraverse) {
        Object currentTarget = baseTarget;
        try {
            // The null guard ends the walk as soon as a REGULAR read yields null or a null
            // container sets currentTarget to null.
            for (int i = 0; i < pathSteps.size() && currentTarget != null; i++) {
                Field field = pathSteps.get(i).getField();
                CachedFieldType type = pathSteps.get(i).getType();
                StepList<FieldPathStep> newSteps = new StepList<>();
                switch (type) {
                    // continue skips the null assignment after the switch; break is used only for
                    // null containers and empty references.
                    case REGULAR:
                        if (currentTarget instanceof MessageQueue) {
                            return new SearchResult(false, reflectionId, currentTarget);
                        }
                        currentTarget = ActivityTracker.getFieldValue(currentTarget, field);
                        continue;
                    // If no element matches, continue moves to step i + 1 with currentTarget still
                    // the object holding the collection.
                    case COLLECTION:
                        Collection<?> collection = (Collection<?>)
                                ActivityTracker.getFieldValue(currentTarget, field);
                        if (collection == null) {
                            break;
                        }
                        newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                        for (Object item : collection) {
                            SearchResult result = searchPathFrom(reflectionId, targetClass,
                                    item, searchStr, newSteps, true);
                            if (result.isFound()) {
                                return result;
                            }
                        }
                        continue;
                    case CHILD_VIEW:
                        ViewGroup viewGroup = (ViewGroup)
                                ActivityTracker.getFieldValue(currentTarget, field);
                        if (viewGroup == null) {
                            break;
                        }
                        newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                        for (int c = 0; c < viewGroup.getChildCount(); c++) {
                            View childView = viewGroup.getChildAt(c);
                            if (childView != null) {
                                SearchResult result = searchPathFrom(reflectionId, targetClass,
                                        childView, searchStr, newSteps, true);
                                if (result.isFound()) {
                                    result.addPathStep(result);
                                    return result;
                                }
                            }
                        }
                        continue;
                    case OBJECT_ARRAY:
                        Object[] objectArray = (Object[])
                                ActivityTracker.getFieldValue(currentTarget, field);
                        if (objectArray == null) {
                            break;
                        }
                        newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                        for (Object item : objectArray) {
                            SearchResult result = searchPathFrom(reflectionId, targetClass,
                                    item, searchStr, newSteps, true);
                            if (result.isFound()) {
                                result.addPathStep(objectArray);
                                return result;
                            }
                        }
                        continue;
                    case MAP_KEY:
                        Map<?, ?> mapKey = (Map<?, ?>)
                                ActivityTracker.getFieldValue(currentTarget, field);
                        if (mapKey == null) {
                            break;
                        }
                        newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                        for (Map.Entry<?, ?> entry : mapKey.entrySet()) {
                            SearchResult result = searchPathFrom(reflectionId, targetClass,
                                    entry.getKey(), searchStr, newSteps, true);
                            if (result.isFound()) {
                                result.addPathStep(mapKey);
                                return result;
                            }
                        }
                        continue;
                    case MAP_VALUE:
                        Map<?, ?> mapValue = (Map<?, ?>)
                                ActivityTracker.getFieldValue(currentTarget, field);
                        if (mapValue == null) {
                            break;
                        }
                        newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                        for (Map.Entry<?, ?> entry : mapValue.entrySet()) {
                            SearchResult result = searchPathFrom(reflectionId, targetClass,
                                    entry.getValue(), searchStr, newSteps, true);
                            if (result.isFound()) {
                                result.addPathStep(mapValue);
                                return result;
                            }
                        }
                        continue;
                    // PROXY, WEAKREFERENCE and ATOMICREFERENCE follow one object instead of many
                    // and add the holder object as the path step on a hit.
                    case PROXY:
                        Proxy proxy = (Proxy) ActivityTracker.getFieldValue(currentTarget, field);
                        if (proxy == null) {
                            break;
                        }
                        newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                        SearchResult result = searchPathFrom(reflectionId, targetClass,
                                Proxy.getInvocationHandler(proxy), searchStr, newSteps, false);
                        if (result.isFound()) {
                            result.addPathStep(currentTarget);
                            return result;
                        }
                        continue;
                    case WEAKREFERENCE:
                        WeakReference<?> weakReference =
                                (WeakReference<?>) ActivityTracker.getFieldValue(currentTarget, field);
                        if (weakReference == null || weakReference.get() == null) {
                            break;
                        }
                        newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                        SearchResult weakReferenceResult = searchPathFrom(reflectionId, targetClass,
                                weakReference.get(), searchStr, newSteps, false);
                        if (weakReferenceResult.isFound()) {
                            weakReferenceResult.addPathStep(currentTarget);
                            return weakReferenceResult;
                        }
                        continue;
                    case ATOMICREFERENCE:
                        AtomicReference<?> atomicReference =
                                (AtomicReference<?>) ActivityTracker.getFieldValue(currentTarget, field);
                        if (atomicReference == null || atomicReference.get() == null) {
                            break;
                        }
                        newSteps.addAll(pathSteps.subList(i + 1, pathSteps.size()));
                        SearchResult atomicReferenceResult = searchPathFrom(reflectionId, targetClass,
                                atomicReference.get(), searchStr, newSteps, false);
                        if (atomicReferenceResult.isFound()) {
                            atomicReferenceResult.addPathStep(currentTarget);
                            return atomicReferenceResult;
                        }
                        continue;
                    // Unknown step types are skipped, leaving currentTarget unchanged.
                    default:
                        continue;
                }
                // The step's field held no usable value, which ends the walk
                currentTarget = null;
            }
            if (targetClass.isInstance(currentTarget)) {
                return new SearchResult(true, reflectionId, currentTarget);
            }
        } catch (Exception ignored) { }
        // Misses and swallowed exceptions both yield the same not-found result built from
        // baseTarget.
        return new SearchResult(false, reflectionId, baseTarget);
    }

    /**
     * True only for a non-null, non-empty list whose first step reports isTerminal; find uses it
     * to pick searchPathFrom over searchPath.
     */
    public static boolean isTerminal(@Nullable StepList<FieldPathStep> steps) {
        return steps != null && !steps.isEmpty() && steps.get(0).isTerminal();
    }
}
