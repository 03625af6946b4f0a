/*
 * Text span that reserves a fixed horizontal space of width pixels and draws nothing in it.
 * getSize reports that width whatever characters the span covers and leaves the font metrics
 * unchanged, and draw is empty.
 */
package app.listeners;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class FixedWidthSpan extends ReplacementSpan {
    public final int width;

    public FixedWidthSpan(int width, int height) {
        this.width = width;
    }

    @Override
    public final void draw(
        Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom,
        Paint paint
    ) {
        // nothing to do
    }
    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontmetricsint) {
        return width;
    }
}
