/*
 * Marker with no methods; ProtocolAdapter's event type parameter is bounded by it.
 */
package GaldeTor;

interface ProtocolEvent {}
