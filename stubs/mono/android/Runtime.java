// Stand-in for the .NET for Android runtime (the managed side is not part of this project): it
// keeps what each Java peer registers, its managed type and method table, so that a run can show it.
package mono.android;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Runtime {
	/** A registration: the managed type and the peer's method table ("n_name:signature:handler" lines). */
	public static final class Registration {
		public final String managedType;
		public final Class<?> javaClass;
		public final String methods;

		Registration (String managedType, Class<?> javaClass, String methods)
		{
			this.managedType = managedType;
			this.javaClass = javaClass;
			this.methods = methods;
		}
	}

	private static final Map<Class<?>, Registration> registered = new LinkedHashMap<> ();

	private Runtime () {}

	public static synchronized void register (String managedType, Class<?> javaClass, String methods)
	{
		registered.put (javaClass, new Registration (managedType, javaClass, methods));
	}

	public static synchronized Map<Class<?>, Registration> registrations ()
	{
		return new LinkedHashMap<> (registered);
	}
}
