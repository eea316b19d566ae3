/*
 * Writes each report's stream gzip-compressed to a file in one directory, named by the report, and
 * skips reports without a stream.
 */
package app.report2;

import com.google.firebase.crashlytics.internal.common.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

abstract class ReportFileWriter {
    private static void writeGzip(InputStream in, File out) throws IOException {
        // A null stream returns before any output file is created.
        if (in == null) {
            return;
        }
        GZIPOutputStream gzipOut = null;

        try {
            byte[] buffer = new byte[8192];
            gzipOut = new GZIPOutputStream(new FileOutputStream(out));

            // Copies up to 8192 bytes per read until read returns zero or less.
            for(int length = in.read(buffer); length > 0; length = in.read(buffer)) {
                gzipOut.write(buffer, 0, length);
            }

            // finish writes the gzip trailer so the file is complete.
            gzipOut.finish();
        } finally {
            CommonUtils.f(gzipOut);
        }
    }

    static void writeAll(final File dir, final List<ReportFile> reportFiles) {
        for (final ReportFile reportFile : reportFiles) {
            InputStream inputStream = null;
            try {
                // An IOException for one report is dropped and the loop moves on to the next;
                // other exceptions stop it.
                inputStream = reportFile.open();
                if (inputStream != null) {
                    final File outFile = new File(dir, reportFile.getFileName());
                    writeGzip(inputStream, outFile);
                }
            } catch (IOException ignored) {
            } finally {
                CommonUtils.f(inputStream);
            }
        }
    }


}
