/*
 * Forwards a Java event-listener callback to a managed peer. The static block registers the class
 * and its method table with the Mono runtime, the constructor activates the managed object, and
 * onEvent returns whatever the native call yields.
 */
package mono.com.widevine.drmapi.android;

public class WVEventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.ralrivel.drmapi.android.WVEventListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry holds four colon-separated fields: the native method, its JNI
		// signature, the handler getter, and the invoker type with its assembly.
		__md_methods = 
			"n_onEvent:(Lcom/ralrivel/drmapi/android/WVEvent;Ljava/util/HashMap;)Lcom/ralrivel/drmapi/android/WVStatus;:GetOnEvent_Lcom_ralrivel_drmapi_android_WVEvent_Ljava_util_HashMap_Handler:Com.Widevine.Drmapi.Android.IWVEventListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("Com.Widevine.Drmapi.Android.IWVEventListenerImplementor, NewNuviRelease", WVEventListenerImplementor.class, __md_methods);
	}


	public WVEventListenerImplementor ()
	{
		super ();
		// Activation runs only when the object is exactly this class and not a subclass. It passes
		// an empty constructor signature and no arguments.
		if (getClass () == WVEventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Widevine.Drmapi.Android.IWVEventListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}


	public com.ralrivel.drmapi.android.WVStatus onEvent (com.ralrivel.drmapi.android.WVEvent p0, java.util.HashMap p1)
	{
		return n_onEvent (p0, p1);
	}

	private native com.ralrivel.drmapi.android.WVStatus n_onEvent (com.ralrivel.drmapi.android.WVEvent p0, java.util.HashMap p1);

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
