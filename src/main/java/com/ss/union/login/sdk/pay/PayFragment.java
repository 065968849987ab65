package com.ss.union.login.sdk.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.ss.union.network.HttpClient;
import com.ss.union.network.NameValuePair;
import com.ss.union.base.util.ActivityTracker;
import com.ss.union.base.util.ApiCallback;
import com.ss.union.base.util.Logger;
import com.ss.union.base.util.MessageCallbackHost;
import com.ss.union.base.util.ResourceUtils;
import com.ss.union.base.util.ToastUtils;
import com.ss.union.common.config.AppInfo;
import com.ss.union.login.sdk.LoginConfig;
import com.ss.union.login.sdk.event.EventTracker;
import account.base.core.login.user.session.UserSession;
import sdk.game.core.base.api.common.web.settings.WebViewHelper;
import sdk.union.base.core.account.session.ui.WechatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends LoginBaseFragment implements MessageCallbackHost.MessageCallback {

  private WebView webView;
  private LinearLayout loadFailLayout;
  private Button reloadButton;
  private ProgressBar progressBar;
  /**
   * Sent as order_no when queryOrderTask asks the order server for the status.
   */
  String orderNo;
  String referUrl;
  /**
   * Set by the reload button and cleared only by showLoadFailed. While true, onPageStarted leaves
   * the failure layout visible.
   */
  boolean reloading = false;
  /**
   * While true, onPageFinished does not bring the WebView back over the failure layout; a tap on
   * reload clears it.
   */
  boolean loadFailed = false;

  /**
   * Filled in by onActivityCreated. onBackPressed and the back view listener read it to set the
   * result.
   */
  private Activity activity;

  /**
   * -1 means no payment started yet, 1 means the Alipay interceptor took the URL, and 2 means a
   * WeChat link was opened. Only 2 makes onResume query the order.
   */
  int payWay = -1;

  public static PayFragment newInstance(String url, String orderNo, String referer, String title) {
    Bundle bundle = new Bundle();
    if (!TextUtils.isEmpty(url)) {
      bundle.putString("extra_url", url);
    }
    if (!TextUtils.isEmpty(referer)) {
      bundle.putString("extra_refer", "http://www." + referer);
    }
    if (!TextUtils.isEmpty(orderNo)) {
      bundle.putString("extra_order", orderNo);
    }
    if (!TextUtils.isEmpty(title)) {
      bundle.putString("extra_title", title);
    }
    PayFragment fragment = new PayFragment();
    fragment.setArguments(bundle);
    return fragment;

  }


  /**
   * WebViewHelper settings are applied first. On Lollipop and later, mixed HTTP content on HTTPS
   * pages is then refused.
   */
  private void setupWebView() {
    WebViewHelper.with(this.getActivity()).setEnabled(true).apply(webView);
    WebSettings settings = webView.getSettings();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    webView.setWebViewClient(new PayWebViewClient());
    webView.setWebChromeClient(new PayWebChromeClient());
  }

  /**
   * Shows the WebView again but leaves the failure layout as it is; onPageFinished hides that
   * layout once the reload completes without error.
   */
  private void showReloading() {
    webView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Clears reloading, so the next ordinary page start may hide the failure layout again.
   */
  private void showLoadFailed() {
    webView.setVisibility(View.GONE);
    loadFailLayout.setVisibility(View.VISIBLE);
    reloading = false;
    loadFailed = true;
  }

  /**
   * Progress of 100 or more means the load is done, so the bar is hidden; onPageStarted shows it
   * again.
   */
  private void updateProgress(int num) {
    progressBar.setProgress(num);
    if (num >= 100) {
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Carries the order query outcome from queryOrderTask to case 2 of handleMessage. A failure with
   * code 104 is reported as a user cancel, and any other code as error 102.
   */
  static class PayResult {
    boolean success;
    int code;
    String message;
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.e("LGPayFragment", "onPause: ");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Child views are removed before destroy. Any Throwable from destroy is ignored so that the
    // tracker is still released below.
    if (webView != null) {
      webView.removeAllViews();
      try {
        webView.destroy();
      } catch (Throwable ex) {
        // no op
      }
      webView = null;
    }
    try {
      ActivityTracker.untrack(this.getActivity());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(
        com.ss.union.base.util.ResourceUtils.getInstance().getResourceId("layout", "lg_tt_ss_browser_fragment_layout"),
        container, false);
    webView = view.findViewById(com.ss.union.base.util.ResourceUtils.getInstance().getResourceId("id", "ss_webview"));
    loadFailLayout = view.findViewById(com.ss.union.base.util.ResourceUtils.getInstance().getResourceId("id", "ll_loading_fail"));
    reloadButton = view.findViewById(com.ss.union.base.util.ResourceUtils.getInstance().getResourceId("id", "btn_reload"));
    progressBar = view.findViewById(com.ss.union.base.util.ResourceUtils.getInstance().getResourceId("id", "progress_bar"));
       /*
       retry to loading
         */
    reloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both flags are set before reload() so that the page callbacks fired by the reload see
        // the retry state.
        reloading = true;
        loadFailed = false;
        webView.reload();

        showReloading();
      }
    });
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // Paired with ActivityTracker.untrack in onDestroy.
      ActivityTracker.track(getActivity(), ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } catch (Exception e) {
      e.printStackTrace();
    }
    EventTracker.onEvent("Light_GAME", "window_show", "cashier_desk_window");
  }

  @Override
  public void handleMessage(Message msg) {
    Activity activity = getActivity();
    if (activity != null && !activity.isFinishing()) {
      Intent intent;
      int payWay = 0;
      switch (msg.what) {
        case 1: {
          payWay = 1;
          H5PayResultModel result = (H5PayResultModel) msg.obj;
          if (result == null) {
            return;
          }
          String resultStatus = result.getResultCode();
          // 6001 is handled as a user cancel, with error code 104 and RESULT_CANCELED.
          if ("6001".equals(resultStatus)) {
            EventTracker.onEvent("Light_GAME", "click_button", "click_cancel_pay", 6001);

            intent = new Intent();
            intent.putExtra("result_code", "result_pay");
            intent.putExtra("error_code", 104); // 用户取消
            intent.putExtra("error_msg", "6001:用户中途取消");
            intent.putExtra("pay_way", payWay);
            activity.setResult(Activity.RESULT_CANCELED, intent);
            break;
          }
          // 9000 is the only Alipay status that gives RESULT_OK.
          if ("9000".equals(resultStatus)) {
            EventTracker.onEvent("Light_GAME", "pay_result", "client_pay_result", "success", 9000);
            intent = new Intent();
            intent.putExtra("result_code", "result_pay");
            intent.putExtra("error_code", 0);
            intent.putExtra("error_msg", "9000:支付成功");
            intent.putExtra("pay_way", payWay);
            activity.setResult(Activity.RESULT_OK, intent);
            break;
          }
          // A status that is not numeric makes parseInt throw. Only the event is lost; the failure
          // result below is still set.
          try {
            EventTracker.onEvent("Light_GAME", "pay_result", "client_pay_result", "fail", Integer.parseInt(resultStatus));
          } catch (Exception e) {
            e.printStackTrace();
          }
          intent = new Intent();
          intent.putExtra("result_code", "result_pay");
          intent.putExtra("error_code", 102);
          // Any other Alipay status is passed on unchanged as the error message, with error code
          // 102.
          intent.putExtra("error_msg", resultStatus);
          intent.putExtra("pay_way", payWay);
          activity.setResult(Activity.RESULT_CANCELED, intent);
          break;
        }
        case 2: {
          payWay = 2;
          PayResult result = (PayResult) msg.obj;
          if (result.success) {
            EventTracker.onEvent("Light_GAME", "pay_result", "client_pay_result", "success", 0);
            intent = new Intent();
            intent.putExtra("result_code", "result_pay");
            intent.putExtra("error_code", 0);
            intent.putExtra("error_msg", "PAID:支付成功");
            intent.putExtra("pay_way", payWay);
            activity.setResult(Activity.RESULT_OK, intent);
          } else {
            intent = new Intent();
            // The code and the message are joined with a colon, so code 102 with message "x" gives
            // "102:x".
            String errorMessage = result.code + ":" + result.message;
            intent.putExtra("result_code", "result_pay");
            if (result.code == 104) {
              EventTracker.onEvent("Light_GAME", "click_button", "click_cancel_pay", result.message);
              intent.putExtra("error_code", 104);
            } else {
              EventTracker.onEvent("Light_GAME", "pay_result", "client_pay_result", "fail", result.code);
              intent.putExtra("error_code", 102);
            }
            intent.putExtra("error_msg", errorMessage);
            intent.putExtra("pay_way", payWay);
            activity.setResult(Activity.RESULT_CANCELED, intent);
          }
          break;
        }
        default:
          return;
      }
      // Reached only after a case has set a result, so the activity always finishes with that
      // result in place.
      activity.finish();
    }
  }


  @Override
  public boolean onBackPressed() {
    EventTracker.onEvent("Light_GAME", "click_button", "click_cancel_pay");
    Intent intent = new Intent();
    intent.putExtra("result_code", "result_pay");
    intent.putExtra("error_code", 104); // user cancel
    intent.putExtra("error_msg", "用户点击返回按钮取消支付");
    activity.setResult(Activity.RESULT_CANCELED, intent);
    activity.finish();
    return false;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = this.getActivity();
    if(activity == null) {
      return;
    }
    Bundle bundle = getArguments();
    String url = bundle.getString("extra_url");
    orderNo = bundle.getString("extra_order");
    referUrl = bundle.getString("extra_refer");
    String title = bundle.getString("extra_title");
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }

    if (backView != null) {
      backView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          EventTracker.onEvent("Light_GAME", "click_button", "click_cancel_pay");
          Intent intent = new Intent();
          intent.putExtra("result_code", "result_pay");
          intent.putExtra("error_code", 104); // user cancel
          intent.putExtra("error_msg", "用户点击返回按钮取消支付");
          activity.setResult(Activity.RESULT_CANCELED, intent);
          activity.finish();
        }
      });
    }
    // The clients must be in place before loadUrl, so the first navigation already passes through
    // PayWebViewClient.
    setupWebView();

    if (!TextUtils.isEmpty(url)) {
      webView.loadUrl(url);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e("LGPayFragment", "onResume: the pay way --- " + payWay);
    // back from WeChat: query the order status
    if (payWay == 2) {
      new Thread(queryOrderTask).start();
    }

  }

  /**
   * Runs on a worker thread and never touches views. Outcomes go out as what=2 messages through
   * loginStateHelper, and are dropped when that helper is null.
   */
  private Runnable queryOrderTask = new Runnable() {

    private void notifySuccess() {
      if (loginStateHelper != null) {
        Message msg = new Message();
        msg.what = 2;
        PayResult result = new PayResult();
        result.success = true;
        msg.obj = result;
        loginStateHelper.sendMessage(msg);
      }
    }

    private void notifyFailure(int code, String message) {
      if (loginStateHelper != null) {
        Message msg = new Message();
        msg.what = 2;
        PayResult result = new PayResult();
        result.success = false;
        result.code = code;
        result.message = message;
        msg.obj = result;
        loginStateHelper.sendMessage(msg);
      }
    }

    @Override
    public void run() {
      // 1. query status
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new NameValuePair("type", "CLIENT"));
      params.add(new NameValuePair("app_id", AppInfo.getInstance().getAppId()));
      params.add(new NameValuePair("user_id", UserSession.getInstance().getUserId()));
      params.add(new NameValuePair("token", UserSession.getInstance().getToken()));
      params.add(new NameValuePair("order_no", orderNo));
      try {
        String response = HttpClient.getInstance().request(LoginConfig.ORDER_QUERY_URL, params);
        // An empty response sends no message, so the payment page stays open.
        if (TextUtils.isEmpty(response)) {
          Log.e("LGPayFragment", "run: response is null ");
          return;
        }
        JSONObject responseJson = new JSONObject(response);
        String message = responseJson.optString("message");
        JSONObject data = responseJson.optJSONObject("data");
        // Any message other than "success" counts as a failure. The server's error_code and
        // error_msg are used when data is present, and 102 with a fixed text when it is not.
        if (!"success".equals(message)) {
          if (data == null) {
            notifyFailure(102, "创建订单接口请求失败,未获取到失败信息!");
          } else {
            notifyFailure(data.optInt("error_code"), data.optString("error_msg"));
          }
          return;
        }
        String tradeState = data.optString("trade_status");
        // Only "PAID" counts as success.
        if ("PAID".equals(tradeState)) {
          notifySuccess();
          return;
        }
        // Every other trade status is reported with code 104, which handleMessage treats as a
        // cancel, and the status text becomes the message.
        notifyFailure(104, tradeState);
      } catch (JSONException e) {
        e.printStackTrace();
        notifyFailure(102, "订单查询结果解析出错:" + e.getMessage());
      } catch (Exception e) {
        notifyFailure(102, "订单查询接口请求出错:" + e.getMessage());
      }
    }
  };

  class PayWebViewClient extends WebViewClient {

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      if (Logger.isDebug()) {
        Logger.d("LGPayFragment", "doUpdateVisitedHistory " + view.getUrl() + " " + url + " " + isReload);
      }
      super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
      Logger.v("LGPayFragment", "onLoadResource " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      Logger.d("LGPayFragment", "onPageFinished:" + url);
      super.onPageFinished(view, url);
      if (!loadFailed) {
        loadFailLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      Logger.d("LGPayFragment", "onPageStarted " + url);

      progressBar.setVisibility(View.VISIBLE);
      /*
      隐藏加载失败的提示, 除非是点击重新加载按钮触发的加载
       */
      if (loadFailLayout.getVisibility() == View.VISIBLE && !reloading) {
        loadFailLayout.setVisibility(View.GONE);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      Logger.e("LGPayFragment", "errorCode: " + errorCode + " description: " + description + "failingUrl: " + failingUrl);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return;
      }
      showLoadFailed();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view,
                                WebResourceRequest request,
                                WebResourceError error) {
      super.onReceivedError(view, request, error);
      // Errors from subresources are ignored. Only a main-frame failure replaces the page with the
      // failure layout.
      if (request.isForMainFrame()) {
        showLoadFailed();
      }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Every load with a certificate error is cancelled, never continued.
      handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Log.e("LGPayFragment", "shouldOverrideUrlLoading: url --" + url);
      if (url.startsWith("weixin://")) {
        // Set before the install check, so onResume queries the order even if WeChat could not be
        // opened.
        payWay = 2;
        if (WechatUtils.isWechatInstalled(PayFragment.this.getActivity())) {
          Intent loadApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          try {
            PayFragment.this.startActivity(loadApp);

          } catch (ActivityNotFoundException ex) {
            ToastUtils.show(PayFragment.this.getActivity(), "尚未安装微信,请使用其他方式支付");
          } catch (Exception e) {
          }
        } else {
          ToastUtils.show(PayFragment.this.getActivity(), "尚未安装微信,请使用其他方式支付");
        }
        return true;
      }

      // When PayTask takes the URL, its result later comes back through onPayResult as a what=1
      // message to loginStateHelper.
      final boolean intercepted = new PayTask(PayFragment.this.getActivity()).payInterceptorWithUrl(url, true, new H5PayCallback() {
        @Override
        public void onPayResult(final H5PayResultModel result) {
          ApiCallback helper = loginStateHelper;
          if (helper != null) {
            Message.obtain(helper, 1, result)
                .sendToTarget();
          }
        }
      });

            /*
              intercepted is true when the pay request is handled by the sdk
             */
      if (intercepted) {
        payWay = 1;
      }
      // Any URL starting with "https" also starts with "http", so the second test adds nothing.
      if ((url.startsWith("http") || url.startsWith("https"))) {
        if (url.contains("wx.tenpay.com")) {
          // On Android 4.4.3 and 4.4.4, a small HTML page that sets window.location is loaded
          // once, with referUrl as its base. Later tenpay URLs return false and are loaded by the
          // WebView itself.
          if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
            if (htmlRedirectAllowed) {
              view.loadDataWithBaseURL(referUrl, "<script>window.location.href=" + JSONObject.quote(url) + ";</script>", "text/html", "utf-8", null);
              htmlRedirectAllowed = false;
            }
            return false;
          } else {
            // On other versions the Referer header is set directly on the load.
            Map<String, String> headers = new HashMap<String, String>(1);
            headers.put("Referer", referUrl);
            view.loadUrl(url, headers);
          }
          return true;
        }
        // Only URLs that PayTask did not take are loaded in this WebView.
        if (!intercepted) {
          view.loadUrl(url);
        }
        return true;
      }
      return true;
    }
  }

  /**
   * One-shot flag for the 4.4.3 and 4.4.4 tenpay redirect in shouldOverrideUrlLoading; it is never
   * set back to true.
   */
  boolean htmlRedirectAllowed = true;

  /**
   * Passes each progress value on to updateProgress, which hides the bar when the value reaches
   * 100.
   */
  class PayWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
      super.onProgressChanged(view, newProgress);
      Logger.v("LGPayFragment", "onProgressChanged:" + newProgress);
      updateProgress(newProgress);
    }
  }
}
