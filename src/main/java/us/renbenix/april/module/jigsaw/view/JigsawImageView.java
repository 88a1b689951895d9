/*
 * An image view that hands touch handling, its image matrix and its item data to an injected
 * ImageOperator, and lets one of three ViewMode strategies take over drawing. setOperator must run
 * before any touch, click, data or rotate/adjust call, because each of those dereferences the
 * operator; when the operator reports completion, the view copies the operator's matrix into its
 * image matrix and redraws. setPhotoViewMode chooses a mode, after which onDraw passes the canvas
 * to it, and the mode wraps the normal image drawing in offscreen layers masked with PorterDuff
 * modes. setShapeImageSource and applyOffset forward to the chosen mode, so a mode must be set
 * before calling them.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.jigsaw.ImageOperator;
import app.jigsaw.OperableView;
import operable.ImageOperable;
import app.jigsaw.swap.SwapHandler;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import app.edit.util.BitmapUtils2;

public class JigsawImageView extends AppCompatImageView implements OperableView, ImageOperable {
    /**
     * Stays null until setPhotoViewMode receives 1, 2 or 3; while null, onDraw falls back to the
     * plain ImageView drawing.
     */
    private ViewMode viewMode;

    /**
     * Assigned only through setOperator; every forwarding method below dereferences it without a
     * null check.
     */
    private ImageOperator operator;

    public JigsawImageView(Context context) {
        super(context);
        initView(context);
    }

    public JigsawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JigsawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared with MirrorMode: the DST_IN paint cuts the corners out of the content, and the matrix
     * is reset and reused for each of the four corner draws.
     */
    private Paint paint;
    private Matrix matrix;
    private Context context;
    /**
     * Set through setSize and used by MirrorMode only when the parent's layout params do not give
     * two positive dimensions.
     */
    private int width;
    private int height;

    private void initView(Context context) {
        this.context = context;

        // MATRIX scale type is what makes the matrix later passed to setImageMatrix control where
        // the drawable lands.
        setScaleType(ScaleType.MATRIX);
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    public Matrix getCurrentMatrix() {
        return operator.getCurrentMatrix();
    }

    public RectF getImageRectF() {
        return operator.getImageRectF();
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return operator.getJigsawItemData();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(viewMode!=null){
            viewMode.draw(canvas);
        }else{
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the operator, and its return value decides whether the event is
        // consumed.
        return operator.handleTouch(event);
    }

    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        operator.setItemData(itemData);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is stored on the operator rather than on the View, so a click fires only
        // when the operator's touch handling decides one happened.
        operator.setClickListener(listener);
    }

    @Override
    public void setOperator(ImageOperator operator) {
        this.operator = operator;
        // After the operator finishes a transform it has computed, the view applies that matrix
        // and invalidates; without this the drawn image would not follow the operator's changes.
        operator.setCompleteListener(new ImageOperator.OnCompleteListener() {
            @Override
            public void complete() {
                setImageMatrix(JigsawImageView.this.operator.getCurrentMatrix());
                invalidate();
            }
        });
    }

    /**
     * 1 selects MirrorMode, 2 ShapeMaskMode and 3 SimpleMaskMode; any other value leaves the
     * current mode in place. Each call creates a fresh mode, so earlier shape, offset or mask
     * settings are lost.
     */
    public void setPhotoViewMode(int mode) {
        if (mode == 1) {
            viewMode = new MirrorMode();
        } else if (mode == 2) {
            viewMode = new ShapeMaskMode();
        }else if(mode==3){
            viewMode= new SimpleMaskMode();
        }
    }

    public void setShapeImageSource(Bitmap bitmap) {
        viewMode.setShapeImage(bitmap);
    }

    @Override
    public void rotateImage() {
        operator.rotateImage();
    }

    @Override
    public void adjustToParentWidth() {
        operator.adjustToParentWidth();
    }

    @Override
    public void adjustToParentHeight() {
        operator.adjustToParentHeight();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Only FreePhotoItemData carries a shape name; for any other item data this does nothing.
     */
    public void setShapeImageSource() {
        if (operator.getJigsawItemData() instanceof FreePhotoItemData) {
            String shapeName = ((FreePhotoItemData) operator.getJigsawItemData()).getShapeName();
            viewMode.setShape(shapeName);
        }
    }

    /**
     * Corner mask that MirrorMode stamps, rotated, into all four corners; while null, MirrorMode
     * draws the plain image.
     */
    private Bitmap roundedBitmap;
    public void setRoundedBitmap(Bitmap roundedBitmap){
        this.roundedBitmap = roundedBitmap;
    }

    public void setSwapTableView(SwapHandler swapHandler) {
        operator.setTouchHandler(swapHandler);
    }

    /**
     * Only ShapeMaskMode uses these; it turns them into an inset of round(ratio * alpha) pixels,
     * for example alpha 0.5 and ratio 20 give 10. The other modes ignore the call.
     */
    public void applyOffset(float alpha,float ratio){
        viewMode.setOffset(alpha,ratio);
    }

    public interface ViewMode {
        void draw(Canvas canvas);

        void setShape(String shapeName);

        void setOffset(float alpha,float ratio);

        void setShapeImage(Bitmap bitmap);
    }

    /**
     * Masks the view's content with the alpha of a bitmap stretched to fill the whole view;
     * without a mask bitmap it draws the image unchanged.
     */
    public class SimpleMaskMode implements ViewMode{
        private PaintFlagsDrawFilter drawFilter;
        private Paint paint;
        private Bitmap bitmap;
        private boolean hasImage;

        private Matrix matrix;
        private RectF bounds;
        private int width;
        private int height;

        private PorterDuffXfermode dstInMode;

        public SimpleMaskMode(){
            init();
        }

        private void init(){
            paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

            // Turns on anti-aliasing and bitmap filtering for everything drawn on the canvas, so
            // the stretched mask edges are smoothed.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
            hasImage = false;

            bounds = new RectF();
            matrix = new Matrix();
        }


        /**
         * Scales the bitmap independently on each axis to exactly newWidth by newHeight, leaving
         * the result in matrix and bounds. A 200x100 bitmap in a 400x400 view gives scale (2, 4)
         * and bounds (0, 0, 400, 400).
         */
        private void layoutBitmap(Bitmap bitmap,float newWidth,float newHeight){
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            bounds.set(0,0,width,height);
            matrix.reset();
            matrix.postScale(newWidth/width,newHeight/height);
            matrix.mapRect(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            // Size is read at each draw, so the mask follows any relayout.
            width = JigsawImageView.this.getWidth();
            height = JigsawImageView.this.getHeight();

            // Before layout the view has no area, so nothing is drawn at all.
            if(width==0||height==0){
                return;
            }

            canvas.setDrawFilter(drawFilter);

            if(hasImage){
                if(bitmap!=null){
                    layoutBitmap(bitmap,width,height);

                    // The offscreen layer confines the DST_IN step to the content drawn inside it,
                    // so pixels already on the canvas beneath the view are not erased.
                    int saveCount = canvas.saveLayer(bounds,paint,Canvas.MATRIX_SAVE_FLAG
                    |Canvas.CLIP_SAVE_FLAG|Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    |Canvas.CLIP_TO_LAYER_SAVE_FLAG
                    );

                    JigsawImageView.super.onDraw(canvas);

                    // DST_IN keeps the content only where the mask is opaque, scaling its alpha by
                    // the mask's alpha.
                    paint.setXfermode(dstInMode);

                    canvas.drawBitmap(bitmap,matrix,paint);

                    // Cleared so that the next frame's saveLayer, which uses this same paint,
                    // starts without the mask mode.
                    paint.setXfermode(null);

                    canvas.restoreToCount(saveCount);
                }
            }else {
                JigsawImageView.super.onDraw(canvas);
            }
        }

        @Override
        public void setShape(String shapeName) {

        }

        @Override
        public void setOffset(float alpha, float ratio) {

        }

        /**
         * A null bitmap switches masking off; a non-null one switches it on.
         */
        @Override
        public void setShapeImage(Bitmap bitmap) {
            if(bitmap==null){
                this.bitmap = null;
                hasImage = false;
            }else{
                this.bitmap = bitmap;
                hasImage = true;
            }
        }
    }

    /**
     * Draws the content clipped to a shape shrunk by an inset, with the full-size shape filled in
     * color behind it, which shows up as a border of inset width; the Rect shape uses a plain
     * rectangle instead of a bitmap.
     */
    public class ShapeMaskMode implements ViewMode {
        /**
         * Border width in pixels, set through setOffset; at 0 the content covers the whole shape.
         */
        private int inset=0;
        private int color = Color.WHITE;
        private Paint paint;
        private PorterDuffXfermode srcInMode;
        private PorterDuffXfermode dstInMode;
        private ShapeMode shape;
        private Bitmap bitmap;
        private int width;
        private int height;
        /**
         * Share of the vertical space freed by the shrink that goes above the shrunk shape; 0.5
         * centers it.
         */
        private double scale;
        private PaintFlagsDrawFilter drawFilter;
        private MaskRects rects;

        public ShapeMaskMode() {
            this.init();
        }

        private void init() {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            this.dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            this.scale = 0.5D;
            this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            this.rects = new MaskRects();
        }

        /**
         * Fills the whole view with the color, then draws the content into a layer inset on every
         * side. A 300x200 view with inset 10 gets a layer of (10, 10, 290, 190), leaving a
         * 10-pixel frame.
         */
        private void drawRectMode(Canvas canvas) {
            this.paint.setColor(this.color);
            canvas.drawRect(0.0F, 0.0F, (float) this.width, (float) this.height, this.paint);
            int saved = canvas.saveLayer((float) this.inset, (float) this.inset, (float) (this.width - this.inset), (float) (this.height - this.inset), this.paint, Canvas.ALL_SAVE_FLAG);
            JigsawImageView.super.onDraw(canvas);
            canvas.restoreToCount(saved);
        }

        /**
         * The first layer stretches the shape over the whole view and recolors its opaque pixels
         * with SRC_IN, giving a colored silhouette. The second layer draws the content and keeps
         * it with DST_IN only inside the smaller dstRect copy of the shape, so the silhouette's
         * rim stays visible around it.
         */
        private void drawShapeMask(Canvas canvas) {
            if (this.bitmap != null) {
                canvas.setDrawFilter(this.drawFilter);
                this.layoutBitmap(this.bitmap, this.width, this.height, (float) this.inset);
                int saved1 = canvas.saveLayer(this.rects.srcRect, this.paint, Canvas.ALL_SAVE_FLAG);
                canvas.drawBitmap(this.bitmap, null, this.rects.srcRect, this.paint);
                this.paint.setXfermode(this.srcInMode);
                this.paint.setColor(this.color);
                canvas.drawRect(this.rects.srcRect, this.paint);
                this.paint.setXfermode(null);
                canvas.restoreToCount(saved1);
                saved1 = canvas.saveLayer(this.rects.dstRect, this.paint, Canvas.ALL_SAVE_FLAG);
                JigsawImageView.super.onDraw(canvas);
                this.paint.setXfermode(this.dstInMode);
                canvas.drawBitmap(this.bitmap, null, this.rects.dstRect, this.paint);
                this.paint.setXfermode(null);
                canvas.restoreToCount(saved1);
            }

        }

        /**
         * srcRect becomes the full view; dstRect is the shape shrunk by the inset. Its height
         * shrinks by 2 * inset scaled by the bitmap's height/width ratio. With a 1000x1000 bitmap,
         * a 400x300 view, inset 10 and scale 0.5, the size is 380x280 and the offset is (10, 10),
         * giving dstRect (10, 10, 390, 290).
         */
        private void layoutBitmap(Bitmap bitmap, int viewWidth, int viewHeight, float inset) {
            float bitmapWidth = (float) bitmap.getWidth();
            float bitmapHeight = (float) bitmap.getHeight();
            this.rects.srcRect.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
            this.rects.dstRect.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
            this.rects.srcMatrix.reset();
            this.rects.srcMatrix.postScale((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
            this.rects.srcMatrix.mapRect(this.rects.srcRect);
            JigsawImageView.ShapeMaskMode.Size size = new JigsawImageView.ShapeMaskMode.Size((float) viewWidth - inset * 2.0F, (float) viewHeight - bitmapHeight / bitmapWidth * 2.0F * inset);
            // Vertical space freed by the shrink; updateScale below decides what share of it sits
            // above the shape.
            float distanceRatio = (float) viewHeight - size.getHeight();
            this.updateScale();
            this.rects.dstMatrix.reset();
            this.rects.dstMatrix.postScale(size.getWidth() / bitmapWidth, size.getHeight() / bitmapHeight);
            this.rects.dstMatrix.postTranslate(inset, (float) (((double) distanceRatio) * this.scale));
            this.rects.dstMatrix.mapRect(this.rects.dstRect);
            // Both rectangles are rounded to whole pixels so that the layer bounds and the bitmap
            // destinations line up exactly.
            this.rects.dstRect.left = (float) Math.round(this.rects.dstRect.left);
            this.rects.dstRect.right = (float) Math.round(this.rects.dstRect.right);
            this.rects.dstRect.top = (float) Math.round(this.rects.dstRect.top);
            this.rects.dstRect.bottom = (float) Math.round(this.rects.dstRect.bottom);
            this.rects.srcRect.left = (float) Math.round(this.rects.srcRect.left);
            this.rects.srcRect.right = (float) Math.round(this.rects.srcRect.right);
            this.rects.srcRect.top = (float) Math.round(this.rects.srcRect.top);
            this.rects.srcRect.bottom = (float) Math.round(this.rects.srcRect.bottom);
        }

        /**
         * With s = sin(angle), the top share is 1/(1+s) when topAlign is set and s/(1+s)
         * otherwise. At 30 degrees s = 0.5, giving 0.667 or 0.333; at 54 degrees s is about 0.809,
         * giving about 0.553.
         */
        private void setScaleFromAngle(int angle, boolean topAlign) {
            double rad = Math.sin(Math.toRadians((double) angle));
            if (topAlign) {
                this.scale = 1.0D / (rad + 1.0D);
            } else {
                this.scale = rad / (1.0D + rad);
            }

        }

        private void updateScale() {
            // Only the two triangles and the pentagon move the shape off center; every other shape
            // keeps 0.5.
            switch (this.shape) {
                case TriAngle_Invert:
                    this.setScaleFromAngle(30, false);
                    break;
                case TriAngle:
                    this.setScaleFromAngle(30, true);
                    break;
                case Pentagon:
                    this.setScaleFromAngle(54, true);
                    break;
                default:
                    this.scale = 0.5D;
            }

        }

        @Override
        public void setShape(String shapeName) {
            // getMode maps any unrecognized name to Rect.
            this.shape = ShapeMode.getMode(shapeName);
            if (this.shape == JigsawImageView.ShapeMode.Rect) {
                // A one-pixel opaque black bitmap; draw sends Rect to drawRectMode, which does not
                // draw this bitmap.
                this.bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                this.bitmap.setPixel(0, 0, -16777216);
            } else {
                // Other shapes load an image by prefixing the name with "free/", passing 1000 as
                // both size arguments to the helper.
                this.bitmap = BitmapUtils2.decodeThumbnail(JigsawImageView.this.context, "free/" + shapeName, 1000, 1000);
            }

        }

        @Override
        public void draw(Canvas canvas) {
            this.width = JigsawImageView.this.getWidth();
            this.height = JigsawImageView.this.getHeight();
            if (this.width != 0 && this.height != 0) {
                if (this.shape == JigsawImageView.ShapeMode.Rect) {
                    this.drawRectMode(canvas);
                } else {
                    this.drawShapeMask(canvas);
                }

            }
        }

        @Override
        public void setOffset(float alpha, float ratio) {
            // Rounded to whole pixels; the invalidate redraws the border right away.
            inset = Math.round(ratio*alpha);
            invalidate();
        }

        @Override
        public void setShapeImage(Bitmap bitmap) {

        }

        /**
         * Rectangles and matrices reused on every draw, so layoutBitmap allocates nothing except
         * its Size.
         */
        private class MaskRects {
            public RectF srcRect;
            public RectF dstRect;
            public Matrix srcMatrix;
            public Matrix dstMatrix;

            private MaskRects() {
                this.srcRect = new RectF();
                this.dstRect = new RectF();
                this.srcMatrix = new Matrix();
                this.dstMatrix = new Matrix();
            }
        }

        public class Size {
            private float width;
            private float height;

            public Size(float width, float height) {
                this.width = width;
                this.height = height;
            }

            public float getHeight() {
                return this.height;
            }

            public float getWidth() {
                return this.width;
            }
        }
    }

    /**
     * Draws the content, then stamps roundedBitmap into each corner with the view's DST_IN paint,
     * so the bitmap's transparent pixels cut the content's corners away.
     */
    public class MirrorMode implements ViewMode {
        @Override
        public void draw(Canvas canvas) {
            // The parent must be a ViewGroup. Its layout size wins over the size from setSize when
            // both dimensions are positive, and its padding is subtracted.
            ViewGroup wrapper = ((ViewGroup) JigsawImageView.this.getParent());
            ViewGroup.LayoutParams params = wrapper.getLayoutParams();

            int viewWidth = JigsawImageView.this.width;
            int viewHeight = JigsawImageView.this.height;
            if (params != null && params.width > 0 && params.height > 0) {
                viewWidth = params.width;
                viewHeight = params.height;
            }

            // Despite its name, this holds the total horizontal padding, left plus right;
            // paddingBottom likewise holds top plus bottom.
            int paddingRight = wrapper.getPaddingLeft() + wrapper.getPaddingRight();
            int paddingBottom = wrapper.getPaddingTop() + wrapper.getPaddingBottom();

            viewWidth -= paddingRight;

            viewHeight -= paddingBottom;

            if(roundedBitmap!=null){
                int saveCount = canvas.saveLayer(0,0,viewWidth,viewHeight,null,Canvas.MATRIX_SAVE_FLAG
                        |Canvas.CLIP_SAVE_FLAG|Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        |Canvas.CLIP_TO_LAYER_SAVE_FLAG
                );
                JigsawImageView.super.onDraw(canvas);
                matrix.reset();
                canvas.drawBitmap(roundedBitmap,matrix,paint);
                matrix.reset();
                // Rotating 90 degrees about the origin swings the bitmap into negative x, and the
                // translate by viewWidth moves it back to the top-right corner.
                matrix.postRotate(90);
                matrix.postTranslate(viewWidth,0);
                canvas.drawBitmap(roundedBitmap,matrix,paint);

                matrix.reset();
                // A 270-degree turn swings the bitmap into negative y, so the translate by
                // viewHeight brings it down into the bottom-left corner.
                matrix.postRotate(270);
                matrix.postTranslate(0,viewHeight);
                canvas.drawBitmap(roundedBitmap,matrix,paint);

                matrix.reset();
                // A 180-degree turn flips the bitmap into negative x and y, and translating by the
                // full size places it in the bottom-right corner.
                matrix.postRotate(180);
                matrix.postTranslate(viewWidth,viewHeight);
                canvas.drawBitmap(roundedBitmap,matrix,paint);

                canvas.restoreToCount(saveCount);
            }else{
                JigsawImageView.super.onDraw(canvas);
            }
        }

        @Override
        public void setShape(String shapeName) {

        }

        @Override
        public void setOffset(float alpha, float ratio) {

        }

        @Override
        public void setShapeImage(Bitmap bitmap) {

        }
    }

    /**
     * Maps each shape asset name to a shape. The file numbers do not follow the declaration order:
     * shape_2 is TriAngle and shape_3 is TriAngle_Invert.
     */
    private enum ShapeMode {
        Rect("shape_0.png"), Ellipse("shape_1.png"), TriAngle_Invert("shape_3.png"),
        TriAngle("shape_2.png"), Diamond("shape_4.png"), Pentagon("shape_5.png");

        String value;

        ShapeMode(String value) {
            this.value = value;
        }

        /**
         * Compares by string, so a null name throws NullPointerException; unknown names fall back
         * to Rect.
         */
        public static ShapeMode getMode(String value) {
            if (value.equals("shape_0.png")) {
                return Rect;
            } else if (value.equals("shape_1.png")) {
                return Ellipse;
            } else if (value.equals("shape_2.png")) {
                return TriAngle;
            } else if (value.equals("shape_3.png")) {
                return TriAngle_Invert;
            } else if (value.equals("shape_4.png")) {
                return Diamond;
            } else if (value.equals("shape_5.png")) {
                return Pentagon;
            } else {
                return Rect;
            }
        }

        public String getShapeName() {
            return value;
        }
    }
}
