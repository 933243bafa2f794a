/*
 * Lets managed .NET code receive ShareListener callbacks. The static block registers the native
 * method table with the Mono runtime, the constructor activates the matching managed peer, and
 * onShareClick hands each call to a native method. The reference list holds added objects strongly
 * until it is cleared.
 */
package mono.pl.tvn.nuvinbtheme.listener;

public class ShareListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuvinbtheme.listener.ShareListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives, separated by colons, the native method, its JNI
		// signature, the managed handler and the invoker type that supplies it.
		__md_methods = 
			"n_onShareClick:(Lpl/welravex/nuvinbtheme/model/MovieInfoTheme;)V:GetOnShareClick_Lpl_welravex_nuvinbtheme_model_MovieInfoTheme_Handler:PL.Tvn.Nuvinbtheme.Listener.IShareListenerInvoker, NewNuviNBTheme\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuvinbtheme.Listener.IShareListenerImplementor, NewNuviNBTheme", ShareListenerImplementor.class, __md_methods);
	}
	
	
	public ShareListenerImplementor ()
	{
		super ();
		// Only a direct instance of this class activates its managed peer here; subclasses skip
		// this step.
		if (getClass () == ShareListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuvinbtheme.Listener.IShareListenerImplementor, NewNuviNBTheme", "", this, new java.lang.Object[] {  });
	}
	
	public void onShareClick (pl.welravex.nuvinbtheme.model.MovieInfoTheme p0)
	{
		n_onShareClick (p0);
	}
	
	private native void n_onShareClick (pl.welravex.nuvinbtheme.model.MovieInfoTheme p0);
	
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
