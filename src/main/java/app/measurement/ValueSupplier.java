package app.measurement;

import app.measurement.bridge.DefaultStore;

public final class ValueSupplier implements Supplier<Object> {
	public static final ValueSupplier INSTANCE = new ValueSupplier();

	@Override
	public final Object get() {
		// Touches the registry so its class is initialised first.
		Flag flag = FlagDefinitions.adIdCacheTime;
		return DefaultStore.get();
	}
}
