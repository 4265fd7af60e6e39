/*
 * Shows up to the latest 150 posts from the Firebase "Posts" node in a grid, kept live by a
 * listener added in onCreateView and removed in onDestroyView. A tap opens NMOTDetailActivity for
 * posts that have a tmdb_id; otherwise it opens the post's IMDB url in a Custom Tab with a share
 * action, falling back to a browser. A local "sort" broadcast toggles between blockbusters-first
 * order and the original order. isSorted tracks which order is shown and is reset whenever fresh
 * data arrives. The fragment also records in Utils whether its layout is the seven-inch variant,
 * and other fragments read that for their column count.
 */
package com.app.nmot.ui.movies;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.app.nmot.R;
import com.app.nmot.data.model.Post;
import com.app.nmot.ui.adapter.FirebasePostAdapter;
import com.app.nmot.ui.detailscreen.NMOTDetailActivity;
import com.app.nmot.util.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NMOTFragment extends Fragment
		implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private ContentLoadingProgressBar progressBar;

	private FirebasePostAdapter adapter;
	private List<Post> postList = new ArrayList<>();
	/**
	 * Rebuilt on each sort to hold the reordered list given to the adapter, while postList keeps
	 * the original order so unsorting can restore it.
	 */
	private List<Post> blockbusterList;

	private boolean isSevenInchTab;
	/**
	 * True while the adapter shows blockbusterList, which tells SortReceiver which way to toggle.
	 */
	private boolean isSorted;
	private Query postsQuery;
	private ValueEventListener postListener;
	private SortReceiver sortReceiver;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public NMOTFragment() {
	}

	public static NMOTFragment newInstance() {
		return new NMOTFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container,
				false);

		progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.progressBar);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);

		gridView = (GridView) rootView.findViewById(R.id.gridView);

		// The layout only contains this view on seven inch tablets
		View tabTest = rootView.findViewById(R.id.tablet_seven);
		if(tabTest != null) {
			// Stored globally so MovieAlertFragment and PopularMoviesFragment use the same column
			// count as this grid.
			Utils.setSevenInchTablet(true);
			gridView.setNumColumns(3);
		} else {
			Utils.setSevenInchTablet(false);
			gridView.setNumColumns(2);
		}

		gridView.setOnItemClickListener(this);

		// Runs on every change to the query until the view is destroyed. Each run rebuilds postList
		// and installs a new adapter over it in unsorted order.
		postListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				postList.clear();
				for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
					Post post = postSnapshot.getValue(Post.class);
					postList.add(post);
				}

				// Children arrive in ascending key order, so reversing puts the highest key first.
				Collections.reverse(postList);
				// A new adapter over postList drops any sorted view, which is why isSorted is
				// reset alongside it.
				adapter = new FirebasePostAdapter(getActivity(), postList);
				gridView.setAdapter(adapter);
				isSorted = false;

				// Hidden on the first data delivery; later updates leave it hidden.
				progressBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				// Getting Post failed, log a message
				Log.w("TAG", "getUser:onCancelled", databaseError.toException());
			}
		};
		// limitToLast(150) keeps the 150 highest keys under the key ordering.
		postsQuery = FirebaseDatabase.getInstance().getReference("Posts").limitToLast(150).orderByKey();
		postsQuery.addValueEventListener(postListener);

		sortReceiver = new SortReceiver();
		// Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
		// as the view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sortReceiver,
				new IntentFilter("sort"));

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops further onDataChange calls, which would otherwise touch gridView and progressBar
		// after the view is gone.
		postsQuery.removeEventListener(postListener);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sortReceiver);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The search item may be absent from the menu, so it is looked up before being hidden.
		if(menu.findItem(R.id.action_search)!=null) {
			menu.findItem(R.id.action_search).setVisible(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Reads from the adapter rather than postList, because after sorting the adapter's order
		// differs from postList.
		Post movie = (Post) adapter.getItem(position);

		sendAnalytics(movie.getName());

		if (movie.getTmdb_id() != null) {
			Intent detailIntent = new Intent(getActivity(),
					NMOTDetailActivity.class);
			detailIntent.putExtra("movie", movie);

			ActivityOptionsCompat options = ActivityOptionsCompat
					.makeSceneTransitionAnimation(getActivity(),
							view.findViewById(R.id.movieIV), "photo");

			startActivity(detailIntent, options.toBundle());
		} else {
			// Custom Tabs are used only on API 16 and up; older devices go straight to a browser.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				try {
					CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

					builder.setToolbarColor(getResources().getColor(R.color.primary));
					builder.setStartAnimations(getActivity(),
							R.anim.slide_in_right, R.anim.slide_out_left);
					builder.setExitAnimations(getActivity(),
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);

					Bitmap mIconBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_action_share);

					Intent iShare = new Intent(Intent.ACTION_SEND);
					iShare.setType("text/plain");
					String textShareStr = movie.getName() + ", Rating - " + movie.getRating() + " IMDB - " + movie.getImdb_url() +
							". \n Also download NMOT Movies app from " +
							"https://play.google.com/store/apps/details?id=com.app.nmot&hl=en";
					iShare.putExtra(Intent.EXTRA_TEXT, textShareStr);
					// With a fixed request code and FLAG_UPDATE_CURRENT, the same PendingIntent is
					// reused and its share text replaced by the most recently opened movie.
					int requestCode = 100;
					PendingIntent pendingIntent = PendingIntent.getActivity(getContext(),
							requestCode, iShare, PendingIntent.FLAG_UPDATE_CURRENT);

					builder.setActionButton(mIconBitmap, "Share Link", pendingIntent, true);

					CustomTabsIntent customTabsIntent = builder.build();
					Uri uri = Uri.parse(movie.getImdb_url());
					customTabsIntent.launchUrl(getActivity(), uri);
				} catch (ActivityNotFoundException e) {
					// Thrown when no activity can handle the tab's launch; the browser path is
					// tried instead.
					openInBrowser(movie);
				}
			} else {
				openInBrowser(movie);
			}
		}
	}

	private void openInBrowser(Post post) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(post.getImdb_url()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.android.chrome");

		// Prefer Chrome, fall back to any browser
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				// Clearing the package lets any app that handles ACTION_VIEW open the url; if none
				// exists, a toast is shown.
				intent.setPackage(null);
				startActivity(intent);
			}catch (ActivityNotFoundException ignore) {
				Toast.makeText(getActivity(), "No browser found to open the movie information", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void sendAnalytics(String movieName) {
		Answers.getInstance().logCustom(new CustomEvent("EVENT_MOVIE_DETAIL_IMDB")
				.putCustomAttribute("Name", movieName));
	}

	private void sendSortAnalytics() {
		Answers.getInstance().logCustom(new CustomEvent("EVENT_SORT"));
	}

	public class SortReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("sort")) {
				if (!isSorted) {
					// Move blockbusters to the front, keeping the rest in order
					blockbusterList = new ArrayList<>();
					// Iterating a copy lets iter.remove drop blockbusters without changing
					// postList, which the unsorted view needs.
					List<Post> postListCopy = new ArrayList<>();
					postListCopy.addAll(postList);

					// With no posts loaded, nothing is reordered and isSorted stays false, but the
					// sort event is still logged.
					if(postList.size() > 0) {
						Iterator<Post> iter = postListCopy.iterator();
						while (iter.hasNext()) {
							Post post = iter.next();

							// A post counts as a blockbuster only if its flag equals "true"
							// ignoring case. For A(true), B, C(true), D, the result is A, C, B, D.
							if(post.getIsBlockbuster().equalsIgnoreCase("true")) {
								blockbusterList.add(post);
								iter.remove();
							}
						}

						blockbusterList.addAll(postListCopy);
						adapter.setItem(blockbusterList);
						adapter.notifyDataSetChanged();
						isSorted = true;
					}

					sendSortAnalytics();
				} else {
					// Restores the original order held in postList.
					adapter.setItem(postList);
					adapter.notifyDataSetChanged();
					isSorted = false;
				}
			}
		}
	}
}
