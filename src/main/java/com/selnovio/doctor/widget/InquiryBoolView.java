/*
 * Text view that shows one of two styled labels chosen by an integer status: 0 picks the true
 * text, text color and background color read from XML, any other value picks the false set. setup
 * copies the chosen set into resultStr, resultColor and the text color, and onDraw fills the view
 * with resultColor clipped to a rounded rectangle of the given radius before the text is drawn.
 * Background setters are overridden to ignore their argument, so that drawn fill is the view's
 * only background.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.app.library.widget.navmenu.MenuItem;
import com.selnovio.doctor.R;

public class InquiryBoolView extends AppCompatTextView {

    private String trueStr;
    private String falseStr;
    private String resultStr;
    private int trueBGColor;
    private int trueTextColor;
    private int falseBGColor;
    private int falseTextColor;
    /**
     * Fill color picked by setup and read by makeRectFrame on every draw.
     */
    private int resultColor;
    private float radius;
    /**
     * 0 means true and any other value false; the XML default of 1 starts the view in the false
     * state.
     */
    private int status;

    public InquiryBoolView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InquiryBoolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index into the styleable array, so each index must stay in
        // step with the order of the InquiryBoolView styleable entries.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InquiryBoolView);
        trueBGColor = ta.getColor(3, ContextCompat.getColor(context, R.color.inquiry_bool_true_bg_color));
        trueTextColor = ta.getColor(5, ContextCompat.getColor(context, R.color.inquiry_bool_true_text_color));


        falseBGColor = ta.getColor(0, ContextCompat.getColor(context, R.color.inquiry_bool_false_bg_color));
        falseTextColor = ta.getColor(2, ContextCompat.getColor(context, R.color.inquiry_bool_false_text_color));

        // A default of 0 gives square corners.
        radius = ta.getDimension(6, MenuItem.dpToPx(context, 0));
        status = ta.getInteger(7, 1);

        trueStr = ta.getString(4);
        falseStr = ta.getString(1);

        ta.recycle();

        // Draws this view in software, which the saveLayer and xfermode compositing in onDraw
        // relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setup();
    }

    /**
     * Runs from the constructor and from setStatus; it sets text and colors, while redrawing is
     * left to the caller.
     */
    private void setup() {
        if (status == 0) {
            resultColor = this.trueBGColor;
            setTextColor(trueTextColor);
            resultStr = trueStr;
        } else {
            resultColor = this.falseBGColor;
            setTextColor(falseTextColor);
            resultStr = falseStr;
        }
        setText(resultStr);
    }

    public int getStatus() {
        return status;
    }

    /**
     * 设置状态
     *
     * @param status 0-true 非0-false
     */
    public void setStatus(int status) {
        // Setting the current value again changes nothing and skips the redraw.
        if (this.status == status) return;
        this.status = status;
        setup();
        invalidate();
    }

    /**
     * Only the shape's alpha matters: under SRC_IN in onDraw the green is replaced by the mask
     * color wherever this shape is opaque.
     */
    private Bitmap makeRoundRectFrame(int w, int h) {
        Bitmap rectBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rectBitmap);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, w, h),
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        canvas.drawPath(path, paint);
        return rectBitmap;
    }

    private Bitmap makeRectFrame(int w, int h) {
        Bitmap rectBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rectBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resultColor);
        canvas.drawRect(0, 0, w, h, paint);
        return rectBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Bitmap frame = makeRoundRectFrame(w, h);
        Bitmap mask = makeRectFrame(w, h);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        // Inside a separate layer the rounded shape is drawn as destination, then the full
        // rectangle of resultColor with SRC_IN keeps its pixels only where the shape is opaque;
        // restoring merges the rounded fill onto the canvas, and super.onDraw then draws the text
        // on top.
        int saveCount = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(frame, 0, 0, paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);

        super.onDraw(canvas);
    }

    /**
     * Ignored, so the only fill comes from onDraw and resultColor.
     */
    @Override
    public void setBackground(Drawable background) {
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
    }
}
