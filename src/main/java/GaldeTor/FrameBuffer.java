/*
 * Appends big-endian ints and longs at the write position and reads them at absolute indexes from
 * a separate read position, so reads never disturb writes. room replaces a full buffer with one of
 * twice the capacity plus the needed size and copies the written bytes over. next throws when
 * fewer unread bytes remain than the read needs.
 */
package GaldeTor;

import java.nio.ByteBuffer;

/** Big-endian bytes written at the end and read from the front. */
class FrameBuffer {
	private ByteBuffer bytes = ByteBuffer.allocate(32);
	private int readPosition;

	void writeInt(int value) { room(4).putInt(value); }
	void writeLong(long value) { room(8).putLong(value); }
	int readInt() { return bytes.getInt(next(4)); }
	long readLong() { return bytes.getLong(next(8)); }

	private ByteBuffer room(int size) {
		if (bytes.remaining() < size) bytes = ByteBuffer.allocate(2 * bytes.capacity() + size).put(bytes.flip());
		return bytes;
	}

	private int next(int size) {
		int left = bytes.position() - readPosition;
		if (left < size) throw new IllegalStateException("Frame buffer has " + left + " bytes left, " + size + " needed");
		return (readPosition += size) - size;
	}
}
