/*
 * Handles the buttons of the category exclusion dialog: selector 0 only cancels, and any other
 * selector joins the CalendarMain.categoryNames whose FilterActivity.selectedFlags entry is true,
 * shows the list in the dialog and stores it on the filter being edited.
 */
package app.listeners;

import BraviVan.StringHelpers;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class CategoryExclusionListener implements DialogInterface.OnClickListener
{
	public final int selector;

	public CategoryExclusionListener(int selector)
	{
		this.selector = selector;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		switch(selector)
		{
		case 0:
		{
			dialog.cancel();
			return;
		}

		default:
		{
			String items = "";
			for (int i = 0; i < FilterActivity.selectedFlags.length; i++)
			{
				if (FilterActivity.selectedFlags[i])
				{
					// A separator goes in only after the first name, so flags true, false, true
					// over names A, B, C give "A|C".
					if (items.length() > 0)
						items = items.concat("|");
					items = StringHelpers.newBuilderWith(items).append(
						CalendarMain.categoryNames[i]).toString();
				}
			}

			// Update the exclusion list and the filter record
			TextView exclusionList= (Button)FilterActivity.categoryDialog2.
				findViewById(R.id.CategoryExclusionList);
			// With nothing chosen, the label shows NoneInParens while the filter stores the empty
			// string.
			if (items.length() == 0)
				exclusionList.setText(CalendarMain.resources.
					getString(R.string.NoneInParens));
			else exclusionList.setText(items);
			FilterActivity.currentFilter.categoryExclusionArrayByName = items;
			FilterActivity.currentFilter.categoryExclusionArray =
				AppSettings.parseCategoryList(items);
			dialog.cancel();
			return;
		}
		}
	}
}
