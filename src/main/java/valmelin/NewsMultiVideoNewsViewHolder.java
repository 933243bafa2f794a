/*
 * Wraps one RecyclerView item view in a row holder backed by a managed peer. It registers no
 * forwarded methods, so the constructor is its only entry point. The constructor passes itemView
 * to the parent and, for exact instances, to the managed constructor.
 */
package valmelin;

public class NewsMultiVideoNewsViewHolder
	extends mvvmcross.droidx.recyclerview.MvxRecyclerViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.NewsMultiVideo.NewsMultiVideoNewsViewHolder, TVNFakty.Droid", NewsMultiVideoNewsViewHolder.class, __md_methods);
	}


	public NewsMultiVideoNewsViewHolder (android.view.View itemView)
	{
		super (itemView);
		if (getClass () == NewsMultiVideoNewsViewHolder.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.NewsMultiVideo.NewsMultiVideoNewsViewHolder, TVNFakty.Droid", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { itemView });
	}

	/**
	 * Keeps added objects reachable for as long as this holder is.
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
