package com.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Working replacement for the gradient colour picker library, which is not served here. The top
 * view picks hue (across) and saturation (down) where it is touched; the bottom view, handed to it
 * by setBrightnessGradientView, shows and picks the brightness (across) of that colour. A touch on
 * either gives the bottom view's listener the resulting opaque colour.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    /** Hue, saturation and brightness, shared by the top view and its brightness view. */
    private float[] mHsv = {0f, 0f, 0f};
    private GradientView mBrightnessView;
    private boolean mIsBrightness;
    private OnColorChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrightnessGradientView(GradientView view) {
        mBrightnessView = view;
        view.mHsv = mHsv;
        view.mIsBrightness = true;
        view.invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** Places both views on the colour, without telling the listener. */
    public void setColor(int color) {
        Color.colorToHSV(color, mHsv);
        invalidate();
        if (mBrightnessView != null) {
            mBrightnessView.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        float y = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
        if (mIsBrightness) {
            mHsv[2] = x;
        } else {
            mHsv[0] = Math.min(x * 360f, 359.9f);
            mHsv[1] = 1f - y;
        }
        invalidate();
        GradientView bottom = mIsBrightness ? this : mBrightnessView;
        if (bottom != null) {
            bottom.invalidate();
            if (bottom.mListener != null) {
                bottom.mListener.onColorChanged(bottom, Color.HSVToColor(mHsv));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPaint.setStyle(Paint.Style.FILL);
        if (mIsBrightness) {
            int full = Color.HSVToColor(new float[]{mHsv[0], mHsv[1], 1f});
            mPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, full, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, mPaint);
        } else {
            mPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, mPaint);
            mPaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, mPaint);
        }
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.WHITE);
        float markX = mIsBrightness ? mHsv[2] * w : mHsv[0] / 360f * w;
        float markY = mIsBrightness ? h / 2f : (1f - mHsv[1]) * h;
        canvas.drawCircle(markX, markY, Math.min(h, 24) / 2f, mPaint);
    }
}
