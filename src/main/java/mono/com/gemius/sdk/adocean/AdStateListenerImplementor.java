/*
 * Java peer for an ad state listener that hands every callback (closed, ready, failed) to a native
 * method bound to managed code in the Mono runtime. The static block registers the managed type
 * and its method table when the class loads, before any instance exists. The constructor then
 * activates the managed counterpart, and refList keeps Java objects reachable for the managed
 * side.
 */
package mono.com.gemius.sdk.adocean;

public class AdStateListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.gemius.sdk.adocean.AdStateListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line pairs a native method name and JNI signature with the managed handler that
		// binds it.
		__md_methods = 
			"n_onAdClosed:()V:GetOnAdClosedHandler:Com.Gemius.Sdk.Adocean.IAdStateListenerInvoker, GemiusSDKDroid\n" +
			"n_onAdReady:(Z)V:GetOnAdReady_ZHandler:Com.Gemius.Sdk.Adocean.IAdStateListenerInvoker, GemiusSDKDroid\n" +
			"n_onFail:(Ljava/lang/Throwable;)V:GetOnFail_Ljava_lang_Throwable_Handler:Com.Gemius.Sdk.Adocean.IAdStateListenerInvoker, GemiusSDKDroid\n" +
			"";
		mono.android.Runtime.register ("Com.Gemius.Sdk.Adocean.IAdStateListenerImplementor, GemiusSDKDroid", AdStateListenerImplementor.class, __md_methods);
	}


	public AdStateListenerImplementor ()
	{
		super ();
		// The exact-class check stops subclasses from activating this managed type.
		if (getClass () == AdStateListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Gemius.Sdk.Adocean.IAdStateListenerImplementor, GemiusSDKDroid", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onAdClosed ()
	{
		n_onAdClosed ();
	}

	private native void n_onAdClosed ();


	@Override
	public void onAdReady (boolean p0)
	{
		n_onAdReady (p0);
	}

	private native void n_onAdReady (boolean p0);


	@Override
	public void onFail (java.lang.Throwable p0)
	{
		n_onFail (p0);
	}

	private native void n_onFail (java.lang.Throwable p0);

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
