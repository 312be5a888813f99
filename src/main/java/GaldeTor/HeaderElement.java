/*
 * Decodes and encodes the tag-1 element of a paged response. Its content is a 4-byte big-endian
 * page number, and the rest of the content, up to contentEnd, is the next page token as UTF-8.
 */
package GaldeTor;

import java.nio.ByteBuffer;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Paged response header: the page (4 bytes), then the next page token (UTF-8). */
class HeaderElement extends EncodedElement {
	int page;
	String nextPageToken = "";

	HeaderElement() { tag = 1; }

	@Override int decodeContent(byte[] data, int offset) {
		// Content shorter than the page number returns without reading anything.
		if (contentEnd - offset < 4) return offset;
		page = ByteBuffer.wrap(data, offset, 4).getInt();
		nextPageToken = new String(data, offset + 4, contentEnd - offset - 4, UTF_8);
		return contentEnd;
	}

	@Override void encode(EncodingBuffer target) throws EncodingException {
		byte[] token = nextPageToken.getBytes(UTF_8);
		encode(target, ByteBuffer.allocate(4 + token.length).putInt(page).put(token).array());
	}
}
