/*
 * Binds a Java pager adapter to a managed peer. The static block registers the managed type with
 * its method table, each constructor activates the peer, and setPrimaryItem goes straight to the
 * managed implementation. The reference-list methods let the runtime pin Java objects the peer
 * still uses.
 */
package aldanix;

public class ShellPagerAdapter
	extends mvvmcross.platforms.android.views.viewpager.MvxCachingFragmentStatePagerAdapter
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_setPrimaryItem:(Landroid/view/ViewGroup;ILjava/lang/Object;)V:GetSetPrimaryItem_Landroid_view_ViewGroup_ILjava_lang_Object_Handler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.Shell.ShellPagerAdapter, TVNFakty.Droid", ShellPagerAdapter.class, __md_methods);
	}


	public ShellPagerAdapter ()
	{
		super ();
		// Activation runs only when the runtime class is exactly this one, so a subclass instance
		// is not bound to this class's managed type.
		if (getClass () == ShellPagerAdapter.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Shell.ShellPagerAdapter, TVNFakty.Droid", "", this, new java.lang.Object[]  {  });
	}


	public ShellPagerAdapter (androidx.fragment.app.FragmentManager manager)
	{
		// The Java superclass uses its no-argument constructor, and the manager reaches only the
		// managed constructor through the argument array.
		super ();
		if (getClass () == ShellPagerAdapter.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Shell.ShellPagerAdapter, TVNFakty.Droid", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment", this, new java.lang.Object[]  { manager });
	}


	@Override
	public void setPrimaryItem (android.view.ViewGroup container, int position, java.lang.Object item)
	{
		n_setPrimaryItem (container, position, item);
	}

	private native void n_setPrimaryItem (android.view.ViewGroup container, int position, java.lang.Object item);

	// Keeps managed-side references alive for the garbage collector bridge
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
