package com.solnerix.PimlicalA;

import BraviVan.DateType;
import BraviVan.StringHelpers;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import app.listeners.CalendarUtils;
import app.listeners.AppSettings;
import app.listeners.ContactsCancelListener;
import app.listeners.ContactsLongClickListener;
import app.listeners.ContactFieldClickListener;
import app.listeners.ContactsLongClickListener2;
import app.listeners.ContactsActionListener;
import app.listeners.ContactsDialogClickListener;
import common.ContactPhotoTask;
import app.listeners.NoteTextWatcher;
import app.listeners.ContactsDialogListener3;

public class ContactsActivity extends ListActivity
{
	public static ContactsActivity instance;
	public static Context appContext;
	public static String addressFilter = "";
	public static long lastUpdateTime;
	public static Dialog editDialog, dateDialog, categoryDialog;
	public static Bundle savedInstanceState;
	public static String contactName = "", groupName = "", lastSearchText;
	public static String[] customLabels = null;
	public static String cachedValue;
	public static DateType anniversaryDate;
	public static boolean dateDialogPending, hasPhoto;
	public static boolean exportComplete;
	public static Handler uiHandler, backgroundHandler;
	public static String sortOrder;
	public static boolean showDetails = true;
	public static String lastFilter = "";
	public static byte[][] photoChunks;
	public static boolean customFieldsEdited = false;
	public static int addressCount = 0;
	public static String defaultLabel;

	/////////////////////////////////////////////////////////////////////////////////////////////////////////

	// create the edit dialog instance
	@SuppressWarnings("deprecation")
	public final void createEditDialog()
	{
		// appContext must be set, which onCreate does, before this runs, because the dialog is
		// built on it.
		editDialog = new Dialog(appContext, R.style.DialogFadeAnim);
		editDialog.setContentView(R.layout.contacts_edit);
		Window window = editDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Both dimensions are forced to fill the parent so the edit form takes the whole screen
		// instead of the theme's default dialog size.
		wlp.width  = WindowManager.LayoutParams.FILL_PARENT;
		wlp.height = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(wlp);
		((Button) editDialog.findViewById(R.id.ContactsEditCancel)).setOnClickListener( new ContactsDialogListener3( this, 2));
		((Button) editDialog.findViewById(R.id.ContactsEditDelete)).setOnClickListener( new ContactsDialogListener3( this, 3));
		((Button) editDialog.findViewById(R.id.ContactsEditOK    )).setOnClickListener( new ContactsDialogListener3( this, 4));
		// Back-key cancellation goes through this listener, separately from the Cancel button's
		// click listener.
		editDialog.setOnCancelListener(     new ContactsCancelListener( this, 0));

		EditText       editText;
		editText = ((EditText) editDialog.findViewById( R.id.ContactNote));
		editText.addTextChangedListener(new NoteTextWatcher( this, 1));

		ImageButton imageButton;
		imageButton = (ImageButton) editDialog.findViewById( R.id.ContactsEditImage);
		imageButton.setOnClickListener(    new ContactsDialogListener3( this, 5));
		imageButton.setOnLongClickListener(new ContactsLongClickListener( this, 0));

		Button buttonLabel;
		com.cloudrail.si.services.a_2.k( this, 7,  (Button) editDialog.findViewById( R.id.PhoneLabel1), this, 1);
		com.cloudrail.si.services.a_2.k( this, 8,  (Button) editDialog.findViewById( R.id.PhoneLabel2), this, 2);
		com.cloudrail.si.services.a_2.k( this, 9,  (Button) editDialog.findViewById( R.id.PhoneLabel3), this, 3);
		com.cloudrail.si.services.a_2.k( this, 10, (Button) editDialog.findViewById( R.id.PhoneLabel4), this, 4);
		com.cloudrail.si.services.a_2.k( this, 11, (Button) editDialog.findViewById( R.id.PhoneLabel5), this, 5);
		com.cloudrail.si.services.a_2.k( this, 13, (Button) editDialog.findViewById( R.id.PhoneLabel6), this, 6);
		com.cloudrail.si.services.a_2.k( this, 14, (Button) editDialog.findViewById( R.id.PhoneLabel7), this, 7);
		com.cloudrail.si.services.a_2.k( this, 15, (Button) editDialog.findViewById( R.id.PhoneLabel8), this, 8);
		com.cloudrail.si.services.a_2.k( this, 16, (Button) editDialog.findViewById( R.id.EmailLabel1), this, 9);
		com.cloudrail.si.services.a_2.k( this, 17, (Button) editDialog.findViewById( R.id.EmailLabel2), this, 10);
		com.cloudrail.si.services.a_2.k( this, 19, (Button) editDialog.findViewById( R.id.EmailLabel3), this, 11);
		com.cloudrail.si.services.a_2.k( this, 20, (Button) editDialog.findViewById( R.id.EmailLabel4), this, 12);
		com.cloudrail.si.services.a_2.k( this, 21, (Button) editDialog.findViewById( R.id.EmailLabel5), this, 13);
		com.cloudrail.si.services.a_2.k( this, 22, (Button) editDialog.findViewById( R.id.EmailLabel6), this, 14);
		com.cloudrail.si.services.a_2.k( this, 23, (Button) editDialog.findViewById( R.id.AddressLabel1), this, 16);
		com.cloudrail.si.services.a_2.k( this, 24, (Button) editDialog.findViewById( R.id.AddressLabel2), this, 17);
		com.cloudrail.si.services.a_2.k( this, 25, (Button) editDialog.findViewById( R.id.AddressLabel3), this, 18);
		com.cloudrail.si.services.a_2.k( this, 26, (Button) editDialog.findViewById( R.id.AddressLabel4), this, 19);
		com.cloudrail.si.services.a_2.k( this, 27, (Button) editDialog.findViewById( R.id.ContactCustom1Label), this, 20);
		com.cloudrail.si.services.a_2.k( this, 28, (Button) editDialog.findViewById( R.id.ContactCustom2Label), this, 21);

		// The long-click numbers continue the slot numbering used for the first two custom labels:
		// 20 and 21 above, then 22 to 28 for custom labels 3 to 9.
		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom3Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 0));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 22));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom4Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 1));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 23));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom5Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 2));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 24));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom6Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 3));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 25));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom7Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 4));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 26));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom8Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 6));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 27));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCustom9Label);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 7));
		buttonLabel.setOnLongClickListener(new ContactsLongClickListener( this, 28));

		buttonLabel = (Button) editDialog.findViewById( R.id.ContactCategory);
		buttonLabel.setOnClickListener(new ContactFieldClickListener( this, 8));

		// The standard labels are loaded first and stay in place whenever the user label setting
		// is not set, because the split assignment in the condition below only runs after
		// isSettingSet succeeds.
		customLabels = StringHelpers.getStringArrayRes( appContext, R.array.ContactsStandardLabels);
		int labelsSetting = AppSettings.contactLabelsSetting;
		// user-defined labels replace the standard ones; a short list is padded to eight entries
		if (AppSettings.isSettingSet( labelsSetting)
			&& (customLabels = CalendarUtils.splitString( AppSettings.getStringSetting( labelsSetting), "|")).length < 8)
		{
			// Reached only when the user setting exists and splits into fewer than eight labels.
			// For example, three user labels give those three followed by five copies of "OTHER".
			// A list of eight or more is kept exactly as split, so customLabels may then hold more
			// than eight entries.
			String[] paddedLabels = new String[8];
			Arrays.fill( paddedLabels, "OTHER");
			String[] userLabels = customLabels;
			System.arraycopy( userLabels, 0, paddedLabels, 0, userLabels.length);
			customLabels = paddedLabels;
		}

		imageButton = (ImageButton) editDialog.findViewById( R.id.PhoneAdd);
		imageButton.setOnClickListener(new ContactFieldClickListener( this, 9));
		imageButton.setOnLongClickListener(new ContactsLongClickListener( this, 29));

		((ImageButton) editDialog.findViewById( R.id.Phone1Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 10));
		((ImageButton) editDialog.findViewById( R.id.Phone2Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 11));
		((ImageButton) editDialog.findViewById( R.id.Phone3Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 12));
		((ImageButton) editDialog.findViewById( R.id.Phone4Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 13));
		((ImageButton) editDialog.findViewById( R.id.Phone5Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 14));
		((ImageButton) editDialog.findViewById( R.id.Phone6Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 15));
		((ImageButton) editDialog.findViewById( R.id.Phone7Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 16));
		((ImageButton) editDialog.findViewById( R.id.Phone8Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 17));

		imageButton = (ImageButton) editDialog.findViewById( R.id.EmailAdd);
		imageButton.setOnClickListener(new ContactFieldClickListener( this, 18));
		imageButton.setOnLongClickListener(
			new ContactsLongClickListener2( this, 1));

		((ImageButton) editDialog.findViewById( R.id.Email1Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 19));
		((ImageButton) editDialog.findViewById( R.id.Email2Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 20));
		((ImageButton) editDialog.findViewById( R.id.Email3Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 21));
		((ImageButton) editDialog.findViewById( R.id.Email4Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 22));
		((ImageButton) editDialog.findViewById( R.id.Email5Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 23));
		((ImageButton) editDialog.findViewById( R.id.Email6Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 24));

		((ImageButton) editDialog.findViewById( R.id.Address1Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 25));
		((ImageButton) editDialog.findViewById( R.id.Address2Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 26));
		((ImageButton) editDialog.findViewById( R.id.Address3Remove)).setOnClickListener(
			new ContactFieldClickListener( this, 27));
		ImageButton addressRemove4 =
			(ImageButton) editDialog.findViewById( R.id.Address4Remove);
		addressRemove4.setOnClickListener(
			new ContactFieldClickListener( this, 28));

		imageButton = (ImageButton) editDialog.findViewById( R.id.AddressAdd);
		imageButton.setOnClickListener(new ContactFieldClickListener( this, 29));
		imageButton.setOnLongClickListener(
			new ContactsLongClickListener2( this, 2));

		Button dateButton;
		dateButton = (Button) editDialog.findViewById( R.id.BirthDate);
		dateButton.setOnClickListener(new ContactsActionListener( this, 1));
		dateButton = (Button) editDialog.findViewById( R.id.AnniversaryDate);
		dateButton.setOnClickListener(new ContactsActionListener( this, 2));

		imageButton = (ImageButton) editDialog.findViewById( R.id.ContactCustomAdd);
		imageButton.setOnClickListener(new ContactsActionListener( this, 3));
		imageButton.setOnLongClickListener(new ContactsLongClickListener2( this, 3));

		((ImageButton) editDialog.findViewById( R.id.Custom1Remove)).setOnClickListener(
			new ContactsActionListener( this, 4));
		((ImageButton) editDialog.findViewById( R.id.Custom2Remove)).setOnClickListener(
			new ContactsActionListener( this, 5));
		((ImageButton) editDialog.findViewById( R.id.Custom3Remove)).setOnClickListener(
			new ContactsActionListener( this, 6));
		((ImageButton) editDialog.findViewById( R.id.Custom4Remove)).setOnClickListener(
			new ContactsActionListener( this, 7));
		((ImageButton) editDialog.findViewById( R.id.Custom5Remove)).setOnClickListener(
			new ContactsActionListener( this, 8));
		((ImageButton) editDialog.findViewById( R.id.Custom6Remove)).setOnClickListener(
			new ContactsActionListener( this, 9));

		((ImageButton) editDialog.findViewById( R.id.Custom7Remove)).setOnClickListener(
			new ContactsActionListener( this, 11));
		((ImageButton) editDialog.findViewById( R.id.Custom8Remove)).setOnClickListener(
			new ContactsActionListener( this, 12));
		((ImageButton) editDialog.findViewById( R.id.Custom9Remove)).setOnClickListener(
			new ContactsActionListener( this, 13));
		// After this, categoryDialog and editDialog are the same Dialog object, so dismissing
		// either one dismisses both.
		categoryDialog = editDialog;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void onActivityResult( int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult( requestCode, resultCode, data);
		switch (requestCode)
		{
		case 0:		// photo returned from the image picker
			if (resultCode == RESULT_OK)
			{
				if (data == null)
				{
					CalendarUtils.logError(appContext, "onActivityResult()", "Null data, but RESULT_OK returned from Image Picker on PHOTO_PICKED ?!", null);
					// Returning early leaves the current photo unchanged.
					return;
				}
				data.getExtras();

				// load the photo in the background
				new ContactPhotoTask().execute( new File[]{null});
			}
			else
			{
				CalendarUtils.logError(appContext, "onActivityResult()", "RESULT_OK *NOT* returned from Image Picker on PHOTO_PICKED", null);
			}
			break;

		case 13:
			if (resultCode == RESULT_OK)
			{
				try
				{
					MediaStore.Images.Media.getBitmap( instance.getContentResolver(), null);
				}
				catch ( IOException e)
				{
					e.printStackTrace();
				}
			}
			break;

		case 12:	// image chosen from the gallery: look up its file path
			if (resultCode == RESULT_OK)
			{
				// Only the first row is read, and the value of its DATA column is passed on as the
				// photo path.
				Uri selectedImage = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = instance.getContentResolver().
					query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString( columnIndex);
				cursor.close();
				setPhotoPath( filePath);
			}
			break;

		case 17:	// year chosen in the date picker
			if (resultCode == RESULT_OK)
			{
				if ( null != data)
				{
					Bundle extras = data.getExtras();
					if ( null != extras)
					{
						// The year changes only on RESULT_OK with non-null data and extras. If the
						// "SelectedYear" key is absent, Bundle.getInt returns 0.
						anniversaryDate.year = extras.getInt("SelectedYear");
					}
				}
			}
			// The pending flag is cleared and the pad redrawn whatever the result code. A
			// cancelled year picker therefore still refreshes the pad, with the year unchanged.
			dateDialogPending = false;
			CalendarUtils.updateDatePad( dateDialog, anniversaryDate);
			break;

		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

	/////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
	public final void onCreate(Bundle incomingState)
	{
		super.onCreate(incomingState);
		// The crash handler is installed before any other setup so that failures later in onCreate
		// are covered.
		CalendarUtils.installCrashHandler();
		// appContext is this activity, so dialogs built from it, such as the edit dialog, attach
		// to this activity's window.
		appContext = this;
		lastUpdateTime = new Date().getTime();
		Bundle extras = getIntent().getExtras();
		savedInstanceState = incomingState;

		getIntent();
		// These statics outlive the activity, so each launch resets them explicitly instead of
		// relying on field initializers.
		contactName = "";
		// The handlers are static and created only once, then reused by later instances. Handler()
		// binds to the looper of the calling thread, which here is the main thread.
		if ( uiHandler				  == null) uiHandler				  = new Handler();
		if ( ContactsActivity.backgroundHandler == null) { backgroundHandler = new Handler(); }
		customFieldsEdited = false;
		showDetails = true;
		CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onCreate(): Called");

		if ( extras != null)
		{
			// Bundle.getString returns null when the key is absent, so addressFilter can become
			// null here.
			addressFilter = extras.getString("ContactsAction");
			String launchType = extras.getString("ContactsLaunch");
			// The comparison ignores case. A null or empty launch type leaves customFieldsEdited
			// false.
			if (launchType != null && launchType.length() > 0 && launchType.equalsIgnoreCase("FromWidget"))
				customFieldsEdited = true;
		}
		// Static state is shared across activity instances but can be empty when the activity
		// starts in a fresh process. Initialization is re-run only when the state entries are null
		// or empty or there is no data directory.
		if ( AppSettings.stateEntries == null || AppSettings.stateEntries.length == 0 || AppSettings.dataDirName == null)
		{
	        CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onCreate() - had to call InitializationForOnCreate");
            // readState is raised for the duration of the initialization call and lowered
            // afterwards. If that call throws, the decrement is skipped and the counter stays
            // raised.
            CalendarMain.readState++;
	        CalendarMain.doStaticInitialization2( appContext, false);
            CalendarMain.readState--;
			CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onCreate(): finished calling doStaticInitialization()");
		}
		// The int setting is used directly as an index into ContactMemoStartupView. A value
		// outside that array throws ArrayIndexOutOfBoundsException here.
		lastSearchText   = StringHelpers.getStringArrayRes( appContext, R.array.ContactMemoStartupView)[ AppSettings.getIntSetting( AppSettings.contactMemoStartupViewSetting)];
		// Both flags are computed from lastSearchText, so they must stay after it is assigned.
		hasPhoto         = com.cloudrail.si.services.a_2.v( appContext, R.string.contact_memo_view_recent,    lastSearchText);
		exportComplete   = com.cloudrail.si.services.a_2.v( appContext, R.string.contact_memo_view_favorites, lastSearchText);
		groupName = "";
		// The contacts file sits under the PimlicalContacts folder of dataDirName, so dataDirName
		// must already be set when this path is built.
		File contacts = new File(StringHelpers.appendAndBuild(new StringBuilder().append(AppSettings.dataDirName).append("PimlicalContacts"), CalendarUtils.urlPathPrefix, "Contacts.dat"));
		// When the file is missing, the contact data is cleared and the user is asked whether to
		// set up the database. The method then returns, so loadContacts runs only when the file
		// exists.
		if (!contacts.isFile())
		{
			CalendarUtils.logWithUpdateTriggers(appContext, "ContactsActivity.onCreate(): Contacts file not found: " + contacts.getPath());
			photoChunks = null;
			clearContacts(appContext, true);
			sortOrder = defaultLabel;
			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setTitle(appContext.getApplicationContext().getResources().getString(R.string.ContactsDatabaseMissing));
			builder.setMessage(appContext.getApplicationContext().getResources().getString(R.string.SetupContactsDatabaseQuery) + AppSettings.messageSeparator + "(" + contacts + ")");
			builder.setPositiveButton(StringHelpers.getAppString( appContext, R.string.Yes), new ContactsDialogClickListener( this, 0));
			builder.setNegativeButton(StringHelpers.getAppString( appContext, R.string.No),  new ContactsDialogClickListener( this, 6));
			// What happens next is decided by the Yes/No dialog listeners, not by onCreate.
			builder.show();
			return;
		}
		loadContacts();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////
}
