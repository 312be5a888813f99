/*
 * Element of tag 2 holding raw bytes: decoding copies from offset up to contentEnd and returns
 * contentEnd, and encoding writes content back.
 */
package GaldeTor;

class BodyElement extends EncodedElement {
	byte[] content = new byte[0];

	BodyElement() { tag = 2; }

	@Override int decodeContent(byte[] data, int offset) { content = java.util.Arrays.copyOfRange(data, offset, contentEnd); return contentEnd; }
	@Override void encode(EncodingBuffer target) throws EncodingException { encode(target, content); }
}
