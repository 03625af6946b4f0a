package app.listeners;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Takes up exactly width pixels and draws nothing, so the text it covers shows as blank space. The
 * height argument is not kept.
 */
public final class FixedWidthSpan extends ReplacementSpan {
    public final int width;

    public FixedWidthSpan(int width, int height) {
        this.width = width;
    }

    @Override
    public final void draw(
        Canvas canvas, CharSequence charSequence, int i, int j, float f, int k, int scaledwidth, int l,
        Paint paint
    ) {
        // nothing to do
    }
    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int i, int scaledwidth, Paint.FontMetricsInt fontmetricsint) {
        // The width is fixed whatever the paint or text, and the font metrics are left unchanged.
        return width;
    }
}
