/*
 * Shows a list of devices in a RecyclerView and turns taps on its rows into actions, using one row
 * layout for the whole list, chosen by the index given to the constructor. onBindViewHolder fills
 * each row from a DeviceInfoList and stores that same object as the tag of each clickable view,
 * with the adapter itself as listener. onClick reads the tag back to do one of three things: show
 * a QR code of the device id, send an open, close, stop or lock command over HTTP through
 * sendOptCmd, or open a detail screen picked by category id. getItemText and getItemIcom supply a
 * label and icon when the device data has none.
 */
package com.welvalor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.ZXingUtils;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyToast;
import com.welvalor.R;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.DeviceInfoList;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.DeviceBleActivity;
import com.welvalor.ui.activity.DeviceWifiActivity;
import com.welvalor.ui.device.preview.view.DevMonitorActivity;
import com.welvalor.ui.dialog.DialogQrCode;
import com.welvalor.utils.OkHttpUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import q.rorbin.verticaltablayout.util.DisplayUtil;

/**
 * One listener instance serves every row. onClick tells views apart by their id, and tells rows
 * apart by the DeviceInfoList tag set during binding.
 */
public class DevcieItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference as given, so changes the owner makes to this list show here once the
     * adapter is notified. A null list gives an empty view because getItemCount returns 0.
     */
    private List<DeviceInfoList> contents;
    /**
     * Holders are inflated with the context passed to the constructor.
     */
    private LayoutInflater layoutInflater;
    /**
     * Used for inflation, Glide loads, string and drawable lookups, the QR dialog and every
     * startActivity call.
     */
    private Context mContent;
    /**
     * Fixed at construction and returned for every position, so all rows share one holder type.
     */
    private int viewType;

    public DevcieItemAdapter(List<DeviceInfoList> contents, int index, Context mContent) {
        this.contents = contents;
        this.mContent = mContent;
        this.viewType = index;
        layoutInflater = LayoutInflater.from(mContent);

    }

    /**
     * The position is ignored. RecyclerView passes this value on to onCreateViewHolder, which
     * picks the layout from it.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    // category ids: 4 camera, 3 wifi remote, 2 bluetooth
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view type is always the constructor index. Types 3 and 6 get the Wi-Fi layout with
        // open, close, stop and lock controls, and every other value, including 2 and 4, gets the
        // generic layout.
        if (viewType == Constants.ITEM_CAMERA) {
            return new AllDeviceViewHolder(layoutInflater.inflate(R.layout.item_device_all,
                    viewGroup, false));
        } else if (viewType == Constants.ITEM_WIFI_WFT || viewType == Constants.ITEM_WIRED_CONNECTION) {
            // Only this holder has the four command buttons whose clicks reach sendOptCmd.
            return new WifiViewHolder(layoutInflater.inflate(R.layout.item_device_wifi,
                    viewGroup, false));
        } else if (viewType == Constants.ITEM_BLE) {
            return new AllDeviceViewHolder(layoutInflater.inflate(R.layout.item_device_all,
                    viewGroup, false));
        } else {
            return new AllDeviceViewHolder(layoutInflater.inflate(R.layout.item_device_all,
                    viewGroup, false));

        }
    }

    /**
     * Any status other than "0", including null, shows the online drawable. Each clickable view
     * gets the row's DeviceInfoList as its tag and this adapter as its listener, so onClick finds
     * the device without needing a position. Rebinding a recycled holder overwrites both the tag
     * and the listener. The share icon is visible only when sid is non-empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Branches on the holder's class, so each holder type fills only the views it looked up.
        if (viewHolder instanceof AllDeviceViewHolder) {
            // A category name from the server wins. A blank or null name falls back to getItemText
            // on the category id.
            if (StringUtils.isNotBlank(contents.get(position).getFenlei_name())) {
                ((AllDeviceViewHolder) viewHolder).mItemDeviceCategoryName.setText(contents.get(position).getFenlei_name());
            } else {
                ((AllDeviceViewHolder) viewHolder).mItemDeviceCategoryName.setText(getItemText(contents.get(position).getCategory_id()));
            }
            // A non-blank product image URL is loaded by Glide. Otherwise a built-in drawable
            // chosen by category id is set directly.
            if (StringUtils.isNotBlank(contents.get(position).getImg_chanpin())) {
                // Glide ties the request to the ImageView, so a recycled row's earlier load is
                // replaced rather than landing on the wrong device.
                Glide.with(mContent).load(contents.get(position).getImg_chanpin()).into(((AllDeviceViewHolder) viewHolder).mItemDeviceIcon);
            } else {
                ((AllDeviceViewHolder) viewHolder).mItemDeviceIcon.setImageResource(getItemIcom(contents.get(position).getCategory_id()));
            }
            ((AllDeviceViewHolder) viewHolder).mItemDevTitle.setText(contents.get(position).getName());
            ((AllDeviceViewHolder) viewHolder).mItemTvOnline.setBackgroundResource(!"0".equals(contents.get(position).getStatus()) ? R.drawable.online : R.drawable.onlineno);
            ((AllDeviceViewHolder) viewHolder).mIvDeviceShare.setTag(contents.get(position));
            ((AllDeviceViewHolder) viewHolder).mIvDeviceShare.setOnClickListener(this);
            ((AllDeviceViewHolder) viewHolder).itemView.setTag(contents.get(position));
            ((AllDeviceViewHolder) viewHolder).itemView.setOnClickListener(this);
            ((AllDeviceViewHolder) viewHolder).mItemDevTitle.setOnClickListener(this);
            ((AllDeviceViewHolder) viewHolder).mItemDevTitle.setTag(contents.get(position));
            ((AllDeviceViewHolder) viewHolder).mIvDeviceShare.setVisibility(!ObjectUtils.isEmpty(contents.get(position).getSid()) ? View.VISIBLE : View.GONE);
        } else if (viewHolder instanceof WifiViewHolder) {
            ((WifiViewHolder) viewHolder).mItemDevTitle.setText(contents.get(position).getName());
            ((WifiViewHolder) viewHolder).mItemTvOnline.setBackgroundResource(!"0".equals(contents.get(position).getStatus()) ? R.drawable.online : R.drawable.onlineno);
            ((WifiViewHolder) viewHolder).mIvDeviceShare.setTag(contents.get(position));
            ((WifiViewHolder) viewHolder).mIvDeviceShare.setOnClickListener(this);
            ((WifiViewHolder) viewHolder).itemAllLayout.setOnClickListener(this);
            ((WifiViewHolder) viewHolder).itemAllLayout.setTag(contents.get(position));
            ((WifiViewHolder) viewHolder).mLayoutOptClose.setOnClickListener(this);
            ((WifiViewHolder) viewHolder).mLayoutOptClose.setTag(contents.get(position));
            ((WifiViewHolder) viewHolder).mLayoutOptOpen.setTag(contents.get(position));
            ((WifiViewHolder) viewHolder).mLayoutOptStop.setTag(contents.get(position));
            ((WifiViewHolder) viewHolder).mLayoutOptLock.setTag(contents.get(position));
            ((WifiViewHolder) viewHolder).mLayoutOptOpen.setOnClickListener(this);
            ((WifiViewHolder) viewHolder).mLayoutOptStop.setOnClickListener(this);
            ((WifiViewHolder) viewHolder).mLayoutOptLock.setOnClickListener(this);
            ((WifiViewHolder) viewHolder).mIvDeviceShare.setVisibility(!ObjectUtils.isEmpty(contents.get(position).getSid()) ? View.VISIBLE : View.GONE);
        } else if (viewHolder instanceof BleViewHolder) {
            ((BleViewHolder) viewHolder).mItemDevTitle.setText(contents.get(position).getName());
            ((BleViewHolder) viewHolder).mItemTvOnline.setBackgroundResource(!"0".equals(contents.get(position).getStatus()) ? R.drawable.online : R.drawable.onlineno);
            ((BleViewHolder) viewHolder).itemAllLayout.setOnClickListener(this);
            ((BleViewHolder) viewHolder).itemAllLayout.setTag(contents.get(position));
            ((BleViewHolder) viewHolder).mItemTvOnline.setVisibility(!ObjectUtils.isEmpty(contents.get(position).getSid()) ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads it.
        return contents != null ? contents.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // The case is chosen by the clicked view's id. The DeviceInfoList tag each case reads was
        // stored by onBindViewHolder.
        switch (v.getId()) {
            case R.id.iv_device_share:
                DeviceInfoList bean = (DeviceInfoList) v.getTag();
                // A share icon with no tag does nothing. Otherwise the device id, turned into a
                // string, is encoded as a QR bitmap of 100 dp by 100 dp; dp2px converts that size
                // into pixels for the current screen.
                if (bean != null) {
                    // show the device id as a QR code
                    Bitmap qrImage = ZXingUtils.createQRImage(bean.getId() + "", DisplayUtil.dp2px(mContent, 100), DisplayUtil.dp2px(mContent, 100));
                    // The dialog shows the bitmap together with the device name, on the adapter's
                    // context.
                    new DialogQrCode(mContent, qrImage, bean.getName()).show();
                }
                break;
            case R.id.layout_opt_close:
                // The command buttons exist only in the Wi-Fi layout. The tag is cast and used
                // without a null check, so the button must have been bound before it is clicked.
                // The id goes out in string form, and the last argument is always "1" for all four
                // commands.
                sendOptCmd(((DeviceInfoList) v.getTag()).getId() + "", "close", "1");
                break;
            case R.id.layout_opt_lock:
                sendOptCmd(((DeviceInfoList) v.getTag()).getId() + "", "lock", "1");
                break;
            case R.id.layout_opt_open:
                sendOptCmd(((DeviceInfoList) v.getTag()).getId() + "", "open", "1");
                break;
            case R.id.layout_opt_stop:
                sendOptCmd(((DeviceInfoList) v.getTag()).getId() + "", "stop", "1");
                break;
            default:
                // Every other clicked view ends up here: the generic row, its title, or the Wi-Fi
                // root layout. A null tag is ignored.
                DeviceInfoList deviceInfoList = (DeviceInfoList) v.getTag();
                if (deviceInfoList != null) {
                    EasyLog.Companion.getDEFAULT().i("  deviceInfoList.getCategory_id  " + deviceInfoList.getCategory_id() + "   " + deviceInfoList.getId());
                    // Routing by category id works as follows. Camera opens DevMonitorActivity.
                    // BLE opens DeviceBleActivity. The WFT, wired and WFH ids open
                    // DeviceWifiActivity. Any unknown id falls back to DevMonitorActivity.
                    if (Constants.ITEM_CAMERA == deviceInfoList.getCategory_id()) {
                        Intent intent = new Intent(mContent, DevMonitorActivity.class);
                        // Every target screen gets the same two extras: "devId" from getOnly and
                        // "id" from getId.
                        intent.putExtra("devId", deviceInfoList.getOnly());
                        intent.putExtra("id", deviceInfoList.getId());
                        mContent.startActivity(intent);
                    } else if (Constants.ITEM_BLE == deviceInfoList.getCategory_id()) {
                        Intent intent = new Intent(mContent, DeviceBleActivity.class);
                        intent.putExtra("id", deviceInfoList.getId());
                        intent.putExtra("devId", deviceInfoList.getOnly());
                        mContent.startActivity(intent);
                    } else if (Constants.ITEM_WIFI_WFT == deviceInfoList.getCategory_id() || Constants.ITEM_WIRED_CONNECTION == deviceInfoList.getCategory_id() || Constants.ITEM_WIFI_WFH == deviceInfoList.getCategory_id()) {
                        Intent intent = new Intent(mContent, DeviceWifiActivity.class);
                        intent.putExtra("id", deviceInfoList.getId());
                        intent.putExtra("devId", deviceInfoList.getOnly());
                        mContent.startActivity(intent);

                    } else {
                        // The fallback for unlisted category ids is the same as the camera branch.
                        Intent intent = new Intent(mContent, DevMonitorActivity.class);
                        intent.putExtra("devId", deviceInfoList.getOnly());
                        intent.putExtra("id", deviceInfoList.getId());
                        mContent.startActivity(intent);
                    }
                }
                break;
        }

    }

    /**
     * Posts to API_SEND_WIFI_CMD with gid set to the device id, zhiding set to the command word,
     * and door_no set to an empty string. The result arrives asynchronously in the callback below.
     */
    private void sendOptCmd(String id, String cmd, String door) {
        OkHttpUtils.getInstance().post(Apis.API_SEND_WIFI_CMD).params("gid", id)
                .params("zhiding", cmd).params("door_no", "")
                .execute(new RespCallBack<Object>() {
                    @Override
                    public void success(Object data) {
                        // Success only produces feedback to the user. The returned data is not
                        // read, and a command word outside the four cases gets no command-specific
                        // toast.
                        EasyLog.Companion.getDEFAULT().i("操作成功");

                        switch (cmd) {
                            case "open":
                                //门锁打开
                                EasyToast.getDEFAULT().show(R.string.lock_door_open_success);
                                break;
                            case "stop":
                                //电机停止
                                EasyToast.getDEFAULT().show(R.string.lock_stop_success);
                                break;
                            case "lock":
                                //上锁
                                EasyToast.getDEFAULT().show(R.string.lock_locked_open_success);
                                break;
                            case "close":
                                //门锁关闭
                                EasyToast.getDEFAULT().show(R.string.lock_door_close_success);
                                break;
                        }
                        // This toast follows the command toast on every successful call, whatever
                        // the command.
                        EasyToast.getDEFAULT().show(R.string.sure_reset);
                    }

                    @Override
                    public void error(String e) {
                        // The error text is both logged and shown to the user unchanged.
                        EasyLog.Companion.getDEFAULT().e(e);
                        EasyToast.getDEFAULT().show(e);
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String json) {
                        // The TypeToken keeps the generic type for Gson, so the body is parsed as
                        // HttpData wrapping an untyped Object payload.
                        return gson.fromJson(json, new TypeToken<HttpData<Object>>() {
                        }.getType());
                    }
                });

    }

    /**
     * Looks up the generic row's views once at creation, so binding does no findViewById calls.
     */
    public static class AllDeviceViewHolder extends RecyclerView.ViewHolder {
        ImageView mItemDeviceIcon;
        TextView mItemDevTitle, mItemTvOnline, mItemDeviceCategoryName;
        ImageView mIvDeviceShare;
        ConstraintLayout itemAllLayout;

        public AllDeviceViewHolder(View itemView) {
            super(itemView);
            mItemDeviceIcon = itemView.findViewById(R.id.item_device_icon);
            mItemTvOnline = itemView.findViewById(R.id.item_tv_online);
            mItemDevTitle = itemView.findViewById(R.id.item_dev_title);
            mItemDeviceCategoryName = itemView.findViewById(R.id.item_device_category_name);
            mIvDeviceShare = itemView.findViewById(R.id.iv_device_share);
            itemAllLayout = itemView.findViewById(R.id.item_layout_root);
        }
    }

    /**
     * The root here is a LinearLayoutCompat, and it receives the row click itself, because binding
     * never sets a listener on itemView for this holder. The four option layouts carry the command
     * clicks.
     */
    public static class WifiViewHolder extends RecyclerView.ViewHolder {
        TextView mItemDevTitle, mItemTvOnline;
        ImageView mIvDeviceShare;
        LinearLayout mLayoutOptLock, mLayoutOptStop, mLayoutOptOpen, mLayoutOptClose;
        private final LinearLayoutCompat itemAllLayout;

        public WifiViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemTvOnline = itemView.findViewById(R.id.item_tv_online);
            mItemDevTitle = itemView.findViewById(R.id.item_dev_title);
            mIvDeviceShare = itemView.findViewById(R.id.iv_device_share);
            itemAllLayout = itemView.findViewById(R.id.item_layout_root);
            mLayoutOptLock = itemView.findViewById(R.id.layout_opt_lock);
            mLayoutOptStop = itemView.findViewById(R.id.layout_opt_stop);
            mLayoutOptOpen = itemView.findViewById(R.id.layout_opt_open);
            mLayoutOptClose = itemView.findViewById(R.id.layout_opt_close);


        }
    }

    public static class BleViewHolder extends RecyclerView.ViewHolder {
        TextView mItemDevTitle, mItemTvOnline;
        ImageView mIvDeviceShare;
        private final ConstraintLayout itemAllLayout;

        public BleViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemTvOnline = itemView.findViewById(R.id.item_tv_online);
            mItemDevTitle = itemView.findViewById(R.id.item_dev_title);
            mIvDeviceShare = itemView.findViewById(R.id.iv_device_share);
            itemAllLayout = itemView.findViewById(R.id.item_layout_root);
        }
    }

    /**
     * Any category id other than 3 or 2, including 4, gets the camera label.
     */
    private String getItemText(int categoryId) {
        // Strings are read from resources on each call, so they follow the current configuration.
        if (categoryId == Constants.ITEM_CAMERA) {
            return mContent.getResources().getString(R.string.CAMERA);
        } else if (categoryId == Constants.ITEM_WIFI_WFT) {
            return mContent.getResources().getString(R.string.WIFI_REMOTER);
        } else if (categoryId == Constants.ITEM_BLE) {
            return mContent.getResources().getString(R.string.BLUETOOTH);
        } else {
            return mContent.getResources().getString(R.string.CAMERA);

        }
    }

    /**
     * Works like getItemText: the camera, WFT and BLE ids each get their own drawable, and every
     * other id gets the camera drawable. It is called only when the item has no image URL.
     */
    private int getItemIcom(int categoryId) {
        if (categoryId == Constants.ITEM_CAMERA) {
            return R.drawable.shexiangtoudah;
        } else if (categoryId == Constants.ITEM_WIFI_WFT) {
            return R.drawable.wifida;
        } else if (categoryId == Constants.ITEM_BLE) {
            return R.drawable.lanyazh;
        } else {
            return R.drawable.shexiangtoudah;

        }
    }
}
