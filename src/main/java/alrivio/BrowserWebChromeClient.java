/*
 * Reports page-load progress from a WebView to managed code. onProgressChanged is the only
 * registered callback, and it forwards the view and the progress value unchanged.
 */
package alrivio;

public class BrowserWebChromeClient
	extends android.webkit.WebChromeClient
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onProgressChanged:(Landroid/webkit/WebView;I)V:GetOnProgressChanged_Landroid_webkit_WebView_IHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.WebViewBrowser.BrowserWebChromeClient, TVNFakty.Droid", BrowserWebChromeClient.class, __md_methods);
	}


	public BrowserWebChromeClient ()
	{
		super ();
		if (getClass () == BrowserWebChromeClient.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.WebViewBrowser.BrowserWebChromeClient, TVNFakty.Droid", "", this, new java.lang.Object[]  {  });
	}


	public BrowserWebChromeClient (android.widget.ProgressBar progressBar)
	{
		super ();
		// No Java field keeps the progress bar; it reaches only the managed constructor through
		// the argument array.
		if (getClass () == BrowserWebChromeClient.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.WebViewBrowser.BrowserWebChromeClient, TVNFakty.Droid", "Android.Widget.ProgressBar, Mono.Android", this, new java.lang.Object[]  { progressBar });
	}


	@Override
	public void onProgressChanged (android.webkit.WebView view, int newProgress)
	{
		// WebChromeClient reports newProgress as a percentage from 0 to 100. Nothing here clamps
		// or filters it, so every update reaches the managed handler.
		n_onProgressChanged (view, newProgress);
	}

	private native void n_onProgressChanged (android.webkit.WebView view, int newProgress);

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
		// Clearing keeps the list allocated for later additions.
		if (refList != null)
			refList.clear ();
	}
}
