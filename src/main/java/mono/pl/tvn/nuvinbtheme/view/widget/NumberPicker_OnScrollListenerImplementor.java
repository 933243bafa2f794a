/*
 * Passes scroll-state changes from the custom NumberPicker to managed code. The static block
 * registers the native method table, and it runs before any n_onScrollStateChange call can happen.
 * The constructor then ties the new Java object to a managed peer. refList holds strong references
 * for the runtime until monodroidClearReferences empties it.
 */
package mono.pl.tvn.nuvinbtheme.view.widget;

public class NumberPicker_OnScrollListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuvinbtheme.view.widget.NumberPicker.OnScrollListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onScrollStateChange:(Lpl/welravex/nuvinbtheme/view/widget/NumberPicker;I)V:GetOnScrollStateChange_Lpl_welravex_nuvinbtheme_view_widget_NumberPicker_IHandler:PL.Tvn.Nuvinbtheme.View.Widget.NumberPicker/IOnScrollListenerInvoker, NewNuviNBTheme\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuvinbtheme.View.Widget.NumberPicker+IOnScrollListenerImplementor, NewNuviNBTheme", NumberPicker_OnScrollListenerImplementor.class, __md_methods);
	}
	
	
	public NumberPicker_OnScrollListenerImplementor ()
	{
		super ();
		// Only a direct instance activates its managed peer here; subclasses skip this step.
		if (getClass () == NumberPicker_OnScrollListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuvinbtheme.View.Widget.NumberPicker+IOnScrollListenerImplementor, NewNuviNBTheme", "", this, new java.lang.Object[] {  });
	}
	
	public void onScrollStateChange (pl.welravex.nuvinbtheme.view.widget.NumberPicker p0, int p1)
	{
		// Passes the picker and the integer state on unchanged, so all handling happens on the
		// managed side.
		n_onScrollStateChange (p0, p1);
	}
	
	private native void n_onScrollStateChange (pl.welravex.nuvinbtheme.view.widget.NumberPicker p0, int p1);
	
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
