package unnamed;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads a ByteBuffer from its position to its limit, advancing the position.
 */
public class ByteBufferInputStream extends InputStream
{
    private final ByteBuffer buffer;

    public ByteBufferInputStream(ByteBuffer buffer)
    {
        this.buffer = buffer;
    }

    @Override
    public int read()
    {
        // The mask turns a signed byte such as -1 into 255, so only an exhausted buffer yields -1.
        return buffer.hasRemaining() ? buffer.get() & 0xFF : -1;
    }

    @Override
    public int read(byte[] bytes, int off, int len)
    {
        // A zero-length read returns 0 even at the end of the buffer, as InputStream requires.
        if (len == 0)
        {
            return 0;
        }
        if (!buffer.hasRemaining())
        {
            return -1;
        }
        // With 10 bytes left and len 16, 10 bytes are copied and 10 is returned.
        len = Math.min(len, buffer.remaining());
        buffer.get(bytes, off, len);
        return len;
    }
}
