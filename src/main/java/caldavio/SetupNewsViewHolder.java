/*
 * Java-side peer of a managed MvvmCross recycler view holder. It registers no overridden methods,
 * so apart from construction all behaviour comes from the Java base class.
 */
package caldavio;

public class SetupNewsViewHolder
	extends mvvmcross.droidx.recyclerview.MvxRecyclerViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.Setup.SetupNewsViewHolder, TVNFakty.Droid", SetupNewsViewHolder.class, __md_methods);
	}
	public SetupNewsViewHolder (android.view.View itemView)
	{
		super (itemView);
		// The item view is passed together with its managed type name, so the managed constructor
		// that takes a View receives the same view. Subclasses skip this step.
		if (getClass () == SetupNewsViewHolder.class) {
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Setup.SetupNewsViewHolder, TVNFakty.Droid", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { itemView });
		}
	}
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
