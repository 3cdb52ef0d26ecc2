/*
 * Draws a standings table onto a canvas in one pass: the background, a header row of titles, one
 * row header (flag and team name) per row, the numeric cells, the grid lines and finally the outer
 * frame. A single row header, column header and cell figure are each reused for every position by
 * rewriting their displacement before each draw, and the positions they end at feed the grid's
 * segment array. The constructor reads sizes and colours from styled attributes, clamps and
 * centres the table, and initialises the children. setTables must be called before draw, which
 * picks the official or forecast rows from the current mode.
 */
package com.mideto.views.table;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.mideto.ca19.Ca19Helper;
import com.mideto.ca19.model.TableRow;
import com.mideto.views.R;

public class TableFigure extends Figure {

    /* indexes into mContent */
    private static int LEFT = 0;
    private static int TOP = 1;
    private static int RIGHT = 2;
    private static int BOTTOM = 3;

    private TableView mTableView;
    private RowHeaderFigure mRowHeaderFigure;
    private TableRow[] tableRows;
    private TableView.Table tables;

    private CellFigure mCellFigure;
    private ColHeaderFigure mColHeaderFigure;
    private GridFigure mGridFigure;
    /**
     * Nine grid line segments, each stored as a start point x, y followed by an end point x, y.
     */
    private float[][] mGridPoints = new float[9][4];

    private float width;
    private float height;
    private float[] margin = new float[4];
    private float[] padding = new float[4];
    private RectF displacement; /* displacement referred to canvas */

    private float[] mContent = new float[4]; /* content area taking into account margins and padding */

    private int rows;
    private int backgroundColor;
    private int strokeColor;
    private int cols;
    private String[] headerTitles;
    private Paint mPaint;
    private RectF mBackgroundBoder;
    public float border;

    public TableFigure(TypedArray a, TableView tableView, RowHeaderFigure rowHeaderFigure,
                       CellFigure cellFigure, ColHeaderFigure colHeaderFigure, GridFigure gridFigure) {
        /* loading necessary attributes from attrs.xml */
        displacement = new RectF();
        mTableView = tableView;

        width = a.getDimensionPixelSize(R.styleable.TableView_tbf_width, 0);
        height = a.getDimensionPixelSize(R.styleable.TableView_tbf_height, 0);
        margin[0] = a.getDimensionPixelSize(R.styleable.TableView_tbf_margin_left, 0);
        margin[1] = a.getDimensionPixelSize(R.styleable.TableView_tbf_margin_top, 0);
        margin[2] = a.getDimensionPixelSize(R.styleable.TableView_tbf_margin_right, 0);
        margin[3] = a.getDimensionPixelSize(R.styleable.TableView_tbf_margin_bottom, 0);
        padding[0] = a.getDimensionPixelSize(R.styleable.TableView_tbf_padding_left, 0);
        padding[1] = a.getDimensionPixelSize(R.styleable.TableView_tbf_padding_top, 0);
        padding[2] = a.getDimensionPixelSize(R.styleable.TableView_tbf_padding_right, 0);
        padding[3] = a.getDimensionPixelSize(R.styleable.TableView_tbf_padding_bottom, 0);
        backgroundColor = a.getColor(R.styleable.TableView_tbf_background_color, 0);
        strokeColor = a.getColor(R.styleable.TableView_tbf_stroke_color, 0);
        rows = a.getInteger(R.styleable.TableView_tbf_rows, 1);
        cols = a.getInteger(R.styleable.TableView_tbf_cols, 2);
        border = a.getDimensionPixelSize(R.styleable.TableView_tbf_border, 2);
        // The title array needs cols + 1 entries: index 0 heads the row header column and 1 to
        // cols head the data columns; without the attribute the id stays -1 and the array lookup
        // fails.
        int headerTitles_id = a.getResourceId(R.styleable.TableView_tbf_header_titles, -1);
        headerTitles = tableView.getResources().getStringArray(headerTitles_id);

        /* properties validations */
        float paddings = tableView.getTvPadding() * 2.0F;
        float maxWidth = tableView.getTvWidth() - paddings;
        if (width > maxWidth)
            width = maxWidth;

        // Runs after the clamp because it centres the table using the final width.
        init();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mBackgroundBoder = new RectF();

        /* objects initialization */
        mRowHeaderFigure = rowHeaderFigure;
        // Children are initialised here so they are ready before the first draw.
        mRowHeaderFigure.init();
        mColHeaderFigure = colHeaderFigure;
        mCellFigure = cellFigure;
        mGridFigure = gridFigure;
        mGridFigure.init();
    }


    /**
     * Example: a view width of 1080 and a table width of 1000 give left 40 and right 1040; top is
     * the view padding, and bottom adds height to it.
     */
    public void init() {
        /* center the table horizontally, below the view padding */
        displacement.left = mTableView.getTvWidth() / 2f - width / 2f;
        displacement.top = mTableView.getTvPadding();
        displacement.right = displacement.left + width;
        displacement.bottom = displacement.top + height;

        /* calculating content displacement */
        mContent[LEFT] = margin[0] + padding[0];
        mContent[TOP] = margin[1] + padding[1];
        mContent[RIGHT] = margin[2] + padding[2];
        mContent[BOTTOM] = margin[3] + padding[3];
    }

    @Override
    public void draw(Canvas canvas) {

        // The data source is chosen on every draw from the mode flag, and the chosen array is kept
        // so getTableRows returns what was last drawn.
        if (Ca19Helper.sMode == TopBarFigure.OFFICIAL_MODE) {
            tableRows = tables.getOfficialTable();
        } else {
            tableRows = tables.getForecastTable();
        }

        mContent[LEFT] += displacement.left;
        mContent[TOP] += displacement.top;
        mContent[RIGHT] += displacement.right;
        mContent[BOTTOM] += displacement.bottom;

        /* drawing (painting) table background */
        mPaint.setColor(backgroundColor);
        // Style is set back to fill because the previous draw left this shared paint in stroke
        // style for the frame.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(displacement, mPaint);

        /********** drawing column header *************/
        mColHeaderFigure.displacement.left = mContent[LEFT];
        mColHeaderFigure.displacement.top = mContent[TOP];
        mColHeaderFigure.displacement.right = mColHeaderFigure.displacement.left + mRowHeaderFigure.width;
        mColHeaderFigure.displacement.bottom = mColHeaderFigure.displacement.top + mColHeaderFigure.height;
        mColHeaderFigure.setTextGravity(TextFigure.GRAVITY_CENTER);
        mColHeaderFigure.setText(headerTitles[0]);
        mColHeaderFigure.draw(canvas);

        // Segment 0 starts at the bottom-right of the first header cell and segment 1 at its
        // bottom-left; their end points are filled once rows and cells are laid out.
        mGridPoints[0][0] = mColHeaderFigure.displacement.right;
        mGridPoints[0][1] = mColHeaderFigure.displacement.bottom;
        mGridPoints[1][0] = mColHeaderFigure.displacement.left;
        mGridPoints[1][1] = mColHeaderFigure.displacement.bottom;

        mColHeaderFigure.displacement.left = mColHeaderFigure.displacement.right;
        // Every data column header takes the cell width, so each lines up with its column of cells.
        mColHeaderFigure.displacement.right = mColHeaderFigure.displacement.left + mCellFigure.width;
        for (int i = 0; i < cols; i++) {
            // The title at i + 1 skips index 0, which was used for the row header column.
            mColHeaderFigure.setText(headerTitles[i + 1]);
            mColHeaderFigure.draw(canvas);
            mColHeaderFigure.displacement.left = mColHeaderFigure.displacement.right;
            mColHeaderFigure.displacement.right = mColHeaderFigure.displacement.left + mCellFigure.width;
        }
        /***********************************************/

        /********** drawing row header ********/
        float Y = mColHeaderFigure.displacement.bottom;
        for (int r = 0; r < rows; r++) {
            mRowHeaderFigure.displacement.left = mContent[LEFT];
            mRowHeaderFigure.displacement.top = Y;
            mRowHeaderFigure.displacement.right = mRowHeaderFigure.displacement.left + mRowHeaderFigure.width;
            mRowHeaderFigure.displacement.bottom = mRowHeaderFigure.displacement.top + mRowHeaderFigure.height;
            // The row is looked up twice, once for the flag key and once for the team name, which
            // is turned into a string resource.
            mRowHeaderFigure.setFlag(getTableRow(r, tableRows).getTeam_flag());
            mRowHeaderFigure.setTeam(getStringResourceByName(getTableRow(r, tableRows).getTeam_name()));
            mRowHeaderFigure.draw(canvas);
            Y = mRowHeaderFigure.displacement.bottom;
        }
        // Segment 0 ends at the bottom-right of the last row header, giving the vertical line
        // between the row headers and the cells.
        mGridPoints[0][2] = mRowHeaderFigure.displacement.right;
        mGridPoints[0][3] = mRowHeaderFigure.displacement.bottom;
        /*****************************************/

        /***********drawing Cells *********/
        Y = mColHeaderFigure.displacement.bottom;
        for (int r = 0; r < rows; r++) {
            mCellFigure.displacement.left = mContent[LEFT] + mRowHeaderFigure.width;
            mCellFigure.displacement.top = Y;
            mCellFigure.displacement.right = mCellFigure.displacement.left + mCellFigure.width;
            mCellFigure.displacement.bottom = mCellFigure.displacement.top + mCellFigure.height;

            TableRow tableRow = getTableRow(r, tableRows);
            for (int c = 0; c < cols; c++) {
                // Typeface is reset for every cell so the bold set for column 0 doesn't carry over
                // to the others.
                mCellFigure.setTypeFace(Typeface.DEFAULT);
                String value = null;
                // Columns 0 to 7 map to the row's getters in this order; for any higher column,
                // value stays null and String.valueOf(value) below yields the text null.
                if (c == 0) {
                    mCellFigure.setTypeFace(Typeface.DEFAULT_BOLD);
                    value = String.valueOf(tableRow.getP());
                } else if (c == 1) {
                    value = String.valueOf(tableRow.getMp());
                } else if (c == 2) {
                    value = String.valueOf(tableRow.getW());
                } else if (c == 3) {
                    value = String.valueOf(tableRow.getL());
                } else if (c == 4) {
                    value = String.valueOf(tableRow.getD());
                } else if (c == 5) {
                    value = String.valueOf(tableRow.getGf());
                } else if (c == 6) {
                    value = String.valueOf(tableRow.getGa());
                } else if (c == 7) {
                    value = String.valueOf(tableRow.getGd());
                }
                mCellFigure.setText(String.valueOf(value));
                mCellFigure.draw(canvas);
                mCellFigure.displacement.left = mCellFigure.displacement.right;
                mCellFigure.displacement.right = mCellFigure.displacement.left + mCellFigure.width;
            }
            Y = mCellFigure.displacement.bottom;
        }
        // After the last row the cell's left edge has been advanced one width past the final cell,
        // so subtracting one width gives that cell's right edge; segment 1 is thus the horizontal
        // line under the header.
        mGridPoints[1][2] = mCellFigure.displacement.right - mCellFigure.width;
        mGridPoints[1][3] = mGridPoints[1][1];

        // Segments 2 to 8 repeat segment 0 shifted one cell width further right each time; for
        // example, with segment 0 at x 300 and a cell width of 60 they sit at 360, 420 and so on
        // up to 720. There are always seven of them, whatever cols is.
        mGridPoints[2][0] = mGridPoints[0][0] + mCellFigure.width;
        mGridPoints[2][1] = mGridPoints[0][1];
        mGridPoints[2][2] = mGridPoints[0][2] + mCellFigure.width;
        mGridPoints[2][3] = mGridPoints[0][3];

        mGridPoints[3][0] = mGridPoints[2][0] + mCellFigure.width;
        mGridPoints[3][1] = mGridPoints[2][1];
        mGridPoints[3][2] = mGridPoints[2][2] + mCellFigure.width;
        mGridPoints[3][3] = mGridPoints[2][3];

        mGridPoints[4][0] = mGridPoints[3][0] + mCellFigure.width;
        mGridPoints[4][1] = mGridPoints[3][1];
        mGridPoints[4][2] = mGridPoints[3][2] + mCellFigure.width;
        mGridPoints[4][3] = mGridPoints[3][3];

        mGridPoints[5][0] = mGridPoints[4][0] + mCellFigure.width;
        mGridPoints[5][1] = mGridPoints[4][1];
        mGridPoints[5][2] = mGridPoints[4][2] + mCellFigure.width;
        mGridPoints[5][3] = mGridPoints[4][3];

        mGridPoints[6][0] = mGridPoints[5][0] + mCellFigure.width;
        mGridPoints[6][1] = mGridPoints[5][1];
        mGridPoints[6][2] = mGridPoints[5][2] + mCellFigure.width;
        mGridPoints[6][3] = mGridPoints[5][3];

        mGridPoints[7][0] = mGridPoints[6][0] + mCellFigure.width;
        mGridPoints[7][1] = mGridPoints[6][1];
        mGridPoints[7][2] = mGridPoints[6][2] + mCellFigure.width;
        mGridPoints[7][3] = mGridPoints[6][3];

        mGridPoints[8][0] = mGridPoints[7][0] + mCellFigure.width;
        mGridPoints[8][1] = mGridPoints[7][1];
        mGridPoints[8][2] = mGridPoints[7][2] + mCellFigure.width;
        mGridPoints[8][3] = mGridPoints[7][3];

        /*****************************************/

        mGridFigure.setPoints(mGridPoints);
        mGridFigure.draw(canvas);

        /* drawing (painting) table stroke */
        mPaint.setStrokeWidth(border);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(strokeColor);
        canvas.drawRect(displacement, mPaint);
    }

    /**
     * Each call adds the box's height again; for example, top 20 and a box 100 tall give 120, and
     * a second call gives 220. init puts top back at the view padding.
     */
    public void setDisplacement(RectF tabBox) {
        /* shifts the table down by the height of the given box */
        float tabBoxHeight = tabBox.bottom - tabBox.top;
        displacement.top = displacement.top + tabBoxHeight;
        displacement.bottom = displacement.bottom + tabBoxHeight;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Finds a string resource by name in a fixed package; a name with no such resource gets id 0,
     * and getString then throws.
     */
    private String getStringResourceByName(String teamName) {
        int resId = mTableView.getResources()
                .getIdentifier(teamName, "string", "com.mideto.copa_america_brasil_2019");
        return mTableView.getResources().getString(resId);
    }

    /**
     * Returns the rows last chosen by draw; before any draw it falls back to the forecast table,
     * and with no tables set it returns null.
     */
    public TableRow[] getTableRows() {
        if (tableRows != null) {
            return tableRows;
        } else {
            if (tables != null) {
                return tables.getForecastTable();
            } else {
                return null;
            }
        }
    }

    public void setTableRows(TableRow[] tableRows) {
        this.tableRows = tableRows;
    }

    public void setTables(TableView.Table tables) {
        this.tables = tables;
    }

    /**
     * Scans linearly for the row whose pos equals the zero-based index r, so r 0 finds the row
     * with pos 0 wherever it sits in the array; if none matches, index r is used directly, which
     * throws when r is past the array's end.
     */
    private TableRow getTableRow(int r, TableRow[] tableRows) {
        /* look up the row by its position, falling back to the array index */
        for (int i = 0; i < tableRows.length; i++) {
            if (tableRows[i].getPos() == r) {
                return tableRows[i];
            }
        }
        return tableRows[r];
    }

}
