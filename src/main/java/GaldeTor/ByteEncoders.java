package GaldeTor;

/** Encodings of byte arrays as text; HEX is lower-case, two digits a byte. */
enum ByteEncoders {
	HEX;

	String encode(Object bytes) { return java.util.HexFormat.of().formatHex((byte[]) bytes); }
}
