/*
 * Abstract caching fragment pager adapter whose page count and view-to-page test are answered by
 * managed code through two registered native methods. Concrete subclasses such as
 * PhotoGalleryViewPagerAdapter inherit these forwarders and add their own.
 */
package lanvirix;

public abstract class BaseBindableFragmentPagerAdapter
	extends mvvmcross.platforms.android.views.viewpager.MvxCachingFragmentPagerAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getCount:()I:GetGetCountHandler\n" +
			"n_isViewFromObject:(Landroid/view/View;Ljava/lang/Object;)Z:GetIsViewFromObject_Landroid_view_View_Ljava_lang_Object_Handler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Adapters.BaseBindableFragmentPagerAdapter, TVNFakty.Droid", BaseBindableFragmentPagerAdapter.class, __md_methods);
	}


	public BaseBindableFragmentPagerAdapter ()
	{
		super ();
		// Since the class is abstract, getClass() names the concrete subclass, whose own
		// constructor then performs the activation.
		if (getClass () == BaseBindableFragmentPagerAdapter.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Adapters.BaseBindableFragmentPagerAdapter, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public BaseBindableFragmentPagerAdapter (androidx.fragment.app.FragmentManager manager)
	{
		super ();
		// The second string lists the managed parameter type for manager, with one entry for each
		// element of the argument array.
		if (getClass () == BaseBindableFragmentPagerAdapter.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Adapters.BaseBindableFragmentPagerAdapter, TVNFakty.Droid", "AndroidX.Fragment.App.FragmentManager, Xamarin.AndroidX.Fragment", this, new java.lang.Object[] { manager });
	}


	@Override
	public int getCount ()
	{
		return n_getCount ();
	}

	private native int n_getCount ();


	@Override
	public boolean isViewFromObject (android.view.View view, java.lang.Object object)
	{
		return n_isViewFromObject (view, object);
	}

	private native boolean n_isViewFromObject (android.view.View view, java.lang.Object object);

	/**
	 * Lazily created holder of strong references passed in by monodroidAddReference; clearing
	 * empties it but keeps the list.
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
