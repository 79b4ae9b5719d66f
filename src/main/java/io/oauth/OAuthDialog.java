/*
 * Shows a web-based OAuth login inside a dialog and turns the pages it visits into stored
 * credentials. onCreate builds a WebView that loads the given URL. Its client inspects each
 * navigation: a JSON result on a localhost callback URL is parsed into the shared OAuthData and
 * handed to the callback, while an access token and user id in a provider redirect URL are read
 * straight from that URL. After each page finishes loading, injected JavaScript passes the page
 * HTML to a bridge object, which reads an auth code from a read-only field. Results are saved
 * through RootViewController, and each path that captures one dismisses the dialog.
 */
package io.oauth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.utils.RootViewController;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthDialog extends Dialog
{
    /**
     * One shared params instance that fills the parent; only the WebView uses it.
     */
    private static final FrameLayout.LayoutParams MATCH = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private OAuthCallback mListener;
    private ProgressDialog mProgress;
    private String mUrl;
    private WebView mWebView;
    private LinearLayout mLayout;
    /**
     * Result object filled in by the URL handler and passed to the callback; getData returns this
     * same instance, so callers see it as it is being filled.
     */
    private OAuthData mdata;
    private webViewFinishLoadDelegate finishLoadDelegate;
    /**
     * Host of the last fully loaded page, set back to null when a new load starts; it is volatile
     * because the JavaScript bridge reads it off the UI thread while the WebView client writes it.
     */
    private volatile String mPageHost;

    public OAuthDialog(Context context, OAuth oauth, String url)
    {
        super(context);
        mdata = new OAuthData(oauth);
        mUrl = url;

    }

    public OAuthData getData()
    {
        return mdata;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgress = new ProgressDialog(getContext());
        mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgress.setMessage("Loading...");

        mLayout = new LinearLayout(getContext());
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.setLayoutParams(MATCH);
        mWebView.setWebViewClient(new OAuthWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        finishLoadDelegate = new webViewFinishLoadDelegate();
        // Exposes the delegate to page scripts as window.parse, which is the name the script
        // injected in onPageFinished calls.
        mWebView.addJavascriptInterface(finishLoadDelegate, "parse");

        mWebView.loadUrl(mUrl);
        mLayout.addView(mWebView);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // The dialog content is 20 pixels narrower and shorter than the display, e.g. 1060 by 1900
        // on a 1080 by 1920 screen.
        addContentView(mLayout, new FrameLayout.LayoutParams(display.getWidth() - 20, display.getHeight() - 20));

        CookieSyncManager.createInstance(this.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a single instance for the whole app, so this removes cookies for every
        // WebView, not just this dialog.
        cookieManager.removeAllCookie();

    }

    /**
     * Must be set before the page reaches the localhost callback or a load error occurs, because
     * both of those paths call the listener without a null check.
     */
    public void setOAuthCallback(OAuthCallback callback)
    {
        mListener = callback;
    }

    private class OAuthWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Log.d("smasher", "loading url");

            // Only the localhost callback sets this to true, which stops the WebView from loading
            // that URL; other URLs, including token redirects, still load after being inspected.
            boolean handled = false;
            //読み込むurlをデコード
            String urldecode = null;
            try
            {
                urldecode = URLDecoder.decode(url, "UTF-8");
            }
            catch(UnsupportedEncodingException e)
            {
                mdata.status = "error";
                mdata.error = e.getMessage();
            }

            // A URL without a host yields an empty string, so the host comparisons and
            // isDomainName below get a non-null value.
            String host = Uri.parse(url).getHost();
            if (host == null)
            {
                host = "";
            }

            if (urldecode.startsWith("http://localhost/#oauthio="))
            {
                //urlを渡すので、その中身を文字列に変換
                String output = urldecode.substring(0, urldecode.indexOf("=") + 1);
                // Everything up to and including the first '=' is the callback prefix; removing it
                // leaves the JSON, e.g. the prefix followed by {"status":"success",...} becomes
                // just that object text.
                output = urldecode.replace(output, "");

                //次に文字列をそのオブジェクトに変換
                JSONObject json = null;

                try
                {

                    json = new JSONObject(output);
                }
                catch(JSONException e)
                {
                    mdata.status = "error";
                    mdata.error = e.getMessage();
                }
                // status, provider, state and data are required keys: a missing one throws
                // JSONException, and the catch below records status "error" with that message.
                if (json != null) try
                {
                    // Store status
                    mdata.status = json.getString("status");

                    // Store data
                    if (mdata.status.contains("success"))
                    {
                        mdata.provider = json.getString("provider");
                        mdata.state = json.getString("state");

                        JSONObject jdata = json.getJSONObject("data");
                        // access_token is used over oauth_token when both are present; the secret,
                        // expiry and request fields are copied only when present and are otherwise
                        // left unchanged.
                        if (jdata.has("access_token"))
                        {
                            mdata.token = jdata.getString("access_token");
                        }
                        else if (jdata.has("oauth_token"))
                        {
                            mdata.token = jdata.getString("oauth_token");
                        }
                        if (jdata.has("oauth_token_secret"))
                        {
                            mdata.secret = jdata.getString("oauth_token_secret");
                        }
                        if (jdata.has("expires_in"))
                        {
                            mdata.expires_in = jdata.getString("expires_in");
                        }
                        if (jdata.has("request"))
                        {
                            mdata.request = jdata.getJSONObject("request");
                        }
                    }
                    if (mdata.status.contains("error"))
                    {
                        mdata.error = json.getString("message");
                    }
                }
                catch(JSONException e)
                {
                    mdata.status = "error";
                    mdata.error = e.getMessage();
                }
                // Only an exact "error" status skips saving the token, while the provider name is
                // matched by substring.
                if (!"error".equals(mdata.status))
                {

                    if (mdata.provider.contains("facebook"))
                    {
                        RootViewController.sharedInstance().saveUserDefaultAsSting(RootViewController.sharedInstance().FB_TOKEN_ACCESS, mdata.token);
                    }
                    else if (mdata.provider.contains("odnoklassniki"))
                    {
                        RootViewController.sharedInstance().saveUserDefaultAsSting(RootViewController.sharedInstance().OK_TOKEN_ACCESS, mdata.token);
                    }
                    else if (mdata.provider.contains("twitter"))
                    {
                    }
                }
                // The listener gets the result on both outcomes of this branch, success or error,
                // before the dialog closes.
                mListener.onFinished(mdata);
                handled = true;
                OAuthDialog.this.dismiss();

            }
            else
            {
                //______VK只今Auth情報が含む_______
                if (urldecode.contains("access_token="))
                {
                    Log.e("smasher", "access token received");
                    // Splitting on "_token=" and taking the last piece keeps the text after the
                    // final such key; e.g. "#access_token=abc&expires_in=0&user_id=42" gives
                    // "abc&expires_in=0&user_id=42", and the value up to the next '&' is "abc".
                    String[] token = urldecode.split("_token=");
                    String tokenResult = token[token.length - 1].split("&")[0];

                    if (host.equalsIgnoreCase("oauth.vk.com"))
                    {
                        // The user id is searched for in that same last piece, so it must come
                        // after the token in the URL; with the example above, splitting on
                        // "user_id=" and cutting at '&' gives "42".
                        String[] id = token[token.length - 1].split("user_id=");
                        String idRaw = id[id.length - 1].split("&")[0];

                        int vk_id = Integer.parseInt(idRaw);
                        RootViewController.sharedInstance().saveUserDefaultAsInteger(RootViewController.sharedInstance().VK_USER_ID, vk_id);
                        RootViewController.sharedInstance().saveUserDefaultAsSting(RootViewController.sharedInstance().VK_TOKEN_ACCESS, tokenResult);
                    }
                    else if (host.equalsIgnoreCase("connect.mail.ru"))
                    {
                        String[] id = token[token.length - 1].split("x_mailru_vid=");
                        String idRaw = id[id.length - 1].split("&")[0];

                        RootViewController.sharedInstance().saveUserDefaultAsSting(RootViewController.sharedInstance().MAILRU_USER_VID, idRaw);
                        RootViewController.sharedInstance().saveUserDefaultAsSting(RootViewController.sharedInstance().MAILRU_TOKEN_ACCESS, tokenResult);
                    }
                    // This test runs independently of the two exact host matches above, so any
                    // subdomain of the matching domain also stores the token.
                    if (isDomainName(host, "odnoklassniki"))
                    {
                        RootViewController.sharedInstance().saveUserDefaultAsSting(RootViewController.sharedInstance().OK_TOKEN_ACCESS, tokenResult);
                    }
                    // The dialog closes here without calling the listener, and handled stays
                    // false, so the WebView goes on to load this URL.
                    OAuthDialog.this.dismiss();
                }
            }
            return handled;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mdata.status = "error";
            mdata.error = description;
            // A load error ends the flow: the status and message go to the listener and the dialog
            // closes.
            mListener.onFinished(mdata);
            OAuthDialog.this.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Clearing the host first means a bridge call that arrives during a new load cannot
            // match the dialog's host.
            mPageHost = null;
            mProgress.show();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            mPageHost = Uri.parse(url).getHost();
            //injection javascript code
            String inject_js = "javascript:window.parse.webViewDidFinishLoad(document.getElementsByTagName('html')[0].innerHTML);";
            // Runs a script in the loaded page that passes the inner HTML of its html element to
            // webViewDidFinishLoad through the bridge.
            view.loadUrl(inject_js);
            mProgress.dismiss();
        }
    }

    private static boolean isDomainName(String host, String name)
    {
        // Only the second-to-last dot-separated label is compared, e.g. host "a.example.com" with
        // name "example" splits into a, example, com and matches; a host with no dot, including an
        // empty one, has one label and never matches.
        String[] labels = host.split("\\.");
        return labels.length >= 2 && labels[labels.length - 2].equalsIgnoreCase(name);
    }

    private String getPin(StringBuilder content)
    {
        String output = null;
        // If the page has several oauth_pin divs, the last one is used.
        int pinIndex = content.lastIndexOf("<div id=\"oauth_pin\">");
        if (pinIndex == -1)
        {
            output = null;
        }
        else
        {
            int endIndex = content.indexOf("</div>", pinIndex);
            String t = content.substring(pinIndex, endIndex);

            //codeセクションを見つける
            StringBuilder result = new StringBuilder(t);
            int codeIndex = result.indexOf("<code>");
            int closeCodeIndex = result.indexOf("</code>");
            String openTag = "<code>";
            // The pin is the text between the first <code> and the first </code> inside that div,
            // e.g. "<code>1234</code>" yields "1234".
            int openTagIndex = codeIndex + openTag.length();
            // ひとまず返ってくる
            output = result.substring(openTagIndex, closeCodeIndex);

        }
        return output;
    }
    /**
     * Bridge object called by page script; its method runs on a WebView background thread, not the
     * UI thread.
     */
    class webViewFinishLoadDelegate
    {
        // Only a page of the site that the dialog opened may hand in an auth code
        @JavascriptInterface
        public void webViewDidFinishLoad(String html)
        {
            // The page host must equal the starting URL's host exactly, so a subdomain or a load
            // still in progress (null host) does not match; the code is the text after the last
            // readonly value attribute up to the next quote, e.g. value="XYZ"> gives "XYZ".
            if (Uri.parse(mUrl).getHost().equals(mPageHost) && html.contains("readonly=\"readonly\" value=\""))
            {
                String[] data = html.split("readonly=\"readonly\" value=\"");
                String[] valueData = data[data.length - 1].split("\"");
                String token = valueData[0];

                Log.d("smasher", "auth_code received");

                // This path writes nothing to mdata and does not call the listener; the code goes
                // only to RootViewController.
                RootViewController.sharedInstance().onReceiveAuthCode(token);
                OAuthDialog.this.dismiss();
            }
        }
    }
}
