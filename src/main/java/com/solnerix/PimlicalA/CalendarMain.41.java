package com.solnerix.PimlicalA;
import BraviVan.CALrec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import com.cloudrail.si.services.a_2;
import java.util.ArrayList;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import app.listeners.CalendarMenuListener;
import app.listeners.ButtonLongClickListener;
import app.listeners.CalendarMenuClickListener;
import app.listeners.LongPressListener;
import app.listeners.FilterUtils;

/**
 * Main calendar activity. It also receives gesture callbacks through
 * GestureDetector.OnGestureListener. The static fields below are shared state that
 * bindCommandButton reads directly, so they must be set before any button is bound.
 */
public class CalendarMain extends Activity implements GestureDetector.OnGestureListener

{

    public static boolean modeFlag;
    public static Resources resources;
    public static Context appContext;
    public static long storedTime;
    public static Dialog activeDialog;
    public static ArrayList pendingItems = new ArrayList<>();
    public static boolean optionEnabled = true;
    public static boolean featureEnabled = true;
    public static boolean settingEnabled = true;
    /**
     * Set to the live activity. bindCommandButton looks up its button through this field rather
     * than through this, so a null value gives a NullPointerException on the first lookup.
     */
    public static CalendarMain instance = null;
    /**
     * Base for the command-bar icon size. A value of 0 makes bindCommandButton fall back to the
     * stored setting and then to a density-based size.
     */
    public static int statusBarHeight;

    /**
     * Binds one command-bar button to the command chosen for its slot. The command's two-character
     * prefix picks the icon or text and the click and long-click listeners. A missing button id is
     * ignored. Each call resets the button's drawables, so the method can be run again on the same
     * button to rebind it. resources and appContext must already be set. fontAdapter is only read
     * when the command matches none of the known labels.
     */
    public final void bindCommandButton( Font fontAdapter, int buttonId, int commandIndex, int viewIndex )
    {
        // set once the button has been given its own long-click action
        boolean hasLongClick = false;
         
        final Button button;
        if( (button = (Button) CalendarMain.instance.findViewById( buttonId )) == null )
            return;
        
        // Clears any icon left from a previous binding. The hidden branch and the text-only branch
        // would otherwise keep showing the old drawable.
        button.setCompoundDrawables( null, null, null, null );

        int effectiveCommand = AppSettings.resolveIndex( commandIndex );
        
        String fullCommand = resources.getStringArray( R.array.CommandBarArray )[ effectiveCommand ];

        // Only the first two characters identify the command, so every entry in CommandBarArray
        // must be at least two characters long. A shorter entry throws
        // StringIndexOutOfBoundsException here. For example, an entry "XYlabel" is matched as
        // "XY".
        String command = fullCommand.substring( 0, 2 );

        // Half the status bar height, multiplied before dividing so the integer division loses
        // less. For example, 75 gives 375 / 10 = 37, whereas 75 / 10 * 5 would give 35.
        int desiredHeight = (statusBarHeight * 5) / 10;
        
        // fall back to the stored icon size, then to a density based size
        if( desiredHeight == 0 )
        {
           
           // The stored value must be an Integer or the cast throws ClassCastException. It is
           // halved with truncation, so 48 gives 24 and 49 also gives 24.
           desiredHeight = ((Integer) CalendarUtils.getSetting( 16, 0 )).intValue() / 2;
           
           if( desiredHeight == 0 )
                desiredHeight = (int) getDensityScaledSize( appContext );
              
        }        
         
        // Hidden commands get no icon and no click listener here. The long-click steps after the
        // chain still run for them.
        if( command.length() < 2 || a_2.w( resources, R.string.viewlabelhide, 0, 2, command )  )
            button.setVisibility( View.GONE );

        else
        {
            
            button.setVisibility( View.VISIBLE );
        
            // Branches are tested in order and only the first match is bound, so the order of
            // these tests matters whenever two labels share the same two-character prefix.
            if( a_2.w( resources, R.string.InvokeTemplate1, 0, 2, command ) )
            {
            
                // May be null. In that case the button is set up through a_2.h with the same
                // resource used for the match, instead of getting an icon.
                BitmapDrawable commandDrawable = getCalendarIcon( 1, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    // setCompoundDrawables uses the bounds the drawable already has, unlike
                    // setCompoundDrawablesWithIntrinsicBounds. A drawable with empty bounds shows
                    // nothing, so this step must stay ahead of the next line.
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    // The fourth argument is the bottom slot, so the icon sits below any text. The
                    // same slot is used by every branch.
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeTemplate1, 0, 2, button );
                    
                button.setOnClickListener( new CalendarMenuListener( this, 3 ) );
                
                button.setOnLongClickListener( new LongPressListener( this, 24 ) );

                hasLongClick = true;
                
            }
            
            
            else if( a_2.w( resources, R.string.InvokeTemplate2, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getCalendarIcon( 2, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeTemplate2, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 4 ) );
            
                button.setOnLongClickListener( new LongPressListener( this, 25 ) );

                hasLongClick = true;
                
            }

            
            else if( a_2.w( resources, R.string.InvokeTemplate3, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getCalendarIcon( 3, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
            
                else
                    a_2.h( resources, R.string.InvokeTemplate3, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 5 ) );
                
                button.setOnLongClickListener( new LongPressListener( this, 26 ) );

                hasLongClick = true;
                
            }

            
            else if( a_2.w( resources, R.string.InvokeTemplate4, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getCalendarIcon( 4, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeTemplate4, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 6 ) );
                
                button.setOnLongClickListener( new LongPressListener( this, 27 ) );

                hasLongClick = true;
                
            }
            
            
            
            else if( a_2.w( resources, R.string.InvokeTemplate5, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getCalendarIcon( 5, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeTemplate5, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 7 ) );
                
            }
            
            
            else if( a_2.w( resources, R.string.InvokeTemplate6, 0, 2, command )  )
            {
            
                BitmapDrawable commandDrawable = getCalendarIcon( 6, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeTemplate6, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 8 ) );
                
            }
            
            
            
            else if( a_2.w( resources, R.string.InvokeTemplate7, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getCalendarIcon( 7, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeTemplate7, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 9 ) );
                
            }
            
            
            
            else if( a_2.w( resources, R.string.InvokeTemplate8, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getCalendarIcon( 8, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeTemplate8, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 10 ) );
                
            }

            
            
            else if( a_2.w( resources, R.string.InvokeFilter1, 0, 2, command ) )
            {
            
                // Filter commands use filter icons rather than calendar icons. As with templates,
                // only slots 1 to 4 set their own long-click listener.
                BitmapDrawable commandDrawable = getFilterIconDrawable( 1, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeFilter1, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 12 ) );
                
                button.setOnLongClickListener( new LongPressListener( this, 28 ) );

                hasLongClick = true;
                
            }
            
            
            else if( a_2.w( resources, R.string.InvokeFilter2, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 2, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeFilter2, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 13 ) );
                
                button.setOnLongClickListener( new LongPressListener( this, 29 ) );

                hasLongClick = true;
                
            }
            
            
            else if( a_2.w( resources, R.string.InvokeFilter3, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 3, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeFilter3, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 14 ) );
                
                // From InvokeFilter3 onward, the own long-click listener is a
                // ButtonLongClickListener rather than a LongPressListener.
                button.setOnLongClickListener( new ButtonLongClickListener( this, 0 ) );

                hasLongClick = true;
                
            }

            
            
            else if( a_2.w( resources, R.string.InvokeFilter4, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 4, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeFilter4, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 15 ) );
                
                button.setOnLongClickListener( new ButtonLongClickListener( this, 1 ) );

                hasLongClick = true;
                
            }

            
            
            else if( a_2.w( resources, R.string.InvokeFilter5, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 5, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeFilter5, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 16 ) );
                
            }
            
            
            
            else if( a_2.w( resources, R.string.InvokeFilter6, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 6, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeFilter6, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 17 ) );
                
            }
            
            
            
            else if( a_2.w( resources, R.string.InvokeFilter7, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 7, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeFilter7, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 19 ) );
                
            }
            
            
            
            else if( a_2.w( resources, R.string.InvokeFilter8, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 8, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.InvokeFilter8, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 20 ) );
                
            }

            
            
            else if( a_2.w( resources, R.string.FindFilter1, 0, 2, command ) )
            {
            
                // The find-filter commands reuse filter icons 1 to 8 but are bound to their own
                // click and long-click listeners.
                BitmapDrawable commandDrawable = getFilterIconDrawable( 1, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.FindFilter1, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 21 ) );
                
                button.setOnLongClickListener( new ButtonLongClickListener( this, 2 ) );

                hasLongClick = true;
                
            }
            
            
            else if( a_2.w( resources, R.string.FindFilter2, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 2, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.FindFilter2, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 22 ) );
                
                button.setOnLongClickListener( new ButtonLongClickListener( this, 3 ) );

                hasLongClick = true;
                
            }
            
            
            else if( a_2.w( resources, R.string.FindFilter3, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 3, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.FindFilter3, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 23 ) );
                
                button.setOnLongClickListener( new ButtonLongClickListener( this, 4 ) );

                hasLongClick = true;
                
            }

            
            
            else if( a_2.w( resources, R.string.FindFilter4, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 4, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.FindFilter4, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 24 ) );
                
                button.setOnLongClickListener( new ButtonLongClickListener( this, 5 ) );

                hasLongClick = true;
                
            }

            
            
            else if( a_2.w( resources, R.string.FindFilter5, 0, 2, command )  )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 5, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.FindFilter5, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 25 ) );
                
            }
            
            
            
            else if( a_2.w( resources, R.string.FindFilter6, 0, 2, command )  )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 6, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.FindFilter6, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 26 ) );
                
            }
            
            
            
            else if( a_2.w( resources, R.string.FindFilter7, 0, 2, command )  )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 7, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.FindFilter7, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 27 ) );
                
            }
            
            
            
            else if( a_2.w( resources, R.string.FindFilter8, 0, 2, command ) )
            {
            
                BitmapDrawable commandDrawable = getFilterIconDrawable( 8, desiredHeight );
        
                if( commandDrawable != null )
                {
                
                    a_2.e( 0,  0,  desiredHeight,  desiredHeight, commandDrawable );
                
                    button.setCompoundDrawables( null, null, null, commandDrawable );
            
                }
            
                else
                    a_2.h( resources, R.string.FindFilter8, 0, 2, button );
                
                button.setOnClickListener( new CalendarMenuListener( this, 28 ) );
                
            }

    
            else if( a_2.w( resources, R.string.viewlabelmenu, 0, 2, command )  )
            {
          
                // Text is cleared so that only the icon shows on these fixed-icon commands.
                button.setText( "" );
          
                Drawable commandIcon = resources.getDrawable( R.drawable.statusbarmenu);            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
              button.setCompoundDrawables( null, null, null, commandIcon );

                    button.setOnClickListener( new CalendarMenuListener( this, 29 ) );


                 button.setOnLongClickListener( new ButtonLongClickListener( this, 6 ) );

                 hasLongClick = true;
                                   
          
             }
          
          
       
            else if( a_2.w( resources, R.string.viewlabeltogglesubordinate, 0, 2, command ) )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.togglesubordinates );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null, null, commandIcon );
        
                // mutate() gives this button its own copy of the shared default background state.
                // Without it, the color filter below would also tint every other view using
                // btn_default.
                Drawable buttonBackground = getResources().getDrawable( android.R.drawable.btn_default ).mutate();
           
                // The background is tinted salmon while altViewLocked is set and shown plain
                // otherwise, so the tint reflects the state at the moment of binding.
                if( CalendarUtils.altViewLocked )
                    buttonBackground.setColorFilter( new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY ) );
                else
                    buttonBackground.clearColorFilter();         
          
                // The tint only changes when the button is rebound. A later change to the flag
                // does not update it by itself.
                button.setBackgroundDrawable( buttonBackground );         
          
                button.setVisibility( View.VISIBLE );

            button.setOnClickListener( new CalendarMenuClickListener( this, 0 ) );
                
    
            }
          
            
          
            else if( a_2.w( resources, R.string.viewlabeltoggleuntimed, 0, 2, command ) )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.toggleuntimed );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null, null, commandIcon );
        
                Drawable buttonBackground = getResources().getDrawable( android.R.drawable.btn_default ).mutate();
           
                // Same pattern as the subordinate toggle, driven by altViewEnabled.
                if( CalendarUtils.altViewEnabled )
                    buttonBackground.setColorFilter( new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY ) );
                else
                    buttonBackground.clearColorFilter();         
          
                button.setBackgroundDrawable( buttonBackground );         
          
                button.setVisibility( View.VISIBLE );

                button.setOnClickListener( new CalendarMenuClickListener( this, 1 ) );
          
            }
          
        

          
            else if( a_2.w( resources, R.string.viewlabeltogglehidden, 0, 2, command )  )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.togglehidden );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null, null, commandIcon );
        
                Drawable buttonBackground = getResources().getDrawable( android.R.drawable.btn_default ).mutate();
           
                // The test is inverted here: the tint shows while hiddenState is false.
                if( !FilterUtils.hiddenState )
                    buttonBackground.setColorFilter( new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY ) );
                else
                    buttonBackground.clearColorFilter();         
          
                button.setBackgroundDrawable( buttonBackground );         
          
                button.setVisibility( View.VISIBLE );          

                button.setOnClickListener( new CalendarMenuClickListener( this, 2 ) );
                
            }

            
            
            else if( a_2.w( resources, R.string.viewlabelcreate, 0, 2, command ) )
            {
          
                final String innerText = "";
                
                button.setText( innerText );

                Drawable commandIcon = resources.getDrawable( R.drawable.greenplus2 );            

                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null, null, commandIcon );

                button.setOnClickListener( new CalendarMenuClickListener( this, 3 ) );
          
                button.setOnLongClickListener( new ButtonLongClickListener( this, 7 ) );

                hasLongClick = true;
          
            }
          
          
          
            else if( a_2.w( resources, R.string.viewlabelcreatefloat, 0, 2, command ) )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.createfloat );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );

                button.setOnClickListener( new CalendarMenuClickListener( this, 4 ) );
         
                button.setOnLongClickListener( new ButtonLongClickListener( this, 8 ) );

                hasLongClick = true;
                                   
          
            }
          
          
       
            else if( a_2.w( resources, R.string.viewlabelcreatetask, 0, 2, command ) )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.createtask );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 5, button );
               
                
            }
          
          
          
            else if( a_2.w( resources, R.string.viewlabelfind, 0, 2, command ) )
            {
             
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.findicon );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null, null, commandIcon );
           
                button.setOnClickListener( new CalendarMenuClickListener( this, 6 ));
          
                button.setOnLongClickListener( new ButtonLongClickListener( this, 9 ));

                hasLongClick = true;
          
            }
          
          
             
            else if( a_2.w( resources, R.string.viewlabelautosync, 0, 2, command ) )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.autosynciconforbar );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 7, button );
               
            }

            
          
            else if( a_2.w( resources, R.string.viewlabeldirectsync, 0, 2, command ) )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.directsynciconforbar );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 8, button );
               
            }
          
          
            else if( a_2.w( resources, R.string.viewlabelmemos, 0, 2, command )  )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.memoicon );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 9, button );
               
            }
          
          
          
            else if( a_2.w( resources, R.string.viewlabelcontacts, 0, 2, command ) )
            {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.contacticon );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 10, button );
               
            }
          
          
          
            else if( a_2.w( resources, R.string.viewlabeltasks, 0, 2, command ) )
            {
          
                button.setText( "");
             
                Drawable commandIcon = resources.getDrawable( R.drawable.thumbtackicon );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 11, button );
             
            }
          
          
          
             else if( a_2.w( resources, R.string.viewlabelgoto, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.gotoicon );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 12, button );
          
             }
          
          
          
             else if( a_2.w( resources, R.string.viewlabelexit, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.closebutton );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 13, button );
          
             }
          
          
          
             else if( a_2.w( resources, R.string.viewlabelalarms, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.alarmicon );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 14, button );
          
             }
          
          
             else if( a_2.w( resources, R.string.viewlabelsync, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.syncicon2 );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 15, button );
          
             }
          
          
             else if( a_2.w( resources, R.string.viewlabelrefresh, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.refresh );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 16, button );
          
             }
          
          
          
             else if( a_2.w( resources, R.string.viewlabelvoice, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.microphone );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 17, button );
          
             }
          
          
             else if( a_2.w( resources, R.string.viewlabelprev, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.arrowleft );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
          
                button.setOnClickListener( new CalendarMenuClickListener( this, 18 ));
          
                button.setOnLongClickListener( new ButtonLongClickListener( this, 10 ));

                hasLongClick = true;
          
             }
          
          
          
             else if( a_2.w( resources, R.string.viewlabelnext, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.arrowright );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
          
                button.setOnClickListener( new CalendarMenuClickListener( this, 19 ));
          
                button.setOnLongClickListener( new ButtonLongClickListener( this, 11 ));

                hasLongClick = true;
          
             }
          
          
          
             else if( a_2.w( resources, R.string.viewlabelprevw, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.doublearrowleft );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 21, button );
          
             }
          
          
             else if( a_2.w( resources, R.string.viewlabelnextw, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.doublearrowright );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 22, button );
          
             }
          
          
             else if( a_2.w( resources, R.string.viewlabelfilters, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.filtericon );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
        
                Drawable buttonBackground = getResources().getDrawable( android.R.drawable.btn_default ).mutate();
           
                // activeFilter and its filterName must be non-null. The tint shows whenever the
                // active filter's name differs from the default filter name, ignoring case.
                if( !CalendarUtils.activeFilter.filterName.equalsIgnoreCase( resources.getString( R.string.default_filter_name ) ) )
                    buttonBackground.setColorFilter( new PorterDuffColorFilter( CALrec.salmonColor, PorterDuff.Mode.MULTIPLY ) );
                else
                    buttonBackground.clearColorFilter();
                 
                button.setBackgroundDrawable( buttonBackground );
          
                button.setVisibility( View.VISIBLE );
                
                button.setOnClickListener( new CalendarMenuClickListener( this, 23 ) );

                button.setOnLongClickListener( new ButtonLongClickListener( this, 12 ) );

                hasLongClick = true;
          
             }

          
          
             else if( a_2.w( resources, R.string.viewlabeltemplates, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.template );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 24, button );
          
             }
          
          
          
             else if( a_2.w( resources, R.string.viewLabelFreeTime, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.freetime );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null,  null, commandIcon );
           
                a_2.B( this, 25, button );
          
             }
          
          
             else if( a_2.w( resources, R.string.viewlabelbackupeverything, 0, 2, command ) )
             {
          
                button.setText( "" );
             
                Drawable commandIcon = resources.getDrawable( R.drawable.backup );            
          
                a_2.f( 0, 0, desiredHeight, desiredHeight, commandIcon );
           
                button.setCompoundDrawables( null, null, null, commandIcon );
           
                a_2.B( this, 26, button );
          
             }
          
            else
            {
             
                button.setVisibility( View.VISIBLE );

                button.setCompoundDrawables( null, null, null, null );

                button.setTypeface( fontAdapter.tf );
                
                // setTextSize(float) takes scaled pixels.
                button.setTextSize( fontAdapter.ts );
                
                // Trimming drops surrounding spaces, so a code " A" shows as "A" and a code of two
                // spaces shows as an empty label.
                button.setText( command.substring(0, 2).trim() );
             
                a_2.B( this, 27, button );
          
            }
            
         }
         
         // This runs after the whole chain, including for hidden buttons. A today command always
         // gets this long-click listener, replacing any listener its branch set.
         if( a_2.w( resources, R.string.viewlabeltoday, 0, 2, command ) )
             button.setOnLongClickListener( new ButtonLongClickListener( this, 13 ) );
         else if( !hasLongClick )
             button.setOnLongClickListener( new ButtonLongClickListener( this, 14 ) );

         // The slot position is resolved separately from the command index. It decides whether the
         // button's id and long-click listener are replaced below.
         int effectivePosition   = AppSettings.resolveIndex( viewIndex );
    
         // The position is bounds-checked against CommandBarArray. It must also not point at an
         // entry equal to the hide label, compared as the whole string and ignoring case, not just
         // its first two characters.
         if( (effectivePosition >= 0) && (effectivePosition < resources.getStringArray( R.array.CommandBarArray ).length) &&
             (!resources.getStringArray( R.array.CommandBarArray )[ effectivePosition ].equalsIgnoreCase( resources.getString( R.string.viewlabelhide ) ) ) )
         {
            
             // From here on, the view answers to effectivePosition rather than buttonId. Any later
             // findViewById must use the new id.
             button.setId( effectivePosition );
    
            // This is the last long-click assignment, so when the position is valid it replaces
            // every long-click listener set above, including the today and per-branch ones.
            button.setOnLongClickListener( new ButtonLongClickListener( this, 15 ) );          

        }
         
    }
    
         
}
