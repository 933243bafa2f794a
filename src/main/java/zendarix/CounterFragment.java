/*
 * Fragment whose view creation is done in managed code. onCreateView passes the inflater,
 * container and saved state straight to a native method that the static block registers. Both
 * constructors, the default one and the one taking an int, activate the managed peer with a
 * matching signature string. refList holds Java references for the managed side.
 */
package zendarix;

public class CounterFragment
	extends crc64662d025decaf4529.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.Preview.CounterFragment, TVNFakty.Droid", CounterFragment.class, __md_methods);
	}


	public CounterFragment ()
	{
		super ();
		if (getClass () == CounterFragment.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Preview.CounterFragment, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public CounterFragment (int p0)
	{
		super (p0);
		// The "System.Int32" signature string selects the managed constructor that takes one int,
		// and p0 is passed as its only argument.
		if (getClass () == CounterFragment.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Preview.CounterFragment, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { p0 });
	}


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater p0, android.view.ViewGroup p1, android.os.Bundle p2)
	{
		return n_onCreateView (p0, p1, p2);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater p0, android.view.ViewGroup p1, android.os.Bundle p2);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, and clearing keeps the same list for later additions.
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
