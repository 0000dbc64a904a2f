/*
 * Bitmap helpers for sharing: downsampled decoding, fitting to a 1600-pixel bound, and capturing a
 * view into a JPEG offered through a share chooser. shareViewDelayed posts the work 100 ms later.
 * shareView then draws the view, writes it under the external root's LoveCounter/Share folder with
 * a new name stored in preferences, and sends a FileProvider URI. Failures while writing or
 * sharing end in an error toast.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import seldavio.lovecounter.R;

public class ShareBitmapUtils {

	/**
	 * Pixel bound on the longest side, used by decodeSampledBitmap and scaleBitmap.
	 */
	private static final int MAX_SHARE_SIZE = 1600;

	/**
	 * Önce resmin boyutlarını öğrenmek için BitmapFactory sınıfının decodeStream metodu kullanılır.
	 * inJustDecodeBounds özelliğinin true olarak ayarlanması resmin belleğe yüklenmemesini sağlar; yalnızca
	 * options.outHeight ve options.outWidth değerleri doldurulur.
	 * Bu değerlerden biri MAX_SHARE_SIZE değerinden büyükse inSampleSize ikinin bir kuvveti olarak hesaplanır
	 * ve resim bu değerle yeniden çözülür.
	 */
	public static Bitmap decodeSampledBitmap(File file) throws IOException {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		FileInputStream inputStream = new FileInputStream(file);
		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		inputStream = null;

		// Calculate inSampleSize
		int inSampleSize = 1; // default Value
		// For an 8000-pixel side, 1600/8000 is 0.2, and log 0.2 over log 0.4 is about 1.76, which
		// rounds up to 2, so inSampleSize is 4. A 1700-pixel side gives a ratio of about 0.07,
		// which rounds up to 1, so the sample size is 2.
		if (options.outHeight > MAX_SHARE_SIZE || options.outWidth > MAX_SHARE_SIZE) {
			// find the inSampleSize
			inSampleSize = (int) Math.pow(2, (int) Math.ceil(Math.log(MAX_SHARE_SIZE / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.4)));
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = null;
		try {
			// The first stream was used up by the bounds pass, so a new one is opened. A missing
			// file now returns null instead of throwing.
			inputStream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap) {

		// The smaller ratio keeps the aspect ratio and fits both sides: 3200x2000 gives 0.5 and
		// becomes 1600x1000. Smaller images are scaled up the same way.
		float scale = Math.min( (float) MAX_SHARE_SIZE / bitmap.getWidth(), (float) MAX_SHARE_SIZE / bitmap.getHeight() );
		Matrix matrix = new Matrix();
		matrix.postScale( scale, scale );
		bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );

		return bitmap;
	}

	private static void shareView(Context context,View view) {

		File dir = new File(StoragePaths.getExternalRoot() + "/LoveCounter/Share/");
		if(dir.mkdirs())
			Logger.logError("FileBitmap", "dir.mkdirs");

		File file = new File(dir, StoragePaths.newShareImageName(context)+".jpg");
		if(file.exists())
			if(file.delete())
				Logger.logError("FileBitmap", "file.delete");

		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			OutputStream fout;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				fout = Files.newOutputStream(file.toPath());
			} else {
				fout = new FileOutputStream(file);
			}
			// The view is drawn three times. Resizing to its own height and width keeps its size,
			// and the JPEG is written at quality 100.
			resizeBitmap(captureView(view), captureView(view).getHeight(), captureView(view).getWidth()).compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();

			// The authority must match a FileProvider declared for the app, or getUriForFile
			// throws and the toast is shown.
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "seldavio.lovecounter.love_ga.fileprovider", file));
			context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));

		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.showErrorToast(context,context.getResources().getString(R.string.hataolustu)+" : "+e.getMessage());
		}

	}

	private static Bitmap captureView(View view) {
		// createBitmap throws for a zero width or height, so a view that has not been laid out
		// ends in the error toast.
		Bitmap ss = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(ss);
		Drawable d = view.getBackground();
		if (d != null)
			d.draw(c);
		else
			c.drawColor(Color.BLACK);
		view.draw(c); // the actual screen capture.
		return ss;
	}

	private static Bitmap resizeBitmap(Bitmap originalbBitmap, int newHeight, int newWidth) {
		System.gc();
		Runtime.getRuntime().gc();
		int width = originalbBitmap.getWidth();
		int height = originalbBitmap.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		originalbBitmap = Bitmap.createBitmap(originalbBitmap, 0, 0, width, height, matrix, false);
		System.gc();
		Runtime.getRuntime().gc();
		return originalbBitmap;
	}

	public static Drawable scaleDrawable(Context context, Drawable myDrawable){
		try {
			Bitmap bitmap = ((BitmapDrawable) myDrawable).getBitmap();
			// Each side shrinks to 70 percent, so 1000x500 becomes 700x350. It returns null on a
			// null bitmap or when memory runs out.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.7), (int) (bitmap.getHeight() * 0.7), false);
			return new BitmapDrawable(context.getResources(), scaled);
		} catch (NullPointerException | OutOfMemoryError exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public static void shareViewDelayed(Context c, View v) {
		if (v == null){
			return;
		}

		// new Handler() binds to the calling thread's looper, so callers must be on a looper
		// thread.
		new Handler().postDelayed(() -> shareView(c, v), 100);
	}
}
