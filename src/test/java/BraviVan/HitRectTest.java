package BraviVan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on the calendar screen is matched to the cell whose HitRect holds it, edges included. */
@RunWith(RobolectricTestRunner.class)
public class HitRectTest {
    @Test
    public void tapInsideOrOnEdgeHitsTheCellAndOutsideMisses() {
        HitRect cell = new HitRect(10, 20, 30, 40);
        assertTrue(cell.contains(new Point(10, 20)));
        assertTrue(cell.contains(new Point(40, 60)));
        assertTrue(cell.contains(new Point(25, 35)));
        assertFalse(cell.contains(new Point(41, 30)));
        assertFalse(cell.contains(new Point(20, 61)));
        assertFalse(cell.contains(new Point(9, 30)));
    }
}
