/*
 * Serves as an abstract parent fragment whose nine lifecycle, result and state-saving callbacks
 * are each forwarded to a private native method on a managed peer. Android calls them in its
 * fragment order: onCreate, onActivityCreated, onStart and onResume, then onPause, onStop and
 * onDestroy. onSaveInstanceState and onActivityResult arrive whenever the platform decides. Being
 * abstract, it only ever exists as part of a subclass instance.
 */
package zaltero;

public abstract class BaseVideoFragment_1
	extends crc64662d025decaf4529.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// There are nine entries, one for each native forwarding method below, each giving its
		// name, JNI signature and connector name.
		__md_methods = 
			"n_onActivityCreated:(Landroid/os/Bundle;)V:GetOnActivityCreated_Landroid_os_Bundle_Handler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onStart:()V:GetOnStartHandler\n" +
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onStop:()V:GetOnStopHandler\n" +
			"n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
			"n_onSaveInstanceState:(Landroid/os/Bundle;)V:GetOnSaveInstanceState_Landroid_os_Bundle_Handler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.BaseVideoFragment`1, TVNFakty.Droid", BaseVideoFragment_1.class, __md_methods);
	}


	public BaseVideoFragment_1 ()
	{
		super ();
		if (getClass () == BaseVideoFragment_1.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.BaseVideoFragment`1, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public BaseVideoFragment_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseVideoFragment_1.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.BaseVideoFragment`1, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onActivityCreated (android.os.Bundle savedInstanceState)
	{
		n_onActivityCreated (savedInstanceState);
	}

	private native void n_onActivityCreated (android.os.Bundle savedInstanceState);


	@Override
	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	@Override
	public void onStart ()
	{
		n_onStart ();
	}

	private native void n_onStart ();


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	@Override
	public void onStop ()
	{
		n_onStop ();
	}

	private native void n_onStop ();


	@Override
	public void onActivityResult (int requestCode, int resultCode, android.content.Intent data)
	{
		// requestCode and resultCode are ints passed exactly as Android delivered them, and data
		// may be null when the started activity returned no Intent.
		n_onActivityResult (requestCode, resultCode, data);
	}

	private native void n_onActivityResult (int requestCode, int resultCode, android.content.Intent data);


	@Override
	public void onSaveInstanceState (android.os.Bundle outState)
	{
		// Whatever the native side writes into outState is what Android later hands back as
		// savedInstanceState to onCreate and onActivityCreated.
		n_onSaveInstanceState (outState);
	}

	private native void n_onSaveInstanceState (android.os.Bundle outState);


	@Override
	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();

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
