/*
 * Hosts the matchday pager. While its view is created, it opens the database, builds the presenter
 * and a MatchesAdapter, and wires up the page indicator, a page-change refresh and a popup menu
 * that jumps to stage pages. Selecting a page calls adapter.update with the page found by its
 * "page N" tag. Forecasts are saved through the presenter when the fragment stops, and the
 * presenter is destroyed with the fragment. When the presenter reports matches read from SQLite, a
 * new adapter replaces the first one and the pager is made visible.
 */
package com.mideto.cover;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mideto.ca19.database.DatabaseHelper;
import com.mideto.ca19.database.DatabaseManager;
import com.mideto.ca19.model.MatchDynamoDB;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MatchesFragment.OnFrMatchesInteractionListener} interface
 * to handle interaction events.
 */
public class MatchesFragment extends Fragment implements MatchesPresenter.MatchesView {
	private static final String LOG_TAG = "Matches";
	public static final String MATCHES_FRAGMENT_TAG = MatchesFragment.class.getName ();
	private static final String ARG_PARAM1 = "param1";

	private String mParam1;

	private OnFrMatchesInteractionListener mListener;
	private MatchesPresenter matchesPresenter;
	private SQLiteDatabase sqLiteDatabase;
	private ViewPager mVp;
	private View mLayout;
	private ProgressBar mPb;
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		if (getArguments ( ) != null) {
			mParam1 = getArguments ( ).getString (ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The manager is re-initialised with a new helper every time the view is created.
		DatabaseManager.initializeInstance (new DatabaseHelper (getActivity ( ), "ca19", 3));
		sqLiteDatabase = DatabaseManager.getInstance ( ).openDatabase ( );
		// The adapter reads the saved mode from this same preferences file.
		sharedPreferences = getActivity ( ).getSharedPreferences ("CA19_SIMULATION_FILE", Context.MODE_PRIVATE);
		matchesPresenter = new MatchesPresenter (this, new MatchesInteractor ( ), sqLiteDatabase, sharedPreferences);

		mLayout = inflater.inflate (R.layout.fragment_view_pager_matches, container, false);

		mPb = mLayout.findViewById (R.id.cover_matches_pb);

		mVp = mLayout.findViewById (R.id.cover_matches_vp);
		// Keeps three pages on each side alive, so destroyItem runs only for pages further from
		// the current one.
		mVp.setOffscreenPageLimit (3);
		final MatchesAdapter adapter = new MatchesAdapter (getActivity ( ), matchesPresenter, sharedPreferences, sqLiteDatabase, mVp);
		mVp.setAdapter (adapter);
		CircleIndicator circleIndicator = mLayout.findViewById (R.id.cover_matches_indicator);
		circleIndicator.setViewPager (mVp);
		mVp.addOnPageChangeListener (new ViewPager.OnPageChangeListener () {
			int state;
			float positionOffSet;

			@Override
			public void onPageScrollStateChanged(int i) {
				state = i;
			}

			@Override
			public void onPageScrolled(int i, float v, int i1) {
				positionOffSet = v;
			}

			@Override
			public void onPageSelected (int i) {
				// If the selected page is not instantiated, findViewWithTag returns null and
				// update does nothing at all, not even the re-measure.
				adapter.update (mVp.findViewWithTag ("page " + i), i);
			}
		});

		final View menu = mLayout.findViewById (R.id.matches_menu);
		final PopupMenu popup = new PopupMenu (getActivity (), menu);
		popup.setOnMenuItemClickListener (new PopupMenu.OnMenuItemClickListener () {
			@Override
			public boolean onMenuItemClick (MenuItem menuItem) {
				// Menu items map to pager positions 0, 11, 14, 16 and 17, which are matchdays 1,
				// 12, 15, 17 and 18. Returning true marks the click as handled.
				if (R.id.matches_menu_groupStage == menuItem.getItemId ( )) {
					mVp.setCurrentItem (0, true);
				} else if (R.id.matches_menu_quarterStage == menuItem.getItemId ( )) {
					mVp.setCurrentItem (11, true);
				} else if (R.id.matches_menu_semiStage == menuItem.getItemId ( ))
					mVp.setCurrentItem (14, true);
				else if (R.id.matches_menu_thirdStage == menuItem.getItemId ( ))
					mVp.setCurrentItem (16, true);
				else if (R.id.matches_menu_finalStage == menuItem.getItemId ( ))
					mVp.setCurrentItem (17, true);
				return true;
			}
		});
		popup.getMenuInflater ( ).inflate (R.menu.matches_menu, popup.getMenu ( ));
		menu.setOnClickListener (new View.OnClickListener ( ) {
			@Override
			public void onClick(View view) {
				 popup.show();
			}
		});

		return mLayout;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach (context);
		// The host must implement the listener; otherwise attaching throws a RuntimeException.
		if (context instanceof OnFrMatchesInteractionListener) {
			mListener = (OnFrMatchesInteractionListener) context;
		} else {
			throw new RuntimeException (context.toString ( ) + "Must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach ( );
		// Cleared so that noNetworkConnection does nothing after the fragment is detached.
		mListener = null;
	}

	@Override
	public void onStop() {
		super.onStop ( );
		// Forecasts are saved every time the fragment stops, not only when it is destroyed.
		matchesPresenter.saveForecasts (mVp);
	}

	@Override
	public void onDestroy () {
		super.onDestroy ( );
		matchesPresenter.destroy ();
	}

	/* Callback from presenter */
	@Override
	public void onSuccessRetrieveMatchesFromSQLite(MatchDynamoDB[] matchDynamoDBS) {
		// The new adapter loads its matches through matchesPresenter.getMatchesFromDB rather than
		// from the array passed to this callback.
		MatchesAdapter adapter = new MatchesAdapter (getActivity ( ), matchesPresenter, sharedPreferences, sqLiteDatabase, mVp);
		mVp.setAdapter (adapter);
		CircleIndicator circleIndicator = mLayout.findViewById (R.id.cover_matches_indicator);
		circleIndicator.setViewPager (mVp);
		mVp.setVisibility (View.VISIBLE);
	}

	@Override
	public void onDownloadingMatches() {
	}

	@Override
	public void onSuccessfullyDownloadedMatches(List<MatchDynamoDB> matchDynamoDBS) {
	}

	@Override
	public void onErrorMatchesDownload() {

	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress () {
		mPb.setVisibility (View.GONE);
	}

	@Override
	public void noNetworkConnection () {
		// The null check covers calls that arrive after onDetach.
		if (mListener != null)
			mListener.noNetworkConnection ();
	}

	void shareForecast() {}

	/**
	 * Must be implemented by activities that contain this fragment so that
	 * events from this fragment can be passed on to the activity.
	 */
	public interface OnFrMatchesInteractionListener {
		void noNetworkConnection();
	}
}
