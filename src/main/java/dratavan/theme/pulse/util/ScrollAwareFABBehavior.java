/*
 * A CoordinatorLayout behavior that hides a floating action button while content scrolls down and
 * shows it again when scrolling up. It accepts vertical nested scrolls and, on each scroll step,
 * checks the vertical distance consumed: a positive value starts a hide, a negative one a show.
 * The isAnimating flag, set by the hide animation's listeners, stops repeated downward steps from
 * restarting a hide that is already running.
 */
package dratavan.theme.pulse.util;

import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import dratavan.theme.pulse.R;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    private static final Interpolator interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
    /**
     * Only the hide animations set this flag, and the show path never reads it.
     */
    boolean isAnimating = false;

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child,
                                       final View directTargetChild, final View target, final int nestedScrollAxes) {
        // Only the exact vertical-axis value is accepted here; any other axis combination is left
        // to the base behavior.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super
                .onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The button stays VISIBLE for the whole hide animation, so the show branch cannot fire
        // until the hide ends and changes the visibility.
        if (dyConsumed > 0 && !this.isAnimating && child.getVisibility() == View.VISIBLE) {
            // user scrolled down and the FAB is currently visible -> hide the FAB

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Scales and fades to zero on a hardware layer, and the listener keeps isAnimating
                // in step with the animation.
                ViewCompat.animate(child).scaleX(0f).scaleY(0f).alpha(0f).setInterpolator(interpolator)
                                    .withLayer()
                                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            // A cancelled hide clears the flag but leaves the button visible, so
                            // the next downward scroll can hide it again.
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            isAnimating = false;
                            // INVISIBLE is set only after the hide animation ends, which is what
                            // lets the show branch below fire on a later upward scroll;
                            // CoordinatorLayout sends no nested scroll to a GONE child.
                            view.setVisibility(View.INVISIBLE);
                        }
                    }).start();
            } else {
                // Older platforms use the fab_out view animation with a fixed 200 ms duration and
                // end with GONE instead of INVISIBLE.
                Animation anim = AnimationUtils.loadAnimation(child.getContext(), R.anim.fab_out);
                anim.setInterpolator(interpolator);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isAnimating = false;
                        child.setVisibility(View.GONE);
                    }

                    @Override public void onAnimationRepeat(Animation animation) { }
                });
                child.startAnimation(anim);
            }

        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // user scrolled up and the FAB is currently not visible -> show the FAB
            child.setVisibility(View.VISIBLE);

            // Visibility was set before this point so the grow animation is drawn from its first
            // frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // The null listener replaces the hide listener still attached to the view's
                // animator. Without it, that listener would mark the button INVISIBLE when this
                // show animation ends.
                ViewCompat.animate(child).scaleX(1f).scaleY(1f).alpha(1f)
                                    .setInterpolator(interpolator).withLayer().setListener((ViewPropertyAnimatorListener) null).start();
            } else {
                // Older platforms play the fab_in view animation at 200 ms on the view that was
                // made visible above.
                Animation anim = AnimationUtils.loadAnimation(child.getContext(), R.anim.fab_in);
                anim.setDuration(200);
                anim.setInterpolator(interpolator);
                child.startAnimation(anim);
            }
        }
    }

}
