// Stand-in for io.fotoapparat.FotoapparatBuilder (Fotoapparat, not served).
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import io.fotoapparat.parameter.LensPosition;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;
import kotlin.jvm.functions.Function1;

import static io.fotoapparat.selector.FlashSelectorsKt.off;
import static io.fotoapparat.selector.FocusModeSelectorsKt.autoFocus;
import static io.fotoapparat.selector.FocusModeSelectorsKt.fixed;
import static io.fotoapparat.selector.LensPositionSelectorsKt.back;

public class FotoapparatBuilder {
    final Context context;
    CameraView view;
    FocusView focusView;
    ScaleType scaleType = ScaleType.CenterCrop;
    Function1<Iterable<Resolution>, Resolution> photoResolution = Fotoapparat::largest;
    Function1<Iterable<Resolution>, Resolution> previewResolution = Fotoapparat::largest;
    Function1<Iterable<LensPosition>, LensPosition> lensPosition = back();
    /**
     * The default here is auto focus, then fixed; the real builder's default tries continuous
     * picture focus first.
     */
    Function1<Iterable<FocusMode>, FocusMode> focusMode = SelectorsKt.firstAvailable(autoFocus(), fixed());
    Function1<Iterable<Flash>, Flash> flash = off();

    FotoapparatBuilder(Context context) {
        this.context = context;
    }

    public FotoapparatBuilder into(CameraView view) {
        this.view = view;
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public FotoapparatBuilder photoResolution(Function1<Iterable<Resolution>, Resolution> selector) {
        photoResolution = selector;
        return this;
    }

    public FotoapparatBuilder previewResolution(Function1<Iterable<Resolution>, Resolution> selector) {
        previewResolution = selector;
        return this;
    }

    public FotoapparatBuilder lensPosition(Function1<Iterable<LensPosition>, LensPosition> selector) {
        lensPosition = selector;
        return this;
    }

    /**
     * The focus view is stored but never used, while the real camera shows its focus feedback on
     * it.
     */
    public FotoapparatBuilder focusView(FocusView focusView) {
        this.focusView = focusView;
        return this;
    }

    public FotoapparatBuilder focusMode(Function1<Iterable<FocusMode>, FocusMode> selector) {
        focusMode = selector;
        return this;
    }

    public FotoapparatBuilder flash(Function1<Iterable<Flash>, Flash> selector) {
        flash = selector;
        return this;
    }

    public Fotoapparat build() {
        if (view == null) throw new IllegalStateException("CameraView is mandatory.");
        return new Fotoapparat(this);
    }
}
