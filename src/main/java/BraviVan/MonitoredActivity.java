/*
 * An Android Activity subclass whose create, start, stop and destroy callbacks each run the
 * superclass callback first and then check the public listeners list, which starts empty.
 */
package BraviVan;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class MonitoredActivity extends Activity
    {
    public final ArrayList listeners = new ArrayList<>();

    // listeners are not dispatched to; any registered entry makes the callback fail
    @Override public final void onCreate(Bundle b)
        {
        // Android requires each lifecycle override to call the superclass. Calling it first means
        // the base work is done even when the loop then throws.
        super.onCreate(b);
        for (Object listener : listeners)
            {
            StringHelpers.requireNull(listener);
            throw null;
            }
        }

    @Override public final void onStart()
        {
        super.onStart();
        for (Object listener : listeners)
            {
            StringHelpers.requireNull(listener);
            throw null;
            }
        }

    @Override public final void onStop()
        {
        super.onStop();
        for (Object listener : listeners)
            {
            StringHelpers.requireNull(listener);
            throw null;
            }
        }

    @Override public final void onDestroy()
        {
        super.onDestroy();
        for (Object listener : listeners)
            {
            StringHelpers.requireNull(listener);
            throw null;
            }
        }
    }
