/*
 * An uncaught-exception handler that logs a crash through CalendarUtils.logError and then passes
 * the throwable on to the handler that was the default when it was built. It logs with the first
 * non-null static context found among the app's entry points; if none is set, nothing is logged
 * but the throwable is still passed on. OutOfMemoryError and ClassCastException, matched by exact
 * class, are logged as message plus stack trace text. Other Exceptions are passed to the logger as
 * objects, and any other Throwable is logged as text.
 */
package BraviVan;

import android.content.Context;
import android.util.Log;

import com.solnerix.PimlicalA.AlarmActivity;
import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FloatAdvanceReceiver;
import com.solnerix.PimlicalA.NotificationReceiverActivity;

import app.listeners.CalendarUtils;

import alridor.AlriDorConfigureActivity;

/**
 * The constructor captures the default handler, so an instance must be built before it is
 * registered as the default. Otherwise the chained handler would not be the earlier one.
 */
public final class CrashReportHandler implements Thread.UncaughtExceptionHandler
{
        /**
         * May be null, in which case nothing is called after logging.
         */
        public final Thread.UncaughtExceptionHandler defaultHandler;

        //************************************************************************************
        //* CONSTRUCTOR
        //************************************************************************************

        public CrashReportHandler()
        {
                // Captures whichever handler is the default at construction time.
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        //************************************************************************************
        //* uncaughtException()
        //************************************************************************************

        @Override
        public final void uncaughtException(Thread thread, Throwable e)
        {
                // The candidates are tried in a fixed order, and the first non-null static context
                // wins. A null result skips logging entirely.
                Context contextToUse;

                // Use the first context that is available
                if (  CalendarMain.context != null ) contextToUse = CalendarMain.context;
                else if ( AlarmActivity.activeInstance != null ) contextToUse = AlarmActivity.activeInstance;
                else if ( FloatAdvanceReceiver.appContext != null ) contextToUse = FloatAdvanceReceiver.appContext;
                else if ( NotificationReceiverActivity.activeInstance != null ) contextToUse = NotificationReceiverActivity.activeInstance;
                else if ( AlriDorConfigureActivity.context != null ) contextToUse = AlriDorConfigureActivity.context;
                else contextToUse = null;

                // If we have a context, then log the error
                if ( contextToUse != null )
                {
                        // The exact class is compared, so subclasses skip this branch. An
                        // OutOfMemoryError subclass falls to the final text branch, and a
                        // ClassCastException subclass to the Exception branch.
                        if ( e.getClass() == OutOfMemoryError.class )
                        {
                                // Cast so the error can be logged as message and stack trace text.
                                OutOfMemoryError detailed = (OutOfMemoryError)e;
                                // The message and stack trace are joined with a newline and passed
                                // as text, with null for the exception argument.
                                CalendarUtils.logError( contextToUse, "uncaughtException()", detailed.getMessage() + "\n" + Log.getStackTraceString( detailed ), null );
                        }
                        else if ( e.getClass() == ClassCastException.class )
                        {
                                // Cast so it can be logged as text, the same way as an
                                // OutOfMemoryError.
                                ClassCastException detailed = (ClassCastException)e;
                                // Logged as message and stack trace text, like the
                                // OutOfMemoryError branch.
                                CalendarUtils.logError( contextToUse, "uncaughtException()", detailed.getMessage() + "\n" + Log.getStackTraceString( detailed ), null );
                        }
                        else if ( e instanceof Exception ) CalendarUtils.logError( contextToUse, "uncaughtException()", "", (Exception)e ); // general case
                        else CalendarUtils.logError( contextToUse, "uncaughtException()", e.getMessage() + "\n" + Log.getStackTraceString( e ), null ); // other errors
                }

                // Now we'll let the default handler deal with the rest of the normal processing for this exception
                if ( defaultHandler != null ) defaultHandler.uncaughtException( thread, e );
        }
}
