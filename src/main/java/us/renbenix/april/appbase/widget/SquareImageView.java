/*
 * Applies the same squaring rules to an ImageView: one EXACTLY spec is used for both sides, taken
 * from the bounded dimension or from the smaller of the two sizes.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if(widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED){
            // With both dimensions unbounded, ImageView measures itself from its drawable, so the
            // result may not be square.
            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }else if(widthMode == MeasureSpec.UNSPECIFIED){
            int spec = MeasureSpec.makeMeasureSpec(heightSize,MeasureSpec.EXACTLY);
            super.onMeasure(spec,spec);
        }else if(heightMode == MeasureSpec.UNSPECIFIED){
            int spec = MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.EXACTLY);
            super.onMeasure(spec,spec);
        }else{
            // A width of 1080 and a height of 600 give a square of 600 on each side.
            int spec = MeasureSpec.makeMeasureSpec(Math.min(widthSize,heightSize),MeasureSpec.EXACTLY);
            super.onMeasure(spec,spec);
        }
    }
}
