/*
 * Sends the dialog a mute request as soon as any radio option is checked, passing the checked
 * button's position in the group, which the dialog turns into hours.
 */
package app.groupmessage;

import android.view.View;
import android.widget.RadioGroup;

public final class MuteOptionListener implements RadioGroup.OnCheckedChangeListener {
    public final MuteDialogFragment dialog;
    public final RadioGroup radioGroup;

    public MuteOptionListener(MuteDialogFragment dialog, RadioGroup radioGroup) {
        this.dialog = dialog;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup view, int checkedId) {
        View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        // A GONE child keeps its position, so positions follow the layout order.
        int index = radioGroup.indexOfChild(radioButton);
        dialog.mutePushMessage(index);
    }
}
