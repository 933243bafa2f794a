/*
 * Forwards ExoPlayer bandwidth samples from Java to a managed .NET listener. The static block
 * registers the class with the Mono runtime, the constructor activates the managed peer, and each
 * onBandwidthSample call passes its three arguments straight to the native method.
 */
package mono.com.google.android.exoplayer.upstream;

public class BandwidthMeter_EventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.google.android.exoplayer.upstream.BandwidthMeter.EventListener
{
	public static final String __md_methods;
	static {
		// Each entry gives name, JNI descriptor, handler and managed type; (IJJ)V takes an int and
		// two longs and returns void.
		__md_methods = 
			"n_onBandwidthSample:(IJJ)V:GetOnBandwidthSample_IJJHandler:Com.Google.Android.Exoplayer.Upstream.IBandwidthMeterEventListenerInvoker, ExoPlayer.3.0\n" +
			"";
		mono.android.Runtime.register ("Com.Google.Android.Exoplayer.Upstream.IBandwidthMeterEventListenerImplementor, ExoPlayer.3.0", BandwidthMeter_EventListenerImplementor.class, __md_methods);
	}


	public BandwidthMeter_EventListenerImplementor ()
	{
		super ();
		// A subclass skips this activation, so only direct instances create their managed peer
		// here.
		if (getClass () == BandwidthMeter_EventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Google.Android.Exoplayer.Upstream.IBandwidthMeterEventListenerImplementor, ExoPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onBandwidthSample (int p0, long p1, long p2)
	{
		n_onBandwidthSample (p0, p1, p2);
	}

	private native void n_onBandwidthSample (int p0, long p1, long p2);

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
