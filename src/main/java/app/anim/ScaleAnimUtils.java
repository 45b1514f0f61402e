/*
 * The focus scale of the home screen's tiles: the scales, pivots (negative: keep the view's own)
 * and the one animator with its two value holders that the focus listener reuses.
 */
package app.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

public class ScaleAnimUtils {
    public float focusScaleX = 1.1f;
    public float focusScaleY = 1.1f;
    public float normalScaleX = 1f;
    public float normalScaleY = 1f;
    public float pivotX = -1f;
    public float pivotY = -1f;
    public PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f);
    public PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f);
    public ObjectAnimator animator = new ObjectAnimator();

    public ScaleAnimUtils() {
        animator.setDuration(200);
    }
}
