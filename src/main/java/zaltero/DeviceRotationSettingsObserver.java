/*
 * Watches content changes on behalf of a managed peer. As an Android ContentObserver it receives
 * onChange once registered with a content resolver, and it forwards the selfChange flag to a
 * native method.
 */
package zaltero;

public class DeviceRotationSettingsObserver
	extends android.database.ContentObserver
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onChange:(Z)V:GetOnChange_ZHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.DeviceRotationSettingsObserver, TVNFakty.Droid", DeviceRotationSettingsObserver.class, __md_methods);
	}


	/**
	 * When the Handler is non-null, onChange is run on that Handler's thread.
	 */
	public DeviceRotationSettingsObserver (android.os.Handler handler)
	{
		super (handler);
		if (getClass () == DeviceRotationSettingsObserver.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.DeviceRotationSettingsObserver, TVNFakty.Droid", "Android.OS.Handler, Mono.Android", this, new java.lang.Object[] { handler });
	}


	@Override
	public void onChange (boolean selfChange)
	{
		// selfChange is true when the change notification came from this same observer.
		n_onChange (selfChange);
	}

	private native void n_onChange (boolean selfChange);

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
