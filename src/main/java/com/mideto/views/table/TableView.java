/*
 * Draws a top bar and a group standings table as one custom Android view, and computes those
 * standings from forecast scores. The attribute constructor builds every figure from styled
 * attributes, and onDraw lays out the bar first and then places the table relative to it. Callers
 * must supply the shared per-party table map, the database, the match list and the current match
 * before loadTable, which builds or reuses an official/forecast pair for the current match's
 * party. Static orderingTable rebuilds a set of rows from forecast scores and sorts them, and
 * resolveFinalStage then fills the current match's forecast teams from group positions or earlier
 * results. A mode change is saved to preferences and reported to a TableViewListener.
 */
package com.mideto.views.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mideto.ca19.Ca19Helper;
import com.mideto.ca19.dao.DAOException;
import com.mideto.ca19.dao.sqlite.SQLiteDAOManager;
import com.mideto.ca19.model.MatchDynamoDB;
import com.mideto.ca19.model.MatchForecast;
import com.mideto.ca19.model.TableRow;
import com.mideto.views.DynamicViewPager;
import com.mideto.views.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.builder.CompareToBuilder;

/**
 * The view registers itself as the top bar's listener, so close and mode taps on the bar arrive at
 * performCloseClick and performModeClick.
 */
public class TableView extends View implements TopBarFigure.TopBarListener {
    private static String TAG = TableView.class.getSimpleName();
    public float mDensity;
    private SharedPreferences mPreferences;
    private TableViewListener mTableViewListener;
    private float mWidth;
    private float mHeight;
    private float mPadding;
    private TopBarFigure mTopBarFigure;
    private TableFigure mTableFigure;
    private RowHeaderFigure mRowHeaderFigure;
    private ColHeaderFigure mColHeaderFigure;
    private CellFigure mCellFigure;
    private GridFigure mGridFigure;
    /**
     * Gates table drawing in onDraw; init sets it to true and nothing in this class sets it to
     * false.
     */
    boolean tableShowed;
    /**
     * Drawing area handed to the top bar on every frame; the constructor sizes it to the view, and
     * onMeasure moves its right edge to the measured width.
     */
    private RectF mDisplacement = new RectF();
    private SQLiteDatabase database;
    /**
     * Full match list, used both to rebuild standings and, by fixed array index, to read earlier
     * results in resolveFinalStage.
     */
    private MatchDynamoDB[] mMatches;
    /**
     * Current match: its party picks the table in loadTable, its getN picks the branch in
     * resolveFinalStage, and that method writes teams into its forecast.
     */
    private MatchDynamoDB mMatch;
    private DynamicViewPager dynamicViewPager;
    /**
     * Standings cache keyed by party, supplied through setTables; loadTable fills it lazily, and
     * resolveFinalStage reads the keys "A", "B" and "C" from it.
     */
    private HashMap<String, Table> mTables;
    private String mStage;

    /**
     * Creates none of the figures, so only the attribute constructor gives a view that can be
     * measured and drawn.
     */
    public TableView(Context context) {
        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableView);

        // Layout width and height are read as pixel sizes. match_parent and wrap_content give no
        // size here: the width is then the screen's, the most the view can take, until onMeasure
        // takes the measured one. The initial displacement spans the full area from these values.
        mWidth = a.getLayoutDimension(R.styleable.TableView_android_layout_width, 0);
        if (mWidth < 0) mWidth = getResources().getDisplayMetrics().widthPixels;
        mHeight = a.getLayoutDimension(R.styleable.TableView_android_layout_height, 0);
        mPadding = a.getDimensionPixelSize(R.styleable.TableView_android_padding, 0);

        mDisplacement.left = 0;
        mDisplacement.top = 0;
        mDisplacement.right = mWidth;
        mDisplacement.bottom = mHeight;

        // The top bar gets a mode button and an X figure built from the same attributes, and
        // registering this view as its listener routes its taps here.
        mTopBarFigure = new TopBarFigure(
                a,
                getContext(),
                new ButtonModeFigure(a),
                new XFigure(a));
        mTopBarFigure.setTopBarListener(this);

        mRowHeaderFigure = new RowHeaderFigure(getContext(), a);
        mColHeaderFigure = new ColHeaderFigure(a);
        mCellFigure = new CellFigure(a);
        mGridFigure = new GridFigure(a);
        // The table figure receives this view and the four part figures, so it can draw headers,
        // cells and grid and can read sizes such as getTvWidth and getTvPadding.
        mTableFigure = new TableFigure(a, this, mRowHeaderFigure, mCellFigure, mColHeaderFigure, mGridFigure);

        // The TypedArray is recycled only after every figure has been built from it.
        a.recycle();
        init();
    }

    /**
     * Called at the end of the attribute constructor; its only effect is to turn table drawing on.
     */
    public void init() {
        tableShowed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The top bar is laid out first. The table, back at its initial place, then takes the top
        // bar's displacement, so it is positioned relative to the bar on every frame.
        mTopBarFigure.setDisplacement(mDisplacement);
        mTopBarFigure.draw(canvas);

        if(tableShowed) {
            mTableFigure.init();
            mTableFigure.setDisplacement(mTopBarFigure.getDisplacement());
            mTableFigure.draw(canvas);
            tableShowed = true;
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guarded because the one-argument constructor never creates mTableFigure.
        if(mTableFigure != null) mTableFigure.init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a negative layout width (match_parent or wrap_content) is replaced by the measured
        // width, and the displacement's right edge is moved with it; a fixed pixel width read in
        // the constructor stays. The table figure is then re-initialised after each measure pass.
        if (getLayoutParams() != null && getLayoutParams().width < 0) mDisplacement.right = mWidth = getMeasuredWidth();
        mTableFigure.init();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is passed to the top bar and true is returned, so the view keeps receiving
        // the move and up events of each gesture; the table itself gets no touch input.
        mTopBarFigure.onTouchEvent(event);
        return true;
    }

    /**
     * Needs setTables, setDatabase and setMatch to have been called first. It reuses the cached
     * Table for the match's party; on a miss it reads the party's official rows from SQLite,
     * builds a forecast copy, caches the pair and hands it to the table figure.
     */
    public void loadTable() {
        try {
            Table table = null;
            String party = mMatch.getParty();
            table = mTables.get(party);
            if(table == null && party != null) {
                TableRow[] officialTableRow = SQLiteDAOManager.getInstance(database).getTableRowDAO().getTableRowByParty(mMatch.getParty());
                // The forecast rows are new objects carrying the same values, so orderingTable can
                // rewrite their totals without touching the official rows. The array has four
                // slots, and the loop fills as many of them as the query returned.
                TableRow[] forecastTableRow = new TableRow[4];
                for (int i = 0; i < officialTableRow.length; i++) {
                    forecastTableRow[i] = new TableRow();
                    forecastTableRow[i]._id = officialTableRow[i]._id;
                    forecastTableRow[i].team_name = officialTableRow[i].team_name;
                    forecastTableRow[i].team_flag = officialTableRow[i].team_flag;
                    forecastTableRow[i].group = officialTableRow[i].group;
                    forecastTableRow[i].competition = officialTableRow[i].competition;
                    forecastTableRow[i].team = officialTableRow[i].team;
                    forecastTableRow[i].mp = officialTableRow[i].mp;
                    forecastTableRow[i].p = officialTableRow[i].p;
                    forecastTableRow[i].w = officialTableRow[i].w;
                    forecastTableRow[i].l = officialTableRow[i].l;
                    forecastTableRow[i].d = officialTableRow[i].d;
                    forecastTableRow[i].gf = officialTableRow[i].gf;
                    forecastTableRow[i].ga = officialTableRow[i].ga;
                    forecastTableRow[i].gd = officialTableRow[i].gd;
                }
                table = new Table();
                table.setOfficialTable(officialTableRow);
                table.setForecastTable(forecastTableRow);
                // Only non-null parties are cached; with a null party the build is skipped and the
                // map lookup result goes straight to the figure.
                mTables.put(party, table);
            }
            mTableFigure.setTables(table);
        } catch (DAOException e) {
            // On a DAO error the stack trace is printed and no new tables reach the figure.
            e.printStackTrace();
        }
    }

    @Override
    public void performCloseClick() {
        // Hides the view with GONE so it takes no layout space, then flags the pager given to
        // setPager for a new measure; setPager must have been called before.
        setVisibility(GONE);
        dynamicViewPager.setNewMeasure(true);
    }

    @Override
    public void performModeClick() {
        // Does nothing unless the view is visible. Official mode switches to forecast, and any
        // other mode switches to official.
        if(getVisibility() == VISIBLE) {
            int mode;
            if(mTopBarFigure.getCurrentMode() == TopBarFigure.OFFICIAL_MODE) {
                mode = TopBarFigure.FORECAST_MODE;
            } else {
                mode = TopBarFigure.OFFICIAL_MODE;
            }
            // Both bar buttons are disabled and the view is dimmed to half alpha while the change
            // is handled; within this class they are turned back on only through closeClickEnabled
            // and modeClickEnabled.
            mTopBarFigure.setCloseClickEnabled(false);
            mTopBarFigure.setModeClickEnabled(false);
            mTopBarFigure.setMode(mode);
            mTableFigure.init();
            setAlpha(0.5f);
            // The new mode is stored in the static Ca19Helper.sMode, reported to the listener and
            // saved under the key "MODE" with apply, which writes in the background;
            // tableViewListener and setSharedPreferences must have been called first.
            Ca19Helper.sMode = mode;
            mTableViewListener.onModeClick(this);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt("MODE", mode);
            editor.apply();
        }
    }

    /**
     * Re-initialises the table figure and redraws, only while visible; the mode itself is not
     * changed here.
     */
    public void onModeClick() {
        if(getVisibility() == VISIBLE) {
            mTableFigure.init();
            invalidate();
        }
    }

    public void closeClickEnabled(boolean enabled) {
        mTopBarFigure.setCloseClickEnabled(enabled);
    }

    public void modeClickEnabled(boolean enabled) {
        mTopBarFigure.setModeClickEnabled(enabled);
    }

    public TopBarFigure getTopBarFigure() {
        return mTopBarFigure;
    }

    /**
     * Width in pixels as set by the constructor and possibly replaced by onMeasure.
     */
    public float getTvWidth() {
        return mWidth;
    }

    public float getTvPadding() {
        return mPadding;
    }

    public void setSharedPreferences(SharedPreferences prefs) {
        mPreferences = prefs;
    }

    /**
     * Rebuilds whatever rows the table figure currently holds, using the current match's party and
     * the full match list.
     */
    public void orderingTable() {
        orderingTable(mTableFigure.getTableRows(), mMatch.getParty(), mMatches);
    }

    public MatchDynamoDB getMatch() {
        return mMatch;
    }

    public void setMatches(MatchDynamoDB[] matches) {
        mMatches = matches;
    }

    public void setMatch(MatchDynamoDB match) {
        mMatch = match;
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns false until every forecast row in every cached table shows three matches played;
     * after that the keys "A", "B" and "C" must all exist in mTables. The current match's getN
     * then chooses which teams go into its forecast, and a value with no branch leaves the
     * forecast unchanged and still returns true.
     */
    public boolean resolveFinalStage() {
        for (Table table : mTables.values()) {
            TableRow[] forecastTableRows = table.getForecastTable();
            for (TableRow tableRow : forecastTableRows) {
                if(tableRow.mp != 3) {
                    return false;
                }
            }
        }

        int n = mMatch.getN();
        TableRow[] groupAResult = mTables.get("A").getForecastTable();
        TableRow[] groupBResult = mTables.get("B").getForecastTable();
        TableRow[] groupCResult = mTables.get("C").getForecastTable();

        // Home is group A's top forecast row; away is the stronger of the third rows of B and C.
        if(n == 19) {
            mMatch.getMatchForecast().setHome(groupAResult[0].getTeam_name());
            mMatch.getMatchForecast().setHome_flag(groupAResult[0].getTeam_flag());

            List<TableRow> thirdPlaces = new ArrayList<>(2);
            thirdPlaces.add(groupBResult[2]);
            thirdPlaces.add(groupCResult[2]);

            // Sorts ascending by points, then goal difference, then goals for, so get(1) is the
            // stronger row. Example: B's third with 4 points and C's third with 3 gives [C, B], so
            // B plays away. On a full tie the sort is stable and C, the one added second, stays at
            // index 1.
            Collections.sort(thirdPlaces, new Comparator<TableRow>() {
                @Override
                public int compare(TableRow o1, TableRow o2) {

                    return new CompareToBuilder()
                            .append(o1.p, o2.p)
                            .append(o1.gd, o2.gd)
                            .append(o1.gf, o2.gf)
                            .toComparison();
                }
            });

            mMatch.getMatchForecast().setAway(thirdPlaces.get(1).team_name);
            mMatch.getMatchForecast().setAway_flag(thirdPlaces.get(1).team_flag);

            mMatch.getMatchForecast().setUpdateHome(true);
            mMatch.getMatchForecast().setUpdateAway(true);

        } else if(n == 22) {
            // Home is group C's top forecast row; away is the stronger of the third rows of A and
            // B, picked by the same ascending sort.
            mMatch.getMatchForecast().setHome(groupCResult[0].getTeam_name());
            mMatch.getMatchForecast().setHome_flag(groupCResult[0].getTeam_flag());

            List<TableRow> thirdPlaces = new ArrayList<>(2);
            thirdPlaces.add(groupAResult[2]);
            thirdPlaces.add(groupBResult[2]);

            Collections.sort(thirdPlaces, new Comparator<TableRow>() {
                @Override
                public int compare(TableRow o1, TableRow o2) {

                    return new CompareToBuilder()
                            .append(o1.p, o2.p)
                            .append(o1.gd, o2.gd)
                            .append(o1.gf, o2.gf)
                            .toComparison();
                }
            });

            mMatch.getMatchForecast().setAway(thirdPlaces.get(1).team_name);
            mMatch.getMatchForecast().setAway_flag(thirdPlaces.get(1).team_flag);

            mMatch.getMatchForecast().setUpdateHome(true);
            mMatch.getMatchForecast().setUpdateAway(true);
        }  else if(n == 20) {
            // Group B's first row plays at home against group C's second row, and both sides are
            // flagged for update.
            mMatch.getMatchForecast().setHome(groupBResult[0].getTeam_name());
            mMatch.getMatchForecast().setHome_flag(groupBResult[0].getTeam_flag());
            mMatch.getMatchForecast().setAway(groupCResult[1].getTeam_name());
            mMatch.getMatchForecast().setAway_flag(groupCResult[1].getTeam_flag());
            mMatch.getMatchForecast().setUpdateHome(true);
            mMatch.getMatchForecast().setUpdateAway(true);
        }  else if(n == 21) {
            // Group A's second row plays at home against group B's second row.
            mMatch.getMatchForecast().setHome(groupAResult[1].getTeam_name());
            mMatch.getMatchForecast().setHome_flag(groupAResult[1].getTeam_flag());
            mMatch.getMatchForecast().setAway(groupBResult[1].getTeam_name());
            mMatch.getMatchForecast().setAway_flag(groupBResult[1].getTeam_flag());
            mMatch.getMatchForecast().setUpdateHome(true);
            mMatch.getMatchForecast().setUpdateAway(true);
        } else if(n == 23) {
            // Both update flags are cleared on this match and on mMatches[24] and mMatches[25].
            // Each side is then filled from the winner of the forecast at mMatches[18] (home) or
            // mMatches[20] (away). A goal count of -1 means no score, and a draw names no winner;
            // in either case that side keeps its previous team and its flag stays false. Example:
            // 2–1 at mMatches[18] puts that match's home team at home and sets updateHome.
            MatchForecast quarter1 = mMatches[18].getMatchForecast();
            MatchForecast quarter3 = mMatches[20].getMatchForecast();
            int quarter1_g_home = quarter1.getG_home();
            int quarter1_g_away = quarter1.getG_away();
            int quarter3_g_home = quarter3.getG_home();
            int quarter3_g_away = quarter3.getG_away();
            mMatch.getMatchForecast().setUpdateHome(false);
            mMatch.getMatchForecast().setUpdateAway(false);
            mMatches[24].getMatchForecast().setUpdateHome(false);
            mMatches[24].getMatchForecast().setUpdateAway(false);
            mMatches[25].getMatchForecast().setUpdateHome(false);
            mMatches[25].getMatchForecast().setUpdateAway(false);
            if(quarter1_g_home != -1 && quarter1_g_away != -1) {
                if(quarter1_g_home != quarter1_g_away) {
                    if(quarter1_g_home > quarter1_g_away) {
                        mMatch.getMatchForecast().setHome(quarter1.getHome());
                        mMatch.getMatchForecast().setHome_flag(quarter1.getHome_flag());
                    } else {
                        mMatch.getMatchForecast().setHome(quarter1.getAway());
                        mMatch.getMatchForecast().setHome_flag(quarter1.getAway_flag());
                    }
                    mMatch.getMatchForecast().setUpdateHome(true);
                }
            }
            if(quarter3_g_home != -1 && quarter3_g_away != -1) {
                if(quarter3_g_home != quarter3_g_away) {
                    if(quarter3_g_home > quarter3_g_away) {
                        mMatch.getMatchForecast().setAway(quarter3.getHome());
                        mMatch.getMatchForecast().setAway_flag(quarter3.getHome_flag());
                    } else {
                        mMatch.getMatchForecast().setAway(quarter3.getAway());
                        mMatch.getMatchForecast().setAway_flag(quarter3.getAway_flag());
                    }
                    mMatch.getMatchForecast().setUpdateAway(true);
                }
            }
        } else if(n == 24) {
            // Same pattern as the branch above, with the winner at mMatches[19] filling the home
            // side and the winner at mMatches[21] filling the away side.
            MatchForecast quarter2 = mMatches[19].getMatchForecast();
            MatchForecast quarter4 = mMatches[21].getMatchForecast();
            int quarter2_g_home = quarter2.getG_home();
            int quarter2_g_away = quarter2.getG_away();
            int quarter4_g_home = quarter4.getG_home();
            int quarter4_g_away = quarter4.getG_away();
            mMatch.getMatchForecast().setUpdateHome(false);
            mMatch.getMatchForecast().setUpdateAway(false);
            mMatches[24].getMatchForecast().setUpdateHome(false);
            mMatches[24].getMatchForecast().setUpdateAway(false);
            mMatches[25].getMatchForecast().setUpdateHome(false);
            mMatches[25].getMatchForecast().setUpdateAway(false);
            if(quarter2_g_home != -1 && quarter2_g_away != -1) {
                if(quarter2_g_home != quarter2_g_away) {
                    if(quarter2_g_home > quarter2_g_away) {
                        mMatch.getMatchForecast().setHome(quarter2.getHome());
                        mMatch.getMatchForecast().setHome_flag(quarter2.getHome_flag());
                    } else {
                        mMatch.getMatchForecast().setHome(quarter2.getAway());
                        mMatch.getMatchForecast().setHome_flag(quarter2.getAway_flag());
                    }
                    mMatch.getMatchForecast().setUpdateHome(true);
                }
            }
            if(quarter4_g_home != -1 && quarter4_g_away != -1) {
                if(quarter4_g_home != quarter4_g_away) {
                    if(quarter4_g_home > quarter4_g_away) {
                        mMatch.getMatchForecast().setAway(quarter4.getHome());
                        mMatch.getMatchForecast().setAway_flag(quarter4.getHome_flag());
                    } else {
                        mMatch.getMatchForecast().setAway(quarter4.getAway());
                        mMatch.getMatchForecast().setAway_flag(quarter4.getAway_flag());
                    }
                    mMatch.getMatchForecast().setUpdateAway(true);
                }
            }
        } else if(n == 25) {
            // Takes the lower-scoring team of mMatches[22] as home and of mMatches[23] as away. A
            // side's flag is raised only when the source has its own flag set: home reads
            // updateHome of mMatches[22], and away reads updateAway of mMatches[23]. Unlike the
            // two branches above, the flags of mMatches[24] and mMatches[25] are left alone.
            MatchForecast semi1 = mMatches[22].getMatchForecast();
            MatchForecast semi2 = mMatches[23].getMatchForecast();
            int semi1_g_home = semi1.getG_home();
            int semi1_g_away = semi1.getG_away();
            int semi2_g_home = semi2.getG_home();
            int semi2_g_away = semi2.getG_away();
            mMatch.getMatchForecast().setUpdateHome(false);
            mMatch.getMatchForecast().setUpdateAway(false);
            if(semi1_g_home != -1 && semi1_g_away != -1) {
                if(semi1_g_home != semi1_g_away) {
                    if(semi1_g_home < semi1_g_away) { // perdedor semi1
                        mMatch.getMatchForecast().setHome(semi1.getHome());
                        mMatch.getMatchForecast().setHome_flag(semi1.getHome_flag());
                    } else {
                        mMatch.getMatchForecast().setHome(semi1.getAway());
                        mMatch.getMatchForecast().setHome_flag(semi1.getAway_flag());
                    }
                    if(mMatches[22].getMatchForecast().updateHome())
                        mMatch.getMatchForecast().setUpdateHome(true);
                }
            }
            if(semi2_g_home != -1 && semi2_g_away != -1) {
                if(semi2_g_home != semi2_g_away) {
                    if(semi2_g_home < semi2_g_away) { // perdedor semi2
                        mMatch.getMatchForecast().setAway(semi2.getHome());
                        mMatch.getMatchForecast().setAway_flag(semi2.getHome_flag());
                    } else {
                        mMatch.getMatchForecast().setAway(semi2.getAway());
                        mMatch.getMatchForecast().setAway_flag(semi2.getAway_flag());
                    }
                    if(mMatches[23].getMatchForecast().updateAway())
                        mMatch.getMatchForecast().setUpdateAway(true);
                }
            }
        } else if(n == 26) {
            // Same sources and flag rule as the branch above, but it takes the higher-scoring team
            // of each match.
            MatchForecast semi1 = mMatches[22].getMatchForecast();
            MatchForecast semi2 = mMatches[23].getMatchForecast();
            int semi1_g_home = semi1.getG_home();
            int semi1_g_away = semi1.getG_away();
            int semi2_g_home = semi2.getG_home();
            int semi2_g_away = semi2.getG_away();
            mMatch.getMatchForecast().setUpdateHome(false);
            mMatch.getMatchForecast().setUpdateAway(false);
            if(semi1_g_home != -1 && semi1_g_away != -1) {
                if(semi1_g_home != semi1_g_away) {
                    if(semi1_g_home > semi1_g_away) { // vencedor semi1
                        mMatch.getMatchForecast().setHome(semi1.getHome());
                        mMatch.getMatchForecast().setHome_flag(semi1.getHome_flag());
                    } else {
                        mMatch.getMatchForecast().setHome(semi1.getAway());
                        mMatch.getMatchForecast().setHome_flag(semi1.getAway_flag());
                    }
                    if(mMatches[22].getMatchForecast().updateHome())
                        mMatch.getMatchForecast().setUpdateHome(true);
                }
            }
            if(semi2_g_home != -1 && semi2_g_away != -1) {
                if(semi2_g_home != semi2_g_away) {
                    if(semi2_g_home > semi2_g_away) { // vencedor semi2
                        mMatch.getMatchForecast().setAway(semi2.getHome());
                        mMatch.getMatchForecast().setAway_flag(semi2.getHome_flag());
                    } else {
                        mMatch.getMatchForecast().setAway(semi2.getAway());
                        mMatch.getMatchForecast().setAway_flag(semi2.getAway_flag());
                    }
                    if(mMatches[23].getMatchForecast().updateAway())
                        mMatch.getMatchForecast().setUpdateAway(true);
                }
            }
        }
        return true;
    }

    /**
     * Pair of row arrays for one party: official rows read from the database and a forecast copy
     * that orderingTable rewrites. In this class it is built only in loadTable.
     */
    public class Table {
        private TableRow[] officialTable;
        private TableRow[] forecastTable;

        public TableRow[] getOfficialTable() {
            return officialTable;
        }

        public void setOfficialTable(TableRow[] officialTable) {
            this.officialTable = officialTable;
        }

        public TableRow[] getForecastTable() {
            return forecastTable;
        }

        public void setForecastTable(TableRow[] forecastTable) {
            this.forecastTable = forecastTable;
        }
    }

    /**
     * Does nothing for null rows; matches must not be null. Otherwise it zeroes every total,
     * replays each match of the given party whose getN is below 19, and sorts the same array in
     * place.
     */
    public static void orderingTable(TableRow[] tableRows, String party, MatchDynamoDB[] matches) {
        if(tableRows != null) {
            clearTable(tableRows);

            for (int i = 0; i < matches.length; i++) {
                MatchDynamoDB match = matches[i];
                if(match.getN() < 19 && match.getParty().equals(party)) {
                    MatchForecast forecast = match.getMatchForecast();
                    int teamHomeId = match.getHome_db_id();
                    int teamAwayId = match.getAway_db_id();
                    // Rows are found by team id; a match with -1 for either score adds nothing to
                    // any row.
                    TableRow homeTableRow = getTeamBdId(tableRows, teamHomeId);
                    TableRow awayTableRow = getTeamBdId(tableRows, teamAwayId);

                    if(forecast.getG_home() == -1 || forecast.getG_away() == -1) {
                        continue;
                    }

                    // Example: home wins 2–1, so home gets p+3, mp+1, w+1, gf+2, ga+1; away gets
                    // mp+1, l+1, gf+1, ga+2. gd is recomputed from the running gf and ga, giving
                    // +1 and -1 after one match.
                    boolean empate = false;
                    if(forecast.getG_home() == forecast.getG_away()) {
                        empate = true;
                    } else if(forecast.getG_home() > forecast.getG_away()) {
                        homeTableRow.p += 3;
                        homeTableRow.mp += 1;
                        homeTableRow.w += 1;
                        homeTableRow.gf += forecast.getG_home();
                        homeTableRow.ga += forecast.getG_away();
                        homeTableRow.gd = homeTableRow.gf - homeTableRow.ga;

                        awayTableRow.mp += 1;
                        awayTableRow.l += 1;
                        awayTableRow.gf += forecast.getG_away();
                        awayTableRow.ga += forecast.getG_home();
                        awayTableRow.gd = awayTableRow.gf - awayTableRow.ga;
                    } else if(forecast.getG_home() < forecast.getG_away()) {
                        awayTableRow.p += 3;
                        awayTableRow.mp += 1;
                        awayTableRow.w += 1;
                        awayTableRow.gf += forecast.getG_away();
                        awayTableRow.ga += forecast.getG_home();
                        awayTableRow.gd = awayTableRow.gf - awayTableRow.ga;

                        homeTableRow.mp += 1;
                        homeTableRow.l += 1;
                        homeTableRow.gf += forecast.getG_home();
                        homeTableRow.ga += forecast.getG_away();
                        homeTableRow.gd = homeTableRow.gf - homeTableRow.ga;
                    }

                    // Draws are applied here: a 1–1 gives each side p+1, mp+1, d+1 and one goal
                    // for and one against, so gd does not change.
                    if(homeTableRow != null && awayTableRow != null && empate) {
                        homeTableRow.p += 1;
                        homeTableRow.mp += 1;
                        homeTableRow.d += 1;
                        homeTableRow.gf += forecast.getG_home();
                        homeTableRow.ga += forecast.getG_away();
                        homeTableRow.gd = homeTableRow.gf - homeTableRow.ga;

                        awayTableRow.p += 1;
                        awayTableRow.mp += 1;
                        awayTableRow.d += 1;
                        awayTableRow.gf += forecast.getG_away();
                        awayTableRow.ga += forecast.getG_home();
                        awayTableRow.gd = awayTableRow.gf - awayTableRow.ga;
                    }
                }
            }

            // Rows are first sorted to descending points, then the six pairwise calls (0,1),
            // (0,2), (0,3), (1,2), (1,3), (2,3) settle point ties; these fixed indexes need
            // exactly four rows or more.
            orderByPoints(tableRows);

            // ordenação por gols
            reorderRows(tableRows, 0, 1);
            reorderRows(tableRows, 0, 2);
            reorderRows(tableRows, 0, 3);
            reorderRows(tableRows, 1, 2);
            reorderRows(tableRows, 1, 3);
            reorderRows(tableRows, 2, 3);
        }
    }

    /**
     * Swaps two positions only when their points are equal and the earlier row has a lower gd, or
     * the same gd and fewer goals for; in every other case nothing moves. Example: row0 p=4 gd=0
     * gf=3 and row1 p=4 gd=0 gf=5 are swapped. Rows tied on all three stay in their current order.
     */
    public static void reorderRows(TableRow[] tableRows, int row0, int row1) {
// se empatar pontos
        boolean pointsDiffer = false;
        if(tableRows[row0].p != tableRows[row1].p) {
            pointsDiffer = true;
        }
        if(!pointsDiffer) {
            if(tableRows[row0].gd <= tableRows[row1].gd) {
                if(tableRows[row0].gd < tableRows[row1].gd) {
                    TableRow aux = tableRows[row0];
                    tableRows[row0] = tableRows[row1];
                    tableRows[row1] = aux;
                } else {
                    if(tableRows[row0].gf <= tableRows[row1].gf) {
                        if(tableRows[row0].gf < tableRows[row1].gf) {
                            TableRow aux = tableRows[row0];
                            tableRows[row0] = tableRows[row1];
                            tableRows[row1] = aux;
                        }
                    }
                }
            }
        }
    }

    /**
     * Bubble sort into descending points. It swaps only on strictly fewer points, so rows with
     * equal points keep their earlier order; each outer pass leaves the next-lowest row at the end
     * of the unsorted part.
     */
    public static void orderByPoints(TableRow[] tableRows) {
        for (int i = 0; i < tableRows.length; i++){
            for (int j = 1; j < tableRows.length-i; j++){
                if(tableRows[j-1].p < tableRows[j].p) {
                    TableRow aux = tableRows[j-1];
                    tableRows[j-1] = tableRows[j];
                    tableRows[j] = aux;
                }
            }
        }
    }

    /**
     * Linear search by getTeam; returns the first row with that id, or null when none has it.
     */
    public static TableRow getTeamBdId(TableRow[] tableRows, int teamId) {
        for (int i = 0; i < tableRows.length; i++) {
            TableRow tableRow = tableRows[i];
            if(tableRow.getTeam() == teamId) {
                return tableRow;
            }
        }
        return null;
    }

    /**
     * Zeroes only the points and match and goal totals; id, name, flag, group, competition and
     * team stay as they were.
     */
    public static void clearTable(TableRow[] tableRows) {
        for (TableRow tableRow : tableRows) {
            tableRow.p = 0;
            tableRow.mp = 0;
            tableRow.w = 0;
            tableRow.l = 0;
            tableRow.d = 0;
            tableRow.gf = 0;
            tableRow.ga = 0;
            tableRow.gd = 0;
        }
    }

    /**
     * Drops every collaborator reference and clears the table figure's rows; after this call, any
     * method that uses them needs its setter called again.
     */
    public void destroy() {
        mPreferences = null;
        database = null;
        mMatches = null;
        mMatch = null;
        mTableViewListener = null;
        dynamicViewPager = null;
        mTables = null;
        mTableFigure.setTableRows(null);
    }

    public void tableViewListener(TableViewListener listener) {
        mTableViewListener = listener;
    }

    public void setPager(DynamicViewPager dynamicViewPager) {
        this.dynamicViewPager = dynamicViewPager;
    }

    /**
     * Receives mode changes; performModeClick passes this view as the argument.
     */
    public interface TableViewListener {
        void onModeClick(View v);
    }

    public void setStage(String stage) {
        mStage = stage;
    }

    public String getStage() {
        return mStage;
    }

    /**
     * The map is stored as given, so tables cached by loadTable are shared with every other holder
     * of the same map.
     */
    public void setTables(HashMap<String, Table> mTables) {
        this.mTables = mTables;
    }
}
