/*
 * Starts WeChat and Alipay payments from one shared helper and reports Alipay outcomes to one
 * registered listener. WexPay copies a server-issued order into a PayReq and hands it to the
 * WeChat app, whose result does not come back through this class. AliPay runs the blocking payV2
 * call on a new thread and posts the result map to mHandler. The handler then turns resultStatus
 * into onSuccess or onFail. setIPayListener should be called before AliPay so the result has
 * somewhere to go.
 */
package com.welvalor.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvalor.app.VdoorApplication;
import com.welvalor.bean.PayResult;
import com.welvalor.bean.WEXModelReturnDataBean;
import com.welvalor.ui.activity.UpgradeActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayHelper {
    private static PayHelper mPayHelper;

    /**
     * Created and registered on the first WexPay call, then reused for later payments.
     */
    IWXAPI msgApi = null;

    /**
     * Holds one listener at a time; a later setIPayListener replaces the earlier one, and only
     * Alipay results reach it.
     */
    private IPayListener mIPayListener;

    public static PayHelper getInstance(){
        if (mPayHelper==null){
            mPayHelper = new PayHelper();
        }
        return mPayHelper;
    }

    //微信支付
    public void WexPay(WEXModelReturnDataBean entity){
        if (msgApi==null){
            msgApi = WXAPIFactory.createWXAPI(VdoorApplication.getInstance(), "YOUR_WECHAT_APP_ID");
            msgApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        PayReq req = new PayReq();
        // This check comes before the entity check, so without the WeChat app nothing is sent even
        // for a valid order.
        if (!msgApi.isWXAppInstalled()) {
            //提醒用户没有安装微信客户端
            ToastUtils.showLong("手机中没有安装微信客户端!");
            return;
        }
        // A null entity returns quietly with no toast or callback.
        if (entity!= null){

            req.appId       = entity.getAppid();
            req.partnerId   = entity.getPartnerid();
            req.prepayId    = entity.getPrepayid();
            req.packageValue= entity.getPackageX();
            req.nonceStr    = entity.getNoncestr();
            // Concatenating with "" turns the numeric timestamp into the String that PayReq holds.
            req.timeStamp   = entity.getTimestamp() + "";
            req.sign        = entity.getSign();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("appId",req.appId);
            params.put("partnerId",req.partnerId);
            params.put("prepayId",req.prepayId);
            params.put("packageValue",req.packageValue);
            params.put("nonceStr",req.nonceStr);
            params.put("timeStamp",req.timeStamp);
            LogUtils.i(req.appId+"\r\n"+req.partnerId+"\r\n"+req.prepayId+"\r\n"+req.packageValue+"\r\n"+req.nonceStr+"\r\n"+req.timeStamp+"\r\n"+req.sign);
            // sendReq only hands the request to WeChat; the payment result arrives through
            // WeChat's own callback, not mIPayListener.
            msgApi.sendReq(req);
        }
    }


    //阿里支付
    public void AliPay(final UpgradeActivity activity, final String orderInfo){
        // PayTask is bound to the activity, which payV2 uses to show the payment screen.
        final PayTask alipay = new PayTask(activity);
        Runnable payRunable = new Runnable(){

            @Override
            public void run() {
                // payV2 blocks until the user finishes paying, so it runs on its own thread and
                // not the UI thread; true asks it to show a loading indicator.
                Map<String,String> result = alipay.payV2(orderInfo,true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                // The result goes back through mHandler, so listener callbacks run on the
                // handler's thread and not on the payment thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunable);
        payThread.start();
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates the PayHelper, so
     * getInstance must first be called on the main thread for callbacks to run there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // Only "9000" counts as success. "8000" (still pending confirmation) and any
                    // other status, such as a user cancel, all lead to onFail.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // With no listener set, the result is dropped without notice.
                        if (mIPayListener!=null){
                            mIPayListener.onSuccess();
                        }
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                        // 最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            if (mIPayListener!=null){
                                mIPayListener.onFail();
                            }
                        } else {
                            // 其他值就可以判定为支付失败，
                            // 包括用户主动取消支付，或者系统返回的错误
                            if (mIPayListener!=null){
                                mIPayListener.onFail();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setIPayListener(IPayListener mIPayListener) {
        this.mIPayListener = mIPayListener;
    }

    public interface IPayListener{
        void onSuccess();
        void onFail();
    }
}
