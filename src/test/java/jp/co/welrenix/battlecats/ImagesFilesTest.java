/*
 * Checks MyActivity's image, file and utility helpers: decoding bitmaps from assets and from byte
 * buffers, encoding raw pixels to PNG or JPEG files, unzipping into a folder, and producing
 * defaults, random bytes and UUIDs. Files go into a JUnit TemporaryFolder that is removed after
 * each test.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class ImagesFilesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MyActivity activity;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void bitmapsAndSizesFromAssets()
    {
        Bitmap bitmap = activity.newBitmap("sample.png");
        assertEquals(4, bitmap.getWidth());
        assertEquals(2, bitmap.getHeight());
        assertEquals(4, activity.getImageWidth("sample.png"));
        assertEquals(2, activity.getImageHeight("sample.png"));
        // A missing asset gives a null bitmap and a width and height of zero, with no exception.
        assertNull(activity.newBitmap("missing.png"));
        assertEquals(0, activity.getImageWidth("missing.png"));
        assertEquals(0, activity.getImageHeight("missing.png"));
    }

    @Test
    public void bitmapFromBuffer()
    {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The test encodes its own 3 by 5 PNG, so the decoded size can only come from the buffer.
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png);
        Bitmap bitmap = activity.newBitmap(ByteBuffer.wrap(png.toByteArray()));
        assertEquals(3, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
    }

    @Test
    public void encodeImageWritesPngAndJpeg() throws Exception
    {
        File png = new File(tmp.getRoot(), "a.png");
        File jpeg = new File(tmp.getRoot(), "a.jpg");
        // The buffer holds 2 by 3 pixels at 4 bytes each, which is 24 zero bytes.
        assertTrue(activity.encodeImage(ByteBuffer.allocate(2 * 3 * 4), "PNG", 2, 3, png.getPath()));
        assertTrue(activity.encodeImage(ByteBuffer.allocate(2 * 3 * 4), "JPEG", 2, 3, jpeg.getPath()));
        // The first byte shows the format: 0x89 opens a PNG file and 0xFF opens a JPEG file.
        assertEquals((byte) 0x89, Files.readAllBytes(png.toPath())[0]);
        assertEquals((byte) 0xFF, Files.readAllBytes(jpeg.toPath())[0]);
        assertEquals(3, BitmapFactory.decodeFile(jpeg.getPath()).getHeight());
        // Writing into a directory that does not exist returns false rather than throwing.
        assertFalse(activity.encodeImage(ByteBuffer.allocate(4), "PNG", 1, 1, tmp.getRoot() + "/no/dir.png"));
    }

    @Test
    public void unzipExtractsAndRejectsEntriesOutsideTarget() throws Exception
    {
        File out = new File(tmp.getRoot(), "out");
        assertTrue(activity.unzip(zip("good.zip", "d/a.txt"), out.getPath()));
        assertEquals("data", new String(Files.readAllBytes(new File(out, "d/a.txt").toPath())));
        // An entry whose name climbs out of the target with .. must make unzip return false, and
        // nothing may be written beside the target.
        assertFalse(activity.unzip(zip("bad.zip", "../evil.txt"), out.getPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(activity.unzip(tmp.getRoot() + "/none.zip", out.getPath()));
    }

    /**
     * Writes a zip file with one entry of the given name, holding the four bytes of the text data.
     */
    private String zip(String name, String entry) throws Exception
    {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file)))
        {
            zos.putNextEntry(new ZipEntry(entry));
            zos.write("data".getBytes());
        }
        return file.getPath();
    }

    @Test
    public void defaultsRandomDataAndIds() throws Exception
    {
        String json = new String(Files.readAllBytes(new File("src/main/assets/remote_config_defaults.json").toPath()));
        // createDefaults must equal the asset file with every CR and LF removed, so line breaks in
        // the file do not matter.
        assertEquals(json.replace("\r", "").replace("\n", ""), activity.createDefaults());
        ByteBuffer random = activity.randomData(32);
        assertEquals(32, random.capacity());
        // rewind sets each buffer back to position 0, so the comparison covers all 32 bytes of two
        // separate draws, which must differ.
        assertNotEquals(random.rewind(), activity.randomData(32).rewind());
        // Both UUID methods must return strings that parse as UUIDs, and the two calls must not
        // give the same value.
        assertNotEquals(UUID.fromString(activity.createUUID()), UUID.fromString(activity.createUuid()));
    }
}
