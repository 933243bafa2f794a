// Stand-in for the app's generated Java peer of its control SsNuviView (the managed app is not part of
// this project): the view that holds the player, registering and activating with the runtime stand-in.
package crc64c983302462c8f75c;

public class SsNuviView
	extends android.widget.FrameLayout
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("App.Droid.Controls.SsNuviView, App.Droid", SsNuviView.class, __md_methods);
	}


	public SsNuviView (android.content.Context context)
	{
		super (context);
		if (getClass () == SsNuviView.class)
			mono.android.TypeManager.Activate ("App.Droid.Controls.SsNuviView, App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public SsNuviView (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == SsNuviView.class)
			mono.android.TypeManager.Activate ("App.Droid.Controls.SsNuviView, App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}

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
