/*
 * Relays board show and hide callbacks from Java into managed code. Each public callback passes
 * its Board straight to a native method whose body the Mono runtime binds when the class loads,
 * and constructing an instance creates the managed counterpart.
 */
package mono.pl.tvn.adplugin.adself.board;

import mono.android.IGCUserPeer;

import pl.welravex.adplugin.adself.board.BoardsManager;

public class BoardsManager_OnBoardsListenerImplementor
	implements
		IGCUserPeer,
		BoardsManager.OnBoardsListener
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives a native method, its JNI signature, the managed handler
		// that supplies its body and the managed invoker type.
		__md_methods = 
			"n_hideBoard:(Lpl/welravex/adoceanvastlib/model/adself/Board;)V:GetHideBoard_Lpl_welravex_adoceanvastlib_model_adself_Board_Handler:PL.Tvn.Adplugin.Adself.Board.BoardsManager/IOnBoardsListenerInvoker, AdPlugin\n" +
			"n_showBoard:(Lpl/welravex/adoceanvastlib/model/adself/Board;)V:GetShowBoard_Lpl_welravex_adoceanvastlib_model_adself_Board_Handler:PL.Tvn.Adplugin.Adself.Board.BoardsManager/IOnBoardsListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.Board.BoardsManager+IOnBoardsListenerImplementor, AdPlugin", BoardsManager_OnBoardsListenerImplementor.class, __md_methods);
	}


	public BoardsManager_OnBoardsListenerImplementor ()
	{
		super ();
		if (getClass () == BoardsManager_OnBoardsListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.Board.BoardsManager+IOnBoardsListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void hideBoard (pl.welravex.adoceanvastlib.model.adself.Board p0)
	{
		n_hideBoard (p0);
	}

	private native void n_hideBoard (pl.welravex.adoceanvastlib.model.adself.Board p0);


	public void showBoard (pl.welravex.adoceanvastlib.model.adself.Board p0)
	{
		n_showBoard (p0);
	}

	private native void n_showBoard (pl.welravex.adoceanvastlib.model.adself.Board p0);

	private java.util.ArrayList refList;
	/**
	 * Holds strong references so the added objects stay reachable as long as this peer does; the
	 * list is created on first use.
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
