package GaldeTor;

/** A frame on the wire: an int type, then the fields of that type. */
abstract class Frame {
	int frameType;

	abstract void decode(FrameBuffer buf);

	abstract void encode(FrameBuffer buf);

	static Frame read(FrameBuffer buf) {
		int type = buf.readInt();
		Frame frame = switch (type) {
			case 17 -> new MaxStreamDataFrame();
			default -> throw new IllegalArgumentException("Unknown frame type " + type);
		};
		frame.decode(buf);
		return frame;
	}
}
