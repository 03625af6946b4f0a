package com.solnerix.PimlicalA;
import BraviVan.ContactRecord;
import BraviVan.DateType;
import BraviVan.StringHelpers;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.listeners.AppSettings;
import app.listeners.CalendarUtils;
import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the contacts state in static fields, so every method here shares one selected contact and
 * one set of dialogs.
 */
public class ContactsActivity extends ListActivity
{
   public static boolean contactsChanged;
   /**
    * The contact whose values fill the edit dialog. When it is null, populating the dialog does
    * nothing.
    */
   public static ContactRecord selectedContact;
   public static String[] labelChoices;
   public static byte[] contactPhotoBytes;
   /**
    * Used for string resources and error logging below, so it must be set before these methods
    * run.
    */
   public static Context appContext;
   public static boolean filterActive;
   public static boolean refreshPending;
   public static ArrayList contactList;
   /**
    * Looked up directly by the dialog-filling code for its add buttons.
    */
   public static Dialog editDialog;
   public static Dialog labelDialog;
   /**
    * Starts as false for each process.
    */
   public static boolean exportInProgress = false;

   // Writes one vCard TEL line for a phone number, marking it preferred if its type matches
   public static void outputPhoneTypeAndLabel2( BufferedWriter bw, String type, String name, String typeLine )
   {
      // An empty number writes nothing at all, not even the TEL line.
      if( type.length() == 0 )
      {
         return;
      }
      
      try
      {
         // The line is built as TEL;TYPE=name[;pref]:number. Name "CELL" with typeLine "cell" and
         // number "555-0100" gives "TEL;TYPE=CELL;pref:555-0100".
         bw.write( "TEL;TYPE=" + name );
         // The comparison ignores case, so the preferred marker still appears when the two
         // spellings differ only in case.
         if( name.equalsIgnoreCase( typeLine ) )
         {
            bw.write( ";pref" );
         }
         bw.write( ":" );
         // Only the number goes through writeEscaped. The type name is written as given.
         writeEscaped( bw, type );
         bw.newLine();
      }
      catch( Exception e )
      {
         // Write failures are logged and not passed on, so the caller carries on. Any part of the
         // line already written stays in the writer.
         CalendarUtils.logError( appContext, "outputPhoneTypeAndLabel()", "Unable to write string values", e );
      }
   }
   
   // Scatter values from selectedContact into the editing fields of the dialog.
   // Does nothing if no contact is selected.
   public static void populateContactDialogFields2( Dialog dialog )
   {
      // With no contact selected the dialog is left untouched, including its add buttons and
      // visibility.
      if( selectedContact == null )
      {
         return;
      }

      // Repeat each shift until it reports no more changes
      while( shiftAddressFields() ) ;
      while( shiftPhoneFields() ) ;
      while( shiftNameFields() ) ;
      
      // Contact image
      ImageView imageButton = (ImageButton) dialog.findViewById( R.id.ContactsEditImage );
      // When there is no stored photo the image view is left as it was. It is not cleared.
      Bitmap storedPhoto = getContactPhoto2();
      if( storedPhoto != null )
      {
         imageButton.setImageBitmap( storedPhoto );
      }

      // Text views for name                     
      ( (EditText) dialog.findViewById( R.id.ContactFirstName ) ).setText( selectedContact.firstName );
      ( (EditText) dialog.findViewById( R.id.ContactMiddleName ) ).setText( selectedContact.middleName );
      ( (EditText) dialog.findViewById( R.id.ContactLastName ) ).setText( selectedContact.lastName );
      ( (EditText) dialog.findViewById( R.id.ContactPrefix ) ).setText( selectedContact.prefix );
      ( (EditText) dialog.findViewById( R.id.ContactSuffix ) ).setText( selectedContact.suffix );
      ( (EditText) dialog.findViewById( R.id.ContactNickName ) ).setText( selectedContact.nickName );

      // Values from eight phone fields...
      LinearLayout phoneOneBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine1 );
      // Slot one's row, label button and number field are read from the dialog passed in.
      Button phoneOneLabel = (Button) dialog.findViewById( R.id.PhoneLabel1 );
      EditText phoneOneNum = (EditText) dialog.findViewById( R.id.Phone1 );

      // Standard labels from resources. They are used as-is unless a saved order replaces them.
      String[] LocalAppStrings = StringHelpers.getStringArrayRes( appContext, R.array.ContactsStandardLabels );
      // A saved label order is only accepted when it has exactly this many entries. Phone slots
      // one to eight read indexes 0 to 7, so the standard label array needs at least eight
      // entries.
      int PrefArrayCount = LocalAppStrings.length;
      if( AppSettings.hasValue( AppSettings.CONTACT_PHONE_LABEL_ORDER ) )
      {
         String rawOrder = AppSettings.getString( AppSettings.CONTACT_PHONE_LABEL_ORDER );
         // The saved preference is a single string of labels joined by "|". Three labels such as
         // "a|b|c" split into three tokens, which must match PrefArrayCount.
         String StringArray[] = CalendarUtils.tokenize( rawOrder, "|" );
   
         // Check against standard string array and present results from that if error
         if( StringArray.length != PrefArrayCount )
         {
            // On a count mismatch the error is logged with both sizes, for example "Should
            // be/Found: 8/7", and the standard labels are used instead.
            CalendarUtils.logError( appContext, "populateContactDialogFields()",
               StringHelpers.buildWithIntAndSuffix( "Preference s_contactPhoneLabelOrder Preference wrong size. Should be/Found: ", PrefArrayCount,
               "/" ).append( StringArray.length ).toString(), null );

            // This reloads the same standard array that was read above, so a bad preference never
            // reaches the phone slots.
            LocalAppStrings = StringHelpers.getStringArrayRes( appContext, R.array.ContactsStandardLabels );
         }
         else
         {
            // When the counts match, the user's order replaces the standard labels. Slot n then
            // defaults to entry n-1 of that order.
            LocalAppStrings = StringArray;
         }
      }
      // A phone slot is shown when either its number or its label is non-empty. Both fields are
      // dereferenced, so they must never be null.
      if( ( selectedContact.phone1.length() > 0 ) || ( selectedContact.phoneLabel1.length() > 0 ) )
      {
         if( selectedContact.phoneLabel1.length() > 0 )
         {
            phoneOneLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phoneLabel1 ) );
         }
         else
         {
           // A slot with a number but no label shows the default label for that position,
           // capitalized. The contact's label field itself stays empty.
           phoneOneLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 0 ] ) );
         }
         phoneOneNum.setText( selectedContact.phone1 );
         phoneOneBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         // Hidden slots are blanked so that values from a contact shown earlier in the same dialog
         // do not remain in hidden fields.
         phoneOneLabel.setText( "" );
         phoneOneNum.setText( "" );
         phoneOneBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneTwoBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine2 );
      Button phoneTwoLabel = (Button) dialog.findViewById( R.id.PhoneLabel2 );
      EditText phoneTwoNum = (EditText) dialog.findViewById( R.id.Phone2 );
      if( ( selectedContact.phone2.length() > 0 ) || ( selectedContact.phoneLabel2.length() > 0 ) )
      {
         if( selectedContact.phoneLabel2.length() > 0 )
         {
            phoneTwoLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phoneLabel2 ) );
         }
         else
         {
           // Slot two takes the second entry of the label order. Each later slot follows the same
           // pattern, up to index 7 for slot eight.
           phoneTwoLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 1 ] ) );
         }
         phoneTwoNum.setText( selectedContact.phone2 );
         phoneTwoBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneTwoLabel.setText( "" );
         phoneTwoNum.setText( "" );
         phoneTwoBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneThreeBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine3 );
      Button phoneThreeLabel = (Button) dialog.findViewById( R.id.PhoneLabel3 );
      EditText phoneThreeNum = (EditText) dialog.findViewById( R.id.Phone3 );
      if( ( selectedContact.phone3.length() > 0 ) || ( selectedContact.phoneLabel3.length() > 0 ) )
      {
         if( selectedContact.phoneLabel3.length() > 0 )
         {
            phoneThreeLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phoneLabel3 ) );
         }
         else
         {
           phoneThreeLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 2 ] ) );
         }
         phoneThreeNum.setText( selectedContact.phone3 );
         phoneThreeBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneThreeLabel.setText( "" );
         phoneThreeNum.setText( "" );
         phoneThreeBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneFourBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine4 );
      Button phoneFourLabel = (Button) dialog.findViewById( R.id.PhoneLabel4 );
      EditText phoneFourNum = (EditText) dialog.findViewById( R.id.Phone4 );
      if( ( selectedContact.phone4.length() > 0 ) || ( selectedContact.phoneLabel4.length() > 0 ) )
      {
         if( selectedContact.phoneLabel4.length() > 0 )
         {
            phoneFourLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phoneLabel4 ) );
         }
         else
         {
           phoneFourLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 3 ] ) );
         }
         phoneFourNum.setText( selectedContact.phone4 );
         phoneFourBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneFourLabel.setText( "" );
         phoneFourNum.setText( "" );
         phoneFourBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneFiveBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine5 );
      Button phoneFiveLabel = (Button) dialog.findViewById( R.id.PhoneLabel5 );
      EditText phoneFiveNum = (EditText) dialog.findViewById( R.id.Phone5 );
      if( ( selectedContact.phone5.length() > 0 ) || ( selectedContact.phoneLabel5.length() > 0 ) )
      {
         if( selectedContact.phoneLabel5.length() > 0 )
         {
            phoneFiveLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phoneLabel5 ) );
         }
         else
         {
           phoneFiveLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 4 ] ) );
         }
         phoneFiveNum.setText( selectedContact.phone5 );
         phoneFiveBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneFiveLabel.setText( "" );
         phoneFiveNum.setText( "" );
         phoneFiveBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneSixBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine6 );
      Button phoneSixLabel = (Button) dialog.findViewById( R.id.PhoneLabel6 );
      EditText phoneSixNum = (EditText) dialog.findViewById( R.id.Phone6 );
      if( ( selectedContact.phone6.length() > 0 ) || ( selectedContact.phoneLabel6.length() > 0 ) )
      {
         if( selectedContact.phoneLabel6.length() > 0 )
         {
            phoneSixLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phoneLabel6 ) );
         }
         else
         {
           phoneSixLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 5 ] ) );
         }
         phoneSixNum.setText( selectedContact.phone6 );
         phoneSixBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneSixLabel.setText( "" );
         phoneSixNum.setText( "" );
         phoneSixBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneSevenBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine7 );
      Button phoneSevenLabel = (Button) dialog.findViewById( R.id.PhoneLabel7 );
      EditText phoneSevenNum = (EditText) dialog.findViewById( R.id.Phone7 );
      if( ( selectedContact.phone7.length() > 0 ) || ( selectedContact.phoneLabel7.length() > 0 ) )
      {
         if( selectedContact.phoneLabel7.length() > 0 )
         {
            phoneSevenLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phoneLabel7 ) );
         }
         else
         {
           phoneSevenLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 6 ] ) );
         }
         phoneSevenNum.setText( selectedContact.phone7 );
         phoneSevenBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         phoneSevenLabel.setText( "" );
         phoneSevenNum.setText( "" );
         phoneSevenBlock.setVisibility( View.GONE );
      }

      LinearLayout phoneEightBlock = (LinearLayout) dialog.findViewById( R.id.PhoneLine8 );
      Button phoneEightLabel = (Button) dialog.findViewById( R.id.PhoneLabel8 );
      EditText phoneEightNum = (EditText) dialog.findViewById( R.id.Phone8 );
      // The add-phone button is looked up on editDialog, not on the dialog passed in, so
      // editDialog must already be set whenever this runs, even if a different dialog is being
      // filled.
      ImageButton phoneAddBtn = (ImageButton) editDialog.findViewById( R.id.PhoneAdd );
      if( ( selectedContact.phone8.length() > 0 ) || ( selectedContact.phoneLabel8.length() > 0 ) )
      {
         if( selectedContact.phoneLabel8.length() > 0 )
         {
            phoneEightLabel.setText( CalendarUtils.capitalizeWords( selectedContact.phoneLabel8 ) );
         }
         else
         {
           phoneEightLabel.setText( CalendarUtils.capitalizeWords( LocalAppStrings[ 7 ] ) );
         }
         phoneEightNum.setText( selectedContact.phone8 );
         phoneEightBlock.setVisibility( View.VISIBLE );
         // Once all eight phone slots are in use, the add button is hidden. If slot eight is
         // empty, the button is shown again, whatever the earlier slots hold.
         phoneAddBtn.setVisibility( View.GONE );
      }
      else
      {
         // When slot eight is unused, the add button is shown so another number can be entered.
         phoneAddBtn.setVisibility( View.VISIBLE );
         phoneEightLabel.setText( "" );
         phoneEightNum.setText( "" );
         phoneEightBlock.setVisibility( View.GONE );
      }

      // Values from six possible email fields...
      LinearLayout emailOneBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine1 );
      Button emailOneLabel = (Button) dialog.findViewById( R.id.EmailLabel1 );
      EditText emailOneVal = (EditText) dialog.findViewById( R.id.Email1 );
      if( ( selectedContact.email1.length() > 0 ) || ( selectedContact.emailLabel1.length() > 0 ) )
      {
         if( selectedContact.emailLabel1.length() > 0 )
         {
            emailOneLabel.setText( CalendarUtils.capitalizeWords( selectedContact.emailLabel1 ) );
         }
         else
         {
           // An email with an address but no label shows the work label from resources as its
           // default.
           emailOneLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailOneVal.setText( selectedContact.email1 );
         emailOneBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailOneLabel.setText( "" );
         emailOneVal.setText( "" );
         emailOneBlock.setVisibility( View.GONE );
      }

      LinearLayout emailTwoBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine2 );
      Button emailTwoLabel = (Button) dialog.findViewById( R.id.EmailLabel2 );
      EditText emailTwoVal = (EditText) dialog.findViewById( R.id.Email2 );
      if( ( selectedContact.email2.length() > 0 ) || ( selectedContact.emailLabel2.length() > 0 ) )
      {
         if( selectedContact.emailLabel2.length() > 0 )
         {
            emailTwoLabel.setText( CalendarUtils.capitalizeWords( selectedContact.emailLabel2 ) );
         }
         else
         {
           emailTwoLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
      
         emailTwoVal.setText( selectedContact.email2 );
         emailTwoBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailTwoLabel.setText( "" );
         emailTwoVal.setText( "" );
         emailTwoBlock.setVisibility( View.GONE );
      }

      LinearLayout emailThreeBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine3 );
      Button emailThreeLabel = (Button) dialog.findViewById( R.id.EmailLabel3 );
      EditText emailThreeVal = (EditText) dialog.findViewById( R.id.Email3 );
      if( ( selectedContact.email3.length() > 0 ) || ( selectedContact.emailLabel3.length() > 0 ) )
      {
         if( selectedContact.emailLabel3.length() > 0 )
         {
            emailThreeLabel.setText( CalendarUtils.capitalizeWords( selectedContact.emailLabel3 ) );
         }
         else
         {
           emailThreeLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailThreeVal.setText( selectedContact.email3 );
         emailThreeBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailThreeLabel.setText( "" );
         emailThreeVal.setText( "" );
         emailThreeBlock.setVisibility( View.GONE );
      }

      LinearLayout emailFourBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine4 );
      Button emailFourLabel = (Button) dialog.findViewById( R.id.EmailLabel4 );
      EditText emailFourVal = (EditText) dialog.findViewById( R.id.Email4 );
      if( ( selectedContact.email4.length() > 0 ) || ( selectedContact.emailLabel4.length() > 0 ) )
      {
         if( selectedContact.emailLabel4.length() > 0 )
         {
            emailFourLabel.setText( CalendarUtils.capitalizeWords( selectedContact.emailLabel4 ) );
         }
         else
         {
           emailFourLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailFourVal.setText( selectedContact.email4 );
         emailFourBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailFourLabel.setText( "" );
         emailFourVal.setText( "" );
         emailFourBlock.setVisibility( View.GONE );
      }

      LinearLayout emailFiveBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine5 );
      Button emailFiveLabel = (Button) dialog.findViewById( R.id.EmailLabel5 );
      EditText emailFiveVal = (EditText) dialog.findViewById( R.id.Email5 );
      if( ( selectedContact.email5.length() > 0 ) || ( selectedContact.emailLabel5.length() > 0 ) )
      {
         if( selectedContact.emailLabel5.length() > 0 )
         {
            emailFiveLabel.setText( CalendarUtils.capitalizeWords( selectedContact.emailLabel5 ) );
         }
         else
         {
           emailFiveLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailFiveVal.setText( selectedContact.email5 );
         emailFiveBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         emailFiveLabel.setText( "" );
         emailFiveVal.setText( "" );
         emailFiveBlock.setVisibility( View.GONE );
      }
      
      LinearLayout emailSixBlock = (LinearLayout) dialog.findViewById( R.id.EmailLine6 );
      Button emailSixLabel = (Button) dialog.findViewById( R.id.EmailLabel6 );
      EditText emailSixVal = (EditText) dialog.findViewById( R.id.Email6 );
      // As with phones, the add-email button comes from editDialog rather than the dialog
      // argument.
      ImageButton emailAddBtn = (ImageButton) editDialog.findViewById( R.id.EmailAdd );
      if( ( selectedContact.email6.length() > 0 ) || ( selectedContact.emailLabel6.length() > 0 ) )
      {
         if( selectedContact.emailLabel6.length() > 0 )
         {
            emailSixLabel.setText( CalendarUtils.capitalizeWords( selectedContact.emailLabel6 ) );
         }
         else
         {
            emailSixLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.email_label_work ) ) );
         }
         emailSixVal.setText( selectedContact.email6 );
         emailSixBlock.setVisibility( View.VISIBLE );
         // With all six email slots filled there is nowhere to add another, so the add button goes
         // away.
         emailAddBtn.setVisibility( View.GONE );
      }
      else
      {
         // When slot six is unused, the add-email button is shown.
         emailAddBtn.setVisibility( View.VISIBLE );   
         emailSixLabel.setText( "" );
         emailSixVal.setText( "" );
         emailSixBlock.setVisibility( View.GONE );
      }

      // Values from four possible address blocks...
      LinearLayout addrOneBlock = (LinearLayout) dialog.findViewById( R.id.AddressBlock1 );
      Button addrOneLabel = (Button) dialog.findViewById( R.id.AddressLabel1 );
      // An address block is shown if any one of its label, street, city, state, zip or country is
      // non-empty. All six must be non-null.
      if( ( selectedContact.addressLabel1.length() > 0 ) || ( selectedContact.street1.length() > 0 )
       || ( selectedContact.city1.length() > 0 ) || ( selectedContact.state1.length() > 0 )
       || ( selectedContact.zip1.length() > 0 ) || ( selectedContact.country1.length() > 0 ) )
      {
         if( selectedContact.addressLabel1.length() > 0 )
         {
            addrOneLabel.setText( CalendarUtils.capitalizeWords( selectedContact.addressLabel1 ) );
         }
         else
         {
            // Addresses with content but no label default to the work address label.
            addrOneLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.address_label_work ) ) );
         }
         ( (EditText) dialog.findViewById( R.id.Street1 ) ).setText( selectedContact.street1 );
         ( (EditText) dialog.findViewById( R.id.City1 ) ).setText( selectedContact.city1 );
         ( (EditText) dialog.findViewById( R.id.State1 ) ).setText( selectedContact.state1 );
         ( (EditText) dialog.findViewById( R.id.Zip1 ) ).setText( selectedContact.zip1 );
         ( (EditText) dialog.findViewById( R.id.Country1 ) ).setText( selectedContact.country1 );
         addrOneBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         // A hidden address block has all six fields emptied, so nothing from a previous contact
         // stays behind.
         addrOneLabel.setText( "" );
         ( (EditText) dialog.findViewById( R.id.Street1 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.City1 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.State1 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Zip1 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Country1 ) ).setText( "" );
         addrOneBlock.setVisibility( View.GONE );
      }

      LinearLayout addrTwoBlock = (LinearLayout) dialog.findViewById( R.id.AddressBlock2 );
      Button addrTwoLabel = (Button) dialog.findViewById( R.id.AddressLabel2 );
      if( ( selectedContact.addressLabel2.length() > 0 ) || ( selectedContact.street2.length() > 0 )
       || ( selectedContact.city2.length() > 0 ) || ( selectedContact.state2.length() > 0 )
       || ( selectedContact.zip2.length() > 0 ) || ( selectedContact.country2.length() > 0 ) )
      {
         if( selectedContact.addressLabel2.length() > 0 )
         {
            addrTwoLabel.setText( CalendarUtils.capitalizeWords( selectedContact.addressLabel2 ) );
         }
         else
         {
            addrTwoLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.address_label_work ) ) );
         }
         ( (EditText) dialog.findViewById( R.id.Street2 ) ).setText( selectedContact.street2 );
         ( (EditText) dialog.findViewById( R.id.City2 ) ).setText( selectedContact.city2 );
         ( (EditText) dialog.findViewById( R.id.State2 ) ).setText( selectedContact.state2 );
         ( (EditText) dialog.findViewById( R.id.Zip2 ) ).setText( selectedContact.zip2 );
         ( (EditText) dialog.findViewById( R.id.Country2 ) ).setText( selectedContact.country2 );
         addrTwoBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         addrTwoLabel.setText( "" );
         ( (EditText) dialog.findViewById( R.id.Street2 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.City2 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.State2 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Zip2 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Country2 ) ).setText( "" );
         addrTwoBlock.setVisibility( View.GONE );
      }

      LinearLayout addrThreeBlock = (LinearLayout) dialog.findViewById( R.id.AddressBlock3 );
      Button addrThreeLabel = (Button) dialog.findViewById( R.id.AddressLabel3 );
      if( ( selectedContact.addressLabel3.length() > 0 ) || ( selectedContact.street3.length() > 0 )
       || ( selectedContact.city3.length() > 0 ) || ( selectedContact.state3.length() > 0 )
       || ( selectedContact.zip3.length() > 0 ) || ( selectedContact.country3.length() > 0 ) )
      {
         if( selectedContact.addressLabel3.length() > 0 )
         {
            addrThreeLabel.setText( CalendarUtils.capitalizeWords( selectedContact.addressLabel3 ) );
         }
         else
         {
            addrThreeLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.address_label_work ) ) );
         }
         ( (EditText) dialog.findViewById( R.id.Street3 ) ).setText( selectedContact.street3 );
         ( (EditText) dialog.findViewById( R.id.City3 ) ).setText( selectedContact.city3 );
         ( (EditText) dialog.findViewById( R.id.State3 ) ).setText( selectedContact.state3 );
         ( (EditText) dialog.findViewById( R.id.Zip3 ) ).setText( selectedContact.zip3 );
         ( (EditText) dialog.findViewById( R.id.Country3 ) ).setText( selectedContact.country3 );
         addrThreeBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         addrThreeLabel.setText( "" );
         ( (EditText) dialog.findViewById( R.id.Street3 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.City3 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.State3 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Zip3 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Country3 ) ).setText( "" );
         addrThreeBlock.setVisibility( View.GONE );
      }

      LinearLayout addrFourBlock = (LinearLayout) dialog.findViewById( R.id.AddressBlock4 );
      Button addrFourLabel = (Button) dialog.findViewById( R.id.AddressLabel4 );
      // The add-address button is also taken from editDialog, so that dialog must exist before
      // addresses are filled.
      ImageButton addrAddBtn = (ImageButton) editDialog.findViewById( R.id.AddressAdd );
      if( ( selectedContact.addressLabel4.length() > 0 ) || ( selectedContact.street4.length() > 0 )
       || ( selectedContact.city4.length() > 0 ) || ( selectedContact.state4.length() > 0 )
       || ( selectedContact.zip4.length() > 0 ) || ( selectedContact.country4.length() > 0 ) )
      {
         if( selectedContact.addressLabel4.length() > 0 )
         {
            addrFourLabel.setText( CalendarUtils.capitalizeWords( selectedContact.addressLabel4 ) );
         }
         else
         {
            addrFourLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.address_label_work ) ) );
         }
         ( (EditText) dialog.findViewById( R.id.Street4 ) ).setText( selectedContact.street4 );
         ( (EditText) dialog.findViewById( R.id.City4 ) ).setText( selectedContact.city4 );
         ( (EditText) dialog.findViewById( R.id.State4 ) ).setText( selectedContact.state4 );
         ( (EditText) dialog.findViewById( R.id.Zip4 ) ).setText( selectedContact.zip4 );
         ( (EditText) dialog.findViewById( R.id.Country4 ) ).setText( selectedContact.country4 );
         addrFourBlock.setVisibility( View.VISIBLE );
         // The fourth address block is the last one, so filling it hides the add button.
         addrAddBtn.setVisibility( View.GONE );
      }
      else
      {
         // When the fourth address block is unused, the add-address button is shown.
         addrAddBtn.setVisibility( View.VISIBLE );
         addrFourLabel.setText( "" );
         ( (EditText) dialog.findViewById( R.id.Street4 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.City4 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.State4 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Zip4 ) ).setText( "" );
         ( (EditText) dialog.findViewById( R.id.Country4 ) ).setText( "" );
         addrFourBlock.setVisibility( View.GONE );
      }

      // Fill the remaining text views on the Edit or Add contact dialog                   
      ( (EditText) dialog.findViewById( R.id.ContactCompany ) ).setText( selectedContact.company );
      ( (EditText) dialog.findViewById( R.id.ContactJobTitle ) ).setText( selectedContact.jobTitle );
      ( (EditText) dialog.findViewById( R.id.ContactProfession ) ).setText( selectedContact.profession );

      // Notes containing tabs get tab stops applied before display
      EditText noteBox = (EditText) dialog.findViewById( R.id.ContactNote );
      // The note is read directly and must be non-null, since contains() is called on it.
      String rawDisplay = selectedContact.note;
      // Only notes that contain a tab go through the spannable path. Plain notes are set as
      // ordinary text.
      if( rawDisplay.contains( "\t" ) )
      {
         SpannableStringBuilder result = new SpannableStringBuilder( rawDisplay );
         // Tab stops are applied across the whole note, from 0 up to its full length.
         applyTabStops( result, noteBox, 0, rawDisplay.length() );
         noteBox.setText( result );
      }
      else
      {
         noteBox.setText( rawDisplay );
      }

      ( (Button) dialog.findViewById( R.id.ContactCategory ) ).setText( selectedContact.category );
      
      // Birth date and anniversary date, with remind options
      TextView birthText = (Button) dialog.findViewById( R.id.BirthDate );
      CheckBox birthRemnd = (CheckBox) dialog.findViewById( R.id.BirthdayAlarmSet );
      EditText birthAdvance = (EditText) dialog.findViewById( R.id.BirthDateAdvance );

      // The reminder checkbox and advance value are only shown from the contact when a birth date
      // exists.
      Date birthdate = selectedContact.birthDate;
      if( birthdate != null )
      {
         DateType bdayDate = DateType.fromDate( birthdate, false );
         // Year, month and day are joined with hyphens and no zero padding, so the parts 1990, 3
         // and 7 display as "1990-3-7".
         birthText.setText( bdayDate.year + "-" + bdayDate.month + "-" + bdayDate.day );
         birthRemnd.setChecked( selectedContact.birthdayAlarm );

         // The advance number is turned into text by concatenation with an empty string.
         birthAdvance.setText( "" + selectedContact.birthdayAdvance );
      }
      else
      {
         // With no date the button shows "-", and the reminder is shown unchecked whatever
         // birthdayAlarm holds.
         birthText.setText( "-" );
         birthRemnd.setChecked( false );
         birthAdvance.setText( "" );
      }

      TextView anniText = (Button) dialog.findViewById( R.id.AnniversaryDate );
      CheckBox anniRemnd = (CheckBox) dialog.findViewById( R.id.AnniversaryAlarmSet );
      EditText anniAdvance = (EditText) dialog.findViewById( R.id.AnniversaryAdvance );

      // The anniversary follows the same rules as the birth date: its reminder is shown only when
      // a date is set.
      Date annidate = selectedContact.anniversaryDate;
      if( annidate != null )
      {
         DateType anniDate = DateType.fromDate( annidate, false );
         anniText.setText( anniDate.year + "-" + anniDate.month + "-" + anniDate.day  );
         anniRemnd.setChecked( selectedContact.anniversaryAlarm );

         anniAdvance.setText( "" + selectedContact.anniversaryAdvance );
      }
      else
      {
         // A missing anniversary shows "-", an unchecked reminder and an empty advance.
         anniText.setText( "-" );
         anniRemnd.setChecked( false );
         anniAdvance.setText( "" );
      }
      
      // Fill the nine possible custom fields.
      LinearLayout customOneBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom1 );
      Button customOneLabel = (Button) dialog.findViewById( R.id.ContactCustom1Label );
      EditText customOneVal = (EditText) dialog.findViewById( R.id.ContactCustom1Text );

      if( ( selectedContact.custom1.length() > 0 ) || ( selectedContact.customLabel1.length() > 0 ) )
      {
         if( selectedContact.customLabel1.length() > 0 )
         {
            customOneLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel1 ) );
         }
         else
         {
            // A custom field with a value but no label gets the capitalized default custom label
            // followed by its slot number, here "1".
            customOneLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "1" ) );
         }
         customOneVal.setText( selectedContact.custom1 );
         customOneBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customOneLabel.setText( "" );
         customOneVal.setText( "" );
         customOneBlock.setVisibility( View.GONE );
      }

      LinearLayout customTwoBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom2 );
      Button customTwoLabel = (Button) dialog.findViewById( R.id.ContactCustom2Label );
      EditText customTwoVal = (EditText) dialog.findViewById( R.id.ContactCustom2Text );
      if( ( selectedContact.custom2.length() > 0 ) || ( selectedContact.customLabel2.length() > 0 ) )
      {
         if( selectedContact.customLabel2.length() > 0 )
         {
            customTwoLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel2 ) );
         }
         else
         {
            customTwoLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "2" ) );
         }
         customTwoVal.setText( selectedContact.custom2 );
         customTwoBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customTwoLabel.setText( "" );
         customTwoVal.setText( "" );
         customTwoBlock.setVisibility( View.GONE );
      }

      LinearLayout customThreeBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom3 );
      Button customThreeLabel = (Button) dialog.findViewById( R.id.ContactCustom3Label );
      EditText customThreeVal = (EditText) dialog.findViewById( R.id.ContactCustom3Text );
      if( ( selectedContact.custom3.length() > 0 ) || ( selectedContact.customLabel3.length() > 0 ) )
      {
         if( selectedContact.customLabel3.length() > 0 )
         {
            customThreeLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel3 ) );
         }
         else
         {
            customThreeLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "3" ) );
         }
         customThreeVal.setText( selectedContact.custom3 );
         customThreeBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customThreeLabel.setText( "" );
         customThreeVal.setText( "" );
         customThreeBlock.setVisibility( View.GONE );
      }

      LinearLayout customFourBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom4 );
      Button customFourLabel = (Button) dialog.findViewById( R.id.ContactCustom4Label );
      EditText customFourVal = (EditText) dialog.findViewById( R.id.ContactCustom4Text );
      if( ( selectedContact.custom4.length() > 0 ) || ( selectedContact.customLabel4.length() > 0 ) )
      {
         if( selectedContact.customLabel4.length() > 0 )
         {
            customFourLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel4 ) );
         }
         else
         {
            customFourLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "4" ) );
         }
         customFourVal.setText( selectedContact.custom4 );
         customFourBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customFourLabel.setText( "" );
         customFourVal.setText( "" );
         customFourBlock.setVisibility( View.GONE );
      }

      LinearLayout customFiveBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom5 );
      Button customFiveLabel = (Button) dialog.findViewById( R.id.ContactCustom5Label );
      EditText customFiveVal = (EditText) dialog.findViewById( R.id.ContactCustom5Text );
      if( ( selectedContact.custom5.length() > 0 ) || ( selectedContact.customLabel5.length() > 0 ) )
      {
         if( selectedContact.customLabel5.length() > 0 )
         {
            customFiveLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel5 ) );
         }
         else
         {
            customFiveLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "5" ) );
         }
         customFiveVal.setText( selectedContact.custom5 );
         customFiveBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customFiveLabel.setText( "" );
         customFiveVal.setText( "" );
         customFiveBlock.setVisibility( View.GONE );
      }

      LinearLayout customSixBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom6 );
      Button customSixLabel = (Button) dialog.findViewById( R.id.ContactCustom6Label );
      EditText customSixVal = (EditText) dialog.findViewById( R.id.ContactCustom6Text );
      if( ( selectedContact.custom6.length() > 0 ) || ( selectedContact.customLabel6.length() > 0 ) )
      {
         if( selectedContact.customLabel6.length() > 0 )
         {
            customSixLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel6 ) );
         }
         else
         {
            customSixLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "6" ) );
         }
         customSixVal.setText( selectedContact.custom6 );
         customSixBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customSixLabel.setText( "" );
         customSixVal.setText( "" );
         customSixBlock.setVisibility( View.GONE );
      }

      LinearLayout customSevenBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom7 );
      Button customSevenLabel = (Button) dialog.findViewById( R.id.ContactCustom7Label );
      EditText customSevenVal = (EditText) dialog.findViewById( R.id.ContactCustom7Text );
      if( ( selectedContact.custom7.length() > 0 ) || ( selectedContact.customLabel7.length() > 0 ) )
      {
         if( selectedContact.customLabel7.length() > 0 )
         {
            customSevenLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel7 ) );
         }
         else
         {
            customSevenLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "7" ) );
         }
         customSevenVal.setText( selectedContact.custom7 );
         customSevenBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customSevenLabel.setText( "" );
         customSevenVal.setText( "" );
         customSevenBlock.setVisibility( View.GONE );
      }

      LinearLayout customEightBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom8 );
      Button customEightLabel = (Button) dialog.findViewById( R.id.ContactCustom8Label );
      EditText customEightVal = (EditText) dialog.findViewById( R.id.ContactCustom8Text );
      if( ( selectedContact.custom8.length() > 0 ) || ( selectedContact.customLabel8.length() > 0 ) )
      {
         if( selectedContact.customLabel8.length() > 0 )
         {
            customEightLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel8 ) );
         }
         else
         {
            customEightLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "8" ) );
         }
         customEightVal.setText( selectedContact.custom8 );
         customEightBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         customEightLabel.setText( "" );
         customEightVal.setText( "" );
         customEightBlock.setVisibility( View.GONE );
      }

      LinearLayout customNineBlock = (LinearLayout) dialog.findViewById( R.id.ContactCustom9 );
      Button customNineLabel = (Button) dialog.findViewById( R.id.ContactCustom9Label );
      EditText customNineVal = (EditText) dialog.findViewById( R.id.ContactCustom9Text );
      // The add button for custom fields is read from editDialog as well.
      ImageButton customAddBtn = (ImageButton) editDialog.findViewById( R.id.ContactCustomAdd );
      if( ( selectedContact.custom9.length() > 0 ) || ( selectedContact.customLabel9.length() > 0 ) )
      {
         if( selectedContact.customLabel9.length() > 0 )
         {
            customNineLabel.setText( CalendarUtils.capitalizeWords( selectedContact.customLabel9 ) );
         }
         else
         {
            customNineLabel.setText( CalendarUtils.capitalizeWords( appContext.getApplicationContext().getResources().getString( R.string.custom_label_default ) ).concat( "9" ) );
         }
         customNineVal.setText( selectedContact.custom9 );
         customNineBlock.setVisibility( View.VISIBLE );
         // The ninth custom field is the last slot, so the add button is hidden while it is in
         // use.
         customAddBtn.setVisibility( View.GONE );
      }
      else
      {
         // When the ninth custom slot is unused, the add button is shown.
         customAddBtn.setVisibility( View.VISIBLE );
         customNineLabel.setText( "" );
         customNineVal.setText( "" );
         customNineBlock.setVisibility( View.GONE );
      }

      // The vCard text is filled in even when its block ends up hidden.
      LinearLayout vcardBlock = (LinearLayout) dialog.findViewById( R.id.ContactVcardsBlock );
      ( (EditText) dialog.findViewById( R.id.ContactVcards ) ).setText( selectedContact.vcards );
      // The vCard block shows when the contact has vCard text, or when the setting asks for the
      // block regardless.
      if( ( selectedContact.vcards.length() > 0 ) || AppSettings.getBoolean( AppSettings.SHOW_CONTACT_VCARDS ) )
      {
         vcardBlock.setVisibility( View.VISIBLE );
      }
      else
      {
         vcardBlock.setVisibility( View.GONE );
      }

      ( (CheckBox) dialog.findViewById( R.id.ContactSecret ) ).setChecked( selectedContact.secret );

      ( (CheckBox) dialog.findViewById( R.id.ContactFavorite ) ).setChecked( selectedContact.favorite );

      ( (CheckBox) dialog.findViewById( R.id.ContactInactive ) ).setChecked( selectedContact.inactive );

      // The deleted checkbox is only shown for deleted entries
      CheckBox cb = (CheckBox) dialog.findViewById( R.id.ContactDeleted );
      // The deleted checkbox appears only for deleted contacts.
      if( selectedContact.deleted )
      {
         cb.setChecked( true );
         cb.setVisibility( View.VISIBLE );
      }
      else
      {
         // For contacts that are not deleted, the box is hidden but its checked state is left as
         // it was.
         cb.setVisibility( View.GONE );
      }

      ( (EditText) dialog.findViewById( R.id.ContactURL ) ).setText( selectedContact.url );
   }
   
}
