package app.measurement;

import app.measurement.bridge.DefaultStore;

public final class ValueSupplier implements Supplier<Object> {
	public static final ValueSupplier INSTANCE = new ValueSupplier();

	@Override
	public final Object provide() {
		// Touches the registry so its class is initialised first.
		Registry registry = Registries.registry;
		return DefaultStore.get();
	}
}
