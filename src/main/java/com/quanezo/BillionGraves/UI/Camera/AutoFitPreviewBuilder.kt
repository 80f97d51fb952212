/*
 * Declares an empty class that has no members or behaviour.
 */
package com.quanezo.BillionGraves.UI.Camera

class AutoFitPreviewBuilder {
}
