/*
 * Draws a loyalty card's front and back faces in the background by decoding drawable backgrounds
 * and painting the holder's name, join date, barcode, member id, reward spend and expiry onto
 * them. doInBackground unpacks its parameters into fields that the render methods then share. It
 * computes a density scale once and then picks either the vertical or the horizontal pair of
 * render methods. Most coordinates and text sizes are written for a 240 dpi layout and multiplied
 * by that scale. The finished pair goes into result as a MyCardFrag.CardBitmaps, or the thrown
 * exception goes there instead, with type telling which.
 */
package com.alverio.kathmandu.tasks.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alverio.core.task.AbstractAsyncTask;
import com.alverio.core.util.DateUtils;
import com.alverio.core.util.ImageUtils;
import com.alverio.kathmandu.data.entities.CustomerInfoResult;
import com.alverio.kathmandu.fragment.card.MyCardFrag;
import com.alverio.kathmandu.tasks.BaseKMDTask;

import java.util.Locale;

import nz.co.quavazo.R;

/**
 * Renders the loyalty card front and back into bitmaps in the background, storing them in result
 * with type TYPE_RESULT, or the caught exception with type TYPE_EXCEPTION.
 */
public class CardRenderTask extends BaseKMDTask<Object, Void, Void> {

	/**
	 * Density multiplier from getRenderScale, set at the start of doInBackground and read by every
	 * render method.
	 */
	private float scale;
	/**
	 * Barcode image to draw; the vertical front may replace it with a narrower scaled copy.
	 */
	private Bitmap barcode;
	private CustomerInfoResult.Profile profile;
	private Resources res;

	public CardRenderTask() {
		super("Rendering card...");
	}

	/**
	 * @param params
	 *            0 = Resources<br>
	 *            1 = Profile<br>
	 *            2 = isVertical (boolean)<br>
	 *            3 = barcode bitmap<br>
	 */
	@Override
	protected Void doInBackground(Object... params) {

		// The casts run before the try block, so a missing or mistyped parameter throws out of
		// this method instead of being stored as a TYPE_EXCEPTION result.
		res = (Resources) params[0];
		profile = (CustomerInfoResult.Profile) params[1];
		boolean vertical = (Boolean) params[2];
		barcode = (Bitmap) params[3];

		scale = getRenderScale();

		try {
			// Set before rendering so that any exception thrown below can overwrite it with
			// TYPE_EXCEPTION together with the exception itself.
			type = TYPE_RESULT;

			MyCardFrag.CardBitmaps bms = new MyCardFrag.CardBitmaps();
			if (vertical) {
				bms.front = renderVerticalCardFront();
				bms.back = renderVerticalCardBack();
				bms.vertical = true;
			} else {
				bms.front = renderHorizontalCardFront();
				bms.back = renderHorizontalCardBack();
				bms.vertical = false;
			}
			this.result = bms;
			Log.v("KMD", "front bitmap rendered: "
					+ (bms.front != null ? "yes" : "false"));
		} catch (Exception e) {
			this.type = TYPE_EXCEPTION;
			this.result = e;
		}
		return null;
	}

	/**
	 * Returns a scale multiplier based on the current devices DPI
	 */
	public float getRenderScale() {
		// Uses the system display metrics, not res, and divides densityDpi by 240: a 480 dpi
		// screen gives 2.0 and a 160 dpi screen about 0.67, so positions written for 240 dpi keep
		// their proportions.
		final DisplayMetrics metrics = Resources.getSystem()
				.getDisplayMetrics();
		final float base_density = 240f;
		float scale = (float) metrics.densityDpi / base_density;
		return scale;
	}

	private Bitmap renderVerticalCardFront() {
		// Front
		Bitmap bitmap = BitmapFactory.decodeResource(res,
				R.drawable.vertical_card_front);
		// The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can only
		// draw into a mutable bitmap.
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		final Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();

		// CARD HOLDER NAME
		printNameAndJoinDateVertical(canvas, bitmap, paint);

		// BARCODE
		float maxWidth = bitmap.getWidth() - 100 * scale;
		// Shrinks the barcode to leave 50 scaled pixels on each side while keeping its aspect
		// ratio. For example, a 640 wide card at scale 1 gives maxWidth 540, so a 600x120 barcode
		// becomes 540x108. The scaled copy is stored back in the barcode field.
		if (barcode.getWidth() > maxWidth) {
			int newHeight = (int) ((float) barcode.getHeight() * (maxWidth / (float) barcode
					.getWidth()));
			barcode = Bitmap.createScaledBitmap(barcode, (int) maxWidth,
					newHeight, false);
		}
		int x = (int) ((bitmap.getWidth() - barcode.getWidth()) * 0.5);
		int y = (int) (360 * scale);
		int h = (int) (60 * scale);
		// Only the top h rows of the barcode are copied, and they are drawn at the same size, so a
		// taller barcode is cropped rather than squeezed; x centres it horizontally.
		Rect src = new Rect(0, 0, barcode.getWidth(), h);
		Rect dst = new Rect(x, y, x + barcode.getWidth(), y + h);
		canvas.drawBitmap(barcode, src, dst, null);

		// MEMBER ID
		paint.setColor(Color.BLACK);
		// Centres the member id by halving the width left over after measuring the id with the
		// current paint.
		x = (int) ((bitmap.getWidth() - paint.measureText(profile.summit_club_id)) * 0.5);

		canvas.drawText(profile.summit_club_id, x, 490 * scale, paint);

		// REWARDS

		// text
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(22 * scale);
		canvas.drawText(res.getString(R.string.text_card_reward)
				.toUpperCase(Locale.getDefault()), 42 * scale, 570 * scale,
				paint);
		canvas.drawText(res.getString(R.string.text_card_expiry)
				.toUpperCase(Locale.getDefault()), 42 * scale, 620 * scale,
				paint);
		// values
		paint.setTextSize(33 * scale);
		paint.setColor(Color.LTGRAY);
		canvas.drawText(profile.spend, 370 * scale, 570 * scale, paint);
		// Expiry is converted from the profile's own date template to a short dd/MM/yy form.
		String date = DateUtils.convertFormat(profile.getDateFormatTemplate(),
				"dd/MM/yy", profile.expiry_date);
		canvas.drawText(date, 370 * scale, 620 * scale, paint);

		// INFO ICON
		Bitmap info = BitmapFactory.decodeResource(res, R.drawable.icon_info);
		info = info.copy(Bitmap.Config.ARGB_8888, true);
		canvas.drawBitmap(
				info,
				bitmap.getWidth() - info.getWidth() - 42 * scale,
				540 * scale,
				null);

		return bitmap;
	}

	/**
	 * Shared by the vertical front and back, so both faces carry the same white name and join-date
	 * header, right-aligned to the card's edge.
	 */
	private void printNameAndJoinDateVertical(final Canvas canvas,
			Bitmap bitmap, Paint paint) {
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.createFromAsset(res.getAssets(),
				"fonts/UniversLTStd-Bold.otf"));
		// JOIN DATE
		// text
		paint.setTextSize(20 * scale);
		String date = "MEMBER SINCE "
				+ DateUtils.convertFormat(profile.getDateFormatTemplate(),
						"dd/MM/yyyy", profile.join_date);
		// Right-aligns the date by subtracting its measured width from the bitmap width.
		canvas.drawText(date,
				bitmap.getWidth() - paint.measureText(date) - 42, 85 * scale,
				paint);
		// CARD HOLDER NAME
		String name = profile.name;
		paint.setTextSize(33 * scale);
		float width = paint.measureText(name);
		// A name wider than 350 scaled pixels is cut by two characters per pass and measured with
		// the ellipsis appended, until it fits. Afterwards width holds the width of the shortened
		// name with its ellipsis, which the right-aligned draw below relies on.
		if (width > 350 * scale) {
			while (width > 350 * scale) {
				name = name.substring(0, name.length() - 2);
				width = paint.measureText(name + "...");
			}
			name += "...";
		}
		canvas.drawText(name, bitmap.getWidth() - width - 42, 60 * scale, paint);
	}

	private Bitmap renderHorizontalCardFront() {
		// Front
		Bitmap bitmap = BitmapFactory.decodeResource(res,
				R.drawable.horizontal_card_front);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

		final Canvas canvas = new Canvas(bitmap);
		TextPaint paint = new TextPaint();

		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.createFromAsset(res.getAssets(),
				"fonts/UniversLTStd-Bold.otf"));
		// JOIN DATE
		// text
		paint.setTextSize(20 * scale);
		String date = "MEMBER SINCE "
				+ DateUtils.convertFormat(profile.getDateFormatTemplate(),
						"dd/MM/yyyy", profile.join_date);
		canvas.drawText(date, 60 * scale, 105 * scale, paint);
		// CARD HOLDER NAME
		String name = profile.name;
		paint.setTextSize(33 * scale);
		float width = paint.measureText(name);
		// Uses the same truncation as the vertical layout but with a 420 scaled pixel limit; here
		// the name is left-aligned, so width only drives the loop.
		if (width > 420 * scale) {
			while (width > 420 * scale) {
				name = name.substring(0, name.length() - 2);
				width = paint.measureText(name + "...");
			}
			name += "...";
		}
		canvas.drawText(name, 60 * scale, 80 * scale, paint);

		// BARCODE
		int x = (int) ((bitmap.getWidth() - barcode.getWidth()) * 0.5);
		int y = (int) (330 * scale);
		int h = (int) (80 * scale);
		Rect src = new Rect(0, 0, barcode.getWidth(), h);
		Rect dst = new Rect(x, y, x + barcode.getWidth(), y + h);
		canvas.drawBitmap(barcode, src, dst, null);

		// MEMBER ID
		paint.setColor(Color.BLACK);
		x = (int) ((bitmap.getWidth() - paint.measureText(profile.summit_club_id)) * 0.5);

		canvas.drawText(profile.summit_club_id, x, 460 * scale, paint);

		// REWARDS

		// text
		paint.setColor(Color.WHITE);
		paint.setTextSize(22 * scale);
		canvas.drawText(res.getString(R.string.text_card_reward)
				.toUpperCase(Locale.getDefault()), 60 * scale, 155 * scale,
				paint);
		canvas.drawText(res.getString(R.string.text_card_expiry)
				.toUpperCase(Locale.getDefault()), 60 * scale, 195 * scale,
				paint);
		// values
		paint.setTextSize(33 * scale);
		// Both values share one x column at 400 scaled pixels, so spend and expiry line up under
		// each other.
		x = (int) (400 * scale);
		width = paint.measureText(profile.spend);
		canvas.drawText(profile.spend, x, 155 * scale, paint);
		date = DateUtils.convertFormat(profile.getDateFormatTemplate(), "dd/MM/yy",
				profile.expiry_date);
		canvas.drawText(date, x, 195 * scale, paint);

		// INFO ICON
		Bitmap info = BitmapFactory.decodeResource(res, R.drawable.icon_info);
		info = info.copy(Bitmap.Config.ARGB_8888, true);
		canvas.drawBitmap(info, 500 * scale, 122 * scale, null);

		return bitmap;
	}

	private Bitmap renderVerticalCardBack() {

		// Back
		Bitmap back = BitmapFactory.decodeResource(res,
				R.drawable.vertical_card_back);
		// The back image is combined with this mask through ImageUtils.maskImageWithImage, and the
		// returned bitmap is the one drawn on.
		Bitmap mask = BitmapFactory.decodeResource(res,
				R.drawable.vertical_card_mask);
		Bitmap bitmap = ImageUtils.maskImageWithImage(back, mask);

		final Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// CARD HOLDER NAME
		printNameAndJoinDateVertical(canvas, bitmap, paint);

		return bitmap;
	}

	private Bitmap renderHorizontalCardBack() {
		// Back
		Bitmap back = BitmapFactory.decodeResource(res,
				R.drawable.horizontal_card_back);
		Bitmap mask = BitmapFactory.decodeResource(res,
				R.drawable.horizontal_card_mask);
		// The horizontal back gets only the masked background, with no text drawn on it.
		Bitmap bitmap = ImageUtils.maskImageWithImage(back, mask);

		return bitmap;
	}

	@Override
	public AbstractAsyncTask clone() {
		// The clone carries over only the listener; the fields are filled again when the new task
		// runs.
		return new CardRenderTask().setTaskListener(listener);
	}

}
