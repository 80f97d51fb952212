// Stand-in for io.fotoapparat.parameter.LensPosition (Fotoapparat, not served).
package io.fotoapparat.parameter;

public enum LensPosition {
    Back, Front
}
