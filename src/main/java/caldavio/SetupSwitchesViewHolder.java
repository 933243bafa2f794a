/*
 * Java-side peer of a managed view holder with no overridden methods, so the empty method table
 * registers only the type mapping.
 */
package caldavio;

public class SetupSwitchesViewHolder
	extends mvvmcross.droidx.recyclerview.MvxRecyclerViewHolder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.Setup.SetupSwitchesViewHolder, TVNFakty.Droid", SetupSwitchesViewHolder.class, __md_methods);
	}
	public SetupSwitchesViewHolder (android.view.View itemView)
	{
		super (itemView);
		// The guard stops a subclass from activating this type. The itemView is handed on so that
		// the managed peer wraps the same view the base constructor received.
		if (getClass () == SetupSwitchesViewHolder.class) {
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Setup.SetupSwitchesViewHolder, TVNFakty.Droid", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { itemView });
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
