package com.solnerix.PimlicalA;

import BraviVan.CALrec;
import BraviVan.StringHelpers;
import BraviVan.UniqueIDType;
import app.listeners.ActionClickListener2;
import app.listeners.AppSettings;
import listeners.ButtonClickListener;
import app.listeners.ButtonLongClickListener;
import app.listeners.CalendarButtonListener;
import app.listeners.CalendarCheckedListener;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarDialogClickListener;
import app.listeners.CalendarDialogClickListener2;
import app.listeners.CalendarDialogListener;
import app.listeners.CalendarLongClickListener;
import app.listeners.CalendarUiTask;
import app.listeners.CalendarUtils;
import app.listeners.DebugMenuListener;
import app.listeners.DialogButtonCancelListener;
import app.listeners.DialogKeyHandler;
import app.listeners.ItemLongClickListener;
import app.listeners.ListItemClickHandler;
import app.listeners.LongPressListener;
import app.listeners.MainButtonListener;
import app.listeners.ViewClickHandler;
import com.cloudrail.si.services.a_2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Main calendar activity. Besides building its dialogs on demand, it keeps shared UI state in
 * static fields, so every instance of the activity reads and overwrites the same dialogs, name
 * tables and counters.
 */
public class CalendarMain  extends Activity implements GestureDetector.OnGestureListener
   {
   public static Dialog meetingDialog ;
   public static Dialog meetingEditDialog ;
   public static Dialog menuDialog ;
   public static Dialog preferenceFindDialog ;
   public static Dialog templateDialog ;
   public static Dialog freeTimeDialog ;
   public static Dialog fileManagerDialog ;
   public static int currentDialogId ;
   public static boolean busy ;
   public static Resources resources ;
   public static String[] calendarNames ;
   public static Context appContext ;
   public static Context secondaryContext ;
   public static int dialogWidth ;
   public static int dialogHeight ;
   public static int listPosition ;
   public static int scrollPosition ;
   public static int[] pendingCodes ;
   public static int selectedItem ;
   public static boolean testActive ;
   public static String[] monthNames ;
   public static Dialog currentDialog ;
   public static String[] dayNames ;
   public static String[] shortDayNames ;
   public static String startupMessage = "" ;
   public static Dialog dateDialog ;
   public static String[] shortMonthNames ;
   public static int[] colorValues ;
   public static Dialog passwordDialog ;
   public static Dialog findDialog ;
   public static boolean alwaysShow ;
   public static Dialog confirmDialog ;
   public static Dialog prefStringDialog ;
   public static Dialog prefBooleanDialog ;
   public static Dialog prefFontDialog ;
   public static Dialog prefFileDialog ;
   public static Dialog colorSwatchDialog ;
   public static Dialog debugDialog ;
   public static Dialog sectionSelectionDialog ;
   public static int advanceDays = 0 ;
   public static int advanceHours = 0 ;
   public static int screenWidth = 0 ;
   public static boolean firstStart = true ;
   public static boolean refreshNeeded = false ;
   public static String backupPath = "" ;
   public static String statusText = "" ;
   /**
    * -1 means no launch time has been recorded yet. onCreateDialog stamps the current time the
    * first time it runs while the value is still negative.
    */
   public static long pimlicalLaunchTime = -1L ;
   public static final String DEFAULT_DIRECTORY ;
   public static final String DEFAULT_FILE_NAME ;
   public static final int[] dateNavButtonIds ;
   public static final int[] dateDayButtonIds ;
   public static int pendingRequestCode ;
   public static int retryCount ;
   /**
    * These listener and task objects are created once per activity instance and shared by every
    * view they are attached to. The template list, for example, gets the same syncListener and
    * dateChangeListener each time case 36 rebuilds it.
    */
   public final CalendarUiTask redrawTask = new CalendarUiTask( this, 3 ) ;
   public final CalendarUiTask refreshTask = new CalendarUiTask( this, 4 ) ;
   public final ListItemClickHandler syncListener = new ListItemClickHandler( this, 6 ) ;
   public final ItemLongClickListener dateChangeListener = new ItemLongClickListener( this, 2 ) ;
   public final ListItemClickHandler attendeeItemClickListener = new ListItemClickHandler( this, 7 ) ;
   public final ListItemClickHandler cancelListener = new ListItemClickHandler( this, 0 ) ;
   public final ItemLongClickListener alarmListener = new ItemLongClickListener( this, 0 ) ;
   public final LongPressListener longPressListener = new LongPressListener( this, 23 ) ;
   public final ButtonClickListener swatchClickListener = new ButtonClickListener( this, 2 ) ;
   public final CalendarUiTask alarmTask = new CalendarUiTask( this, 6 ) ;
   public final CalendarUiTask widgetTask = new CalendarUiTask( this, 7 ) ;
   public final CalendarUiTask syncTask = new CalendarUiTask( this, 8 ) ;
   public final CalendarUiTask saveTask = new CalendarUiTask( this, 9 ) ;
   
   /**
    * Create a dynamic dialog
    */
   
   @Override
   public final Dialog onCreateDialog( int id )
      {
      // Cleared first so that an id with no case, or a case that breaks out early, returns null
      // instead of whichever dialog was built last. Cases that build their dialog inline store it
      // here before breaking.
      currentDialog = null ;
      
      // Only a negative value triggers the reset, so later dialogs never move an already recorded
      // launch time.
      if( pimlicalLaunchTime < 0L )
         {
         CalendarUtils.logWithUpdateTriggers(appContext,"OnCreateDialog() - resetting pimlicalLaunchTime") ;
         pimlicalLaunchTime = System.currentTimeMillis() ;
         }
      
      switch( id )
         {
         case 1:
            showAccessDialog() ;
            break ;
         
         case 2:
            createViewCalendarDialog() ;
            break ;
         
         case 3:
            createConfigureDialog() ;
            break ;
         
         case 4:
            createAboutDialog() ;
            break ;
         
         case 5:
            createHelpDialog() ;
            break ;
         
         case 6:
            // alternateTimePicker takes precedence over pimlicalPickers. With neither set, the
            // Android time picker is used.
            if( AppSettings.isSet( AppSettings.alternateTimePicker ) )
               showAlternateTimeDialog();
            else if( AppSettings.isSet( AppSettings.pimlicalPickers ) )
               showPimlicalTimeDialog();
            else showAndroidTimeDialog();
            
            break ;
         
         case 7:
            createSecondTimeDialog() ;
            break ;
         
         case 8:
            createTimeDialog() ;
            break ;
         
         case 9:
            createEventSelectionDialog() ;
            break ;
         
         case 10:
            createRepeatDialog() ;
            break ;
         
         case 11:
            {
            passwordDialog = new Dialog( appContext ) ;
            passwordDialog.setContentView( R.layout.passworddialog ) ;
            passwordDialog.setTitle( R.string.PasswordDialogTitle ) ;
            final TextView promptText = (TextView)passwordDialog.findViewById( R.id.Hint ) ;
            promptText.setText( AppSettings.passwordHint ) ;
            Button passwordOkButton = (Button)passwordDialog.findViewById( R.id.PasswordOK ) ;
            passwordOkButton.setOnClickListener(new CalendarDialogClickListener(this,9)) ;
            Button passwordCancelButton = (Button)passwordDialog.findViewById( R.id.PasswordCancel ) ;
            passwordCancelButton.setOnClickListener(new CalendarDialogClickListener(this,10)) ;
            a_2.i(this,22,passwordDialog) ;
            currentDialog = passwordDialog ;
            break ;
            }
         
         case 12:
            createRepeatExceptionDialog() ;
            break ;
         
         case 13:
            createAdvanceTimeDialog() ;
            break ;
         
         case 14:
            createSubordinateDialog() ;
            break ;
         
         case 15:
            createFreeTimeSettingsDialog() ;
            break ;
         
         case 16:
            showQueryDialog() ;
            break ;
         
         case 17:
            showWeekDialog() ;
            break ;
         
         case 18:
            showColorDialog() ;
            break ;
         
         case 19:
            showWeekColorsDialog() ;
            break ;
         
         case 20:
            showStringPrefsDialog() ;
            break ;
         
         case 21:
            showStringPrefsDialog() ;
            break ;
         
         case 22:
            showIntegerPrefsDialog() ;
            break ;
         
         case 23:
            // Strip a leading "{...}" prefix from the value before editing it
            if( AppSettings.stringValue.startsWith( "{" ) && AppSettings.stringValue.contains( "}" ) )
               {
               // Example: "{abc} Work" becomes "Work". Everything up to and including the first
               // "}" is dropped, then whitespace is trimmed from both ends. A value that starts
               // with "{" but has no "}" is passed on unchanged.
               String value = AppSettings.stringValue ;
               AppSettings.stringValue = value.substring( value.indexOf( "}" ) + 1 ).trim() ;
               }
            showStringPrefsDialog() ;
            break ;
         
         case 24:
            showQueryDescriptionDialog() ;
            break ;
         
         case 25:
            showStringPrefsDialog() ;
            break ;
         
         case 26:
            showStringPrefsDialog() ;
            break ;
         
         case 27:
            showStringPrefsDialog() ;
            break ;
         
         case 28:
            showAlarmFormatDialog() ;
            break ;
         
         case 29:
            {
            colorSwatchDialog = new Dialog( appContext ) ;
            colorSwatchDialog.setContentView( R.layout.colorswatch ) ;
            colorSwatchDialog.setTitle( R.string.ColorDialogTitle ) ;
            Window window = colorSwatchDialog.getWindow() ;
            // A null window is reported through bailIfMemoryGone before its attributes are read.
            // The same check follows each getWindow() call in the cases below.
            if( window == null )
               bailIfMemoryGone("colorSwatchDialog.getWindow() returned null",null) ;
            LayoutParams layoutParams = window.getAttributes() ;
            // Changing the attribute object has no effect until it is written back with
            // setAttributes. The same widen-then-write pattern repeats in most cases below.
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            colorSwatchDialog.getWindow().setAttributes( layoutParams ) ;
            
            a_2.j(this,24,(Button)colorSwatchDialog.findViewById( R.id.SwatchCancel )) ;
            a_2.j(this,25,(Button)colorSwatchDialog.findViewById( R.id.SwatchRGBSlider )) ;
            a_2.i(this,7,colorSwatchDialog) ;
            TableLayout swatchTable = (TableLayout)colorSwatchDialog.findViewById( R.id.SwatchTable ) ;
            swatchTable.removeAllViews() ;
            Button swatchCancelButton = (Button)colorSwatchDialog.findViewById( R.id.SwatchCancel ) ;
            // Build a 6x6x6 colour cube, six swatches per row; each button's id encodes its colour
            int redBits = 0 ;
            // The three counters are kept pre-scaled so that their sum is a unique view id.
            // redBits steps by 768 from 0 to 3840, green by 48 from 0 to 240, and blueBits by 3
            // from 0 to 15. Every green value is below 768 and every blue value is below 48, so an
            // id can be split back into its three parts.
            int green = 0 ;
            int blueBits = 0 ;
            // 36 rows of 6 columns give 216 swatches, exactly 6 x 6 x 6. Red advances along each
            // row and blue advances once per row. Green advances every sixth row, when blue wraps.
            for( int row = 0 ; row < 36 ; row++ )
               {
               TableRow tableRow = new TableRow( this ) ;
               for( int column = 0 ; column < 6 ; column++ )
                  {
                  Button swatchButton = new Button( this ) ;
                  // Example: redBits 768, green 96 and blueBits 6 give id 870 and the colour
                  // rgb(48, 96, 96). The first swatch gets id 0 and is black.
                  swatchButton.setId( redBits + green + blueBits ) ;
                  swatchButton.setHeight( 64 ) ;
                  // Six buttons share the screen width less 12 pixels. At a screenWidth of 1080,
                  // each is at least 178 pixels wide.
                  swatchButton.setMinimumWidth( ( screenWidth - 12 ) / 6 ) ;
                  // The shifts map red and blue onto the same 0 to 240 range, in steps of 48, that
                  // green uses directly. 3840 >> 4 and 15 << 4 are both 240.
                  swatchButton.setBackgroundColor( Color.rgb( redBits >> 4, green, blueBits << 4 ) ) ;
                  swatchButton.setOnClickListener( swatchClickListener ) ;
                  tableRow.addView( swatchButton ) ;
                  // 3840 is the sixth red step, so the wrap always falls on the last column and
                  // each row holds exactly one blue value.
                  if( redBits == 3840 )
                     {
                     if( blueBits == 15 )
                        {
                        // After the final swatch, green reaches 288. The loops end at that point,
                        // so that value is never drawn.
                        green += 48 ;
                        redBits = 0 ;
                        blueBits = 0 ;
                        }
                     else
                        {
                        blueBits += 3 ;
                        redBits = 0 ;
                        }
                     }
                  else redBits += 768 ;
                  }
               swatchTable.addView( tableRow ) ;
               }
            currentDialog = colorSwatchDialog ;
            break ;
            }
         
         case 30:
            {
            debugDialog = new Dialog( appContext ) ;
            debugDialog.setContentView( R.layout.debug ) ;
            debugDialog.setTitle( R.string.DebugTitle ) ;
            Window window = debugDialog.getWindow() ;
            
            if( window == null )
               bailIfMemoryGone("debugDialog.getWindow() returned null",null) ;
            
            LayoutParams layoutParams = window.getAttributes() ;
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            debugDialog.getWindow().setAttributes( layoutParams ) ;
            Button okDebugButton = (Button) debugDialog.findViewById(R.id.okDebug);
            a_2.B(this,20,okDebugButton) ;
            Button debugCalViewButton = (Button)debugDialog.findViewById( R.id.DebugCalendarColumns ) ;
            a_2.B(this,28,debugCalViewButton) ;
            Button debugEvnViewButton = (Button)debugDialog.findViewById( R.id.DebugEventColumns ) ;
            a_2.B(this,29,debugEvnViewButton) ;
            Button DebugEventEntryButton = (Button) debugDialog.findViewById(R.id.DebugEventEntry);
            a_2.C(this,0,DebugEventEntryButton) ;
            Button PostTriggerButton = (Button) debugDialog.findViewById(R.id.Function5);
            a_2.C(this,1,PostTriggerButton) ;
            Button DumpHeapButton = (Button) debugDialog.findViewById(R.id.Function6);
            DumpHeapButton.setOnClickListener(new DebugMenuListener(this, 2));
            DumpHeapButton.setOnLongClickListener(new ButtonLongClickListener(this, 16));
            Button FlushButton = (Button) debugDialog.findViewById(R.id.Function7);
            a_2.C(this,3,FlushButton) ;
            Button PopulateButton = (Button) debugDialog.findViewById(R.id.Function8);
            a_2.C(this,4,PopulateButton) ;
            Button CreateSystemButton = (Button) debugDialog.findViewById(R.id.Function9);
            a_2.C(this,5,CreateSystemButton) ;
            Button GenerateXML = (Button) debugDialog.findViewById(R.id.Function10);
            a_2.C(this,6,GenerateXML) ;
            Button TestXML = (Button) debugDialog.findViewById(R.id.Function11);
            a_2.C(this,7,TestXML) ;
            Button CSVTest = (Button) debugDialog.findViewById(R.id.Function12);
            a_2.C(this,8,CSVTest) ;
            Button CSVTest2 = (Button) debugDialog.findViewById(R.id.Function13);
            a_2.C(this,9,CSVTest2) ;
            Button CSVTest3 = (Button) debugDialog.findViewById(R.id.Function14);
            a_2.C(this,10,CSVTest3) ;
            Button CSVTest4 = (Button) debugDialog.findViewById(R.id.Function15);
            a_2.C(this,11,CSVTest4) ;
            Button XMLBackupButton = (Button) debugDialog.findViewById(R.id.Function16);
            a_2.C(this,12,XMLBackupButton) ;
            Button PrefsOnlyButton = (Button) debugDialog.findViewById(R.id.Function17);
            a_2.C(this,13,PrefsOnlyButton) ;
            Button LanguagesButton = (Button) debugDialog.findViewById(R.id.Function18);
            a_2.C(this,14,LanguagesButton) ;
            Button WorkButton = (Button) debugDialog.findViewById(R.id.Function19);
            // Work, Clear Busy, Refresh Desktop and Force Terminate are GONE unless busy is set,
            // so they take no space when hidden. Grant Permissions uses INVISIBLE instead and
            // keeps its space.
            WorkButton.setVisibility( busy ? View.VISIBLE : View.GONE ) ;
            WorkButton.setOnClickListener(new DebugMenuListener(this,15)) ;
            Button ClearBusyButton = (Button) debugDialog.findViewById(R.id.Function20);
            ClearBusyButton.setVisibility( busy ? View.VISIBLE : View.GONE ) ;
            ClearBusyButton.setOnClickListener(new DebugMenuListener(this,16)) ;
            debugDialog.setOnCancelListener(new DialogButtonCancelListener(10)) ;
            Button SystemListButton = (Button) debugDialog.findViewById(R.id.Function21);
            a_2.C(this,17,SystemListButton) ;
            Button UserAlertButton = (Button) debugDialog.findViewById(R.id.Function22);
            a_2.C(this,18,UserAlertButton) ;
            Button CustomListButton = (Button) debugDialog.findViewById(R.id.Function23);
            a_2.C(this,19,CustomListButton) ;
            Button WidgetButton = (Button) debugDialog.findViewById(R.id.Function24);
            a_2.C(this,20,WidgetButton) ;
            Button DumpDeviceDataButton = (Button) debugDialog.findViewById(R.id.Function25);
            a_2.C(this,21,DumpDeviceDataButton) ;
            Button ConsentButton = (Button) debugDialog.findViewById(R.id.Function26);
            // Shown only when the stored user type equals "BetaTester", ignoring case. Otherwise
            // it is INVISIBLE and keeps its place in the layout.
            ConsentButton.setVisibility( AppSettings.getString( AppSettings.userTypeKey ).equalsIgnoreCase( "BetaTester" ) ? View.VISIBLE : View.INVISIBLE ) ;
            ConsentButton.setOnClickListener(new DebugMenuListener(this,22)) ;
            Button DeleteBookmarksButton = (Button) debugDialog.findViewById(R.id.Function31);
            a_2.C(this,23,DeleteBookmarksButton) ;
            Button GrantPermissionsButton = (Button) debugDialog.findViewById(R.id.Function27);
            GrantPermissionsButton.setVisibility( busy ? View.VISIBLE : View.INVISIBLE ) ;
            GrantPermissionsButton.setOnClickListener(new DebugMenuListener(this,24)) ;
            Button ConvertSecondsButton = (Button) debugDialog.findViewById(R.id.DebugConvertSeconds);
            a_2.C(this,25,ConvertSecondsButton) ;
            Button TargetDateButton = (Button) debugDialog.findViewById(R.id.Function28);
            a_2.C(this,26,TargetDateButton) ;
            Button ForceTerminateButton = (Button) debugDialog.findViewById(R.id.Function29);
            ForceTerminateButton.setVisibility( busy ? View.VISIBLE : View.GONE ) ;
            // This overrides the busy-based visibility set just above. When isPrefOff returns
            // false, the button is hidden whatever busy is and gets no click listener. When it
            // returns true, the busy-based visibility stands.
            if( CalendarUtils.isPrefOff( appContext, "Force Terminate App", false ) )
               a_2.C(this,27,ForceTerminateButton) ;
            else ForceTerminateButton.setVisibility( View.INVISIBLE ) ;
            
            Button RefreshDesktopButton = (Button) debugDialog.findViewById(R.id.Function30);
            RefreshDesktopButton.setVisibility( busy ? View.VISIBLE : View.GONE ) ;
            RefreshDesktopButton.setOnClickListener(new DebugMenuListener(this,28)) ;
            currentDialog = debugDialog ;
            break ;
            }
         
         case 31:
            {
            meetingDialog = new Dialog( appContext ) ;
            // Window features must be requested before setContentView; requesting one after
            // content has been added throws. The same order is kept in every dialog that requests
            // a feature.
            meetingDialog.requestWindowFeature( Window.FEATURE_RIGHT_ICON ) ;
            meetingDialog.setContentView( R.layout.meeting ) ;
            // The right-hand icon can only be set because that feature was requested above.
            meetingDialog.setFeatureDrawableResource( Window.FEATURE_RIGHT_ICON, R.drawable.meetingicon ) ;
            meetingDialog.setTitle( R.string.MeetingTitle ) ;
            
            Window window = meetingDialog.getWindow() ;
            if( window == null )
               bailIfMemoryGone( "meetingDialog.getWindow() returned null", null ) ;
            LayoutParams layoutParams = window.getAttributes() ;
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            meetingDialog.getWindow().setAttributes( layoutParams ) ;
            
            ImageButton meetingOkButton = (ImageButton) meetingDialog.findViewById(R.id.MeetingOK);
            meetingOkButton.setOnClickListener(new DebugMenuListener(this,29)) ;
            ImageButton meetingDoneButton = (ImageButton) meetingDialog.findViewById(R.id.MeetingDone);
            meetingDoneButton.setOnClickListener(new MainButtonListener(this,0)) ;
            Button addAttendeeButton = (Button) meetingDialog.findViewById(R.id.AddAttendee);
            addAttendeeButton.setOnClickListener(new MainButtonListener(this,1)) ;
            Button selectAttendeeButton = (Button) meetingDialog.findViewById(R.id.SelectAttendee);
            selectAttendeeButton.setOnClickListener( new MainButtonListener(this,2) ) ;
            ListView attendeeListView = (ListView) meetingDialog.findViewById(R.id.AttendeeList);
            attendeeListView.setOnItemClickListener( attendeeItemClickListener ) ;
            meetingDialog.setOnCancelListener( new DialogButtonCancelListener(11) ) ;
            currentDialog = meetingDialog ;
            break ;
            }
         
         case 32:
            {
            meetingEditDialog = new Dialog( appContext ) ;
            meetingEditDialog.setContentView( R.layout.meetingedit ) ;
            meetingEditDialog.setTitle( R.string.MeetingEditTitle ) ;
            Window window = meetingEditDialog.getWindow() ;
            if( window == null )
               bailIfMemoryGone( "meetingEditDialog.getWindow() returned null", null ) ;
            LayoutParams layoutParams = window.getAttributes() ;
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            meetingEditDialog.getWindow().setAttributes( layoutParams ) ;
            
            a_2.j(this,0,(Button)meetingEditDialog.findViewById( R.id.MeetingEditCancel )) ;
            a_2.j(this,1,(Button)meetingEditDialog.findViewById( R.id.MeetingEditEmail )) ;
            a_2.j(this,2,(Button)meetingEditDialog.findViewById( R.id.MeetingEditRemove )) ;
            a_2.j(this,3,(Button)meetingEditDialog.findViewById( R.id.MeetingEditOK )) ;
            a_2.i(this,0,meetingEditDialog) ;
            currentDialog = meetingEditDialog ;
            break ;
            }
         
         case 33:
            {
            // Create the top-level menu
            menuDialog = new Dialog( appContext ) ;
            menuDialog.setOnKeyListener( new DialogKeyHandler(this,1) ) ;
            menuDialog.setContentView( R.layout.menu ) ;
            menuDialog.setTitle( resources.getString( R.string.menuTitle ) ) ;
            Window window = menuDialog.getWindow() ;
            if( window == null )
               bailIfMemoryGone("menuDialog.getWindow() returned null",null) ;
            LayoutParams layoutParams = window.getAttributes() ;
            // The menu sits at the bottom of the screen at full width, and a touch outside it
            // cancels it.
            window.setGravity( Gravity.BOTTOM ) ;
            menuDialog.setCanceledOnTouchOutside( true ) ;
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            menuDialog.getWindow().setAttributes( layoutParams ) ;
            
            ScrollView scrollView = (ScrollView)menuDialog.findViewById( R.id.MenuScroll ) ;
            scrollView.setFadingEdgeLength( 100 ) ;
            scrollView.setVerticalFadingEdgeEnabled( true ) ;
            
            menuDialog.setOnCancelListener( new DialogButtonCancelListener(8) ) ;
            currentDialog = menuDialog ;
            break ;
            }
         
         case 34:
            {
            sectionSelectionDialog = new Dialog( appContext ) ;
            sectionSelectionDialog.requestWindowFeature( Window.FEATURE_NO_TITLE ) ;
            sectionSelectionDialog.setContentView( R.layout.sectionselection ) ;
            Window window = sectionSelectionDialog.getWindow() ;
            if( window == null )
               bailIfMemoryGone( "sectionSelectionDialog.getWindow() returned null", null ) ;
            LayoutParams layoutParams = window.getAttributes() ;
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            sectionSelectionDialog.getWindow().setAttributes( layoutParams ) ;
            ListView preferenceListView = (ListView)sectionSelectionDialog.findViewById( R.id.PreferenceList ) ;
            preferenceListView.setOnItemClickListener( cancelListener ) ;
            preferenceListView.setOnItemLongClickListener( alarmListener ) ;
            
            final ImageButton closeButton = (ImageButton) sectionSelectionDialog.findViewById(R.id.SectionExit);
            closeButton.setOnClickListener( new ActionClickListener2( this,4 ) ) ;
            a_2.i(this,1,sectionSelectionDialog) ;
            currentDialog = sectionSelectionDialog ;
            break ;
            }
         
         case 35:
            {
            preferenceFindDialog = new Dialog( appContext ) ;
            preferenceFindDialog.setContentView( R.layout.preference_find ) ;
            preferenceFindDialog.setTitle( R.string.preferenceFindTitle ) ;
            Window window = preferenceFindDialog.getWindow() ;
            if( window == null )
               bailIfMemoryGone( "preferenceFindDialog.getWindow() returned null", null ) ;
            LayoutParams layoutParams = window.getAttributes() ;
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            preferenceFindDialog.getWindow().setAttributes( layoutParams ) ;
            
            Button preferenceFindOkButton = (Button)preferenceFindDialog.findViewById( R.id.PreferenceFindOK ) ;
            preferenceFindOkButton.setOnClickListener( new ButtonClickListener(this,11) ) ;
            Button preferenceFindCancelButton = (Button)preferenceFindDialog.findViewById( R.id.PreferenceFindCancel ) ;
            preferenceFindCancelButton.setOnClickListener( new ButtonClickListener(this,18) ) ;
            preferenceFindDialog.setOnCancelListener( new DialogButtonCancelListener(7) ) ;
            currentDialog = preferenceFindDialog ;
            break ;
            }
         
         case 36:
            {
            templateDialog = new Dialog( appContext ) ;
            templateDialog.setContentView( R.layout.template ) ;
            Window window = templateDialog.getWindow() ;
            
            if( window == null )
               bailIfMemoryGone( "templateDialog.getWindow() returned null", null ) ;
            window.getAttributes().windowAnimations = R.style.template_startup_animation ;
            LayoutParams layoutParams1 = window.getAttributes() ;
            window.setGravity( Gravity.TOP ) ;
            layoutParams1.width = LayoutParams.MATCH_PARENT ;
            window.setAttributes( layoutParams1 ) ;
            
            Button createNewTemplateButton = (Button) templateDialog.findViewById(R.id.CreateNewTemplate);
            a_2.A(this,29,createNewTemplateButton) ;
            Button importTemplateButton = (Button) templateDialog.findViewById(R.id.ImportTemplate);
            importTemplateButton.setOnClickListener(new ViewClickHandler(this,9)) ;
            Button exportTemplateButton = (Button) templateDialog.findViewById(R.id.ExportTemplate);
            exportTemplateButton.setOnClickListener(new ViewClickHandler(this,17)) ;
            CheckBox showSubordinatesCheckbox = (CheckBox) templateDialog.findViewById(R.id.TemplateListShowSubordinates);
            showSubordinatesCheckbox.setOnCheckedChangeListener(new CalendarCheckedListener(this,12)) ;
            ImageButton closeTemplateButton = (ImageButton) templateDialog.findViewById(R.id.TemplateDone);
            closeTemplateButton.setOnClickListener(new ViewClickHandler(this,24)) ;
            ListView templateListView = (ListView) templateDialog.findViewById(R.id.TemplateList);
            templateListView.setOnItemClickListener( syncListener ) ;
            templateListView.setOnItemLongClickListener( dateChangeListener ) ;
            templateDialog.setOnCancelListener( new DialogButtonCancelListener(6) ) ;
            currentDialog = templateDialog ;
            
            // Make any changes needed for the new format of Master templates
            if( !CalendarUtils.showSubscriptionPrompt( appContext,
                    "Testing for Subscription in Scan", false ) )
               if( CalendarUtils.loadedRecords != null && CalendarUtils.loadedRecords.length > 0 )
                  {
                  String templateChanges = "" ;
                  for( int i = 0 ; i < CalendarUtils.loadedRecords.length ; i++ )
                     {
                     // A converted master gets a templateUID and is skipped on every later open.
                     // The scan therefore changes nothing, and preferences are not rewritten, once
                     // all masters are converted.
                     if( !CalendarUtils.loadedRecords[i].actionTags.contains( "MasterTemplate" ) )
                        continue ;
                     // A template which already has a templateUID is in the new format
                     if( CalendarUtils.loadedRecords[i].groupKey.length() <= 0 ||
                             CalendarUtils.loadedRecords[i].templateUID != null )
                        continue ;
                     // The master points at its own ID. Each record receives its own clone rather
                     // than the master's uniqueID object itself.
                     CalendarUtils.loadedRecords[i].templateUID =
                             (UniqueIDType)CalendarUtils.loadedRecords[i].uniqueID.clone() ;
                     templateChanges = StringHelpers.appendTwoStrings(StringHelpers.newBuilderWith(templateChanges),
                             CalendarUtils.loadedRecords[i].description,"\n") ;
                     // groupKey is split on bare commas without trimming, so "Work, Home" yields "
                     // Home", which will not match a category "Home". The comparison itself
                     // ignores case.
                     String[] templateCategories = CalendarUtils.loadedRecords[i].groupKey.split( "," ) ;
                     // Assign the master's ID to each matching subordinate record
                     for( int j = 0 ; j < CalendarUtils.loadedRecords.length ; j++ )
                        {
                        // Every non-master record sharing at least one category with this master
                        // is assigned, whatever templateUID it already had. When several masters
                        // being converted share a category, the one later in loadedRecords wins.
                        if( CalendarUtils.loadedRecords[j].actionTags.contains(
                                "MasterTemplate" ) )
                           continue ;
                     
                        String[] targetCategories = CalendarUtils.loadedRecords[j]
                                .groupKey.split( "," ) ;
                        for( int k = 0 ; k < templateCategories.length ; k++ )
                           for( String category : targetCategories )
                              if( templateCategories[k].equalsIgnoreCase( category ) )
                                 {
                                 CalendarUtils.loadedRecords[j].templateUID =
                                         (UniqueIDType) CalendarUtils.loadedRecords[i].uniqueID.clone() ;
                                 // This break leaves only the inner category loop. The outer loop
                                 // keeps testing the remaining master categories and may assign
                                 // the same ID again, which leaves the result unchanged.
                                 break ;
                                 }
                        }
                     }
                  // The log entry and the preference write happen only if at least one master was
                  // converted. templateChanges then holds the description of each converted
                  // master.
                  if( templateChanges.length() > 0 )
                     {
                     CalendarUtils.logWithUpdateTriggers(appContext,
                             "Updated Master/Subordinate "
                             + "Templates for new format\n" + templateChanges ) ;
                     CalendarUtils.writeSystemPreferences( appContext ) ;
                     }
                  } // End reformat for Master Templates
            
            break ;
            }
         
         case 37:
            {
            freeTimeDialog = new Dialog( appContext ) ;
            freeTimeDialog.requestWindowFeature( Window.FEATURE_RIGHT_ICON ) ;
            freeTimeDialog.setContentView( R.layout.freetime ) ;
            freeTimeDialog.setFeatureDrawableResource( Window.FEATURE_RIGHT_ICON,
                    R.drawable.freetime ) ;
            freeTimeDialog.setTitle( R.string.FreeTimeTitle ) ;
            
            Window window = freeTimeDialog.getWindow() ;
            if( window == null )
               bailIfMemoryGone( "freetimeDialog.getWindow() returned null", null ) ;
            LayoutParams layoutParams = window.getAttributes() ;
            window.setGravity( Gravity.CENTER ) ;
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            window.setAttributes( layoutParams ) ;
            
            Button freeStartButton = (Button)freeTimeDialog.findViewById( R.id.FreeTimeStart ) ;
            freeStartButton.setOnClickListener(new CalendarClickListener(this,29)) ;
            Button freeEndButton = (Button)freeTimeDialog.findViewById( R.id.FreeTimeEnd ) ;
            a_2.x(this,4,freeEndButton) ;
            Button freeTimeWantedButton = (Button)freeTimeDialog.findViewById( R.id.FreeTimeWanted ) ;
            a_2.x(this,13,freeTimeWantedButton) ;
            Button freeTimeDoneButton = (Button)freeTimeDialog.findViewById( R.id.FreeTimeDone ) ;
            a_2.x(this,21,freeTimeDoneButton) ;
            a_2.i(this,20,freeTimeDialog) ;
            currentDialog = freeTimeDialog ;
            break ;
            }
         
         case 38:
            {
            fileManagerDialog = new Dialog( appContext ) ;
            fileManagerDialog.requestWindowFeature( Window.FEATURE_LEFT_ICON ) ;
            fileManagerDialog.setContentView( R.layout.file_manager ) ;
            fileManagerDialog.setTitle( R.string.FileManagerTitle ) ;
            fileManagerDialog.setFeatureDrawableResource( Window.FEATURE_LEFT_ICON, R.drawable.filefolder ) ;
            Window window = fileManagerDialog.getWindow() ;

            if( window == null )
               bailIfMemoryGone( "fileManagerDialog.getWindow() returned null", null ) ;

            LayoutParams layoutParams = window.getAttributes() ;
            window.setGravity( Gravity.CENTER ) ;
            layoutParams.width = LayoutParams.MATCH_PARENT ;
            // Make the dialog full-height
            layoutParams.height = LayoutParams.MATCH_PARENT ;
            fileManagerDialog.getWindow().setAttributes( layoutParams ) ;
            fileManagerDialog.setCanceledOnTouchOutside(false);
            Button copyFileButton = (Button) fileManagerDialog.findViewById(R.id.CopyFile);
            copyFileButton.setOnClickListener(new CalendarDialogClickListener(this,6)) ;
            copyFileButton.setOnLongClickListener(new CalendarLongClickListener(this,20)) ;
            Button moveFileButton = (Button) fileManagerDialog.findViewById(R.id.FileManagerMove);
            moveFileButton.setOnClickListener(new CalendarDialogClickListener(this,20)) ;
            moveFileButton.setOnLongClickListener(new CalendarLongClickListener(this,25)) ;
            Button newButton = (Button) fileManagerDialog.findViewById(R.id.RenameFile);
            newButton.setOnClickListener(new CalendarButtonListener(this,0)) ;
            newButton.setOnLongClickListener(new LongPressListener(this,1)) ;
            Button deleteButton = (Button) fileManagerDialog.findViewById(R.id.DeleteFile);
            deleteButton.setOnClickListener(new CalendarButtonListener(this,13)) ;
            deleteButton.setOnLongClickListener(new LongPressListener(this,3)) ;
            Button openButton = (Button) fileManagerDialog.findViewById(R.id.FileManagerOpen);
            openButton.setOnClickListener(new CalendarDialogClickListener2(this,4)) ;
            openButton.setOnLongClickListener(new LongPressListener(this,5)) ;
            Button fileManagerShareButton = (Button) fileManagerDialog.findViewById(R.id.FileManagerShare);
            fileManagerShareButton.setOnClickListener(new CalendarDialogClickListener2(this,21)) ;
            Button fileManagerDoneButton = (Button) fileManagerDialog.findViewById(R.id.FileManagerDone);
            fileManagerDoneButton.setOnClickListener(new CalendarDialogClickListener2(this,26)) ;
            ImageView fileManagerTempView = (ImageView) fileManagerDialog.findViewById(R.id.FileManagerTemp);
            fileManagerTempView.setOnClickListener(new CalendarDialogListener(this,4)) ;
            a_2.i(this,28,fileManagerDialog) ;
            currentDialog = fileManagerDialog ;
            break ;
            }
         
         case 39:
            {
            // Without pimlicalPickers, the layout datepicker2 is used. Otherwise datepicker3 is
            // used when alternateDatePicker is set, else datepicker. A null appContext in either
            // branch returns null with no dialog built.
            if( !AppSettings.isSet( AppSettings.pimlicalPickers ) )
               {
               // (Android Date Picker)
               if( appContext == null )
                  break ;
               
               dateDialog = new Dialog( appContext ) ;
               // Requested before setContentView for the same reason as in the other dialogs.
               dateDialog.requestWindowFeature( Window.FEATURE_NO_TITLE ) ;
               dateDialog.setContentView( R.layout.datepicker2 ) ;
               
               Window window = dateDialog.getWindow() ;
               if( window == null )
                  bailIfMemoryGone("(Android) dateDialog.getWindow() returned null",null) ;
               LayoutParams layoutParams = window.getAttributes() ;
               layoutParams.width = LayoutParams.MATCH_PARENT ;
               dateDialog.getWindow().setAttributes( layoutParams ) ;
               
               Button androidCancelButton = (Button)dateDialog.findViewById( R.id.canceldate ) ;
               a_2.A(this,1,androidCancelButton) ;
               Button androidSetButton = (Button)dateDialog.findViewById( R.id.setdate ) ;
               a_2.A(this,2,androidSetButton) ;
               Button todayButton = (Button)dateDialog.findViewById( R.id.today ) ;
               a_2.A(this,3,todayButton) ;
               Button weekButton = (Button)dateDialog.findViewById( R.id.Week ) ;
               a_2.A(this,5,weekButton) ;
               a_2.i(this,27,dateDialog) ;
               currentDialog = dateDialog ;
               }
            else
               {
               if( appContext == null )
                  break ;
               
               try
                  {
                  dateDialog = new Dialog( appContext ) ;
                  dateDialog.requestWindowFeature( Window.FEATURE_NO_TITLE ) ;
                  if( AppSettings.isSet( AppSettings.alternateDatePicker ) )
                     dateDialog.setContentView( R.layout.datepicker3 ) ;
                  else dateDialog.setContentView( R.layout.datepicker ) ;
                  Window window = dateDialog.getWindow() ;
                  if( window == null )
                     bailIfMemoryGone("(Pimlical) dateDialog.getWindow() returned null",null) ;
                  LayoutParams layoutParams = window.getAttributes() ;
                  layoutParams.width = LayoutParams.MATCH_PARENT ;
                  dateDialog.getWindow().setAttributes( layoutParams ) ;
                  }
               catch( Exception ex )
                  {
                  // Any exception while setting up the window relaunches the app, and the method
                  // returns null rather than a partly built dialog.
                  CalendarUtils.logError(appContext,"setupPimlicalDatePicker()","AOS Exception bug initializing dialog, relaunching Pimlical",ex) ;
                  relaunchApp( appContext ) ;
                  break ;
                  }
               
               ImageButton pimlicalCancelButton = (ImageButton)dateDialog.findViewById( R.id.PimlicalCancelDate ) ;
               pimlicalCancelButton.setOnClickListener(new CalendarDialogListener(this,6)) ;
               ImageButton pimlicalOkButton = (ImageButton)dateDialog.findViewById( R.id.PimlicalDateOK ) ;
               pimlicalOkButton.setOnClickListener(new CalendarDialogListener(this,7)) ;
               Button todayButton = (Button)dateDialog.findViewById( R.id.PimlicalToday ) ;
               todayButton.setOnClickListener(new CalendarDialogListener(this,8)) ;
               todayButton.setOnLongClickListener(new LongPressListener(this,9)) ; // Long click
               Button weekButton = (Button)dateDialog.findViewById( R.id.PimlicalWeek ) ;
               // PimlicalWeek may be missing from the chosen layout, so it is wired only when
               // found. Every other button looked up here, including each id in dateNavButtonIds
               // and dateDayButtonIds, is used without a null check. Those buttons must exist in
               // both datepicker and datepicker3.
               if( weekButton != null )
                  {
                  a_2.A(this, 9, weekButton);
                  }
               Button thisYearButton = (Button)dateDialog.findViewById( R.id.PimlicalThisYear ) ;
               thisYearButton.setOnClickListener(new CalendarDialogListener(this,10)) ;
               thisYearButton.setOnLongClickListener(new LongPressListener(this,10)) ; // Long click
               // Assign OnClick() routine to all navigation and day buttons
               for( int i = 0 ; i < dateNavButtonIds.length ; i++ )
                  {
                  Button dateNavButton = (Button)dateDialog.findViewById( dateNavButtonIds[i] ) ;
                  dateNavButton.setOnClickListener(new CalendarDialogListener(this,11)) ;
                  }
               for( int i = 0 ; i < dateDayButtonIds.length ; i++ )
                  {
                  Button dateDayButton = (Button)dateDialog.findViewById( dateDayButtonIds[i] ) ;
                  dateDayButton.setOnClickListener(new CalendarDialogListener(this,12)) ;
                  dateDayButton.setOnLongClickListener(new LongPressListener(this,11)) ; // Long click
                  }
               a_2.i(this,29,dateDialog) ;
               currentDialog = dateDialog ;
               }
            break ;
            }
         
         default:
            break ;
         }
      return currentDialog ;
      }
   }
