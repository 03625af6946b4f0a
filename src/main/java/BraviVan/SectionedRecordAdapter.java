/*
 * Supplies list rows and a fast-scroll letter index for two lists chosen by listKind: kind 0
 * renders contacts from ContactsActivity, and any other value renders memos from MemoActivity.
 * getSections builds 27 one-character labels and fills the static start-position array for the
 * active kind. getPositionForSection and getSectionForPosition only read that array, so
 * getSections must run first or they meet a null array. Both arrays are static, so every instance
 * of the same kind shares them. getView maps each position through the activities' static lists to
 * a raw record and fills a recycled or newly inflated row, applying privacy, font and visibility
 * settings.
 */
package BraviVan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.android.vending.licensing.util.Base64;
import com.solnerix.PimlicalA.ContactsActivity;
import com.solnerix.PimlicalA.Font;
import com.solnerix.PimlicalA.MemoActivity;
import com.solnerix.PimlicalA.R;

import java.util.ArrayList;
import java.util.Date;

import app.listeners.AppSettings;
import app.listeners.CalendarUtils;

/**
 * Both getView and the indexer read their data from the activities' static fields, indexed by
 * adapter position. The items list given to the constructor is only passed to the superclass, so
 * its order and size must match ContactsActivity.contactList or MemoActivity.filteredIndexes.
 */
public final class SectionedRecordAdapter extends ArrayAdapter implements SectionIndexer 
{
	//first list position of each letter section
	public static int[] contactSectionStarts;
	/**
	 * Has the same layout as contactSectionStarts, but for memos: 27 entries, one for each label
	 * getSections returns. Each entry holds a row position in MemoActivity.filteredIndexes order,
	 * not a memoRecords slot.
	 */
	public static int[] memoSectionStarts;
	
	/**
	 * This layout is inflated into a fresh LinearLayout whenever getView receives no recycled row.
	 */
	public final int layoutResource;
	/**
	 * A value of 0 selects the contact branch of every method. Any other value reaches the memo
	 * branch through the default label.
	 */
	public final int listKind;
	
	/**
	 * Stores only the layout and the list kind. The static section arrays stay as they are until
	 * getSections runs.
	 */
	public SectionedRecordAdapter(Context context, int layoutResourceID, ArrayList<?> items, int listKind) 
	{
		super(context, layoutResourceID, items);
		
		this.listKind = listKind;
		this.layoutResource = layoutResourceID;
	}
	   
	/**
	 * Clamps the section into the array's bounds before reading. A fast-scroller asking for -1
	 * gets slot 0's start, and one asking past the end gets the last slot's start. In birthday
	 * mode the contact array has a single entry, so every section maps to row 0.
	 */
	@Override
	public int getPositionForSection(int section) 
	{
		switch (listKind)
		{
			case 0:
				{
					if (section < 0)
						section = 0;
					else if (section >= SectionedRecordAdapter.contactSectionStarts.length)
						section = SectionedRecordAdapter.contactSectionStarts.length - 1;
				
					return SectionedRecordAdapter.contactSectionStarts[section];
				}
				
			// The memo branch repeats the same clamp on memoSectionStarts.
			case 1:
			default:
				{
					if (section < 0)
						section = 0;
					else if (section >= SectionedRecordAdapter.memoSectionStarts.length)
						section = SectionedRecordAdapter.memoSectionStarts.length - 1;
				
					return SectionedRecordAdapter.memoSectionStarts[section];
				}
		}
	}
	
	/**
	 * Finds the slot whose start is at or before the position and whose next slot starts after it.
	 * Slot 26 has no successor, so only the first test applies to it. That short-circuit also
	 * keeps i0 + 1 inside the 27-entry array. When nothing matches, 26 is returned.
	 */
	@Override
	public int getSectionForPosition(int position) 
	{
		int indexPosition = 26;

		switch (listKind)
		{
			case 0:
				{
		
					// Birthday mode has only the single blank section, so every row belongs to
					// section 0.
					if (ContactsActivity.showingBirthdays)
						indexPosition = 0;
					else
					{
						// Empty slots copy their predecessor's start, so runs of equal starts
						// occur, and the last slot of such a run is the one returned. Example:
						// with starts 0, 0, 4, position 2 fails slot 0 (2 < 0 is false) and
						// matches slot 1 (2 < 4).
						for (int i0 = 0; i0 < SectionedRecordAdapter.contactSectionStarts.length; i0++) 
						{
							if ((position >= SectionedRecordAdapter.contactSectionStarts[i0]) && ((i0 >= 26) || (position < SectionedRecordAdapter.contactSectionStarts[i0 + 1])) )
							{
								indexPosition = i0;
								break;
							}
			
						}
					}
		
					break;
				}
				
			case 1:
			default:
				{
					// This is the same scan over the memo starts; the i0 >= 26 test again guards
					// the i0 + 1 read.
					for (int i0 = 0; i0 < SectionedRecordAdapter.memoSectionStarts.length; i0++) 
					{
						if ((position >= SectionedRecordAdapter.memoSectionStarts[i0]) && ((i0 >= 26) || (position < SectionedRecordAdapter.memoSectionStarts[i0 + 1])) )
						{
							indexPosition = i0;
							break;
						}
			
					}
		
					break;
				}
		}
		
		return indexPosition;
	}
	
	/**
	 * Rebuilds both the labels and the start array for the current sort on every call, replacing
	 * the static array. It returns labels whose indexes line up with the array's indexes, which
	 * the two lookup methods depend on.
	 */
	@Override
	public Object[] getSections() 
	{
		switch (listKind)
		{
			case 0:
				{
		
					// Birthday listing gets one blank label starting at row 0, which reduces the
					// fast-scroll index to a single entry.
					if (ContactsActivity.showingBirthdays)
					{
						SectionedRecordAdapter.contactSectionStarts = new int[1];
						SectionedRecordAdapter.contactSectionStarts[0] = 0;
						
						String[] sections = new String[1];
						sections[0] = " ";
						
						return sections;
					}
		
					// There are 27 labels: 26 letters plus '-' for rows whose sort name is empty.
					String[] sections = new String[27];
					SectionedRecordAdapter.contactSectionStarts = new int[27];
		
					// The three ascending sort names choose A-to-Z labels. Every other sortOrder
					// value gets Z-to-A labels.
					boolean isReverse = false;
					if (ContactsActivity.sortOrder.equalsIgnoreCase("Company Ascending") || ContactsActivity.sortOrder.equalsIgnoreCase("First Name Ascending") || ContactsActivity.sortOrder.equalsIgnoreCase("Last Name Ascending"))
						isReverse = true;
		
					// Each slot starts at -1, meaning no row has been seen yet. With
					// EMPTY_NAMES_FIRST, the '-' slot is index 0 and the letters shift to 1..26.
					// Otherwise the letters take 0..25 and '-' is index 26.
					for (int i0 = 0; i0 < SectionedRecordAdapter.contactSectionStarts.length; i0++) 
					{
						SectionedRecordAdapter.contactSectionStarts[i0] = -1;
		
						if (isReverse)
						{
						
							if (AppSettings.getBoolean(AppSettings.EMPTY_NAMES_FIRST))
								sections[i0] = "-ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(i0, i0+1);
							else
								sections[i0] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ-".substring(i0, i0+1);
						}
						else
						{
							if (AppSettings.getBoolean(AppSettings.EMPTY_NAMES_FIRST))
								sections[i0] = "-ZYXWVUTSRQPONMLKJIHGFEDCBA".substring(i0, i0+1);
							else
								sections[i0] = "ZYXWVUTSRQPONMLKJIHGFEDCBA-".substring(i0, i0+1);
						}
					}
		
					// Returns null when no contact list is loaded, leaving every start at -1.
					if (ContactsActivity.contactList == null)
						return null;
		
					for (int i0=0; i0<ContactsActivity.contactList.size(); i0++)
					{
						// contactList is in display order. Only the first row seen for a slot
						// is stored, which makes the stored value the section's first position.
						int recordIndex = ContactsActivity.contactList.get(i0);
						// i0 is the row position and recordIndex is the slot in photoChunks. Rows
						// whose record is null are skipped and start no section.
						byte[] record = ContactsActivity.photoChunks[recordIndex];
						if (record == null)
							continue;
		
						// The first character of the lower-cased sort name picks the slot.
						String contactName = ContactsActivity.getSortName(ContactsActivity.appContext, record);
		
						if (contactName.length() > 0)
						{
							int charIndex = 0;
		
							// Since 'a' is 97 and 'z' is 122, ascending maps a..z to 0..25, and
							// descending maps z..a to 0..25. Example: 'Baker' gives 98 - 97 = 1,
							// label B, in ascending order. In descending order it gives 122 - 98 =
							// 24, which is B in the reversed label string.
							if (isReverse)
								charIndex = contactName.toLowerCase().charAt(0) - 97;
							else
								charIndex = 122 - contactName.toLowerCase().charAt(0);
		
							if (AppSettings.getBoolean(AppSettings.EMPTY_NAMES_FIRST))
							{
								// Letters move up one place to leave slot 0 for '-'. A name
								// starting with a digit lands on the A label in either direction:
								// ascending gives a negative value that clamps to 1, and
								// descending gives 69, which clamps to 26. Both are 'A' in their
								// label strings.
								if (charIndex <= 0)
									charIndex = 1;
								else if (charIndex > 26)
									charIndex = 26;
								else
									charIndex++;
							}
							else
							{
		
								// This is the same clamp without the shift. A digit gives a
								// negative value (ascending) or 69 (descending), clamped to 0 or
								// 25, which is 'A' in both label strings.
								if (charIndex < 0)
									charIndex = 0;
								else if (charIndex > 25)
									charIndex = 25;
							}
		
							if (SectionedRecordAdapter.contactSectionStarts[charIndex] == -1)
								SectionedRecordAdapter.contactSectionStarts[charIndex] = i0;
						}
						else
						{
							// An empty sort name goes to the '-' slot, at the end of the labels
							// where EMPTY_NAMES_FIRST puts it.
							if (AppSettings.getBoolean(AppSettings.EMPTY_NAMES_FIRST))
							{
								if (SectionedRecordAdapter.contactSectionStarts[0] == -1)
									SectionedRecordAdapter.contactSectionStarts[0] = i0;
							}
							else
							{
								if (SectionedRecordAdapter.contactSectionStarts[26] == -1)
									SectionedRecordAdapter.contactSectionStarts[26] = i0;
							}
						}
		
					}
		
					//empty sections point to the previous section's start
					for (int i0 = 0; i0 < SectionedRecordAdapter.contactSectionStarts.length; i0++) 
					{
						// Walks left to right so that a run of empty slots all inherit the same
						// earlier start. Example: starts -1, 3, -1, 7 become 0, 3, 3, 7. Slot 0
						// has nothing to borrow from, so it takes row 0.
						if (SectionedRecordAdapter.contactSectionStarts[i0] == -1)
						{
							if (i0 == 0)
								SectionedRecordAdapter.contactSectionStarts[0] = 0;
							else
								SectionedRecordAdapter.contactSectionStarts[i0] = SectionedRecordAdapter.contactSectionStarts[i0 - 1];
						}
					}
		
					return sections;
				}
	
				
			case 1:
			default:
				{
		
					String[] sections = new String[27];
					SectionedRecordAdapter.memoSectionStarts = new int[27];
		
					boolean isReverse = false;
					// sortField values 0, 2 and 4 choose A-to-Z labels. Every other value gets
					// Z-to-A labels.
					if ((MemoActivity.sortField == 0) || (MemoActivity.sortField == 2) || (MemoActivity.sortField == 4))
						isReverse = true;
		
					for (int i0 = 0; i0 < SectionedRecordAdapter.memoSectionStarts.length; i0++) 
					{
						SectionedRecordAdapter.memoSectionStarts[i0] = -1;
		
						if (isReverse)
						{
						
							if (AppSettings.getBoolean(AppSettings.EMPTY_NAMES_FIRST))
								sections[i0] = "-ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(i0, i0+1);
							else
								sections[i0] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ-".substring(i0, i0+1);
						}
						else
						{
							if (AppSettings.getBoolean(AppSettings.EMPTY_NAMES_FIRST))
								sections[i0] = "-ZYXWVUTSRQPONMLKJIHGFEDCBA".substring(i0, i0+1);
							else
								sections[i0] = "ZYXWVUTSRQPONMLKJIHGFEDCBA-".substring(i0, i0+1);
						}
					}
		
					// Returns null when there is no filtered list, leaving every memo start at -1.
					if (MemoActivity.filteredIndexes == null)
						return null;
	
					for (int i0 = 0; i0 < MemoActivity.filteredIndexes.size(); i0++)
					{
						// i0 is the row position and recordIndex the memoRecords slot. Null
						// records are skipped.
						int recordIndex = MemoActivity.filteredIndexes.get(i0).intValue();
						byte[] record = MemoActivity.memoRecords[recordIndex];
						if (record == null)
							continue;
		
						// The title comes from the TYPE_FIVE field and falls back to TYPE_SIX when
						// that is empty. A memo empty in both counts as an empty name and goes to
						// the '-' slot.
						String memoTitle  = (String) MemoActivity.getFieldFromRecord(MemoActivity.appContext, record, EventConstants.TYPE_FIVE, 0);
						if (memoTitle.length() == 0)
							memoTitle =  (String) MemoActivity.getFieldFromRecord(MemoActivity.appContext, record, EventConstants.TYPE_SIX, 0);
	
						if (memoTitle.length() > 0)
						{
							int charIndex = 0;
		
							// Uses the same character mapping and clamps as the contact branch, so
							// a title starting with a digit also lands on the A label.
							if (isReverse)
								charIndex = memoTitle.toLowerCase().charAt(0) - 97;
							else
								charIndex = 122 - memoTitle.toLowerCase().charAt(0);
		
							if (AppSettings.getBoolean(AppSettings.EMPTY_NAMES_FIRST))
							{
								if (charIndex <= 0)
									charIndex = 1;
								else if (charIndex > 26)
									charIndex = 26;
								else
									charIndex++;
							}
							else
							{
		
								if (charIndex < 0)
									charIndex = 0;
								else if (charIndex > 25)
									charIndex = 25;
							}
		
							if (SectionedRecordAdapter.memoSectionStarts[charIndex] == -1)
								SectionedRecordAdapter.memoSectionStarts[charIndex] = i0;
						}
						else
						{
							if (AppSettings.getBoolean(AppSettings.EMPTY_NAMES_FIRST))
							{
								if (SectionedRecordAdapter.memoSectionStarts[0] == -1)
									SectionedRecordAdapter.memoSectionStarts[0] = i0;
							}
							else
							{
								if (SectionedRecordAdapter.memoSectionStarts[26] == -1)
									SectionedRecordAdapter.memoSectionStarts[26] = i0;
							}
						}
		
					}
		
					//empty sections point to the previous section's start
					for (int i0 = 0; i0 < SectionedRecordAdapter.memoSectionStarts.length; i0++) 
					{
						// Fills the gaps as the contact branch does, so every slot holds a usable
						// row position for getPositionForSection.
						if (SectionedRecordAdapter.memoSectionStarts[i0] == -1)
						{
							if (i0 == 0)
								SectionedRecordAdapter.memoSectionStarts[0] = 0;
							else
								SectionedRecordAdapter.memoSectionStarts[i0] = SectionedRecordAdapter.memoSectionStarts[i0 - 1];
						}
					}
		
					return sections;
				}
		}
	}
	
	/**
	 * Both branches reuse convertView when it is given and cast it to LinearLayout, so recycled
	 * views must come from this adapter. A new row wraps the inflated layout inside a fresh
	 * LinearLayout.
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) 
	{
		int resId = layoutResource;
		View result;
		
		switch (listKind)
		{
			case 0:
				{
				
					Context context = getContext();

					LinearLayout menuItemLayoutLeft = null;
					if(convertView == null) //no recycled row, inflate a new one
					{
						menuItemLayoutLeft = new LinearLayout(context);
						String inflater = Context.LAYOUT_INFLATER_SERVICE;
						LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
						vi.inflate(resId, menuItemLayoutLeft, true);
					}
					else 
					{
						menuItemLayoutLeft = (LinearLayout) convertView;
					}

					//get contact info
					if (ContactsActivity.photoChunks != null)
					{
						// The position maps through contactList to a slot in photoChunks. When
						// photoChunks or that record is null, the row is returned without its
						// fields being set.
						byte[] record = ContactsActivity.photoChunks[ContactsActivity.contactList.get(index)];
						if (record != null)
						{
							// A non-empty sortOrder overrides the stored CONTACT_SORT
							// choice.
							String sortOption = StringHelpers.getAppStringArray(context, R.array.ContactSort)[AppSettings.getInt(AppSettings.CONTACT_SORT)];
							if (ContactsActivity.sortOrder.length() > 0)
								sortOption = ContactsActivity.sortOrder;

							// tt shows the name. bt shows the company on its own line in company
							// sort. ct is the smaller company line under the name in other sorts.
							TextView tt = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_name);
							TextView bt = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_company);
							TextView ct = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_company_small);

							// The small font is derived from the name font, given the plain style
							// of the same face, and scaled again. It marks placeholder and
							// fallback text.
							Font font = AppSettings.scaleFont(AppSettings.getFont(AppSettings.CONTACT_NAME_FONT));
							
							Font smallestFont = CalendarUtils.deriveSmallFont(font);
							
							smallestFont.tf = Typeface.create(font.tfName, Typeface.NORMAL);
							smallestFont = AppSettings.scaleFont(smallestFont);

							String contactCompany = (String) ContactsActivity.getField(context, record, ContactRecord.COMPANY, 0);
							
							// In company sort the company line always shows, with a placeholder in
							// the small font when the company is empty. The name drops to 85% of
							// the name size: a text size of 20 becomes 17.
							if (sortOption.equalsIgnoreCase("Company Ascending") || sortOption.equalsIgnoreCase("Company Descending"))
							{
								ct.setVisibility(View.GONE);
								
								if (contactCompany.length() == 0)
								{
									contactCompany = StringHelpers.getAppString(context, R.string.NoCompanyName);
									bt.setTypeface(smallestFont.tf);
									bt.setTextSize(smallestFont.ts);
								}
								else
								{
									bt.setTypeface(font.tf);
									bt.setTextSize(font.ts);
								}

								bt.setVisibility(View.VISIBLE);
								// A private record shows the private string instead of the company
								// when the active filter's privateRecordSetting is 1. The same
								// test guards the name, phone and address below.
								bt.setText((((Boolean) ContactsActivity.getField(context, record, ContactRecord.PRIVATE, 1)).booleanValue() && (CalendarUtils.activeFilter.privateRecordSetting == 1)) ? StringHelpers.getAppString(context, R.string.private_string) : contactCompany);
								
								tt.setTextSize(font.ts * 0.85F);
							}
							else
							{
								bt.setVisibility(View.GONE);
								tt.setTextSize(font.ts);
							}
							
							// The name is built from the first, middle and last name fields.
							// Prefix and suffix are added around it only when the 'Include
							// prefix/suffix in contacts' preference is on.
							String contactInfo = ContactsActivity.formatSortedName(context, (String) ContactsActivity.getField(context, record, ContactRecord.FIRST_NAME, 0), (String) ContactsActivity.getField(context, record, ContactRecord.MIDDLE_NAME, 0), (String) ContactsActivity.getField(context, record, ContactRecord.LAST_NAME, 0));

							if (CalendarUtils.getBooleanPreference(context, "Include prefix/suffix in contacts", false))
							{

								String prefix = (String) ContactsActivity.getField(context, record, ContactRecord.PREFIX, 0);
								String suffix = (String) ContactsActivity.getField(context, record, ContactRecord.SUFFIX, 0);

								if (prefix.length() > 0)
									contactInfo = StringHelpers.concatThree(prefix, " ", contactInfo);
								if (suffix.length() > 0)
									contactInfo = StringHelpers.concatThree(contactInfo, " ", suffix);
							}

							tt.setTypeface(font.tf);
							
							// When there is no name, company sort hides the name line because the
							// company line already shows. Other sorts show the company, or the
							// no-contact-name string, in the small typeface instead.
							if (contactInfo.length() == 0)
							{
								if (sortOption.equalsIgnoreCase("Company Ascending") || sortOption.equalsIgnoreCase("Company Descending"))
									tt.setVisibility(View.GONE);
								else
								{
									tt.setVisibility(View.VISIBLE);
									contactInfo = (String) ContactsActivity.getField(context, record, ContactRecord.COMPANY, 0);
									
									if (contactInfo.length() == 0)
										contactInfo = StringHelpers.getAppString(context, R.string.NoContactName);

									tt.setTypeface(smallestFont.tf);
								}

							}

							// Outside company sort, the company appears under the name only when
							// it is not empty and SHOW_COMPANY_UNDER_NAME is on. The name line is
							// made visible again because a recycled row may have had it hidden by
							// a company-sort pass.
							if (sortOption.equalsIgnoreCase("Company Ascending") || sortOption.equalsIgnoreCase("Company Descending"))
								ct.setVisibility(View.GONE);
							else
							{
								if ((contactCompany.length() > 0) && AppSettings.getBoolean(AppSettings.SHOW_COMPANY_UNDER_NAME))
								{
									ct.setText(contactCompany);
									ct.setVisibility(View.VISIBLE);
								}
								else
									ct.setVisibility(View.GONE);
								
								tt.setVisibility(View.VISIBLE);
								
							}
							
							contactInfo = (((Boolean) ContactsActivity.getField(context, record, ContactRecord.PRIVATE, 1)).booleanValue() && (CalendarUtils.activeFilter.privateRecordSetting == 1)) ? StringHelpers.getAppString(context, R.string.private_string) : contactInfo;
							tt.setText(contactInfo);

							//get phone number
							byte fieldIdx = ContactRecord.DEFAULT_LABEL;

							// DEFAULT_LABEL chooses which phone, and later which address, to show.
							// When it is set, the first of phone labels 1 to 8 that matches it
							// case-insensitively supplies the number. If none matches, both number
							// and label stay empty.
							String phoneNumberLabel = (String) ContactsActivity.getField(context, record, fieldIdx, 0);
							String s = "";
							String phoneNumber = "";

							if (phoneNumberLabel.length() > 0)
							{
								if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_1, 0)))
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_1, 0);
									s = phoneNumberLabel;

								}
								else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_2, 0)))
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_2, 0);
									s = phoneNumberLabel;
								}
								else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_3, 0)))
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_3, 0);
									s = phoneNumberLabel;
								}
								else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_4, 0)))
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_4, 0);
									s = phoneNumberLabel;
								}
								else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_5, 0)))
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_5, 0);
									s = phoneNumberLabel;
								}
								else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_6, 0)))
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_6, 0);
									s = phoneNumberLabel;
								}
								else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_7, 0)))
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_7, 0);
									s = phoneNumberLabel;
								}
								else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_8, 0)))
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_8, 0);
									s = phoneNumberLabel;
								}

							}
							else
							{
								// Without a default label, the first non-empty phone among 1 to 8
								// is taken together with its own label. When all are empty, s ends
								// up holding label 8.
								phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_1, 0);
								s = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_1, 0);

								if (phoneNumber.length() == 0)
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_2, 0);
									s = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_2, 0);
								}

								if (phoneNumber.length() == 0)
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_3, 0);
									s = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_3, 0);
								}

								if (phoneNumber.length() == 0)
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_4, 0);
									s = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_4, 0);
								}

								if (phoneNumber.length() == 0)
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_5, 0);
									s = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_5, 0);
								}

								if (phoneNumber.length() == 0)
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_6, 0);
									s = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_6, 0);
								}

								if (phoneNumber.length() == 0)
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_7, 0);
									s = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_7, 0);
								}

								if (phoneNumber.length() == 0)
								{
									phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_8, 0);
									s = (String) ContactsActivity.getField(context, record, ContactRecord.PHONE_LABEL_8, 0);
								}
							}

							// The phone line reuses the tt variable; the name view is already
							// filled.
							tt = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_phone);

							if (phoneNumber.length() > 0)
								tt.setText(phoneNumber);
							else
							{
								// Without a phone, the email and its label take its place.
								// phoneNumber then holds the email, so the font choice below
								// treats it like a number. When both are empty, the no-phone
								// string shows.
								phoneNumber = (String) ContactsActivity.getField(context, record, ContactRecord.EMAIL, 0);

								if (phoneNumber.length() == 0)
									tt.setText(context.getApplicationContext().getResources().getString(R.string.NoPhoneNumber));
								else
								{
									tt.setText(phoneNumber);
									s = (String) ContactsActivity.getField(context, record, ContactRecord.EMAIL_LABEL, 0);
								}
							}

							//get phone number label
							bt = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_phone_label);
							// Labels pass through formatLabel and get ': ' appended. An empty
							// label clears the view so a recycled row shows no old text.
							if (s.length() > 0)
							{
								s = CalendarUtils.formatLabel(s);
								bt.setText((new StringBuilder(s)).append(": ").toString());
							}
							else
								bt.setText("");

							// A real number or email uses the phone font, and the no-phone
							// placeholder uses the derived small font. The label always uses the
							// small font.
							Font font2 = AppSettings.scaleFont(AppSettings.getFont(AppSettings.CONTACT_PHONE_FONT));

							smallestFont = CalendarUtils.deriveSmallFont(font2);
							smallestFont.tf = Typeface.create(font2.tfName, Typeface.NORMAL);
							smallestFont = AppSettings.scaleFont(smallestFont);

							if (phoneNumber.length() > 0)
							{
								tt.setTypeface(font2.tf);
								tt.setTextSize(font2.ts);
							}
							else
							{
								tt.setTypeface(smallestFont.tf);
								tt.setTextSize(smallestFont.ts);
							}

							bt.setTypeface(smallestFont.tf);
							bt.setTextSize(smallestFont.ts);

							// Private contacts blank both phone views instead of showing the
							// private string.
							if (((Boolean) ContactsActivity.getField(context, record, ContactRecord.PRIVATE, 1)).booleanValue() && (CalendarUtils.activeFilter.privateRecordSetting == 1))
							{
								tt.setText("");
								bt.setText("");
							}

							//get address
							if (AppSettings.getBoolean(AppSettings.HIDE_CONTACT_ADDRESS))
							{
								// Hiding addresses removes both the address and its label from the
								// row layout.
								bt = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_address);
								bt.setVisibility(View.GONE);

								bt = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_address_label);
								bt.setVisibility(View.GONE);
							}
							else
							{
								// Address 1 and its label are the defaults. The DEFAULT_LABEL used
								// for phones also picks among address labels 1 to 4, and on a
								// match the default label text becomes the shown label. Without a
								// match, address 1 and label 1 stay.
								fieldIdx = ContactRecord.ADDRESS_1;
								String contactAddress = ContactsActivity.getRecordName(fieldIdx, record);
								fieldIdx = ContactRecord.ADDRESS_LABEL_1;
								s = (String) ContactsActivity.getField(context, record, fieldIdx, 0);
								if (phoneNumberLabel.length() > 0)
								{
									if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, fieldIdx, 0)))
									{
										fieldIdx = ContactRecord.ADDRESS_1;
										contactAddress = ContactsActivity.getRecordName(fieldIdx, record);
										s = phoneNumberLabel;
									}
									else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.ADDRESS_LABEL_2, 0)))
									{
										fieldIdx = ContactRecord.ADDRESS_2;
										contactAddress = ContactsActivity.getRecordName(fieldIdx, record);
										s = phoneNumberLabel;
									}
									else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.ADDRESS_LABEL_3, 0)))
									{
										fieldIdx = ContactRecord.ADDRESS_3;
										contactAddress = ContactsActivity.getRecordName(fieldIdx, record);
										s = phoneNumberLabel;
									}
									else if (phoneNumberLabel.equalsIgnoreCase((String) ContactsActivity.getField(context, record, ContactRecord.ADDRESS_LABEL_4, 0)))
									{
										fieldIdx = ContactRecord.ADDRESS_4;
										contactAddress = ContactsActivity.getRecordName(fieldIdx, record);
										s = phoneNumberLabel;
									}
								}

								tt = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_address);
								tt.setVisibility(View.VISIBLE);
								// An empty address shows the no-address string, which gets the
								// small font below.
								if (contactAddress.length() > 0)
									tt.setText(contactAddress);
								else
									tt.setText(context.getApplicationContext().getResources().getString(R.string.NoAddress));

								//get address label
								bt = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_address_label);
								bt.setVisibility(View.VISIBLE);
								if (s.length() > 0)
									bt.setText((new StringBuilder(CalendarUtils.formatLabel(s))).append(": ").toString());
								else
									bt.setText("");

								// Address text uses the address font when present and the derived
								// small font for the placeholder. The label always uses the small
								// font.
								font2 = AppSettings.scaleFont(AppSettings.getFont(AppSettings.CONTACT_ADDRESS_FONT));

								smallestFont = CalendarUtils.deriveSmallFont(font2);
								smallestFont.tf = Typeface.create(font2.tfName, Typeface.NORMAL);
								smallestFont = AppSettings.scaleFont(smallestFont);

								if (contactAddress.length() > 0)
								{
									tt.setTypeface(font2.tf);
									tt.setTextSize(font2.ts);
								}
								else
								{
									tt.setTypeface(smallestFont.tf);
									tt.setTextSize(smallestFont.ts);
								}

								bt.setTypeface(smallestFont.tf);
								bt.setTextSize(smallestFont.ts);

								// Private contacts blank both address views, as with the phone.
								if (((Boolean) ContactsActivity.getField(context, record, ContactRecord.PRIVATE, 1)).booleanValue() && (CalendarUtils.activeFilter.privateRecordSetting == 1))
								{
									tt.setText("");
									bt.setText("");
								}
							}

							LinearLayout vv = (LinearLayout) menuItemLayoutLeft.findViewById(R.id.contact_picture_left);
							TextView ct2 = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_attribute_left);

							TextView ctLeftVar = null;

							// ct2 is the attribute view that the status text below writes to.
							// ctLeftVar always points at contact_attribute_left2. Mode 2 makes
							// them the same view; other modes show the picture column and hide
							// left2.
							int pictureSide = AppSettings.getInt(AppSettings.CONTACT_PICTURE_MODE);

							boolean doPictures = true;

							//mode 2 shows no pictures, the attribute goes to the second text view
							if (pictureSide == 2)
							{
								doPictures = false;
								vv.setVisibility(View.GONE);
								ct2 = (TextView)menuItemLayoutLeft.findViewById(R.id.contact_attribute_left2);
								ctLeftVar = ct2;
								ctLeftVar.setVisibility(View.VISIBLE);
							}
							else
							{
			 					vv.setVisibility(View.VISIBLE);
								ctLeftVar = (TextView) menuItemLayoutLeft.findViewById(R.id.contact_attribute_left2);
								ctLeftVar.setVisibility(View.GONE);
							}

							if (doPictures)
							{
								//do picture if any
								ImageView i = (ImageView) menuItemLayoutLeft.findViewById(R.id.contact_list_image_left);
								// The tag holds the contact's slot in photoChunks, not the adapter
								// position.
								i.setTag(ContactsActivity.contactList.get(index));

								String base64PictureString = (String) ContactsActivity.getField(context, record, ContactRecord.PICTURE, 0);
								byte[] pictureDecode;
					        		boolean isPictureBitmap = false;

								Bitmap bt2 = null;
								// A missing or empty picture field uses the contacticon drawable.
								// isPictureBitmap stays false so that mode 1 can hide it.
								if ((base64PictureString == null) || (base64PictureString.length() == 0))
								{
									bt2 = CalendarUtils.drawableToBitmap(context.getApplicationContext().getResources().getDrawable(R.drawable.contacticon));
									isPictureBitmap = false;
								}
								else
								{
									try
									{
										// Base64 text is decoded to bytes and then to a bitmap. A
										// decode exception is logged with the contact's displayed
										// name, and the row falls back to the icon.
										pictureDecode = Base64.decode(base64PictureString);
										bt2 = BitmapFactory.decodeByteArray(pictureDecode, 0, pictureDecode.length);
										isPictureBitmap = true;

										//undecodable image data gives no bitmap
										if (bt2 == null)
										{
											bt2 = CalendarUtils.drawableToBitmap(context.getApplicationContext().getResources().getDrawable(R.drawable.contacticon));
											isPictureBitmap = false;
										}
									}
									catch (Exception e)
									{
										CalendarUtils.logError(context, "ConRecAdapter.getView()", "Unable to Decode Base64 String - bad picture for contact: " + contactInfo, e);
										bt2 = CalendarUtils.drawableToBitmap(context.getApplicationContext().getResources().getDrawable(R.drawable.contacticon));
										isPictureBitmap = false;
									}
								}

								//mode 1 shows only real pictures, otherwise the attribute moves to the second text view
								if (!isPictureBitmap && (pictureSide == 1))
								{
 					       		 			vv.setVisibility(View.GONE);
									ctLeftVar.setVisibility(View.VISIBLE);
									ct2 = ctLeftVar;
								}
								else
								{
									// Scales so the longer side equals CONTACT_PICTURE_SIZE and
									// the other side keeps the aspect ratio, never dropping below
									// 1. Example: with size 48, a 200 x 100 picture becomes 48 x
									// 24, 100 x 300 becomes 16 x 48, and a square takes the else
									// branch and stays square.
									int width = bt2.getWidth();
            								int height = bt2.getHeight();

										int scaleWidth;
	            							if(width > height) 
										{
            									scaleWidth = AppSettings.getInt(AppSettings.CONTACT_PICTURE_SIZE);
	            								height = Math.max(1, ((scaleWidth * height) / width));
	            								width = scaleWidth;
	            							}
	            							else 
										{
            									scaleWidth = AppSettings.getInt(AppSettings.CONTACT_PICTURE_SIZE);
	            								width = Math.max(1, ((scaleWidth * width) / height));
	            								height = scaleWidth;
	            							}

	            						int widthMin = width;
	            						int min = height;
									// Density 0 is Bitmap.DENSITY_NONE, so the scaled pixels are
									// drawn without density scaling. The minimum width reserves
									// the full picture size for the column, even for narrow
									// portraits.
									bt2.setDensity(0);
	            						bt2 = Bitmap.createScaledBitmap(bt2, widthMin, min, true);
	            						i.setImageBitmap(bt2);
	            						i.setMinimumWidth(scaleWidth);
	            					}
							}

	            			//get date attribute
	            			Rect r = new Rect(0, 0, 0, 0);
								// Icon bounds are a square whose side equals the attribute view's
								// text size in pixels, so icons match the text height.
								r.right = (int)ct2.getTextSize();
								r.bottom = r.right;

	            			boolean fieldUsed = false;
	            			// Recent mode shows the last access date, or the day string when it
	            			// equals today. It then adds one status icon.
	            			if (ContactsActivity.showingBirthdays)
	            			{
	            				fieldIdx = ContactRecord.BIRTHDAY;
	            				Date attributeDate = (Date) ContactsActivity.getField(context, record, fieldIdx, 3);
	            					if (attributeDate != null)
	            					{
	            						DateType JDE = DateType.fromSeconds(context, attributeDate.getTime() / 1000);

	            						DateType JDE2 = DateType.now();
	            						if (!JDE.isSameDate(JDE2))
	            						{
	            							s = JDE.getDateString();

	            							s = (new StringBuilder(s)).append(" ").toString();
	            							ct2.setText(s);
	            						}
	            						else
	            						{
	            							s = JDE.getDayString();

	            							s = (new StringBuilder(s)).append(" ").toString();
	            							ct2.setText(s);
	            						}

	            						fieldIdx = ContactRecord.DELETED;
	            						boolean isDeleted = ((Boolean) ContactsActivity.getField(context, record, fieldIdx, 1)).booleanValue();
	            					
			            				fieldIdx = ContactRecord.FAVORITE;
			            				boolean isFavorite = ((Boolean) ContactsActivity.getField(context, record, fieldIdx, 1)).booleanValue();
			            				
			            				fieldIdx = ContactRecord.INACTIVE;
			            				boolean isObsolete = ((Boolean) ContactsActivity.getField(context, record, fieldIdx, 1)).booleanValue();						

	            						Drawable d = null;
	            						if (isDeleted)
	            							d = context.getApplicationContext().getResources().getDrawable(R.drawable.trashcansmall);
	            						else
	            						{
			            					if (isFavorite)
		            							d = context.getApplicationContext().getResources().getDrawable(R.drawable.smallstar);
	            								else if (isObsolete)
	            									d = context.getApplicationContext().getResources().getDrawable(R.drawable.zeds);
	            								
	            						}

	            						// A null drawable clears any compound drawable left on a
	            						// recycled row.
	            						if (d != null)
	            							d.setBounds(r);

	            						ct2.setCompoundDrawables(null, null, d, null);

	            						ct2.setVisibility(View.VISIBLE);
	            					}
	            			}
	            			else
	            			{
	            				// Outside birthday mode, at most one status shows, in priority
	            				// order DELETED, then INACTIVE, then FAVORITE. Each shows its
	            				// string with a trailing space and its icon on the right.
	            				fieldIdx = ContactRecord.DELETED;
	            				boolean isDeleted = ((Boolean) ContactsActivity.getField(context, record, fieldIdx, 1)).booleanValue();

	            				if (isDeleted)
	            				{
	            					fieldUsed = true;
	            					ct2.setVisibility(View.VISIBLE);
	            					s = context.getApplicationContext().getResources().getString(R.string.Deleted_String);

	            					s = (new StringBuilder(s)).append(" ").toString();
	            					ct2.setText(s);

	            					Drawable d = context.getApplicationContext().getResources().getDrawable(R.drawable.trashcansmall);
	            					d.setBounds(r);

	            					ct2.setCompoundDrawables(null, null, d, null);
	            					
	            				}
	            				else
	            				{
		        	        			fieldIdx = ContactRecord.INACTIVE;
		        	        			boolean isObsolete = ((Boolean) ContactsActivity.getField(context, record, fieldIdx, 1)).booleanValue();
	            					
	            					if (isObsolete)
	            					{
	            						fieldUsed = true;
		        						ct2.setVisibility(View.VISIBLE);
	            						s = context.getApplicationContext().getResources().getString(R.string.ContactInactive);

		        						s = (new StringBuilder(s)).append(" ").toString();
		        						ct2.setText(s);

		        						Drawable d = context.getApplicationContext().getResources().getDrawable(R.drawable.zeds);
	        							d.setBounds(r);

		        						ct2.setCompoundDrawables(null, null, d, null);
	            					}
	            					else
	            					{
	    	        	        			fieldIdx = ContactRecord.FAVORITE;
	            						boolean isFavorite = ((Boolean) ContactsActivity.getField(context, record, fieldIdx, 1)).booleanValue();
	            				
	            						if (isFavorite)
	            						{
	            							fieldUsed = true;
			            						ct2.setVisibility(View.VISIBLE);
	            							s = context.getApplicationContext().getResources().getString(R.string.ContactFavorite);
	            							
			            						s = (new StringBuilder(s)).append(" ").toString();
	            							ct2.setText(s);

			            						Drawable d = context.getApplicationContext().getResources().getDrawable(R.drawable.smallstar);
		            							d.setBounds(r);

		            							ct2.setCompoundDrawables(null, null, d, null);
	            						}
	            					}
	            				}
	            				// When no status applies, both attribute views are hidden. In mode
	            				// 2, or in mode 1 without a real picture, they are the same view.
	            				if (!fieldUsed)
	            				{
                       	     				ctLeftVar.setVisibility(View.GONE);
	            					ct2.setVisibility(View.GONE);
	            				}
	            			}

	            			fieldIdx = ContactRecord.ADDRESS;
	            			String address = (String) ContactsActivity.getField(context, record, fieldIdx, 0);
						}
					}

					return menuItemLayoutLeft;
				}

			case 1:
			default:
				{
				
					// Reuses or inflates the row the same way as the contact branch.
					LinearLayout menuItemLayoutLeft = null;
					if(convertView == null) 
					{
						menuItemLayoutLeft = new LinearLayout(getContext());
						String inflater = Context.LAYOUT_INFLATER_SERVICE;
						LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
						vi.inflate(resId, menuItemLayoutLeft, true);
					} 
					else 
					{
						menuItemLayoutLeft = (LinearLayout) convertView;
					}
		
					// String lookups and decoding use MemoActivity.appContext, not the adapter
					// context. The record is decoded again on every getView call.
					Context context = MemoActivity.appContext;

					// The position maps through filteredIndexes to the memoRecords slot passed to
					// decodeMemoRecord.
					int memoIndex = (int) MemoActivity.filteredIndexes.get(index);
					EventConstants memoRecordDecode = MemoActivity.decodeMemoRecord(context, MemoActivity.memoRecords, memoIndex);
		
		
					TextView textMemo = (TextView) menuItemLayoutLeft.findViewById(R.id.MemoText);
		
					// A MEMO_PREVIEW_LINES value of 0 hides the body. Other values cap the number
					// of body lines through setMaxLines.
					int displayAmount = AppSettings.getInt(AppSettings.MEMO_PREVIEW_LINES);
		
					if (displayAmount == 0)
						textMemo.setVisibility(View.GONE);
					else
						textMemo.setVisibility(View.VISIBLE);
		
					// When isPinned is set and the active filter's privateRecordSetting is 1, both
					// the body (location) and the title show the private string.
					if (memoRecordDecode.isPinned && (CalendarUtils.activeFilter.privateRecordSetting == 1))
						textMemo.setText(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.private_string));
					else
						textMemo.setText(memoRecordDecode.location);
		
					Font font = AppSettings.scaleFont(AppSettings.getFont(AppSettings.MEMO_TEXT_FONT));
		
					textMemo.setTypeface(font.tf);
					textMemo.setTextSize(font.ts);
					textMemo.setMaxLines(displayAmount);
		
					textMemo = (TextView) menuItemLayoutLeft.findViewById(R.id.MemoTitle);
		
					if (memoRecordDecode.isPinned && (CalendarUtils.activeFilter.privateRecordSetting == 1))
						textMemo.setText(MemoActivity.appContext.getApplicationContext().getResources().getString(R.string.private_string));
					else
						textMemo.setText(memoRecordDecode.title);
		
					font = AppSettings.scaleFont(AppSettings.getFont(AppSettings.MEMO_TITLE_FONT));
		
					textMemo.setTypeface(font.tf);
					textMemo.setTextSize(font.ts);
		
					TextView protectedLabel = (TextView) menuItemLayoutLeft.findViewById(R.id.ProtectedView);
	
					// isAllDay colors the title with PROTECTED_MEMO_COLOR and shows ProtectedView
					// unless HIDE_MEMO_ICONS is set. Otherwise the title takes MEMO_TITLE_COLOR
					// and ProtectedView is hidden.
					if (memoRecordDecode.isAllDay)
					{
						textMemo.setTextColor(AppSettings.getInt(AppSettings.PROTECTED_MEMO_COLOR));
						if (AppSettings.getBoolean(AppSettings.HIDE_MEMO_ICONS).booleanValue())
							protectedLabel.setVisibility(View.GONE);
						else
							protectedLabel.setVisibility(View.VISIBLE);
		
					}
					else
					{
						textMemo.setTextColor(AppSettings.getInt(AppSettings.MEMO_TITLE_COLOR));
						protectedLabel.setVisibility(View.GONE);
					}
	
					TextView secretLabel = (TextView) menuItemLayoutLeft.findViewById(R.id.SecretView);
	
					// SecretView, FavoriteView and DeletedView follow isPinned, isCompleted and
					// isSelected the same way. Each shows only when its flag is set and
					// HIDE_MEMO_ICONS is off.
					if (memoRecordDecode.isPinned)
					{
						if (AppSettings.getBoolean(AppSettings.HIDE_MEMO_ICONS).booleanValue())
							secretLabel.setVisibility(View.GONE);
						else
							secretLabel.setVisibility(View.VISIBLE);
					}
					else
						secretLabel.setVisibility(View.GONE);
	
					TextView favoriteLabel = (TextView) menuItemLayoutLeft.findViewById(R.id.FavoriteView);
	
					if (memoRecordDecode.isCompleted)
					{
						if (AppSettings.getBoolean(AppSettings.HIDE_MEMO_ICONS).booleanValue())
							favoriteLabel.setVisibility(View.GONE);
						else
							favoriteLabel.setVisibility(View.VISIBLE);
					}
					else
						favoriteLabel.setVisibility(View.GONE);
	
					TextView deleteLabel = (TextView) menuItemLayoutLeft.findViewById(R.id.DeletedView);
	
					if (memoRecordDecode.isSelected)
					{
						if (AppSettings.getBoolean(AppSettings.HIDE_MEMO_ICONS).booleanValue())
							deleteLabel.setVisibility(View.GONE);
						else
							deleteLabel.setVisibility(View.VISIBLE);
					}
					else
						deleteLabel.setVisibility(View.GONE);
		
					TextView categoryLabel = (TextView) menuItemLayoutLeft.findViewById(R.id.MemoCategory);
		
					// The category view shows the decoded notes field unchanged.
					categoryLabel.setText(memoRecordDecode.notes);
		
					textMemo = (TextView) menuItemLayoutLeft.findViewById(R.id.MemoSizeInBytes);
		
					// Only when the 'Display memo Size' preference is on, the size view shows the
					// character count of location, formatted by FileDialog.formatSize and wrapped
					// in parentheses.
					if (CalendarUtils.getBooleanPreference(this.getContext(), "Display memo Size", false))
					{
						textMemo.setVisibility(View.VISIBLE);
						int memoSizeInBytes = memoRecordDecode.location.length();
						String memoSize = (new StringBuilder("(")).append(FileDialog.formatSize(memoSizeInBytes)).append(")").toString();
						textMemo.setText(memoSize);
					}
					else
						textMemo.setVisibility(View.GONE);
		
					// MEMO_DATE_FONT styles both the size view here and the date view below.
					font = AppSettings.scaleFont(AppSettings.getFont(AppSettings.MEMO_DATE_FONT));
		
					textMemo.setTypeface(font.tf);
					textMemo.setTextSize(font.ts);
		
					textMemo = (TextView) menuItemLayoutLeft.findViewById(R.id.MemoDateTime);
		
					Date lastAccessed = null;
					String dateHeader = "";
		
					// recentOnly shows reminderDate under the last-accessed header. Otherwise it
					// shows endDate as modified, or startDate as created when endDate is null.
					if (MemoActivity.recentOnly)
					{
						lastAccessed = memoRecordDecode.reminderDate;
						dateHeader = StringHelpers.getAppString(MemoActivity.appContext, R.string.lastAccessed_);
					}
					else
					{
						if (memoRecordDecode.endDate != null)
						{
							lastAccessed = memoRecordDecode.endDate;
							dateHeader = StringHelpers.getAppString(MemoActivity.appContext, R.string.modified_);
						}
						else
						{
							lastAccessed = memoRecordDecode.startDate;
							dateHeader = StringHelpers.getAppString(MemoActivity.appContext, R.string.created_);
						}
		
					}
		
					// A null date prints the not-available string. Otherwise milliseconds are
					// divided by 1000 for DateType.fromSeconds before formatting.
					textMemo.setText(StringHelpers.newBuilderPair(dateHeader, " ").append(lastAccessed == null ? StringHelpers.getAppString(MemoActivity.appContext, R.string.NotAvailable) : DateType.fromSeconds(MemoActivity.appContext, lastAccessed.getTime() / 1000).format(false)).toString());
		
					textMemo.setTypeface(font.tf);
					textMemo.setTextSize(font.ts);		
		

				// Only this branch assigns result, because the contact branch returns directly.
				result = menuItemLayoutLeft;
				break;
				}
		}
	
		return result;
	}

}
