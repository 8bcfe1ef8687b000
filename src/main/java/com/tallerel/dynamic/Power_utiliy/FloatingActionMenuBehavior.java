/*
 * Attached to a FloatingActionMenu inside a CoordinatorLayout, it lifts the menu above any
 * overlapping Snackbar and hides or shows the menu button as content scrolls vertically.
 * layoutDependsOn marks Snackbar layouts as dependencies, so their changes and removal call
 * updateTranslation, which works out the lift from all overlapping snackbars and remembers the
 * last value applied. onStartNestedScroll accepts vertical scrolls so that onNestedScroll is
 * called with the consumed distance.
 */
package com.tallerel.dynamic.Power_utiliy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class FloatingActionMenuBehavior extends CoordinatorLayout.Behavior {

    /**
     * Last offset applied to the child, starting at 0; used to skip repeated work and to tell a
     * jump from a slide.
     */
    private float lastTranslationY;

    /**
     * The constructor taking Context and AttributeSet lets a layout name this behavior and have it
     * created on inflation.
     */
    public FloatingActionMenuBehavior(Context context, AttributeSet attrs) {
        // Left empty
    }

    /**
     * Updates the layout of the child to account for the translation of the SnackBar. If translation is the same, nothing happens.
     *
     * @param parent     The CoordinatorLayout parent.
     * @param child      The child.
     * @param dependency The dependency View (SnackBarLayout)
     */
    private void updateTranslation(CoordinatorLayout parent, View child, View dependency) {
        float translationY = calculateTranslationY(parent, child);

        if (translationY != lastTranslationY) {
            // A running animation is cancelled first so it does not fight the new value.
            ViewCompat.animate(child).cancel();
            // A change of exactly the snackbar height means it appeared or vanished in one step,
            // so the move is animated; smaller changes follow the sliding snackbar frame by frame.
            if (Math.abs(translationY - lastTranslationY) == dependency.getHeight()) {
                ViewCompat.animate(child).translationY(translationY).setListener(null);
            } else {
                ViewCompat.setTranslationY(child, translationY);
            }

            lastTranslationY = translationY;
        }
    }

    private static float calculateTranslationY(CoordinatorLayout parent, View child) {
        float minOffset = 0.0f;
        final List<View> dependencies = parent.getDependencies(child);
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            View view = dependencies.get(i);
            if (view instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(child, view)) {
                // The offset is the snackbar's translation minus its height: a 48 px snackbar
                // fully in (translation 0) gives -48, one still sliding in at translation 30 gives
                // -18, and the lowest wins; with no overlap it stays 0, so the menu only moves up.
                minOffset = Math.min(minOffset,
                        ViewCompat.getTranslationY(view) - view.getHeight());
            }
        }
        return minOffset;
    }

    @Override
    public final void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        updateTranslation(parent, child, dependency);
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout parent, View child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(parent, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The cast requires the behavior to be set only on a FloatingActionMenu.
        FloatingActionMenu fam = (FloatingActionMenu) child;
        // Positive dyConsumed hides the button and negative shows it again.
        if (dyConsumed > 0 && !fam.isMenuButtonHidden()) {
            // An open menu is closed first and its button hidden after the items are gone.
            fam.hideMenuButton(true);
        } else if (dyConsumed < 0){

            if (fam.isMenuButtonHidden()) {
                fam.showMenuButton(true);
            }
        }
    }

    @Override
    public final boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (child instanceof FloatingActionMenu && dependency instanceof Snackbar.SnackbarLayout) {
            updateTranslation(parent, child, dependency);
        }
        // Returns false because only the translation changes, not the child's layout position.
        return false;
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
