/*
 * Implements many small single-method interfaces in one class, and the int field kind picks the
 * branch in the few methods that switch on it. Most callbacks are empty, and several methods pass
 * data through or return fixed answers: compress and decompress hand back their stream, canHandle
 * and isReady return false, and getCacheFile returns null. The real work is a UTF-8
 * percent-encoding and decoding pair, a JPEG transcoder, a ByteBuffer file writer, component
 * wrapping, and executor lookup through a dependency container. Shared static instances carry
 * kinds 1 to 5 and 7 to 9, and an instance built from an Origin gets kind 16.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.google.firebase.components.ComponentRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class IdentityCodec implements Attachable, ComponentFactory, FileOpener, BitmapTranscoder, MarkSource,
    ModelLoaderProvider, MessageMarshaller, StreamCompressor, SettingsTransform, DataEncoder, ListConstructor, PreferenceSummarySource, ArrayCopier, ChunkWriter,
    ExecutorFactory, PlaybackListener, DefaultsContributor, EventSink {

    /**
     * Read by compressBitmap (8 passes the input through), toString (7 gives a clock description)
     * and provideExecutor (2 picks the alternate executor); every other value takes the default
     * branch of those switches.
     */
    public final int kind;

    public static IdentityCodec instance;
    /**
     * Every instance built this way has kind 16, which matches no switch case, so it takes each
     * default branch.
     */
    public IdentityCodec(Origin origin) {
        kind = 16;
    }
    public IdentityCodec(int kind) {
        this.kind = kind;
    }
    public static final IdentityCodec typeOne = new IdentityCodec(1);
    public static final IdentityCodec typeTwo = new IdentityCodec(2);
    public static final IdentityCodec typeThree = new IdentityCodec(3);
    public static final IdentityCodec typeFour = new IdentityCodec(4);
    public static final IdentityCodec typeFive = new IdentityCodec(5);
    /**
     * Indexed by a 4-bit nibble in percentEncode; the upper-case letters give escapes such as %C3.
     */
    public static final byte[] HEX_DIGITS = new byte[] { '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };         // 0-F
    public static final IdentityCodec typeSeven  = new IdentityCodec(7);
    public static final IdentityCodec typeEight = new IdentityCodec(8);
    public static final IdentityCodec typeNine = new IdentityCodec(9);

    /**
     * Expects a ByteBuffer; an IOException is caught and turned into a false result, so callers
     * must check the return value rather than rely on an exception.
     */
    @Override
    public boolean writeFile(Object o, File file, EncodeOptions options) {
        ByteBuffer data = (ByteBuffer) o;
        boolean success = false;
        try {
            BufferFiles.writeToFile(data, file); // write ByteBuffer to file
            success = true;
        } catch (IOException e) {
            // The failure is logged only when debug logging is enabled for this tag.
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
        }
        return success;
    }

    @Override
    public OutputStream compress(MessageOutputStream out) {
        return out;
    }

    @Override
    public void onStateChanged(PlaybackState state) {
    }

    /**
     * The first loop only scans, so if every byte is printable and not '%', the UTF-8 array is
     * returned without a second copy.
     */
    @Override
    public byte[] percentEncode(Object o) {
        // bytes outside printable ASCII, and '%', are written as %XX
        String message = (String) o;
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        int i = 0;
        while (i < bytes.length) {
            byte octet = bytes[i];
            // Java bytes are signed, so each non-ASCII UTF-8 byte is negative and fails octet >=
            // 32; 126 ('~') and 127 are escaped as well.
            if (octet >= 32 && octet < 126 && octet != '%') {
                i++;
                continue;
            }
            // Worst-case size: the clean prefix plus three bytes for each remaining byte. For "a
            // b%" the scan stops at i=3, giving (4-3)*3+3 = 6 slots; "a b" is copied and %25 fills
            // the rest.
            byte[] escaped = new byte[(bytes.length - i) * 3 + i];
            if (i != 0) {
                System.arraycopy(bytes, 0, escaped, 0, i);
            }
            int write = i; // seed write ptr
            for (; i < bytes.length; i++) {
                byte b = bytes[i];
                if (b >= 32 && b < 126 && b != '%') {
                    escaped[write] = b;
                    write = write + 1;
                } else {
                    escaped[write] = '%';
                    // The shift sign-extends negative bytes, but the mask keeps only the high
                    // nibble, so 0xC3 0xA9 (é) becomes %C3%A9.
                    escaped[write + 1] = HEX_DIGITS[b >> 4 & 0b1111];
                    escaped[write + 2] = HEX_DIGITS[b & 0b1111];
                    write = write + 3;
                }
            }
            // Trims the worst-case array to the bytes actually written.
            bytes = Arrays.copyOf(escaped, write);
            break;
        }
        return bytes;
    }

    /**
     * The outer loop only looks for a reason to decode: a byte outside 32..125, or a '%' with two
     * bytes after it. A buffer as long as the input is enough, since each escape shrinks three
     * bytes to one.
     */
    @Override
    public Object percentDecode(byte[] data) {
        // undo %XX escapes; input without escapes or non-printable bytes is returned as a plain string
        int i=0;

        while (i < data.length) {
            byte n = data[i];
            if (n < 32 || n >= 126
                || (n == '%' && i+2 < data.length)) {
                ByteBuffer decoded = ByteBuffer.allocate(data.length);
                int w = 0;
                while (w < data.length) {
                    // A '%' in the last two positions is copied as is. If the two bytes after it
                    // are not hex, parseInt throws and only the '%' is copied, so "%zz" stays
                    // "%zz".
                    if (data[w] == '%' && w + 2 < data.length) {
                        final String hex = new String(data, w + 1, 2, StandardCharsets.US_ASCII);
                        try {
                            decoded.put((byte) (Integer.parseInt(hex, 16)));
                            w = w + 3;
                        } catch (NumberFormatException ignored){
                            decoded.put(data[w]);
                            w = w + 1;
                        }
                    } else {
                        decoded.put(data[w]);
                        w = w + 1;
                    }
                }
                // The decoded bytes are read as UTF-8, so %C3%A9 yields é; byte runs that are not
                // valid UTF-8 become replacement characters.
                return new String(decoded.array(), 0, decoded.position(), StandardCharsets.UTF_8);
            }
            i++;
        }
        // Reached only when every byte is printable ASCII, so the hibyte constructor with 0 maps
        // each byte to the same character.
        return new String(data, 0);
    }

    @Override
    public boolean canHandle(DataRequest transaction) {
        return false;
    }

    @Override
    public void onConfigure(JobSettings job) {
    }

    /**
     * Expiry is one hour after the wall-clock time at the moment of the call (60*60*1000 =
     * 3,600,000 ms), so each call yields a later expiry.
     */
    public static HttpCacheConfigurator buildPolicy(ClockProvider clock) {
        return new HttpCacheConfigurator(
            System.currentTimeMillis() + 60 * 60 * 1000, /* expire */
            new SessionLimit(8),
            new FeatureFlags(true, false, false),
            10.0,
            1.2,
            60
        );
    }

    /**
     * The contents of config do not affect the result; each call returns a fresh buildPolicy
     * result.
     */
    @Override
    public HttpCacheConfigurator parseConfig(ClockProvider clock, JSONObject config) {
        return buildPolicy(clock);
    }

    @Override
    public void addDefaults(NameRegistry registry) {
        registry.names.add("noop");
    }

    @Override
    public DataLoader createTransformer(LoaderRegistry registry) {
        return new LoaderAdapter(new FirebaseSdkAdapter(12), 0);
    }

    /**
     * Null or empty text, as TextUtils.isEmpty sees it, shows a fixed string resource from the
     * preference's context; otherwise the entered text is the summary.
     */
    @Override
    public CharSequence getSummary(Preference preference) {
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        return TextUtils.isEmpty(editTextPreference.getText()) ? editTextPreference.mContext.getString(2131755169) : editTextPreference.getText();
    }

    // wraps the factory of every named component
    public List wrapComponents(ComponentRegistrar registry) {
        List components = new ArrayList();
        for (ComponentSpec spec : (List<ComponentSpec>) registry.getComponents()) {
            String name = spec.name;
            // Specs with a null name are added unchanged. The others are rebuilt with the same
            // fields except the factory, which becomes a NamedFactory holding the name and the
            // original spec; output order matches the registrar's.
            if (name != null) {
                NamedFactory factory = new NamedFactory(1, name, spec);
                spec = new ComponentSpec(name, spec.interfaces, spec.dependencies, spec.instantiation, spec.type, factory, spec.events);
            }
            components.add(spec);
        }
        return components;
    }

    /**
     * Kind 8 returns the handle untouched. Every other kind encodes the bitmap as JPEG at quality
     * 100 and returns a new handle over the bytes.
     */
    @Override
    public ResourceHandle compressBitmap(ResourceHandle in, EncodeOptions options) {
        final ResourceHandle result;
        switch (kind){
            default:
                Bitmap bitmap = (Bitmap) in.get();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                // Recycled only after compress finishes, since the bitmap must stay valid while it
                // is encoded; the caller must not use in afterwards.
                in.recycle();
                result = new ByteArrayResource(byteArrayOutputStream.toByteArray());
                break;
            case 8:
                result = in;
        }
        return result;
    }

    /**
     * Copies msgLength bytes of the array to tagOffset and returns the offset just past them, so
     * calls chain: offset 10 with length 5 returns 15.
     */
    @Override
    public int writeChunk(ByteSink into, int msgLength, Object throughObject, int tagOffset) {
        into.writeBytes(tagOffset, (byte[]) throughObject, msgLength);
        return (tagOffset+msgLength);
    }

    @Override
    public Object newList() {
        return new ArrayList();
    }

    @Override
    public String toString() {
        final String description;
        switch (kind) {
            default:
                description = super.toString();
                break;
            case 7:
                int marker = MonotonicClock.marker; // touches the clock class before describing it
                description = "TimeSource(System.nanoTime())";
                break;
        }
        return description;
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    /**
     * Pairs with openFileStream: data must be the InputStream it returned, matching the class that
     * getDataClass reports.
     */
    @Override
    public void closeStream(Object data) throws IOException {
        InputStream is = (InputStream) data;
        is.close();
    }

    @Override
    public Object openFileStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public String getName() {
        return "identity";
    }

    /**
     * Arrays.copyOfRange pads with zeros when offset + length runs past src, throws
     * ArrayIndexOutOfBoundsException for an offset outside 0..src.length, and throws
     * IllegalArgumentException if the sum overflows below offset.
     */
    @Override
    public byte[] copyFrom(byte[] src, int offset, int length) {
        return Arrays.copyOfRange(src, offset, offset + length);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Executor.class.cast throws ClassCastException before wrapping if the container returns
     * something other than an Executor.
     */
    @Override
    public Object provideExecutor(DependencyContainer container) {
        final Object o;
        switch (kind) {
            default:
                o = container.getDependency(new QualifiedKey(DefaultExecutorTag.class, Executor.class));
                break;
            case 2:
                o = container.getDependency(new QualifiedKey(AlternateExecutorTag.class, Executor.class));
                break;
        }
        return ExecutorAdapters.wrap(Executor.class.cast(o));
    }

    @Override
    public void onTick() {
    }

    @Override
    public InputStream decompress(MessageInputStream in) {
        return in;
    }

    @Override
    public void reset() {
    }

    @Override
    public void didReceiveResponse(CacheKey request, LoaderRegistry response) {

    }

    @Override
    public File getCacheFile(CacheKey request) {
        return null;
    }

    @Override
    public void onFormat(FormatInfo format) {
    }

    @Override
    public void onUpdate(UpdateEvent event) {
    }

    /**
     * Marks come from MonotonicClock.read(), not from the wall clock that buildPolicy uses.
     */
    @Override
    public MarkSource.TimeMark currentTimestamp() {
        return new TimeMark(MonotonicClock.read());
    }

    @Override
    public void onFinish(){}

    @Override
    public void attach(Attachable other) {
    }

    @Override
    public void onBind(BindTarget target) {
    }

    @Override
    public void onTrim(int newLevel) {
    }

    @Override
    public void onLevel(int level) {

    }

    @Override
    public void onTransfer(DataRequest transaction, boolean modifiesCache) {
    }

    @Override
    public void flush() {
    }
}
