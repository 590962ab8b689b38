package com.welvalor.ui.device.preview.listener;

import android.content.Context;

import com.welvalor.ui.widget.FunVideoView;
import com.xm.linke.face.FaceFeature;

/**
 * Holds the presenter and view callback interfaces for a camera's live view.
 */
public class DevMonitorContract {

    public interface IDevMonitorPresenter {
        void initMonitor(FunVideoView funVideoView);

        void startMonitor(String user, String pwd);

        void startMonitor();

        void stopMonitor();

        void destroyMonitor();
    }

    public interface IDevMonitorView {
        void onUpdateView(String result);

        /**
         * errorId 0 is success; -11301 a wrong user name or password, any other negative a failure.
         * state 0 is the stream starting, 7 its sound ready, 18 a recording saved, 19 a snapshot saved.
         */
        void onPlayState(int state, int errorId);

        void onUpdateFaceFrameView(FaceFeature[] faceFeatures, int width, int height);

        Context getContext();
    }
}
