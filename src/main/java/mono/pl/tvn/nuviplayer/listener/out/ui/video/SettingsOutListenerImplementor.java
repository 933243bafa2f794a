/*
 * Passes settings-menu requests from Java to a managed implementation through the Mono runtime.
 * The static block registers two native bindings, the public methods forward every argument
 * unchanged to them, and the constructor activates the managed peer with no arguments.
 * monodroidAddReference and monodroidClearReferences let the runtime pin and release Java objects
 * through refList, which is created lazily.
 */
package mono.pl.tvn.nuviplayer.listener.out.ui.video;

public class SettingsOutListenerImplementor implements
		mono.android.IGCUserPeer, pl.welravex.nuviplayer.listener.out.ui.video.SettingsOutListener {
	/** @hide */
	public static final String __md_methods;

	// Registers the native method bindings with the Mono runtime.
	static {
		// MediaController$MediaPlayerControl is the JNI form of a nested class name, and each
		// object parameter in the signatures is written as L followed by the class path and a
		// semicolon.
		__md_methods = "n_startMainSettingsMenu:(Landroidx/appcompat/app/AppCompatActivity;Landroid/widget/MediaController$MediaPlayerControl;Ljava/util/List;)V:GetStartMainSettingsMenu_Landroidx_appcompat_app_AppCompatActivity_Landroid_widget_MediaController_MediaPlayerControl_Ljava_util_List_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.ISettingsOutListenerInvoker, NewNuviRelease\n" +
			"n_startSettingsMenu:(Landroidx/appcompat/app/AppCompatActivity;Landroid/widget/MediaController$MediaPlayerControl;Ljava/util/List;Lpl/welravex/nuviplayer/types/SettingsType;)V:GetStartSettingsMenu_Landroidx_appcompat_app_AppCompatActivity_Landroid_widget_MediaController_MediaPlayerControl_Ljava_util_List_Lpl_welravex_nuviplayer_types_SettingsType_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.ISettingsOutListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.ISettingsOutListenerImplementor, NewNuviRelease", SettingsOutListenerImplementor.class, __md_methods);
	}

	/**
	 * Activate receives an empty constructor signature and an empty argument array, matching this
	 * no-argument constructor on the managed side.
	 */
	public SettingsOutListenerImplementor () {mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.ISettingsOutListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });}
	private native void n_startMainSettingsMenu (androidx.appcompat.app.AppCompatActivity p0, android.widget.MediaController.MediaPlayerControl p1, java.util.List p2);

	@Override
	public void startMainSettingsMenu (androidx.appcompat.app.AppCompatActivity p0, android.widget.MediaController.MediaPlayerControl p1, java.util.List p2)
	{
		n_startMainSettingsMenu (p0, p1, p2);
	}

	private native void n_startSettingsMenu (androidx.appcompat.app.AppCompatActivity p0, android.widget.MediaController.MediaPlayerControl p1, java.util.List p2, pl.welravex.nuviplayer.types.SettingsType p3);

	@Override
	public void startSettingsMenu (androidx.appcompat.app.AppCompatActivity p0, android.widget.MediaController.MediaPlayerControl p1, java.util.List p2, pl.welravex.nuviplayer.types.SettingsType p3)
	{
		n_startSettingsMenu (p0, p1, p2, p3);
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept: refList is a plain list, so adding the same object twice stores two
		// entries until it is cleared.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps the list object, and it does nothing if no reference
		// was ever added.
		if (refList != null)
			refList.clear ();
	}
}
