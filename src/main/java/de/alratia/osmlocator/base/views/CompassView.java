package de.alratia.osmlocator.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * An arrow towards the place: the bearing to the place, turned by the device azimuth (azimuth or
 * heading, whichever the screen sets) and the display rotation. Grey while the fix is too coarse.
 */
public class CompassView extends View {
	public float azimuth;
	public float heading;
	public float bearing;
	public int orientation;
	public boolean accurateEnough = true;
	public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Path arrow = new Path();

	public CompassView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBearing(final float bearing) {
		this.bearing = bearing;
		invalidate();
	}

	public void setOrientation(final int orientation) {
		this.orientation = orientation;
		invalidate();
	}

	public void setIsAccurateEnough(final boolean accurateEnough) {
		this.accurateEnough = accurateEnough;
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		final float w = getWidth();
		final float h = getHeight();
		// The arrow fits the shorter side: r is half of it, and the tip at -r points straight up
		// before rotation.
		final float r = Math.min(w, h) / 2f;
		arrow.reset();
		arrow.moveTo(0, -r);
		arrow.lineTo(r * 0.6f, r);
		arrow.lineTo(0, r * 0.5f);
		arrow.lineTo(-r * 0.6f, r);
		arrow.close();
		paint.setColor(accurateEnough ? Color.rgb(33, 150, 243) : Color.GRAY);
		// save and restore keep the translation and rotation out of later drawing on this canvas.
		canvas.save();
		canvas.translate(w / 2f, h / 2f);
		// Example: bearing 90, azimuth 30, heading 0, orientation 0 turns the arrow 60 degrees
		// clockwise.
		canvas.rotate(bearing - azimuth - heading - orientation);
		canvas.drawPath(arrow, paint);
		canvas.restore();
	}
}
