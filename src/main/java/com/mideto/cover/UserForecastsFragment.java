/*
 * Shows a pager of recent user forecasts with a circle indicator and a popup menu, and leaves the
 * loading to UserForecastsPresenter. The presenter is created in onCreate, and onCreateView starts
 * a download each time the view is built. The presenter later calls back on the UI thread to hide
 * the progress bar and install the adapter. The host Activity must implement
 * OnFragmentInteractionListener, which receives menu actions, network errors and taps on a
 * forecast page.
 */
package com.mideto.cover;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mideto.ca19.ForecastDynamoDB;

import java.io.Serializable;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * A {@link Fragment} subclass.
 */
public class UserForecastsFragment extends Fragment implements UserForecastsPresenter.UserForecastView {

    public static final String FORECASTS_FRAGMENT_TAG = "com.mideto.cover.UserForecastsFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String LOG_TAG = "VPUserForecastsFragment";
    private UserForecastsPresenter userForecastsPresenter;
    private String mParam1;
    private ViewPager mVp;
    private ProgressBar mPb;
    private OnFragmentInteractionListener mListener;
    private View mLayout;

    public UserForecastsFragment() {

    }

    /**
     * param1 goes into the arguments bundle so that it survives recreation and is read back in
     * onCreate.
     */
    public static UserForecastsFragment newInstance(String param1, String param2) {
        UserForecastsFragment fragment = new UserForecastsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }

        // Created here because the presenter reads getActivity() in its constructor, and onAttach
        // has already run by the time onCreate is called.
        userForecastsPresenter = new UserForecastsPresenter(this, new UserForecastsInteractor());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_view_pager_user_forecasts, container, false);
        mPb = mLayout.findViewById(R.id.cover_userForecasts_pb);
        mVp = mLayout.findViewById(R.id.cover_userForecasts_vp);
        View menu = mLayout.findViewById(R.id.cover_menu);
        // The popup is anchored to the menu view; its items are inflated once, and it is shown
        // again on each tap of that view.
        final PopupMenu popup = new PopupMenu(getActivity(), menu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                if (R.id.forecasts_makeForecasts == item.getItemId()) {
                    mListener.makeForecast();
                }

                // Every item click is reported as handled, including items other than
                // makeForecasts.
                return true;
            }
        });

        popup.getMenuInflater().inflate(R.menu.cover_menu, popup.getMenu());

        menu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                popup.show();
            }
        });

        // The download starts only after mPb, mVp and mLayout are set, because the success and
        // progress callbacks use them.
        userForecastsPresenter.downloadForecasts();
        return mLayout;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching fails at once if the host Activity does not implement the listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + "Must implement OnFragmentInteractionListener");
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks cannot reach a departed Activity; noNetworkConnection checks
        // for null before using it.
        mListener = null;
    }

    @Override public void showProgress() {

    }

    @Override public void hideProgress() {
        // mPb is assigned in onCreateView, so this relies on the view having been created first.
        mPb.setVisibility(View.GONE);
    }

    @Override public void onDownloadingForecasts() {

    }

    @Override public void onErrorForecastDownload() {

    }

    @Override public void noNetworkConnection() {
        if (mListener != null) {
            mListener.noNetworkConnection();
        }
    }

    @Override public void onSuccessfullyDownloadedForecasts(List<ForecastDynamoDB> forecasts) {
        // Each successful download builds a new adapter that replaces the old one; the indicator
        // is bound after setAdapter so that it sees the page count.
        UserForecastsAdapter userForecastsAdapter = new UserForecastsAdapter(this.getActivity(), forecasts, mListener);
        mVp.setAdapter(userForecastsAdapter);
        final CircleIndicator circleIndicator = mLayout.findViewById(R.id.cover_userForecasts_indicator);
        circleIndicator.setViewPager(mVp);

        // The pager is made visible only once it has data.
        mVp.setVisibility(View.VISIBLE);
    }

    /**
     * The contract the host Activity fulfils; seeUserForecast receives the tapped ForecastDynamoDB
     * as a Serializable.
     */
    public interface OnFragmentInteractionListener {

        void noNetworkConnection();

        void makeForecast();

        void seeUserForecast(Serializable forecastDynamoDB);
    }

}
