// Stand-in for io.fotoapparat.selector (Fotoapparat, not served): a selector picks one of the camera's options, or null.
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

public final class SelectorsKt {

    /** The answer of the first selector that finds one. */
    @SafeVarargs
    public static <T> Function1<Iterable<T>, T> firstAvailable(final Function1<Iterable<T>, T>... selectors) {
        return options -> {
            for (Function1<Iterable<T>, T> s : selectors) {
                T found = s.invoke(options);
                if (found != null) return found;
            }
            return null;
        };
    }

    /** The option itself, if the camera has it. */
    static <T> Function1<Iterable<T>, T> single(final T wanted) {
        return options -> {
            for (T option : options) if (option.equals(wanted)) return option;
            return null;
        };
    }
}
