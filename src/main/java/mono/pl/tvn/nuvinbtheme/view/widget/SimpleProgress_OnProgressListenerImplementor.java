/*
 * Passes the progress-ended callback of SimpleProgress to managed code. The static block first
 * registers its one native method, and the constructor activates the managed peer. refList keeps
 * the objects the runtime adds reachable until they are cleared.
 */
package mono.pl.tvn.nuvinbtheme.view.widget;

public class SimpleProgress_OnProgressListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuvinbtheme.view.widget.SimpleProgress.OnProgressListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onProgressEnded:()V:GetOnProgressEndedHandler:PL.Tvn.Nuvinbtheme.View.Widget.SimpleProgress/IOnProgressListenerInvoker, NewNuviNBTheme\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuvinbtheme.View.Widget.SimpleProgress+IOnProgressListenerImplementor, NewNuviNBTheme", SimpleProgress_OnProgressListenerImplementor.class, __md_methods);
	}
	
	
	public SimpleProgress_OnProgressListenerImplementor ()
	{
		super ();
		if (getClass () == SimpleProgress_OnProgressListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuvinbtheme.View.Widget.SimpleProgress+IOnProgressListenerImplementor, NewNuviNBTheme", "", this, new java.lang.Object[] {  });
	}
	
	public void onProgressEnded ()
	{
		n_onProgressEnded ();
	}
	
	private native void n_onProgressEnded ();
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// Clearing leaves the list allocated. A null list, which means no reference was ever
		// added, is skipped.
		if (refList != null)
			refList.clear ();
	}
}
