/*
 * Click handler for two dialogs. Action 0 deletes the file whose path is held in value and
 * dismisses the dialog. Any other action reads value as an EditText, parses its text with
 * parseSliderValue into AlriDorConfigureActivity.tickCounter, and moves the transparency seek bar
 * in configDialog to that value.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.SeekBar;

import com.solnerix.PimlicalA.R;

import java.io.File;

import alridor.AlriDorConfigureActivity;

public final class FileOrOpacityClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    /**
     * Holds a String path for action 0 and an EditText for any other action; the cast in onClick
     * depends on this pairing.
     */
    public final Object value;

    public FileOrOpacityClickListener(Object target, int action, Object value) {
        this.action = action;
        this.target = target;
        this.value = value;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(action){
        case 0:
            (new File((String)value)).delete();
            dialog.dismiss();
            break;
        default:
            AlriDorConfigureActivity.tickCounter = AppSettings.parseSliderValue(((EditText)value).getText().toString());
            ((SeekBar) AlriDorConfigureActivity.configDialog.findViewById(R.id.seektransparency)).setProgress(AlriDorConfigureActivity.tickCounter);
            break;}
    }
}
