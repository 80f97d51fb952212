package com.quanezo.BillionGraves.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * List helpers that return new lists; a null list gives null.
 */
public class ListUtils {

    public interface MapFunction<T, R> {
        R map(T item);
    }

    /**
     * Drops every item for which remove returns true.
     */
    public static <T> List<T> filter(List<T> list, Predicate<T> remove) {
        if (list == null) return null;
        List<T> out = new ArrayList<>();
        for (T item : list) {
            if (!remove.test(item)) out.add(item);
        }
        return out;
    }

    public static <T, R> List<R> map(List<T> list, MapFunction<T, R> function) {
        if (list == null) return null;
        List<R> out = new ArrayList<>();
        for (T item : list) {
            out.add(function.map(item));
        }
        return out;
    }

    /**
     * A later item with the same key replaces an earlier one.
     */
    public static <T> Map<String, T> keyBy(List<T> list, Function<T, String> key) {
        Map<String, T> out = new HashMap<>();
        for (T item : list) {
            out.put(key.apply(item), item);
        }
        return out;
    }
}
