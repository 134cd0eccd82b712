package com.cyvevik.fmav7;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

public class BoldFontTextView extends AppCompatTextView {
    public BoldFontTextView(Context context) {
        super(context);
    }

    public BoldFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoldFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Paints the normal text first, then puts the bold font on the view's own paint and draws the
     * text again over its first line, in the view's own coordinates, so later draws keep that
     * typeface.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextPaint paint = this.getPaint();
        paint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.noto_hestia_bold));
        canvas.drawText(this.getText().toString(), getCompoundPaddingLeft() + getLayout().getLineLeft(0), getBaseline(), paint);
    }
}
