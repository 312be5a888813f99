package GaldeTor;

/** Handles requests, answering with responses and events to the handler given. */
interface Protocol {
	void handle(ProtocolRequest request, ResponseHandler handler);
}
