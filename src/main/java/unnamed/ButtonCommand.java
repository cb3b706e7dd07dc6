package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * Creates a button on the UI thread and keeps it under position, in the toolbar of handle or in the
 * parent layout. It has no image until setButtonImage; pushActionImage darkens that image while
 * pressed. A press sends MyActivity.onButtonClick(position) on the GL thread.
 */
public class ButtonCommand implements Runnable, View.OnClickListener
{
    private final int handle;
    private final int position;
    private final MyActivity activity;
    private final boolean pushActionImage;

    public ButtonCommand(int handle, int position, MyActivity activity, boolean pushActionImage)
    {
        this.handle = handle;
        this.position = position;
        this.activity = activity;
        this.pushActionImage = pushActionImage;
    }

    @Override
    public void run()
    {
        Button button = new Button(activity);
        button.setBackground(null);
        button.setTag(pushActionImage);
        button.setOnClickListener(this);
        ViewCommand.add(activity, handle, position, button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View view)
    {
        MyActivity.getGLViewOf(activity).queueEvent(new Runnable()
        {
            @Override
            public void run()
            {
                MyActivity.onButtonClick(position);
            }
        });
    }
}
