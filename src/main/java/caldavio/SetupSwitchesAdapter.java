/*
 * Java-side peer of a managed RecyclerView adapter that overrides only view holder creation and
 * item view types. Both forward to native methods bound to the managed type, and binding of rows
 * is left to the inherited adapter.
 */
package caldavio;

public class SetupSwitchesAdapter
	extends mvvmcross.droidx.recyclerview.MvxRecyclerAdapter
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Only two handlers are listed, matching the two n_ methods. There is no onBindViewHolder
		// entry because this class does not override it.
		__md_methods = 
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"n_getItemViewType:(I)I:GetGetItemViewType_IHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.Setup.SetupSwitchesAdapter, TVNFakty.Droid", SetupSwitchesAdapter.class, __md_methods);
	}
	public SetupSwitchesAdapter ()
	{
		super ();
		if (getClass () == SetupSwitchesAdapter.class) {
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Setup.SetupSwitchesAdapter, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup parent, int viewType)
	{
		return n_onCreateViewHolder (parent, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup parent, int viewType);


	public int getItemViewType (int position)
	{
		return n_getItemViewType (position);
	}

	private native int n_getItemViewType (int position);

	/**
	 * Java objects added here stay strongly reachable from this instance until
	 * monodroidClearReferences empties the list. The list is created only on the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
