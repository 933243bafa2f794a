// Stand-in for the MVVM framework's generated Java peer of its generic MvxSplashScreenActivity (the managed
// framework is not part of this project): it registers and activates with the runtime stand-in.
package crc6466d8e86b1ec8bfa8;

public abstract class MvxSplashScreenActivity_2
	extends mvvmcross.platforms.android.views.MvxSplashScreenActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("MvvmCross.Platforms.Android.Views.MvxSplashScreenActivity`2, MvvmCross", MvxSplashScreenActivity_2.class, __md_methods);
	}


	public MvxSplashScreenActivity_2 ()
	{
		super ();
		if (getClass () == MvxSplashScreenActivity_2.class)
			mono.android.TypeManager.Activate ("MvvmCross.Platforms.Android.Views.MvxSplashScreenActivity`2, MvvmCross", "", this, new java.lang.Object[] {  });
	}


	public MvxSplashScreenActivity_2 (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == MvxSplashScreenActivity_2.class)
			mono.android.TypeManager.Activate ("MvvmCross.Platforms.Android.Views.MvxSplashScreenActivity`2, MvvmCross", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}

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
