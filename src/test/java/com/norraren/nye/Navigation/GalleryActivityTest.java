/*
 * Robolectric tests that reach the gallery as a user does. Colours are saved through the camera
 * screen's capture button, and the gallery button's started intent is captured and used to build
 * GalleryActivity. The grid and viewer fragments are then found by their tags "grid" and "viewer".
 * Each helper that acts on the screen idles the main looper afterwards, so posted fragment
 * transactions and adapter updates have run before assertions. saved() reads the persisted list
 * back, which the tests treat as being in the same newest-first order as the grid.
 */
package com.norraren.nye.Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import com.norraren.nye.CameraScreen;
import com.norraren.nye.EyedColor;
import com.norraren.nye.R;
import com.norraren.nye.Utils.PersistenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * Saved in this order, so position 0 of the grid is the last one, 0xFF800000.
	 */
	private static final int[] SAVED = { 0xFF1E90FF, 0xFFFFFF00, 0xFF800000 };

	/**
	 * Set by openGallery, which every other helper relies on having run first.
	 */
	private GalleryActivity gallery;

	@Before
	public void setUp() {
		CameraScreen.reset();
	}

	/** Saves the colours with the capture button, then opens the gallery with its button. */
	private MainActivity openGallery(int... colors) {
		CameraScreen.addCameras(Camera.CameraInfo.CAMERA_FACING_BACK);
		MainActivity camera = CameraScreen.start().get();
		for (int color : colors) {
			CameraScreen.feed(color);
			camera.findViewById(R.id.btCapture).performClick();
		}
		camera.findViewById(R.id.btGallery).performClick();
		// Robolectric only records the started intent; building the activity from that same intent
		// carries over whatever extras the button set.
		Intent intent = shadowOf(camera).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
		gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		// Runs work posted during setup, such as fragment transactions, before the grid is looked
		// up.
		ShadowLooper.idleMainLooper();
		return camera;
	}

	private GalleryActivity.PlaceholderFragment grid() {
		return (GalleryActivity.PlaceholderFragment) gallery.getSupportFragmentManager().findFragmentByTag("grid");
	}

	private GridView gridView() {
		return (GridView) gallery.findViewById(R.id.gridview);
	}

	private GalleryActivity.ImageViewerFragment viewer() {
		return (GalleryActivity.ImageViewerFragment) gallery.getSupportFragmentManager().findFragmentByTag("viewer");
	}

	private void tap(int pos) {
		GridView grid = gridView();
		// Uses the position as the item id and bypasses touch handling.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
		ShadowLooper.idleMainLooper();
	}

	private void longPress(int pos) {
		View cell = gridView().getChildAt(pos);
		// The cell's centre, in the grid's coordinates.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		gridView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Waits twice the long-press timeout so the long-press posted on ACTION_DOWN fires before
		// the UP arrives.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
		gridView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private List<Integer> saved() {
		List<EyedColor> list = PersistenceUtils.getColorList(RuntimeEnvironment.getApplication());
		Integer[] colors = new Integer[list.size()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = list.get(i).getColor();
		}
		return Arrays.asList(colors);
	}

	private String sharedText() {
		// getNextStartedActivity consumes the intent, so call this once per share. Sharing must be
		// wrapped in a chooser around a plain-text ACTION_SEND.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void theGalleryButtonOpensAGridOfSavedColoursNewestFirst() {
		MainActivity camera = openGallery(SAVED);
		// Opening the gallery sets flip_in as the camera activity's pending enter transition.
		assertEquals(R.anim.flip_in, shadowOf(camera).getPendingTransitionEnterAnimationResourceId());

		GridView grid = gridView();
		assertEquals(3, grid.getAdapter().getCount());
		View newest = grid.getChildAt(0);
		int color = ((ColorDrawable) newest.findViewById(R.id.color).getBackground()).getColor();
		assertEquals(((EyedColor) grid.getAdapter().getItem(0)).getHexCode(),
				((TextView) newest.findViewById(R.id.text)).getText().toString());
		assertEquals(saved().get(0).intValue(), color);
		// The red channel is allowed 3 of slack because the colour passed through NV21 and back.
		assertEquals(Color.red(0xFF800000), Color.red(color), 3);
	}

	@Test
	public void withNothingSavedTheGridIsEmpty() {
		openGallery();

		assertEquals(0, gridView().getAdapter().getCount());
		assertEquals(0, gridView().getChildCount());
	}

	@Test
	public void tappingACellOpensTheViewerAtThatColour() {
		openGallery(SAVED);
		tap(1);

		GalleryActivity.ImageViewerFragment viewer = viewer();
		// The pager opens at the tapped grid position, since both use the same order.
		assertEquals(1, viewer.mViewPager.getCurrentItem());
		boolean found = false;
		// The pager keeps only some pages as children, in no guaranteed order, so the page is
		// found by its hex code.
		for (int i = 0; i < viewer.mViewPager.getChildCount(); i++) {
			View p = viewer.mViewPager.getChildAt(i);
			TextView code = (TextView) p.findViewById(R.id.hex_code);
			if (code.getText().toString().equals(viewer.mData.get(1).getHexCode())) {
				found = true;
				assertEquals(viewer.mData.get(1).getExactName(),
						((TextView) p.findViewById(R.id.color_name)).getText().toString());
				// Position 1 is the light yellow, which gets black text.
				assertEquals(Color.BLACK, code.getCurrentTextColor());
			}
		}
		assertTrue(found);

		viewer.mViewPager.beginFakeDrag();
		// Dragging left by 80% of the width is enough to move to the next page, position 2.
		viewer.mViewPager.fakeDragBy(-viewer.mViewPager.getWidth() * 0.8f);
		viewer.mViewPager.endFakeDrag();
		ShadowLooper.idleMainLooper();
		assertEquals(2, viewer.mViewPager.getCurrentItem());
	}

	@Test
	public void theViewerSharesItsColour() {
		openGallery(SAVED);
		tap(0);
		shadowOf(gallery).clickMenuItem(R.id.action_share);

		String text = sharedText();
		assertTrue(text, text.contains(viewer().mData.get(0).getHexCode()));
		// Position 0 is maroon, whose simple name is Red.
		assertTrue(text, text.contains("Common name: Red"));
	}

	@Test
	public void theViewerDeletesItsColourAndTheGridReloadsNewestFirst() {
		openGallery(SAVED);
		List<Integer> before = saved();
		tap(1);
		shadowOf(gallery).clickMenuItem(R.id.action_delete);
		ShadowLooper.idleMainLooper();

		assertNull(viewer());
		// Tapping position 1 and deleting removes the middle colour and closes the viewer. The
		// grid then lists the remaining two, still newest first.
		assertEquals(Arrays.asList(before.get(0), before.get(2)), saved());
		assertEquals(2, gridView().getAdapter().getCount());
		assertEquals(before.get(0).intValue(), ((EyedColor) gridView().getAdapter().getItem(0)).getColor());
	}

	@Test
	public void aLongPressStartsSelectingAndTapsToggleCells() {
		openGallery(SAVED);
		longPress(0);

		GalleryActivity.PlaceholderFragment grid = grid();
		// The long press selects the pressed cell and starts the action mode, titled with the
		// count.
		assertEquals("1 selected", grid.mActionMode.getTitle().toString());
		tap(2);
		assertEquals("2 selected", grid.mActionMode.getTitle().toString());
		assertTrue(gridView().getChildAt(0).isActivated());
		assertFalse(gridView().getChildAt(1).isActivated());
		assertTrue(gridView().getChildAt(2).isActivated());

		grid.mActionMode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("3 selected", grid.mActionMode.getTitle().toString());
		assertTrue(gridView().getChildAt(1).isActivated());
		// Select-all when every cell is already selected clears the selection and ends the mode.
		grid.mActionMode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
		ShadowLooper.idleMainLooper();
		assertNull(grid.mActionMode);
		assertFalse(gridView().getChildAt(0).isActivated());
		// Taps during selection toggle cells instead of opening the viewer.
		assertNull(viewer());
	}

	@Test
	public void untogglingTheLastSelectedCellEndsTheMode() {
		openGallery(SAVED);
		longPress(1);
		// Untoggling the cell the long press selected leaves none selected.
		tap(1);

		assertNull(grid().mActionMode);
		assertFalse(gridView().getChildAt(1).isActivated());
	}

	@Test
	public void sharingTheSelectionSharesEachSelectedColour() {
		openGallery(SAVED);
		longPress(0);
		tap(2);
		grid().mActionMode.getMenu().performIdentifierAction(R.id.action_share, 0);

		String text = sharedText();
		EyedColor first = (EyedColor) gridView().getAdapter().getItem(0);
		EyedColor last = (EyedColor) gridView().getAdapter().getItem(2);
		// The shared text lists the selected colours in reverse grid order, the oldest first.
		assertTrue(text, text.indexOf(last.getHexCode()) < text.indexOf(first.getHexCode()));
		assertFalse(text, text.contains(((EyedColor) gridView().getAdapter().getItem(1)).getHexCode()));
	}

	@Test
	public void deletingTheSelectionRemovesItAndEndsTheMode() {
		openGallery(SAVED);
		List<Integer> before = saved();
		longPress(0);
		tap(2);
		grid().mActionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		ShadowLooper.idleMainLooper();

		assertNull(grid().mActionMode);
		// Cells 0 and 2 are deleted, leaving only the middle colour.
		assertEquals(Arrays.asList(before.get(1)), saved());
		assertEquals(1, gridView().getAdapter().getCount());
		assertFalse(gridView().getChildAt(0).isActivated());
	}

	@Test
	public void backLeavesTheViewerThenTheGalleryWithAFlip() {
		openGallery(SAVED);
		tap(0);

		gallery.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertNull(viewer());
		assertFalse(gallery.isFinishing());
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
		// Leaving the gallery also sets flip_in as the enter transition.
		assertEquals(R.anim.flip_in, shadowOf(gallery).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void backFromTheCameraScreenFinishesWithResultOk() {
		// Only the camera screen is started here.
		CameraScreen.addCameras(Camera.CameraInfo.CAMERA_FACING_BACK);
		MainActivity camera = CameraScreen.start().get();

		camera.onBackPressed();
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
	}
}
