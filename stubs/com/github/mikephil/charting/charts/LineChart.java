// Replacement for MPAndroidChart (not served here): a view that draws LineData as lines, circles and value labels.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean drawMarkers = true;
    private LineData data;
    // Share of each point's height above the bottom that is drawn; animateY runs it from 0 to 1.
    private float phaseY = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    /**
     * The axes returned here are never read by onDraw, so no axis lines, grid or labels are drawn,
     * unlike MPAndroidChart.
     */
    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Stored but never read in this stub; in MPAndroidChart it lets a marker view show on a
     * highlighted value.
     */
    public void setDrawMarkers(boolean drawMarkers) {
        this.drawMarkers = drawMarkers;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);

        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(12f * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        // Scales to the data's own x and y range, with no axis padding or limits, unlike
        // MPAndroidChart, which takes the range from its axes.
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // A single x or y value is drawn in the middle of its range.
        if (maxX == minX) {
            minX -= 1f;
            maxX += 1f;
        }
        if (maxY == minY) {
            minY -= 1f;
            maxY += 1f;
        }

        float pad = 32f * density;
        float left = pad;
        float right = getWidth() - pad;
        float top = pad;
        float bottom = getHeight() - pad;
        int holeColor = getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE;

        for (LineDataSet set : data.getDataSets()) {
            int n = set.getEntryCount();
            float[] xs = new float[n];
            float[] ys = new float[n];
            path.reset();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntries().get(i);
                xs[i] = left + (e.getX() - minX) / (maxX - minX) * (right - left);
                ys[i] = bottom - (e.getY() - minY) / (maxY - minY) * (bottom - top) * phaseY;
                if (i == 0) {
                    path.moveTo(xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(set.getValueTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            float radius = set.getCircleRadius() * density;
            for (int i = 0; i < n; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], radius, paint);
                paint.setColor(holeColor);
                canvas.drawCircle(xs[i], ys[i], set.getCircleHoleRadius() * density, paint);
                paint.setColor(set.getValueTextColor());
                canvas.drawText(String.valueOf(set.getEntries().get(i).getY()),
                        xs[i], ys[i] - radius - 4f * density, paint);
            }
        }

        paint.setColor(Color.BLACK);
        paint.setTextSize(description.getTextSize() * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - 8f * density, getHeight() - 8f * density, paint);
    }
}
