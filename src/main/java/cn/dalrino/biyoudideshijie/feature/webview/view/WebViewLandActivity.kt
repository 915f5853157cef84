/*
 * launch passes the URL as the url extra, and onCreate loads it in a JavaScript-enabled WebView
 * that fills the activity.
 */
package cn.dalrino.biyoudideshijie.feature.webview.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a web page for the game, in landscape.
 */
class WebViewLandActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // A missing extra loads an empty URL.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    companion object {
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun launch(context: Context, url: String) {
            context.startActivity(Intent(context, WebViewLandActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
