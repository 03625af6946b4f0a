/*
 * Handles the buttons of the category filter dialog. Mode 0 only cancels the dialog. Any other
 * mode joins the names of the checked categories with "|", shows that text on the CategoryList
 * button, and saves it in FilterActivity.currentFilter along with the array that
 * AppSettings.toCategoryArray builds from it.
 */
package app.listeners;

import BraviVan.StringHelpers;

import android.content.DialogInterface;
import android.widget.Button;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class CategoryFilterListener implements DialogInterface.OnClickListener {
	public final int mode;
	public CategoryFilterListener(int mode) {this.mode=mode;}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(mode) {
		case 0:
			dialog.cancel(); return;
		default:
			String s = ""; int c = 0;
			for (int i = 0; i < FilterActivity.selectedFlags.length; i++) {
				if (FilterActivity.selectedFlags[i]) {
					// Adds a "|" only between names. With flags true, false, true and names A, B,
					// C the result is "A|C" and c is 2.
					if (s.length() > 0) s = s.concat("|");
					s = StringHelpers.newBuilderWith(s).append(CalendarMain.categoryNames[i]).toString();
					c++;
				}
			}
			Button category = (Button) FilterActivity.categoryDialog2.findViewById(R.id.CategoryList);
			// When every flag is checked, the button shows the "all" label and the stored name
			// string is empty instead of the full list.
			if (c == FilterActivity.selectedFlags.length) {
				category.setText(CalendarMain.resources.getString(R.string.all_in_parens));
				FilterActivity.currentFilter.categoryFilterArrayByName = ""; 
			} else {
				category.setText(s);
				FilterActivity.currentFilter.categoryFilterArrayByName = s;
			}
			FilterActivity.currentFilter.categoryFilterArray = AppSettings.toCategoryArray(FilterActivity.currentFilter.categoryFilterArrayByName);
			dialog.cancel(); return;
		}	
	}
}
