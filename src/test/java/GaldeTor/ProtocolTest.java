/*
 * Checks three protocol pieces. A frame must encode and read back to the same text. A paged
 * response codec must round-trip and report how far decoding got when bytes are corrupted. An
 * adapter must pass events and responses from its transport to the current handler in the order
 * they arrive.
 */
package GaldeTor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.Test;

class ProtocolTest {

	@Test
	void frameRoundTrips() {
		FrameBuffer buf = new FrameBuffer();
		new MaxStreamDataFrame(5, 1L << 40).encode(buf);
		// 1L << 40 is 1099511627776, which the read frame prints unchanged.
		assertEquals("MAX_STREAM_DATA: (StreamID: 5, MaxStreamData: 1099511627776)", Frame.read(buf).toString());
		buf.writeInt(99);
		// Reading the int written next throws IllegalArgumentException instead of returning a
		// frame.
		assertThrows(IllegalArgumentException.class, () -> Frame.read(buf));
	}

	@Test
	void pagedResponseRoundTripsAndStopsWhereAnElementFails() throws EncodingException {
		PagedResponseEncoder codec = new PagedResponseEncoder();
		codec.headerCodec.page = 3;
		codec.headerCodec.nextPageToken = "next";
		codec.bodyCodec.content = new byte[] { 1, 2, 3 };
		EncodingBuffer buf = new EncodingBuffer();
		codec.encode(buf);
		byte[] data = buf.toByteArray();
		PagedResponseEncoder decoder = new PagedResponseEncoder();
		assertEquals(data.length, decoder.decode(data, 0));
		assertTrue(decoder.decoded && decoder.headerCodec.page == 3 && decoder.headerCodec.nextPageToken.equals("next"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, decoder.bodyCodec.content);

		data[18] = 9; // the body's tag (5 + 5 + 4 + 4)
		// With the body's tag broken, decode returns 18, where the body starts, and marks only the
		// header decoded.
		assertEquals(18, decoder.decode(data, 0));
		assertTrue(decoder.headerCodec.decoded && !decoder.bodyCodec.decoded && !decoder.decoded);
		assertEquals(0, decoder.decode(new byte[] { 48, 0, 0 }, 0)); // too short
		data[18] = 2;
		data[4] = 3; // the outer length ends inside the header
		// All bytes are consumed, yet the response as a whole is not marked decoded.
		assertEquals(data.length, decoder.decode(data, 0));
		assertFalse(decoder.decoded);
	}

	@Test
	void adapterRoutesAnswersToHandler() {
		ProtocolResponse response = new ProtocolResponse() {};
		ProtocolEvent event = new ProtocolEvent() {};
		List<Object> received = new ArrayList<>();
		ResponseAdapter adapter = new ResponseAdapter((request, handler) -> { handler.onEvent(event); handler.onResponse(response); });
		adapter.setHandler(new ResponseHandler() {
			public void onResponse(ProtocolResponse r) { received.add(r); }
			public void onEvent(ProtocolEvent e) { received.add(e); }
		});
		adapter.send(new ProtocolRequest() {});
		assertEquals(List.of(event, response), received);
	}
}
