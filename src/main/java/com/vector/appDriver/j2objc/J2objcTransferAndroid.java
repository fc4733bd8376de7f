/*
 * Android side of the platform bridge. It backs key-value stores with SharedPreferences, resolves
 * image URIs to device file paths, and puts cache files in the activity's cache directory.
 * getImageBytes reads the MediaStore orientation and decodes the file at the path the registered
 * bridge resolves. It then rotates the image and scales it so neither side exceeds the given
 * bounds, keeping the aspect ratio, and encodes the result as PNG.
 */
package com.vector.appDriver.j2objc;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.vector.action.ActionSample;
import com.vector.appDriver.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class J2objcTransferAndroid implements J2objcTransferInterface{

	public J2objcTransferAndroid() {
	}

	@Override
	public KeyValueInterface createKeyValueInterface(String preferencesName) {
		return new KeyValueAndroid(preferencesName);
	}

	@Override
	public String getImageDevicePath(String imageUrl) {
		return ImagePathGetAndroid.getPath(ActionSample.getActivity(), Uri.parse(imageUrl));
	}


	public byte[] getImageBytes(String myImageUrl) throws IOException {
		// Default bound of 700 by 700 pixels.
		return getImageBytes(myImageUrl, 700, 700);
	}		
	
	public byte[] getImageBytes(String myImageUrl, int MaxWidth, int MaxHight) throws IOException {

		// Orientation is read before decoding; -1 comes back when the query matches other than one
		// row, and only a positive value triggers a rotation.
		float degree = getOrientation(ActionSample.getActivity(), Uri.parse(myImageUrl));

		InputStream in = null;
		// The path comes from whichever bridge AppDriver has registered, not necessarily this
		// instance.
		String devicePath = AppDriver.getJ2objcTransferInterface().getImageDevicePath(myImageUrl);
		try {
			File f = new File(devicePath);
			in = new FileInputStream(f);

			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();

			in = null;
			System.gc();

			Matrix matrix = new Matrix();

			if (degree > 0)
            {
                // clockwise
                matrix.preRotate(degree);
                // Produces a rotated, filtered copy; width and height swap for 90 or 270 degrees.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }

            // The longer side is scaled first, and the second check catches unequal bounds.
            // Portrait 1000x1200 with bounds 700x1000 first becomes 833x1000, then 700x840.
            // Landscape 2800x1400 with 700x700 becomes 700x350 in one step.
            if (bmp.getHeight() > bmp.getWidth()) {

				if (bmp.getHeight() > MaxHight)
					bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * MaxHight / bmp.getHeight(), MaxHight, true);

				if (bmp.getWidth() > MaxWidth)
					bmp = Bitmap.createScaledBitmap(bmp, MaxWidth, bmp.getHeight() * MaxWidth / bmp.getWidth(), true);

			} else {

				if (bmp.getWidth() > MaxWidth)
					bmp = Bitmap.createScaledBitmap(bmp, MaxWidth, bmp.getHeight() * MaxWidth / bmp.getWidth(), true);

				if (bmp.getHeight() > MaxHight)
					bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * MaxHight / bmp.getHeight(), MaxHight, true);
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

			System.gc();

			byte[] b = baos.toByteArray();

			System.gc();

			return b;

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
    /**
     * Returns the MediaStore orientation in degrees, 0 when the query yields no cursor, and -1
     * when the row count is not exactly one.
     */
    public static int getOrientation(Context context, Uri photoUri) {
    	Cursor cursor = context.getContentResolver().query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        if (cursor == null) {
            // Assume no rotate EXIF
            return 0;
        }

        try {
        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

	@Override
	public String getFileName(String uri) {
		return Uri.parse(uri).getLastPathSegment();
	}

	@Override
	public File createTempCacheFile(String prefix, String appname) throws IOException {
		// The second argument becomes the temp file's suffix.
		return File.createTempFile(prefix, appname, ActionSample.getActivity().getCacheDir());
	}

	@Override
	public String getImageDeviceSavedPath(String uri) {
		// On Android the saved path is resolved the same way as the device path.
		return getImageDevicePath(uri);
	}
	
}
