/*
 * Java peer for the settings listener: a click on the settings control, a click on one setting
 * identified by a SettingsType, and a value change carrying a SettingsObject with its
 * SettingsType. Each callback forwards its arguments in the same order to a native registered with
 * the managed runtime at class load. refList keeps objects reachable from Java until it is
 * cleared.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class SettingsInListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.in.SettingsInListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The onValueChanged signature lists two object types in order, SettingsObject then
		// SettingsType, and its handler name joins both with underscores.
		__md_methods = 
			"n_onSettingClicked:(Lpl/welravex/nuviplayer/types/SettingsType;)V:GetOnSettingClicked_Lpl_welravex_nuviplayer_types_SettingsType_Handler:PL.Tvn.Nuviplayer.Listener.IN.ISettingsInListenerInvoker, NewNuviRelease\n" +
			"n_onSettingsClicked:()V:GetOnSettingsClickedHandler:PL.Tvn.Nuviplayer.Listener.IN.ISettingsInListenerInvoker, NewNuviRelease\n" +
			"n_onValueChanged:(Lpl/welravex/nuviplayer/types/SettingsObject;Lpl/welravex/nuviplayer/types/SettingsType;)V:GetOnValueChanged_Lpl_welravex_nuviplayer_types_SettingsObject_Lpl_welravex_nuviplayer_types_SettingsType_Handler:PL.Tvn.Nuviplayer.Listener.IN.ISettingsInListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.ISettingsInListenerImplementor, NewNuviRelease", SettingsInListenerImplementor.class, __md_methods);
	}


	public SettingsInListenerImplementor ()
	{
		// Each instance of this class created from Java gets a managed peer. A subclass peer skips
		// this and activates its own managed type.
		if (getClass () == SettingsInListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.ISettingsInListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onSettingClicked (pl.welravex.nuviplayer.types.SettingsType p0)
	{
		n_onSettingClicked (p0);
	}

	private native void n_onSettingClicked (pl.welravex.nuviplayer.types.SettingsType p0);


	public void onSettingsClicked ()
	{
		n_onSettingsClicked ();
	}

	private native void n_onSettingsClicked ();


	public void onValueChanged (pl.welravex.nuviplayer.types.SettingsObject p0, pl.welravex.nuviplayer.types.SettingsType p1)
	{
		// Argument order matters: p0 is the SettingsObject and p1 the SettingsType, matching the
		// registered signature.
		n_onValueChanged (p0, p1);
	}

	private native void n_onValueChanged (pl.welravex.nuviplayer.types.SettingsObject p0, pl.welravex.nuviplayer.types.SettingsType p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The first add allocates the list; a peer that never adds keeps refList null.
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
