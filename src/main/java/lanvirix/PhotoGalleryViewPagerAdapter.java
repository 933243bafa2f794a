/*
 * Pager adapter whose page titles come from managed code through one registered native method.
 * Page count and the view-to-page test are inherited as forwarders from
 * BaseBindableFragmentPagerAdapter.
 */
package lanvirix;

public class PhotoGalleryViewPagerAdapter
	extends lanvirix.BaseBindableFragmentPagerAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getPageTitle:(I)Ljava/lang/CharSequence;:GetGetPageTitle_IHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Adapters.PhotoGalleryViewPagerAdapter, TVNFakty.Droid", PhotoGalleryViewPagerAdapter.class, __md_methods);
	}


	public PhotoGalleryViewPagerAdapter ()
	{
		super ();
		// Construction runs the base constructor first, where the class check fails because
		// getClass() is this class. Then this check matches, so the managed type is activated
		// exactly once.
		if (getClass () == PhotoGalleryViewPagerAdapter.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Adapters.PhotoGalleryViewPagerAdapter, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public PhotoGalleryViewPagerAdapter (androidx.fragment.app.FragmentManager manager)
	{
		super ();
		// Passes manager together with its managed type name, so activation receives the same
		// argument this constructor got.
		if (getClass () == PhotoGalleryViewPagerAdapter.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Adapters.PhotoGalleryViewPagerAdapter, TVNFakty.Droid", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment", this, new java.lang.Object[] { manager });
	}


	@Override
	public java.lang.CharSequence getPageTitle (int position)
	{
		return n_getPageTitle (position);
	}

	private native java.lang.CharSequence n_getPageTitle (int position);

	/**
	 * Used instead of the base class's list, because both reference methods are overridden here.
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
