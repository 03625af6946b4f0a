/*
 * Lays out the details template file against the current filter record on every draw, then walks
 * the resulting items in order and paints each one by its flags code: 1 outline rect, 2 filled
 * rect, 3 line, 4 text, 5 indicators, 6 icons, 7 nothing. If layout returns a negative result, a
 * single text item pointing to the audit is drawn instead. The template arrays are static and
 * rebuilt on each onDraw.
 */
package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.HitRect;
import BraviVan.StringHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Array;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CategoryTable;
import app.listeners.StyleHolder;

/**
 * Draws the current record using the details screen template.
 */
public class ViewRecord extends View {
    /**
     * Rebuilt on every draw; the first null slot ends the item list.
     */
    public static StyleHolder[] templateItems;
    public static StyleHolder[][] templateItemGroups;

    public ViewRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        templateItems = new StyleHolder[20];
        // Makes a one-row outer array whose row starts empty; row 0 is replaced by templateItems
        // on the next line.
        templateItemGroups = (StyleHolder[][]) Array.newInstance(StyleHolder.class, new int[] {1, 0});
        templateItemGroups[0] = templateItems;
        int tmp = CalendarUtils.layoutTemplate(templateItemGroups, StringHelpers.appendTwoStrings(new StringBuilder(), AppSettings.dataDirName, "DetailsScreenDisplayTemplate.txt"), CalendarMain.filterRecord, canvas);
        if (tmp < 0) {
            // Create a one-item template that reports the error
            StyleHolder[] errorItems = new StyleHolder[1];
            StyleHolder errorItem = new StyleHolder();
            errorItems[0] = errorItem;
            // Only left and top (20, 20) are used by the text path, as the text origin.
            errorItem.settings = new HitRect(20, 20, 100, 100);
            // size holds the paint color; as an ARGB int, -65536 is 0xFFFF0000, opaque red.
            errorItem.size = -65536;
            errorItems[0].font = AppSettings.toFont(AppSettings.getStringPref(AppSettings.detailsFontPref));
            errorItems[0].text = CalendarMain.resources.getString(R.string.see_audit_for_template);
            // Flags 4 sends this item down the text-drawing branch.
            errorItems[0].flags = 4;
            templateItemGroups[0] = errorItems;
        }

        String itemText2;
        StyleHolder[] styleArray = templateItemGroups[0];
        CALrec tmp2 = CalendarMain.filterRecord;

        Paint painty = new Paint(Paint.ANTI_ALIAS_FLAG);

        StyleHolder tmpItem;
        // Stops at the first null slot, so unused slots at the end are never visited.
        for (int i = 0; i < styleArray.length; i++) {
            tmpItem = styleArray[i];
            if (tmpItem == null)
                break;
            // The color stays on the shared Paint, so later items without a size reuse it.
            if (tmpItem.size != null) {  // color of the item being displayed
                painty.setColor(tmpItem.size.intValue());
            }

            if ((tmpItem.flags == 5) || (tmpItem.flags == 6)) {
                // Indicators and icons need a record; without one these items draw nothing.
                if (tmp2 == null) {
                    // no current record, so there is nothing to draw for this item
                } else if (tmpItem.flags == 5) {
                    PaintScreen.drawIndicators(canvas, painty, tmp2, true, tmpItem.settings.left, tmpItem.settings.top,
                            CalendarUtils.alarmCount2, CalendarUtils.alarmIndexB);
                } else {
                    int offset = 0;

                    int iconMax, icon2;
                    // One budget covers both record icons and category icons; with a max of 3 and
                    // 2 record icons, at most 1 category is tried.
                    iconMax = AppSettings.getIntPref(AppSettings.maxIconsPref);

                    if (tmp2.icon != null) {
                        for (int j = 0; j < tmp2.icon.length; j++) {
                            // Post-decrement: the check uses the old value, so exactly iconMax
                            // icons are attempted.
                            if (iconMax-- <= 0)
                                break;
                            Bitmap bmp = CalendarUtils.getBitmapFromKey(CalendarMain.appContext, tmp2.icon[j]);
                            if (bmp != null) {
                                PaintScreen.drawIconBitmap(canvas, painty, bmp,
                                        styleArray[i].settings.left + offset,
                                        styleArray[i].settings.top,
                                        CalendarUtils.alarmCount2, CalendarUtils.alarmIndexB);
                            }

                            // Offset advances even when the bitmap is missing, so each icon keeps
                            // its slot, alarmCount2 plus 2 pixels wide.
                            offset += CalendarUtils.alarmCount2 + 2;
                        }
                    }

                    for (int j = 0; j < tmp2.categories.length; j++) {
                        if (iconMax-- <= 0)
                            break;
                        icon2 = CategoryTable.getCategoryIconKey(tmp2.categories[j]);
                        // A category without an icon key uses up budget but not horizontal space.
                        if (icon2 != -1) {
                            Bitmap bmp = CalendarUtils.getBitmapFromKey(CalendarMain.appContext, icon2);
                            if (bmp != null) {
                                PaintScreen.drawIconBitmap(canvas, painty, bmp,
                                        styleArray[i].settings.left + offset,
                                        styleArray[i].settings.top,
                                        CalendarUtils.alarmCount2, CalendarUtils.alarmIndexB);
                                offset += CalendarUtils.alarmCount2 + 2;
                            }
                            else
                                offset += CalendarUtils.alarmCount2 + 2;
                        }
                    }
                }
            } else if (styleArray[i].flags == 2) {
                PaintScreen.drawFilledRect(canvas, painty, styleArray[i].settings.left, styleArray[i].settings.top, styleArray[i].settings.width, styleArray[i].settings.height);
            } else if (styleArray[i].flags == 1) {
                PaintScreen.drawOutlineRect(canvas, painty, styleArray[i].settings.left, styleArray[i].settings.top, styleArray[i].settings.width, styleArray[i].settings.height);
            } else if (styleArray[i].flags == 7) {
                    itemText2 = styleArray[i].text;

                    if (itemText2.length() > 0) {
                        // text items of this kind are not drawn
                    }
            } else if (styleArray[i].flags == 3) {
                // width and height are passed as the line's end point, not as a size.
                canvas.drawLine(styleArray[i].settings.left, styleArray[i].settings.top, styleArray[i].settings.width, styleArray[i].settings.height, painty);
            }

            else if (styleArray[i].flags == 4) {
            // Switch the font appropriately
            if (i == 0 || styleArray[i - 1].font == null || !(styleArray[i - 1].font.equals(styleArray[i].font))) {
                styleArray[i].font.applyTo(painty);
            }
            // Draw the text using that font and color
            canvas.drawText(styleArray[i].text, styleArray[i].settings.left, styleArray[i].settings.top, painty);
            } else {

                // Each unknown code reports and shows a toast, then the loop moves on to the next
                // item.
                CalendarUtils.reportError("Unknown DrawString function in Template: " + styleArray[i].flags);
                CalendarMain.showToastMessage(CalendarMain.resources.getString(R.string.SystemProblem_SeeAudit));
            }
        }
    }
}
