// Stand-in for the .NET for Android runtime's type manager (the managed side is not part of this
// project): it keeps each activation, the managed type, constructor signature, peer and arguments.
package mono.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TypeManager {
	/** An activation: what a peer's constructor asked the runtime to create on the managed side. */
	public static final class Activation {
		public final String typeName;
		public final String signature;
		public final Object instance;
		public final List<Object> arguments;

		Activation (String typeName, String signature, Object instance, Object[] arguments)
		{
			this.typeName = typeName;
			this.signature = signature;
			this.instance = instance;
			this.arguments = Arrays.asList (arguments);
		}
	}

	private static final List<Activation> activations = new ArrayList<> ();

	private TypeManager () {}

	public static synchronized void Activate (String typeName, String signature, Object instance, Object[] arguments)
	{
		activations.add (new Activation (typeName, signature, instance, arguments));
	}

	public static synchronized List<Activation> activations ()
	{
		return new ArrayList<> (activations);
	}
}
