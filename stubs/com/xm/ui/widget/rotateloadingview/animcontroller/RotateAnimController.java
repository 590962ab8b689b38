// Stand-in for the camera vendor's SDK: turns a LoadingView round and round.
package com.xm.ui.widget.rotateloadingview.animcontroller;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.xm.ui.widget.listener.IAnimController;
import com.xm.ui.widget.rotateloadingview.LoadingView;

public class RotateAnimController implements IAnimController<LoadingView> {
    private LoadingView view;
    private RotateAnimation animation;

    @Override
    public void createAnim(LoadingView view) {
        this.view = view;
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public LoadingView getAnimView() {
        return view;
    }

    @Override
    public void startAnim() {
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    @Override
    public void stopAnim() {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
