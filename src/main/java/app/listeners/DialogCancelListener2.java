/*
 * Turns a cancel of one of CalendarMain's dialogs into the same action as pressing one of that
 * dialog's buttons, chosen by the kind number given at construction. Most cases read a static
 * dialog field on CalendarMain, look up a button in it by id and call performClick, so the
 * button's own click handler does the closing and any other work. A case whose field is null does
 * nothing. Cases 16, 17 and 21 dismiss directly instead, and the file manager case also resets
 * FileDialog's static state and rebuilds the file dialogs through the owner.
 */
package app.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageButton;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

import BraviVan.FileDialog;

/**
 * Cancel handler for CalendarMain's dialogs.  Most cases forward the
 * cancel to the matching dialog's own cancel or OK button.
 */

public final class DialogCancelListener2 implements DialogInterface.OnCancelListener
{
	/**
	 * Selects the branch in onCancel; values 0 to 28 have their own case, and any other value goes
	 * to the default.
	 */
	public final int kind;
	/**
	 * Only cases 20, 24 and 28 call methods on this activity; the other cases reach their dialogs
	 * through CalendarMain's static fields.
	 */
	public final CalendarMain owner;

	public DialogCancelListener2( final CalendarMain owner, final int kind )
	{
		this.kind = kind;
		this.owner = owner;
	}

	/**
	 * Each branch acts once and returns. For example, a listener built with kind 3 finds the
	 * PrefStringCancel button in prefStringDialog and clicks it, so a cancel runs exactly the code
	 * of pressing that button.
	 */
	@Override
	public final void onCancel( final DialogInterface dialog )
	{
		switch ( this.kind )
		{
			// Canceling here clicks the dialog's OK button, so a cancel takes the same path as
			// confirming; cases 8, 9, 11, 19, 25 and 26 do the same with their OK buttons.
			case 0:
			{
				if ( CalendarMain.meetingEditDialog != null )
				{
					final Button button = CalendarMain.meetingEditDialog.findViewById
							( R.id.MeetingEditOK );
					button.performClick();
				}
				return;
			}

			case 1:
			{
				if ( CalendarMain.sectionSelectionDialog != null )
				{
					// This dialog's exit control is an ImageButton, so the lookup is typed to
					// match; case 24 and the default case do the same.
					final ImageButton button = CalendarMain.sectionSelectionDialog.findViewById
							( R.id.SectionExit );
					button.performClick();
				}
				return;
			}

			case 2:
			{
				if ( CalendarMain.prefBooleanDialog != null )
				{
					final Button button = CalendarMain.prefBooleanDialog.findViewById
							( R.id.PrefBooleanCancel );
					button.performClick();
				}
				return;
			}

			case 3:
			{
				if ( CalendarMain.prefStringDialog != null )
				{
					final Button button = CalendarMain.prefStringDialog.findViewById
							( R.id.PrefStringCancel );
					button.performClick();
				}
				return;
			}

			case 4:
			{
				if ( CalendarMain.integerPrefDialog != null )
				{
					final Button button = CalendarMain.integerPrefDialog.findViewById
							( R.id.PrefIntegerCancel );
					button.performClick();
				}
				return;
			}

			case 5:
			{
				if ( CalendarMain.prefFontDialog != null )
				{
					final Button button = CalendarMain.prefFontDialog.findViewById
							( R.id.PrefFontCancel );
					button.performClick();
				}
				return;
			}

			case 6:
			{
				if ( CalendarMain.rgbColorDialog != null )
				{
					final Button button = CalendarMain.rgbColorDialog.findViewById
							( R.id.PrefColorCancel );
					button.performClick();
				}
				return;
			}

			case 7:
			{
				if ( CalendarMain.colorSwatchDialog != null )
				{
					final Button button = CalendarMain.colorSwatchDialog.findViewById
							( R.id.SwatchCancel );
					button.performClick();
				}
				return;
			}

			case 8:
			{
				if ( CalendarMain.preferencesDialog != null )
				{
					final Button button = CalendarMain.preferencesDialog.findViewById
							( R.id.PrefsOK );
					button.performClick();
				}
				return;
			}

			case 9:
			{
				if ( CalendarMain.helpDialog != null )
				{
					final Button button = CalendarMain.helpDialog.findViewById
							( R.id.HelpOK );
					button.performClick();
				}
				return;
			}

			case 10:
			{
				if ( CalendarMain.colorDialog != null )
				{
					final Button button = CalendarMain.colorDialog.findViewById
							( R.id.ColorCancel );
					button.performClick();
				}
				return;
			}

			case 11:
			{
				if ( CalendarMain.quickEntryDialog != null )
				{
					final Button button = CalendarMain.quickEntryDialog.findViewById
							( R.id.QuickOK );
					button.performClick();
				}
				return;
			}

			case 12:
			{
				if ( CalendarMain.queryDialog != null )
				{
					final Button button = CalendarMain.queryDialog.findViewById
							( R.id.QueryCancel );
					button.performClick();
				}
				return;
			}

			case 13:
			{
				if ( CalendarMain.weekDialog != null )
				{
					final Button button = CalendarMain.weekDialog.findViewById
							( R.id.WeekCancel );
					button.performClick();
				}
				return;
			}

			case 14:
			{
				if ( CalendarMain.findDialog != null )
				{
					final Button button = CalendarMain.findDialog.findViewById
							( R.id.FindCancel );
					button.performClick();
				}
				return;
			}

			case 15:
			{
				if ( CalendarMain.listSelectionDialog != null )
				{
					final Button button = CalendarMain.listSelectionDialog.findViewById
							( R.id.listSelectionCancel );
					button.performClick();
				}
				return;
			}

			// Cases 16 and 17 consult no stored field and dismiss the dialog that raised the
			// cancel.
			case 16:
			{
				dialog.dismiss();
				return;
			}

			case 17:
			{
				dialog.dismiss();
				return;
			}

			case 18:
			{
				if ( CalendarMain.advanceTimeDialog != null )
				{
					final Button button = CalendarMain.advanceTimeDialog.findViewById
							( R.id.AdvanceTimeCancel );
					button.performClick();
				}
				return;
			}

			case 19:
			{
				if ( CalendarMain.repeatDialog != null )
				{
					final Button button = CalendarMain.repeatDialog.findViewById
							( R.id.RepeatOK );
					button.performClick();
				}
				return;
			}

			case 20:
			{
				if ( CalendarMain.freeTimeDialog != null )
				{
					// bailIfMemoryGone2 gets a label and the canceled dialog before the click; the
					// click on FreeTimeDone runs only if that call returns normally.
					this.owner.bailIfMemoryGone2( "setupFreeTimeDialog()-FreeTimeCancel", dialog );
					final Button button = CalendarMain.freeTimeDialog.findViewById
							( R.id.FreeTimeDone );
					button.performClick();
				}
				return;
			}

			// The icon dialog is dismissed directly and its field cleared, so later null checks on
			// iconDialog treat it as closed.
			case 21:
			{
				if ( CalendarMain.iconDialog != null )
				{
					CalendarMain.iconDialog.dismiss();
					CalendarMain.iconDialog = null;
				}
				return;
			}

			case 22:
			{
				if ( CalendarMain.passwordDialog != null )
				{
					final Button button = CalendarMain.passwordDialog.findViewById
							( R.id.PasswordCancel );
					button.performClick();
				}
				return;
			}

			case 23:
			{
				if ( CalendarMain.repeatExceptionDialog != null )
				{
					final Button button = CalendarMain.repeatExceptionDialog.findViewById
							( R.id.RepeatExceptionCancel );
					button.performClick();
				}
				return;
			}

			case 24:
			{
				// The field is copied to a local for bailIfMemoryGone2, then read again for the
				// null test, so the click uses whatever the field holds after that call.
				final Dialog eventSelectionDialog = CalendarMain.eventSelectionDialog;
				this.owner.bailIfMemoryGone2
						( "Event Selection List", eventSelectionDialog );
				if ( CalendarMain.eventSelectionDialog != null )
				{
					final ImageButton button = CalendarMain.eventSelectionDialog.findViewById
							( R.id.SelectionExit );
					button.performClick();
				}
				return;
			}

			case 25:
			{
				if ( CalendarMain.editDialog != null )
				{
					final Button button = CalendarMain.editDialog.findViewById
							( R.id.EditOK );
					button.performClick();
				}
				return;
			}

			case 26:
			{
				if ( CalendarMain.aboutDialog != null )
				{
					final Button button = CalendarMain.aboutDialog.findViewById
							( R.id.okAbout );
					button.performClick();
				}
				return;
			}

			case 27:
			{
				// This case clicks the open dialog's setdate button, while the default case clicks
				// its PimlicalCancelDate image button.
				if ( CalendarMain.openDialog != null )
				{
					final Button button = CalendarMain.openDialog.findViewById
							( R.id.setdate );
					button.performClick();
				}
				return;
			}

			// The three FileDialog statics are reset even when fileManagerDialog is already null.
			// Rebuilding through setupFileDialogs then starts with multi-select off, displayNames
			// null and rootChanged false.
			case 28:
			{
				if ( CalendarMain.fileManagerDialog != null )
				{
					CalendarMain.fileManagerDialog.dismiss();
					CalendarMain.fileManagerDialog = null;
				}
				FileDialog.allowMultiSelect = false;
				FileDialog.displayNames     = null;
				FileDialog.rootChanged      = false;
				this.owner.setupFileDialogs();
				return;
			}

			// Reached for any kind outside 0 to 28, including negative values.
			default:
			{
				if ( CalendarMain.openDialog != null )
				{
					final ImageButton button = CalendarMain.openDialog.findViewById
							( R.id.PimlicalCancelDate );
					button.performClick();
				}
			}
		}
	}
}
