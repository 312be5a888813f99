/*
 * Binds ProtocolAdapter to the request, response and event types and exposes it as a
 * ResponseHandler.
 */
package GaldeTor;

class ResponseAdapter
    extends ProtocolAdapter<ProtocolRequest, ProtocolResponse, ProtocolEvent>
    implements ResponseHandler
{

    public ResponseAdapter(Protocol protocol)
    {
        super(protocol);
    }
}
