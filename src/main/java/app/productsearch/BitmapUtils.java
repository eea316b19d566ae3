/*
 * Decodes image files, reorients bitmaps with Matrix transforms, and encodes a half-size JPEG into
 * a multipart upload body. rotateByExif reads the file's EXIF orientation tag and passes the
 * bitmap to flip or rotate. Both of those rebuild the image through Bitmap.createBitmap with a
 * Matrix, as scale does for the resize in toByteArrayBody. Every method is static and none keeps
 * state between calls.
 */
package app.productsearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.entity.mime.content.ByteArrayBody;

/** Helpers for decoding, scaling, flipping, rotating and encoding bitmaps.
 *
 */
public abstract class BitmapUtils
{
    public static int getByteCount( final Bitmap bitmap )
    {
        return bitmap.getAllocationByteCount();
    }

    /**
     * Decodes at sample size 1 and adds one to it after each OutOfMemoryError, giving up after 32.
     * It returns null when every size up to 32 runs out of memory. It also returns null when
     * BitmapFactory returns null for an unreadable file, because the loop stops at the first
     * decode that does not throw.
     */
    public static Bitmap decodeFile( final String path )
    {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        Bitmap bitmap = null;
        while( opts.inSampleSize <= 32 )
        {
            try
            {
                bitmap = BitmapFactory.decodeFile( path, opts );
                Log.e( "PODUpdate", "Decoded successfully for sampleSize " + opts.inSampleSize );
                break;
            }
            catch( final OutOfMemoryError e )
            {
                Log.e( "BAlConf", "outOfMemoryError while reading file for sampleSize " + opts.inSampleSize + " retrying with higher value" );
                opts.inSampleSize++;
            }
        }
        return bitmap;
    }

    public static Bitmap flip( final Bitmap bitmap, final boolean horizontal, final boolean vertical )
    {
        final Matrix matrix = new Matrix();
        // A factor of -1 mirrors that axis and 1 leaves it alone. Passing false for both flags
        // gives an unmirrored copy.
        matrix.preScale( horizontal ? -1 : 1, vertical ? -1 : 1 );
        return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
    }

    public static long fileSizeMb( final File file )
    {
        // Both divisions truncate, so a file under 1,048,576 bytes reports 0 and a 2.9 MiB file
        // reports 2.
        return (file.length() / 1024) / 1024;
    }

    /**
     * Height comes before width in the parameters. The factors are new size over old size for each
     * axis: 400x300 scaled to width 200 and height 150 gives 0.5 on both. Because filtering is
     * off, pixels are sampled rather than smoothed.
     */
    public static Bitmap scale( final Bitmap bitmap, final int newheight, final int newwidth )
    {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // CREATE A MATRIX FOR THE MANIPULATION
        final Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale( (float) newwidth / width, (float) newheight / height );

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap( bitmap, 0, 0, width, height, matrix, false );
    }

    public static Bitmap rotate( final Bitmap bitmap, final float rotation )
    {
        final Matrix matrix = new Matrix();
        matrix.postRotate( rotation );
        return Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
    }

    /**
     * Each side is halved with integer division, for example 1000x800 becomes 500x400 and 1001
     * becomes 500. The pixel count drops to about a quarter before JPEG encoding at quality 80.
     * The logged sizes are decoded memory sizes, not the length of the encoded bytes.
     */
    @SuppressWarnings( "deprecation" )
    public static ByteArrayBody toByteArrayBody( final Bitmap bitmap )
    {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int newWidth = width / 2;
        int newHeight = height / 2;
        Log.e( "Feedback_V2", "bitmap size = " + getByteCount( bitmap ) );
        // HALVE BOTH DIMENSIONS BEFORE ENCODING
        final Bitmap scaled = scale( bitmap, newHeight, newWidth );
        final ByteArrayOutputStream swappedStream = new ByteArrayOutputStream();
        scaled.compress( Bitmap.CompressFormat.JPEG, 80, swappedStream );
        Log.e( "Feedback_V2", "newbitmap size = " + getByteCount( scaled ) );
        final byte[] bitReplaces = swappedStream.toByteArray();
        return new ByteArrayBody( bitReplaces, "image/jpeg", "image.jpg" );
    }

    /**
     * EXIF orientations FLIP_HORIZONTAL and FLIP_VERTICAL become flips, and ROTATE_90, ROTATE_180
     * and ROTATE_270 become clockwise rotations. NORMAL, a missing tag (read as NORMAL),
     * TRANSPOSE, TRANSVERSE and unknown values return the input bitmap as is. An unreadable path
     * throws IOException from the ExifInterface constructor.
     */
    public static Bitmap rotateByExif( final Bitmap bitmap, final String imagePath ) throws IOException
    {
        final ExifInterface exif = new ExifInterface( imagePath );
        int rotation = 0;
        final int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
        switch( orientation )
        {
            case ExifInterface.ORIENTATION_NORMAL :
                return bitmap;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL :
                return flip( bitmap, true, false );
            case ExifInterface.ORIENTATION_ROTATE_90 :
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180 :
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270 :
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL :
                return flip( bitmap, false, true );
            default :
                return bitmap;
        }
        return rotate( bitmap, rotation );
    }
}
