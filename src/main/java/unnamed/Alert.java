package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * An alert kept in MyActivity's alert map. Buttons may be added until it is first shown, when the
 * dialog is built. Pressing button i sends MyActivity.onAlertClick(handle, i) on the GL thread. The
 * dialog can't be cancelled: it closes by a button, hideAlert or deleteAlert.
 */
public class Alert implements DialogInterface.OnClickListener
{
    private final MyActivity activity;
    private final int handle;
    private final String title;
    private final List<String> buttons = new ArrayList<>();
    private AlertDialog dialog;

    public Alert(MyActivity activity, int handle, String title)
    {
        this.activity = activity;
        this.handle = handle;
        this.title = title;
    }

    public void addButton(String name)
    {
        buttons.add(name);
    }

    public void show()
    {
        if (dialog == null)
        {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setItems(buttons.toArray(new String[0]), this)
                    .setCancelable(false)
                    .create();
        }
        dialog.show();
    }

    public void hide()
    {
        if (dialog != null)
        {
            dialog.hide();
        }
    }

    public void dismiss()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, final int which)
    {
        MyActivity.getGLViewOf(activity).queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                MyActivity.onAlertClick(handle, which);
            }
        });
    }
}
