/*
 * Checks MyActivity's compression and cipher transformations. Each one gets its input in two
 * calls, the second marked as the last, and the test joins what both calls return. Compressed
 * output must inflate back as raw deflate, and encrypted output must decrypt back to the original
 * input.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class TransformationTest
{
    private static final byte[] INPUT = "the quick brown fox, the quick brown fox".getBytes(StandardCharsets.UTF_8);

    private final MyActivity activity = Robolectric.buildActivity(MyActivity.class).get();

    /** Feeds INPUT in two pieces, the second one finishing. */
    private static byte[] run(Transformation transformation, byte[] input) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Splitting at byte 10 makes the transformation carry state across calls. The first call
        // may return only part of the output, and the finishing call must return the rest.
        out.write(transformation.transform(ByteBuffer.wrap(input, 0, 10), false));
        out.write(transformation.transform(ByteBuffer.wrap(input, 10, input.length - 10), true));
        return out.toByteArray();
    }

    private static ByteBuffer ascii(String text)
    {
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void rawDeflateInflatesBack() throws Exception
    {
        byte[] compressed = run(activity.newCompression(1, 0), INPUT);
        // Passing true selects raw deflate with no zlib header or trailer, and back is exactly
        // INPUT's 40 bytes long.
        Inflater inflater = new Inflater(true);
        inflater.setInput(compressed);
        byte[] back = new byte[INPUT.length];
        inflater.inflate(back);
        assertArrayEquals(INPUT, back);
    }

    @Test
    public void cryptRoundTripsAndUnknownCipherFails() throws Exception
    {
        // 16-byte AES key followed by the 16-byte IV.
        ByteBuffer keyAndIv = ascii("0123456789abcdefFEDCBA9876543210");
        byte[] secret = run(activity.newCrypt(ascii("AES/CBC/PKCS5Padding"), keyAndIv, true), INPUT);
        // Only the first INPUT.length bytes are compared, because CBC with PKCS5 padding pads the
        // output to a multiple of 16, so the 40-byte input becomes 48 bytes.
        assertFalse(Arrays.equals(INPUT, Arrays.copyOf(secret, INPUT.length)));
        assertArrayEquals(INPUT, run(activity.newCrypt(ascii("AES/CBC/PKCS5Padding"), keyAndIv, false), secret));

        // The cipher name is unknown to the platform, so newCrypt must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> activity.newCrypt(ascii("NoSuchCipher/CBC/PKCS5Padding"), keyAndIv, true));
    }
}
