/*
 * Robolectric tests of the membership card tab, reached through the login screen and action-bar
 * tab 1. The first test follows one member through the whole flow in a fixed order. It checks that
 * the rendered front bitmap is portrait, that a tap toggles the info bubble and that the flip
 * button swaps front and back. It then rotates to landscape, expecting a wider bitmap and a hidden
 * action bar, and leaves for tab 3, which asks for portrait. Last, it checks that the kept card
 * survives going offline while a fresh screen shows the offline fragment. The second test checks
 * that an account without a membership gets the panel tagged "none". Screenshots go to target/ as
 * PNG files through save.
 */
package com.alverio.kathmandu.fragment.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.activity.MainActivity;
import com.alverio.kathmandu.fragment.OfflineFrag;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import nz.co.quavazo.R;

public class MyCardFragTest extends AppTestSupport {

	@Test
	public void memberSeesTheRenderedCardFlipsItAndReadsTheBubble() throws Exception {
		// The controller, not just the activity, is kept because later steps drive a configuration
		// change and a full pause-stop-destroy through it.
		ActivityController<MainActivity> controller = openControllerFromDashboard(R.id.login);
		MainActivity main = controller.get();
		logIn(main, QA_LOGIN, QA_PASSWORD);
		main.getActionBar().setSelectedNavigationItem(1);
		idle();

		View card = tab(main, 1).getView();
		ImageView front = (ImageView) card.findViewById(R.id.card_image_front);
		ImageView back = (ImageView) card.findViewById(R.id.card_image_back);
		Bitmap frontBitmap = bitmapOf(front);
		// Taller than wide is how the test recognises the portrait rendering of the card; the
		// landscape check further down expects the opposite.
		assertTrue(frontBitmap.getHeight() > frontBitmap.getWidth());
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.button_flip).getVisibility());
		// The card tab lets the sensor pick the orientation, while tab 3 later requests fixed
		// portrait, so leaving the tab must change the request.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
		save(card, "card-front");

		// The first tap on the front shows the bubble and the second hides it with INVISIBLE, not
		// GONE, so the bubble keeps its layout space.
		front.performClick();
		idle();
		TextView bubble = (TextView) card.findViewById(R.id.bubbletext);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals(main.getString(R.string.text_cardinfo_UK), bubble.getText().toString());
		front.performClick();
		idle();
		assertEquals(View.INVISIBLE, bubble.getVisibility());

		card.findViewById(R.id.button_flip).performClick();
		idle();
		// After a flip the front is GONE and the back VISIBLE; a second flip brings the front
		// back.
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		assertNotNull(bitmapOf(back));
		save(card, "card-back");
		card.findViewById(R.id.button_flip).performClick();
		idle();
		assertEquals(View.VISIBLE, front.getVisibility());

		// "+land" adds the landscape qualifier to the current ones, and the Configuration copied
		// from the resources afterwards carries it into configurationChange, so the activity goes
		// through a real rotation.
		RuntimeEnvironment.setQualifiers("+land");
		Configuration landscape = new Configuration(main.getResources().getConfiguration());
		controller.configurationChange(landscape);
		idle();
		// The front image is looked up again through the tab rather than reusing front, so the
		// check reads the view the tab shows after the rotation.
		ImageView across = (ImageView) tab(main, 1).getView().findViewById(R.id.card_image_front);
		assertTrue(bitmapOf(across).getWidth() > bitmapOf(across).getHeight());
		// In landscape the action bar is hidden, yet its selected tab's custom view still holds
		// the card label.
		assertFalse(main.getActionBar().isShowing());
		TextView label = (TextView) main.getActionBar().getSelectedTab().getCustomView().findViewById(R.id.label);
		assertEquals(main.getString(R.string.button_card_activity_home), label.getText().toString());
		save(tab(main, 1).getView(), "card-across");

		main.getActionBar().setSelectedNavigationItem(3);
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

		// offline, the kept card still shows; a new screen has no card to show, and shows the
		// offline message until the connection comes back
		setNetwork(-1);
		main.getActionBar().setSelectedNavigationItem(1);
		idle();
		// With the network off, the tab of the running activity must still show a card bitmap.
		assertNotNull(bitmapOf((ImageView) tab(main, 1).getView().findViewById(R.id.card_image_front)));
		controller.pause().stop().destroy();
		main = openFromDashboard(R.id.card);
		// A new activity opened with no network gets OfflineFrag in tab 1 instead of the card.
		assertTrue(tab(main, 1) instanceof OfflineFrag);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// Tab 1 is read again after the network comes back and must now hold a card front with a
		// bitmap.
		assertNotNull(bitmapOf((ImageView) tab(main, 1).getView().findViewById(R.id.card_image_front)));
	}

	@Test
	public void accountWithoutMembershipSeesTheNoCardPanel() {
		MainActivity main = openFromDashboard(R.id.login);
		logIn(main, "casey.new@example.com", "campfire3");
		main.getActionBar().setSelectedNavigationItem(1);
		idle();
		// The no-card panel is found by its view tag, not by id, and its title must be
		// R.string.title_nocard.
		View none = tab(main, 1).getView().findViewWithTag("none");
		assertNotNull(none);
		assertEquals(main.getString(R.string.title_nocard), ((TextView) none.findViewById(R.id.title)).getText().toString());
	}

	/**
	 * Throws ClassCastException if the image's drawable is not a BitmapDrawable, and
	 * NullPointerException if it has none.
	 */
	private static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/**
	 * Draws the view into an ARGB_8888 bitmap of its own size and writes it as target/<name>.png;
	 * createBitmap throws IllegalArgumentException on a zero width or height, so the view must
	 * already be laid out.
	 */
	private static void save(View view, String name) throws Exception {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
