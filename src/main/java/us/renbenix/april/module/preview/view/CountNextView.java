/*
 * Next button with a count badge: setCount animates the badge container in when the count leaves
 * zero and out when it returns to zero, changing only the text in between. The button starts
 * disabled, and setEnabled passes the flag to the button, the text and the container.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.edit.util.AnimUtils;
import util.ViewFinder;

import us.renbenix.april.module.R;

public class CountNextView extends FrameLayout
{
    private View nextButton;
    private TextView countText;
    private View countContainer;

    private int count;

    public CountNextView(Context context)
    {
        this(context, null);
    }

    public CountNextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.count_next_view, this);
        nextButton = ViewFinder.findView(this, R.id.count_next);
        countText = ViewFinder.findView(this, R.id.count_content);
        countContainer = ViewFinder.findView(this, R.id.count_container);

        nextButton.setEnabled(false);
    }

    /**
     * Example: 0 to 3 sets the text and shows the badge; 3 to 5 changes the text only; 5 to 0
     * hides the badge and leaves "5" in the text.
     */
    public void setCount(int newCount)
    {
        int oldCount = this.count;
        if (oldCount > 0 && newCount == 0)
        {
            AnimUtils.hideView(getContext(), countContainer);
        }
        else if (oldCount == 0 && newCount > 0)
        {
            countText.setText(String.valueOf(newCount));
            AnimUtils.showView(getContext(), countContainer);
        }
        else
        {
            countText.setText(String.valueOf(newCount));
        }

        this.count = newCount;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        nextButton.setEnabled(enabled);
        countText.setEnabled(enabled);
        countContainer.setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
