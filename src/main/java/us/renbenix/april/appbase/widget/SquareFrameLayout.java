/*
 * Forces a FrameLayout to be square by passing the same EXACTLY spec for both dimensions. The side
 * is the size of the bounded dimension when the other is UNSPECIFIED, and otherwise the smaller of
 * the two sizes. When both are UNSPECIFIED it measures normally, and the result need not be
 * square.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout{
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if(widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED){
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }else if(widthMode == MeasureSpec.UNSPECIFIED){
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Height drives both sides; a height of AT_MOST 400 with an unspecified width gives
            // exactly 400 by 400, so an upper bound becomes a fixed size.
            int spec = MeasureSpec.makeMeasureSpec(heightSize,MeasureSpec.EXACTLY);
            super.onMeasure(spec,spec);
        }else if(heightMode == MeasureSpec.UNSPECIFIED){
            ViewGroup.LayoutParams lp = getLayoutParams();
            int spec = MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.EXACTLY);
            super.onMeasure(spec,spec);
        }else{
            // A width of EXACTLY 720 and a height of AT_MOST 500 give a 500 by 500 square.
            int spec = MeasureSpec.makeMeasureSpec(Math.min(widthSize,heightSize),MeasureSpec.EXACTLY);
            super.onMeasure(spec,spec);
        }
    }
}
