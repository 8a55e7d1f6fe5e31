/*
 * Maps animation progress through 1 - (1 - x)^3.
 */
package interpolator

import android.view.animation.Interpolator

/**
 * Starts fast and settles gently: a cubic ease-out.
 */
class SmoothInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        // At 0.5, t is 0.5 and the result is 0.875; 0 maps to 0 and 1 maps to 1.
        val t = 1f - input
        return 1f - t * t * t
    }
}
