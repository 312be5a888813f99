/*
 * Marker with no methods; ProtocolAdapter's request type parameter is bounded by it.
 */
package GaldeTor;

interface ProtocolRequest {}
