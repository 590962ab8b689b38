/*
 * Shows the membership tiers the server offers, the user's share count and current tier name, and
 * lets the user buy a tier through WeChat Pay or Alipay. onCreate binds the views and calls
 * loadData, which fills the share text at once and then fetches the tier list into dataBeans for
 * MyAdapter to render. Tapping a row's upgrade view opens UpgradeDialog, and the user's choice
 * there sets PayType before CreatOrder runs. CreatOrder posts the order, then reads PayType in its
 * callback to pick which payment-parameter request and payment helper to use.
 */
package com.welvalor.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.UpgradeBean;
import com.welvalor.bean.WEXModelReturnDataBean;
import com.welvalor.contants.Apis;
import com.welvalor.net.HttpError;
import com.welvalor.net.HttpManager;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.dialog.UpgradeDialog;
import com.welvalor.ui.title.TitleBar;
import com.welvalor.utils.OkHttpUtils;
import com.welvalor.utils.PayHelper;
import com.welvalor.utils.SPUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the tier list and the pending payment choice; the adapter, dialog lambdas and request
 * callbacks below all read dataBeans and PayType from here.
 */
public class UpgradeActivity extends BaseActivity {

    @BindView(R.id.tb_upgrade_title)
    TitleBar tbUpgradeTitle;
    @BindView(R.id.tv_upgrade_desc)
    TextView tvUpgradeDesc;
    @BindView(R.id.img_upgrade_type)
    ImageView imgUpgradeType;
    @BindView(R.id.tv_upgrade_v)
    TextView tvUpgradeV;
    @BindView(R.id.tv_upgrade_share)
    TextView tvUpgradeShare;

    @BindView(R.id.lv_upgrade_title)
    ListView lvUpgradeTitle;

    /**
     * Filled once the vip request answers; MyAdapter reads this list directly, so rows appear only
     * after onResponse.
     */
    private ArrayList<UpgradeBean.DataBean> dataBeans = new ArrayList<>();

    // 10 selects WeChat Pay, any other value Alipay
    private int PayType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        // Must follow setContentView, because the views are looked up in the layout just set; the
        // bound fields are null until then.
        ButterKnife.bind(this);
        setStatusBar();
        setStatusBarDarkTheme(this, true);

        tbUpgradeTitle.setTitle(R.string.user_update_vip);
        loadData();
    }

    public void loadData() {
        int number_shares;
        // A missing share count falls back to 0, so the format string always gets a number.
        if (ObjectUtils.isNotEmpty(VdoorApplication.getInstance().getUserinfo().getNumber_shares())) {
            number_shares = VdoorApplication.getInstance().getUserinfo().getNumber_shares();
        } else {
            number_shares = 0;
        }
        String shareNumbers = getResources().getString(R.string.share_numbers, number_shares);
        tvUpgradeShare.setText(shareNumbers);
        // Asynchronous; the list and tier name are only touched inside the callbacks below.
        HttpManager.vip().enqueue(new Callback<UpgradeBean>() {
            @Override
            public void onResponse(Call<UpgradeBean> call, Response<UpgradeBean> response) {
                UpgradeBean upgradeBean = response.body();
                // A null body leaves the list empty and the tier name as laid out.
                if (upgradeBean != null){
                    // Appends to dataBeans before the adapter is attached, so the first layout
                    // pass already sees the tiers.
                    dataBeans.addAll(upgradeBean.getData());
                    MyAdapter myAdapter = new MyAdapter();
                    lvUpgradeTitle.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();

                    // Finds the first tier whose id equals the user's vip_id, stores its name on
                    // the user info and shows it; break stops at that match, and no match leaves
                    // tvUpgradeV unchanged.
                    for (int i = 0; i < dataBeans.size(); i++) {
                        UpgradeBean.DataBean dataBean = dataBeans.get(i);
                        if (ObjectUtils.isNotEmpty(VdoorApplication.getInstance().getUserinfo()) && dataBean.getId() == VdoorApplication.getInstance().getUserinfo().getVip_id()) {
                            VdoorApplication.getInstance().getUserinfo().setVipName(dataBean.getName());
                            tvUpgradeV.setText(dataBean.getName());
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UpgradeBean> call, Throwable t) {
                HttpError.ErrorMessage(t.getMessage(), UpgradeActivity.this);
            }
        });
    }

    /**
     * Row adapter over dataBeans; getItemId is the position, so ids shift whenever the list
     * changes.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(UpgradeActivity.this).inflate(R.layout.item_ups, null, true);
                holder.itv_ups_name = convertView.findViewById(R.id.itv_ups_name);
                holder.itv_ups_price = convertView.findViewById(R.id.itv_ups_price);
                holder.itv_ups_num = convertView.findViewById(R.id.itv_ups_num);
                holder.itv_ups_upgra = convertView.findViewById(R.id.itv_ups_upgra);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UpgradeBean.DataBean dataBean = dataBeans.get(position);
            String name = dataBean.getName();
            String money = dataBean.getMoney();
            int quantity = dataBean.getQuantity();
            holder.itv_ups_name.setText(name);
            holder.itv_ups_price.setText(money);
            // Appending "" turns the int into text; passing the bare int to setText would be read
            // as a string resource id.
            holder.itv_ups_num.setText(quantity + "");
            // A new listener is set on every bind, so a recycled row always acts on the tier now
            // at this position, captured in dataBean.
            holder.itv_ups_upgra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens unless the name contains both "1" and "2": a name "V1"
                    // lacks "2" and opens it, while "V12" holds both and the tap does nothing.
                    if (dataBean.getName().indexOf("2") == -1 || dataBean.getName().indexOf("1") == -1) {
                        new UpgradeDialog(UpgradeActivity.this)
                                .setOnWXClickListener(activity -> {
                                    // Set before CreatOrder, whose callback reads it to choose
                                    // WeChat Pay; the toast shows as soon as the request is sent,
                                    // not after payment.
                                    PayType = 10;
                                    CreatOrder(dataBean.getId() + "");
                                    Toast.makeText(UpgradeActivity.this, "微信支付", Toast.LENGTH_SHORT).show();
                                })
                                .setOnZfbClickListener(activity -> {
                                    // 20 is not 10, so CreatOrder's callback takes the Alipay
                                    // branch.
                                    PayType = 20;
                                    CreatOrder(dataBean.getId() + "");
                                    Toast.makeText(UpgradeActivity.this, "支付宝支付", Toast.LENGTH_SHORT).show();
                                }).show();
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's four views in that row's tag.
     */
    class ViewHolder {
        private TextView itv_ups_name;
        private TextView itv_ups_price;
        private TextView itv_ups_num;
        private TextView itv_ups_upgra;
    }

    /**
     * Two chained requests: the first creates an order for tier vid and returns its id as a
     * Double, the second fetches payment parameters for that id and the current PayType.
     */
    public void CreatOrder(String vid) {
        OkHttpUtils.getInstance().post(Apis.API_APP_VIP)
                .params("vid", vid)
                .headers("token", SPUtil.getInstance().getUserToken())
                .execute(new RespCallBack<Double>() {
                    @Override
                    public void success(Double orderId) {

                        // PayType is read when the order reply arrives, so another dialog choice
                        // made before then changes the branch.
                        if (PayType == 10) {
                            // orderId.intValue() truncates the Double, e.g. 1523.0 is sent as id
                            // 1523.
                            OkHttpUtils.getInstance().get(Apis.API_APP_VIP_PAY)
                                    .params("pay_type", PayType)
                                    .params("id", orderId.intValue())
                                    .headers("token", SPUtil.getInstance().getUserToken())
                                    .execute(new RespCallBack<WEXModelReturnDataBean>() {
                                        @Override
                                        public void success(WEXModelReturnDataBean payParams) {
                                            // packageX is forced to this fixed value before the
                                            // parameters reach PayHelper.WexPay.
                                            payParams.setPackageX("Sign=WXPay");
                                            PayHelper.getInstance().WexPay(payParams);
                                        }

                                        @Override
                                        public HttpData parseJson(Gson gson, String response) {
                                            // Reads code with fastjson first: 200 means the body
                                            // holds WeChat parameters for Gson to type; any other
                                            // code is parsed as a plain HttpData with no typed
                                            // payload.
                                            JSONObject jsonObject = JSONObject.parseObject(response);
                                            int code = jsonObject.getIntValue("code");
                                            if (code == 200) {
                                                return gson.fromJson(response, new TypeToken<HttpData<WEXModelReturnDataBean>>() {
                                                }.getType());
                                            }
                                            return JSONObject.parseObject(response, HttpData.class);
                                        }

                                        @Override
                                        public void error(String data) {

                                        }
                                    });
                        } else {

                            OkHttpUtils.getInstance().get(Apis.API_APP_VIP_PAY)
                                    .params("pay_type", PayType)
                                    .params("id", orderId.intValue())
                                    .headers("token", SPUtil.getInstance().getUserToken())
                                    .execute(new RespCallBack<String>() {
                                        @Override
                                        public void success(String data) {
                                            // The returned string goes to PayHelper.AliPay
                                            // together with this activity.
                                            PayHelper.getInstance().AliPay(UpgradeActivity.this, data.toString());
                                        }

                                        @Override
                                        public HttpData<String> parseJson(Gson gson, String response) {
                                            // Parses the whole reply as HttpData<String> with no
                                            // code check, unlike the WeChat branch.
                                            return gson.fromJson(response, new TypeToken<HttpData<String>>() {
                                            }.getType());
                                        }

                                        @Override
                                        public void error(String data) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void error(String data) {

                    }
                });
    }

}
