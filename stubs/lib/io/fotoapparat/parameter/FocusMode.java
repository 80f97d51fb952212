// Stand-in for io.fotoapparat.parameter.FocusMode (Fotoapparat, not served).
package io.fotoapparat.parameter;

public enum FocusMode {
    Fixed, Auto, ContinuousFocusPicture
}
