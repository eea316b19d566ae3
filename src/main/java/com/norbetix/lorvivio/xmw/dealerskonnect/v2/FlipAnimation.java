package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips fromView out and toView in around the vertical axis, swapping their visibility halfway
 * through.
 */
public class FlipAnimation extends Animation
{
    private Camera camera;
 
    private View fromView;
    private View toView;
 
    private float centerX;
    private float centerY;
 
    private boolean forward = true;
 
    /**
     * Creates a 3D flip animation between two views.
     * 
     * @param fromView
     *            First view in the transition.
     * @param toView
     *            Second view in the transition.
     */
    public FlipAnimation(View fromView, View toView)
    {
        this.fromView = fromView;
        this.toView = toView;
 
        setDuration(1000);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }
 
    /**
     * Swaps the two views and the direction of rotation. Call this before the animation starts;
     * calling it twice does not restore the original order.
     */
    public void reverse()
    {
        forward = false;
        View temp = toView;
        toView = fromView;
        fromView = temp;
    }
 
    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division, so an odd width loses half a pixel: a width of 101 gives a centerX of
        // 50.
        centerX = (width / 2);
        centerY = (height / 2);
        camera = new Camera();
    }
 
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
 
        // Angle around the y-axis of the rotation at the given time
        // calculated both in radians and degrees.
        final double radians = Math.PI * interpolatedTime;
        // Sweeps from 0 to 180 degrees over the run; for example, t = 0.25 gives 45 degrees.
        float degrees = (float) (180.0 * radians / Math.PI);
 
        // Shrinks both views slightly over the first 5% of the run, down to 0.95 at t = 0.05. The
        // block at t ≥ 0.95 grows them back to 1.0 by the end.
        if(interpolatedTime <= 0.05f)
        {
        	fromView.setScaleX(1.0f - interpolatedTime);
        	fromView.setScaleY(1.0f - interpolatedTime);
        	toView.setScaleX(1.0f - interpolatedTime);
        	toView.setScaleY(1.0f - interpolatedTime);
        }
        
        // Once we reach the midpoint in the animation, we need to hide the
        // source view and show the destination view. We also need to change
        // the angle by 180 degrees, so that the destination does not come in
        // flipped around.
        if (interpolatedTime >= 0.5f)
        {
            degrees -= 180.f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
 
        if (interpolatedTime >= (1.0f - 0.05f))
        {
		    fromView.setScaleX(interpolatedTime);
		   	fromView.setScaleY(interpolatedTime);
		   	toView.setScaleX(interpolatedTime);
		   	toView.setScaleY(interpolatedTime);
        }
        
        if (forward)
            degrees = -degrees; // determines direction of rotation when
                                // flip begins
 
        final Matrix matrix = t.getMatrix();
 
        camera.save();
		// Pushes the view away from the camera by twice the angle, so at 90 degrees it sits 180
		// units deep.
		camera.translate(0, 0, Math.abs(degrees) * 2);
		camera.getMatrix(matrix);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
 
        // Moves the pivot to the view's centre, so the rotation happens about the middle instead
        // of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
