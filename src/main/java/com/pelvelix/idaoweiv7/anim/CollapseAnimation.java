/*
 * Slides a view in or out of a LinearLayout by animating its bottom margin. A view whose margin is
 * 0 is pulled up by its own height and then hidden; any other margin is brought back to 0.
 */
package com.pelvelix.idaoweiv7.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class CollapseAnimation extends Animation
{
private View view = null;
private LinearLayout.LayoutParams layoutParams = null;
private int originalMargin = 0;
private int targetMargin = 0;

public CollapseAnimation(View view)
{
    setup(view, 300);
}

public CollapseAnimation(View view, int duration)
{
    setup(view, duration);
}

private void setup(View view, int duration)
{
    setDuration(duration);
    this.view = view;
    // The cast fails unless the view's layout params are LinearLayout.LayoutParams.
    layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    originalMargin = layoutParams.bottomMargin;
    // The height is read now; a view not yet laid out reports 0, which makes the target 0 as well.
    targetMargin = (originalMargin == 0) ? 0 - view.getHeight() : 0;
    view.setVisibility(View.VISIBLE);
}

@Override
protected void applyTransformation(float interpolatedTime, Transformation t) {
    super.applyTransformation(interpolatedTime, t);
    if(interpolatedTime < 1.0f)
    {
        // Linear step between the two margins. With height 120, original 0 and target -120, the
        // margin is -60 at time 0.5.
        layoutParams.bottomMargin = originalMargin + (int) ((targetMargin - originalMargin) * interpolatedTime);
        view.requestLayout();
    }
    else
    {
        layoutParams.bottomMargin = targetMargin;
        view.requestLayout();
        if(targetMargin != 0)
        {
            view.setVisibility(View.GONE);
        }
    }
}
}
