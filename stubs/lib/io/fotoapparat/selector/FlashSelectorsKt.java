// Stand-in for io.fotoapparat.selector flash selectors (Fotoapparat, not served).
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Flash;
import kotlin.jvm.functions.Function1;

public final class FlashSelectorsKt {
    public static Function1<Iterable<Flash>, Flash> off() { return SelectorsKt.single(Flash.Off); }
    public static Function1<Iterable<Flash>, Flash> on() { return SelectorsKt.single(Flash.On); }
    public static Function1<Iterable<Flash>, Flash> autoFlash() { return SelectorsKt.single(Flash.Auto); }
    public static Function1<Iterable<Flash>, Flash> autoRedEye() { return SelectorsKt.single(Flash.AutoRedEye); }
    public static Function1<Iterable<Flash>, Flash> torch() { return SelectorsKt.single(Flash.Torch); }
}
