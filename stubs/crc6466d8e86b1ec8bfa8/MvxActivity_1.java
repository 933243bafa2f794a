// Stand-in for the MVVM framework's generated Java peer of its generic MvxActivity (the managed
// framework is not part of this project): it registers and activates with the runtime stand-in.
package crc6466d8e86b1ec8bfa8;

public abstract class MvxActivity_1
	extends mvvmcross.platforms.android.views.MvxActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("MvvmCross.Platforms.Android.Views.MvxActivity`1, MvvmCross", MvxActivity_1.class, __md_methods);
	}


	public MvxActivity_1 ()
	{
		super ();
		if (getClass () == MvxActivity_1.class)
			mono.android.TypeManager.Activate ("MvvmCross.Platforms.Android.Views.MvxActivity`1, MvvmCross", "", this, new java.lang.Object[] {  });
	}


	public MvxActivity_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == MvxActivity_1.class)
			mono.android.TypeManager.Activate ("MvvmCross.Platforms.Android.Views.MvxActivity`1, MvvmCross", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
