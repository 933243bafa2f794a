/*
 * Connects an activity to its managed counterpart. The static block registers the type with four
 * native callbacks, and the constructors create the managed peer. onCreate, finish, onDestroy and
 * onBackPressed each pass their call straight to native code, with no Java-side logic.
 */
package aldanix;

public class ShellView
	extends zaltero.BaseAppCompatActivity_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line pairs a native method name with its JNI signature and the managed handler that
		// implements it. The parts are separated by colons, and each entry ends with a newline.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_finish:()V:GetFinishHandler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.Shell.ShellView, TVNFakty.Droid", ShellView.class, __md_methods);
	}


	public ShellView ()
	{
		super ();
		if (getClass () == ShellView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Shell.ShellView, TVNFakty.Droid", "", this, new java.lang.Object[]  {  });
	}


	public ShellView (int contentLayoutId)
	{
		super (contentLayoutId);
		// The second Activate argument lists the managed parameter types, here a single Int32
		// matching contentLayoutId.
		if (getClass () == ShellView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.Shell.ShellView, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[]  { contentLayoutId });
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	@Override
	public void finish ()
	{
		n_finish ();
	}

	private native void n_finish ();


	@Override
	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();


	@Override
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();

	// Keeps managed-side references alive for the garbage collector bridge
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so an instance that never receives a reference holds
		// no list.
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
