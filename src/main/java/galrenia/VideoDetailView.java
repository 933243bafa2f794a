/*
 * Binds an activity to a managed peer in the Mono runtime. The static block registers the class
 * and six callbacks. The constructors create the matching managed object. Each callback override
 * hands its arguments to a native method whose body lives on the managed side. Android drives the
 * order of calls (onCreate, onResume, onPause, onDestroy), and the Java side adds no logic of its
 * own between them.
 */
package galrenia;

public class VideoDetailView
	extends zaltero.BaseAppCompatActivity_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line gives a native method name, its JNI signature and the connector name the
		// runtime binds it through. Lines end with a newline, and the list ends with an empty
		// string.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Ljava/lang/String;Landroid/content/Context;Landroid/util/AttributeSet;)Landroid/view/View;:GetOnCreateView_Ljava_lang_String_Landroid_content_Context_Landroid_util_AttributeSet_Handler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.VideoDetail.VideoDetailView, TVNFakty.Droid", VideoDetailView.class, __md_methods);
	}


	public VideoDetailView ()
	{
		super ();
		// Only an instance of exactly this class activates a managed peer here. A subclass
		// instance skips this step, so the peer is not created twice along the constructor chain.
		if (getClass () == VideoDetailView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.VideoDetail.VideoDetailView, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public VideoDetailView (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == VideoDetailView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.VideoDetail.VideoDetailView, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public android.view.View onCreateView (java.lang.String name, android.content.Context context, android.util.AttributeSet attrs)
	{
		return n_onCreateView (name, context, attrs);
	}

	private native android.view.View n_onCreateView (java.lang.String name, android.content.Context context, android.util.AttributeSet attrs);


	@Override
	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	@Override
	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	@Override
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();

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
