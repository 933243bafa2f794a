/*
 * Passes five scroll-state callbacks of SliderViewLayoutManager to a managed listener. The static
 * block registers one native method per callback with the Mono runtime, and the constructor
 * activates the managed peer. Each public method forwards its arguments unchanged to its native
 * counterpart. Apart from refList, which the runtime fills and clears, the class keeps no state
 * and imposes no call order of its own.
 */
package mono.pl.tvn.nuvinbtheme.view.widget.playlist.util;

public class SliderViewLayoutManager_ScrollStateListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuvinbtheme.view.widget.playlist.util.SliderViewLayoutManager.ScrollStateListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// There are five entries, one per line. Each pairs a native method with its JNI signature
		// (Z for boolean, F for float, ()V for none) and with its handler on the shared invoker
		// type.
		__md_methods = 
			"n_onCurrentViewFirstLayout:()V:GetOnCurrentViewFirstLayoutHandler:PL.Tvn.Nuvinbtheme.View.Widget.Playlist.Util.SliderViewLayoutManager/IScrollStateListenerInvoker, NewNuviNBTheme\n" +
			"n_onIsBoundReachedFlagChange:(Z)V:GetOnIsBoundReachedFlagChange_ZHandler:PL.Tvn.Nuvinbtheme.View.Widget.Playlist.Util.SliderViewLayoutManager/IScrollStateListenerInvoker, NewNuviNBTheme\n" +
			"n_onScroll:(F)V:GetOnScroll_FHandler:PL.Tvn.Nuvinbtheme.View.Widget.Playlist.Util.SliderViewLayoutManager/IScrollStateListenerInvoker, NewNuviNBTheme\n" +
			"n_onScrollEnd:()V:GetOnScrollEndHandler:PL.Tvn.Nuvinbtheme.View.Widget.Playlist.Util.SliderViewLayoutManager/IScrollStateListenerInvoker, NewNuviNBTheme\n" +
			"n_onScrollStart:()V:GetOnScrollStartHandler:PL.Tvn.Nuvinbtheme.View.Widget.Playlist.Util.SliderViewLayoutManager/IScrollStateListenerInvoker, NewNuviNBTheme\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuvinbtheme.View.Widget.Playlist.Util.SliderViewLayoutManager+IScrollStateListenerImplementor, NewNuviNBTheme", SliderViewLayoutManager_ScrollStateListenerImplementor.class, __md_methods);
	}
	
	
	public SliderViewLayoutManager_ScrollStateListenerImplementor ()
	{
		super ();
		// Only a direct instance activates its managed peer here; subclasses skip this step.
		if (getClass () == SliderViewLayoutManager_ScrollStateListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuvinbtheme.View.Widget.Playlist.Util.SliderViewLayoutManager+IScrollStateListenerImplementor, NewNuviNBTheme", "", this, new java.lang.Object[] {  });
	}
	
	public void onCurrentViewFirstLayout ()
	{
		n_onCurrentViewFirstLayout ();
	}
	
	private native void n_onCurrentViewFirstLayout ();
	
	public void onIsBoundReachedFlagChange (boolean p0)
	{
		// The boolean is passed through as is, and the managed handler decides what true or false
		// means.
		n_onIsBoundReachedFlagChange (p0);
	}
	
	private native void n_onIsBoundReachedFlagChange (boolean p0);
	
	public void onScroll (float p0)
	{
		// The float value is forwarded with no conversion or range check.
		n_onScroll (p0);
	}
	
	private native void n_onScroll (float p0);
	
	public void onScrollEnd ()
	{
		n_onScrollEnd ();
	}
	
	private native void n_onScrollEnd ();
	
	public void onScrollStart ()
	{
		n_onScrollStart ();
	}
	
	private native void n_onScrollStart ();
	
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
