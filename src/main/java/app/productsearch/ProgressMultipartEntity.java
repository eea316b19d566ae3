/*
 * A multipart HTTP entity that reports upload progress. writeTo wraps the target stream in a
 * ProgressOutputStream, which passes each write on and then tells the listener the running byte
 * total.
 */
package app.productsearch;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
    /**
     * Must not be null, because every write calls it without a check.
     */
    private final ProgressListener listener;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        super.writeTo(new ProgressOutputStream(outStream, this.listener));
    }

    public static interface ProgressListener {
        void onProgress(long count);
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        /**
         * Counts bytes from the moment this stream was made. Each writeTo makes a new stream, so
         * the count starts again at 0.
         */
        private long bytesWritten;

        public ProgressOutputStream(final OutputStream outputStream, final ProgressListener listener) {
            super(outputStream);
            this.listener = listener;
            bytesWritten = 0;
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            listener.onProgress(++bytesWritten);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            // Reports the running total, not the chunk size: writes of 100 and then 50 bytes
            // report 100 and then 150. FilterOutputStream.write(byte[]) calls this method, so
            // whole-array writes are counted too.
            listener.onProgress(bytesWritten += length);
        }
    }
}
