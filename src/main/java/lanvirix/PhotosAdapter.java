/*
 * Lets managed code supply a RecyclerView adapter's view types and new view holders. The static
 * block registers two native methods with the Mono runtime, and the two overrides forward to them
 * unchanged. The int from getItemViewType for a position is what RecyclerView later passes as
 * viewType to onCreateViewHolder.
 */
package lanvirix;

public class PhotosAdapter
	extends mvvmcross.droidx.recyclerview.MvxRecyclerAdapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getItemViewType:(I)I:GetGetItemViewType_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"";
		// The empty string ends the list after the final newline, so every entry, the last
		// included, is newline-terminated.
		mono.android.Runtime.register ("TVNFakty.Droid.Adapters.PhotosAdapter, TVNFakty.Droid", PhotosAdapter.class, __md_methods);
	}


	public PhotosAdapter ()
	{
		super ();
		// Every construction of this class activates the managed peer. A subclass peer skips this
		// and activates its own managed type.
		if (getClass () == PhotosAdapter.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Adapters.PhotosAdapter, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}

	@Override
	public int getItemViewType (int position)
	{
		return n_getItemViewType (position);
	}

	private native int n_getItemViewType (int position);


	@Override
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup parent, int viewType)
	{
		return n_onCreateViewHolder (parent, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup parent, int viewType);

	/**
	 * Made lazily on the first monodroidAddReference and kept for the peer's lifetime; clearing
	 * removes the entries but not the list.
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
