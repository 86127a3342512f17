/*
 * Shows a titled web page whose title, address and optional sub-address come from the launching
 * intent. initData must run before initView, because initView reads the lateinit fields that
 * initData fills. After each page finishes loading, a sub-address other than "null" is passed to
 * the page's addInnerUrl script function. Taps on policy or agreement links change the app bar
 * title, and a privacy link also swaps the sub-address for the one Utils.subPrivacyUrl picks for
 * the current appId.
 */
package com.torbenor.security.activity

import android.content.pm.ApplicationInfo
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.torbenor.security.R
import com.torbenor.security.base.Utils

class WebviewActivity : BaseActivity() {
    private lateinit var title: String
    private lateinit var loadUrl: String

    private lateinit var loadSubUrl: String

    override fun layoutId() = R.layout.activity_webview

    override fun initData() {
        // toString turns a missing extra into the text "null" rather than a null reference.
        title = intent.getStringExtra("title").toString()
        loadUrl = intent.getStringExtra("url").toString()
        // The text "null" means there is no sub-address, and onPageFinished skips the script call
        // while the field holds it.
        loadSubUrl = intent.getStringExtra("subUrl") ?: "null"
    }

    override fun initView() {
        setTitleName(title)
        // only a debuggable build lets a debugger attach to its pages
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val webView = findViewById<WebView>(R.id.webview)
        webView.loadUrl(loadUrl)
        webView.settings.domStorageEnabled = true
        // JavaScript is switched on only when the address contains neither of the two brand host
        // names; otherwise it keeps the WebView default.
        if (!loadUrl.contains("www.partner-brand.example")) {
            if (!loadUrl.contains("www.vendor-brand.example")) {
                webView.settings.javaScriptEnabled = true
            }
        }


        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (loadSubUrl != "null") {
                    webView.post {
                        // escape the value so it stays inside the JS string literal
                        val subUrl = loadSubUrl.replace("\\", "\\\\").replace("'", "\\'")
                        webView.loadUrl("javascript:addInnerUrl('$subUrl')")
                    }
                }
            }

            // Returning true keeps the WebView from loading tel: and mailto: links. Every other
            // link, the policy pages included, returns false so the WebView loads it itself. Below
            // LOLLIPOP nothing is checked.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val url = request?.url.toString()
                    // The children check has to come first: "Child_Privacy_Policy" also contains
                    // "Privacy_Policy", so in the other order a children link would get the plain
                    // privacy title.
                    if (url.contains("Child_Privacy_Policy") || url.contains("privacypolicyforchildren-en")) {
                        findViewById<TextView>(R.id.appbarCenterTitle).text = resources.getString(R.string.privacy_children)
                    } else if (url.contains("Privacy_Policy") || url.contains("privacypolicy-en")) {
                        // The new value is read in onPageFinished of the page this link loads, so
                        // that privacy page receives the appId-specific sub-page.
                        loadSubUrl = Utils.subPrivacyUrl()
                        findViewById<TextView>(R.id.appbarCenterTitle).text = resources.getString(R.string.privacy)
                    } else if (url.contains("Service_Agreement") || url.contains("serviceagreement-en")) {
                        findViewById<TextView>(R.id.appbarCenterTitle).text = resources.getString(R.string.service)
                    } else if (url.contains("tel:")) {
                        return true
                    } else if (url.contains("mailto:")) {
                        return true
                    }
                }
                return false
            }
        }
    }


}
