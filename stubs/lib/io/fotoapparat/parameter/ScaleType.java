// Stand-in for io.fotoapparat.parameter.ScaleType (Fotoapparat, not served).
package io.fotoapparat.parameter;

public enum ScaleType {
    CenterCrop, CenterInside
}
