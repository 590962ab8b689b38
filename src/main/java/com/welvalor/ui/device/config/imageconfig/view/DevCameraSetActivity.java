/*
 * Shows and edits a camera's image settings, backed by three device configs loaded through
 * DevCameraSetPresenter. After building its spinners and switches, it requests Camera.Param,
 * Camera.ParamEx and AVEnc.VideoWidget. Each reply is parsed into a JSONObject field
 * (cameraParamBean, cameraParamExBean or videoParms) and mirrored into the controls. Spinner and
 * switch changes are written straight into those objects, but only after the matching config has
 * loaded. On pause, each loaded config is wrapped in a one-element array and sent back to the
 * device.
 */
package com.welvalor.ui.device.config.imageconfig.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.welvalor.R;
import com.welvalor.ui.device.config.BaseConfigActivity;
import com.welvalor.ui.device.config.door.presenter.DoorSettingPresenter;
import com.welvalor.ui.device.config.imageconfig.listener.DevCameraSetContract;
import com.welvalor.ui.device.config.imageconfig.presenter.DevCameraSetPresenter;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import org.apache.commons.lang3.StringUtils;
import com.alibaba.fastjson.JSONException;

/**
 * One instance serves as both presenter listeners and as the single listener for all spinners and
 * switches, which it tells apart by view id.
 */
public class DevCameraSetActivity extends BaseConfigActivity<DevCameraSetPresenter> implements DevCameraSetPresenter.DevCameraParamer, DevCameraSetContract.IDevCameraSetView, AdapterView.OnItemSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Spinner definitionSpinner, noiseReductionSpinner, meteringSpinner;
    private EditText oSDContentEdit;
    private Switch switchFlipBtn, switchMirrorBtn, switchOSDBtn, timeSwitchOSDBtn, switchBLCModeBtn, switchWideDynamicBtn, switchAntiShakeBtn;
    private TextView tvCameraInfo;
    private DoorSettingPresenter iDoorSettingPresenter;
    public String BLCMode;
    public String PictureFlip;
    public String PictureMirror;
    public String DayNightColor;
    public String WhiteBalance;
    public int IrcutSwap;
    public int DncThr;
    public int Day_nfLevel;
    public int Night_nfLevel;
    public String ApertureMode;
    public int ElecLevel;
    public String EsShutter;
    public int AeSensitivity;
    public int IRCUTMode;
    public String RejectFlicker;

    /**
     * Each holds element 0 of its config's array and stays null until that reply arrives; the edit
     * listeners and the save both test for that.
     */
    private JSONObject cameraParamBean, cameraParamExBean;
    /**
     * Starts as an empty object so tryTosaveConfig skips it until a widget reply replaces it.
     */
    private JSONObject videoParms = new JSONObject();
    /**
     * Tracks the time OSD switch and is copied into TimeTitleAttribute.EncodeBlend when saving.
     */
    private boolean videoEncodeBlend;

    @Override
    public DevCameraSetPresenter getPresenter() {
        // The activity is passed as both the view and the DevCameraParamer.
        return new DevCameraSetPresenter(this, this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView is called.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_setup_camera);

        // Views are bound before data is requested, because the reply callbacks write into them.
        initView();
        initData();

    }

    private void initView() {
        this.titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
            }
        });
        definitionSpinner = findViewById(R.id.spinnerCameraDefinition);
        String[] definitionEntries = getResources().getStringArray(R.array.device_setup_camera_definition_values);
        ArrayAdapter<String> definitionAdapter = new ArrayAdapter<>(this, R.layout.right_spinner_item, definitionEntries);
        definitionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        definitionSpinner.setAdapter(definitionAdapter);
        // The tag maps spinner position to AeSensitivity: position 0 is 6 and position 5 is 1, the
        // inverse of the 6 minus value used in parsedata.
        Integer[] definitionValues = {6, 5, 4, 3, 2, 1};
        definitionSpinner.setTag(definitionValues);
        definitionSpinner.setOnItemSelectedListener(this);


        switchFlipBtn = findViewById(R.id.btnSwitchCameraFlip);
        switchFlipBtn.setOnCheckedChangeListener(this);
        switchMirrorBtn = findViewById(R.id.btnSwitchCameraMirror);
        switchMirrorBtn.setOnCheckedChangeListener(this);
        switchOSDBtn = findViewById(R.id.btnSwitchCameraOSD);
        switchOSDBtn.setOnCheckedChangeListener(this);
        timeSwitchOSDBtn = findViewById(R.id.btntimeSwitchCameraOSD);
        timeSwitchOSDBtn.setOnCheckedChangeListener(this);
        oSDContentEdit = findViewById(R.id.editCameraOSDContent);
        switchBLCModeBtn = findViewById(R.id.btnSwitchCameraBLCMode);
        switchBLCModeBtn.setOnCheckedChangeListener(this);
        switchWideDynamicBtn = findViewById(R.id.btnSwitchCameraWideDynamic);
        switchWideDynamicBtn.setOnCheckedChangeListener(this);
        noiseReductionSpinner = findViewById(R.id.spinnerCameraNoiseReduction);
        String[] noiseReductionEntries = getResources().getStringArray(R.array.device_setup_camera_noise_reduction_values);
        ArrayAdapter<String> noiseReductionAdapter = new ArrayAdapter<>(this, R.layout.right_spinner_item, noiseReductionEntries);
        noiseReductionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noiseReductionSpinner.setAdapter(noiseReductionAdapter);
        // Noise reduction positions 0, 1 and 2 map to Night_nfLevel 0, 2 and 4.
        Integer[] noiseReductionValues = {0, 2, 4};
        noiseReductionSpinner.setTag(noiseReductionValues);
        noiseReductionSpinner.setOnItemSelectedListener(this);

        switchAntiShakeBtn = findViewById(R.id.btnSwitchCameraAntiShake);
        switchAntiShakeBtn.setOnCheckedChangeListener(this);

        meteringSpinner = findViewById(R.id.spinnerCameraMetering);
        String[] meteringEntries = getResources().getStringArray(R.array.device_setup_camera_metering_values);
        ArrayAdapter<String> meteringAdapter = new ArrayAdapter<>(this, R.layout.right_spinner_item, meteringEntries);
        meteringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        meteringSpinner.setAdapter(meteringAdapter);
        // Metering positions 0, 1 and 2 map to AeMeansure 0, 1 and 2.
        Integer[] meteringValues = {0, 1, 2};
        meteringSpinner.setTag(meteringValues);
        meteringSpinner.setOnItemSelectedListener(this);

        tvCameraInfo = findViewById(R.id.tv_camera_info);
    }

    private void initData() {
        // Each reply returns through its own callback: onUpdateView, getCamernParam or
        // getCamernVideoWidget.
        presenter.getCameraInfo();
        presenter.getCameraExInfo();
        presenter.getCameraAVEncVideoWidgetInfo();
    }


    @Override
    public void onUpdateView(String data) {
        try {
            // A parse error is caught so the raw text still reaches tvCameraInfo, which is then
            // hidden anyway.
            parsedata(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvCameraInfo.setText(data);
        tvCameraInfo.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is turned into a config value through the spinner's Integer[] tag. A
        // selection that arrives before its config has loaded is dropped.
        if (parent.getId() == R.id.spinnerCameraMetering) {
            if (cameraParamExBean != null) {
                Integer meteringValue = ((Integer[]) parent.getTag())[position];
                cameraParamExBean.put("AeMeansure", meteringValue);
            }

        } else if (parent.getId() == R.id.spinnerCameraNoiseReduction) {
            if (cameraParamBean != null) {
                Integer noiseReductionValue = ((Integer[]) parent.getTag())[position];
                cameraParamBean.put("Night_nfLevel", noiseReductionValue);
            }


        } else if (parent.getId() == R.id.spinnerCameraDefinition) {
            if (cameraParamBean != null) {
                Integer definitionValue = ((Integer[]) parent.getTag())[position];
                cameraParamBean.put("AeSensitivity", definitionValue);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Parses the whole reply as a JSON array, keeps element 0 as cameraParamBean, and pushes its
     * values into the controls.
     */
    private void parsedata(String data) throws JSONException {
        LogUtils.i(data);
        if (StringUtils.isBlank(data)) {
            return;
        }

        // The literal text "null", in any case, is treated as no data.
        if (StringUtils.isNotBlank(data) && !"null".equalsIgnoreCase(data)) {
            JSONArray jsonArray = JSON.parseArray(data);
            if (ObjectUtils.isNotEmpty(jsonArray) && jsonArray.size() > 0) {
                // Assigned before the controls change, so the listeners fired by setSelection and
                // setChecked see a loaded config and write the same values back into it.
                cameraParamBean = jsonArray.getJSONObject(0);

                // AeSensitivity 6 selects position 0 and 1 selects position 5, matching the tag
                // set in initView.
                definitionSpinner.setSelection(6 - cameraParamBean.getIntValue("AeSensitivity"));
                // "0x1" loses its prefix to become "1", parses to 1 and checks the switch; any
                // other number leaves it unchecked.
                switchFlipBtn.setChecked((Integer.parseInt(cameraParamBean.getString("PictureFlip").replace("0x", "")) == 1));
                switchMirrorBtn.setChecked((Integer.parseInt(cameraParamBean.getString("PictureMirror").replace("0x", "")) == 1));
                // Night_nfLevel 4 selects position 2; a value missing from the tag, such as 3,
                // falls back to position 0.
                noiseReductionSpinner.setSelection(getSpinnerPosition(noiseReductionSpinner, cameraParamBean.getIntValue("Night_nfLevel")));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            tryTosaveConfig();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only configs that have loaded, each as a one-element array, through the matching
     * presenter save.
     */
    private void tryTosaveConfig() throws JSONException {
        if (ObjectUtils.isNotEmpty(cameraParamBean)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(cameraParamBean);
            presenter.saveCamerparam(jsonArray);
        }

        if (ObjectUtils.isNotEmpty(cameraParamExBean)) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(cameraParamExBean);
            presenter.saveCamerparamEx(jsonArray);
        }

        if (ObjectUtils.isNotEmpty(videoParms)) {
            // Before the widget config is sent, the switch state overwrites EncodeBlend inside its
            // TimeTitleAttribute object.
            videoParms.getJSONObject("TimeTitleAttribute").put("EncodeBlend", videoEncodeBlend);
            JSONArray jsonArray = new JSONArray();
            jsonArray.add(videoParms);
            presenter.saveCameraAVEncVideoWidgetInfo(jsonArray);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // As with the spinners, a switch changes its config only once that config has loaded.
        boolean ex = buttonView.getId() == R.id.btnSwitchCameraWideDynamic || buttonView.getId() == R.id.btnSwitchCameraAntiShake;
        // The time OSD switch skips the loaded check because it only sets videoEncodeBlend. The
        // wide dynamic and anti-shake switches need the ParamEx config; all the others need
        // Camera.Param.
        if (buttonView.getId() != R.id.btntimeSwitchCameraOSD && (ex ? cameraParamExBean : cameraParamBean) == null) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.btnSwitchCameraFlip:
                // Stored as "0x1" or "0x0", the same form that parsedata reads back.
                cameraParamBean.put("PictureFlip", String.format("0x%s", buttonView.isChecked() ? "1" : "0"));
                break;
            case R.id.btnSwitchCameraMirror:
                cameraParamBean.put("PictureMirror", String.format("0x%s", buttonView.isChecked() ? "1" : "0"));
                break;
            case R.id.btnSwitchCameraOSD:
                // The OSD switch passes the Camera.Param check but changes nothing.
                break;
            case R.id.btntimeSwitchCameraOSD:
                videoEncodeBlend = buttonView.isChecked();
                break;
            case R.id.btnSwitchCameraBLCMode:
                cameraParamBean.put("BLCMode", String.format("0x%s", buttonView.isChecked() ? "1" : "0"));
                break;
            case R.id.btnSwitchCameraWideDynamic:
                // AutoGain lives in the nested BroadTrends object and is stored as 1 or 0.
                cameraParamExBean.getJSONObject("BroadTrends").put("AutoGain", (buttonView.isChecked() ? 1 : 0));
                break;
            case R.id.btnSwitchCameraAntiShake:
                cameraParamExBean.put("Dis", (buttonView.isChecked() ? 1 : 0));
                break;
            default:
                break;
        }
    }

    @Override
    public void getCamernParam(boolean result, String description) {
        LogUtils.i(result + " >>>" + description);

        if (result && ObjectUtils.isNotEmpty(description) && !"null".equalsIgnoreCase(description)) {
            // The reply is expected to hold the config under a "Camera.ParamEx" member, and that
            // member's value is parsed as an array.
            String cache = JsonUtils.getString(description, "Camera.ParamEx");
            JSONArray jsonArray = JSON.parseArray(cache);
            if (jsonArray.size() > 0) {
                cameraParamExBean = jsonArray.getJSONObject(0);
                // Reapplies the current blend flag, which may already have been set by a widget
                // reply.
                timeSwitchOSDBtn.setChecked(videoEncodeBlend);

                switchWideDynamicBtn.setChecked(cameraParamExBean.getJSONObject("BroadTrends").getIntValue("AutoGain") == 1);
                switchAntiShakeBtn.setChecked((cameraParamExBean.getIntValue("Dis") == 1));
                // An AeMeansure value not in the tag falls back to position 0.
                meteringSpinner.setSelection(getSpinnerPosition(meteringSpinner, cameraParamExBean.getIntValue("AeMeansure")));

            } else {
                LogUtils.i("摄像头配置数据错误 >>" + description);
            }
        } else {
            LogUtils.e("获取摄像头数据失败 " + description);
        }
    }

    @Override
    public void getCamernVideoWidget(boolean result, String description) {
        LogUtils.i(result + " >>>" + description);

        if (result && ObjectUtils.isNotEmpty(description) && !"null".equalsIgnoreCase(description)) {
            // The widget config is read from the "AVEnc.VideoWidget" member of the reply.
            String strVideoWidget = JsonUtils.getString(description, "AVEnc.VideoWidget");
            JSONObject jsonVideoWidget = null;
            if (ObjectUtils.isNotEmpty(strVideoWidget)) {
                // The widget config may arrive as a single object or as an array
                if (strVideoWidget.startsWith("{")) {
                    jsonVideoWidget = JSON.parseObject(strVideoWidget);
                } else {
                    JSONArray jsonArray = JSON.parseArray(strVideoWidget);
                    jsonVideoWidget = jsonArray.getJSONObject(0);
                }
            }
            LogUtils.i(jsonVideoWidget.toString());
            // The device's whole object replaces videoParms; on save only EncodeBlend is changed
            // before it is sent back.
            videoParms = jsonVideoWidget;
            videoEncodeBlend = videoParms.getJSONObject("TimeTitleAttribute").getBoolean("EncodeBlend");
            timeSwitchOSDBtn.setChecked(videoEncodeBlend);


        } else {
            LogUtils.e("获取摄像头数据失败 " + description);
        }
    }

    // Finds the spinner position whose tag value matches the config value, defaulting to 0
    private int getSpinnerPosition(Spinner spinner, int value) {
        // The tag is the Integer[] set in initView. Each element is unboxed for a numeric
        // comparison, and the first match wins.
        Integer[] resultValue = (Integer[]) spinner.getTag();
        int position = 0;
        for (int i = 0; i < resultValue.length; i++) {
            if (resultValue[i] == value) {
                position = i;
                break;
            }
        }
        return position;
    }
}
