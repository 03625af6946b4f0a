/*
 * Replaces the covered text with blank space exactly width pixels wide: getSize reports width and
 * draw paints nothing.
 */
package app.listeners;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class FixedWidthSpan2 extends ReplacementSpan {    
	/**
	 * Set by the caller before layout; at 0 the covered text takes no horizontal space.
	 */
	public int width;
    
    @Override
    public final void draw(Canvas canvas, CharSequence text,
                        int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }

    @Override
    public final int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }
}
