/*
 * Html image getter that returns an empty drawable at once and fills it in when Picasso finishes
 * loading the source. On load the drawable takes the bitmap's intrinsic size, and the text view's
 * text is set again so the spans are laid out with that size.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import seldavio.lovecounter.love_k.AppTextView;

public class PicassoImageGetter implements Html.ImageGetter {
	AppTextView textView = null;
	Context context;

	@Override
	public Drawable getDrawable(String source) {
		PicassoTarget picassoTarget = new PicassoTarget();

		try {
			// A bad source is logged, and the empty drawable is still returned and draws nothing.
			Picasso.get().load(source).into(picassoTarget);
		} catch (IllegalArgumentException e){
			e.printStackTrace();
			Logger.logError("TOKEN-IMG", "PicassoImageGetter : "+e.getMessage());
		}
		return picassoTarget;
	}

	public PicassoImageGetter(AppTextView textView, Context context) {
		this.textView = textView;
		this.context = context;
	}

	private class PicassoTarget extends BitmapDrawable implements Target {

		protected Drawable loadedDrawable;


		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			this.setDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		public void setDrawable(Drawable drawable) {
			this.loadedDrawable = drawable;
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// The inner drawable and the returned one get the same bounds, so the span reserves
			// exactly the image's size. For example, a 300x200 bitmap gives bounds 0,0,300,200.
			drawable.setBounds(0, 0, width, height);
			setBounds(0, 0, width, height);

			if (textView != null) {
				textView.setText(textView.getText());
			}
		}

		@Override
		public void draw(Canvas canvas) {
			if (loadedDrawable != null) {
				loadedDrawable.draw(canvas);
			}
		}
	}
}
