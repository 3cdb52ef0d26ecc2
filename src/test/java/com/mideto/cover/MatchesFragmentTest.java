/*
 * Robolectric tests of the matchday pager on the cover screen. start() rebuilds CoverActivity with
 * a fresh DAO manager and returns the ViewPager, whose pages are tagged "page N" and whose match
 * rows are tagged "viewN". Tests type scores, tap labels and menus, then read the texts a table
 * draws through a recording Canvas. Some tests change the default time zone, the shared Ca19Helper
 * mode or the database. The zone is restored after each test, and one test writes forecasts before
 * start() so the pages read them.
 */
package com.mideto.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mideto.ca19.Ca19Helper;
import com.mideto.ca19.dao.MatchForecastDAO;
import com.mideto.ca19.dao.sqlite.SQLiteDAOManager;
import com.mideto.ca19.database.DatabaseHelper;
import com.mideto.ca19.database.DatabaseManager;
import com.mideto.ca19.model.MatchForecast;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.cover.CoverActivity;
import com.mideto.views.DynamicViewPager;
import com.mideto.views.table.TopBarFigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MatchesFragmentTest {

    /**
     * JUnit makes a new instance for each test, so this holds the zone in force before that test
     * changes it, and restore puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<CoverActivity> controller;

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /**
     * Each call drops the static DAO manager and builds a new activity, so calling it again after
     * destroy sees only what reached the database.
     */
    private ViewPager start() {
        SQLiteDAOManager.daoManager = null;
        controller = Robolectric.buildActivity(CoverActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().findViewById(R.id.cover_matches_vp);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded, in draw order;
        // texts drawn through other overloads are missed.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and the point (5, 5), near the view's top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void pagesShowEachMatchdayFromTheDatabase() {
        // Match dates are shown in the default zone, so the expected date text of match 1 holds
        // only under São Paulo time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        ViewPager vp = start();
        assertEquals(18, vp.getAdapter().getCount());
        assertEquals("Fecha 1", text(vp.findViewWithTag("page 0"), R.id.matches_tv_matchday));
        View row = vp.findViewWithTag("view1");
        assertEquals("Brasil", text(row, R.id.matches_tv_home));
        assertEquals("Bolivia", text(row, R.id.matches_tv_away));
        assertEquals("Grupo A", text(row, R.id.matches_tv_stage));
        assertEquals("N° 1, Estadio Morumbí, São Paulo", text(row, R.id.matches_tv_info));
        assertEquals("14/06/2019 21:30", text(row, R.id.matches_tv_date));
        Bitmap flag = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.matches_iv_home)).getDrawable()).getBitmap();
        assertTrue(flag.sameAs(Ca19Helper.loadBanderas(controller.get()).get("brasil")));

        // Page 17 holds match 26, the final. Its home side is still open, so the identifier text
        // is shown and the team name is INVISIBLE.
        vp.setCurrentItem(17, false);
        View last = vp.findViewWithTag("view26");
        assertEquals("Fecha 18", text(vp.findViewWithTag("page 17"), R.id.matches_tv_matchday));
        assertEquals("Ganador partido 23", text(last, R.id.matches_tv_homeIdentifier));
        assertEquals("Final", text(last, R.id.matches_tv_stage));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.matches_tv_home).getVisibility());
    }

    @Test
    public void typedScoreReordersTheGroupAndIsSavedOnStop() {
        // With 0–2 Bolivia has 3 points and +2, Venezuela and Perú 0 points and 0 from no matches,
        // and Brasil 0 points and −2, which gives the drawn order below.
        View row = start().findViewWithTag("view1");
        ((EditText) row.findViewById(R.id.matches_et_homeScore)).setText("0");
        ((EditText) row.findViewById(R.id.matches_et_awayScore)).setText("2");
        List<String> drawn = drawnTexts(row.findViewById(R.id.matches_table));
        drawn.retainAll(Arrays.asList("Brasil", "Bolivia", "Venezuela", "Perú"));
        assertEquals(Arrays.asList("Bolivia", "Venezuela", "Perú", "Brasil"), drawn);

        // The scores are expected to be written on stop, so the activity is paused, stopped and
        // destroyed before a fresh start() reads them back.
        controller.pause().stop().destroy();
        row = start().findViewWithTag("view1");
        assertEquals("0", text(row, R.id.matches_et_homeScore));
        assertEquals("2", text(row, R.id.matches_et_awayScore));
    }

    @Test
    public void groupLabelTogglesTheTableWhoseTopBarSwitchesTheMode() throws Exception {
        ViewPager vp = start();
        View row = vp.findViewWithTag("view1");
        EditText home = row.findViewById(R.id.matches_et_homeScore);
        home.setText("1");
        ((EditText) row.findViewById(R.id.matches_et_awayScore)).setText("0");
        View table = row.findViewById(R.id.matches_table);
        row.findViewById(R.id.matches_tv_stage).performClick();
        assertEquals(View.VISIBLE, table.getVisibility());

        // The table is drawn once before the touch. The tap at (5, 5) must then switch to
        // OFFICIAL_MODE and store it under MODE in CA19_SIMULATION_FILE.
        drawnTexts(table);
        touch(table, MotionEvent.ACTION_DOWN);
        touch(table, MotionEvent.ACTION_UP);
        assertEquals(TopBarFigure.OFFICIAL_MODE, Ca19Helper.sMode);
        assertEquals(TopBarFigure.OFFICIAL_MODE, controller.get()
                .getSharedPreferences("CA19_SIMULATION_FILE", Context.MODE_PRIVATE).getInt("MODE", -1));
        assertTrue(drawnTexts(table).contains("Oficial"));
        // In official mode the typed home score is expected to be blanked.
        assertEquals("", home.getText().toString());
        // a page change leaves the official rows as stored
        List<String> official = drawnTexts(table);
        // Paging away and back, with a real 300 ms pause and an idle for delayed work, must not
        // bring the typed 1–0 back into the official table.
        vp.setCurrentItem(1, false);
        vp.setCurrentItem(0, false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(official, drawnTexts(table));

        row.findViewById(R.id.matches_tv_stage).performClick();
        // idleFor moves the looper clock ahead by two seconds so delayed work from the second tap
        // runs before GONE is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, table.getVisibility());
    }

    @Test
    public void filledGroupStageResolvesTheQuarterFinal() throws Exception {
        SQLiteDAOManager.daoManager = null;
        // The database is opened and written before start(), so the pages bind from these
        // forecasts.
        DatabaseManager.initializeInstance(new DatabaseHelper(CopaAmerica2019.getAppContext(), "ca19", 3));
        MatchForecastDAO dao = SQLiteDAOManager.getInstance(DatabaseManager.getInstance().openDatabase()).getMatchForecastDAO();
        for (int n = 1; n <= 18; n++) {
            MatchForecast forecast = dao.get(1, 1, 1, n);
            // Every group match ends 0–0 except match 13 at 2–1, so all eighteen have a result and
            // the quarter-final row can resolve its teams.
            forecast.setG_home(n == 13 ? 2 : 0);
            forecast.setG_away(n == 13 ? 1 : 0);
            dao.insert(forecast);
        }
        ViewPager vp = start();
        // Page 11 is the first quarter-final page and row view19 holds match 19. The loop waits up
        // to two seconds for its away team to become visible.
        vp.setCurrentItem(11, false);
        View row = vp.findViewWithTag("view19");
        for (int i = 0; i < 200 && row.findViewById(R.id.matches_tv_away).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Bolivia tops group A by its win; the thirds of B and C tie on all counts, C's is taken
        assertEquals("Bolivia", text(row, R.id.matches_tv_home));
        assertEquals("Japón", text(row, R.id.matches_tv_away));
    }

    @Test
    public void pagerMadeInCodeMeasuresPagesPastTheEighteenth() {
        // measureCurrentView gets index 18, one past the last matchday. Measured at exactly 300 px
        // wide with an unspecified height, the pager must still take the page's minimum height of
        // 50.
        DynamicViewPager pager = new DynamicViewPager(CopaAmerica2019.getAppContext());
        View page = new View(CopaAmerica2019.getAppContext());
        page.setMinimumHeight(50);
        pager.measureCurrentView(page, 18);
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        assertEquals(50, pager.getMeasuredHeight());
    }

    @Test
    public void menuJumpsToTheStagePages() {
        ViewPager vp = start();
        View menu = controller.get().findViewById(R.id.matches_menu);
        // Menu items 0 to 4 map to these pager indexes. Walking them from the last back means each
        // tap starts on a page other than its target (0→17, 17→16, … 11→0), so a pager that did
        // not move would fail.
        int[] pages = {0, 11, 14, 16, 17};
        for (int item = pages.length - 1; item >= 0; item--) {
            menu.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View content = shadowOf(controller.get().getApplication()).getLatestPopupWindow().getContentView();
            ListView list = content instanceof ListView ? (ListView) content : findList((ViewGroup) content);
            list.performItemClick(null, item, item);
            assertEquals(pages[item], vp.getCurrentItem());
        }
    }

    /**
     * Only direct children are searched; a null return makes the item click in the caller throw
     * NullPointerException.
     */
    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) return (ListView) group.getChildAt(i);
        }
        return null;
    }
}
