/*
 * Shows a single web page whose address comes from the launching intent, in a VivWebView that
 * fills the activity. TLS errors are handled by checking the server certificate against a root
 * certificate bundled in the app assets. The load proceeds only when that check passes; any other
 * case gets the default WebViewClient handling. Back presses walk the page history before closing
 * the activity.
 */
package com.netease.uurouter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.uurouter.utils.VersionUtils;
import app.base.BaseActivity;
import com.netease.uurouter.utils.UUUtils;
import com.netease.uurouter.view.VivWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class WebViewHijackActivity extends BaseActivity {

  private WebView webView;

  @Override
  public void onBackPressed() {
    // Back goes to the previous page first; the activity closes only when the history has nothing
    // left.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Remote inspection of page contents is switched on only when UUUtils reports a non-release
    // build.
    if (!UUUtils.isRelease()) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    webView = new VivWebView(this, null);
    webView.setFocusable(true);
    webView.setFocusableInTouchMode(true);
    setContentView(webView);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Context context = view.getContext();
        // Proceed only when the sole problem is an unknown issuer and the server certificate
        // is currently valid and signed by the bundled root CA.
        try {
          // The asset is read again on each error and closed by try-with-resources; a missing
          // asset throws and falls through to the default handling.
          try (InputStream inputStream = context.getAssets().open("CARoot.crt")) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate caRoot = (X509Certificate) cf.generateCertificate(inputStream);
            // On Android Q and later the certificate comes from the public getter; earlier
            // releases go through the reflective helper below.
            X509Certificate cert = VersionUtils.isAtLeastQ() ? error.getCertificate().getX509Certificate() : getCert(error.getCertificate());
            if (cert != null && error.getPrimaryError() == SslError.SSL_UNTRUSTED
                && !error.hasError(SslError.SSL_IDMISMATCH)) {
              // checkValidity throws if the current time is outside the certificate's validity
              // period, and verify throws if the certificate was not signed with the bundled
              // root's key. Either exception skips proceed and reaches the catch.
              cert.checkValidity();
              cert.verify(caRoot.getPublicKey());
              handler.proceed();
              return;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Reached on every rejected case, including any caught exception; the default
        // WebViewClient behaviour cancels the load.
        super.onReceivedSslError(view, handler, error);
      }

      // Older platforms expose the certificate only through a private field.
      private X509Certificate getCert(SslCertificate certificate) throws Exception {
        Field field = SslCertificate.class.getDeclaredField("mX509Certificate");
        field.setAccessible(true);
        return (X509Certificate) field.get(certificate);
      }
    });

    String url = getIntent().getStringExtra("url");
    webView.loadUrl(url);
  }

}
