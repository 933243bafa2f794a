/*
 * An activity whose only Java-side behaviour is routing onDestroy to its managed peer; other
 * lifecycle calls use the MvvmCross base activity as is. Registration and activation tie the
 * instance to its managed type before any lifecycle call arrives.
 */
package alrivio;

public class WebBrowserView
	extends mvvmcross.platforms.android.views.MvxActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.WebViewBrowser.WebBrowserView, TVNFakty.Droid", WebBrowserView.class, __md_methods);
	}


	public WebBrowserView ()
	{
		super ();
		if (getClass () == WebBrowserView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.WebViewBrowser.WebBrowserView, TVNFakty.Droid", "", this, new java.lang.Object[]  {  });
	}


	public WebBrowserView (int contentLayoutId)
	{
		super (contentLayoutId);
		// contentLayoutId goes both to the base constructor and, as an Int32, to the managed
		// constructor.
		if (getClass () == WebBrowserView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.WebViewBrowser.WebBrowserView, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[]  { contentLayoutId });
	}


	@Override
	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();

	// Keeps managed-side references alive for the garbage collector bridge
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept, since the list does no membership check.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
