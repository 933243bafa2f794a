/*
 * Binds a plain MvvmCross activity to a managed peer without overriding any callbacks. The empty
 * method list registers no native methods, so every lifecycle call runs the inherited Java
 * behaviour. The class only supplies constructors and reference tracking.
 */
package zaltero;

public class DevView
	extends mvvmcross.platforms.android.views.MvxActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.DevView, TVNFakty.Droid", DevView.class, __md_methods);
	}


	public DevView ()
	{
		super ();
		if (getClass () == DevView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.DevView, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public DevView (int contentLayoutId)
	{
		super (contentLayoutId);
		// The layout id goes to the parent before the managed peer is created with the same value.
		if (getClass () == DevView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.DevView, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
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
