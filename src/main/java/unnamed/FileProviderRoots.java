/*
 * Parses a content provider's XML path list once, at construction, into the public roots map,
 * which callers then read by root name. Each start tag is mapped to a base directory taken from
 * the context. Tags outside that list, including the enclosing element, add nothing. Any parse or
 * I/O failure is reported as a single IllegalArgumentException.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Environment;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The roots a FileProvider serves for an authority, read from its
 * android.support.FILE_PROVIDER_PATHS meta-data the way FileProvider reads them: each root name
 * maps to the canonical directory of its tag plus its path.
 */
public class FileProviderRoots
{
    public final String authority;
    public final Map<String, File> roots = new HashMap<>();

    public FileProviderRoots(Context context, String authority)
    {
        this.authority = authority;
        PackageManager pm = context.getPackageManager();
        // GET_META_DATA makes the returned info carry the meta-data that loadXmlMetaData reads.
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser parser = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
        try
        {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT)
            {
                // Only start tags define roots; text, end tags and the document start are passed
                // over.
                if (type != XmlPullParser.START_TAG)
                {
                    continue;
                }
                File base = null;
                switch (parser.getName())
                {
                    case "root-path":
                        base = new File("/");
                        break;
                    case "files-path":
                        base = context.getFilesDir();
                        break;
                    case "cache-path":
                        base = context.getCacheDir();
                        break;
                    case "external-path":
                        base = Environment.getExternalStorageDirectory();
                        break;
                    case "external-files-path":
                        // getExternalFilesDir and getExternalCacheDir return null when external
                        // storage is unavailable; base then stays null, and the tag is dropped
                        // like an unknown one.
                        base = context.getExternalFilesDir(null);
                        break;
                    case "external-cache-path":
                        base = context.getExternalCacheDir();
                        break;
                }
                if (base != null)
                {
                    String path = parser.getAttributeValue(null, "path");
                    // For example, files-path with path "images" gives the files directory's
                    // images subdirectory.
                    File root = path == null ? base : new File(base, path);
                    // The canonical form resolves "." and ".." segments and symbolic links. A name
                    // seen twice keeps the later root.
                    roots.put(parser.getAttributeValue(null, "name"), root.getCanonicalFile());
                }
            }
        }
        catch (IOException | XmlPullParserException e)
        {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
    }

    /** The path without one trailing "/". */
    public static String trimTrailingSlash(String path)
    {
        // For example "a/b/" gives "a/b", while "a//" loses only one slash and gives "a/".
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
