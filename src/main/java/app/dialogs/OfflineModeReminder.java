/*
 * Shows a modal, untitled dialog that tells the user how many days they have been offline, with
 * one button that only dismisses it.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gaana.tamilsongs.R;

public class OfflineModeReminder {

    public static void showReminder(Context context, long day)
    {
        // Uses the default dialog theme, unlike the rating dialog's translucent no-title style.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.offline_mode_reminder_dialog);

        TextView tv = dialog.findViewById(R.id.textView1);
        // The day count is inserted exactly as the caller passes it.
        tv.setText("You haven't been online on Gaana since " + day + " days. Go online now to get access to latest music!" + "\n\n(It's mandatory to go online atleast once in a 30 days period)");

        Button okButton = dialog.findViewById(R.id.buttonOk);
        okButton.requestFocus();
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
