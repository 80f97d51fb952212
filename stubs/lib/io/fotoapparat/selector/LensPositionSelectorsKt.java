// Stand-in for io.fotoapparat.selector lens position selectors (Fotoapparat, not served).
package io.fotoapparat.selector;

import io.fotoapparat.parameter.LensPosition;
import kotlin.jvm.functions.Function1;

public final class LensPositionSelectorsKt {
    public static Function1<Iterable<LensPosition>, LensPosition> back() { return SelectorsKt.single(LensPosition.Back); }
}
