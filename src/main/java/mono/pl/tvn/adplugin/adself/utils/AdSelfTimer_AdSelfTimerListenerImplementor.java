/*
 * Passes the two timer callbacks, finish and tick, from Java to a managed peer object. Each public
 * method hands its arguments unchanged to a private native method. The static block binds those
 * native methods to managed handlers through the __md_methods table, once when the class loads and
 * before any instance exists.
 */
package mono.pl.tvn.adplugin.adself.utils;

public class AdSelfTimer_AdSelfTimerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.adself.utils.AdSelfTimer.AdSelfTimerListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry reads native name, JNI signature, handler getter, then managed
		// type and assembly; (J)V means one long argument and no result.
		__md_methods = 
			"n_onAdSelfTimerFinish:()V:GetOnAdSelfTimerFinishHandler:PL.Tvn.Adplugin.Adself.Utils.AdSelfTimer/IAdSelfTimerListenerInvoker, AdPlugin\n" +
			"n_onAdSelfTimerTick:(J)V:GetOnAdSelfTimerTick_JHandler:PL.Tvn.Adplugin.Adself.Utils.AdSelfTimer/IAdSelfTimerListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.Utils.AdSelfTimer+IAdSelfTimerListenerImplementor, AdPlugin", AdSelfTimer_AdSelfTimerListenerImplementor.class, __md_methods);
	}
	
	public AdSelfTimer_AdSelfTimerListenerImplementor ()
	{
		super ();
		if (getClass () == AdSelfTimer_AdSelfTimerListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.Utils.AdSelfTimer+IAdSelfTimerListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onAdSelfTimerFinish ()
	{
		n_onAdSelfTimerFinish ();
	}

	private native void n_onAdSelfTimerFinish ();


	public void onAdSelfTimerTick (long p0)
	{
		n_onAdSelfTimerTick (p0);
	}

	private native void n_onAdSelfTimerTick (long p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
