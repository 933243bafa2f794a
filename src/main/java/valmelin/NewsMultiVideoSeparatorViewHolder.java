/*
 * Holds one RecyclerView item view through a managed peer. The empty method list means no callback
 * is forwarded. The single constructor hands itemView to the parent before activating the managed
 * object with the view as its one argument.
 */
package valmelin;

public class NewsMultiVideoSeparatorViewHolder
	extends mvvmcross.droidx.recyclerview.MvxRecyclerViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.NewsMultiVideo.NewsMultiVideoSeparatorViewHolder, TVNFakty.Droid", NewsMultiVideoSeparatorViewHolder.class, __md_methods);
	}


	public NewsMultiVideoSeparatorViewHolder (android.view.View itemView)
	{
		super (itemView);
		if (getClass () == NewsMultiVideoSeparatorViewHolder.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.NewsMultiVideo.NewsMultiVideoSeparatorViewHolder, TVNFakty.Droid", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { itemView });
	}

	/**
	 * Entries stay until monodroidClearReferences empties the list, which itself is kept for
	 * reuse.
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
