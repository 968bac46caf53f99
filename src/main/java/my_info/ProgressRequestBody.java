/*
 * Lets an OkHttp upload report how much of a file has gone out. writeTo copies the file to the
 * sink in 2048-byte chunks and posts a progress update after each chunk, then onFinish. If reading
 * or writing fails, it posts onError and rethrows. Every callback goes through a main-thread
 * Handler, so callbacks run later and in order, after the network thread has moved on.
 */
package my_info;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Streams a file as a request body and reports its progress on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage, long uploaded, long total);

        void onError();

        void onFinish();
    }

    private final MediaType mediaType;
    private final File file;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(MediaType mediaType, File file, UploadCallbacks listener) {
        this.mediaType = mediaType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = file.length();
        long uploaded = 0;
        byte[] buffer = new byte[2048];
        try (InputStream input = new FileInputStream(file)) {
            int read;
            while ((read = input.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                final long done = uploaded;
                // The percentage is computed in long before the cast. For 2048 of 5000 bytes,
                // 204800 / 5000 gives 40. An empty file makes total 0, but the loop body then
                // never runs.
                handler.post(() -> listener.onProgressUpdate((int) (100 * done / total), done, total));
            }
        } catch (IOException e) {
            // The exception is rethrown after posting, so OkHttp still fails the call. The catch
            // also covers sink.write, since the write sits inside the try.
            handler.post(listener::onError);
            throw e;
        }
        // This line is reached only when the whole file was read and written without an exception.
        handler.post(listener::onFinish);
    }
}
