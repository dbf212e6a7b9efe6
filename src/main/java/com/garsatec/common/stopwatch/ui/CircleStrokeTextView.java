/*
 * Custom view that draws a circular progress indicator. It paints a pie wedge from the top
 * covering level percent of the view, a stroked circle of circleRadius at the centre, and an
 * optional centred label. XML attributes set the label, the radius in dp and the starting level;
 * setLevel and setTextValue store new values and invalidate so that onDraw repaints. When
 * redCircleEnabled is set and level is at least 100, all three paints use alternate colours, and
 * onDraw rebuilds them when the level reaches or leaves exactly 100.
 */
package com.garsatec.common.stopwatch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garsatec.common.stopwatch.R;
import com.garsatec.common.stopwatch.tools.Utils;

public class CircleStrokeTextView extends View{

    /**
     * Serves both as the default circle radius in dp and as the initial text size in sp.
     */
    final private int TEXT_SIZE_VALUE = 14;
    /**
     * Radius in pixels after init; a value of zero makes onMeasure derive it from the measured
     * size.
     */
    private int circleRadius = 14;
    private int level = 0;
    /**
     * Level seen by the previous onDraw, used to notice when the level moves off 100 so that the
     * paints are rebuilt.
     */
    private int prevLevel = 0;
    private String textValue;
    private boolean redCircleEnabled;
    private Paint textPaint;
    private Paint strokePaint;
    /**
     * Arc bounds, sized to the whole view on the first draw and reused for every later draw.
     */
    private RectF box;
    private Paint fillPaint;

    private Context context;

    public CircleStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    /**
     * Only stores the flag; the colours change the next time initPaints runs, which onDraw
     * triggers when the current or previous level is 100.
     */
    public void setRedCircleEnabled(boolean circleEnabled) {
        this.redCircleEnabled = circleEnabled;
    }

    public void init(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleStrokeView);
        textValue = a.getString(R.styleable.CircleStrokeView_textValue);
        // The radius attribute is read as dp and converted to pixels, so the default 14 dp at
        // density 2 gives 28 px.
        circleRadius = Utils.dpToPx(context, a.getInteger(R.styleable.CircleStrokeView_wsCircleRadius, TEXT_SIZE_VALUE));
        level = a.getInteger(R.styleable.CircleStrokeView_levelPercents, 0);
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        // настройки текста
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface font = Typeface.create(textPaint.getTypeface(), Typeface.NORMAL);
        textPaint.setTypeface(font);
        textPaint.setTextSize(Utils.spToPx(context, TEXT_SIZE_VALUE));
        textPaint.setStyle(Paint.Style.STROKE);
        // All three paints follow the same colour rule: alternate colours only when the flag is
        // set and level is 100 or more.
        if (redCircleEnabled && level >= 100)
            textPaint.setColor(getResources().getColor(R.color.themeA700));
        else
            textPaint.setColor(getResources().getColor(R.color.accent));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // настройки границы
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (redCircleEnabled && level >= 100)
            strokePaint.setColor(getResources().getColor(R.color.themeA700));
        else
            strokePaint.setColor(getResources().getColor(R.color.accent));
        strokePaint.setStyle(Paint.Style.STROKE);
        // закраска
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (redCircleEnabled && level >= 100)
            fillPaint.setColor(getResources().getColor(R.color.orangeA400_alpha));
        else
            fillPaint.setColor(getResources().getColor(R.color.orange_alpha));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // координаты отрисовки круга
        int width = getWidth();
        int height = getHeight();
        int x = width / 2;
        int y = height / 2;

        if (box == null) {
            box = new RectF();
            box.set(0, 0, width, height);
        }

        // The level is a percentage of a full turn; for example, 25 gives 25 * 360 * 0.01 = 90
        // degrees, a quarter sweep.
        float arc = (level * 360 * 0.01f);

        // Rebuilds the paints when the level is 100 now or was 100 on the last draw, so the
        // colours change as the level reaches or leaves 100.
        if (prevLevel == 100 || level == 100) {
            initPaints();
        }
        prevLevel = level;

        // The sweep starts at 270 degrees, the top of the oval, and runs clockwise; useCenter true
        // closes it into a pie wedge.
        canvas.drawArc(box, 270, arc, true, getFill());
        canvas.drawCircle(x, y, circleRadius, getStroke());

        Paint textPaint = getTextPaint();

        // The label is sized to 0.8 times the radius in height. This permanently overwrites the
        // text size that initPaints set on the shared textPaint.
        if (textValue != null)
            Utils.setTextSizeForHeight(textPaint, (float) (0.8 * circleRadius), textValue);

        // центрирование текста по вертикали
        // center the text vertically
        int textY = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        if (textValue != null)
            canvas.drawText(textValue, x, textY, textPaint);
    }

    /**
     * No clamping is applied; invalidate schedules onDraw, which recomputes the arc from the new
     * value.
     */
    public void setLevel(int progress) {
        this.level = progress;
        invalidate();
    }

    public void setTextValue(String value) {
        this.textValue = value;
        invalidate();
    }

    private Paint getTextPaint() {
        return textPaint;
    }

    private Paint getStroke() {
        return strokePaint;
    }

    private Paint getFill() {
        return fillPaint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);

        // A radius of zero, which comes only from a zero attribute, is replaced by half the
        // smaller side; 200 x 120 gives 60.
        if (circleRadius == 0) {
            circleRadius = width / 2;

            int tmpRadius = height / 2;

            if (tmpRadius < circleRadius) {
                circleRadius = tmpRadius;
            }
        }

        setMeasuredDimension(width, measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY uses the spec size, AT_MOST uses the circle diameter, and UNSPECIFIED returns 0.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            result = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            result = circleRadius * 2;
        }
        return result;
    }

    /**
     * EXACTLY and AT_MOST both take the spec size, so the view fills the available width;
     * UNSPECIFIED gives 0.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            result = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST){
            result = widthSize;
        }
        return result;
    }
}
