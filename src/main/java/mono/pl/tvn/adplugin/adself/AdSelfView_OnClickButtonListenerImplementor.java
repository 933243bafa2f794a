/*
 * Delivers the six button and view click callbacks of the AdSelf view to a managed listener.
 * Loading the class registers all six native methods from the method table, and creating an
 * instance activates the managed peer. The back and reset callbacks take no arguments, while the
 * other four forward the Button model object they receive unchanged. The refList pair lets the
 * runtime hold and release Java objects that this peer must keep alive.
 */
package mono.pl.tvn.adplugin.adself;

public class AdSelfView_OnClickButtonListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.adself.AdSelfView.OnClickButtonListener
{
	public static final String __md_methods;
	static {
		// Entries taking a Button embed the descriptor Lpl/welravex/adoceanvastlib/model/adself/Button;
		// in both the signature and the handler name. Renaming or moving that class requires
		// updating these strings.
		__md_methods = 
			"n_onBackButtonClick:()V:GetOnBackButtonClickHandler:PL.Tvn.Adplugin.Adself.AdSelfView/IOnClickButtonListenerInvoker, AdPlugin\n" +
			"n_onLeftViewClick:(Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnLeftViewClick_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.AdSelfView/IOnClickButtonListenerInvoker, AdPlugin\n" +
			"n_onRedirectButtonClick:(Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnRedirectButtonClick_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.AdSelfView/IOnClickButtonListenerInvoker, AdPlugin\n" +
			"n_onResetButtonClick:()V:GetOnResetButtonClickHandler:PL.Tvn.Adplugin.Adself.AdSelfView/IOnClickButtonListenerInvoker, AdPlugin\n" +
			"n_onRightViewClick:(Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnRightViewClick_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.AdSelfView/IOnClickButtonListenerInvoker, AdPlugin\n" +
			"n_onShareButtonClick:(Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnShareButtonClick_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.AdSelfView/IOnClickButtonListenerInvoker, AdPlugin\n" +
			"";
		// Binds the class to the managed implementor type. The text before the comma names that
		// type, and the text after it names the assembly that holds it.
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.AdSelfView+IOnClickButtonListenerImplementor, AdPlugin", AdSelfView_OnClickButtonListenerImplementor.class, __md_methods);
	}


	public AdSelfView_OnClickButtonListenerImplementor ()
	{
		super ();
		// Activation runs with an empty signature and no arguments. A subclass peer skips this and
		// activates its own managed type.
		if (getClass () == AdSelfView_OnClickButtonListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.AdSelfView+IOnClickButtonListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Takes no Button, which matches its ()V entry in the method table, so changing this parameter
	 * list means changing that entry too.
	 */
	public void onBackButtonClick ()
	{
		n_onBackButtonClick ();
	}

	private native void n_onBackButtonClick ();


	/**
	 * Passes the Button as it is; nothing here checks for null, so a null Button reaches the
	 * native side unchanged.
	 */
	public void onLeftViewClick (pl.welravex.adoceanvastlib.model.adself.Button button)
	{
		n_onLeftViewClick (button);
	}

	private native void n_onLeftViewClick (pl.welravex.adoceanvastlib.model.adself.Button p0);


	public void onRedirectButtonClick (pl.welravex.adoceanvastlib.model.adself.Button button)
	{
		n_onRedirectButtonClick (button);
	}

	private native void n_onRedirectButtonClick (pl.welravex.adoceanvastlib.model.adself.Button p0);


	public void onResetButtonClick ()
	{
		n_onResetButtonClick ();
	}

	private native void n_onResetButtonClick ();


	public void onRightViewClick (pl.welravex.adoceanvastlib.model.adself.Button button)
	{
		n_onRightViewClick (button);
	}

	private native void n_onRightViewClick (pl.welravex.adoceanvastlib.model.adself.Button p0);


	public void onShareButtonClick (pl.welravex.adoceanvastlib.model.adself.Button button)
	{
		n_onShareButtonClick (button);
	}

	private native void n_onShareButtonClick (pl.welravex.adoceanvastlib.model.adself.Button p0);

	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use and appends without checking for duplicates, so adding the
	 * same object twice keeps two entries until they are cleared.
	 */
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
