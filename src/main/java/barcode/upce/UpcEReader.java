/*
 * Reads UPC-E barcodes, the six-digit compressed form of UPC-A, on top of the shared UpcEanReader
 * logic. decodeMiddle decodes six digits, records which of them matched with a value of 10 or more
 * as a six-bit number, then looks that number up to put the number system digit in front and the
 * check digit at the end. checkChecksum expands the result to twelve-digit UPC-A before the
 * parent's check runs.
 */
package barcode.upce;

import bits.BitRow;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

public final class UpcEReader extends UpcEanReader {
   private static final int[] PATTERN_MID_START_GUARD_PATTERN = new int[]{1, 1, 1, 1, 1, 1};
   private static final int[][] PATTERN_PARITY_PATTERNS = new int[][]{{56, 52, 50, 49, 44, 38, 35, 42, 41, 37}, {7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};
   private final int[] decodeBuffer = new int[4];

   // Expands the six compressed digits according to the rule selected by the last one.
   public static String convertUpceToUpca(String upce) {
      char[] upceChars = new char[6];
      // The input needs at least eight characters. Worked case: "01234565" gives digits "123456"
      // ending in 6, so the default branch builds "0" + "12345" + "0000" + "6" + check "5" =
      // "012345000065".
      upce.getChars(1, 7, upceChars, 0);
      StringBuilder result = new StringBuilder(12);
      result.append(upce.charAt(0));
      char lastChar = upceChars[5];
      switch(lastChar) {
      case '0':
      case '1':
      case '2':
         result.append(upceChars, 0, 2);
         result.append(lastChar);
         result.append("0000");
         result.append(upceChars, 2, 3);
         break;
      case '3':
         result.append(upceChars, 0, 3);
         result.append("00000");
         result.append(upceChars, 3, 2);
         break;
      case '4':
         result.append(upceChars, 0, 4);
         result.append("00000");
         result.append(upceChars[4]);
         break;
      default:
         result.append(upceChars, 0, 5);
         result.append("0000");
         result.append(lastChar);
      }

      result.append(upce.charAt(7));
      return result.toString();
   }

   // The matching row gives the number system digit, the matching column the check digit.
   private static void addNumberSystemAndCheckDigit(StringBuilder barcode, int lgPatternFound) throws NotFoundException {
      int d = 0;

      while(true) {
         if (d <= 1) {
            for(int i = 0; i < 10; ++i) {
               if (lgPatternFound == PATTERN_PARITY_PATTERNS[d][i]) {
                  // Adding 48 turns 0 to 9 into the characters '0' to '9'; a value found in
                  // neither row throws NotFoundException.
                  barcode.insert(0, (char)(d + 48));
                  barcode.append((char)(i + 48));
                  return;
               }
            }

            ++d;
            continue;
         }

         throw NotFoundException.getNotFoundInstance();
      }
   }

   @Override
   protected boolean checkChecksum(String s) throws FormatException {
      return super.checkChecksum(convertUpceToUpca(s));
   }

   @Override
   protected int[] findStartGuardPattern(BitRow row, int rowOffset) throws NotFoundException {
      return UpcEanReader.findGuardPattern(row, rowOffset, true, PATTERN_MID_START_GUARD_PATTERN);
   }

   @Override
   protected int decodeMiddle(BitRow row, int[] startRange, StringBuilder result) throws NotFoundException {
      // The buffer belongs to this reader and lives across calls, so it is zeroed before each use.
      int[] counters = this.decodeBuffer;
      counters[0] = 0;
      counters[1] = 0;
      counters[2] = 0;
      counters[3] = 0;
      int end = row.getSize();
      int rowOffset = startRange[1];
      int lgPatternFound = 0;

      // The loop can stop early when the row runs out, leaving fewer than six digits.
      for(int x = 0; x < 6 && rowOffset < end; ++x) {
         int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.L_AND_G_PATTERNS);
         // bestMatch % 10 keeps the digit itself, while a value of 10 or more also marks that
         // digit in lgPatternFound.
         result.append((char)(bestMatch % 10 + 48));
         for (int counter : counters) {
            rowOffset += counter;
         }

         if (bestMatch >= 10) {
            // Shift binds looser than minus, so digit x sets bit 5 - x; if only the first and
            // third digits match at 10 or more, the value is 32 + 8 = 40.
            lgPatternFound |= 1 << 5 - x;
         }
      }

      addNumberSystemAndCheckDigit(result, lgPatternFound);
      return rowOffset;
   }

   @Override
   BarcodeFormat getBarcodeFormat() {
      return BarcodeFormat.UPC_E;
   }
}
