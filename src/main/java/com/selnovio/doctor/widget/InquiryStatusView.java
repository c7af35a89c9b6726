/*
 * Text view that labels an inquiry status code from IMEnum.InquiryStatusEnum, coloring its text
 * and rounded fill by status group and hiding itself for statuses outside the chosen groups.
 * Colors, radius, initial status and isNeedAllType come from XML; setup maps the status to fill
 * color, text color, visibility and the text from getStatusStr. With isNeedAllType false only end,
 * wait and now statuses show; with it true, wait-pay, finished, invalid and cancelled also show,
 * in end colors. onDraw clips the fill to rounded corners, and background setters ignore their
 * argument.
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
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.app.library.widget.navmenu.MenuItem;
import com.selnovio.doctor.R;
import com.netease.nim.uikit.business.session.extension.IMEnum;

public class InquiryStatusView extends AppCompatTextView {

    /**
     * Used only for the default status code; setup works from status, not from this field.
     */
    private IMEnum.InquiryStatusEnum inquiryStatusEnum = IMEnum.InquiryStatusEnum.UNKNOWN_STATUS;
    private String resultStr;
    private int waitBGColor;
    private int waitTextColor;
    private int nowBGColor;
    private int nowTextColor;
    private int endBGColor;
    private int endTextColor;
    private int resultColor;
    private float radius;
    /**
     * Raw code, converted through getStatusEnum on every setup call.
     */
    private int status;
    /**
     * Chooses which of the two mappings in setup applies; it is read only from XML, so it is fixed
     * after construction.
     */
    private boolean isNeedAllType = false;

    public InquiryStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InquiryStatusView);
        waitBGColor = ta.getColor(4, ContextCompat.getColor(context, R.color.inquiry_wait_bg_color));
        waitTextColor = ta.getColor(5, ContextCompat.getColor(context, R.color.inquiry_wait_text_color));
        nowBGColor = ta.getColor(2, ContextCompat.getColor(context, R.color.inquiry_now_bg_color));
        nowTextColor = ta.getColor(3, ContextCompat.getColor(context, R.color.inquiry_now_text_color));
        endBGColor = ta.getColor(0, ContextCompat.getColor(context, R.color.inquiry_end_bg_color));
        endTextColor = ta.getColor(1, ContextCompat.getColor(context, R.color.inquiry_end_text_color));
        radius = ta.getDimension(7, MenuItem.dpToPx(context, 0));
        // Without a status attribute the view starts with the UNKNOWN_STATUS code; if
        // getStatusEnum maps that back to UNKNOWN_STATUS, setup takes the default branch and the
        // view starts hidden.
        status = ta.getInteger(8, inquiryStatusEnum.getCode());
        isNeedAllType = ta.getBoolean(6, false);
        ta.recycle();
        // Draws this view in software, which the saveLayer and xfermode compositing in onDraw
        // relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setup();
    }

    public InquiryStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setup() {
        // Example: a code mapped to CANCEL_STATUS is visible in end colors when isNeedAllType is
        // true, but falls to the default branch and is hidden when it is false.
        if (isNeedAllType) {
            switch (IMEnum.InquiryStatusEnum.getStatusEnum(status)) {
                case WAIT_PAY:
                case FINISH_STATUS:
                case INVALID_STATUS:
                case END_STATUS:
                case CANCEL_STATUS:
                    resultColor = this.endBGColor;
                    setVisibility(View.VISIBLE);
                    setTextColor(endTextColor);
                    break;
                case WAIT_STATUS:
                    resultColor = this.waitBGColor;
                    setVisibility(View.VISIBLE);
                    setTextColor(waitTextColor);
                    break;
                case NOW_STATUS:
                    resultColor = this.nowBGColor;
                    setVisibility(View.VISIBLE);
                    setTextColor(nowTextColor);
                    break;
                default:
                    resultColor = Color.WHITE;
                    setVisibility(View.GONE);
                    setTextColor(Color.BLACK);
                    break;
            }
        } else {
            switch (IMEnum.InquiryStatusEnum.getStatusEnum(status)) {
                case END_STATUS:
                    resultColor = this.endBGColor;
                    setVisibility(View.VISIBLE);
                    setTextColor(endTextColor);
                    break;
                case WAIT_STATUS:
                    resultColor = this.waitBGColor;
                    setVisibility(View.VISIBLE);
                    setTextColor(waitTextColor);
                    break;
                case NOW_STATUS:
                    resultColor = this.nowBGColor;
                    setVisibility(View.VISIBLE);
                    setTextColor(nowTextColor);
                    break;
                default:
                    resultColor = Color.WHITE;
                    setVisibility(View.GONE);
                    setTextColor(Color.BLACK);
                    break;
            }
        }
        // The text is set whatever the visibility, so a hidden view still holds its label.
        resultStr = IMEnum.InquiryStatusEnum.getStatusStr(status);
        setText(resultStr);
    }

    public int getStatus() {
        return status;
    }

    /**
     * 设置状态
     */
    public void setStatus(int status) {
        // An unchanged code skips setup and the redraw.
        if (this.status == status) return;
        this.status = status;
        setup();
        invalidate();
    }

    /**
     * Only the shape's alpha matters; SRC_IN in onDraw replaces the green with resultColor.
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

        // The rounded shape is drawn first as destination, then the resultColor rectangle with
        // SRC_IN keeps only the pixels inside the shape; after the layer is restored, super.onDraw
        // draws the text over it.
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
