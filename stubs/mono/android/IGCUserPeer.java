// Stand-in for the .NET for Android runtime's peer interface (the managed side is not part of this
// project): the members the Java peer classes implement.
package mono.android;

public interface IGCUserPeer {
	void monodroidAddReference (Object obj);
	void monodroidClearReferences ();
}
