/*
 * Gives static access to the system notification manager and to the ringtone to use for a given
 * setting. The manager is fetched from the first context passed in and cached for later calls. A
 * ringtone setting that is missing or empty falls back to the default alarm sound.
 */
package BraviVan;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.RingtoneManager;
import android.net.Uri;

import app.listeners.AppSettings;

public abstract class NotificationHelper
extends ContextWrapper
{
    public final static int
        defaultNotificationId = 0
        ;	
    
    /**
     * Filled on the first call to getNotificationManager; the context passed to later calls is not
     * used.
     */
    public static NotificationManager notificationManager;
    
    public static NotificationManager getNotificationManager(Context context)
    {
        if (notificationManager == null)
        {
            notificationManager =
                (NotificationManager)context.getSystemService
                (
                    Context.NOTIFICATION_SERVICE
                );
        }
        
        return notificationManager;
    }
    
    public static Uri getRingtoneUri(int ringtoneId)
    {
        Uri ringtoneUri = null;
        
        if (AppSettings.isSet(ringtoneId) && AppSettings.getString(ringtoneId).length() > 0)
        {
            String encodedUri = AppSettings.getString(ringtoneId);
            
            // The stored value may carry a "title|uri" prefix
            int n = encodedUri.indexOf("|") + 1;
            
            // A value "A|B" parses as "B", while a value with no "|" or ending in "|" is parsed
            // whole.
            if (n > 0 && n < encodedUri.length())
            {
                encodedUri = encodedUri.substring(n);
            }
            
            ringtoneUri = Uri.parse(encodedUri);
        }
        
        if (ringtoneUri != null)
        {
            return ringtoneUri;
        }
        else
        {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
    }
    
    /**
     * The base context is null, and the class is abstract, so it can only be created through a
     * subclass.
     */
    protected NotificationHelper()
    {
        super((Context)null);
    }
}
