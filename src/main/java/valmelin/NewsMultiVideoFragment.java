/*
 * Connects a fragment to a managed peer. The class registers itself and one callback at load time,
 * and the constructors activate the managed object. onCreateView passes the inflater, parent
 * container and saved state to a native method, and the View it returns becomes the fragment's
 * view.
 */
package valmelin;

public class NewsMultiVideoFragment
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
		mono.android.Runtime.register ("TVNFakty.Droid.Views.NewsMultiVideo.NewsMultiVideoFragment, TVNFakty.Droid", NewsMultiVideoFragment.class, __md_methods);
	}


	public NewsMultiVideoFragment ()
	{
		super ();
		if (getClass () == NewsMultiVideoFragment.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.NewsMultiVideo.NewsMultiVideoFragment, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public NewsMultiVideoFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// The layout id reaches the parent first. The second argument names the managed parameter
		// type so the runtime picks the matching managed constructor.
		if (getClass () == NewsMultiVideoFragment.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.NewsMultiVideo.NewsMultiVideoFragment, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
	{
		return n_onCreateView (inflater, container, savedInstanceState);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState);

	/**
	 * The list is created on the first monodroidAddReference call, so clearing before any add does
	 * nothing.
	 */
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
