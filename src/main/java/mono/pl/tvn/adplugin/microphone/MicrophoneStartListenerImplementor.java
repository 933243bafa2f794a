/*
 * Relays microphone start and stop requests from Java into managed code. The static block
 * registers the native methods before any instance exists, the constructor activates the matching
 * managed object, and each public method only forwards its argument to its native twin.
 */
package mono.pl.tvn.adplugin.microphone;

public class MicrophoneStartListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.microphone.MicrophoneStartListener
{
	public static final String __md_methods;
	static {
		// Entry names and signatures must match the native declarations below; (I)V is one int
		// argument returning nothing.
		__md_methods = 
			"n_startMicrophone:(I)V:GetStartMicrophone_IHandler:PL.Tvn.Adplugin.Microphone.IMicrophoneStartListenerInvoker, AdPlugin\n" +
			"n_stopMicrophone:()V:GetStopMicrophoneHandler:PL.Tvn.Adplugin.Microphone.IMicrophoneStartListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Microphone.IMicrophoneStartListenerImplementor, AdPlugin", MicrophoneStartListenerImplementor.class, __md_methods);
	}
	
	public MicrophoneStartListenerImplementor ()
	{
		super ();
		if (getClass () == MicrophoneStartListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Microphone.IMicrophoneStartListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void startMicrophone (int p0)
	{
		n_startMicrophone (p0);
	}

	private native void n_startMicrophone (int p0);


	public void stopMicrophone ()
	{
		n_stopMicrophone ();
	}

	private native void n_stopMicrophone ();

	private java.util.ArrayList refList;
	/**
	 * Entries stay strongly reachable, duplicates included, until monodroidClearReferences runs.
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
