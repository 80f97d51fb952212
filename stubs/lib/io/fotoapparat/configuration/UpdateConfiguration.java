// Stand-in for io.fotoapparat.configuration.UpdateConfiguration (Fotoapparat, not served): camera settings to change while it runs.
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.FocusMode;
import kotlin.jvm.functions.Function1;

public final class UpdateConfiguration {
    /**
     * Only flash and focus mode exist here; the real class also updates jpeg quality, exposure,
     * frame processor and more.
     */
    public final Function1<Iterable<Flash>, Flash> flash;
    public final Function1<Iterable<FocusMode>, FocusMode> focusMode;

    private UpdateConfiguration(Builder b) {
        flash = b.flash;
        focusMode = b.focusMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Function1<Iterable<Flash>, Flash> flash;
        private Function1<Iterable<FocusMode>, FocusMode> focusMode;

        public Builder flash(Function1<Iterable<Flash>, Flash> selector) {
            flash = selector;
            return this;
        }

        public Builder focusMode(Function1<Iterable<FocusMode>, FocusMode> selector) {
            focusMode = selector;
            return this;
        }

        public UpdateConfiguration build() {
            return new UpdateConfiguration(this);
        }
    }
}
