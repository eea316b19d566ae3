/*
 * Supplies a report's content stream, report data and output file name.
 */
package app.report2;

import java.io.InputStream;

import crashreport.CrashReport.Payload.ReportData;

interface ReportFile {
    InputStream open();

    ReportData getReport();

    String getFileName();
}
