/*
 * Writes the current report to a PDF under the external-storage "PDF" folder. The file name is the
 * screen header plus the day, month and year. Each "$"-separated report place gets a table whose
 * first row is the visible element headings. Only the TABLE place then adds one row per record and
 * puts the table into the document. The forwarded display entries follow as "key = value" lines,
 * and any failure is shown in a Toast.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import app.productsearch.AppUtils;
import app.report.ElementDefinition;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

@Keep
public class PaymentOutstandingReport extends SimpleDotReportListView {
		
	/**
	 * Adds one cell to the table. condition 0 uses the given font, and any other value uses the
	 * default font, so heading cells (passed 0) and the first record (row 0) come out bold. text
	 * must not be null because it is trimmed.
	 */
	private void insertCell(Document document, PdfPTable table,
			String text, int align, int alignmentvo, int condition, Font font) {

		Log.e("SimpleDotReportListView","text = "+text);
		PdfPCell cell = null;
		if (condition == 0)
			cell = new PdfPCell(new Phrase(text.trim(), font));
		else
			cell = new PdfPCell(new Phrase(text.trim()));
		cell.setHorizontalAlignment(align);// horizontal text alignment
		cell.setVerticalAlignment(alignmentvo);// vertical text alignment
		// A blank or whitespace-only cell gets a fixed height of 10 points instead of a height
		// taken from its content.
		if (text.trim().equalsIgnoreCase("")) {
			cell.setFixedHeight(10.0f);
		}		
		table.addCell(cell);
	}

	public void generatePDF() {

		Document PDFPage = null;

		PDFPage = new Document();
		try {
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, hence the +1.
			int month = c.get(Calendar.MONTH) + 1;
			int year = c.get(Calendar.YEAR);
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/PDF";
			File pdfDirectory = new File(path);
			if (!pdfDirectory.exists())
				pdfDirectory.mkdirs();

			String newPDFName = dotReport.getScreenHeader();
			// Slashes become underscores so the header cannot add directory levels. For example,
			// header "A/B" on day 5 of month 3 gives "A_B5_3_<year>.pdf".
			if (newPDFName.contains("/")) {
				newPDFName = newPDFName.replace("/", "_");
			}
			String pdfFileName = newPDFName + day + "_" + month + "_" + year
					+ ".pdf";
			// file is assigned as a field, not a local, so the written path stays available after
			// this method returns.
			file = new File(pdfDirectory, pdfFileName);
			PdfWriter.getInstance(PDFPage, new FileOutputStream(file));

			PDFPage.open();

			Font font_header = new Font(Font.HELVETICA);
			font_header.setSize(22.0f);
			font_header.setStyle(Font.BOLD);

			Font font_text = new Font(Font.HELVETICA);
			font_text.setSize(15.0f);
			font_text.setStyle(Font.BOLD);

			Paragraph blankLine = new Paragraph();
			blankLine.add("\n");

			Paragraph header = new Paragraph();
			header.setFont(font_header);
			header.add(dotReport.getScreenHeader());
			header.setAlignment(Element.ALIGN_CENTER);
			PDFPage.add(header);
			PDFPage.add(blankLine);

			ArrayList itemsForSc = AppUtils.splitString(
					dotReport.getReportPlaces(), "$");
			for (int count = 0; count < itemsForSc.size(); count++) {
				String place = (String) itemsForSc.get(count);
				ArrayList elementDisplay = new ArrayList();
				ArrayList tablePlaceComponents = SimpleDotReportListView.sortReportComponents(
						dotReport.getReportElement(), place);

				for (int i = 0; i < tablePlaceComponents.size(); i++) {

					String idComponent = (String) tablePlaceComponents.get(i);
					ElementDefinition element = (ElementDefinition) dotReport
							.getReportElement().get(idComponent);

					// SPEC_CHAR_IND gets an empty heading. HIDDEN, EXPAND, COLOR and COLOR_CLICK
					// get no column, and any other type shows its display text.
					if (element.getElementType().equals("SPEC_CHAR_IND")) {
						elementDisplay.add("");
						element.getLength();
					} else if (element.getElementType().equals("HIDDEN")) {
						// none
					} else if (element.getElementType().equals("EXPAND")) {
						// none
					} else if (element.getElementType().equals("COLOR")) {
						// none
					} else if (element.getElementType().equals("COLOR_CLICK")) {
						// none
					} else {
						elementDisplay.add(element.getDisplayText());
					}
				}
				// Widths are relative, so only their ratio matters: 4 headings give 2.5 each,
				// which are equal columns across 90% of the page width.
				float columnWidth[] = new float[elementDisplay.size()];
				for (int ic = 0; ic < elementDisplay.size(); ic++) {
					columnWidth[ic] = 10f / elementDisplay.size();
				}

				PdfPTable table = new PdfPTable(columnWidth);
				table.setWidthPercentage(90f);
				if (elementDisplay.size() > 0) {
					for (int iiiiii = 0; iiiiii < elementDisplay.size(); iiiiii++) {
						
						Log.e("PaymentOutstandingReport", "iiiiii = "+iiiiii);
						String text = (String) elementDisplay.get(iiiiii);
						insertCell(PDFPage, table, text, 0, 1, 0, font_text);
					}
				}
				
				// For HEADER, SUBHEADER and FOOTER the table built above is not added to the
				// document; only the blank lines below are.
				if (place.equals("HEADER")) {
				} else if (place.equals("SUBHEADER")) {
				} else if (place.equals("FOOTER")) {
				} else if (place.equals("TABLE")) {
					
					Log.e("PaymentOutstandingReport", "recordsInTable size = "+recordsInTable.size());
					
					for (int i = 0; i < recordsInTable.size(); i++) {
						
						Log.e("PaymentOutstandingReport", "i = "+i);						
						ArrayList rowValue = new ArrayList((ArrayList) recordsInTable.get(i));
						Log.e("PaymentOutstandingReport", "rowValue elements original= "+rowValue.toString());
						// Two removals at index 1 drop the row's second and third original values,
						// so the values that follow line up with elementDisplay. A copy of the row
						// list is changed, so recordsInTable stays as it is.
						rowValue.remove(1);
						rowValue.remove(1);
						Log.e("PaymentOutstandingReport", "rowValue elements after delete= "+rowValue.toString());
						Log.e("PaymentOutstandingReport", "elementDisplay size = "+elementDisplay.size());
						// Reads one value per heading, so each row, after the two removals, needs
						// at least elementDisplay.size() String values. Passing i as condition
						// makes only record 0 use the bold font.
						for (int jjjc = 0; jjjc < elementDisplay.size(); jjjc++) {

							String text = (String) rowValue.get(jjjc);
							insertCell(PDFPage, table, text, 0, 1, i, font_text);
						}
					}
					PDFPage.add(table);
					if(dotReport.getReportType().equals("LEGEND")){
					}
				}
				PDFPage.add(blankLine);
				PDFPage.add(blankLine);

			}
			// write the forward data
			Iterator<?> it = forwardedDataDisplay.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
				Paragraph para = new Paragraph();
				para.add((String) entry.getKey() + " = " + entry.getValue() + "\n");
				PDFPage.add(para);
			}

			PDFPage.close();
		} catch (Exception ex) {
			// Any failure, such as missing storage access or a write error, is shown as a Toast
			// with the exception message.
			Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
		} finally {
			PDFPage.close();
		}

	}
}
