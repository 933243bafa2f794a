/*
 * Passes photo and video capture touches from the layer slide pager to a managed listener. The
 * static block registers three native methods. The photo and video-start callbacks carry the
 * Button that was touched, while stopping a video carries nothing. Each public method forwards to
 * its native method at once, so any ordering between starting and stopping video is left to the
 * caller and the managed side.
 */
package mono.pl.tvn.adplugin.adself;

public class LayerSlidePagerAdapter_OnTouchAdSelfListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.adself.LayerSlidePagerAdapter.OnTouchAdSelfListener
{
	public static final String __md_methods;
	static {
		// Two of the three entries use the Button descriptor, matching the parameters of
		// onMakePhoto and onMakeVideo, while the onStopMakeVideo entry is ()V.
		__md_methods = 
			"n_onMakePhoto:(Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnMakePhoto_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.LayerSlidePagerAdapter/IOnTouchAdSelfListenerInvoker, AdPlugin\n" +
			"n_onMakeVideo:(Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnMakeVideo_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.LayerSlidePagerAdapter/IOnTouchAdSelfListenerInvoker, AdPlugin\n" +
			"n_onStopMakeVideo:()V:GetOnStopMakeVideoHandler:PL.Tvn.Adplugin.Adself.LayerSlidePagerAdapter/IOnTouchAdSelfListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.LayerSlidePagerAdapter+IOnTouchAdSelfListenerImplementor, AdPlugin", LayerSlidePagerAdapter_OnTouchAdSelfListenerImplementor.class, __md_methods);
	}


	public LayerSlidePagerAdapter_OnTouchAdSelfListenerImplementor ()
	{
		super ();
		// Activation runs with no constructor arguments. A subclass peer skips this and activates
		// its own managed type.
		if (getClass () == LayerSlidePagerAdapter_OnTouchAdSelfListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.LayerSlidePagerAdapter+IOnTouchAdSelfListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onMakePhoto (pl.welravex.adoceanvastlib.model.adself.Button button)
	{
		n_onMakePhoto (button);
	}

	private native void n_onMakePhoto (pl.welravex.adoceanvastlib.model.adself.Button p0);


	public void onMakeVideo (pl.welravex.adoceanvastlib.model.adself.Button button)
	{
		n_onMakeVideo (button);
	}

	private native void n_onMakeVideo (pl.welravex.adoceanvastlib.model.adself.Button p0);


	public void onStopMakeVideo ()
	{
		n_onStopMakeVideo ();
	}

	private native void n_onStopMakeVideo ();

	private java.util.ArrayList refList;
	/**
	 * Objects added here are held until monodroidClearReferences runs or this instance itself
	 * becomes unreachable.
	 */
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
