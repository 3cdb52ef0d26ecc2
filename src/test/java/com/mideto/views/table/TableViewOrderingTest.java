/*
 * Tests of TableView's group ordering and drawing. orderingTable gets four TableRows for teams 1–4
 * plus MatchDynamoDB fixtures, and the tests check the resulting order and counters. Other tests
 * build a TableView from an attribute set, measure it, or draw it and its figures on Canvases that
 * record coordinates. The drawing tests check that wrapped text stays inside its rectangle and
 * that drawing twice lands on identical positions.
 */
package com.mideto.views.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mideto.ca19.model.MatchDynamoDB;
import com.mideto.ca19.model.MatchForecast;
import com.mideto.ca19.model.TableRow;
import com.mideto.copa_america_brasil_2019.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableViewOrderingTest {

    /**
     * Rows start in team order 1, 2, 3, 4, which is the order tied teams keep.
     */
    private static TableRow[] rows() {
        TableRow[] rows = new TableRow[4];
        for (int i = 0; i < 4; i++) {
            rows[i] = new TableRow();
            rows[i].setTeam(i + 1);
        }
        return rows;
    }

    /**
     * A goal count of −1 marks an unscored match, as in the tests below.
     */
    private static MatchDynamoDB match(int n, String party, int home, int away, int gHome, int gAway) {
        MatchDynamoDB match = new MatchDynamoDB();
        match.setN(n);
        match.setParty(party);
        match.setHome_db_id(home);
        match.setAway_db_id(away);
        MatchForecast forecast = new MatchForecast();
        forecast.setG_home(gHome);
        forecast.setG_away(gAway);
        match.setMatchForecast(forecast);
        return match;
    }

    private static int[] teams(TableRow[] rows) {
        int[] teams = new int[rows.length];
        for (int i = 0; i < rows.length; i++) teams[i] = rows[i].getTeam();
        return teams;
    }

    @Test
    public void winsGiveThreeDrawsOneAndOnlyScoredGroupMatchesCount() {
        TableRow[] rows = rows();
        rows[1].p = 9; // left from an earlier count: cleared first
        // Only matches 1 and 2 count: match 3 has a −1 home score, match 4 is group B and match 19
        // has no group. Team 1 gets 3 points from 1–0 and teams 3 and 4 get one each with 2 goals
        // for. Team 2 has 1 match, 0 points and a difference of 0 − 1 = −1.
        TableView.orderingTable(rows, "A", new MatchDynamoDB[]{
                match(1, "A", 1, 2, 1, 0),
                match(2, "A", 3, 4, 2, 2),
                match(3, "A", 2, 3, -1, 2),
                match(4, "B", 4, 1, 5, 0),
                match(19, null, 2, 1, 9, 0)});
        // teams 3 and 4 tie on everything and keep their order
        assertArrayEquals(new int[]{1, 3, 4, 2}, teams(rows));
        assertEquals(3, rows[0].p);
        assertEquals(1, rows[0].w);
        assertEquals(1, rows[1].p);
        assertEquals(1, rows[1].d);
        assertEquals(2, rows[1].gf);
        assertEquals(0, rows[3].p);
        assertEquals(1, rows[3].mp);
        assertEquals(-1, rows[3].gd);
    }

    @Test
    public void tiesOnPointsGoToGoalDifferenceThenGoalsFor() {
        TableRow[] rows = rows();
        // The three winners all have 3 points. Differences are +2 for team 2, +1 for teams 1 and
        // 3, and −4 for team 4, and team 3's 3 goals for beat team 1's 1.
        TableView.orderingTable(rows, "A", new MatchDynamoDB[]{
                match(1, "A", 1, 4, 1, 0),
                match(2, "A", 2, 4, 2, 0),
                match(3, "A", 3, 4, 3, 2)});
        // 2 has the best difference though 3 scored more; 3 and 1 share it, 3 scored more
        assertArrayEquals(new int[]{2, 3, 1, 4}, teams(rows));
    }

    private static TableView table(String width) {
        // The attribute set supplies the width under test plus the modes and header-title arrays
        // that the TableView reads from its attributes.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, width)
                .addAttribute(R.attr.btnmf_modes, "@array/table_modes")
                .addAttribute(R.attr.tbf_header_titles, "@array/table_header_titles")
                .build();
        return new TableView(RuntimeEnvironment.getApplication(), attrs);
    }

    @Test
    public void tableAsWideAsItsParentTakesTheMeasuredWidth() {
        TableView view = table("match_parent");
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // With match_parent, an exact 480 width spec must become the table's width; the height
        // spec 0 is unspecified.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        assertEquals(480, view.getTvWidth(), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wrappedTextIsDrawnInsideItsRectangle() {
        final List<Float> baselines = new ArrayList<>();
        // Only the drawText(String, int, int, ...) overload is recorded, and the list is never
        // cleared, so each later assertion also sees baselines from earlier draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                baselines.add(y);
            }
        };
        TextFigure2 figure = new TextFigure2(new Paint());
        figure.setText("Clasifican los dos primeros");
        figure.setDisplacement(new RectF());
        figure.draw(canvas);
        // A zero-size rectangle draws nothing.
        assertTrue(baselines.isEmpty());
        figure.setDisplacement(new RectF(10, 100, 200, 200));
        figure.draw(canvas);
        assertTrue(baselines.size() > 1);
        // Every baseline must fall below the top edge of the 100–200 rectangle and no lower than
        // its bottom edge.
        for (float y : baselines) assertTrue(y > 100 && y <= 200);
        // a narrow, tall rectangle: a letter or two a line
        figure.setDisplacement(new RectF(10, 100, 14, 400));
        figure.draw(canvas);
        // A column 4 px wide forces many lines, yet the last baseline must stay within the bottom
        // edge at 400.
        assertTrue(baselines.size() > 10 && baselines.get(baselines.size() - 1) <= 400);
    }

    @Test
    public void tableAndItsFiguresDrawTheSameOnEveryFrame() {
        final List<Float> spots = new ArrayList<>();
        // drawRect(RectF, Paint) adds left and top and drawText adds x and y, so the list traces
        // positions in draw order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                spots.addAll(Arrays.asList(rect.left, rect.top));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                spots.addAll(Arrays.asList(x, y));
            }
        };
        TableView view = table("300px");
        TableRow row = new TableRow();
        row.team_name = "pbrasil";
        row.team_flag = "brasil";
        // Table is an inner class and needs a TableView instance to be created; the single row and
        // the unscored match give loadTable something to lay out.
        TableView.Table table = view.new Table();
        table.setForecastTable(new TableRow[]{row});
        view.setTables(new HashMap<>(Collections.singletonMap("A", table)));
        view.setMatch(match(1, "A", 1, 2, -1, -1));
        view.loadTable();
        TopBarFigure bar = view.getTopBarFigure();
        // The top bar gets a zero-height rectangle across the full width.
        bar.setDisplacement(new RectF(0, 0, 300, 0));
        TextFigure text = new TextFigure(new Paint());
        text.setText("Brasil");
        text.setDisplacement(new RectF(0, 0, 300, 20));
        text.setGravity(TextFigure.GRAVITY_LEFT);
        // Each figure is drawn twice on a cleared list, and the first half of the recorded spots
        // must equal the second, so no draw may shift a position that the next frame uses.
        for (Runnable frame : new Runnable[]{() -> bar.draw(canvas), () -> view.draw(canvas), () -> text.draw(canvas)}) {
            spots.clear();
            frame.run();
            frame.run();
            assertEquals(spots.subList(0, spots.size() / 2), spots.subList(spots.size() / 2, spots.size()));
        }
    }
}
