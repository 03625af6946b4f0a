/*
 * When an animation on the event selection list's current view ends, the view's image is set to
 * the multiselect on or off drawable according to CalendarMain.selectedFlags at
 * EventSelectionAdapter.currentPosition, and the scale2 animation is played on it. Both static
 * fields must still describe the animated view when the animation ends, and that view must be an
 * ImageView.
 */
package BraviVan;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.solnerix.PimlicalA.CalendarMain;
import com.solnerix.PimlicalA.R;

public final class MultiselectAnimationListener
implements Animation.AnimationListener
{
    @Override
    public final void onAnimationEnd(Animation a)
    {
        if (!CalendarMain.selectedFlags[EventSelectionAdapter.currentPosition])
        {
            ((ImageView)EventSelectionAdapter.currentView).setImageDrawable
            (
                CalendarMain.resources.getDrawable(R.drawable.multiselect_off)
            );
        }
        else
        {
            ((ImageView)EventSelectionAdapter.currentView).setImageDrawable
            (
                CalendarMain.resources.getDrawable(R.drawable.multiselect_on)
            );
        }
        
        // The follow-up animation is started without this listener, so its end does not run
        // onAnimationEnd again or set off another animation.
        Animation scale =
            AnimationUtils.loadAnimation
            (
                CalendarMain.mainInstance.getApplicationContext(),
                R.anim.scale2
            );
        
        ((ImageView)EventSelectionAdapter.currentView).startAnimation(scale);
    }
    
    @Override
    public final void onAnimationRepeat(Animation a){}
    
    @Override
    public final void onAnimationStart(Animation a){}
}
