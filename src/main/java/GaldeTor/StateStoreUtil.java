package GaldeTor;

/** Reads and writes the context's state store; a null key or value is not kept. */
final class StateStoreUtil {
	static StateStore getStateStore(ConnectorContext context) {
		StateStore store = (StateStore) context.getAttribute("statestore");
		if (store == null) context.setAttribute("statestore", store = new StateStore());
		return store;
	}

	static Object get(StateStore store, String key) { return key == null ? null : store.get(key); }
	static void put(StateStore store, String key, Object value) { if (key != null && value != null) store.put(key, value); }
}
