// Stand-in for the app's generated Java peer of its control LatoFontTextView (the managed app is not part of
// this project): a text view in the theme's Lato-Regular.ttf font, registering and activating with the runtime stand-in.
package crc64c983302462c8f75c;

public class LatoFontTextView
	extends android.widget.TextView
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("App.Droid.Controls.LatoFontTextView, App.Droid", LatoFontTextView.class, __md_methods);
	}


	public LatoFontTextView (android.content.Context context)
	{
		super (context);
		setTypeface (android.graphics.Typeface.createFromAsset (context.getAssets (), "Lato-Regular.ttf"));
		if (getClass () == LatoFontTextView.class)
			mono.android.TypeManager.Activate ("App.Droid.Controls.LatoFontTextView, App.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public LatoFontTextView (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		setTypeface (android.graphics.Typeface.createFromAsset (context.getAssets (), "Lato-Regular.ttf"));
		if (getClass () == LatoFontTextView.class)
			mono.android.TypeManager.Activate ("App.Droid.Controls.LatoFontTextView, App.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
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
