/*
 * Java-side peer of a managed RecyclerView adapter. Each overridden adapter callback forwards
 * straight to a native method, and the runtime routes that method into the managed type registered
 * in the static block. Construction creates the matching managed object, and the reference list
 * keeps Java objects alive on that object's behalf.
 */
package caldavio;

public class SetupNewsAdapter
	extends mvvmcross.droidx.recyclerview.MvxRecyclerAdapter
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-separated entry gives a native method name, its JNI signature and the
		// managed handler lookup. Each n_ method declared below has a matching entry here.
		__md_methods = 
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"n_getItemViewType:(I)I:GetGetItemViewType_IHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.Setup.SetupNewsAdapter, TVNFakty.Droid", SetupNewsAdapter.class, __md_methods);
	}
	public SetupNewsAdapter ()
	{
		super ();
		// This is skipped when a subclass is being constructed, so activation here happens only
		// for this exact class. The empty signature string selects the managed parameterless
		// constructor.
		if (getClass () == SetupNewsAdapter.class) {
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Setup.SetupNewsAdapter, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		n_onBindViewHolder (holder, position);
	}

	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position);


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
