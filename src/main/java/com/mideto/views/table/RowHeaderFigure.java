/*
 * Draws one table row header: a flag image followed by a team name, both laid out inside the
 * rectangle the caller puts in displacement. The constructor reads sizes, margins, padding, text
 * size and gravity from styled attributes and loads the key-to-bitmap map of flags. init() then
 * builds the flag and text figures and the paint, and must run before setFlag, setTeam or draw,
 * since those use the figures it creates. A caller reuses one instance for every row by moving
 * displacement and setting the flag and team before each draw.
 */
package com.mideto.views.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.mideto.ca19.Ca19Helper;
import com.mideto.views.R;

import java.util.HashMap;

class RowHeaderFigure extends Figure {
    private static String TAG = "RowHeaderFigure";

    private FlagFigure mFlagFigure;
    private TextFigure mTextFigure;

    private Paint mPaint;

    /**
     * Row header size in pixels; the table layout reads these to size the first column and to
     * stack the rows.
     */
    float width;
    float height;
    /**
     * Four-entry side arrays are ordered left, top, right, bottom, matching the attribute indexes
     * the constructor reads into margin and padding.
     */
    float[] margin = new float[4];
    float[] padding = new float[4];
    /**
     * Row rectangle in canvas coordinates, written by the caller before each draw.
     */
    RectF displacement = new RectF();

    float textSize;

    private HashMap<String, Bitmap> mFlag;
    Bitmap flgImage;
    float flgWidth;
    float flgHeight;
    float[] flgMargin = new float[4];
    float[] flgPadding = new float[4];

    float[] fltMargin = new float[4];
    int fltGravity;
    /**
     * Scratch rectangle for the text area, reused on every draw so drawing a row allocates no new
     * rectangle.
     */
    RectF tfDisplacement = new RectF();

    public RowHeaderFigure(Context context, TypedArray typedArray) {
        width = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_width, 0);
        height = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_height, 0);
        margin[0] = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_margin_left, 0);
        margin[1] = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_margin_top, 0);
        margin[2] = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_margin_right, 0);
        margin[3] = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_margin_bottom, 0);
        padding[0] = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_padding_left, 0);
        padding[1] = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_padding_top, 0);
        padding[2] = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_padding_right, 0);
        padding[3] = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_padding_bottom, 0);
        textSize = typedArray.getDimensionPixelSize(R.styleable.TableView_rhe_textSize, 0);
        /* flag attributes */
        flgWidth = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_width, 0);
        flgHeight = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_height, 0);
        // Flag bitmaps keyed by the same strings later passed to setFlag.
        mFlag = Ca19Helper.loadBanderas(context);
        flgMargin[0] = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_margin_left, 0);
        flgMargin[1] = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_margin_top, 0);
        flgMargin[2] = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_margin_right, 0);
        flgMargin[3] = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_margin_bottom, 0);
        // A single padding attribute fills all four sides of the flag.
        flgPadding[0] = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_padding, 0);
        flgPadding[1] = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_padding, 0);
        flgPadding[2] = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_padding, 0);
        flgPadding[3] = typedArray.getDimensionPixelSize(R.styleable.TableView_flf_padding, 0);
        /* text attributes */
        fltMargin[0] = typedArray.getDimensionPixelSize(R.styleable.TableView_flt_margin_left, 0);
        fltMargin[1] = typedArray.getDimensionPixelSize(R.styleable.TableView_flt_margin_left, 0);
        fltMargin[2] = typedArray.getDimensionPixelSize(R.styleable.TableView_flt_margin_left, 0);
        fltMargin[3] = typedArray.getDimensionPixelSize(R.styleable.TableView_flt_margin_left, 0);
        fltGravity = typedArray.getInteger(R.styleable.TableView_flt_gravity, 0);
    }

    /**
     * Creates the child figures and the paint; until it runs, draw, setFlag and setTeam have no
     * figures to work on.
     */
    public void init() {
        /* mFlagFigure initialization */
        mFlagFigure = new FlagFigure();
        mFlagFigure.setMargin(flgMargin);
        mFlagFigure.setPadding(flgPadding);
        mFlagFigure.setWidth(flgWidth);
        mFlagFigure.setHeight(flgHeight);

        /* mTextFigure initialization */
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.MAGENTA);
        mPaint.setTextSize(textSize);
        mTextFigure = new TextFigure(mPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // The flag is pinned to the row's top-left corner; only left and top are copied, so the
        // width and height given to it in init decide its extent.
        mFlagFigure.displacement.left = displacement.left;
        mFlagFigure.displacement.top = displacement.top;
        mFlagFigure.draw(canvas);

        // The text area starts at the flag's right edge and runs to the row's right edge, so the
        // name sits beside the flag; the flag is positioned above first so this edge belongs to
        // the current row.
        tfDisplacement.left = mFlagFigure.getRight();
        tfDisplacement.top = displacement.top;
        tfDisplacement.right = displacement.right;
        tfDisplacement.bottom = displacement.bottom;
        mTextFigure.setDisplacement(tfDisplacement);
        mTextFigure.setColor(Color.BLACK);
        mTextFigure.setGravity(fltGravity);
        mTextFigure.setMargin(fltMargin);
        mTextFigure.draw(canvas);
    }

    /**
     * Looks the key up in the flag map; an unknown key yields null from the map, and that null is
     * handed on as the image.
     */
    public void setFlag(String key) {
        mFlagFigure.setImage(mFlag.get(key));
    }

    public void setTeam(String team) {
        mTextFigure.setText(team);
    }
}
