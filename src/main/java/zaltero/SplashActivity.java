/*
 * Runs an activity through a managed peer, with the parent class supplying its other behaviour.
 * The only callback taken over here is onDestroy, which is forwarded to a native method when
 * Android tears the activity down.
 */
package zaltero;

public class SplashActivity
	extends crc6466d8e86b1ec8bfa8.MvxSplashScreenActivity_2
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.SplashActivity, TVNFakty.Droid", SplashActivity.class, __md_methods);
	}


	public SplashActivity ()
	{
		super ();
		if (getClass () == SplashActivity.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.SplashActivity, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public SplashActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == SplashActivity.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.SplashActivity, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onDestroy ()
	{
		// The Java side does not call the parent's onDestroy here, so any such call has to come
		// from the native implementation.
		n_onDestroy ();
	}

	private native void n_onDestroy ();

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
