package com.solnerix.PimlicalA;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * Main application
 *
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {

    /** Application context */
    public static Context appContext;
    public static boolean debugBuild;

    /** Grows or shrinks the font of the current view by fontChange points and saves the settings. */
    public static void changeFontSize(int fontChange) {

        Font font;
        // Only view type 6 starts from the event font. Every other view starts from the default
        // font and saves the result under its own key.
        int viewType = AppSettings.viewType(AppSettings.currentView);
        if(viewType == 6) {
            font = AppSettings.parseFont(AppSettings.lookupSetting(AppSettings.eventFontKey));
        } else {
            font = AppSettings.parseFont(AppSettings.lookupSetting(AppSettings.defaultFontKey));
        }

        // The size stays within 6 to 96 points. A change that would leave that range is dropped
        // whole and nothing is saved. With ts 8, a change of -3 gives 5 and is ignored; with ts
        // 94, +2 gives 96 and is applied.
        if((fontChange < 0 && (font.ts + fontChange) >= 6)
                || (fontChange > 0 && font.ts <= (96 - fontChange))) {
            font.ts += fontChange;
            switch (viewType) {
                case 1:
                    AppSettings.saveFont(AppSettings.dayFontKey, font);
                    break;
                case 2:
                    AppSettings.saveFont(AppSettings.weekFontKey, font);
                    break;
                case 3:
                    AppSettings.saveFont(AppSettings.monthFontKey, font);
                    break;
                case 4:
                    AppSettings.saveFont(AppSettings.yearFontKey, font);
                    break;
                case 5:
                    AppSettings.saveFont(AppSettings.agendaFontKey, font);
                    break;
                case 6:
                    AppSettings.saveFont(AppSettings.eventFontKey, font);
                    break;
                case 7:
                    AppSettings.saveFont(AppSettings.todoFontKey, font);
                    CalendarUtils.savedObjects[8] = -1;
                    break;
                // Other view types save no font, but the settings file is still written.
                default:
                    break;
            }
            /* save the new settings */
            AppSettings.saveSettings(appContext, Boolean.TRUE, AppSettings.dataDirName + AppSettings.getProfileName(appContext) + ".dat");
        }
    }
}
