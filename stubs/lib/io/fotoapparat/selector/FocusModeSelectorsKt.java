// Stand-in for io.fotoapparat.selector focus mode selectors (Fotoapparat, not served).
package io.fotoapparat.selector;

import io.fotoapparat.parameter.FocusMode;
import kotlin.jvm.functions.Function1;

public final class FocusModeSelectorsKt {
    public static Function1<Iterable<FocusMode>, FocusMode> fixed() { return SelectorsKt.single(FocusMode.Fixed); }
    public static Function1<Iterable<FocusMode>, FocusMode> autoFocus() { return SelectorsKt.single(FocusMode.Auto); }
    public static Function1<Iterable<FocusMode>, FocusMode> continuousFocusPicture() { return SelectorsKt.single(FocusMode.ContinuousFocusPicture); }
}
