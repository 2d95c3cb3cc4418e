/*
 * Stand-in for MPAndroidChart 2.x: a line chart view inflated from XML. It keeps the data and
 * settings it is given and draws each data set as plain Canvas lines in its colour, scaled to the
 * view, with the legend and description below. Written from the app's calls (HomeActivity,
 * HomeActivity2); not the library's code. No touch gestures and no animation: animateX redraws.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

    /** Alpha of the area under a filled line. */
    private static final int FILL_ALPHA = 85;

    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private boolean drawBorders;
    private String description;
    private String noDataTextDescription;
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
        invalidate();
    }

    public void setDescription(String desc) {
        this.description = desc;
        invalidate();
    }

    /**
     * MPAndroidChart shows this text under its own no-data message; this stub draws only this
     * text, and draws nothing when it is empty.
     */
    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
        invalidate();
    }

    /**
     * MPAndroidChart uses these four flags to switch touch, drag, scale and pinch gestures; here
     * they are only stored.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Shows the data at once; there is no animation. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * Unlike MPAndroidChart, which by default draws x and y axes with labels and grid lines, this
     * stub draws no axes, labels or grid lines. It draws only the grid background, the border, the
     * lines with their fills and circles, the legend and the description.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float margin = 8 * density;
        float left = getPaddingLeft() + margin;
        float top = getPaddingTop() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float bottom = getHeight() - getPaddingBottom() - margin;
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setTextSize(10 * scaled);

        if (!hasEntries()) {
            if (!TextUtils.isEmpty(noDataTextDescription)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.GRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataTextDescription, (left + right) / 2, (top + bottom) / 2, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }

        // Legend and description share one row under the plot.
        Paint.FontMetrics fm = paint.getFontMetrics();
        float rowHeight = Math.max(legend.getFormSize() * density, fm.descent - fm.ascent);
        float rowBaseline = bottom - fm.descent;
        bottom -= rowHeight + 4 * density;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Value range (the axis starts at 0 for positive values) and the number of x slots.
        float yMin = 0f;
        float yMax = 0f;
        int xCount = data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float plotTop = top + margin;
        float xStep = xCount > 1 ? (right - left) / (xCount - 1) : 0f;

        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            if (entries.isEmpty()) {
                continue;
            }
            path.reset();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = xCount > 1 ? left + e.getXIndex() * xStep : (left + right) / 2;
                float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - plotTop);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Entry first = entries.get(0);
                Entry last = entries.get(entries.size() - 1);
                Path fill = new Path(path);
                fill.lineTo(xCount > 1 ? left + last.getXIndex() * xStep : (left + right) / 2, bottom);
                fill.lineTo(xCount > 1 ? left + first.getXIndex() * xStep : (left + right) / 2, bottom);
                fill.close();
                int c = set.getFillColor();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(FILL_ALPHA, Color.red(c), Color.green(c), Color.blue(c)));
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (Entry e : entries) {
                float x = xCount > 1 ? left + e.getXIndex() * xStep : (left + right) / 2;
                float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - plotTop);
                canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
            }
        }

        // Legend: one form and label per data set, left to right.
        float formSize = legend.getFormSize() * density;
        float x = left;
        float formY = rowBaseline - (fm.descent - fm.ascent) / 2 + fm.descent;
        for (LineDataSet set : data.getDataSets()) {
            if (legend.getForm() == Legend.LegendForm.LINE) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(density, set.getLineWidth() * density));
                paint.setColor(set.getColor());
                canvas.drawLine(x, formY, x + formSize, formY, paint);
            }
            x += formSize + 4 * density;
            if (!TextUtils.isEmpty(set.getLabel())) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), x, rowBaseline, paint);
                x += paint.measureText(set.getLabel());
            }
            x += 8 * density;
        }

        if (!TextUtils.isEmpty(description)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, rowBaseline, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getYVals().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
