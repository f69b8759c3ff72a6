/*
 * Hosts a web page inside the activity's bound container and runs in-app Alipay and WeChat
 * payments started from it. A subclass calls one of the createAgenWeb overloads, which normalizes
 * the URL, registers the WeChat API and builds the AgentWeb once; later navigation reuses that
 * instance through openUrl and openNewUrl. payDialog records the trade number and a result URL,
 * and a channel tap posts the parameters to a signing service whose JSON reply pay parses and
 * hands to the matching SDK. Alipay results come back from a worker thread through mHandler, which
 * reports statistics and loads result_url, while the WeChat path saves result_url to preferences
 * before sending its request.
 */
package com.almeto.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindString;
import butterknife.BindView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.alipay.sdk.app.PayTask;
import com.almeto.R;
import com.almeto.base.BaseObserver;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModPayInfo;
import com.almeto.mod.PayResult;
import com.almeto.mod.Wx_pay;
import com.almeto.mod.ModWxPayInfo;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.JsInterfaceUtil;
import com.almeto.utils.DebugLog;
import com.almeto.utils.PreferenceUtil;
import com.almeto.utils.CommonUtils;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.LogUtils;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.tencent.stat.StatService;

import app.launcher.contract.ApiService;
import app.network.ApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 描    述  webview基类
 */

public abstract class BaseWebViewActivity extends BaseActivity {
	/**
	 * Container the web view is attached to; the generated view binding fills it, so it is null
	 * until binding has run.
	 */
	@BindView(R.id.ll_webview)
	public  LinearLayout linearLayout;
	/**
	 * Toasted by initAgenWeb when there is no network; loading still goes ahead.
	 */
	@BindString(R.string.net_error) public String netError;
	private Context mContext = this;

	/**
	 * Built at most once by initAgenWeb; later createAgenWeb calls return this same instance and
	 * ignore their arguments, and openNewUrl does nothing while it is null.
	 */
	private AgentWeb mAgenWeb;
	private static final String TAG = "BaseWebActivity.class";
	/**
	 * Set by the payment dialog's click handlers to the caller's result URL plus a payType suffix;
	 * loaded after Alipay finishes and saved to preferences before WeChat pay.
	 */
	protected String result_url="";//点击支付后跳转的页面地址
	protected String trade_number="";
	protected String loginUrl="";
	private IWXAPI wxapi;
	private Dialog dialog;
	/**
	 * Default client for the overloads that get none; it adds nothing to the base behaviour.
	 */
	private WebChromeClient chromeClient=new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};
	/**
	 * Passed by getAgentWebSetting's downloader as both listener arguments of
	 * DefaultDownloadImpl.create, so it receives the start, progress and service callbacks.
	 */
	protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {
		@Override
		public void onBindService(String url, DownloadingService downloadingService) {
			super.onBindService(url, downloadingService);
			LogUtils.e(TAG, "onBindService:" + url + "  DownloadingService:" + downloadingService);
		}

		@Override
		public void onProgress(String url, long downloaded, long length, long usedTime) {
			// Percentage from the two counters, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
			LogUtils.e(TAG, "onProgress:" + (int)(downloaded/(float)length*100));
			super.onProgress(url, downloaded, length, usedTime);
		}

		@Override
		public boolean onResult(String path, String url, Throwable e) {
			return false;
		}

		@Override
		public void onUnbindService(String url, DownloadingService downloadingService) {
			super.onUnbindService(url, downloadingService);
			LogUtils.e(TAG, "onUnbindService:" + url);
		}

		@Override
		public boolean onStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength, AgentWebDownloader.Extra extra) {
			LogUtils.e(TAG, "onBindService:" + url + "  DownloadingService:" + contentDisposition);
			// Per download: resumable transfer, 6 s connect timeout, 2 s block limit, 300000 ms (5
			// min) overall timeout, open the file when done, and no forced download.
			extra.setOpenBreakPointDownload(true) .setIcon(R.drawable.ic_file_download_black_24dp) .setConnectTimeOut(6000) .setBlockMaxTime(2000) .setDownloadTimeOut(300000L) .setAutoOpen(true).setForceDownload(false) ;
			return false;
		}
	};
	/**
	 * webviewclient与webview组合监听网页加载　
	 */
	private WebViewClient viewClient=new WebViewClient(){

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		// Returning false lets the WebView load every navigation itself instead of the app
		// handling it.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return false;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}
	};
	/**
	 * 这里的回调是在支付宝支付的方法执行完成后执行，标记执行支付宝支付完成后的跳转页面
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only SDK_PAY_FLAG is handled; payToAli posts that value.
			switch (msg.what) {
				case AppKeyUtil.SDK_PAY_FLAG: {
					try {
						@SuppressWarnings("unchecked")
						PayResult payResult = new PayResult(
								(Map<String, String>) msg.obj);
						payResult.getResult();// 同步返回需要验证的信息
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为9000则代表支付成功
						int info=R.string.pay_cancel;
						// Only status 9000 gives the success toast; 8000 and 6001 are told apart
						// only in the statistics below, and any other status is logged as
						// alipay_error.
						if (TextUtils.equals(resultStatus, "9000")) {
							info=R.string.pay_success;
						} else {
							info=R.string.pay_cancel;
						}
						showShortToast(info);
						switch (resultStatus){
							case "9000":
								clickStatistic("pay_result","alipay_success","");
								break;
							case "8000":
								clickStatistic("pay_result","alipay_noresult","");
								break;
							case "6001":
								clickStatistic("pay_result","alipay_cancel","");
								break;
							default:
								clickStatistic("pay_result","alipay_error","");
								break;
						}
						// The result page loads whatever the status, so a cancelled payment still
						// navigates to result_url.
						pushLog(1, TAG, "result_url=" + result_url);
						//点击支付完成后跳转支付结果界面
						openNewUrl(result_url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * 初始化AgentWeb
	 */
	private AgentWeb initAgenWeb(LinearLayout linearLayout, String url, WebViewClient viewClient, WebChromeClient chromeClient  ){
		// URL normalization: null or "" becomes URL_NULL, and any URL without an http or https
		// scheme gets SERVICE prepended, e.g. "pay/index" becomes SERVICE + "pay/index".
		if (url==null||url.equals("")) url=AppKeyUtil.URL_NULL;
		if (!url.startsWith("http://")&&!url.startsWith("https://"))
			url=AppKeyUtil.SERVICE+url;
		if (!isNetworkConnected(this))showShortToast(netError);
		// Runs on every call, even when mAgenWeb already exists, so the WeChat API is ready before
		// any payment starts.
		initPay();
		if (mAgenWeb==null){
			mAgenWeb = AgentWeb.with(this)
					.setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
					.useDefaultIndicator().setWebViewClient(viewClient).setWebChromeClient(chromeClient)
					.setMainFrameErrorView(R.layout.agentweb_error_page, R.id.main_layout)
					.setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
					.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
					.interceptUnkownUrl() //拦截找不到相关页面的Url
					.setAgentWebWebSettings(getAgentWebSetting())//设置自定义的WebSettings.
					.createAgentWeb()
					.ready()
					.go(url);
		}
		return mAgenWeb;
	}

	/**
	 * The overloads differ only in which clients they supply; missing ones fall back to this
	 * class's chromeClient and viewClient.
	 */
	protected AgentWeb createAgenWeb(LinearLayout linearLayout, String url, WebViewClient viewClient, WebChromeClient chromeClient){
		return initAgenWeb(linearLayout, url, viewClient, chromeClient);
	}
	protected AgentWeb createAgenWeb(LinearLayout linearLayout, String url, WebViewClient viewClient){
		return initAgenWeb(linearLayout, url, viewClient, this.chromeClient);
	}
	protected AgentWeb createAgenWeb(LinearLayout linearLayout, String url, WebChromeClient chromeClient){

		return initAgenWeb(linearLayout, url, this.viewClient, chromeClient);
	}
	protected AgentWeb createAgenWeb(LinearLayout linearLayout, String url){

		return initAgenWeb(linearLayout, url, this.viewClient, chromeClient);
	}

	/**
	 * bindAgentWebSupport must have stored the AgentWeb before setDownloader runs, because
	 * setDownloader reads its permission interceptor.
	 */
	public IAgentWebSettings getAgentWebSetting() {
		return new AbsAgentWebSettings() {

			AgentWeb mAgentWeb;

			@Override
			protected void bindAgentWebSupport(AgentWeb agentWeb) {
				this.mAgentWeb = agentWeb;
			}


			/**
			 * 监听下载进度和结果：New 出 DefaultDownloadImpl ，传入DownloadListenerAdapter
			 * 实现进度或者结果回调
			 */
			@Override
			public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
				// The web view's context is cast to Activity, so it must have been created with an
				// activity context.
				return super.setDownloader(webView,
						DefaultDownloadImpl.create((Activity) webView.getContext(),
								webView,
								BaseWebViewActivity.this.mDownloadListenerAdapter,
								BaseWebViewActivity.this.mDownloadListenerAdapter,
								this.mAgentWeb.getPermissionInterceptor()));
			}
		};
	}

	/**
	 * 添加js接口
	 */
	public void addJavaScript(AgentWeb agentWeb, Activity activity){
		// Exposes a JsInterfaceUtil to page scripts under the name androidObj; a null AgentWeb is
		// ignored.
		if (agentWeb==null)return;
		agentWeb.getJsInterfaceHolder().addJavaObject("androidObj", new JsInterfaceUtil(activity));
	}

	/**
	 * 初始化微信
	 */
	private void initPay() {
		// The API object is created once, but registerApp runs on every call.
		if(this.wxapi==null){
			this.wxapi = WXAPIFactory.createWXAPI(this, null);
		}
		// 将该app注册到微信
		this.wxapi.registerApp("YOUR_WECHAT_APP_ID");
	}
	/**
	 * 判断微信是否有安装，版本是否支持Api
	 */
	private boolean isWXAppInstalledAndSupported() {
		// Uses a fresh API object rather than wxapi, and the result depends only on
		// isWXAppInstalled.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		return msgApi.isWXAppInstalled();
	}

	/**
	 * 点击支付完成后跳转支付结果界面
	 */
	private void openNewUrl(String url){
		if (mAgenWeb==null) return;
		if (!CommonUtils.isUrl(url))return;
		mAgenWeb.getUrlLoader().loadUrl(url);
	}
	/**
	 * 根据路由类型选取支付方法
	 */
	private void pay(int type, String data){
		// Type 1 takes the Alipay branch and type 2 the WeChat branch; any other type is silently
		// ignored.
		switch (type){
			case 1:
				ModPayInfo aliPay=jsonStr(data);
				// Code 0 means the signing service succeeded, and its data string is the order
				// string given to payV2; otherwise a non-null message is toasted.
				if (aliPay.getCode()==0)
					payToAli(aliPay.getData());
				else {
					String message=aliPay.getMessage();
					if (message==null) return;
					showShortToast(message);
				}
				break;
			case 2:
				Wx_pay wx_pay=jsonWXData(data.trim());
				// Data is null when parsing threw before setData, so this check keeps payToWX from
				// running on a failed parse.
				if (wx_pay.getCode()==0&&wx_pay.getData()!=null)
					payToWX(wx_pay.getData());
				else {
					String message=wx_pay.getMessage();
					if (message==null) return;
					showShortToast(message);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 网站签名
	 */
	private void paySing(HashMap<String, String> params, int type) {
		// Both channels are signed through the same ALIPAY_VISA_URL endpoint; only the type passed
		// on to pay differs.
		ApiService apiService = ApiClient.createWithDateAdapter(this, AppKeyUtil.ALIPAY_VISA_URL,false).createService(ApiService.class);
		// showDialog and hideDialog are overridden empty, so no loading indicator appears during
		// signing.
		ApiClient.subscribePlain(apiService.getAppSign(params),new BaseObserver<ResponseBody>(mContext) {
			@Override
			public void onError(ExceptionHandle.ResponeThrowable e) {
				//错误信息回调
				showShortToast(e.message);
			}

			@Override
			public void onNext(ResponseBody body) {
				//数据回调
				if (body==null) {
					showShortToast(R.string.sign_error);
					return;
				}
				try {
					// Reads the whole response body as text; an empty body ends the flow without a
					// toast.
					String json=body.string();
					if (json==null||json.equals("")) return;
					pay(type,json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void showDialog() {
			}
			@Override
			protected void hideDialog() {
			}
		});
	}

	/**
	 * Records the value under the key "name" for the given event.
	 */
	public void clickStatistic(String event,String value){
		Properties props = new Properties();
		props.setProperty("name", value);
		StatService.trackCustomKVEvent(this, event, props);
	}
	public void clickStatistic(String event,String tag,String value){
		Properties props = new Properties();
		props.setProperty(tag, tag);
		StatService.trackCustomKVEvent(this, event, props);
	}

	/**
	 * 解析支付宝支付json数据
	 */
	public ModPayInfo jsonStr(String data){
		// Malformed JSON yields code -1 and the sign_error message, so pay shows that toast
		// instead of starting Alipay.
		ModPayInfo payInfo=null;
		try {
			payInfo=new ModPayInfo();
			JSONObject jsonObject = new JSONObject(data);
			payInfo.setCode(jsonObject.optInt("code"));
			payInfo.setMessage(jsonObject.optString("message"));
			payInfo.setData(jsonObject.optString("data"));
		}catch (Exception e){
			e.printStackTrace();
			payInfo.setCode(-1);
			payInfo.setMessage(getString(R.string.sign_error));
		}
		return  payInfo;
	}
	/**
	 * 解析微信支付json数据
	 */
	public Wx_pay jsonWXData(String data){
		// data is always set, to an empty ModWxPayInfo when "data" is missing.
		Wx_pay wx_pay=new Wx_pay();
		try {
			JSONObject jsonObject = new JSONObject(data);
			wx_pay.setCode(jsonObject.optInt("code"));
			wx_pay.setMessage(jsonObject.optString("message"));
			ModWxPayInfo wxPayInfo=new ModWxPayInfo();
			JSONObject dataJson=jsonObject.optJSONObject("data");
			if (dataJson!=null&&!dataJson.equals("")){
				wxPayInfo.setAppid(dataJson.optString("appid"));
				wxPayInfo.setPartnerid(dataJson.optString("partnerid"));
				wxPayInfo.setPrepayid(dataJson.optString("prepayid"));
				// The JSON key "package" is stored through setPackages and later sent as
				// packageValue.
				wxPayInfo.setPackages(dataJson.optString("package"));
				wxPayInfo.setNoncestr(dataJson.optString("noncestr"));
				wxPayInfo.setTimestamp(dataJson.optString("timestamp"));
				wxPayInfo.setSign(dataJson.optString("sign"));
			}
			wx_pay.setData(wxPayInfo);
		}catch (Exception e){
			e.printStackTrace();
		}
		return  wx_pay;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the payment dialog when the activity stops, so it does not outlive the visible
		// screen.
		if (dialog!=null){
			dialog.cancel();
			dialog=null;
		}
	}

	/**
	 * Relative paths are joined to SERVICE with a leading slash dropped, so "/order/1" and
	 * "order/1" both become SERVICE + "order/1". The cache is cleared after the load is started,
	 * and the method always returns true.
	 */
	public boolean openUrl(String url, boolean isCache) {
		if (!CommonUtils.isUrl(url)){
			if (!url.startsWith("/"))
				url= AppKeyUtil.SERVICE+url;
			else url= AppKeyUtil.SERVICE+url.substring(1);
		}
		openNewUrl(url);
		if (isCache&& mAgenWeb != null)
			mAgenWeb.clearWebCache();
		return true;
	}

	/**
	 * 跳转支付页面
	 */
	public void payDialog(final HashMap<String, String> params,final String resultUrl,String loginUrl){
		// Each call builds a new dialog and replaces the previous reference, so onStop only
		// cancels the latest one.
		trade_number=params.get("trade_no");
		this.loginUrl=loginUrl;
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.pay_dialog,null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// With bottom gravity, y lifts the dialog 20 px above the bottom edge.
		lp.y = 20;
		window.setAttributes(lp);
		dialog.show();
		LinearLayout alipay=view.findViewById(R.id.alipay);
		LinearLayout wx=view.findViewById(R.id.wx);
		alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickStatistic("button_click","alipay");
				String url=resultUrl;
				url+="&payType=1";
				result_url= url;
				params.put("channel","alipay");
				params.put("return_url",url);
				paySing(params,AppKeyUtil.ALIPAY);
				dialog.dismiss();
			}
		});
		wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// WeChat is only attempted when the app is installed; otherwise a toast is shown,
				// and the dialog closes in both cases.
				if (isWXAppInstalledAndSupported()){
					clickStatistic("button_click","wxpay");
					String url=resultUrl;
					url+="&payType=2";
					result_url= url;
					params.put("channel","wxpay");
					params.put("return_url",url);
					paySing(params,AppKeyUtil.WXPAY);
				}
				else showShortToast(R.string.app_no_intall);
				dialog.dismiss();
			}
		});
	}
	/**
	 * 支付宝支付
	 */
	protected void payToAli(final String pay_url){
		// payV2 blocks, so it runs on a worker thread and the result goes back to mHandler as what
		// = SDK_PAY_FLAG. If it throws, no message is sent and no result page loads.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(BaseWebViewActivity.this);
					// 调用支付接口，获取支付结果
					Map<String, String> result=alipay.payV2(pay_url, true);
					Message msg = new Message();
					msg.what = AppKeyUtil.SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付
	 */
	protected void payToWX(final com.almeto.mod.ModWxPayInfo pay_data){
		// payToWX gets no result back in this class, so the result page URL is saved to
		// preferences before the request goes out.
		PreferenceUtil.putPreference(getApplicationContext(), "payInfo", result_url, "payResult");
		DebugLog.logDebug(TAG,"wxpay   appId="+pay_data.getAppid()+"\npartnerId="+pay_data.getPartnerid()+
				"\nprepayId="+pay_data.getPrepayid()+"\npackageValue="+pay_data.getPackages()+
				"\nnonceStr="+pay_data.getNoncestr()+"\ntimeStamp="+pay_data.getTimestamp()+"\nsign="+pay_data.getSign());

		// 支付操作放在子线程执行
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 调用支付接口，获取支付结果
				if (wxapi!=null){
					PayReq req = new PayReq();
					req.appId = pay_data.getAppid();
					req.partnerId = pay_data.getPartnerid();
					req.prepayId = pay_data.getPrepayid();
					req.packageValue = pay_data.getPackages();
					req.nonceStr = pay_data.getNoncestr();
					req.timeStamp = pay_data.getTimestamp();
					req.sign = pay_data.getSign();
					wxapi.sendReq(req);
				}


			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
