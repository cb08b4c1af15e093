/*
 * Shows the customer's membership card as front and back bitmaps that flip with a FlipAnimation,
 * in a vertical or horizontal layout chosen by isVertical. checkState drives everything: page
 * selection, configuration changes and each task completion call it. Each call takes the next
 * missing step (fetch customer info, load the barcode, render the bitmaps or display them), so the
 * tasks chain through repeated calls. Rendered bitmaps are cached per layout together with the
 * barcode, and they are recycled when a different customer name appears or when the fragment is
 * destroyed.
 */
package com.alverio.kathmandu.fragment.card;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.neopixl.pixlui.components.textview.TextView;
import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.interfaces.BasicAsyncTaskListener;
import com.alverio.core.task.BitmapUrlLoaderTask;
import com.alverio.core.task.UrlLoaderTask;
import com.alverio.core.ui.animation.FlipAnimation;
import com.alverio.core.util.TaskUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.activity.MainActivity;
import com.alverio.kathmandu.data.entities.CustomerInfoResult;
import com.alverio.kathmandu.tasks.data.GetCustomerInfoTask;
import com.alverio.kathmandu.tasks.ui.CardRenderTask;

import nz.co.quavazo.R;

public class MyCardFrag extends AbstractFragment
{
	/**
	 * Result of CardRenderTask; vertical says which of the two cache fields the pair belongs in.
	 */
	public static class CardBitmaps
	{
		public Bitmap front;
		public Bitmap back;
		public boolean vertical;
	}
	
	private FlipAnimation animation;
	private View currentView;
	/**
	 * These layouts are inflated without a parent on each onCreateView call and tagged, so that
	 * checkState and displayCard can find or compare them in the hierarchy.
	 */
	private View card_none;
	private View card_vert;
	private View card_hori;
	private View.OnClickListener flipClickListener;
	private View.OnClickListener infoClickListener;
	private Handler fixHandler;
	private CardBitmaps vertical_card;
	private CardBitmaps horizontal_card;
	/**
	 * The pair now on screen, compared with the cache slot so that displayCard rebuilds only when
	 * the slot changes.
	 */
	private CardBitmaps currentCardBitmaps;
	private UrlLoaderTask barcodeLoaderTask;
	private GetCustomerInfoTask customerInfoTask;
	private CardRenderTask cardRenderTask;
	private Bitmap barcode;
	private CustomerInfoResult.Profile userData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		card_none = inflater.inflate(R.layout.element_mycard_none, null);
		card_none.setTag("none");
		card_hori = inflater.inflate(R.layout.element_mycard_hori, null);
		card_hori.setTag("hori");
		card_vert = inflater.inflate(R.layout.element_mycard_vert, null);
		card_vert.setTag("vert");
		return inflater.inflate(R.layout.screen_mycard, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With the instance retained, onCreate runs once, so tasks and cached bitmaps survive
		// rotation while onCreateView re-inflates the layouts.
		setRetainInstance(true);
		flipClickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The animation is reversed before each start and the tooltip is hidden first; the
				// flip then runs on the container holding both images.
				animation.reverse();
				toggleInfoShow(true);
				getView().findViewById(R.id.flip_container).startAnimation(animation);
			}
		};
		
		infoClickListener = new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				toggleInfoShow(false);
			}
		};

		customerInfoTask = new GetCustomerInfoTask();
		customerInfoTask.setTaskListener(new BasicAsyncTaskListener() 
		{
			@Override public void onComplete(Object result) {
				checkState();
			}
			
			@Override public void onCancelled() { }
		});
				
		cardRenderTask = new CardRenderTask();
		cardRenderTask.setTaskListener(new BasicAsyncTaskListener() 
		{
			@Override
			public void onComplete(Object result) 
			{
				// The pair is stored in the slot for the orientation it was rendered for;
				// checkState then shows it only if that slot is the current one.
				CardBitmaps bms = (CardBitmaps) result;
				if (bms.vertical) {
					vertical_card = bms;
				} else {
					horizontal_card = bms;
				}
				checkState();
			}
			
			@Override public void onCancelled() { }
		});
		
		barcodeLoaderTask = new BitmapUrlLoaderTask("Kathmandu", "Loading barcode...");
		barcodeLoaderTask.setTaskListener(new BasicAsyncTaskListener() 
		{
			@Override
			public void onComplete(Object result) 
			{
				// A null result leaves barcode unset and skips checkState, so the load is retried
				// only when something else calls checkState.
				if (result != null)
				{
					barcode = (Bitmap) result;
					checkState();
				}
			}
			
			@Override public void onCancelled() { }
		});
	}

	@Override
	public void onPageSelectedAndResumed()
	{
		checkState();
		super.onPageSelectedAndResumed();
	}
	
	private void checkState()
	{
		// Completions that arrive while another page is selected are ignored; the next selection
		// resumes the chain.
		if (!isPageSelected()) return;
		Boolean hasNet = KMDApplication.app.hasInternetConnection();
		Boolean hasData = KMDApplication.app.dataStore.hasValidCustomerInfo();
		// When online without valid data, customer info is fetched and its completion calls back
		// here; otherwise the stored info is used.
		if (hasNet && !hasData)
		{
			doCustomerInfoTask();
		}
		else
		{
			CustomerInfoResult.Profile temp = KMDApplication.app.dataStore.getCustomerInfo().profile;
			// The first profile seen is remembered; later calls compare names to detect a change
			// of customer.
			if (userData == null)
			{
				userData = temp;
			}
			else if (!userData.name.equals(temp.name))
			{
				// a different customer is signed in, so the rendered card is stale; it leaves the
				// screen before its bitmaps are recycled
				userData = temp;
				((ViewGroup)getView().findViewById(R.id.container)).removeView(currentView);
				clearBitmapCache();
			}
			Boolean hasMembership = KMDApplication.app.dataStore.getCustomerInfo().profile.hasMembership();
			ViewGroup group = (ViewGroup)getView();
			// The card path runs when the customer has a membership or when stored data is not
			// valid; otherwise the no-card layout is added once.
			if (!hasData || hasMembership)
			{
				if (group.findViewWithTag("none") != null) {
					((ViewGroup)getView()).removeView(card_none);
				}
				// Steps run in order: the barcode needs a connection, rendering needs the barcode,
				// and display needs cached bitmaps. Online with valid info and nothing cached, the
				// first call loads the barcode, its completion starts the render, and the render's
				// completion displays the card.
				if (hasNet && hasData && !hasBarcode())
				{
					doBarcodeLoadTask();
				}
				else if (hasBarcode() && hasData && !hasCachedBitmaps())
				{
					doRenderCardTask();
				}
				else if (hasCachedBitmaps())
				{
					((MainActivity)getActivity()).unlockOrientation();
					if (isVertical()) {
						getActivity().getActionBar().show();
						((MainActivity)getActivity()).setSwipeEnabled(true);
					} else {
						getActivity().getActionBar().hide();
						((MainActivity)getActivity()).setSwipeEnabled(false);
					}
					displayCard();
				}
			}
			else if (group.findViewWithTag("none") == null) {
				group.addView(card_none);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		// After a rotation isVertical may pick the other slot, which is rendered from the kept
		// barcode if it is not yet cached.
		checkState();
	}
	
	@Override
	public void onPageDeselect()
	{
		MainActivity act = ((MainActivity)getActivity());
		if (act != null)
		{
			act.setSwipeEnabled(true);
			act.lockOrientationToPortrait();
		}
		super.onPageDeselect();
	}

	@Override
	public void onDestroy()
	{
		barcodeLoaderTask.cancel(true);
		barcodeLoaderTask = null;
		cardRenderTask.cancel(true);
		cardRenderTask = null;
		currentCardBitmaps = null;
		clearBitmapCache();
		super.onDestroy();
	}
	
	/**
	 * Whether this screen shows a rendered card; offline, the card section keeps it.
	 */
	public boolean isShowingCard()
	{
		return currentCardBitmaps != null;
	}
	
	private boolean hasCachedBitmaps()
	{
		return (isVertical() ? vertical_card != null : horizontal_card != null);
	}
	
	private boolean hasBarcode()
	{
		return barcode != null;
	}

	private CardBitmaps getCachedBitmaps()
	{
		return (isVertical() ? vertical_card : horizontal_card);
	}
	
	private void doBarcodeLoadTask()
	{
		barcodeLoaderTask = (UrlLoaderTask) TaskUtils.execute(barcodeLoaderTask, 
			KMDApplication.app.dataStore.getCustomerInfo().profile.barcode.high
		);
	}
	
	private void doRenderCardTask()
	{
		cardRenderTask = (CardRenderTask) TaskUtils.execute(cardRenderTask, 
			getResources(),
			KMDApplication.app.dataStore.getCustomerInfo().profile,
			isVertical(),
			barcode
		);
	}
	
	private void doCustomerInfoTask()
	{
		customerInfoTask = (GetCustomerInfoTask) TaskUtils.execute(customerInfoTask, null);
	}
	
	private void displayCard()
	{
		CardBitmaps bms = getCachedBitmaps();
		// CardBitmaps does not override equals, so this is a reference check against the cached
		// object.
		if (currentCardBitmaps == null
				|| !currentCardBitmaps.equals(bms)) {
			toggleInfoShow(true);
			currentCardBitmaps = bms;
			View view = isVertical() ? card_vert : card_hori;
			ImageView frontview = (ImageView) view.findViewById(R.id.card_image_front);
			ImageView backview = (ImageView) view.findViewById(R.id.card_image_back);
			ViewGroup root = (ViewGroup) getView().findViewById(R.id.container);
			if (currentView != null)
			{
				// Tags are the string literals set in onCreateView. When the layout changes, the
				// front and back visibility are copied across so the card keeps the face it was
				// showing.
				if (root.getChildCount() > 0
						&& root.getChildAt(0).getTag() != view.getTag())
				{			
					ImageView frontview_prev = (ImageView) currentView.findViewById(R.id.card_image_front);
					ImageView backview_prev = (ImageView) currentView.findViewById(R.id.card_image_back);
					frontview.setVisibility(frontview_prev.getVisibility());
					backview.setVisibility(backview_prev.getVisibility());
				}
				root.removeView(currentView);
			}
			currentView = view;
			root.addView(view);
			frontview.setImageBitmap(bms.front);
			backview.setImageBitmap(bms.back);
			if (animation != null) {
				animation.cancel();
			}
			animation = new FlipAnimation(frontview, backview, 700);
			// With the front on screen the animation is reversed here, and the flip click reverses
			// it again before starting.
			if (frontview.isShown()) {
				Log.v("KMD", "reversing anim");
				animation.reverse();
			}
			frontview.setClickable(true);
			frontview.setOnClickListener(infoClickListener);
			final View flipButton = currentView.findViewById(R.id.button_flip);
			flipButton.setOnClickListener(flipClickListener);
			flipButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void toggleInfoShow(boolean forceHide)
	{
		if (fixHandler != null) {
			fixHandler.removeCallbacksAndMessages(null);
		}
		final TextView tooltip = (TextView) getView().findViewById(R.id.bubbletext);
		if (tooltip != null)
		{
			// A forced call or an already visible bubble means hide; otherwise the bubble is
			// filled, styled and shown after positioning.
			if (tooltip.getVisibility() == View.VISIBLE || forceHide) {
				tooltip.setVisibility(View.INVISIBLE);
			} else {

				if (tooltip.getText().toString().isEmpty())
				{
					String s = KMDApplication.app.dataStore.getUserSCDisclaimer();
					tooltip.setText(s);
				}
						
				if (isVertical()) {
					tooltip.setBackgroundResource(R.drawable.speech_bubble_dark);
				} else {
					tooltip.setBackgroundResource(R.drawable.speech_bubble_dark_invert);
				}
				
				tooltip.requestLayout();

				if (fixHandler == null) {
					fixHandler = new Handler();
				}
				
				// position the bubble once laid out, mapping card render coordinates onto the displayed image
				fixHandler.postDelayed(new Runnable() {
					@Override public void run() {
						tooltip.setVisibility(View.VISIBLE);
						ImageView frontview = (ImageView) getView().findViewById(R.id.card_image_front);
						float view_width = frontview.getWidth();
						float view_height = frontview.getHeight();
						float dpiScale = cardRenderTask.getRenderScale();

						// Scales render coordinates to the view width. With a view 540 by 400 and
						// a front bitmap 1080 by 680, widthScale is 0.5, the scaled height is 340
						// and the offset is 30, which is half the leftover height above an image
						// centred vertically.
						float widthScale = view_width / currentCardBitmaps.front.getWidth();
						float real_height = (widthScale * currentCardBitmaps.front.getHeight());
						float offset = (view_height - real_height) / 2;

						float x,y;
						if (isVertical()) {
							x = 535 * dpiScale;
							y = 535 * dpiScale;							
						} else {
							x = 515 * dpiScale;
							y = 155 * dpiScale;
						}
						x *= widthScale;
						y = (y * widthScale) + offset;

						// Subtracting the width less 15 puts the bubble's right edge 15 pixels
						// right of the point; the vertical card also lifts the bubble above the
						// point.
						x -= tooltip.getWidth() - 15;
						if (isVertical()) {
							y -= tooltip.getHeight();
						}

						tooltip.setX(x);
						tooltip.setY(y);
					}
				}, 100);
			}
		}
	}
	
	public boolean isFrontFacing()
	{
		ImageView frontview = (ImageView) getView().findViewById(R.id.card_image_front);
		return (frontview.getVisibility() == View.VISIBLE);
	}
	
	public void clearBitmapCache()
	{
		// Recycled bitmaps cannot be drawn again, so any view still showing them must leave the
		// screen first, as checkState does.
		if (vertical_card != null) {
			vertical_card.back.recycle();
			vertical_card.front.recycle();
			vertical_card = null;
		}
		if (horizontal_card != null) {
			horizontal_card.back.recycle();
			horizontal_card.front.recycle();
			horizontal_card = null;
		}
		if (barcode != null) {
			barcode.recycle();
			barcode = null;
		}
	}
}
