/*
 * Holds a rectangle as its left and top edges plus a width and height, and tests whether a point
 * lies inside it.
 */
package BraviVan;

import android.graphics.Point;

public final class HitRect
{
	public int top, left, width, height;
	
	public HitRect()
	{
		top = left = width = height = 0;
	}
	
	/**
	 * The third argument becomes width and the fourth height, which is the order clone uses as
	 * well.
	 */
	public HitRect(int l, int t, int h, int w)
	{
		top = t;
		left = l;
		width = h;
		height = w;
	}
	
	public final boolean contains(Point p)
	{
		boolean result = false;
		
		// Edges count as inside: with left 0 and width 10, x values from 0 through 10 all match.
		if (p.x >= left &&
			p.x <= (left + width) &&
			p.y >= top &&
			p.y <= (top + height)
		   )
		{
			result = true;
		}
		
		return result;
	}
	
	@Override
	public final Object clone()
	{
		return new HitRect(left, top, width, height);
	}
}
