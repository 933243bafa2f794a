/*
 * Sends value changes from the custom NumberPicker to a managed listener. The static block
 * registers the single native method, and the constructor activates the peer. onValueChange passes
 * the picker and both integers straight to native code. refList is created on the first
 * monodroidAddReference call, and monodroidClearReferences empties it but keeps it.
 */
package mono.pl.tvn.nuvinbtheme.view.widget;

public class NumberPicker_OnValueChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuvinbtheme.view.widget.NumberPicker.OnValueChangeListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The JNI signature (NumberPicker;II)V must match the parameters of n_onValueChange below,
		// so changing one means changing the other.
		__md_methods = 
			"n_onValueChange:(Lpl/welravex/nuvinbtheme/view/widget/NumberPicker;II)V:GetOnValueChange_Lpl_welravex_nuvinbtheme_view_widget_NumberPicker_IIHandler:PL.Tvn.Nuvinbtheme.View.Widget.NumberPicker/IOnValueChangeListenerInvoker, NewNuviNBTheme\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuvinbtheme.View.Widget.NumberPicker+IOnValueChangeListenerImplementor, NewNuviNBTheme", NumberPicker_OnValueChangeListenerImplementor.class, __md_methods);
	}
	
	
	public NumberPicker_OnValueChangeListenerImplementor ()
	{
		super ();
		if (getClass () == NumberPicker_OnValueChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuvinbtheme.View.Widget.NumberPicker+IOnValueChangeListenerImplementor, NewNuviNBTheme", "", this, new java.lang.Object[] {  });
	}
	
	public void onValueChange (pl.welravex.nuvinbtheme.view.widget.NumberPicker p0, int p1, int p2)
	{
		n_onValueChange (p0, p1, p2);
	}
	
	private native void n_onValueChange (pl.welravex.nuvinbtheme.view.widget.NumberPicker p0, int p1, int p2);
	
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Because the list is created lazily, objects that never receive a reference never
		// allocate a list.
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
