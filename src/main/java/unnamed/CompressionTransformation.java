package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.Deflater;

import jp.co.welrenix.battlecats.Transformation;

/**
 * Deflates with java.util.zip at the default level: zlib format, or raw deflate when nowrap is
 * non-zero, with the given strategy (0 default, 1 filtered, 2 Huffman only).
 */
public class CompressionTransformation extends Transformation
{
    private final Deflater deflater;

    public CompressionTransformation(int nowrap, int strategy)
    {
        deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, nowrap != 0);
        deflater.setStrategy(strategy);
    }

    @Override
    public byte[] transform(ByteBuffer input, boolean finish)
    {
        deflater.setInput(bytesOf(input));
        if (finish)
        {
            deflater.finish();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (finish ? !deflater.finished() : !deflater.needsInput())
        {
            output.write(chunk, 0, deflater.deflate(chunk));
        }
        if (finish)
        {
            deflater.end();
        }
        return output.toByteArray();
    }
}
