/*
 * Marks an upload failure caused by a missing local image file.
 */
package com.quanezo.BillionGraves.extensions

class MissingFileUploadException(titleRes: Int,
                                 messageRes: Int): UploadException(titleRes, messageRes)
