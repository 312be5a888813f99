package GaldeTor;

import java.nio.ByteBuffer;

/** An element encoded as a tag byte, a 4-byte big-endian content length and the content. */
abstract class EncodedElement {
	int tag;
	boolean decoded;
	int contentEnd;

	/** Returns the offset reached; decoded when the content is read to its end. */
	int decode(byte[] data, int offset) {
		decoded = false;
		if (data.length - offset < 5 || (data[offset] & 0xFF) != tag) return offset;
		int length = ByteBuffer.wrap(data, offset + 1, 4).getInt();
		if (length < 0 || length > data.length - offset - 5) return offset;
		contentEnd = offset + 5 + length;
		int end = decodeContent(data, offset + 5);
		decoded = end == contentEnd;
		return end;
	}

	abstract int decodeContent(byte[] data, int offset);

	/** Skips the rest of the content; an overrun stays, so the element is not decoded. */
	int decodeRemainder(byte[] data, int offset) { return Math.max(offset, contentEnd); }

	abstract void encode(EncodingBuffer target) throws EncodingException;

	void encode(EncodingBuffer target, byte[] content) throws EncodingException {
		EncodingBuffer buf = new EncodingBuffer();
		buf.write(content);
		buf.wrap(tag);
		target.write(buf.toByteArray());
	}
}
