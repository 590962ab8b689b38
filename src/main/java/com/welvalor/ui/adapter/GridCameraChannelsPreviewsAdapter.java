package com.welvalor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manager.device.DeviceManager;
import com.welvalor.R;
import com.welvalor.bean.DeviceInfo;
import com.welvalor.ui.fragment.DevCamenMonitorFragment;
import com.welvalor.ui.widget.FunVideoView;

import java.util.List;

/**
 * The multi-camera grid: one cell for each of the first channelCount cameras, each logged in as
 * admin with its password and played on its sub stream. Cells are tagged with their index, and a
 * touch on one goes to the fragment's OnItemViewTouchListener.
 */
public class GridCameraChannelsPreviewsAdapter extends BaseAdapter {
    private DevCamenMonitorFragment fragment;
    private int channelCount;
    private List<DeviceInfo> cameraList;

    public GridCameraChannelsPreviewsAdapter(DevCamenMonitorFragment fragment, int channelCount, List<DeviceInfo> cameraList) {
        this.fragment = fragment;
        this.channelCount = channelCount;
        this.cameraList = cameraList;
    }

    @Override
    public int getCount() {
        return Math.min(channelCount, cameraList.size());
    }

    @Override
    public DeviceInfo getItem(int i) {
        return cameraList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_camera, viewGroup, false);
        }
        view.setTag(i);
        view.setOnTouchListener(fragment.new OnItemViewTouchListener(i));
        FunVideoView funVideoView = view.findViewById(R.id.funVideoView1);
        TextView textVideoStat = view.findViewById(R.id.textVideoStat1);
        DeviceInfo camera = getItem(i);
        // The grid asks for the same cell more than once; a cell already playing this camera is
        // left as it is.
        if (!camera.getOnly().equals(funVideoView.getTag())) {
            funVideoView.setTag(camera.getOnly());
            funVideoView.stopPlayback();
            funVideoView.clearVideo();
            textVideoStat.setText(camera.getName());
            DeviceManager.getInstance().loginDev(camera.getOnly(), "admin", camera.getPassword(), new DeviceManager.OnDevManagerListener() {
                @Override
                public void onSuccess(String devId, int msgId, Object result) {
                    funVideoView.startPlayback(devId, 1);
                }

                @Override
                public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                    textVideoStat.setText(textVideoStat.getContext().getString(R.string.open_video_f) + errorId);
                }
            });
        }
        return view;
    }
}
