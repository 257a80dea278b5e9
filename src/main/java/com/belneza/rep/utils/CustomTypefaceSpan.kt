/*
 * Text span that swaps in a given Typeface for both drawing and measuring, so the measured width
 * matches the drawn glyphs. Both overrides go through one helper.
 */
package com.belneza.rep.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Apply custom typeface to span
 */
class CustomTypefaceSpan(family: String,
                         private val newType: Typeface) : TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val oldStyle: Int
        val old = paint.typeface
        if (old == null) {
            oldStyle = 0
        } else {
            oldStyle = old.style
        }
        // Style bits the old typeface has but the new one lacks are faked. For example, old
        // BOLD_ITALIC (3) and new BOLD (1) give 3 and not 1 = 2, which is ITALIC, so the text is
        // skewed.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }
}
