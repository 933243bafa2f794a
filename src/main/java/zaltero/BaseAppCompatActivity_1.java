/*
 * Serves as a parent activity that routes permission results, onResume and onPause to a managed
 * peer through native methods registered in the static block. Subclass wrappers such as
 * VideoDetailView reach its constructors via super, and the exact-class check there leaves
 * activation to the subclass. VideoDetailView overrides onResume and onPause again, so for its
 * instances Java dispatch sends those two calls to its own native methods rather than these.
 */
package zaltero;

public class BaseAppCompatActivity_1
	extends crc6466d8e86b1ec8bfa8.MvxActivity_1
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onRequestPermissionsResult:(I[Ljava/lang/String;[I)V:GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.BaseAppCompatActivity`1, TVNFakty.Droid", BaseAppCompatActivity_1.class, __md_methods);
	}


	public BaseAppCompatActivity_1 ()
	{
		super ();
		if (getClass () == BaseAppCompatActivity_1.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.BaseAppCompatActivity`1, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}


	public BaseAppCompatActivity_1 (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == BaseAppCompatActivity_1.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.BaseAppCompatActivity`1, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults)
	{
		// The three values are passed through unchanged, and Android delivers permissions and
		// grantResults index-matched, one result per requested permission.
		n_onRequestPermissionsResult (requestCode, permissions, grantResults);
	}

	private native void n_onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults);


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
