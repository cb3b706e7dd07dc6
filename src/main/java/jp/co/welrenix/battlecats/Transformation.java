package jp.co.welrenix.battlecats;

import java.nio.ByteBuffer;

/**
 * A byte stream transformation the engine drives: it feeds each piece of input and gets back the
 * output produced so far. The last call passes finish = true (its input may be empty) and returns
 * the rest. Failures are thrown as IllegalArgumentException.
 */
public abstract class Transformation
{
    public abstract byte[] transform(ByteBuffer input, boolean finish);

    /** The bytes between the buffer's position and limit; the buffer itself is left as it is. */
    protected static byte[] bytesOf(ByteBuffer buffer)
    {
        if (buffer == null)
        {
            return new byte[0];
        }
        ByteBuffer view = buffer.duplicate();
        byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        return bytes;
    }
}
