package com.quanezo.BillionGraves.UI.Camera

import io.fotoapparat.parameter.Resolution
import kotlin.math.abs

// Extension function to find the resolution whose aspect ratio is close to the target and whose height is closest to the target height
fun Iterable<Resolution>.bestResolution(aspectRatio: Float): Resolution? {
    val iterator = iterator()
    if (!iterator.hasNext())
        return null

    // The first resolution is the fallback when no later one fits the tolerance. It is scored like
    // the others when it fits the tolerance itself.
    var result = iterator.next()
    var resultDelta = Double.MAX_VALUE
    val targetWidth = 2048 // Target width
    // For example, a 4:3 ratio gives a target height of 2048 / 1.333 = 1536.
    val targetHeight = targetWidth / aspectRatio // Compute the corresponding height for the target aspect ratio
    if (abs(result.width.toDouble() / result.height - aspectRatio) <= 0.2) resultDelta = abs(result.height - targetHeight).toDouble()

    while (iterator.hasNext()) {
        val it = iterator.next()
        val aspectRatioCandidate = it.width.toDouble() / it.height
        val acceptableAspectRatioDifference = 0.2 // Adjust the tolerance as needed

        // Check if the aspect ratio is within the acceptable range and if its resolution is closer to the target height
        if (abs(aspectRatioCandidate - aspectRatio) <= acceptableAspectRatioDifference && abs(it.height - targetHeight) < resultDelta) {
            result = it
            resultDelta = abs(it.height - targetHeight).toDouble()
        }
    }

    return result
}

// Function that selects the resolution based on the target aspect ratio
fun highestAspectResolution(aspectRatio: Float): (Iterable<Resolution>) -> Resolution? {
    // Wraps the search as a selector that can be passed where a resolution picker function is
    // expected.
    return { resolutions ->
        resolutions.bestResolution(aspectRatio)
    }
}
