package my_info;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * A file Uri gives its own file; any other Uri is copied to a new file in the cache dir.
     * Returns null when the content cannot be read.
     */
    public static File getFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.canRead() ? file : null;
        }
        File copy = null;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            // A unique name, since the upload keeps the file's name on the server.
            copy = File.createTempFile("img", ".jpg", context.getCacheDir());
            try (OutputStream output = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
            }
            return copy;
        } catch (Exception e) {
            if (copy != null) {
                copy.delete();
            }
            return null;
        }
    }
}
