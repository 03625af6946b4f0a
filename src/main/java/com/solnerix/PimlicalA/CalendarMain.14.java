package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.DateType;
import BraviVan.EventSelectionAdapter;
import BraviVan.FileDialog;
import BraviVan.Filter;
import BraviVan.StringHelpers;
import BraviVan.UiTaskRunner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import java.util.ArrayList;

import app.listeners.AppSettings;
import app.listeners.ApplyFontListener;
import app.listeners.BackupCleanupThread;
import app.listeners.CalendarDialogClickListener;
import app.listeners.CalendarMenuListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.DialogClickHandler;
import app.listeners.FileProcessCallback;
import app.listeners.ItemLongClickListener;
import app.listeners.ListItemClickHandler;

/**
 * Main calendar activity. Most editing state lives in static fields shared by the static helpers:
 * filterRecord is the working copy being changed and currentRecord holds its unmodified version.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener {

	public static boolean isPaused;
	public static long lastUpdateTime;

	public static int screenWidth=0;
	public EventSelectionAdapter dialogHelper;
	public GestureDetector gestureDetector;

	public AdapterView.OnItemClickListener itemClickListener=null;

	public final CalendarUiTask actionListener=new CalendarUiTask(this,15);
	public final CalendarUiTask choiceListener1=new CalendarUiTask(this,1);

	public final CalendarUiTask choiceListener2=new CalendarUiTask(this,2);
	public final CalendarUiTask dayClickListener=new CalendarUiTask(this,3);
	public final CalendarUiTask syncListener=new CalendarUiTask(this,4);
	public final ListItemClickHandler dateChangeListener=new ListItemClickHandler(this,6);

	public final ItemLongClickListener cancelListener=new ItemLongClickListener(this,2);
	public final ListItemClickHandler attendeeItemClickListener=new ListItemClickHandler(this,7);
	public final ListItemClickHandler alarmChangeListener=new ListItemClickHandler(this,0);

	public final ItemLongClickListener alarmListener=new ItemLongClickListener(this,0);

	public final CalendarDialogClickListener cancelListener2=new CalendarDialogClickListener(this,8);

	public final ItemLongClickListener refreshListener=new ItemLongClickListener(this,1);

	public final CalendarMenuListener advanceListener=new CalendarMenuListener(this,1);
	public final CalendarUiTask alarmClickListener=new CalendarUiTask(this,6);
	public final CalendarUiTask choiceListener9=new CalendarUiTask(this,9);
	public static DateType defaultStartDate=null;
	public static boolean calledFromWidget;
	public static Resources resources;
	public static int queryCallback=0;
	public static Dialog fileManagerDialog;
	public static int dialogState=0;
	public static boolean editDialogPending=false;
	public static boolean multiSelect=false;
	public static Context appContext;
	public static boolean debugBuild;

	public static boolean restoreRequested;
	public static boolean backupRunning;

	/**
	 * Applies a chosen font to the selected records in multi-select mode, or to filterRecord
	 * otherwise. Each record is saved through stampModification, recordUpdateComplete and
	 * exitFromEditDialog2.
	 */
	public static void applyFont(CalendarMain act,Font chosenFont)
	{
		if(CalendarMain.multiSelect)
		{
			ArrayList recordList=CalendarMain.getSelectedRecords();
			// With an empty selection nothing is changed, but the pending edit flag is still
			// cleared and dialog 7 is still shown.
			if(recordList.size()>0)
			{
				String tfName="";
				for(int count=0;count<recordList.size();count++)
				{
					CALrec cr=(CALrec)recordList.get(count);
					// Records with no fontID are ignored. Typefaces are compared
					// case-insensitively, so differences in letter case alone do not trigger the
					// prompt.
					if(cr.fontID!=null)
					{
						if(tfName.length()==0)
							tfName=cr.fontID.tfName;
						else if(tfName.compareToIgnoreCase(cr.fontID.tfName)!=0)
						{
							// The selected records use different typefaces: ask what to change
							AlertDialog.Builder ab=new AlertDialog.Builder(CalendarMain.instance);
							ab.setTitle(CalendarMain.resources.getString(R.string.MultipleFontsPresentTitle));
							ab.setMessage(CalendarMain.resources.getString(R.string.MultipleFontsPresentMessage));
							ab.setPositiveButton(CalendarMain.resources.getString(R.string.ChangeFont),new ApplyFontListener(act,recordList,chosenFont,0));
							ab.setNeutralButton(CalendarMain.resources.getString(R.string.ChangeFontSizeOnly),new ApplyFontListener(act,recordList,chosenFont,1));
							ab.setNegativeButton(CalendarMain.resources.getString(R.string.Cancel),new DialogClickHandler(act,0));
							AlertDialog ad=ab.create();
							ad.setCanceledOnTouchOutside(false);
							ad.show();
							CalendarUtils.setButtonLines(ad);
							
							// Returning here skips the updates and the dialog 7 step below. The
							// prompt's listeners decide what happens to the selection.
							return;
						}
					}
				}
				for(int count=0;count<recordList.size();count++)
				{
					// The list entry stays as currentRecord and only the copy gets the new font.
					// This lets the save step compare the old values with the new ones.
					CalendarMain.currentRecord=(CALrec)recordList.get(count);
					CALrec origRec=CalendarUtils.copyRecord(CalendarMain.currentRecord);

					CalendarMain.filterRecord=origRec;

					origRec.fontID=chosenFont;

					CalendarUtils.stampModification(CalendarMain.appContext,origRec);
					CalendarUtils.recordUpdateComplete(false);
					act.exitFromEditDialog2();
				}
			}
		}
		else
		{
			// The copy must be taken before fontID is set so that currentRecord keeps the old
			// font. filterRecord itself is then changed in place.
			CalendarMain.currentRecord=CalendarUtils.copyRecord(CalendarMain.filterRecord);
			CALrec origRec=CalendarMain.filterRecord;
			origRec.fontID=chosenFont;

			CalendarUtils.stampModification(CalendarMain.appContext,origRec);
			CalendarUtils.recordUpdateComplete(true);
			act.exitFromEditDialog2();
		}
		CalendarMain.editDialogPending=false;
		act.showDialog(7);
	}

	/**
	 * Returns the position of the first cached entry whose uniqueID matches, or -1 when there is
	 * no cache or no match.
	 */
	public static int indexOfRecord(CALrec findRec)
	{
		int index=-1;
		if(CalendarMain.cachedList==null)
			return(index);
		for(int count=0;count<CalendarMain.cachedList.size();count++)
		{
			if(CalendarUtils.sameUniqueId(findRec.uniqueID,((CALrec)CalendarMain.cachedList.get(count)).uniqueID))
			{
				index=count;
				break;
			}
		}
		return(index);
	}
	/**
	 * Shows the icon for filterRecord's status and kind, or hides the view when none applies.
	 * Floating records always get an icon. Other records with a status outside 0 to 4 get none.
	 */
	public static void setStatusIcon(ImageView iconImage)
	{
		Integer apptIconID=null;
		if(CalendarMain.filterRecord.floating!=null)
		{
			if(CalendarMain.filterRecord.floating.fromTasksDatabase)
			{
				if(CalendarMain.filterRecord.status==2)
					apptIconID=Integer.valueOf(R.drawable.checkboxcanceled);
				else if(CalendarMain.filterRecord.status==1)
					apptIconID=Integer.valueOf(R.drawable.checkboxdone);
				else if(CalendarMain.filterRecord.status==3)
					apptIconID=Integer.valueOf(R.drawable.checkboxdeferred);
				else if(CalendarMain.filterRecord.status==4)
					apptIconID=Integer.valueOf(R.drawable.checkboxabsent);
				else if(CalendarMain.filterRecord.floating.dueDate==null)
					apptIconID=Integer.valueOf(R.drawable.checkboxundated);
				else if(CalendarMain.filterRecord.floating.dueDate.compareDate(DateType.today())<=0)
					apptIconID=Integer.valueOf(R.drawable.checkboxdue);
				else apptIconID=Integer.valueOf(R.drawable.checkbox);
			}
			else
			{
				if(CalendarMain.filterRecord.status==2)
					apptIconID=Integer.valueOf(R.drawable.floatcirclecanceled);
				else if(CalendarMain.filterRecord.status==1)
					apptIconID=Integer.valueOf(R.drawable.floatcircledone);
				else if(CalendarMain.filterRecord.status==3)
					apptIconID=Integer.valueOf(R.drawable.floatcircledeferred);
				else if(CalendarMain.filterRecord.status==4)
					apptIconID=Integer.valueOf(R.drawable.floatcircleabsent);
				else if(CalendarMain.filterRecord.floating.targetUniqueID!=null)
					apptIconID=Integer.valueOf(R.drawable.floatcirclereminder);
				else
				{
					if(CalendarMain.filterRecord.floating.dueDate==null)
						apptIconID=Integer.valueOf(R.drawable.floatcircleundated);
					else if(CalendarMain.filterRecord.floating.dueDate.compareDate(DateType.today())<=0)
						apptIconID=Integer.valueOf(R.drawable.floatcircledue);
					else apptIconID=Integer.valueOf(R.drawable.floatcircle);
				}
			}
		}
		else
		{
			if(CalendarMain.filterRecord.status==2)
				apptIconID=Integer.valueOf(R.drawable.redx);
			else if(CalendarMain.filterRecord.status==1)
				apptIconID=Integer.valueOf(R.drawable.greencheck);
			else if(CalendarMain.filterRecord.status==3)
				apptIconID=Integer.valueOf(R.drawable.deferredevent);
			else if(CalendarMain.filterRecord.status==4)
				apptIconID=Integer.valueOf(R.drawable.absentevent);
			else if(CalendarMain.filterRecord.status==0)
				apptIconID=Integer.valueOf(R.drawable.normalicon);
		}
		if(apptIconID!=null)
		{
			iconImage.setImageDrawable(CalendarMain.resources.getDrawable(apptIconID.intValue()));
			// 0 is View.VISIBLE.
			iconImage.setVisibility(0);
		}
		else iconImage.setVisibility(View.GONE);
	}

	public static DateType selectedDate;

	// Unmodified copy of the record being edited
	public static CALrec currentRecord;

	public static boolean ignoreFilter=false;
	public static ArrayList cachedList;
	public static boolean handlingBootUp=false;
	public static long lastDrawTime;
	public static int selectedIndex;
	public static final int[] colorPalette;
	public static CalendarMain instance=null;
	public static final UiTaskRunner dateFormatter;

	public static Dialog colorDialog;
	public static Dialog secondaryDialog;
	public static String findCategory="";

	public static Integer foreColorValue;
	public static Integer backColorValue;

	/**
	 * Same flow as applyFont but applies foreColorValue and backColorValue. There is no check for
	 * mixed values across the selection. It does nothing at all when filterRecord is null, even in
	 * multi-select mode.
	 */
	public static void applyColors(CalendarMain act)
	{
		if(CalendarMain.filterRecord==null)
			return;
		if(CalendarMain.multiSelect)
		{
			ArrayList recordList=CalendarMain.getSelectedRecords();
			if(recordList.size()>0)
			{
				for(int count=0;count<recordList.size();count++)
				{
					CalendarMain.currentRecord=(CALrec)recordList.get(count);
					CALrec origRec=CalendarUtils.copyRecord(CalendarMain.currentRecord);
					CalendarMain.filterRecord=origRec;
					origRec.foreColor=CalendarMain.foreColorValue;
					origRec.backColor=CalendarMain.backColorValue;

					CalendarUtils.stampModification(CalendarMain.appContext,origRec);
					CalendarUtils.recordUpdateComplete(false);
					act.exitFromEditDialog2();
				}
			}
		}
		else
		{
			CalendarMain.currentRecord=CalendarUtils.copyRecord(CalendarMain.filterRecord);
			CALrec origRec=CalendarMain.filterRecord;
			origRec.foreColor=CalendarMain.foreColorValue;
			origRec.backColor=CalendarMain.backColorValue;

			CalendarUtils.stampModification(CalendarMain.appContext,origRec);
			CalendarUtils.recordUpdateComplete(true);
			act.exitFromEditDialog2();
		}
		CalendarMain.editDialogPending=false;
		act.showDialog(7);
	}

	public static void startBackup(boolean finishImmediately)
	{
		if(CalendarUtils.showSubscriptionPrompt(CalendarMain.appContext,"Backup Everything",true))
			return;
		// The flag is set before the thread starts, so it is already true while the thread runs.
		CalendarMain.backupRunning=true;
		BackupCleanupThread t=new BackupCleanupThread(finishImmediately);
		t.start();
	}

	public static void checkDateRollover()
	{
		if(DateType.hasDayChanged())
		{
			CalendarMain.updateForNewDay(CalendarMain.appContext);
			CalendarUtils.cachedDayData=null;
			Filter filter=CalendarUtils.currentFilter;
			// Filters that start from the current day move on to the new date
			if((filter!=null)&&(filter.startingView!=0))
			{
				filter.startDateFilter=DateType.today();
				CalendarUtils.applyFilter(CalendarUtils.currentFilter);
			}
		}
	}

	public static String lastPreferenceFile="";

	public static boolean backupPending=false;
	/**
	 * FileDialog's settings are static fields, so the flags set here stay in effect after this
	 * call.
	 */
	public static void chooseDestinationFolder(CalendarMain act,Boolean copyFile,boolean selectAll)
	{
		// The typed file name exists only in single-select mode. It is kept so it is not lost when
		// the folder dialog replaces this one.
		if(!FileDialog.allowMultiSelect)
		{
			EditText tv=(EditText)fileManagerDialog.findViewById(R.id.NewFileName);
			lastPreferenceFile=StringHelpers.getTrimmedText(tv);
		}
		CalendarMain.displayToast2(CalendarMain.appContext,CalendarMain.resources.getString(R.string.selectDestinationFolder),0);
		FileDialog.rootChanged=true;
		FileDialog fd=new FileDialog(CalendarMain.appContext);
		FileDialog.selectFoldersMode=true;
		fd.navigateTo(FileDialog.currentPath);
		FileProcessCallback processCallback=new FileProcessCallback(act,copyFile,selectAll);

		fd.secondaryListeners.listeners.add(processCallback);
		fd.showDialog();
	}

	/**
	 * Inserts filterRecord into cachedList and leaves selectedIndex pointing at it. Untimed
	 * entries are kept ahead of timed ones, and timed ones are ordered by their adjusted start.
	 */
	public static void insertRecordSorted(int index)
	{
		int count=0;
		
		if(CalendarMain.cachedList==null)															// Just in case...
			return;
			if(!CalendarMain.filterRecord.apptStartDateTime.timed)								// Not an appointment
			{
				if(CalendarMain.cachedList.size()==0)
					CalendarMain.selectedIndex=0;
				else
				{
					int matchIndex=CalendarMain.cachedList.size()-1;
					for(int count2=0;count2<CalendarMain.cachedList.size();count2++)
					{
						// Scanning stops at the first timed entry or the first position past
						// index. The new record goes one slot before that position. Example: with
						// [untimed, untimed, timed] and index 5, it stops at 2 and inserts at 1.
						if(	((CALrec)CalendarMain.cachedList.get(count2)).apptStartDateTime.timed?false:(count2<=index))
						{
						}
						else
						{
							if(count2>0)
								matchIndex=count2-1;
							else matchIndex=0;
							break;
						}
					}
					CalendarMain.selectedIndex=matchIndex;
				}
					CalendarMain.cachedList.add(CalendarMain.selectedIndex,CalendarMain.filterRecord);
			}
			else
			{
				// For a repeating record, the occurrence is found from the shown start date, or
				// today, using the record's own time. That start is moved back by the event's
				// length (end minus start) before the repeat is advanced.
				CalendarMain.filterRecord.adjustedApptStartDateTime=(DateType)CalendarMain.filterRecord.apptStartDateTime.clone();
				if(CalendarMain.filterRecord.repeat!=null)
				{
						if(CalendarMain.defaultStartDate!=null)
							CalendarMain.filterRecord.adjustedApptStartDateTime=(DateType)CalendarMain.defaultStartDate.clone();
						else CalendarMain.filterRecord.adjustedApptStartDateTime=DateType.today();
					CalendarMain.filterRecord.adjustedApptStartDateTime.setTimeFrom(CalendarMain.filterRecord.apptStartDateTime);
					CalendarMain.filterRecord.adjustedApptStartDateTime.adjust(-CalendarMain.filterRecord.apptEndDateTime.difference(CalendarMain.filterRecord.apptStartDateTime));
					if(!CalendarUtils.advanceRepeat(CalendarMain.filterRecord,CalendarMain.filterRecord.adjustedApptStartDateTime))
					{
						// When no occurrence is found, the repeat end date is used, or else the
						// original start.
						if(CalendarMain.filterRecord.repeat.repeatEndDate!=null)
							CalendarMain.filterRecord.adjustedApptStartDateTime=(DateType)CalendarMain.filterRecord.repeat.repeatEndDate.clone();
						else CalendarMain.filterRecord.adjustedApptStartDateTime=(DateType)CalendarMain.filterRecord.apptStartDateTime.clone();
					}
				}
				CalendarMain.filterRecord.adjustedApptStartDateTime=DateType.toDeviceTime(CalendarMain.appContext,CalendarMain.filterRecord.adjustedApptStartDateTime);
				// An entry starting before the shown start keeps its date but is set to midnight,
				// so it sorts ahead of entries on later dates.
				if(CalendarMain.defaultStartDate!=null)
					if(CalendarMain.filterRecord.adjustedApptStartDateTime.isBefore(CalendarMain.defaultStartDate))
					{
						CalendarMain.filterRecord.adjustedApptStartDateTime.hour=0;
						CalendarMain.filterRecord.adjustedApptStartDateTime.minute=0;
						CalendarMain.filterRecord.adjustedApptStartDateTime.second=0;
					}
				// This loop also overwrites adjustedApptStartDateTime on every timed cached entry
				// it passes, using the same rules as above.
				for(;count<CalendarMain.cachedList.size();++count)
				{
					CALrec tempRecord=(CALrec)CalendarMain.cachedList.get(count);
					if(!tempRecord.apptStartDateTime.timed)
					{
						continue;
					}
					else
					{
						tempRecord.adjustedApptStartDateTime=(DateType)tempRecord.apptStartDateTime.clone();
						if(tempRecord.repeat!=null)
						{
							if(CalendarMain.defaultStartDate!=null)
								tempRecord.adjustedApptStartDateTime=(DateType)CalendarMain.defaultStartDate.clone();
							else tempRecord.adjustedApptStartDateTime=DateType.today();
							tempRecord.adjustedApptStartDateTime.setTimeFrom(tempRecord.apptStartDateTime);
							tempRecord.adjustedApptStartDateTime.adjust(-tempRecord.apptEndDateTime.difference(tempRecord.apptStartDateTime));
							if(!CalendarUtils.advanceRepeat(tempRecord,tempRecord.adjustedApptStartDateTime))
							{
								if(tempRecord.repeat.repeatEndDate!=null)
									tempRecord.adjustedApptStartDateTime=(DateType)tempRecord.repeat.repeatEndDate.clone();
								else tempRecord.adjustedApptStartDateTime=(DateType)tempRecord.apptStartDateTime.clone();
							}
						}
						tempRecord.adjustedApptStartDateTime=DateType.toDeviceTime(CalendarMain.appContext,tempRecord.adjustedApptStartDateTime);
						if(CalendarMain.defaultStartDate!=null)
							if(tempRecord.adjustedApptStartDateTime.isBefore(CalendarMain.defaultStartDate))
							{
								tempRecord.adjustedApptStartDateTime.hour=0;
								tempRecord.adjustedApptStartDateTime.minute=0;
								tempRecord.adjustedApptStartDateTime.second=0;
							}
						// The comparison is strict, so a record whose start equals an existing one
						// goes after it.
						if(CalendarMain.filterRecord.adjustedApptStartDateTime.compareDateTime(tempRecord.adjustedApptStartDateTime)<0)
						{
							CalendarMain.cachedList.add(count,CalendarMain.filterRecord);
							CalendarMain.selectedIndex=count;
							return;
						}
					}
				}
				CalendarMain.cachedList.add(CalendarMain.filterRecord);
				CalendarMain.selectedIndex=CalendarMain.cachedList.size()-1;
			}
	}
	/**
	 * Moves filterRecord to defaultStartDate while keeping its duration. defaultStartDate must not
	 * be null. The due date is captured before the start is changed so adjustDueDate can shift it
	 * relative to the old start.
	 */
	public static void applyDateToRecord(boolean endDateMode)
	{
		long duration=AppSettings.getLongSetting(AppSettings.defaultApptDuration);
		if(CalendarMain.filterRecord.floating!=null)
			duration=AppSettings.getLongSetting(AppSettings.defaultFloatDuration);
		DateType thisDueDate=DateType.copyOf(CalendarMain.filterRecord.apptStartDateTime);
		// A record that already has a start keeps its own length. Only a new record uses the
		// default length for floating or normal records.
		if(CalendarMain.filterRecord.apptStartDateTime!=null)
			duration=CalendarMain.getAppointmentDuration(CalendarMain.filterRecord);
		else CalendarMain.filterRecord.apptStartDateTime=(DateType)CalendarMain.defaultStartDate.clone();
		DateType origStart=(DateType)CalendarMain.filterRecord.apptStartDateTime.clone();
		// An untimed target date, or a "FixedTime" tag, moves only the date and keeps the record's
		// time of day. Otherwise the target's time is taken as well.
		if((!CalendarMain.defaultStartDate.timed)||CalendarMain.filterRecord.actionTags.contains("FixedTime"))
			CalendarMain.filterRecord.apptStartDateTime.setDateFrom(CalendarMain.defaultStartDate);
		else CalendarMain.filterRecord.apptStartDateTime=(DateType)CalendarMain.defaultStartDate.clone();
		CalendarMain.filterRecord.apptStartDateTime.localeID=CalendarMain.defaultStartDate.localeID;
		if(endDateMode)
			CalendarMain.filterRecord.apptEndDateTime.localeID=CalendarMain.defaultStartDate.localeID;
		// The end is rebuilt from start plus duration and then returned to its previous locale. In
		// endDateMode that locale was just set to match the start, so no conversion happens.
		int savedLocaleID=CalendarMain.filterRecord.apptEndDateTime.localeID;
		CalendarMain.filterRecord.apptEndDateTime=(DateType)CalendarMain.filterRecord.apptStartDateTime.clone();
		CalendarMain.filterRecord.apptEndDateTime.addDuration(duration);
		if(savedLocaleID!=CalendarMain.filterRecord.apptEndDateTime.localeID)
		{
			CalendarMain.filterRecord.apptEndDateTime=CalendarMain.filterRecord.apptEndDateTime.convertToLocale(CalendarMain.appContext,savedLocaleID);
		}
		if(endDateMode)
			if(CalendarMain.filterRecord.repeat!=null)
			{
				if(CalendarMain.filterRecord.repeat.repeatEndDate!=null)
					CalendarMain.filterRecord.repeat.repeatEndDate.adjust(CalendarMain.defaultStartDate.difference(CalendarMain.filterRecord.apptStartDateTime));
				CalendarUtils.updateRepeatFields(CalendarMain.filterRecord,origStart);
			}
		
		if(thisDueDate!=null)
			CalendarUtils.adjustDueDate(CalendarMain.filterRecord,thisDueDate);
	}

	public static String findString="";
	public static boolean findCaseSensitive=false;
	public static boolean findWholeWords=false;
	/**
	 * Only the searched text is lowercased when matching is case-insensitive. findString is passed
	 * as it is.
	 */
	public static boolean matchesFindText(String searchText)
	{
		
		if(CalendarMain.findCaseSensitive)												// Match case?
		{
			if(!CalendarUtils.matchesFilterExpression(searchText,CalendarMain.findString))
				return(false);
		}
		else
		{
			if(!CalendarUtils.matchesFilterExpression(searchText.toLowerCase(),CalendarMain.findString))
				return(false);
		}
		return(true);
	}
	public static int findFontSize=0;
	public static int findFontCompare=0;
	public static String findFontName="";
	public static boolean findInTitle=true;
	public static boolean findInDescription=true;
	public static boolean findInLocation=true;
	public static boolean findInGroup=true;
	public static boolean findInAppts=true;
	public static boolean findInFloats=true;
	public static boolean findInTasks=true;
	public static boolean findInNormal=true;
	public static boolean findInCompleted=true;
	public static boolean findInCanceled=true;
	public static boolean findInDeferred=true;
	public static boolean findInAbsent=true;
	public static boolean findInLinks=true;
	public static boolean findInCustom1=true;
	public static boolean findInCustom2=true;
	public static boolean findInCustom3=true;
	public static boolean findInCustom4=true;
	public static boolean findMasterOnly=false;
	public static int selectedCalendar=0;

	public static Dialog findDialog;
	/**
	 * Copies every option from findDialog into the static find fields. findDialog must be showing
	 * its layout.
	 */
	public static void readFindOptions(CalendarMain act)
	{
		EditText edit=(EditText)findDialog.findViewById(R.id.FindText);
		CalendarMain.findString=edit.getText().toString();
		
		CheckBox cbox=(CheckBox)findDialog.findViewById(R.id.FindCase);
		CalendarMain.findCaseSensitive=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.WholeWords);
		CalendarMain.findWholeWords=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindTitle);
		CalendarMain.findInTitle=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindDescription);
		CalendarMain.findInDescription=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindLocation);
		CalendarMain.findInLocation=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindGroup);
		CalendarMain.findInGroup=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindLinks);
		CalendarMain.findInLinks=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindAppt);
		CalendarMain.findInAppts=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindFloat);
		CalendarMain.findInFloats=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindTask);
		CalendarMain.findInTasks=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindNormal);
		CalendarMain.findInNormal=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindCompleted);
		CalendarMain.findInCompleted=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindCanceled);
		CalendarMain.findInCanceled=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindDeferred);
		CalendarMain.findInDeferred=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindAbsent);
		CalendarMain.findInAbsent=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindCustom1);
		CalendarMain.findInCustom1=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindCustom2);
		CalendarMain.findInCustom2=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindCustom3);
		CalendarMain.findInCustom3=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindCustom4);
		CalendarMain.findInCustom4=cbox.isChecked();
		cbox=(CheckBox)findDialog.findViewById(R.id.FindMasterSubordinateEvent);
		CalendarMain.findMasterOnly=cbox.isChecked();

		// The font lists are loaded first so the spinner positions index into the same arrays.
		CalendarUtils.loadFontLists();
		Spinner sp=(Spinner)findDialog.findViewById(R.id.FindFontSize);
		int itemIndex=sp.getSelectedItemPosition();
		// Position 0 (and -1, meaning no selection) means no font filter. Size then becomes 0 and
		// name becomes empty.
		if((itemIndex!=-1)&&(itemIndex!=0))
			CalendarMain.findFontSize=AppSettings.parseInteger(CalendarUtils.fontSizeNames[itemIndex]);
		else CalendarMain.findFontSize=0;
		sp=(Spinner)findDialog.findViewById(R.id.FindTypefaceNames);
		itemIndex=sp.getSelectedItemPosition();
		if((itemIndex!=-1)&&(itemIndex!=0))
			CalendarMain.findFontName=CalendarUtils.typefaceNames[itemIndex];
		else CalendarMain.findFontName="";
		// Font size comparison: 0 none, 1 less or equal, 2 equal, 3 greater or equal
		CalendarMain.findFontCompare=0;
		RadioButton rb=(RadioButton)findDialog.findViewById(R.id.RadioButtonLE);
		if(rb.isChecked())
			CalendarMain.findFontCompare=1;
		rb=(RadioButton)findDialog.findViewById(R.id.RadioButtonEQ);
		if(rb.isChecked())
			CalendarMain.findFontCompare=2;
		rb=(RadioButton)findDialog.findViewById(R.id.RadioButtonGE);
		if(rb.isChecked())
			CalendarMain.findFontCompare=3;
		Button b=(Button)findDialog.findViewById(R.id.FindCategory);
		CalendarMain.findCategory=b.getText().toString();

		// A font size chosen without a comparison defaults to "equal" (2).
		if((CalendarMain.findFontSize>0)&&(CalendarMain.findFontCompare==0))
			CalendarMain.findFontCompare=2;
	}
	public static String pendingText3="";

	public static long fileLength;

	public static CALrec filterRecord;

	public static long fileModifiedMillis=0L;
}
