/*
 * Shows the movie reminders stored in the local REMINDERS table as a grid. A long-press starts a
 * multi-choice action mode for deleting several reminders at once, and a text search opens a
 * results screen. Each onStart clears the search box and runs GetRemindersAsyncTask, which reads
 * every row off the UI thread and then swaps them into resultList on the UI thread. It then flags
 * reminders as available from a one-off Firebase read of recent Posts. resultList is shared by the
 * adapter, item clicks and deletion, so grid positions index straight into it.
 */
package com.app.nmot.ui.moviealerts;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.nmot.R;
import com.app.nmot.data.database.DBHelper;
import com.app.nmot.data.model.Post;
import com.app.nmot.data.model.Result;
import com.app.nmot.ui.adapter.MovieAlertGridAdapter;
import com.app.nmot.ui.detailscreen.DetailActivity;
import com.app.nmot.ui.search.SearchResultsActivity;
import com.app.nmot.util.CommonAsyncTask;
import com.app.nmot.util.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MovieAlertFragment extends Fragment
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.MultiChoiceModeListener {

	private EditText searchET;
	private TextView hintText;
	private ImageView searchIcon;
	private Menu menu;

	private ContentLoadingProgressBar progressBar;
	private GridView gridView;
	/**
	 * Handed to the adapter in onCreateView and changed only in place through clear, addAll and
	 * remove. onItemClick reads it by grid position, so it must stay in the order the grid shows.
	 */
	private List<Result> resultList = new ArrayList<>();
	private MovieAlertGridAdapter adapter;
	private CommonAsyncTask asyncTask;

	public MovieAlertFragment() {
	}

	public static MovieAlertFragment newInstance() {
		return new MovieAlertFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onPrepareOptionsMenu is not called, and the activity's sort, mow and
		// search items would stay visible on this screen.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_movie_alert, container,
				false);

		searchIcon = (ImageView) view.findViewById(R.id.searchIcon);
		searchET = (EditText) view.findViewById(R.id.searchET);
		hintText = (TextView) view.findViewById(R.id.hintText);

		searchIcon.setOnClickListener(this);

		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();

					handled = true;
				}

				return handled;
			}
		});

		gridView = (GridView) view.findViewById(R.id.gridView);

		adapter = new MovieAlertGridAdapter(getActivity(), resultList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// A long-press starts an action mode and routes check changes to this fragment's
		// MultiChoiceModeListener methods, while a plain tap still reaches onItemClick.
		gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		gridView.setMultiChoiceModeListener(this);

		// The flag in Utils is set by NMOTFragment when it inflates its layout, so the column
		// count here follows that fragment's last check.
		if(Utils.isSevenInchTablet())
			gridView.setNumColumns(3);
		else
			gridView.setNumColumns(2);

		// These lookups go to the host activity's views, so the host layout must contain tabLayout
		// and viewpager, or setVisibility throws a NullPointerException.
		TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
		tabLayout.setVisibility(View.GONE);
		ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
		viewPager.setVisibility(View.GONE);

		// Runs once per view creation, not once per visit.
		sendAnalytics();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle("Movie Reminders");

		// menu stays null until onPrepareOptionsMenu first runs; once it is set, the items are
		// hidden again each time the fragment resumes.
		if (null != menu) {
			menu.findItem(R.id.action_sort).setVisible(false).setEnabled(false);
			menu.findItem(R.id.action_mow).setVisible(false).setEnabled(false);
			menu.findItem(R.id.action_search).setVisible(false).setEnabled(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// A query typed before opening the results screen is cleared on return.
		searchET.setText("");

		// Runs on every start, including the return from DetailActivity, so reminders added or
		// removed elsewhere appear without recreating the view.
		new GetRemindersAsyncTask().execute();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		this.menu = menu;

		menu.findItem(R.id.action_sort).setVisible(false).setEnabled(false);
		menu.findItem(R.id.action_mow).setVisible(false).setEnabled(false);
		menu.findItem(R.id.action_search).setVisible(false).setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchIcon) {
			performSearch();
		}
	}

	/**
	 * Blank text does nothing. Otherwise the text goes to SearchResultsActivity under
	 * "SEARCH_STRING", and the slide transition is applied after startActivity so it affects that
	 * launch.
	 */
	private void performSearch() {
		String searchStr = searchET.getText().toString();

		if (!TextUtils.isEmpty(searchStr)) {
			Intent intent = new Intent(getActivity(), SearchResultsActivity.class);
			intent.putExtra("SEARCH_STRING", searchStr);
			startActivity(intent);

			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent detailIntent = new Intent(getActivity(),
				DetailActivity.class);
		// position indexes resultList directly, and the clicked cell's movieIV is shared with the
		// detail screen under the name "photo".
		detailIntent.putExtra("movie", resultList.get(position));

		ActivityOptionsCompat options = ActivityOptionsCompat
				.makeSceneTransitionAnimation(getActivity(),
						view.findViewById(R.id.movieIV), "photo");

		startActivity(detailIntent, options.toBundle());

		sendAnalytics(resultList.get(position));
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// By this point the checked count already includes this change, so checking a third item
		// titles the mode "3 Selected". toggleSelection keeps the adapter's own selection map in
		// step for deletion.
		int count = gridView.getCheckedItemCount();
		mode.setTitle(count + " Selected");

		adapter.toggleSelection(position);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		getActivity().getMenuInflater().inflate(R.menu.menu_favorites_fragment,
				menu);

		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the action mode's menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
		boolean handled = false;

		switch (menuItem.getItemId()) {
		case R.id.action_delete:
			SparseBooleanArray map = adapter.getSelectedIds();

			// Walk backwards so that removing items keeps the remaining positions valid
			for (int i = map.size() - 1; i >= 0; i--) {
				if (map.valueAt(i)) {
					// Keys in the selection map are grid positions, and valueAt is false for
					// entries that were toggled off again.
					Result selecteditem = (Result) adapter.getItem(map.keyAt(i));

					adapter.remove(selecteditem);
					resultList.remove(selecteditem);

					SQLiteDatabase database = DBHelper
							.getInstance(getActivity())
							.getWritableDatabase();

					// Also deletes the row from REMINDERS, matching MOVIES_ID as text, so the
					// reminder stays gone when onStart reloads the table.
					database.delete("REMINDERS", "MOVIES_ID=?",
							new String[] { "" + selecteditem.getId() });
				}
			}

			// A single refresh after every selected item is removed.
			adapter.notifyDataSetChanged();

			Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();

			if (resultList.size() == 0) {
				hintText.setVisibility(View.VISIBLE);
			}

			// Finishing the mode calls onDestroyActionMode, which clears the adapter's selection.
			mode.finish();

			handled = true;
			break;
		}

		return handled;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Runs whether the mode ends after a delete or is dismissed, so no stale selection marks
		// remain.
		adapter.removeSelection();
	}

	/**
	 * Builds the reminder list from the local database in the background. On the UI thread it then
	 * replaces the grid data and marks which reminders match a Firebase post.
	 */
	private class GetRemindersAsyncTask
			extends AsyncTask<Void, Void, Void> {

		/**
		 * The query fills its own list, and onPostExecute puts it in place of the grid's list on
		 * the UI thread, so each onStart rebuilds the list rather than appending duplicates.
		 */
		private final List<Result> reminders = new ArrayList<>();

		@Override
		protected Void doInBackground(Void... params) {
			// Columns are looked up by name, so their order in the table does not matter.
			// MOVIES_ID is read as text and parsed, and a non-numeric value throws
			// NumberFormatException.
			Cursor cursor = DBHelper.getInstance(getActivity())
					.getReadableDatabase()
					.rawQuery("SELECT * FROM REMINDERS", null);

			while (cursor.moveToNext()) {
				Result movie = new Result();
				movie.setTitle(cursor.getString(cursor
						.getColumnIndex("MOVIE_NAME")));
				movie.setId(Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("MOVIES_ID"))));

				String rating = cursor.getString(cursor
						.getColumnIndex("RATING"));

				// Strip a trailing "/10" from ratings stored with a scale
				if (rating.contains("/")) {
					// Removes the last three characters. For "7.5/10" (length 6), substring(0, 3)
					// gives "7.5", which parses to 7.5.
					rating = rating.substring(0, rating.length() - 3);
				}
				movie.setVoteAverage(Double.parseDouble(rating));

				movie.setReleaseDate(cursor.getString(cursor
						.getColumnIndex("RELEASE_DATE")));
				movie.setPosterPath(cursor.getString(cursor
						.getColumnIndex("IMAGE_URL")));
				movie.setGenre(cursor.getString(cursor
						.getColumnIndex("GENRE")));
				movie.setOverview(cursor.getString(cursor
						.getColumnIndex("OVERVIEW")));
				movie.setBackdropPath(cursor.getString(cursor
						.getColumnIndex("BACKDROP_URL")));

				reminders.add(movie);
			}

			// Reverses the order the cursor returned, so if rows come back in insertion order, the
			// newest reminder is shown first.
			Collections.reverse(reminders);
			cursor.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Replaces the contents in place rather than assigning a new list, so the adapter and
			// the click handlers keep using the same object.
			resultList.clear();
			resultList.addAll(reminders);
			adapter.notifyDataSetChanged();

			if (resultList.size() == 0) {
				hintText.setVisibility(View.VISIBLE);
			} else {
				hintText.setVisibility(View.INVISIBLE);
			}

			// Reads the last 150 Posts by key once. Each reminder whose id, as text, equals a
			// post's tmdb_id ignoring case is marked available and takes that post's isHC value.
			// With 150 posts and 20 reminders, that is 3000 comparisons. onCancelled does nothing,
			// so on failure no reminder gets flagged.
			FirebaseDatabase.getInstance().getReference("Posts").limitToLast(150).orderByKey().
                    addListenerForSingleValueEvent(new ValueEventListener() {

				@Override
				public void onCancelled(DatabaseError error) {
				}

				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
						Post post = postSnapshot.getValue(Post.class);

						for (Result result : resultList) {
							if (result.getId().toString().equalsIgnoreCase(post.getTmdb_id())) {
								result.setAvailable(true);
								result.setIsHC(post.getIsHC());
							}
						}
					}

					// A single refresh after all posts have been matched.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void sendAnalytics() {
		Answers.getInstance().logCustom(new CustomEvent("EVENT_REMINDERS"));
	}

	/**
	 * Logs a reminder tap with the movie title as the Name attribute.
	 */
	private void sendAnalytics(Result movie) {
		Answers.getInstance().logCustom(new CustomEvent("EVENT_REMINDER_CLICK")
				.putCustomAttribute("Name", movie.getTitle()));
	}
}
