/*
 * Handles clicks on contact maintenance dialogs, with the branch fixed by an action code given at
 * construction rather than by the clicked button. Several codes only cancel the dialog, and some
 * of those then reopen dialog 0 through the owner's menu activity. Code 1 merges adjacent
 * duplicates, codes 3 and 5 flag or remove the records listed in ContactsActivity.contactList, and
 * the default branch removes records with no name or company. All of these work on the static
 * ContactsActivity.photoChunks array. After changing records they rebuild the list with
 * clearContacts then reloadContacts where slots were nulled, report a count in a toast and clear
 * the processing flag.
 */
package app.listeners;

import listeners.ReopenDialogHost;

import android.content.DialogInterface;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.R;

import java.io.File;

/**
 * Carries no mutable state. Each instance is bound to one owner and one action code, so a dialog
 * with several buttons needs one listener per button whenever the buttons must behave differently.
 */
public final class ContactsDialogListener
                                       implements DialogInterface.OnClickListener {
   /**
    * Used only by the reopening branches, which reach owner.menu.activity to show dialog 0 again.
    * It must be non-null, with a non-null menu and activity, for actions 0, 2, 4, 6 and 11.
    */
   public final ReopenDialogHost   owner;
   /**
    * Selects the switch branch in onClick. Values 0 to 11 have explicit cases. Any other value,
    * including negatives, runs the default branch that removes nameless records.
    */
   public final int                   action;

   /**
    * Stores both arguments without checking them. A null owner fails only later, and only if a
    * reopening action is clicked.
    */
   public ContactsDialogListener( final ReopenDialogHost owner,
                                  final int action ) {

      this.action = action;
      this.owner  = owner;
   }

   /**
    * The clicked button id is ignored. Behaviour depends only on the action given at construction,
    * so the same listener acts the same way whichever button it is attached to.
    */
   @Override
   public final void onClick( final DialogInterface dialog, final int id ) {

      // Holds two different things in turn. In case 1 it first holds the path of the duplicate log
      // file, and in every processing branch it is then overwritten with the toast text. That
      // reuse is safe only because the log path is no longer needed once the merge loop ends.
      String          deletedFilesList;
      // contactRecord2 is the record that survives a merge. contactRecord1 is folded into it and
      // its slot is cleared. Case 3 and the default branch reuse contactRecord1 as a plain working
      // record.
      BraviVan.ContactRecord   contactRecord1, contactRecord2;

      switch ( this.action ) {
         case 0:

            // Cancelling before showDialog(0) closes the current dialog first, so only the
            // reopened dialog remains. Cases 2, 4, 6 and 11 repeat this exact pattern.
            dialog.cancel();
            this.owner.menu.activity.showDialog(0);
            break;
         case 1:

            // Runs before any record is read or changed, so whatever it writes reflects the
            // contact data as it stood before the merge. Its return value is not used in this
            // branch.
            ContactsActivity.exportVCard( "Contacts" );

            // The log path is built by plain concatenation, so AppSettings.dataDirName must
            // already end with a path separator for the file to land inside that directory.
            deletedFilesList = AppSettings.dataDirName +
                                                    "ListOfDuplicateContactRecords.txt";
            final File backupFile = new File( deletedFilesList );
            // Removes any log from an earlier run, so the file lists only the duplicates found
            // this time. File.delete returns false rather than throwing when the file is absent,
            // and that result is ignored.
            backupFile.delete();

            // Declared outside the if block because the toast after it reports the count even when
            // no comparison ran.
            int numberOfMergedRecords = 0;

            // At least two records are needed to form a pair. With a null array or a single record
            // the loop is skipped, nothing is rebuilt, and the toast reports 0.
            if ( ContactsActivity.photoChunks != null && ContactsActivity.photoChunks.length > 1 ) {

               // each record is compared with the next one; a duplicate is merged into the later record
               for( int i = 0; i < ContactsActivity.photoChunks.length - 1; i++ ) {

                  // Only neighbours are compared, slot i against slot i+1, so duplicates are found
                  // only when they sit next to each other in the array. Because the merged record
                  // is saved at i+1, the next pass reads slot i+1 again through readContact. That
                  // lets three identical neighbours collapse into the last one, provided
                  // saveContactToArray stores the record there.
                  contactRecord1 = ContactsActivity.readContact( ContactsActivity.appContext,
                                                                 ContactsActivity.photoChunks, i );
                  contactRecord2 = ContactsActivity.readContact( ContactsActivity.appContext,
                                                                 ContactsActivity.photoChunks, i + 1 );

                  // Two records match when last, first and middle name, company and nickname are
                  // equal after trimming, ignoring case, and their deleted flags are equal. "Smith
                  // " and "smith" match, while a record whose nickname differs does not, even if
                  // every other field agrees.
                  if ( contactRecord1.lastName.trim().equalsIgnoreCase(contactRecord2.lastName.trim()) &&
                       contactRecord1.firstName.trim().equalsIgnoreCase(contactRecord2.firstName.trim()) &&
                       contactRecord1.middleName.trim().equalsIgnoreCase(contactRecord2.middleName.trim()) &&
                       contactRecord1.company.trim().equalsIgnoreCase(contactRecord2.company.trim()) &&
                       contactRecord1.nickname.trim().equalsIgnoreCase(contactRecord2.nickname.trim()) &&
                       contactRecord1.deleted == contactRecord2.deleted ) {

                     // From here on each step folds record1's values into record2, the record that
                     // is kept.
                     contactRecord2.deleted = contactRecord1.deleted;

                     // merge contact:
                     if ( contactRecord1.category.length() > 0 &&
                          contactRecord1.category.equalsIgnoreCase(contactRecord2.category) == false ) {
                        // Text lists are merged by appending record1's value after a bar when
                        // record2 already has one. For example, record2 "Home" and record1 "Work"
                        // give "Home|Work", and an empty record2 simply gets "Work". The whole
                        // strings are compared ignoring case, not the parts between bars, so an
                        // equal value is skipped but a partly overlapping one is appended whole.
                        if ( contactRecord2.category.length() > 0 ) {
                           contactRecord2.category = contactRecord2.category + "|";
                        }

                        contactRecord2.category = contactRecord2.category + contactRecord1.category;
                     }

                     // Groups follow the same bar-joined append rule as category. An empty record1
                     // value never changes record2.
                     if ( contactRecord1.groups.length() > 0 &&
                          contactRecord1.groups.equalsIgnoreCase(contactRecord2.groups) == false ) {
                        if ( contactRecord2.groups.length() > 0 ) {
                           contactRecord2.groups = contactRecord2.groups + "|";
                        }

                        contactRecord2.groups = contactRecord2.groups + contactRecord1.groups;
                     }

                     // The created date takes record1's value when compareDates ranks it below
                     // record2's. The modified, synced, last access and reminder dates below use
                     // the opposite test and take record1's value when it ranks above.
                     if ( ContactsActivity.compareDates(contactRecord1.createdDate,
                                                        contactRecord2.createdDate) < 0 ) {
                        contactRecord2.createdDate = contactRecord1.createdDate;
                     }

                     // The same compareDates ordering decides here, with record1's value winning
                     // only when it ranks higher than record2's.
                     if ( ContactsActivity.compareDates(contactRecord1.modifiedDate,
                                                        contactRecord2.modifiedDate) > 0 ) {
                        contactRecord2.modifiedDate = contactRecord1.modifiedDate;
                     }

                     // Synced date uses the same rule as the modified date above.
                     if ( ContactsActivity.compareDates(contactRecord1.syncedDate,
                                                        contactRecord2.syncedDate) > 0 ) {
                        contactRecord2.syncedDate = contactRecord1.syncedDate;
                     }

                     // Keywords use the bar-joined append rule, comparing whole strings ignoring
                     // case.
                     if ( contactRecord1.keywords.length() > 0 &&
                          contactRecord1.keywords.equalsIgnoreCase(contactRecord2.keywords) == false ) {
                        if ( contactRecord2.keywords.length() > 0 ) {
                           contactRecord2.keywords = contactRecord2.keywords + "|";
                        }

                        contactRecord2.keywords = contactRecord2.keywords + contactRecord1.keywords;
                     }

                     // Last access date takes record1's value only when compareDates ranks it
                     // higher.
                     if ( ContactsActivity.compareDates(contactRecord1.lastAccessDate,
                                                        contactRecord2.lastAccessDate) > 0 ) {
                        contactRecord2.lastAccessDate = contactRecord1.lastAccessDate;
                     }

                     // Reminder date follows the same higher-ranking rule as the other dates
                     // above.
                     if ( ContactsActivity.compareDates(contactRecord1.reminderDate,
                                                        contactRecord2.reminderDate) > 0 ) {
                        contactRecord2.reminderDate = contactRecord1.reminderDate;
                     }

                     // Flags are combined so that a true on either side survives. Record2 is never
                     // switched from true to false here.
                     if ( contactRecord1.favorite == true ) {
                        contactRecord2.favorite = true;
                     }

                     // The larger priority is kept. For example, 2 and 5 yield 5 whichever record
                     // held it.
                     if ( contactRecord1.priority > contactRecord2.priority ) {
                        contactRecord2.priority = contactRecord1.priority;
                     }

                     // Highlighting, like favorite, stays set if either record had it.
                     if ( contactRecord1.highlighted == true ) {
                        contactRecord2.highlighted = true;
                     }

                     // The larger colour index is kept, by plain numeric comparison like priority.
                     if ( contactRecord1.colorIndex > contactRecord2.colorIndex ) {
                        contactRecord2.colorIndex = contactRecord1.colorIndex;
                     }

                     // The merged record is private if either source was private.
                     if ( contactRecord1.privateRecord == true ) {
                        contactRecord2.privateRecord = true;
                     }

                     // Related names use the bar-joined append rule.
                     if ( contactRecord1.relatedNames.length() > 0 &&
                          contactRecord1.relatedNames.equalsIgnoreCase(contactRecord2.relatedNames) == false ) {
                        if ( contactRecord2.relatedNames.length() > 0 ) {
                           contactRecord2.relatedNames = contactRecord2.relatedNames + "|";
                        }

                        contactRecord2.relatedNames = contactRecord2.relatedNames + contactRecord1.relatedNames;
                     }

                     // Websites use the bar-joined append rule.
                     if ( contactRecord1.websites.length() > 0 &&
                          contactRecord1.websites.equalsIgnoreCase(contactRecord2.websites) == false ) {
                        if ( contactRecord2.websites.length() > 0 ) {
                           contactRecord2.websites = contactRecord2.websites + "|";
                        }

                        contactRecord2.websites = contactRecord2.websites + contactRecord1.websites;
                     }

                     // Custom values use the bar-joined append rule.
                     if ( contactRecord1.customValues.length() > 0 &&
                          contactRecord1.customValues.equalsIgnoreCase(contactRecord2.customValues) == false ) {
                        if ( contactRecord2.customValues.length() > 0 ) {
                           contactRecord2.customValues = contactRecord2.customValues + "|";
                        }

                        contactRecord2.customValues = contactRecord2.customValues + contactRecord1.customValues;
                     }

                     // addresses are copied into the first free slots of the kept record
                     if ( BraviVan.ContactRecord.canMergeAddresses(contactRecord1, contactRecord2) ) {

                        // Record2's first empty street decides where record1's addresses go, and
                        // each address block moves together with its city, state, zip, country and
                        // label. Here record2 has no first street, so record1's non-empty slots
                        // are copied straight across, one to one.
                        if ( contactRecord2.address1Street.length() == 0 ) {
                           if ( contactRecord1.address1Street.length() > 0 ) {
                              contactRecord2.address1Street = contactRecord1.address1Street;
                              contactRecord2.address1City = contactRecord1.address1City;
                              contactRecord2.address1State = contactRecord1.address1State;
                              contactRecord2.address1Zip = contactRecord1.address1Zip;
                              contactRecord2.address1Country = contactRecord1.address1Country;
                              contactRecord2.address1Label = contactRecord1.address1Label;
                           }

                           if ( contactRecord1.address2Street.length() > 0 ) {
                              contactRecord2.address2Street = contactRecord1.address2Street;
                              contactRecord2.address2City = contactRecord1.address2City;
                              contactRecord2.address2State = contactRecord1.address2State;
                              contactRecord2.address2Zip = contactRecord1.address2Zip;
                              contactRecord2.address2Country = contactRecord1.address2Country;
                              contactRecord2.address2Label = contactRecord1.address2Label;
                           }

                           if ( contactRecord1.address3Street.length() > 0 ) {
                              contactRecord2.address3Street = contactRecord1.address3Street;
                              contactRecord2.address3City = contactRecord1.address3City;
                              contactRecord2.address3State = contactRecord1.address3State;
                              contactRecord2.address3Zip = contactRecord1.address3Zip;
                              contactRecord2.address3Country = contactRecord1.address3Country;
                              contactRecord2.address3Label = contactRecord1.address3Label;
                           }

                           if ( contactRecord1.address4Street.length() > 0 ) {
                              contactRecord2.address4Street = contactRecord1.address4Street;
                              contactRecord2.address4City = contactRecord1.address4City;
                              contactRecord2.address4State = contactRecord1.address4State;
                              contactRecord2.address4Zip = contactRecord1.address4Zip;
                              contactRecord2.address4Country = contactRecord1.address4Country;
                              contactRecord2.address4Label = contactRecord1.address4Label;
                           }

                        } else if ( contactRecord2.address2Street.length() == 0 ) {
                           // Record2's first address is kept, and record1's addresses shift down
                           // by one. Record1's address 1 goes to slot 2, 2 to 3 and 3 to 4, while
                           // record1's address 4 has no room and is dropped. Unlike phones, empty
                           // source addresses are skipped rather than copied.
                           if ( contactRecord1.address1Street.length() > 0 ) {
                              contactRecord2.address2Street = contactRecord1.address1Street;
                              contactRecord2.address2City = contactRecord1.address1City;
                              contactRecord2.address2State = contactRecord1.address1State;
                              contactRecord2.address2Zip = contactRecord1.address1Zip;
                              contactRecord2.address2Country = contactRecord1.address1Country;
                              contactRecord2.address2Label = contactRecord1.address1Label;
                           }

                           if ( contactRecord1.address2Street.length() > 0 ) {
                              contactRecord2.address3Street = contactRecord1.address2Street;
                              contactRecord2.address3City = contactRecord1.address2City;
                              contactRecord2.address3State = contactRecord1.address2State;
                              contactRecord2.address3Zip = contactRecord1.address2Zip;
                              contactRecord2.address3Country = contactRecord1.address2Country;
                              contactRecord2.address3Label = contactRecord1.address2Label;
                           }

                           if ( contactRecord1.address3Street.length() > 0 ) {
                              contactRecord2.address4Street = contactRecord1.address3Street;
                              contactRecord2.address4City = contactRecord1.address3City;
                              contactRecord2.address4State = contactRecord1.address3State;
                              contactRecord2.address4Zip = contactRecord1.address3Zip;
                              contactRecord2.address4Country = contactRecord1.address3Country;
                              contactRecord2.address4Label = contactRecord1.address3Label;
                           }
                        } else if ( contactRecord2.address3Street.length() == 0 ) {
                           // With slots 1 and 2 taken, only record1's first two addresses fit,
                           // into slots 3 and 4.
                           if ( contactRecord1.address1Street.length() > 0 ) {
                              contactRecord2.address3Street = contactRecord1.address1Street;
                              contactRecord2.address3City = contactRecord1.address1City;
                              contactRecord2.address3State = contactRecord1.address1State;
                              contactRecord2.address3Zip = contactRecord1.address1Zip;
                              contactRecord2.address3Country = contactRecord1.address1Country;
                              contactRecord2.address3Label = contactRecord1.address1Label;
                           }

                           if ( contactRecord1.address2Street.length() > 0 ) {
                              contactRecord2.address4Street = contactRecord1.address2Street;
                              contactRecord2.address4City = contactRecord1.address2City;
                              contactRecord2.address4State = contactRecord1.address2State;
                              contactRecord2.address4Zip = contactRecord1.address2Zip;
                              contactRecord2.address4Country = contactRecord1.address2Country;
                              contactRecord2.address4Label = contactRecord1.address2Label;
                           }
                        } else if ( contactRecord2.address4Street.length() == 0 ) {
                           // With three slots taken, only record1's first address fits. If all
                           // four of record2's streets are filled, no address is merged at all.
                           if ( contactRecord1.address1Street.length() > 0 ) {
                              contactRecord2.address4Street = contactRecord1.address1Street;
                              contactRecord2.address4City = contactRecord1.address1City;
                              contactRecord2.address4State = contactRecord1.address1State;
                              contactRecord2.address4Zip = contactRecord1.address1Zip;
                              contactRecord2.address4Country = contactRecord1.address1Country;
                              contactRecord2.address4Label = contactRecord1.address1Label;
                           }
                        }

                     }

                     // Phones, emails and IMs shift the same way as addresses but copy every
                     // value, empty ones included. Record1's empty slots therefore overwrite
                     // filled slots in record2 beyond the insertion point. A slot is judged free
                     // by its number field only, and labels move together with their numbers.
                     if ( BraviVan.ContactRecord.canMergePhones(contactRecord1, contactRecord2) ) {

                        if ( contactRecord2.phone1.length() == 0 ) {
                           contactRecord2.phone1 = contactRecord1.phone1;
                           contactRecord2.phone2 = contactRecord1.phone2;
                           contactRecord2.phone3 = contactRecord1.phone3;
                           contactRecord2.phone4 = contactRecord1.phone4;
                           contactRecord2.phone5  = contactRecord1.phone5;
                           contactRecord2.phone6  = contactRecord1.phone6;
                           contactRecord2.phone7 = contactRecord1.phone7;
                           contactRecord2.phone8 = contactRecord1.phone8;
                           contactRecord2.phone1Label = contactRecord1.phone1Label;
                           contactRecord2.phone2Label = contactRecord1.phone2Label;
                           contactRecord2.phone3Label = contactRecord1.phone3Label;
                           contactRecord2.phone4Label = contactRecord1.phone4Label;
                           contactRecord2.phone5Label = contactRecord1.phone5Label;
                           contactRecord2.phone6Label = contactRecord1.phone6Label;
                           contactRecord2.phone7Label = contactRecord1.phone7Label;
                           contactRecord2.phone8Label = contactRecord1.phone8Label;
                        } else if ( contactRecord2.phone2.length() == 0 ) {
                           contactRecord2.phone2 = contactRecord1.phone1;
                           contactRecord2.phone3 = contactRecord1.phone2;
                           contactRecord2.phone4 = contactRecord1.phone3;
                           contactRecord2.phone5  = contactRecord1.phone4;
                           contactRecord2.phone6  = contactRecord1.phone5;
                           contactRecord2.phone7 = contactRecord1.phone6;
                           contactRecord2.phone8 = contactRecord1.phone7;

                           contactRecord2.phone2Label = contactRecord1.phone1Label;
                           contactRecord2.phone3Label = contactRecord1.phone2Label;
                           contactRecord2.phone4Label = contactRecord1.phone3Label;
                           contactRecord2.phone5Label = contactRecord1.phone4Label;
                           contactRecord2.phone6Label = contactRecord1.phone5Label;
                           contactRecord2.phone7Label = contactRecord1.phone6Label;
                           contactRecord2.phone8Label = contactRecord1.phone7Label;
                        } else if ( contactRecord2.phone3.length() == 0 ) {
                           contactRecord2.phone3= contactRecord1.phone1;
                           contactRecord2.phone4 = contactRecord1.phone2;
                           contactRecord2.phone5 = contactRecord1.phone3;
                           contactRecord2.phone6  = contactRecord1.phone4;
                           contactRecord2.phone7 = contactRecord1.phone5;
                           contactRecord2.phone8 = contactRecord1.phone6;

                           contactRecord2.phone3Label = contactRecord1.phone1Label;
                           contactRecord2.phone4Label = contactRecord1.phone2Label;
                           contactRecord2.phone5Label = contactRecord1.phone3Label;
                           contactRecord2.phone6Label = contactRecord1.phone4Label;
                           contactRecord2.phone7Label = contactRecord1.phone5Label;
                           contactRecord2.phone8Label = contactRecord1.phone6Label;
                        } else if ( contactRecord2.phone4.length() == 0 ) {
                           contactRecord2.phone4  = contactRecord1.phone1;
                           contactRecord2.phone5  = contactRecord1.phone2;
                           contactRecord2.phone6  = contactRecord1.phone3;
                           contactRecord2.phone7 = contactRecord1.phone4;

                           contactRecord2.phone8 = contactRecord1.phone5;
                           contactRecord2.phone4Label = contactRecord1.phone1Label;
                           contactRecord2.phone5Label = contactRecord1.phone2Label;
                           contactRecord2.phone6Label = contactRecord1.phone3Label;
                           contactRecord2.phone7Label = contactRecord1.phone4Label;
                           contactRecord2.phone8Label = contactRecord1.phone5Label;
                        } else if ( contactRecord2.phone5.length() == 0 ) {
                           contactRecord2.phone5 = contactRecord1.phone1;
                           contactRecord2.phone6 = contactRecord1.phone2;
                           contactRecord2.phone7 = contactRecord1.phone3;
                           contactRecord2.phone8 = contactRecord1.phone4;

                           contactRecord2.phone5Label = contactRecord1.phone1Label;
                           contactRecord2.phone6Label = contactRecord1.phone2Label;
                           contactRecord2.phone7Label = contactRecord1.phone3Label;
                           contactRecord2.phone8Label = contactRecord1.phone4Label;
                        } else if ( contactRecord2.phone6.length() == 0 ) {
                           contactRecord2.phone6 = contactRecord1.phone1;
                           contactRecord2.phone7 = contactRecord1.phone2;
                           contactRecord2.phone8 = contactRecord1.phone3;

                           contactRecord2.phone6Label = contactRecord1.phone1Label;
                           contactRecord2.phone7Label = contactRecord1.phone2Label;
                           contactRecord2.phone8Label = contactRecord1.phone3Label;
                        } else if ( contactRecord2.phone7.length() == 0 ) {
                           contactRecord2.phone7 = contactRecord1.phone1;
                           contactRecord2.phone8 = contactRecord1.phone2;

                           contactRecord2.phone7Label = contactRecord1.phone1Label;
                           contactRecord2.phone8Label = contactRecord1.phone2Label;
                        } else if ( contactRecord2.phone8.length() == 0 ) {
                           // Only one slot is left, so record1's first phone alone is copied. With
                           // all eight of record2's phones filled, none of these branches runs.
                           contactRecord2.phone8 = contactRecord1.phone1;
                           contactRecord2.phone8Label = contactRecord1.phone1Label;
                        }

                        // The preferred label is only filled in when record2 had none, so an
                        // existing choice in record2 is kept.
                        if ( contactRecord1.preferredLabel.length() > 0 &&
                             contactRecord2.preferredLabel.length() == 0 ) {
                           contactRecord2.preferredLabel = contactRecord1.preferredLabel;
                        }
                     }

                     // Emails use the same first-free-slot shift as phones, over six slots. For
                     // example, with record2's email1 and email2 set, record1's email1 to email4
                     // go to slots 3 to 6.
                     if ( BraviVan.ContactRecord.canMergeEmails(contactRecord1, contactRecord2) ) {

                        if ( contactRecord2.email1.length() == 0 ) {
                           contactRecord2.email1 = contactRecord1.email1;
                           contactRecord2.email2 = contactRecord1.email2;
                           contactRecord2.email3 = contactRecord1.email3;
                           contactRecord2.email4 = contactRecord1.email4;
                           contactRecord2.email5 = contactRecord1.email5;
                           contactRecord2.email6 = contactRecord1.email6;
                           contactRecord2.email1Label = contactRecord1.email1Label;
                           contactRecord2.email2Label = contactRecord1.email2Label;
                           contactRecord2.email3Label = contactRecord1.email3Label;
                           contactRecord2.email4Label = contactRecord1.email4Label;
                           contactRecord2.email5Label = contactRecord1.email5Label;
                           contactRecord2.email6Label = contactRecord1.email6Label;
                        } else if ( contactRecord2.email2.length() == 0 ) {
                           contactRecord2.email2 = contactRecord1.email1;
                           contactRecord2.email3 = contactRecord1.email2;
                           contactRecord2.email4 = contactRecord1.email3;
                           contactRecord2.email5 = contactRecord1.email4;
                           contactRecord2.email6 = contactRecord1.email5;
                           contactRecord2.email2Label = contactRecord1.email1Label;
                           contactRecord2.email3Label = contactRecord1.email2Label;
                           contactRecord2.email4Label = contactRecord1.email3Label;
                           contactRecord2.email5Label = contactRecord1.email4Label;
                           contactRecord2.email6Label = contactRecord1.email5Label;
                        } else if ( contactRecord2.email3.length() == 0 ) {
                           contactRecord2.email3 = contactRecord1.email1;
                           contactRecord2.email4 = contactRecord1.email2;
                           contactRecord2.email5 = contactRecord1.email3;
                           contactRecord2.email6 = contactRecord1.email4;
                           contactRecord2.email3Label = contactRecord1.email1Label;
                           contactRecord2.email4Label = contactRecord1.email2Label;
                           contactRecord2.email5Label = contactRecord1.email3Label;
                           contactRecord2.email6Label = contactRecord1.email4Label;
                        } else if ( contactRecord2.email4.length() == 0 ) {
                           contactRecord2.email4 = contactRecord1.email1;
                           contactRecord2.email5 = contactRecord1.email2;
                           contactRecord2.email6 = contactRecord1.email3;
                           contactRecord2.email4Label = contactRecord1.email1Label;
                           contactRecord2.email5Label = contactRecord1.email2Label;
                           contactRecord2.email6Label = contactRecord1.email3Label;
                        } else if ( contactRecord2.email5.length() == 0 ) {
                           contactRecord2.email5 = contactRecord1.email1;
                           contactRecord2.email6 = contactRecord1.email2;
                           contactRecord2.email5Label = contactRecord1.email1Label;
                           contactRecord2.email6Label = contactRecord1.email2Label;
                        } else if ( contactRecord2.email6.length() == 0 ) {
                           // Only record1's first email fits when record2's slots 1 to 5 are all
                           // filled.
                           contactRecord2.email6 = contactRecord1.email1;
                           contactRecord2.email6Label = contactRecord1.email1Label;
                        }
                     }

                     // IMs shift over nine slots, with each address and its imType moving
                     // together.
                     if ( BraviVan.ContactRecord.canMergeIms(contactRecord1, contactRecord2) ) {

                        if ( contactRecord2.im1.length() == 0 ) {
                           contactRecord2.im1 = contactRecord1.im1;
                           contactRecord2.im2 = contactRecord1.im2;
                           contactRecord2.im3 = contactRecord1.im3;
                           contactRecord2.im4 = contactRecord1.im4;
                           contactRecord2.im5 = contactRecord1.im5;
                           contactRecord2.im6 = contactRecord1.im6;
                           contactRecord2.im7 = contactRecord1.im7;
                           contactRecord2.im8 = contactRecord1.im8;
                           contactRecord2.im9 = contactRecord1.im9;
                           contactRecord2.imType1 = contactRecord1.imType1;

                           contactRecord2.imType2 = contactRecord1.imType2;
                           contactRecord2.imType3 = contactRecord1.imType3;
                           contactRecord2.imType4 = contactRecord1.imType4;
                           contactRecord2.imType5 = contactRecord1.imType5;
                           contactRecord2.imType6 = contactRecord1.imType6;
                           contactRecord2.imType7 = contactRecord1.imType7;
                           contactRecord2.imType8 = contactRecord1.imType8;
                           contactRecord2.imType9 = contactRecord1.imType9;
                        } else if ( contactRecord2.im2.length() == 0 ) {
                           contactRecord2.im2 = contactRecord1.im1;
                           contactRecord2.im3 = contactRecord1.im2;
                           contactRecord2.im4 = contactRecord1.im3;
                           contactRecord2.im5 = contactRecord1.im4;
                           contactRecord2.im6 = contactRecord1.im5;
                           contactRecord2.im7 = contactRecord1.im6;
                           contactRecord2.im8 = contactRecord1.im7;
                           contactRecord2.im9 = contactRecord1.im8;

                           contactRecord2.imType2 = contactRecord1.imType1;
                           contactRecord2.imType3 = contactRecord1.imType2;
                           contactRecord2.imType4 = contactRecord1.imType3;
                           contactRecord2.imType5 = contactRecord1.imType4;
                           contactRecord2.imType6 = contactRecord1.imType5;
                           contactRecord2.imType7 = contactRecord1.imType6;
                           contactRecord2.imType8 = contactRecord1.imType7;
                           contactRecord2.imType9 = contactRecord1.imType8;
                        } else if ( contactRecord2.im3.length() == 0 ) {
                           contactRecord2.im3  = contactRecord1.im1;
                           contactRecord2.im4 = contactRecord1.im2;
                           contactRecord2.im5 = contactRecord1.im3;
                           contactRecord2.im6 = contactRecord1.im4;
                           contactRecord2.im7 = contactRecord1.im5;
                           contactRecord2.im8 = contactRecord1.im6;

                           contactRecord2.im9 = contactRecord1.im7;
                           contactRecord2.imType3 = contactRecord1.imType1;
                           contactRecord2.imType4 = contactRecord1.imType2;
                           contactRecord2.imType5 = contactRecord1.imType3;
                           contactRecord2.imType6 = contactRecord1.imType4;
                           contactRecord2.imType7 = contactRecord1.imType5;
                           contactRecord2.imType8 = contactRecord1.imType6;
                           contactRecord2.imType9 = contactRecord1.imType7;
                        } else if ( contactRecord2.im4.length() == 0 ) {
                           contactRecord2.im4 = contactRecord1.im1;
                           contactRecord2.im5 = contactRecord1.im2;
                           contactRecord2.im6 = contactRecord1.im3;
                           contactRecord2.im7 = contactRecord1.im4;

                           contactRecord2.im8 = contactRecord1.im5;
                           contactRecord2.im9 = contactRecord1.im6;
                           contactRecord2.imType4 = contactRecord1.imType1;
                           contactRecord2.imType5 = contactRecord1.imType2;
                           contactRecord2.imType6 = contactRecord1.imType3;
                           contactRecord2.imType7 = contactRecord1.imType4;
                           contactRecord2.imType8 = contactRecord1.imType5;
                           contactRecord2.imType9 = contactRecord1.imType6;
                        } else if ( contactRecord2.im5.length() == 0 ) {
                           contactRecord2.im5 = contactRecord1.im1;
                           contactRecord2.im6 = contactRecord1.im2;
                           contactRecord2.im7 = contactRecord1.im3;
                           contactRecord2.im8  = contactRecord1.im4;

                           contactRecord2.im9 = contactRecord1.im5;
                           contactRecord2.imType5  = contactRecord1.imType1;
                           contactRecord2.imType6 = contactRecord1.imType2;
                           contactRecord2.imType7 = contactRecord1.imType3;
                           contactRecord2.imType8 = contactRecord1.imType4;
                           contactRecord2.imType9 = contactRecord1.imType5;
                        } else if ( contactRecord2.im6.length() == 0 ) {
                           contactRecord2.im6 = contactRecord1.im1;
                           contactRecord2.im7 = contactRecord1.im2;
                           contactRecord2.im8 = contactRecord1.im3;
                           contactRecord2.im9  = contactRecord1.im4;

                           contactRecord2.imType6 = contactRecord1.imType1;
                           contactRecord2.imType7 = contactRecord1.imType2;
                           contactRecord2.imType8 = contactRecord1.imType3;
                           contactRecord2.imType9 = contactRecord1.imType4;
                        } else if ( contactRecord2.im7.length() == 0 ) {
                           contactRecord2.im7 = contactRecord1.im1;
                           contactRecord2.im8 = contactRecord1.im2;
                           contactRecord2.im9 = contactRecord1.im3;

                           contactRecord2.imType7 = contactRecord1.imType1;
                           contactRecord2.imType8  = contactRecord1.imType2;
                           contactRecord2.imType9 = contactRecord1.imType3;
                        } else if ( contactRecord2.im8.length() == 0 ) {
                           contactRecord2.im8 = contactRecord1.im1;
                           contactRecord2.im9 = contactRecord1.im2;

                           contactRecord2.imType8 = contactRecord1.imType1;
                           contactRecord2.imType9 = contactRecord1.imType2;
                        } else if ( contactRecord2.im9.length() == 0 ) {
                           // Last free IM slot, which takes only record1's first IM and its type.
                           contactRecord2.im9 = contactRecord1.im1;

                           contactRecord2.imType9 = contactRecord1.imType1;
                        }
                     }

                     // Source ids use the bar-joined append rule, so the merged record carries
                     // both records' ids unless they are equal ignoring case.
                     if (contactRecord1.sourceIds.length() > 0 &&
                         !contactRecord1.sourceIds.equalsIgnoreCase(contactRecord2.sourceIds)) {
                        if (contactRecord2.sourceIds.length() > 0) {
                           contactRecord2.sourceIds = contactRecord2.sourceIds + "|";
                        }

                        contactRecord2.sourceIds = contactRecord2.sourceIds + contactRecord1.sourceIds;
                     }

                     // A non-empty photo from record1 replaces record2's, even when record2
                     // already had one.
                     if ( contactRecord1.photo.length() > 0) {
                        contactRecord2.photo = contactRecord1.photo;
                     }

                     // Custom fields use the bar-joined append rule.
                     if ( contactRecord1.customFields.length() > 0 &&
                         !contactRecord1.customFields.equalsIgnoreCase(contactRecord2.customFields)) {
                        if ( contactRecord2.customFields.length() > 0 ) {
                           contactRecord2.customFields = contactRecord2.customFields + "|";
                        }
                        contactRecord2.customFields = contactRecord2.customFields + contactRecord1.customFields;
                     }

                     // Like the photo, a non-empty ringtone from record1 wins over record2's.
                     if ( contactRecord1.ringtone.length() > 0 ) {
                        contactRecord2.ringtone = contactRecord1.ringtone;
                     }

                     if ( contactRecord1.favorite ) {
                        contactRecord2.favorite = contactRecord1.favorite;
                     }

                     // Notes are joined with a newline instead of a bar. For example, "call back"
                     // and "VIP" become "VIP" then a line break then "call back", with record2's
                     // text first.
                     if ( contactRecord1.note.length() > 0 &&
                         !contactRecord1.note.equalsIgnoreCase(contactRecord2.note ) ) {
                        if ( contactRecord2.note.length() > 0 ) {
                           contactRecord2.note = contactRecord2.note + "\n";
                        }

                        contactRecord2.note = contactRecord2.note + contactRecord1.note;
                     }

                     // Sync stays enabled only if both records had it enabled, so a false on
                     // either side disables it.
                     if ( contactRecord1.syncEnabled == false ) {
                        contactRecord2.syncEnabled = false;
                     }

                     // Clearing slot i is safe inside the loop because later passes only read slot
                     // i+1 onward. The null slot is dropped when the list is rebuilt after the
                     // loop.
                     ContactsActivity.photoChunks[i] = null;
                     // The merged record is written to slot i+1, which the next pass reads as its
                     // first record, so chained duplicates keep accumulating into the later slot.
                     ContactsActivity.saveContactToArray(ContactsActivity.appContext, contactRecord2, i + 1,
                                                                                  true);
                     numberOfMergedRecords++;

                     // When logging is enabled, one line per merge is appended with record1's
                     // formatted name, the record whose slot was cleared. It goes to the file
                     // deleted before the loop.
                     if ( AppSettings.isEnabled(AppSettings.logDuplicateContactsOption) ) {
                        CalendarUtils.appendToFile(
                                   ContactsActivity.appContext,
                                      "Name: " + ContactsActivity.formatContactName(contactRecord1) +
                                           AppSettings.lineEnd,
                                   deletedFilesList );
                     }
                  }
               }

               // The list is rebuilt only when at least one slot was nulled. clearContacts runs
               // before reloadContacts so the reload starts from an emptied list.
               if ( numberOfMergedRecords > 0 ) {
                  ContactsActivity.clearContacts(ContactsActivity.appContext, true);

                  ContactsActivity.reloadContacts(ContactsActivity.appContext);

                  // Building the message with ' ' still yields text, because the left operand is
                  // already a String. For example, 3 merges show the RecordsUpdated text, a space,
                  // then 3.
                  final String optionText = ContactsActivity.appContext.getApplicationContext().getResources().
                                           getString(R.string.RecordsUpdated) +
                                                               ' ' + numberOfMergedRecords;

                  BraviVan.DialogHelper.showMessage
                                             (ContactsActivity.appContext,
                                              optionText, R.drawable.infoicon);
               }
            }

            // The toast is shown even when no merge happened or the array was too short, reporting
            // 0 in those cases.
            deletedFilesList = ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfMergedRecords) +
                                                            " " + numberOfMergedRecords;
            CalendarMain.displayToast2( ContactsActivity.appContext, deletedFilesList, -1 );
            // Cleared on every path out of this branch, including when the loop was skipped.
            ContactsActivity.setProcessing( false );

            break;

         case 2:

            dialog.cancel();
            this.owner.menu.activity.showDialog(0);
            break;
         case 3:

            // The count shown in the toast comes from exportVCard's return value, not from the
            // number of records flagged by the loop below.
            final int markedRecordCount = ContactsActivity.exportVCard( "Contacts" );

            // contactList holds indexes into photoChunks. Each one is read, flagged and written
            // back in place, so no slot moves and the later indexes stay valid.
            for( int i = 0; i < ContactsActivity.contactList.size(); i++ ) {
               final int contactIndex = ContactsActivity.contactList.get(i);

               contactRecord1       = ContactsActivity.readContact( ContactsActivity.appContext,
                  ContactsActivity.photoChunks, contactIndex );
               // The record is only flagged as deleted, not removed. Its slot stays filled and the
               // list is not rebuilt in this branch.
               contactRecord1.deleted = true;

               ContactsActivity.saveContactToArray(ContactsActivity.appContext, contactRecord1, contactIndex,
                        true);
            }

            ContactsActivity.contactList.size();

            // The toast reports the NumberOfRemovedRecords text followed by the exportVCard count
            // taken before the loop.
            deletedFilesList = ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfRemovedRecords) +
                                                            " " +
                                    markedRecordCount;
            CalendarMain.displayToast2( ContactsActivity.appContext, deletedFilesList, -1 );
            ContactsActivity.setProcessing( false );

            break;
         case 4:

            dialog.cancel();
            this.owner.menu.activity.showDialog(0);
            break;
         case 5:

            // The reported count again comes from exportVCard, taken before any slot is cleared.
            final int removedRecordCount = ContactsActivity.exportVCard( "Contacts" );

            // Unlike case 3, this branch checks contactList for null or empty. With nothing listed
            // it skips straight to the toast without rebuilding.
            if ( ContactsActivity.contactList != null && ContactsActivity.contactList.size() > 0) {

               for (int i = 0; i < ContactsActivity.contactList.size(); i++) {
                  final int position = ContactsActivity.contactList.get(i);
                  // Slots are set to null rather than removed, so the indexes still in contactList
                  // keep pointing at the right records while the loop runs.
                  ContactsActivity.photoChunks[position] = null;
               }

               // The rebuild runs after all listed slots are nulled, so the reload sees every
               // removal at once.
               ContactsActivity.clearContacts( ContactsActivity.appContext,
                                                  true );
               ContactsActivity.reloadContacts(ContactsActivity.appContext);
               ContactsActivity.contactList.size();
            }

            // The toast is shown whether or not anything was listed.
            deletedFilesList = ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfRemovedRecords) +
                                 " " +
                     removedRecordCount;

            CalendarMain.displayToast2( ContactsActivity.appContext, deletedFilesList, -1 );
            ContactsActivity.setProcessing( false );

            break;
         case 6:

            dialog.cancel();
            this.owner.menu.activity.showDialog(0);
            break;
         case 7:

            // Actions 7, 8 and 9 only cancel the dialog and do nothing else.
            dialog.cancel();
            break;
         case 8:

            dialog.cancel();
            break;
         case 9:

            dialog.cancel();
            break;

         case 10:
            dialog.cancel();
            // The separate confirmation dialog is dismissed and its static reference cleared
            // before the merge starts. That keeps it from staying on screen or being dismissed a
            // second time later.
            if (ContactsActivity.confirmDialog != null) {
               ContactsActivity.confirmDialog.dismiss();
               ContactsActivity.confirmDialog = null;
            }
            // Starts the import-side contacts merge only after both dialogs are gone.
            ContactsImporter.startContactsMerge(true);
            break;

         case 11:

            dialog.cancel();
            this.owner.menu.activity.showDialog(0);
            break;
         // Reached for any action code not listed above. It removes records that have no last,
         // first or middle name and no company.
         default:

            int      numberOfRemovedRecords = 0;

            // records without any name or company are removed
            if ( ContactsActivity.photoChunks != null ) {
               // Every slot is checked. There is no length requirement here, unlike the duplicate
               // merge, so a single-record array is handled too.
               for( int i = 0; i < ContactsActivity.photoChunks.length; i++ ) {
                  contactRecord1 = ContactsActivity.readContact(ContactsActivity.appContext,
                                                                ContactsActivity.photoChunks, i);

                  // The lengths are not trimmed, so a name made only of spaces counts as present
                  // and keeps the record. A nickname alone does not save a record.
                  if ( contactRecord1.lastName.length() == 0 &&
                       contactRecord1.firstName.length() == 0 &&
                       contactRecord1.middleName.length() == 0 &&
                       contactRecord1.company.length() == 0) {
                     // Nulling in place keeps later indexes in the loop unchanged. The slots are
                     // dropped by the rebuild that follows.
                     ContactsActivity.photoChunks[i] = null;
                     numberOfRemovedRecords++;
                  }
               }

               // The rebuild and the info dialog only happen when something was removed. The
               // dialog uses the same RecordsUpdated text as the merge branch.
               if ( numberOfRemovedRecords > 0 ) {
                  ContactsActivity.clearContacts(ContactsActivity.appContext, true);

                  ContactsActivity.reloadContacts(ContactsActivity.appContext);

                  final String optionText2 = ContactsActivity.appContext.getApplicationContext().getResources().getString
                            (R.string.RecordsUpdated) + " " +
                           numberOfRemovedRecords;
                  BraviVan.DialogHelper.showMessage(ContactsActivity.appContext,
                                             optionText2,
                                                R.drawable.infoicon );
               }
            }

            // The toast is always shown here, reporting 0 when the array was null or no record
            // qualified.
            deletedFilesList = ContactsActivity.appContext.getApplicationContext().getResources().getString(R.string.NumberOfRemovedRecords) + " " +
                               numberOfRemovedRecords;
            CalendarMain.displayToast2( ContactsActivity.appContext, deletedFilesList, -1 );
            // Cleared on every path out of the default branch, as in the other processing
            // branches.
            ContactsActivity.setProcessing( false );
      }
   }

}
