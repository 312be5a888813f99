/*
 * Marker with no methods; ProtocolAdapter's response type parameter is bounded by it.
 */
package GaldeTor;

interface ProtocolResponse {}
