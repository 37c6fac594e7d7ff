/*
 * Bridges the game page's JavaScript to the native SDK and to a payment-check server. Script sends
 * a JSON string with name, data and callback, and the name selects one of these actions: login,
 * init, order start, authorize-code check, pending-order check or exit. Callback names are kept in
 * static fields. Results go back through returnjs, which evaluates callbackName({"data": map}) on
 * the UI thread. The token set by authroizeCode is required by startOrder and sent by checkPay, so
 * the code check must succeed before orders can be placed. The context and view are static, so all
 * callbacks go to the view from the most recent constructor call.
 */
package com.zk.chameleon.channel.honor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.MapUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorJsInterface {

    /**
     * Each callback field holds the JS function name from the latest request of its kind. The SDK
     * callbacks read the field when they fire, so a newer request of the same kind replaces the
     * target.
     */
    public static String LevelCallBack = "";
    public static String LoginCallBack = "";
    public static String PayCallBack = "";
    /**
     * Empty until a successful authorize-code check; while it stays empty, startOrder refuses to
     * pay.
     */
    public static String token = "";
    private static Context mContext;
    private static WebView mWebview;
    /**
     * Preference key under which readInfo looks up stored order numbers.
     */
    public static String HONOR_ORDER = "honor_order";
    /**
     * Overwrites the static context and view, so every instance shares whichever pair was passed
     * last.
     */
    public HonorJsInterface(Context context, WebView webview) {
        mContext = context;
        mWebview = webview;
    }

    /**
     * The annotation exposes this method to page script. WebView calls it off the UI thread, which
     * is why returnjs posts its work to the UI thread.
     */
    @JavascriptInterface
    public void postMessage(String postArgs) {
        JSONObject postJson = null;
        try {
            postJson = new JSONObject(postArgs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("postMessage", "invoke");

        // optString gives an empty string for a missing key, so a message without a name matches
        // no case and does nothing.
        String name = postJson.optString("name");
        Log.d("postMessage", "invoke1");

        JSONObject data = postJson.optJSONObject("data");
        Log.d("postMessage", "invoke2");
        String callBack = postJson.optString("callback");
        Log.d("postMessage", "invoke4");
        Log.d("postMessage", name);
        switch (name) {
            case "little_game_login":
                // On success the stored callback gets {"data":{"code":...}} holding the SDK
                // authorize code, and on failure it gets {"data":{}}. The
                // little_game_authorize_code message can then verify that code.
                LoginCallBack = callBack;

                UnionSDK.getInstance().login(mContext, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code",response.getAuthorizeCode());
                        HonorJsInterface.returnjs(mWebview, LoginCallBack, map);
                    }
                    @Override
                    public void onFailure(String message) {
                        HonorJsInterface.returnjs(mWebview, LoginCallBack, new HashMap<>());
                    }
                });
                break;
            case "little_game_init":
                LevelCallBack = callBack;
                // The logout callback is registered with empty handlers. Only a successful init
                // notifies the page, with an empty data object; an init failure sends nothing.
                UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
                UnionSDK.getInstance().init(mContext, new UnionCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                        HonorJsInterface.returnjs(mWebview, LevelCallBack, new HashMap<>());
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
                Log.d("postMessage", "setLevelcallBack");
                break;
            case "little_game_start_order":
                // The pay result is not reported here because startOrder's SDK callbacks are
                // empty. PayCallBack is called later by checkPay, once for each order the server
                // marks as paid.
                PayCallBack = callBack;
                startOrder(data);
                break;
            case "little_game_authorize_code":
                String code = data.optString("code");//授权码
                String ttk = data.optString("tk");//用于登录校验做签名的key
                authroizeCode(mWebview, code, ttk);
                break;
            case "little_game_check_order":
                checkPay(mContext);
                break;
            case "little_game_finish":
                // Ends the whole app process, not just the page.
                System.exit(0);
                break;

        }

    }

    /**
     * Runs checkPay first to settle earlier pending orders. It then stops with a toast if no token
     * exists yet; otherwise it copies the order fields into a PayInfo and passes it to the SDK.
     */
    private void startOrder(JSONObject payjson) {
        checkPay(mContext);
        String out_trade_no = payjson.optString("out_trade_no");//商户订单号
        // optInt yields 0 for a missing or non-numeric value, and the same holds for
        // product_amount.
        int total_charge = payjson.optInt("total_charge");
        String callback_url = payjson.optString("callback_url");
        String product_id = payjson.optString("product_id");
        String product_name = payjson.optString("product_name");
        String product_desc = payjson.optString("product_desc");
        int product_amount = payjson.optInt("product_amount");
        String server_id = payjson.optString("server_id");
        String role_id = payjson.optString("role_id");
        String role_name = payjson.optString("role_name");
        String extend = payjson.optString("extend");
        payjson.optString("callback");

        if (TextUtils.isEmpty(token)) {
            Toast.makeText(mContext, "登录信息失效，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(out_trade_no);
        payInfo.setTotal_charge(total_charge);
        payInfo.setAccess_token(token);
        payInfo.setAsync_callback_url(callback_url);
        payInfo.setProduct_id(product_id);
        payInfo.setProduct_name(product_name);
        payInfo.setProduct_amount(product_amount);
        payInfo.setProduct_desc(product_desc);
        // Integer arithmetic truncates fractions: amount 60 with charge 600 gives 6000/600 = 10,
        // and amount 7 with charge 300 gives 700/300 = 2.
        payInfo.setRate(product_amount * 100 / total_charge);
        payInfo.setRole_id(role_id);
        payInfo.setRole_name(role_name);
        payInfo.setServer_id(server_id);
        payInfo.setExtend(extend);
        payInfo.setCurrency_code("CNY");

        HashMap<String, Object> map = new HashMap<>();
        map.put("out_trade_no",payInfo.getOutTradeNo());
        map.put("total_charge",payInfo.getTotal_charge());
        UnionSDK.getInstance().pay(mContext, payInfo, new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });


    }

    /**
     * jsStr is spliced in as raw script, so it must name a function the page defines. For example,
     * jsStr "onPay" with map {out_trade_no=A1, total_charge=600} evaluates
     * onPay({"data":{"out_trade_no":"A1","total_charge":600}}), with keys in the map's order. The
     * view's context is cast to Activity, so the view must be created with an Activity context.
     */
    public static void returnjs(final WebView webView, final String jsStr, final Map map) {

        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> datamap = new HashMap<>();
                datamap.put("data", map);
                String strmap = new Gson().toJson(datamap);
                String callstr = jsStr + "(" + strmap + ")";
                Log.d("postMessage", callstr);
                // evaluateJavascript runs the call without a navigation; versions before KitKat
                // can only load a javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript("javascript:" + callstr, null);//调用js中的回调函数
                } else {
                    webView.loadUrl("javascript:" + callstr);
                }
            }
        });

    }

    /**
     * 校验登录态
     */
    public void authroizeCode(final WebView webView, String authroizeCode, String key) {

        // Adds scope and authorize_code to the public parameters, signs the whole map with key
        // through getSign, adds the result as sign, and posts the map to the token endpoint.
        Map<String, Object> extra = ServiceInfo.getServerPublicParams();
        extra.put("scope", "base");
        extra.put("authorize_code", authroizeCode);
        String sign = getSign(extra, key);
        extra.put("sign", sign);
        HttpUtil.getInstance().post("https://userapi.gamevendor.example/token", extra, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only a body code of "200" counts as success. Other codes, parse errors and
                    // network failures are only logged or ignored, and the page gets no callback
                    // from this path.
                    if (jsonObject.getString("code").equals("200")) {
                        JSONObject userdata = jsonObject.getJSONObject("data");
                        ZKChannelUserInfo zkUserInfo = new ZKChannelUserInfo();
                        zkUserInfo.setUserId(userdata.optString("user_id"));
                        zkUserInfo.setUserAccount(userdata.optString("user_name"));
                        zkUserInfo.setAccesstoken(userdata.optString("access_token"));
                        zkUserInfo.setVip(false);
                        // Stores the token that startOrder and checkPay use, then reports the
                        // login to the SDK and checks pending orders with the new token.
                        token = zkUserInfo.getAccesstoken();

                        UnionUserInfo unionUserInfo = new UnionUserInfo();
                        unionUserInfo.setUnion_user_id(zkUserInfo.getUserId());
                        unionUserInfo.setAccess_token(zkUserInfo.getAccesstoken());
                        unionUserInfo.setUnion_user_account(zkUserInfo.getUserAccount());
                        UnionSDK.getInstance().onLoginRsp(webView.getContext(), unionUserInfo);
                        checkPay(mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sorts entries by key, joins them as key=value with &, drops the trailing &, appends the
     * secret and returns the MD5 of the result. For example, {b=2, a=1} with secret K hashes
     * "a=1&b=2K". params must not be empty: with no entries, deleteCharAt(-1) throws.
     */
    public static String getSign(Map<String, Object> params, String token) {
        Map<String, Object> sortMap = MapUtil.sortMapByKey(params);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            builder.append(key + "=" + value + "&");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append(token);
        return EncryptUtil.md5(builder.toString());
    }

    public static void saveInfo(Context context, String orderno) {
        Set<String> set = PreferenceUtil.getSet(context, orderno);
        set.add(orderno);
        PreferenceUtil.putSet(context,HONOR_ORDER,orderno,true);
    }

    public static Set readInfo(Context context) {
        return PreferenceUtil.getSet(context, HONOR_ORDER);
    }

    /**
     * Asks the pay-event server which locally stored orders are paid, reports each paid order to
     * the page, and deletes it from local storage. With no stored orders it returns without
     * sending a request.
     */
    public static void checkPay(Context context) {
        Log.d("ZK_HOOK", "checkPay");
        final Application application = (Application) context.getApplicationContext();
        if (application == null){
            Log.d("ZK_HOOK", "application == null");
            return;
        }

        List<String> orderList = OrderDao.getInstance(application).findAllOrderNo();
        if (orderList.isEmpty()) return;

        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        params.put("sdk_tp", "toutiao");
        // putSign is applied before order_no_l and extra are added, so the signature covers only
        // the public params, the token and sdk_tp.
        params = ServiceInfo.putSign(params);
        params.put("order_no_l", orderList);
        params.put("extra", DeviceInfo.getInstance().getExtraData());

        HttpUtil.getInstance().post("https://admfb-api.gamevendor.example/event/v1.0/pay", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("ZK_HOOK", e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                Log.d("ZK_HOOK", "response = " + response.toString());

                String responseBody = response.body().string();
                Log.d("ZK_HOOK", "response body = " + responseBody);
                // Only HTTP 200 with state 1 leads to any action; other responses are read and
                // logged, and nothing else is done.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int state = jsonObject.getInt("state");
                        if (state == 1){
                            JSONObject data = jsonObject.getJSONObject("data");
                            Iterator<String> hashIterator = data.keys();
                            List<String> success_order_list = new ArrayList<>();
                            // data maps order number to status, and only status 1 counts as paid;
                            // for example, {"A1":1,"A2":0} keeps just A1.
                            while(hashIterator.hasNext()) {
                                String key = hashIterator.next();
                                int value = data.getInt(key);
                                if (value == 1){
                                    success_order_list.add(key);
                                }
                            }
                            OrderDao.getInstance(application).update();

                            //根据订单号获取订单信息
                            List<PayInfo> paidOrders = OrderDao.getInstance(application).findAll(success_order_list);
                            for (PayInfo payInfo : paidOrders) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("out_trade_no",payInfo.getOutTradeNo());
                                map.put("total_charge",payInfo.getTotal_charge());
                                // Each paid order gets its own callback, with the same
                                // out_trade_no and total_charge shape as the map built in
                                // startOrder.
                                HonorJsInterface.returnjs(mWebview,PayCallBack, map);
                            }
                            // Only orders reported as paid are deleted, so the rest stay stored
                            // and are checked again on the next call.
                            OrderDao.getInstance(application).delete(success_order_list);

                        }
                        else{
                            String msg = jsonObject.getString("msg");
                        }

                    }catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    String message = response.message();
                }

            }
        });
    }

}
