/*
 * Saves the setting whose name is in AppSettings.dialogText, picking the setter by the runtime
 * class of its stored value: Boolean, String, Integer or Font. It then writes all preferences to
 * disk and reopens dialog 34 through the owner's own owner. Action 0 only cancels the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.Font;

final public class SettingValueListener implements DialogInterface.OnClickListener
{
	/**
	 * Zero cancels the dialog; any other value saves the setting.
	 */
	public final int action;
	public final ItemLongClickListener owner;
	
	public SettingValueListener(ItemLongClickListener parent, int i)
	{
		action = i;
		owner = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (action)
		{
		case 0:
			// cancel didn't do anything
			dialog.cancel();
			break;

		default:
			// The index found by name is used directly in settingEntries, and the value read there
			// is passed back to its typed setter.
			int dialogCheck = AppSettings.findSettingIndex(AppSettings.dialogText);
			//Save new setting
			if (AppSettings.settingEntries[dialogCheck].value.getClass().equals(Boolean.class))
			{AppSettings.setBooleanSetting(dialogCheck, (Boolean)AppSettings.settingEntries[dialogCheck].value);}
			else
			{
				if (AppSettings.settingEntries[dialogCheck].value.getClass().equals(String.class))
					{AppSettings.setStringSetting(dialogCheck, (String)AppSettings.settingEntries[dialogCheck].value);}
				else
				{
					if (AppSettings.settingEntries[dialogCheck].value.getClass().equals(Integer.class))
					{
						AppSettings.setIntSetting(dialogCheck, (Integer)AppSettings.settingEntries[dialogCheck].value);
					} else
					{if (AppSettings.settingEntries[dialogCheck].value.getClass().equals(Font.class))
						{
							// A value of any other class matches no branch and is not set, but the
							// settings file is still saved.
							AppSettings.setFontSetting(dialogCheck, (Font)(AppSettings.settingEntries[dialogCheck].value));
						} 
					}
				}
			}

			//Save preferences to disk
			AppSettings.saveSettings(CalendarMain.appContext, AppSettings.prefsFileName);
			dialog.cancel();
			// Reopens dialog 34 so the settings list shows the saved value.
			owner.owner.showDialog(34);
		}
		
	}

}
