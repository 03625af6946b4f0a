/*
 * Sets the default phone ringtone (type 1) from call state changes: on idle (0) to
 * ContactsActivity.photoUri, on ringing (1) to contactUri. Other states change nothing. The base
 * handler always runs afterwards.
 */
package app.listeners;

import android.media.RingtoneManager;
import android.telephony.PhoneStateListener;

import com.solnerix.PimlicalA.ContactsActivity;

public final class RingtoneCallStateListener extends PhoneStateListener {
   @Override
   public final void onCallStateChanged(int state, String phoneNumber) {
      if (state == 0) {
         RingtoneManager.setActualDefaultRingtoneUri(ContactsActivity.appContext, 1, ContactsActivity.photoUri);
      } else if (state == 1) {
         RingtoneManager.setActualDefaultRingtoneUri(ContactsActivity.appContext, 1, ContactsActivity.contactUri);
      }

      super.onCallStateChanged(state, phoneNumber);
   }
}
