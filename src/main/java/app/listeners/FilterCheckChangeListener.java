/*
 * Acts only when a checkbox on the filter screen is unchecked; checking does nothing. Action 0
 * calls FilterActivity.ensureStatusChecked. Any other action checks the FilterFloatUntimed box in
 * the due dialog again, so that box cannot stay cleared through this listener.
 */
package app.listeners;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solnerix.PimlicalA.FilterActivity;
import com.solnerix.PimlicalA.R;

public final class FilterCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
   public final int actionId;
   public final FilterActivity activity;

   public FilterCheckChangeListener(FilterActivity activity, int actionId) {
      this.actionId = actionId;
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      switch(this.actionId) {
      case 0:
         if (!checked) {
            FilterActivity.ensureStatusChecked(this.activity);
         }
         break;
      default:
         if (!checked) {
            ((CheckBox)FilterActivity.dueDialog.findViewById(R.id.FilterFloatUntimed)).setChecked(true);
         }
      }

   }
}
