// Stand-in for the camera vendor's SDK: drives the animation of a loading view.
package com.xm.ui.widget.listener;

import android.view.View;

public interface IAnimController<T extends View> {

    void createAnim(T view);

    T getAnimView();

    void startAnim();

    void stopAnim();
}
