/*
 * Provides a base activity that sends one API request at a time through xUtils HttpUtils and
 * switches the screen between a loading dialog, a content layout and an error layout. Subclasses
 * call initViews after setting a layout that has the expected view ids, then start work with
 * connectWithRequest (no dialog) or connectWithRequestId (a modal dialog whose message is picked
 * by a code). Both read the static networkAvailable flag and show an error instead of sending when
 * it is false. startHttpRequest picks GET or POST from the request and passes the response to
 * callback objects built with this activity. The viewReady flag guards most view changes, because
 * the error and content views are only looked up in initViews.
 */
package com.zenvino;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenvino.activity.Guide;
import com.zenvino.common.AppConfig;
import com.zenvino.debug.activity.DebugMessageListActivity;
import com.zenvino.debug.model.DebugMessage;
import com.zenvino.net.ApiRequest;
import com.zenvino.util.Logger;
import com.zenvino.widget.LoadingDialog;

/**
 * 加载和错误视图
 * 
 */
public class NetworkActiviy extends LyShareActiviy implements View.OnClickListener
{

    /**
     * Static, so every instance reads and writes one shared flag; the connect methods read it
     * right after calling refreshNetworkState().
     */
    public static boolean networkAvailable = false;
    public static Uri preferApnUri = Uri
            .parse("content://telephony/carriers/preferapn");
    
    /**
     * Static: the URL of the most recent request is shared by all instances and is overwritten on
     * each connect call.
     */
    private static String url;
    private static float alphaLevel = 0f;
    /**
     * Built for every request, but it is pushed to the debug lists only when AppConfig.debugMode
     * is on.
     */
    static DebugMessage currentDebugMessage;

    protected ApiRequest request;
    protected LoadingDialog loadingDialog = null;
    private ImageView errorIcon;
    private LinearLayout errorLayout;
    private TextView errorDetail;
    private TextView errorText;
    private RelativeLayout rootLayout;

    /**
     * Stays null until chooseLoadingMessage runs; showLoadingDialog applies it only when it
     * creates a new dialog.
     */
    private String loadingMessage = null;
    /**
     * Becomes true in initViews and connectWithRequest, and false in connectWithRequestId; while
     * it is false, the layout helpers leave errorLayout and rootLayout as they are.
     */
    private boolean viewReady = false;
    private HttpUtils httpUtils = null;
    /**
     * Cleared by showErrorLayout and abortLoading, set from outside through setNeedsRetry, and
     * read through both getNeedsRetry and isNeedsRetry.
     */
    private boolean needsRetry = false;

    /**
     * Requires request and the static url to be set already; both connect paths assign them before
     * calling this.
     */
    private void startHttpRequest()
    {
        // Created lazily as a fallback, because onCreate normally creates the client first.
        if (httpUtils == null)
        {
            httpUtils = new HttpUtils();
        }

        // Settings are applied on every send: a 30000 ms timeout, a cache expiry of zero and no
        // automatic retries, so a failed call is reported once.
        httpUtils.configTimeout(30000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configRequestRetryCount(0);

        // 用于调试
        createDebugMessage(url);

        // Any method string other than "GET" is sent as POST.
        boolean isget = request.httpMethod.equals("GET");

        Logger.logDebug("httpThread", url);

        if (isget)
        {
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new GetRequestCallBack(this));
        }
        else
        {
            // The POST body always carries two name/value pairs, both taken from the request.
            RequestParams params = new RequestParams();
            Logger.logDebug("httpThread->POST", "PostName:" + request.getPostName());
            Logger.logDebug("httpThread->POST", "PostString:" + request.getPostValue());
            Logger.logDebug("httpThread->POST", "PostName2:" + request.getPostName2());
            Logger.logDebug("httpThread->POST", "PostString2:" + request.getPostValue2());
            params.addBodyParameter(request.getPostName(), request.getPostValue());
            params.addBodyParameter(request.getPostName2(), request.getPostValue2());

            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new PostRequestCallBack(this));
        }

        // This runs right after send() returns, so the recorded message holds only the URL at that
        // point.
        if (AppConfig.debugMode)
        {
            recordDebugMessage(currentDebugMessage);
        }
    }

    /**
     * Clears the request's dialog and loading-state flags and the shared error text, so an old
     * error message does not appear with the new call.
     */
    private void startNetConnectWithoutDialog()
    {
        request.showDialog = false;
        request.showLoadingState = false;
        ApiRequest.errorMessage = "";

        url = request.getUrl();

        Logger.logInfo("startNetConnectWithoutPD", "mUrl:" + url);

        // A null or empty URL ends the call silently, and the screen stays as connectWithRequest
        // left it.
        if (url == null || url.length() <= 0)
            return;

        startHttpRequest();
    }

    /**
     * Several codes share one message; for example 351, 3315 and 3411 all give the seat-locking
     * text. Any code not listed falls back to the generic loading text.
     */
    private void chooseLoadingMessage(int loadingCode)
    {
        switch (loadingCode)
        {
            case 301:
                loadingMessage = "正在使用优惠券";
                break;
            case 302:
                loadingMessage = "正在取消使用优惠券";
                break;
            case 331:
                loadingMessage = "正在检查新版本";
                break;
            case 332:
            case 3345:
                loadingMessage = "正在获取验证码";
                break;
            case 333:
                loadingMessage = "正在注册中";
                break;
            case 334:
                loadingMessage = "正在修改密码";
                break;
            case 335:
                loadingMessage = "正在登录中";
                break;
            case 336:
                loadingMessage = "正在奋力注销";
                break;
            case 343:
                loadingMessage = "正在获取影院配置";
                break;
            case 344:
                loadingMessage = "正在获取卡信息";
                break;
            case 347:
                loadingMessage = "正在获取票类信息";
                break;
            case 351:
            case 3315:
            case 3411:
                loadingMessage = "正在锁定座位";
                break;
            case 352:
            case 3316:
            case 3412:
                loadingMessage = "正在解锁座位";
                break;
            case 353:
            case 3018:
            case 3318:
                loadingMessage = "正在创建购买订单";
                break;
            case 354:
            case 3319:
                loadingMessage = "正在查询订单结果";
                break;
            case 361:
                loadingMessage = "正在获取连场信息";
                break;
            case 991:
            case 992:
                loadingMessage = "正在奋力购买优惠券";
                break;
            case 993:
                loadingMessage = "正在获取订单状态";
                break;
            case 999:
                loadingMessage = "正在获取活动详情";
                break;
            case 1421:
                loadingMessage = "正在绑定手机号";
                break;
            case 3040:
                loadingMessage = "正在校验会员卡信息";
                break;
            case 3310:
                loadingMessage = "正在获取影院列表";
                break;
            case 3314:
                loadingMessage = "正在获取座位图信息";
                break;
            case 3317:
            case 3413:
                loadingMessage = "正在奋力购票";
                break;
            case 3321:
                loadingMessage = "正在获取购票记录";
                break;
            case 3328:
            case 3419:
                loadingMessage = "正在获取充值状态";
                break;
            case 3329:
                loadingMessage = "正在查询充值结果";
                break;
            case 3330:
                loadingMessage = "正在发送反馈信息";
                break;
            case 3332:
                loadingMessage = "正在获取反馈信息";
                break;
            case 3338:
                loadingMessage = "正在重置密码";
                break;
            case 3346:
                loadingMessage = "正在关注影院";
                break;
            case 3417:
                loadingMessage = "正在会员卡预定座位";
                break;
            case 3420:
                loadingMessage = "正在创建充值订单";
                break;
            case 3422:
                loadingMessage = "正在获取场次信息";
                break;
            case 10000:
                loadingMessage = "正在获取购票详细信息";
                break;
            case 33462:
                loadingMessage = "正在取消关注影院";
                break;
            default:
                loadingMessage = "正在加载中...";
                break;
        }
    }

    /**
     * 记录Message 用于调试
     */
    private void recordDebugMessage(DebugMessage message)
    {
        // The same message goes onto both static collections of DebugMessageListActivity, the
        // stack and the list.
        DebugMessageListActivity.messageStack.push(message);
        DebugMessageListActivity.messageList.add(message);
    }

    /**
     * 创建请求 用于调试
     */
    private void createDebugMessage(String url)
    {
        currentDebugMessage = new DebugMessage();
        currentDebugMessage.url = url;
    }

    /**
     * Clears the loading UI first, then either shows the offline error layout or shows the content
     * layout and sends the request without a dialog.
     */
    protected void connectWithRequest(ApiRequest r)
    {
        hideLoadingState();
        viewReady = true;
        refreshNetworkState();
        if (!networkAvailable)
        {
            // Set before showNetworkError so that showErrorLayout has this hint to put in
            // errorDetail.
            ApiRequest.errorMessage = "建议您检查网络后再试或者点击屏幕重新连接";
            showNetworkError();
        }
        else
        {
            if (this.viewReady)
            {
                showRootLayout();
                // The request is stored only on the online path, so when offline the previous
                // request stays in the field.
                this.request = r;
                startNetConnectWithoutDialog();
            }
        }
    }

    /**
     * Offline, it only shows a message and leaves request untouched. Online, it stores the
     * request, shows a modal dialog titled by the id (for example 335 gives the login text) and
     * sends.
     */
    public void connectWithRequestId(ApiRequest r, int id)
    {
        hideLoadingState();
        refreshNetworkState();
        if (!networkAvailable)
        {
            showMessage("网络暂时不可用，建议您检查网络后再试或者点击屏幕重新连接");
        }
        else
        {
            // With viewReady false, later calls to showRootLayout, showNetworkError and similar
            // helpers skip the layout views until something sets it true again.
            viewReady = false;
            this.request = r;
            this.request.showDialog = false;
            this.request.showLoadingState = false;
            ApiRequest.errorMessage = "";
            chooseLoadingMessage(id);
            showLoadingDialog();

            url = this.request.getUrl();

            Logger.logInfo("startNetConnect", "mUrl:" + url);

            // With no URL, the dialog just opened is closed again and nothing is sent.
            if (url == null || url.length() <= 0)
            {
                hideLoading();
                return;
            }

            startHttpRequest();
        }
    }

    public void setNeedsRetry(boolean needsRetry)
    {
        this.needsRetry = needsRetry;
    }

    /** 返回当前网络类型：WIFI、3G、2G，无可用网络时返回空串 */
    public String getNetworkType(Context context)
    {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. A null or unavailable
        // active network returns the empty string.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable())
        {
            int type = activeNetworkInfo.getType();
            String networkType;
            // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; any other type
            // falls through to the empty string.
            if (type == 1)
            {
                networkType = "WIFI";
                Logger.logWarn("getNetWorkType", "network:" + "WIFI");
                // The debug and non-debug branches return the same value.
                if (AppConfig.debugMode)
                {
                    return networkType;
                }
                return networkType;
            }
            if (type == 0)
            {
                // Subtypes 1, 2 and 4 (GPRS, EDGE, CDMA) are 2G; any other mobile network is "3G".
                int subtype = activeNetworkInfo.getSubtype();
                if (subtype != 1 && subtype != 4 && subtype != 2)
                {
                    networkType = "3G";
                    Logger.logWarn("getNetWorkType", "network:" + "3G");
                    if (AppConfig.debugMode)
                    {
                        return networkType;
                    }
                    return networkType;
                }
                networkType = "2G";
                Logger.logWarn("getNetWorkType", "network:" + "2G");
                if (AppConfig.debugMode)
                {
                    return networkType;
                }
                return networkType;
            }
        }
        return "";
    }

    /**
     * Requires initViews to have run, because unlike the other helpers it does not check
     * viewReady. It shows the message in errorText and hides the detail line.
     */
    protected void showError(String message)
    {
        this.errorLayout.setVisibility(View.VISIBLE);
        this.errorIcon.setVisibility(View.VISIBLE);
        this.errorIcon.setBackgroundResource(R.drawable.input_bg_early);
        this.errorText.setText(message);
        this.errorDetail.setVisibility(View.GONE);
    }

    /**
     * Must run after the layout is set. Note the ids: errorLayout is the view with id rootLayout,
     * while the rootLayout field holds layout_content.
     */
    protected void initViews()
    {
        this.viewReady = true;

        rootLayout = (RelativeLayout) findViewById(R.id.layout_content);

        errorLayout = (LinearLayout) findViewById(R.id.rootLayout);
        errorIcon = (ImageView) findViewById(R.id.error_image);
        errorText = (TextView) findViewById(R.id.error_text);
        errorDetail = (TextView) findViewById(R.id.error_detail);

        // A tap on the error area goes to a listener that is given this activity.
        errorLayout.setOnClickListener(new ErrorLayoutClickListener(this));
    }

    protected void onConnected()
    {
    }

    protected void showRootLayout()
    {
        if (this.viewReady)
        {
            this.errorIcon.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
            this.rootLayout.setVisibility(View.VISIBLE);
        }
    }
    
    protected boolean getNeedsRetry()
    {
        return needsRetry;
    }
    
    protected void onErrorShown()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        httpUtils = new HttpUtils();
        tag = "NetworkActiviy";
    }

    @Override
    protected void onDestroy()
    {
        // Closing the dialog before super.onDestroy() means the dialog window does not outlive its
        // activity.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The viewReady check keeps errorLayout from being used before initViews has assigned it.
        if (this.viewReady && this.errorLayout.getVisibility() == View.VISIBLE)
        {
            onErrorShown();
        }
    }

    public void showNetworkUnavailable()
    {
        showMessage("网络暂时不可用，建议您检查网络后再试");
    }
    
    /**
     * The message is applied only when a dialog is created. Because dismissLoading sets the field
     * to null, the next call builds a new dialog with the current loadingMessage. It cannot be
     * cancelled, so it stays until code dismisses it.
     */
    protected void showLoadingDialog()
    {
        if (this.loadingDialog == null)
        {
            this.loadingDialog = LoadingDialog.createDialog(this);
            this.loadingDialog.setMessage(this.loadingMessage);
            this.loadingDialog.setCancelable(false);
        }
        if (this.loadingDialog != null && (!this.loadingDialog.isShowing()))
                this.loadingDialog.show();
    }
    
    /**
     * It also hides the content layout, so any caller that wants content shown has to make it
     * visible again afterwards.
     */
    protected void dismissLoading()
    {
        if (this.rootLayout != null)
            this.rootLayout.setVisibility(View.GONE);
        if (this.loadingDialog != null)
        {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    protected void hideLoading()
    {
        dismissLoading();
    }
    
    /**
     * Same as hideLoadingState, except that it also clears needsRetry.
     */
    protected void abortLoading()
    {
        this.setNeedsRetry(false);
        hideLoading();
        if (this.viewReady)
        {
            this.errorLayout.setVisibility(View.GONE);
            this.rootLayout.setVisibility(View.GONE);
        }
    }

    protected void hideLoadingState()
    {
        hideLoading();
        if (viewReady)
        {
            this.errorLayout.setVisibility(View.GONE);
            this.rootLayout.setVisibility(View.GONE);
        }

    }
    
    protected void showNetworkError()
    {
        if (this.viewReady)
        {
            this.rootLayout.setVisibility(View.GONE);
            showErrorLayout();
        }
        // Runs even when viewReady is false, so the dialog is closed either way.
        hideLoading();
    }
    
    protected void showOfflineState()
    {
        hideLoading();
        if (this.viewReady)
        {
            this.rootLayout.setVisibility(View.GONE);
        }
        // showErrorLayout checks viewReady itself, so the call outside the guard is harmless
        // before initViews.
        showErrorLayout();
    }
    
    /**
     * Online: it shows the generic error icon, hides errorText and puts the current
     * ApiRequest.errorMessage in errorDetail. Offline: it first overwrites the shared error
     * message with the fixed network hint, then shows both text views.
     */
    protected void showErrorLayout()
    {
        this.setNeedsRetry(false);
        if (this.viewReady)
        {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.errorIcon.setVisibility(View.VISIBLE);
            if (networkAvailable)
            {
                this.errorIcon.setBackgroundResource(R.drawable.input_bg_early);
                this.errorText.setVisibility(View.GONE);
            }
            else
            {
                ApiRequest.errorMessage = "建议您检查网络后再试或者点击屏幕重新连接";
                this.errorIcon.setBackgroundResource(R.drawable.network_unreadable);
                this.errorText.setVisibility(View.VISIBLE);
                this.errorDetail.setVisibility(View.VISIBLE);
            }
            this.errorDetail.setText(ApiRequest.errorMessage);
        }
    }

    public boolean isNeedsRetry()
    {
        return this.needsRetry;
    }

    /** A tab row entry (tab_manager.xml): brings the screen its tag names to the front. */
    public void openTab(View tab)
    {
        // Every tab switch leaves cinema-card mode.
        AppConfig.isCinemaCardMode = false;
        // The tab's tag must be a fully qualified activity class name in this package; a
        // non-String tag fails the cast.
        Intent intent = new Intent().setClassName(this, (String) tab.getTag());
        if (Guide.class.getName().equals(tab.getTag()))
            intent.putExtra("TAB4", "tab4");
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target forward instead
        // of stacking a new one.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
}
