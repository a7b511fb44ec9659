/*
 * Wraps one progress dialog for the given Context: showDialog builds and shows it with a message,
 * and hideDialog and setCancelable act on the dialog it most recently built.
 */
package apps.vcast.bop.bookmyop.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import apps.vcast.bop.bookmyop.R;

public class LoadingDialogBar {
    /**
     * Stays null until showDialog runs, so calling hideDialog or setCancelable first throws
     * NullPointerException.
     */
    Dialog dialog;
    Context context;

    public LoadingDialogBar(Context context){
        this.context = context;
    }

    /**
     * Builds a new Dialog on each call; an earlier one still showing is cancelled first.
     */
    public void showDialog(String message){

        if (dialog != null) dialog.cancel();
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_progress);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the dialog_progress layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_message = dialog.findViewById(R.id.tv_progress);
        tv_message.setText(message);
        dialog.create();
        dialog.show();
        // Blocks both back-key and outside-touch cancelling; a later setCancelable(true) makes the
        // dialog cancelable again as well.
        dialog.setCancelable(false);

    }

    public void hideDialog(){
        dialog.cancel();
    }

    public void setCancelable(boolean cancelable){
        dialog.setCanceledOnTouchOutside(cancelable);
    }
}
