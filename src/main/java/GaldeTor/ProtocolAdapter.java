package GaldeTor;

/** Sends requests to a protocol; answers from it or handed to the adapter go to the handler. */
abstract class ProtocolAdapter<Q extends ProtocolRequest, R extends ProtocolResponse, E extends ProtocolEvent> {
	private final Protocol protocol;
	private ResponseHandler handler;

	ProtocolAdapter(Protocol protocol) { this.protocol = protocol; }

	void setHandler(ResponseHandler handler) { this.handler = handler; }
	void send(Q request) { protocol.handle(request, handler); }
	public void onResponse(R response) { handler.onResponse(response); }
	public void onEvent(E event) { handler.onEvent(event); }
}
