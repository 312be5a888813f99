/*
 * A checked error declared by the element encoding methods.
 */
package GaldeTor;

class EncodingException extends Exception {
	EncodingException(String message) { super(message); }
}
