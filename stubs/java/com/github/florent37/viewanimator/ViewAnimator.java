/*
 * Stand-in for com.github.florent37:viewanimator (not served): the chain the app calls
 * (animate, alpha, translationY, duration, thenAnimate, repeatCount, start), built on Android's
 * own ObjectAnimator / AnimatorSet. Each step runs after the previous one.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<AnimationBuilder> steps = new ArrayList<>();

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addStep(views);
    }

    AnimationBuilder addStep(View... views) {
        AnimationBuilder step = new AnimationBuilder(this, views);
        steps.add(step);
        return step;
    }

    public ViewAnimator start() {
        List<Animator> sets = new ArrayList<>();
        for (AnimationBuilder step : steps) {
            sets.add(step.build());
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(sets);
        set.start();
        return this;
    }

    public static class AnimationBuilder {
        private final ViewAnimator animator;
        private final View[] views;
        private final List<ObjectAnimator> animators = new ArrayList<>();
        /**
         * This stub starts each step at 300 ms, whereas the library's default duration is 3000 ms.
         * A chain that never calls duration therefore runs ten times faster here than it would
         * with the library.
         */
        private long duration = 300;
        private int repeatCount;

        AnimationBuilder(ViewAnimator animator, View[] views) {
            this.animator = animator;
            this.views = views;
        }

        private AnimationBuilder property(String name, float... values) {
            for (View view : views) {
                animators.add(ObjectAnimator.ofFloat(view, name, values));
            }
            return this;
        }

        public AnimationBuilder alpha(float... values) {
            return property("alpha", values);
        }

        public AnimationBuilder translationY(float... values) {
            return property("translationY", values);
        }

        public AnimationBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder repeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public AnimationBuilder thenAnimate(View... views) {
            return animator.addStep(views);
        }

        public ViewAnimator start() {
            return animator.start();
        }

        Animator build() {
            AnimatorSet set = new AnimatorSet();
            for (ObjectAnimator a : animators) {
                a.setDuration(duration);
                a.setRepeatCount(repeatCount);
            }
            set.playTogether(new ArrayList<>(animators));
            return set;
        }
    }
}
