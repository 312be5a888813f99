package GaldeTor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

class EncodingBuffer extends ByteArrayOutputStream {
	@Override public void write(byte[] bytes) { writeBytes(bytes); }

	/** Makes the content one element: tag byte, 4-byte big-endian length, content. */
	void wrap(int tag) throws EncodingException {
		byte[] content = toByteArray();
		reset();
		write(ByteBuffer.allocate(5 + content.length).put((byte) tag).putInt(content.length).put(content).array());
	}
}
