/*
 * Callback pair that receives protocol responses and protocol events, each through its own method.
 */
package GaldeTor;

interface ResponseHandler {
	void onResponse(ProtocolResponse response);
	void onEvent(ProtocolEvent event);
}
