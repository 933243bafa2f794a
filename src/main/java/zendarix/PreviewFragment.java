/*
 * Video fragment that hands its visibility hint, view creation and view teardown to managed code.
 * Each override calls a native method bound through the table registered in the static block. Both
 * constructors activate the managed peer only when the exact class is instantiated. Any call to
 * the base fragment's behaviour is left to the managed handlers, and refList keeps Java objects
 * reachable until they are cleared.
 */
package zendarix;

public class PreviewFragment
	extends zaltero.BaseVideoFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Four entries, one for each overridden callback, each followed by the name of its managed
		// handler.
		__md_methods = 
			"n_getUserVisibleHint:()Z:GetGetUserVisibleHintHandler\n" +
			"n_setUserVisibleHint:(Z)V:GetSetUserVisibleHint_ZHandler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onDestroyView:()V:GetOnDestroyViewHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.Preview.PreviewFragment, TVNFakty.Droid", PreviewFragment.class, __md_methods);
	}


	public PreviewFragment ()
	{
		super ();
		if (getClass () == PreviewFragment.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Preview.PreviewFragment, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public PreviewFragment (int p0)
	{
		super (p0);
		if (getClass () == PreviewFragment.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Preview.PreviewFragment, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { p0 });
	}


	@Override
	public boolean getUserVisibleHint ()
	{
		// The return value comes entirely from the managed handler, not from the base fragment's
		// stored hint.
		return n_getUserVisibleHint ();
	}

	private native boolean n_getUserVisibleHint ();


	@Override
	public void setUserVisibleHint (boolean p0)
	{
		n_setUserVisibleHint (p0);
	}

	private native void n_setUserVisibleHint (boolean p0);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater p0, android.view.ViewGroup p1, android.os.Bundle p2)
	{
		return n_onCreateView (p0, p1, p2);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater p0, android.view.ViewGroup p1, android.os.Bundle p2);


	@Override
	public void onDestroyView ()
	{
		// The base onDestroyView is not called here, so the managed handler decides whether it
		// runs.
		n_onDestroyView ();
	}

	private native void n_onDestroyView ();

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means a fragment that never receives references allocates no list.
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
