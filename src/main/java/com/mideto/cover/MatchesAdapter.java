/*
 * Builds the pages of a matchday ViewPager, one page per matchday, each holding one row per match
 * with team names, flags, two score fields and an embedded TableView. The match array comes from
 * the presenter once, at construction, and the same array and table map are handed to every
 * TableView, so a score typed in one row changes the MatchForecast objects that tables and other
 * pages read. Text watchers write typed scores into the forecasts and are kept in a map keyed by
 * the field's tag, so destroyItem can detach them. When a page is selected, update re-measures the
 * pager and refreshes knockout team slots and score fields from the forecasts. The static
 * Ca19Helper.sMode decides whether forecasts are shown and accepted, or the fields are cleared.
 */
package com.mideto.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideto.ca19.Ca19Helper;
import com.mideto.ca19.Util;
import com.mideto.ca19.model.MatchDynamoDB;
import com.mideto.ca19.model.MatchForecast;
import com.mideto.views.CustomProgressBar;
import com.mideto.views.DynamicViewPager;
import com.mideto.views.table.TableView;
import com.mideto.views.table.TopBarFigure;

import java.util.Date;
import java.util.HashMap;

class MatchesAdapter extends PagerAdapter implements TableView.TableViewListener {
    private static String TAG = MatchesAdapter.class.getSimpleName();

    private final SQLiteDatabase database;
    private Context context;
    private MatchDynamoDB[] matches;
    private Resources resources;
    private String packageName;
    private HashMap<String, Bitmap> flags;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by every TableView through setTables, so tables computed while building one page are
     * visible to the others; it starts with capacity 3.
     */
    private HashMap<String, TableView.Table> mTables;
    /**
     * Keys are the score field tags "homeScore-N" and "awayScore-N". An entry lives only while the
     * page holding that row is instantiated.
     */
    private HashMap<String, TextWatcher> twListeners;
    private DynamicViewPager dynamicViewPager;

    /**
     * Positions 0 to 17 map to matchdays 1 to 18, because instantiateItem shows the matches whose
     * matchday equals position + 1.
     */
    private static final int PAGES = 18;

    /**
     * -1 means the first primary page has not been measured yet. setPrimaryItem replaces it with
     * another value, so that measuring happens only once.
     */
    private int mCurrentPosition = -1;

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object, so comparing identity is
        // enough.
        return v == o;
    }

    @SuppressLint("CommitPrefEdits")
    public MatchesAdapter (Context context, MatchesPresenter matchesPresenter, SharedPreferences sharedPreferences, SQLiteDatabase database,
						   ViewPager viewPager) {
        this.context = context;
        // Matches are read once here. Later forecast edits change these same objects, and every
        // TableView reads them.
        matches = matchesPresenter.getMatchesFromDB ( );
        resources = context.getResources();
        packageName = context.getPackageName();
        flags = Ca19Helper.loadBanderas (context);
        this.sharedPreferences = sharedPreferences;
        editor = sharedPreferences.edit();
        this.database = database;
        twListeners = new HashMap<> ();
        // The pager must be a DynamicViewPager; any other ViewPager makes this cast throw
        // ClassCastException.
        dynamicViewPager = (DynamicViewPager) viewPager;
        mTables = new HashMap<> (3);
        // Loads the saved mode into the static field, defaulting to forecast mode. The watchers,
        // onModeClick and update all read this field instead of a field of the adapter.
        Ca19Helper.sMode = sharedPreferences.getInt ("MODE", TopBarFigure.FORECAST_MODE);
    }

    @SuppressLint({"SetTextI18n"})
    @NonNull
    @Override
    public Object instantiateItem (@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from (context);
        ViewGroup page = (ViewGroup) inflater.inflate (R.layout.matches_vp_item, null, false);
        // update and the fragment find a page through this "page N" tag using findViewWithTag, so
        // the format must stay the same in both places.
        page.setTag ("page " + position);
        String matchdayText = context.getString (R.string.matches_matchday);
        // Position 0 gives matchday 1, so the header reads the matchday string followed by " 1".
        int matchday = position + 1;
        String s = matchdayText + " " + matchday;
        TextView textView = page.findViewById (R.id.matches_tv_matchday);
        textView.setText (s);

        LinearLayout matchesContainer = page.findViewById (R.id.matches_container);
        // Every page scans the whole array, so rows appear in array order and a page with no
        // matching matches stays empty.
        for (MatchDynamoDB matche: matches) {
            if (matche.getMatchday ( ) == matchday) {
                View matchView = inflater.inflate (R.layout.matches_lv_item, null);
                final TableView tableView = matchView.findViewById (R.id.matches_table);
                // The TableView gets the shared match array and table map before loadTable and
                // orderingTable run, so its standings follow forecasts entered on any page.
                tableView.setSharedPreferences (sharedPreferences);
                tableView.tableViewListener (this);
                tableView.setMatch (matche);
                tableView.setDatabase (database);
                tableView.setMatches (matches);
                tableView.setTables (mTables);
                tableView.loadTable ( );
                tableView.orderingTable ();
                tableView.setPager (dynamicViewPager);

                matchView.setTag ("view" + matche.getN ( ));
                String home = matche.getHome ( );
                String away = matche.getAway ( );
                String home_id = matche.getHome_id ( );
                String away_id = matche.getAway_id ( );
                String party = matche.getParty ( );
                int matchNumber = matche.getN ( );
                String stadium = matche.getStadium ( );
                String city = matche.getCity ( );
                String stage = matche.getStage ( );
                String homeFlag = matche.getHomeFlag ( );
                String awayFlag = matche.getAwayFlag ( );
                Date date = matche.getDate ( );
                MatchForecast forecast = matche.getMatchForecast ( );
                // A goal value of -1 marks "no score entered"; it becomes null so the field is
                // left blank. A value of 2 becomes "2".
                int g_home = matche.getMatchForecast ( ).getG_home ( );
                int g_away = matche.getMatchForecast ( ).getG_away ( );
                String forecastHome = g_home != -1? String.valueOf (g_home): null;
                String forecastAway = g_away != -1? String.valueOf (g_away): null;

                // When the home team name is null, only the identifier text is filled in. The name
                // and flag views keep their inflated state, and the container background stays
                // set.
                if(home != null) {
                    matchView.findViewById (R.id.matches_fl_homeContainer).setBackgroundResource (0);
                    TextView homeTV = matchView.findViewById (R.id.matches_tv_home);
                    homeTV.setVisibility (View.VISIBLE);
                    // Team names, identifiers, stadiums, cities and stages are string resource
                    // names, resolved at runtime by getStringResourceByName.
                    homeTV.setText (getStringResourceByName (home));
                    ImageView imageHome = matchView.findViewById (R.id.matches_iv_home);
                    imageHome.setVisibility (View.VISIBLE);
                    imageHome.setImageBitmap (flags.get (homeFlag));

                } else {
                    TextView home_idTextView = matchView.findViewById (R.id.matches_tv_homeIdentifier);
                    home_idTextView.setText (getStringResourceByName (home_id));
                }

                if(away != null) {
                    matchView.findViewById (R.id.matches_fl_awayContainer).setBackgroundResource (0);
                    TextView awayTV = matchView.findViewById (R.id.matches_tv_away);
                    awayTV.setVisibility (View.VISIBLE);
                    awayTV.setText (getStringResourceByName (away));
                    ImageView imageAway = matchView.findViewById (R.id.matches_iv_away);
                    imageAway.setVisibility (View.VISIBLE);
                    imageAway.setImageBitmap (flags.get (awayFlag));
                } else {
                    TextView away_idTextView = matchView.findViewById (R.id.matches_tv_awayIdentifier);
                    away_idTextView.setText (getStringResourceByName (away_id));
                }

                final EditText etHomeScore = matchView.findViewById (R.id.matches_et_homeScore);
                final EditText etAwayScore = matchView.findViewById (R.id.matches_et_awayScore);

                etHomeScore.setTag ("homeScore-" + matche.getN ());
                // The saved forecast is shown only in forecast mode and only when the forecast is
                // flagged as entered. Otherwise the field stays empty.
                if ((Ca19Helper.sMode == TopBarFigure.FORECAST_MODE) && forecast.isForecast ( ))
                    if (forecastHome != null)
                        etHomeScore.setText (forecastHome);

                // The watcher is attached after the prefill and captures the prefilled text as its
                // starting value. Attaching it earlier would make the prefill fire
                // afterTextChanged and write the forecast again.
                addTextWatcher ("homeScore-" + matche.getN ( ), etHomeScore, etAwayScore, matche, tableView);

                etAwayScore.setTag ("awayScore-" + matche.getN ( ));
                if ((Ca19Helper.sMode == TopBarFigure.FORECAST_MODE) && forecast.isForecast ( ))
                    if (forecastAway != null)
                        etAwayScore.setText (forecastAway);

                addTextWatcher ("awayScore-" + matche.getN ( ), etAwayScore, etAwayScore, matche, tableView);

                // Match 5 yields "N° 5, " followed by the resolved stadium and city names.
                String place = "N° " + matchNumber + ", " + getStringResourceByName (stadium) + ", " + getStringResourceByName (city);
                TextView infoTV = matchView.findViewById (R.id.matches_tv_info);
                infoTV.setText (place);

                TextView stageTV = matchView.findViewById (R.id.matches_tv_stage);
                // A non-null party marks a group-stage row: the label reads the group string plus
                // the party, and tapping it toggles the group table. Rows without a party pass
                // their stage to the TableView and show the stage name.
                if (party != null) {
                    String partyText = resources.getString (R.string.group) + " " + party;
                    stageTV.setText (partyText);
                    stageTV.setTag (party);
                    stageTV.setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick (View v) {
                            // Flags the pager for a new measurement before the table changes size,
                            // so the page height can follow the toggle.
                            dynamicViewPager.setNewMeasure (true);
                            if (tableView.getVisibility ( ) == View.GONE) {
                                tableView.setVisibility (View.VISIBLE);
                                tableView.setAlpha (0);
                                // Clearing the listener drops the hide listener left from an
                                // earlier fade-out. Without this, its onAnimationEnd would set the
                                // table GONE at the end of this fade-in.
                                tableView.animate ( ).alpha (1).setListener (null);
                            } else {
                                // The table fades out first and becomes GONE only in
                                // onAnimationEnd, so it keeps its space until the animation has
                                // finished.
                                tableView.animate ( ).translationY (0).alpha (0).setListener (new AnimatorListenerAdapter () {
                                    @Override
                                    public void onAnimationEnd (Animator animation) {
                                        super.onAnimationEnd (animation);
                                        tableView.setVisibility (View.GONE);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    tableView.setStage (stage);
                    stageTV.setText (getStringResourceByName (stage));
                }

                TextView dateTV = matchView.findViewById (R.id.matches_tv_date);
                dateTV.setText (
                        Util.utcDateToLocal (date, null)
                );

                matchesContainer.addView (matchView);
            }
        }
        // The page is attached here and returned as the key that isViewFromObject compares
        // against.
        container.addView (page);
        return page;
    }

    @Override
    public void destroyItem (@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        LinearLayout matchesContainer = view.findViewById (R.id.matches_container);
        int childCount = matchesContainer.getChildCount ( );

        // For each row, this undoes what instantiateItem attached: watchers are found again
        // through the field tags, removed and dropped from the map, the stage click listener is
        // cleared, and the TableView is destroyed.
        for(int i = 0; i < childCount; i++) {
            View v = matchesContainer.getChildAt (i);
            TextView stage = v.findViewById (R.id.matches_tv_stage);
            EditText etHomeNumber = v.findViewById (R.id.matches_et_homeScore);
            EditText etAwayNumber = v.findViewById (R.id.matches_et_awayScore);
            String homeTag = (String) etHomeNumber.getTag ( );
            String awayTag = (String) etAwayNumber.getTag ( );
            etHomeNumber.removeTextChangedListener (twListeners.get (homeTag));
            etAwayNumber.removeTextChangedListener (twListeners.get (awayTag));
            twListeners.remove (homeTag);
            twListeners.remove (awayTag);
            stage.setOnClickListener (null);
            TableView scoreTable = v.findViewById (R.id.matches_table);
            // Resets the stored height for this position. A page with no rows never reaches this
            // line, so its stored height is kept.
            dynamicViewPager.getPagesHeight ( )[position] = 0;
            scoreTable.destroy ( );
        }

        container.removeView (view);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem (container, position, object);
        // Only the first primary page is measured here; later pages are measured through update
        // when they are selected.
        if (mCurrentPosition == -1) {
            dynamicViewPager.setNewMeasure (false);
            View view = (View) object;
            DynamicViewPager vp = (DynamicViewPager) container;
            // Any value other than -1 switches this branch off for the rest of the adapter's life.
            mCurrentPosition = 9999;
            vp.measureCurrentView(view, position);
        }
    }

    /**
     * The tag picks the goal field: a tag containing "home" writes g_home, and any other tag
     * writes g_away. The watcher is attached to etHome only.
     */
    private void addTextWatcher (final String tag, final EditText etHome, final EditText etAway, final MatchDynamoDB match, final TableView tableView) {
        TextWatcher tw = new TextWatcher () {
            // Holds the last text handled, starting with the current text. Setting the same value
            // again, as onModeClick and updateScore do, is then ignored.
            String before = etHome.getText ( ).toString ( );

            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable s) {
                String str = s.toString ( );
                // Changes outside forecast mode are ignored, so fields cleared when the mode
                // changes do not wipe the stored forecasts.
                if (str.equals (before) || Ca19Helper.sMode != TopBarFigure.FORECAST_MODE) {
                    return;
                }
                before = str;
                // Emptying a field stores -1, the "no score" marker that display code turns back
                // into a blank field.
                if (str.isEmpty ()) {
                    if (tag.contains ("home")) {
                        match.getMatchForecast ( ).setG_home (-1);
                    } else
                        match.getMatchForecast ( ).setG_away (-1);
                } else {
                    if (tag.contains ("home")) {
                        // Integer.parseInt throws NumberFormatException on text that is not an
                        // integer.
                        match.getMatchForecast ( ).setG_home (Integer.parseInt (str));
                    } else
                        match.getMatchForecast ( ).setG_away (Integer.parseInt (str));
                }
                if (Ca19Helper.sMode == TopBarFigure.FORECAST_MODE) {
                    // Re-sorts the table with the new score, then refreshes its display for the
                    // current mode.
                    tableView.orderingTable ();
                    tableView.onModeClick ();
                }
                // Any edit, including clearing a field, flags the forecast, so from then on it is
                // prefilled in forecast mode.
                match.getMatchForecast ( ).setIsForecast (true);
            }
        };

        etHome.addTextChangedListener (tw);
        // Stored under the tag so destroyItem can find and remove this exact watcher.
        twListeners.put (tag, tw);
    }

    @Override
    public void onModeClick(View pagerItem) {
        // Goes three parents up from the view that raised the event to reach the page. If the page
        // has no matches container, findViewById returns null and nothing is refreshed.
        LinearLayout matchesContainer = ((View) (pagerItem.getParent ( ).getParent ( ).getParent ( ))).findViewById (R.id.matches_container);
        if (matchesContainer != null) {
            int childCount = matchesContainer.getChildCount ( );
            for (int i = 0; i < childCount; i++) {
                View v = matchesContainer.getChildAt (i);
                EditText etHomeNumber = v.findViewById (R.id.matches_et_homeScore);
                EditText etAwayNumber = v.findViewById (R.id.matches_et_awayScore);
                TableView tableView = v.findViewById (R.id.matches_table);
                MatchDynamoDB match = tableView.getMatch ();
                CustomProgressBar pb = v.findViewById (R.id.matches_pb_table);
                pb.onModeClick (tableView);
                int homeG = match.getMatchForecast ( ).getG_home ( );
                int awayG = match.getMatchForecast ( ).getG_away ( );
                String forecastHome = homeG != -1? String.valueOf (homeG): null;
                String forecastAway = awayG != -1? String.valueOf (awayG): null;
                // In forecast mode with a flagged forecast, stored goals refill the fields; a -1
                // value leaves that field's current text in place. Otherwise both fields are
                // cleared. The watchers ignore both cases.
                if (Ca19Helper.sMode == TopBarFigure.FORECAST_MODE && match.getMatchForecast ( ).isForecast ( )) {
                    if (forecastHome != null)
                        etHomeNumber.setText (forecastHome);
                    if (forecastAway != null)
                        etAwayNumber.setText (forecastAway);
                } else {
                    etHomeNumber.setText (null);
                    etAwayNumber.setText (null);
                }
            }
        }
    }

    /**
     * Runs on a new thread and posts each view change through runOnUiThread, so context must be an
     * Activity. The re-measure is posted first, then one refresh per row.
     */
    public void update(View viewPagerContainer, final int pos) {
        new Thread (new Runnable () {
            @Override
            public void run() {
                if (viewPagerContainer != null) {

                    ((Activity) context).runOnUiThread (new Runnable () {
                        @Override
                        public void run() {
                            dynamicViewPager.setNewMeasure (false);

                            dynamicViewPager.measureCurrentView (dynamicViewPager.findViewWithTag ("page " + pos),pos);
                        }
                    });

                    LinearLayout matchesContainer = viewPagerContainer.findViewById (R.id.matches_container);
                    if (matchesContainer != null) {
                        int childCount = matchesContainer.getChildCount ( );
                        for (int i = 0; i < childCount; i++) {
                            final View vMatch = matchesContainer.getChildAt (i);
                            final EditText etHome = vMatch.findViewById (R.id.matches_et_homeScore);
                            final EditText etAway = vMatch.findViewById (R.id.matches_et_awayScore);
                            final TableView tableView = vMatch.findViewById (R.id.matches_table);
                            final MatchDynamoDB match = tableView.getMatch ( );
                            if (tableView.getStage() != null) {
                                // Indexes the array by match number minus one, so match 49 reads
                                // matches[48]; this relies on the array being ordered by match
                                // number.
                                final int matchNumber = tableView.getMatch ().getN() - 1;
                                // Whatever resolveFinalStage returns, the same updateMatchView
                                // call is posted.
                                if (tableView.resolveFinalStage()) {
                                    ((Activity) context).runOnUiThread (new Runnable () {
                                        @Override
                                        public void run () {
                                            updateMatchView (tableView, vMatch, matches[matchNumber]);
                                        }
                                    });
                                } else {
                                    ((Activity) context).runOnUiThread (new Runnable () {
                                        @Override
                                        public void run () {
                                            updateMatchView (tableView, vMatch, matches[matchNumber]);
                                        }
                                    });
                                }
                            } else {
                                // Group rows are re-sorted on the background thread in forecast
                                // mode; only onModeClick is posted to the UI thread.
                                if (Ca19Helper.sMode == TopBarFigure.FORECAST_MODE)
                                    tableView.orderingTable ();
                                ((Activity) context).runOnUiThread (new Runnable () {
                                    @Override
                                    public void run() {
                                        tableView.onModeClick ();
                                    }
                                });
                            }
                            // Score fields are refreshed only for flagged forecasts in forecast
                            // mode; other rows keep their current text.
                            if (Ca19Helper.sMode == TopBarFigure.FORECAST_MODE && match.getMatchForecast ( ).isForecast ( )) {
                                ((Activity)context).runOnUiThread (new Runnable () {
                                    @Override
                                    public void run() {
                                        updateScore (tableView, match, etHome, etAway );
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }).start ();
    }

    private void updateMatchView (TableView tableView, View vMatch, final MatchDynamoDB match) {
        // When updateHome reports a team, the slot shows the forecast's team name and flag and its
        // background is cleared. Otherwise hideTeam greys the slot out.
        if (match.getMatchForecast ( ).updateHome ( )) {
            TextView tvHome = vMatch.findViewById (R.id.matches_tv_home);
            tvHome.setVisibility (View.VISIBLE);
            tvHome.setText (getStringResourceByName (match.getMatchForecast ( ).getHome ( )));
            ImageView ivHome = vMatch.findViewById (R.id.matches_iv_home);
            ivHome.setImageBitmap (flags.get (match.getMatchForecast ( ).getHome_flag ( )));
            ivHome.setVisibility (View.VISIBLE);
            vMatch.findViewById (R.id.matches_fl_homeContainer).setBackgroundResource (0);
        } else {
            hideTeam (vMatch, "home");
        }
        if (match.getMatchForecast ( ).updateAway ( )) {
            TextView tvAway = vMatch.findViewById (R.id.matches_tv_away);
            tvAway.setVisibility (View.VISIBLE);
            tvAway.setText (getStringResourceByName (match.getMatchForecast ( ).getAway ( )));
            ImageView ivAway = vMatch.findViewById (R.id.matches_iv_away);
            ivAway.setImageBitmap (flags.get (match.getMatchForecast ( ).getAway_flag ( )));
            ivAway.setVisibility (View.VISIBLE);
            vMatch.findViewById (R.id.matches_fl_awayContainer).setBackgroundResource (0);
        } else {
            hideTeam (vMatch, "away");
        }
        updateScore (tableView, match, vMatch.findViewById (R.id.matches_et_homeScore), vMatch.findViewById (R.id.matches_et_awayScore));
    }

    /**
     * "home" picks the home slot, and any other string hides the away slot. INVISIBLE keeps the
     * views' space, so the row layout does not shift.
     */
    private void hideTeam (View tvMatches, String team) {
        if (team.equals ("home")) {
            tvMatches.findViewById (R.id.matches_tv_home).setVisibility (View.INVISIBLE);
            tvMatches.findViewById (R.id.matches_fl_homeContainer).setBackgroundColor (resources.getColor (R.color.gray));
            tvMatches.findViewById (R.id.matches_iv_home).setVisibility (View.INVISIBLE);
        } else {
            tvMatches.findViewById (R.id.matches_tv_away).setVisibility (View.INVISIBLE);
            tvMatches.findViewById (R.id.matches_fl_awayContainer).setBackgroundColor (resources.getColor (R.color.gray));
            tvMatches.findViewById (R.id.matches_iv_away).setVisibility (View.INVISIBLE);
        }
    }

    private void updateScore (TableView tableView, final MatchDynamoDB match, EditText etHome, EditText etAway) {
        int g_home = match.getMatchForecast().getG_home();
        int g_away = match.getMatchForecast().getG_away();
        String forecastHome = g_home != -1? String.valueOf (g_home): null;
        String forecastAway = g_away != -1? String.valueOf (g_away): null;
        // Checks the mode of the table's top bar rather than Ca19Helper.sMode. In forecast mode it
        // refreshes the table and fills fields whose goals are not -1; otherwise it clears both
        // fields.
        if (tableView.getTopBarFigure ().getCurrentMode () == TopBarFigure.FORECAST_MODE) {

            tableView.onModeClick ();
            if (forecastHome != null)
                etHome.setText (forecastHome);
            if (forecastAway != null)
                etAway.setText (forecastAway);
        } else {
            etHome.setText (null);
            etAway.setText (null);
        }
    }

    private String getStringResourceByName(String aString) {
        // getIdentifier returns 0 when no string has that name, and getString(0) then throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier (aString, "string", packageName);
        return resources.getString (resourceId);
    }

    private String getDrawableResourceByName(String aString) {
        int resourceId = resources.getIdentifier (aString, "drawable", packageName);
        return resources.getString (resourceId);
    }

    public MatchDynamoDB[] getMatches() {
        // Returns the array itself, so changes to it reach every TableView that holds it.
        return matches;
    }
}
