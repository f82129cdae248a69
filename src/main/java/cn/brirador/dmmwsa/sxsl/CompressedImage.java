/*
 * Loads an image file at reduced size and re-encodes it as JPEG. Quality is lowered until the data
 * fits MAX_BYTES or quality reaches 10.
 */
package cn.brirador.dmmwsa.sxsl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：按尺寸缩小后再降低质量，使图片不超过100KB
 */
public class CompressedImage {

	private static final int MAX_SIZE = 800;
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * @return 压缩后的图片，读取失败时返回null
	 */
	public Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size until the longer side fits MAX_SIZE. For a 3000x2000 image, the
		// longer side goes 3000, 1500, 750, so the sample size ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Steps of 10 from 100 stop at quality 10 at the lowest, so a very large image can still
		// end above MAX_BYTES.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// Decoding the compressed bytes returns a bitmap that carries the JPEG quality loss.
		return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
	}
}
