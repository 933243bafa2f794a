/*
 * Hands WebView navigation events to managed code: URL overrides, page start and page finish are
 * each forwarded with their arguments unchanged. The URL-override result comes back from the
 * managed handler. The three text views given at construction go only to the managed peer, which
 * is activated once the Java base object exists.
 */
package alrivio;

public class BrowserWebViewClient
	extends android.webkit.WebViewClient
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_shouldOverrideUrlLoading:(Landroid/webkit/WebView;Ljava/lang/String;)Z:GetShouldOverrideUrlLoading_Landroid_webkit_WebView_Ljava_lang_String_Handler\n" +
			"n_onPageStarted:(Landroid/webkit/WebView;Ljava/lang/String;Landroid/graphics/Bitmap;)V:GetOnPageStarted_Landroid_webkit_WebView_Ljava_lang_String_Landroid_graphics_Bitmap_Handler\n" +
			"n_onPageFinished:(Landroid/webkit/WebView;Ljava/lang/String;)V:GetOnPageFinished_Landroid_webkit_WebView_Ljava_lang_String_Handler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.WebViewBrowser.BrowserWebViewClient, TVNFakty.Droid", BrowserWebViewClient.class, __md_methods);
	}


	public BrowserWebViewClient ()
	{
		super ();
		if (getClass () == BrowserWebViewClient.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.WebViewBrowser.BrowserWebViewClient, TVNFakty.Droid", "", this, new java.lang.Object[]  {  });
	}


	public BrowserWebViewClient (crc64c983302462c8f75c.LatoFontTextView textView1, crc64c983302462c8f75c.LatoFontTextView textView2, crc64c983302462c8f75c.LatoFontTextView textView3)
	{
		super ();
		// The type list names three managed parameter types joined by colons, one per text view,
		// in the same order as the argument array.
		if (getClass () == BrowserWebViewClient.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.WebViewBrowser.BrowserWebViewClient, TVNFakty.Droid", "TVNFakty.Droid.Controls.LatoFontTextView, TVNFakty.Droid:TVNFakty.Droid.Controls.LatoFontTextView, TVNFakty.Droid:TVNFakty.Droid.Controls.LatoFontTextView, TVNFakty.Droid", this, new java.lang.Object[]  { textView1, textView2, textView3 });
	}


	@Override
	public boolean shouldOverrideUrlLoading (android.webkit.WebView view, java.lang.String url)
	{
		// The returned flag decides loading. True tells the WebView the URL is handled elsewhere,
		// so it does not load it; false lets it load normally.
		return n_shouldOverrideUrlLoading (view, url);
	}

	private native boolean n_shouldOverrideUrlLoading (android.webkit.WebView view, java.lang.String url);


	@Override
	public void onPageStarted (android.webkit.WebView view, java.lang.String url, android.graphics.Bitmap favicon)
	{
		// favicon may be null when the WebView has no icon for the page yet, and it is passed
		// through untouched.
		n_onPageStarted (view, url, favicon);
	}

	private native void n_onPageStarted (android.webkit.WebView view, java.lang.String url, android.graphics.Bitmap favicon);


	@Override
	public void onPageFinished (android.webkit.WebView view, java.lang.String url)
	{
		// The WebView calls this after onPageStarted for the same load. The order of the two calls
		// is set by the WebView, not by this class.
		n_onPageFinished (view, url);
	}

	private native void n_onPageFinished (android.webkit.WebView view, java.lang.String url);

	// Keeps managed-side references alive for the garbage collector bridge
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
