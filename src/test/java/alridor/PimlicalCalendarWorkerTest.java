/*
 * Drives the widget's refresh path under Robolectric by advancing the main looper's clock instead
 * of waiting in real time. The first test enqueues the refresh work and counts worker runs. The
 * second test places a sized widget through the configure screen and reads back the text rows the
 * widget shows. Both tests rely on static state shared across the program: the worker's callCount
 * and lastContext, the licence slot in CalendarUtils.savedObjects and the installed-widget
 * preference. The second test resets the last two before its first assertion, so a failed
 * expectation does not leave them set for later tests.
 */
package alridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import BraviVan.CALrec;
import BraviVan.DateType;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;
import com.solnerix.PimlicalA.StartProgram;
import com.solnerix.PimlicalA.StartedCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The widget's refresh job: triggerWork2 enqueues PimlicalCalendarWorker, whose doWork runs one
 * second later and then once every refresh interval (15 minutes and a few seconds by default).
 */
@RunWith(RobolectricTestRunner.class)
public class PimlicalCalendarWorkerTest {
    @Test
    public void triggerWorkRunsTheWorkerAfterASecondAndThenEveryInterval() {
        Context context = RuntimeEnvironment.getApplication();
        AlriDor.triggerWork2(context, "test");
        // An earlier call counts as unfinished, so each run takes the short path that only counts
        // itself and records its context.
        PimlicalCalendarWorker.callCount = 1;

        // Two seconds of looper time cover the one-second initial delay, so exactly one run
        // happens: callCount goes from the preset 1 to 2, and that run received the application
        // context.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, PimlicalCalendarWorker.callCount);
        assertSame(context, PimlicalCalendarWorker.lastContext);

        // Sixteen minutes pass the default interval of just over 15 minutes once, so one more run
        // brings the count to 3; a further run would need more than 30 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(3, PimlicalCalendarWorker.callCount);
    }

    /** Behind the gate: after the configure screen's OK, the placed widget (250 x 110 dp, rows fit to it) lists the events made, each under its own day, and its Refresh lists one made later. */
    @Test
    @Config(qualifiers = "xhdpi", shadows = StartProgram.LauncherWidgets.class)
    public void afterOkThePlacedWidgetListsEachEventUnderItsDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartedCalendar.start();
        CalendarUtils.savedObjects[13] = 3; // paid, in this test only (kept where the program rereads it)
        CalendarUtils.writeSystemPreferences(context);
        // Keeps each event's start so the expected day headings can later be built from the same
        // dates.
        DateType[] days = new DateType[3];
        // Events 1 to 3 fall on tomorrow and the two days after it, starting at 10:00, 11:00 and
        // 12:00 (9 + n) and each lasting an hour.
        for (int n = 1; n <= 3; n++) {
            DateType day = DateType.today();
            day.addDays(n);
            CALrec rec = new CALrec();
            rec.description = "Event " + n;
            // The chained assignment stores the same start object in days as well as in the
            // record.
            rec.apptStartDateTime = days[n - 1] = new DateType(day.year, day.month, day.day, 9 + n, 0, 0);
            rec.apptEndDateTime = new DateType(day.year, day.month, day.day, 10 + n, 0, 0);
            CalendarUtils.stampNewRecord(context, rec, true);
            CalendarUtils.validateRecordStrict(rec);
            CalendarUtils.writeRecord(context, -1, rec, false, false);
        }
        // The whole calendar file is written once, after the three records are added in memory.
        CalendarUtils.writeLocalCalendar(context, true, true);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The shadow manager places a widget of AlriDor's class with the widget layout and returns
        // its id, which the options, the configure intent and the view lookups all use.
        int id = shadowOf(manager).createWidget(AlriDor.class, R.layout.widget_layout);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 110);
        manager.updateAppWidgetOptions(id, size);
        // The widget size fields are static and shared across tests in one process, so they are
        // set to -1 before this widget is configured.
        AlriDor.widgetWidth = AlriDor.widgetHeight = -1;
        // The configure screen is launched as a launcher would, with the widget id in the intent;
        // create() builds the dialog that configDialog then holds.
        Robolectric.buildActivity(AlriDorConfigureActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, AlriDorConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).create();
        // Posted work runs here so the dialog exists before its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        CalendarMain.pimlicalLaunchTime -= 31000; // the widget waits 30 s (real time) after the program's start
        AlriDorConfigureActivity.configDialog.findViewById(R.id.TemplateButton).performClick();
        AlriDorConfigureActivity.configDialog.findViewById(R.id.WidgetConfigOK).performClick();
        // Two seconds let the refresh run after its one-second delay and redraw the widget.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View widget = shadowOf(manager).getViewFor(id);
        // These are read before the later event is written, so they show the first refresh only.
        String dateTime = text(widget, R.id.DateTime), listed = rows(widget);
        int templateButton = widget.findViewById(R.id.CreateFromTemplate).getVisibility();

        // An event made now: a run nobody asked for within the interval is skipped; the widget's Refresh shows it.
        CALrec rec = new CALrec();
        rec.description = "Event 0";
        rec.apptStartDateTime = new DateType(days[0].year, days[0].month, days[0].day, 8, 0, 0);
        rec.apptEndDateTime = new DateType(days[0].year, days[0].month, days[0].day, 9, 0, 0);
        CalendarUtils.stampNewRecord(context, rec, true);
        CalendarUtils.writeRecord(context, -1, rec, false, false);
        CalendarUtils.writeLocalCalendar(context, true, true);
        // This is a new request within the interval; the test expects the rows to stay unchanged
        // after it.
        AlriDor.triggerWork2(context, "test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String unasked = rows(shadowOf(manager).getViewFor(id));
        // The refresh action is sent to a fresh receiver instance; the widget is expected to
        // redraw with Event 0 included.
        new AlriDor().onReceive(context, new Intent("alridor.ActionReceiverRefreshView"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CalendarUtils.savedObjects[13] = null;
        AppSettings.setBooleanPref(AppSettings.widgetInstalledPref, false);

        String[] dates = new String[3];
        // Headings are built with the worker's own getDateString, so the expectation follows its
        // format; index 0 is tomorrow, whose date is shown in the DateTime field.
        for (int n = 0; n < 3; n++) dates[n] = PimlicalCalendarWorker.getDateString(context, days[n], 8, "");
        assertEquals(dates[0], dateTime);
        // Six rows, each ending in '|': Event 1 comes first because tomorrow's date is in the
        // DateTime header rather than in a row, a date row comes before each later day's event,
        // and the sixth row is empty.
        assertEquals("Event 1|" + dates[1] + "|Event 2|" + dates[2] + "|Event 3||", listed);
        assertEquals(View.VISIBLE, templateButton);
        // The unrequested run left the rows exactly as the first refresh drew them.
        assertEquals(listed, unasked);
        // Event 0 starts at 08:00 tomorrow, ahead of Event 1 on the same day, so every row moves
        // down by one and Event 3 now fills the sixth row.
        assertEquals("Event 0|Event 1|" + dates[1] + "|Event 2|" + dates[2] + "|Event 3|", rows(shadowOf(manager).getViewFor(id)));
    }

    /**
     * Each of the six rows gives its bold text, then its plain text, then '|', so a row whose two
     * fields are both hidden gives just '|'.
     */
    private static String rows(View widget) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 6; i++)
            rows.append(text(widget, PimlicalCalendarWorker.descriptionBoldIds[i])).append(text(widget, PimlicalCalendarWorker.descriptionIds[i])).append('|');
        return rows.toString();
    }

    private static String text(View widget, int id) {
        TextView v = widget.findViewById(id);
        // A hidden view counts as empty text, so a row holds only what the widget actually shows.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }
}
