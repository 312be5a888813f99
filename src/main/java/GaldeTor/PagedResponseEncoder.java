/*
 * Encodes a header element and then a body element into a fresh buffer, wraps the result under
 * this element's tag and writes the bytes to the target. Decoding reads the parts in the same
 * order and returns the offset reached as soon as one part fails.
 */
package GaldeTor;

class PagedResponseEncoder
  extends EncodedElement
{
  HeaderElement headerCodec = new HeaderElement();
  BodyElement bodyCodec = new BodyElement();
  
  public PagedResponseEncoder()
  {
    tag = 48;
  }
  
  public void encode(EncodingBuffer target)
    throws EncodingException
  {
    EncodingBuffer content = new EncodingBuffer();
    headerCodec.encode(content);
    bodyCodec.encode(content);
    content.wrap(tag);
    target.write(content.toByteArray());
  }
  
  protected int decodeContent(byte[] data, int offset)
  {
    offset = headerCodec.decode(data, offset);
    if (!headerCodec.decoded) {
      return offset;
    }
    offset = bodyCodec.decode(data, offset);
    if (!bodyCodec.decoded) {
      return offset;
    }
    offset = decodeRemainder(data, offset);
    
    return offset;
  }
}
