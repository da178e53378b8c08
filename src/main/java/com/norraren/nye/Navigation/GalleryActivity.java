/*
 * Shows saved colors in a full-screen gallery. A grid fragment lists colors read from
 * PersistenceUtils, and tapping one stacks a pager fragment over it that shows each color filling
 * the screen with its name and hex code. A long press starts a contextual action mode for sharing,
 * selecting all or deleting several colors, and deletions are written back with
 * PersistenceUtils.updateList. Each fragment loads its own list, so the activity's back-stack
 * listener reloads the grid once the viewer is gone, which makes changes made in the viewer show
 * up.
 */
package com.norraren.nye.Navigation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norraren.nye.Adapters.ColorGridAdapter;
import com.norraren.nye.EyedColor;
import com.norraren.nye.R;
import com.norraren.nye.Utils.AMColorUtils;
import com.norraren.nye.Utils.PersistenceUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class GalleryActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.AppTheme);

		// Remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_gallery);

		// On recreation the fragment manager restores the "grid" fragment itself, so adding it
		// again here would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment(), "grid")
					.commit();
		}
		
		// Detect backstack changes
		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {

					// The tags "grid" and "viewer" given when the fragments are added are how this
					// listener finds them, so they must stay in step with the add calls.
					public void onBackStackChanged() {
						PlaceholderFragment grid = ((PlaceholderFragment) getSupportFragmentManager()
								.findFragmentByTag("grid"));
						ImageViewerFragment viewer = ((ImageViewerFragment) getSupportFragmentManager()
								.findFragmentByTag("viewer"));
						
						// If backstack was poppped, refresh data
						if (viewer == null || !viewer.isVisible()) {
							grid.loadData();
						}
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Custom animation (not called if frag is popped via getFragmentManager())
		overridePendingTransition(R.anim.flip_in, R.anim.flip_out);
	}

	/**
	 * Owns the color grid, the contextual selection mode and a one-time interstitial ad shown
	 * before the first opened color.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * Non-null only while the contextual menu is open; taps use it to choose between selecting
		 * and opening an item.
		 */
		ActionMode mActionMode;
		private GridView mGridView;
		private ColorGridAdapter mGridAdapter;
		InterstitialAd interstitial;
		/**
		 * Set after the first show, so each fragment instance shows the interstitial at most once.
		 */
		boolean adShown = false;

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_gallery,
					container, false);
			
			// Configure grid
			mGridView = (GridView) rootView.findViewById(R.id.gridview);
			// The grid must be found before loadData, which sets the adapter on it.
			loadData();
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					
					// If in contextual menu, select items
					if (mActionMode != null) {
						selectItem(pos);
					} else {
						// Otherwise, view item
						if (interstitial.isLoaded() && !adShown) {
						    interstitial.show();
						    adShown = true;
						}
						Fragment f = new ImageViewerFragment();
						Bundle args = new Bundle();
						// The viewer reads "pos" to open its pager on the tapped color.
						args.putInt("pos", pos);
						f.setArguments(args);
						// Added on top of the grid and pushed to the back stack so that back, or a
						// delete in the viewer, pops it and fires the activity's reload.
						getFragmentManager()
								.beginTransaction()
								.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
								.add(R.id.container, f, "viewer")
								.addToBackStack(null).commit();
					}
				}

			});
			mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					selectItem(position);
					return true;
				}
			});
			
			// Create the interstitial for ads on the list view
		    interstitial = new InterstitialAd(getActivity());
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		    // Create ad request
		    AdRequest adRequest = new AdRequest.Builder().build();

		    // Begin loading your interstitial
		    interstitial.loadAd(adRequest);

			return rootView;
		}

		/**
		 * Builds a fresh adapter on each call, so any selection held by the old adapter is
		 * dropped.
		 */
		public void loadData() {
			// Fill grid with data from prefs
			List<EyedColor> list = PersistenceUtils.getColorList(getActivity());
			mGridAdapter = new ColorGridAdapter(getActivity(), list);
			mGridView.setAdapter(mGridAdapter);
		}

		/**
		 * Toggles one position, then opens or closes the action mode from the new count: selecting
		 * a first item opens it, and unselecting the last item finishes it, whose callback clears
		 * selection and nulls mActionMode. With three items checked the title reads "3 selected".
		 */
		public void selectItem(int position) {
			mGridAdapter.toggleSelection(position);
			boolean hasCheckedItems = mGridAdapter.getSelectedCount() > 0;

			if (hasCheckedItems && mActionMode == null)
				mActionMode = getActivity().startActionMode(
						new ActionBarCallBack());
			else if (!hasCheckedItems && mActionMode != null)
				mActionMode.finish();

			if (mActionMode != null)
				mActionMode.setTitle(mGridAdapter.getSelectedCount()
						+ " selected");
		}

		class ActionBarCallBack implements ActionMode.Callback {

			/**
			 * A new callback is made for each action mode, so this starts false every time the
			 * menu opens; the first press selects all and the second closes the mode.
			 */
			boolean allSelected = false;

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				boolean propogate = true;

				switch (item.getItemId()) {
				case R.id.action_share:
					// Prepare string
					SparseBooleanArray sitems = mGridAdapter.getSelectedIds();
					StringBuilder shareText = new StringBuilder("");
					// Keys of a SparseBooleanArray are kept ascending, so this walk goes from the
					// highest position down and the share text lists colors in reverse grid order;
					// with positions 1 and 4 checked it holds item 4's text, a blank line, then
					// item 1's.
					for (int i = (sitems.size() - 1); i >= 0; i--) {
						// Entries may be stored as false, so only true ones count as selected.
						if (sitems.valueAt(i)) {
							EyedColor selectedItem = mGridAdapter
									.getItem(sitems.keyAt(i));
							shareText
									.append(selectedItem
											.getShareString(getActivity()));
							shareText.append("\n\n");
						}
					}

					// Share info for chosen colors
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
					sendIntent.setType("text/plain");
					getActivity()
							.startActivity(
									Intent.createChooser(sendIntent,
											getString(R.string.action_share)));
					break;
				case R.id.action_select_all:
					if (allSelected) { // Cancel
						mode.finish();
					} else { // Select All
						for (int i = 0; i < mGridAdapter.getCount(); i++) {
							mGridAdapter.selectView(i, true);
						}
					}
					allSelected = !allSelected;
					mode.setTitle(mGridAdapter.getSelectedCount()
							+ " selected");
					break;
				case R.id.action_delete:
					// Remove selected colors from data set and update prefs
					SparseBooleanArray items = mGridAdapter.getSelectedIds();
					// Walking from the highest position down means each removal can only shift
					// items after it, so the smaller positions still to be read keep pointing at
					// the same colors.
					for (int i = (items.size() - 1); i >= 0; i--) {
						if (items.valueAt(i)) {
							EyedColor selectedItem = mGridAdapter
									.getItem(items.keyAt(i));
							mGridAdapter.remove(selectedItem);
						}
					}
					// The adapter's list after removals is saved as the whole stored list.
					PersistenceUtils.updateList(getActivity(),
							mGridAdapter.getData());
					// Finishing the mode runs onDestroyActionMode, which clears the selection and
					// resets mActionMode.
					mode.finish();
					break;
				default:
					propogate = false;
					break;
				}
				// Returning false for unknown items leaves them to other handlers.
				return propogate;
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuInflater inflater = mode.getMenuInflater();
				inflater.inflate(R.menu.gallery_contextual, menu);
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				mGridAdapter.removeSelection();
				mActionMode = null;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// False tells the framework the menu was not changed, so it is not redrawn.
				return false;
			}

		};

	}

	/**
	 * Shows saved colors one per page, starting at the tapped position, with share and delete for
	 * the current page.
	 */
	public static class ImageViewerFragment extends Fragment {

		ViewPager mViewPager;
		ColorPagerAdapter mPagerAdapter;
		/**
		 * The same list object is handed to the pager adapter, so removals in the adapter also
		 * change this list, which the share action reads by current page.
		 */
		List<EyedColor> mData;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_color_viewer,
					container, false);

			setHasOptionsMenu(true);

			// The pager is only set up when a "pos" argument was given, as the grid does when
			// opening it.
			if (getArguments() != null && getArguments().containsKey("pos")) {
				int pos = getArguments().getInt("pos");

				// Display selected image and allow user to delete or share
				mData = PersistenceUtils.getColorList(getActivity());

				// Get the ViewPager and set it's PagerAdapter
				mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
				mPagerAdapter = new ColorPagerAdapter(this.getActivity(), mData);
				mViewPager.setAdapter(mPagerAdapter);

				// Update view
				mViewPager.setCurrentItem(pos);
			}

			return rootView;
		}

		/**
		 * Each page is a whole view; the view itself is returned as the page key, which is why
		 * isViewFromObject compares by identity.
		 */
		private class ColorPagerAdapter extends PagerAdapter {

			private LayoutInflater inflater = null;
			private List<EyedColor> data;

			public ColorPagerAdapter(Context c, List<EyedColor> list) {
				super();
				data = list;
				inflater = (LayoutInflater) c
				        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int pos) {
				// Inflated with no parent and added by hand below, with destroyItem removing the
				// same view when the page leaves.
				View root = inflater.inflate(R.layout.image_pager_item, null);

				TextView tvName = (TextView) root.findViewById(R.id.color_name);
				TextView tvCode = (TextView) root.findViewById(R.id.hex_code);

				EyedColor ec = data.get(pos);
				int color = ec.getColor();
				String hexColor = ec.getHexCode();
				tvName.setText(ec.getExactName());
				tvCode.setText(hexColor);

				// Reset text color
				if (AMColorUtils.isDark(color)) {
					tvName.setTextColor(Color.WHITE);
					tvCode.setTextColor(Color.WHITE);
				} else {
					tvName.setTextColor(Color.BLACK);
					tvCode.setTextColor(Color.BLACK);
				}

				root.setBackgroundColor(color);
				container.addView(root, 0);
				return root;
			}

			public void remove(int pos) {
				// notifyDataSetChanged makes the pager re-read getCount so the removed page is
				// dropped.
				data.remove(pos);
				// Refresh horizontal list
				notifyDataSetChanged();
			}

			public List<EyedColor> getData() {
				return data;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			super.onCreateOptionsMenu(menu, inflater);
			// Clears items other fragments or the activity may have added, so only this fragment's
			// menu shows.
			menu.clear();
			// Inflate the menu resource
			inflater.inflate(R.menu.gallery_item, menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_share:
				// Prepare string
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				String msg = mData.get(mViewPager.getCurrentItem())
						.getShareString(getActivity());
				sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
				sendIntent.setType("text/plain");
				getActivity().startActivity(
						Intent.createChooser(sendIntent,
								getString(R.string.action_share)));
				break;
			case R.id.action_delete:
				// Remove color from data set and update prefs
				int pos = mViewPager.getCurrentItem();
				mPagerAdapter.remove(pos);
				PersistenceUtils.updateList(getActivity(),
						mPagerAdapter.getData());
				// Popping at once returns to the grid, and the back-stack listener then reloads it
				// from the saved list.
				getFragmentManager().popBackStackImmediate();
				break;
			}
			return super.onOptionsItemSelected(item);
		}

	}

}
