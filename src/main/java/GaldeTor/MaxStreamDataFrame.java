package GaldeTor;

/**
 * MAX_STREAM_DATA frame (type 17), carrying a stream ID and the
 * maximum amount of data for that stream.
 */
class MaxStreamDataFrame extends Frame
{

    public long streamId;
    public long maxStreamData;

    /**
     * Constructs a new `MAX_STREAM_DATA` frame object.
     */
    public MaxStreamDataFrame()
    {
        // Type 17 is the same value encode writes.
        frameType = 17;
    }

    /**
     * Constructs a new `MAX_STREAM_DATA` frame object.
     * 
     * @param streamId The stream ID for this frame
     * @param maxStreamData The maximum stream data for this frame
     */
    public MaxStreamDataFrame(long streamId, long maxStreamData)
    {
        frameType = 17;
        this.streamId = streamId;
        this.maxStreamData = maxStreamData;
    }

    /**
     * Reads the two longs in the order encode writes them after the type; the type itself is not
     * read here.
     */
    @Override
    public void decode(FrameBuffer buf)
    {
        streamId = buf.readLong();
        maxStreamData = buf.readLong();
    }

    @Override
    public void encode(FrameBuffer buf)
    {
        // Layout: the type as an int, then streamId, then maxStreamData, each a long.
        buf.writeInt(17);
        buf.writeLong(streamId);
        buf.writeLong(maxStreamData);
    }

    @Override
    public String toString()
    {
        return "MAX_STREAM_DATA: (StreamID: " + streamId + ", MaxStreamData: " + maxStreamData + ")";
    }
}
