package hdi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-tolerant list helpers: lists stay null until their first element arrives.
 */
public class CollectionUtils {

    public static <T> List<T> getOrEmpty(List<T> list) {
        // List.of() is immutable, so callers must not add to the result. Fields grow through
        // addWithInit instead.
        return list == null ? List.of() : list;
    }

    /**
     * Callers must store the returned list, because a new one is created when the argument is
     * null.
     */
    public static <T> List<T> addWithInit(List<T> list, T item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
        return list;
    }

    /** Adds the other elements to a modifiable copy, so an unmodifiable list may be passed. */
    public static <T> List<T> addAllWithInit(List<T> list, Collection<? extends T> other) {
        if (other == null || other.isEmpty()) {
            // With nothing to add, the argument is returned unchanged, including a null list.
            return list;
        }
        List<T> result = new ArrayList<>(getOrEmpty(list));
        result.addAll(other);
        return result;
    }
}
