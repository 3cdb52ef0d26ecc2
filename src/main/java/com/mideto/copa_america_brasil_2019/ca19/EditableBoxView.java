/*
 * Draws one fixed-size box that shows one of two things. With no team assigned, it shows a
 * coloured placeholder box with a "?" label. Once a team is assigned, it shows a flag bitmap with
 * the goal count, penalty goals in parentheses and, outside preview mode, the team name on a
 * highlight strip. init works out all geometry once from dimension resources, choosing by preview
 * mode and the numeric view id. The setters store text, measure it with the matching Paint to move
 * later fields, and invalidate, while onDraw only reads these stored positions. setConImagen picks
 * which layout is drawn, so setImagen has to supply a bitmap before it is switched on.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.R;

public class EditableBoxView extends View {

    private float mPaddingL;
    private boolean mConImagen; //cual slot (vacio - con team) mostrar
    /**
     * Placeholder label drawn inside the identifier box; init measures it to centre the text
     * horizontally.
     */
    private String mIdentificador = "?";
    /**
     * Holds " " when no goals are set, and onDraw checks for that exact string to skip the
     * highlight behind the score.
     */
    private String mGoles;
    private String mStrNameSel;
    /**
     * Holds " " when there is no penalty score, otherwise the value wrapped in parentheses by
     * setGolePenales.
     */
    private String mGolePenales;
    private Bitmap mImagen;
    /**
     * String paired with the bitmap by setImagen; stored and returned but not used for drawing.
     */
    private String mStrImagen;

    //Cajas identificadoras-------------
    private int mIntClrIdenConClick, mIntClrIdenSinClick;
    private Paint mPaintIdentificadorRect;
    private Paint  mPaintIdntBrde;
    private float mWidthCajaIdentificador, mHeightCajaIdentificador;

    //Campos texto-----------------------
    private Paint mPaintIdentificadorText;
    private boolean mClickable;
    private boolean mEsPrevia;
    private float mPaddingGoles;

    //------------------
    private float mGolesL, mIdenificadorLeft, mIdentificadorY;
    private float mIdenificadorCajaLeft, mIdentificadorCajaRight, mIdentificadorCajaTop, mIdentificadorCajaBottom;

    //------------
    private float mWidthEDVisible;
    /**
     * Reused by getTextBounds calls so that measuring text does not allocate a new Rect each time.
     */
    private Rect mBoundIdentificador, mBoundNombre, mBoundPenales, mBoundGoles;
    private Paint mPaintNombre, mPaintPenales, mPaintGoles;
    /**
     * Measured widths that put the penalty text right after the goals and set how far the
     * highlight reaches.
     */
    private float mTextPenalesWidth, mTextGolesWidth;

    private float mSizeTextgoles, mSizeTextgolesPenales;//tamaño texto goles
    /**
     * Fixed size of the view; onMeasure reports these no matter what the parent asks for.
     */
    private float mWidth, mHeight, mImagenWidht;

    private Paint mPaintResaltante;
    private float mMinPddngResaltnt;

    /**
     * Left edge and baseline of the team name, set by setNombreTeam from the image rectangle and
     * the measured name width.
     */
    private float mFltLeftNameSel, mFltBttmNameSel;
    /**
     * Destination rectangle the bitmap is scaled into; setImagen and setNombreTeam read and change
     * it after init.
     */
    private RectF mRectImagen;
    private float mImagenPadding;
    private int mIntClrBkgr;
    private float mTextNameWidth;
    private int mIdView;
    private float mGolesWidth;
    private float mIdentificadorRight;
    /**
     * Shared baseline of goals and penalty text, and the bottom of the highlight rectangle behind
     * them.
     */
    private float mFltBttmGoles;

    /**
     * Runs init with preview mode off and view id 0, so the box uses the normal size and the
     * identifier box sits centred in the left strip.
     */
    public EditableBoxView(Context context) {
        super(context);
        init();
    }

    public EditableBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets preview mode and view id before init runs, because init reads both to pick sizes and
     * positions.
     */
    public EditableBoxView(Context context, @Nullable AttributeSet attrs, boolean esPrevia, int idView) {
        super(context, attrs);
        mEsPrevia = esPrevia;
        mIdView = idView;

        mClickable = false;
        // Only ids 1 to 4 and 13 to 16 start clickable, which gives their placeholder box the
        // click colour; setMyClickable can change this later.
        if (mIdView == 1 || mIdView == 2
                || mIdView == 3 || mIdView == 4
                || mIdView == 13 || mIdView == 14
                || mIdView == 15 || mIdView == 16) {
            mClickable = true;
        }
        init();
    }

    /**
     * Builds every Paint and works out all layout values. Preview mode and mIdView must already
     * hold their final values, since setIDView and setModoPrevia only store the field and do not
     * rerun this.
     */
    public void init() {

        Resources rs = getResources();
        mPaddingGoles = rs.getDimension(R.dimen.ca19_padding_goles_previa);
        rs.getDimension(R.dimen.cab19_ed_img_width);
        float img_name_width = rs.getDimension(R.dimen.cab19_ed_img_name_width);
        mImagenPadding = rs.getDimension(R.dimen.cab19_img_padding);

        //Campo GOLES--------------------
        mPaintGoles = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGoles.setTextAlign(Paint.Align.LEFT);
        mPaintGoles.setColor(Color.WHITE);
        mPaintGoles.setTypeface(Typeface.DEFAULT_BOLD);
        mBoundGoles = new Rect();

        //Campo PENALES-----------------------
        mPaintPenales = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPenales.setTextAlign(Paint.Align.LEFT);
        mPaintPenales.setColor(Color.WHITE);
        mPaintPenales.setTypeface(Typeface.DEFAULT_BOLD);
        mBoundPenales = new Rect();

        //Caja IDENTIFICADOR--------------
        mIntClrIdenConClick = rs.getColor(R.color.ca19_ident_conClick);
        mIntClrIdenSinClick = rs.getColor(R.color.ca19_ident_sinClick);
        mPaintIdentificadorRect = new Paint();
        mPaintIdentificadorRect.setColor(mIntClrIdenSinClick);
        mPaintIdentificadorRect.setStyle(Paint.Style.FILL);

        //Borde caja IDENTIFICADOR----------------
        mPaintIdntBrde = new Paint();
        mPaintIdntBrde.setStrokeWidth(rs.getDimension(R.dimen.ca19_caja_ident_brde));
        mPaintIdntBrde.setColor(Color.BLACK);
        mPaintIdntBrde.setStyle(Paint.Style.STROKE);

        //--------------------------
        mConImagen = false;
        mIntClrBkgr = getResources().getColor(R.color.grayBackground);

        //Texto IDENTIFICADOR-------------------
        mBoundIdentificador = new Rect();
        mPaintIdentificadorText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintIdentificadorText.setTextAlign(Paint.Align.LEFT);
        mPaintIdentificadorText.setColor(Color.BLACK);
        mPaintIdentificadorText.setTypeface(Typeface.DEFAULT_BOLD);
        mPaintIdentificadorText.setTextSize(rs.getDimension(R.dimen.ca19_textSizeIdentificadorED));
        // Measures the placeholder text now so its width is ready for the horizontal centring done
        // below.
        mPaintIdentificadorText.getTextBounds(mIdentificador, 0, mIdentificador.length(), mBoundIdentificador);

        //NOMBRE ------------------
        mPaddingL = rs.getDimension(R.dimen.cab19_ed_padding);

        // Gives the name a placeholder so the measured name height is not zero; the image top
        // below depends on that height.
        if (null == mStrNameSel) {
            mStrNameSel = "team";
        }
        mBoundNombre = new Rect();
        mPaintNombre = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintNombre.setTextAlign(Paint.Align.LEFT);
        mPaintNombre.setColor(Color.WHITE);
        mPaintNombre.setTypeface(Typeface.DEFAULT_BOLD);
        mPaintNombre.setTextSize(rs.getDimension(R.dimen.ca19_textSize_name));
        mPaintNombre.getTextBounds(mStrNameSel, 0, mStrNameSel.length(), mBoundNombre);

        //PENALES
        mGolePenales = " ";

        //---------------------------
        mPaintResaltante = new Paint();
        mPaintResaltante.setColor(rs.getColor(R.color.ca19_colorResaltaTxtED));
        mPaintResaltante.setStyle(Paint.Style.FILL);
        mMinPddngResaltnt = rs.getDimension(R.dimen.ca19_minPaddngResaltnt);

        float imagenTop, imagenLeft, imagenBtm, imagenRight;
        float size_box_img_top;

        // Normal mode: the box width and height come from the regular dimensions, and the name is
        // drawn below the image.
        if (!mEsPrevia) {
            mWidth = rs.getDimension(R.dimen.cab19_ed_width);
            mHeight = rs.getDimension(R.dimen.cab19_ed_height);

            float img_height = rs.getDimension(R.dimen.cab19_img_height);
            if (mIdView == 9) {
                mImagenWidht = rs.getDimension(R.dimen.cab19_img_width_champ);
                size_box_img_top = rs.getDimension(R.dimen.cab19_img_height_champ);
                // Centres the champion image vertically in its taller slot. For example, a slot of
                // 100 and an image height of 60 give a top of 50 - 30 = 20.
                imagenTop = centrarVrtlImagen(size_box_img_top, 0, img_height);
                imagenLeft = (mWidth / 2) - (mImagenWidht / 2);
                imagenRight = imagenLeft + mImagenWidht;
                imagenBtm = imagenTop + img_height;

            } else {
                mImagenWidht = rs.getDimension(R.dimen.cab19_img_width);
                size_box_img_top = rs.getDimension(R.dimen.cab19_img_height);
                // Moves the image up from vertical centre by 0.8 of the name text height, leaving
                // room for the name line under it.
                imagenTop = (mHeight / 2) - (img_height / 2) - (0.80f * mBoundNombre.height());
                imagenLeft = mImagenPadding;
                // Right edge equals the image width itself, so the drawn image is that width minus
                // the left padding.
                imagenRight = mImagenWidht;
                imagenBtm = imagenTop + img_height;
            }
            rs.getDimension(R.dimen.cab19_ed_name_width);
            mFltLeftNameSel = 0f;
            mFltBttmNameSel = imagenBtm;
            //---------------------------------------------------------------------------
            //GOLES
            mGolesWidth = rs.getDimension(R.dimen.cab19_ed_goles_width);
            mSizeTextgoles = rs.getDimension(R.dimen.ca19_size_goles);
            mSizeTextgolesPenales = rs.getDimension(R.dimen.ca19_size_goles_penales);
            mPaintGoles.setTextSize(mSizeTextgoles);
            mPaintPenales.setTextSize(mSizeTextgolesPenales);
            // Goals start one padding to the right of the image width.
            mGolesL = mImagenWidht + mPaddingL;
            mGoles = " ";

            //Caja Identificador
            mWidthEDVisible = rs.getDimension(R.dimen.cab19_lineas_width);

            //---------
            mWidthCajaIdentificador = rs.getDimension(R.dimen.cab19_caja_ident_width);
            mHeightCajaIdentificador = rs.getDimension(R.dimen.cab19_caja_ident_height);
            // Centres the identifier box inside the visible left strip instead of the whole view
            // width.
            mIdenificadorCajaLeft = (mWidthEDVisible / 2) - (mWidthCajaIdentificador / 2);

            mIdentificadorCajaRight = mIdenificadorCajaLeft + mWidthCajaIdentificador;
            mIdentificadorCajaTop = (mHeight / 2) - (mHeightCajaIdentificador / 2);

            mIdentificadorCajaBottom = mIdentificadorCajaTop + mHeightCajaIdentificador;
            mIdenificadorLeft = (mWidthEDVisible / 2) - (mBoundIdentificador.width() / 2);

            // The view's whole height is the reference, so the label baseline lands half a text
            // size below the middle.
            mIdentificadorY = centrarHrztTtls(mIdentificador, mPaintIdentificadorText, 0, mHeight);

            // Views 7 to 12 put the identifier box and its label in the centre of the full view
            // width, overriding the strip-based positions.
            if (mIdView == 7 || mIdView == 8 || mIdView == 9
                    || mIdView == 10 || mIdView == 11 || mIdView == 12) { //caja al centro
                mIdenificadorCajaLeft = (mWidth / 2) - (mWidthCajaIdentificador / 2);
                mIdentificadorCajaRight = mIdenificadorCajaLeft + mWidthCajaIdentificador;
                mIdenificadorLeft = (mWidth / 2) - (mBoundIdentificador.width() / 2);
            }
        } else { // ****** modo previa************
            mGoles = " ";
            mWidth = rs.getDimension(R.dimen.cab19_ed_width_previa);
            mHeight = rs.getDimension(R.dimen.cab19_ed_height_previa);
            size_box_img_top = rs.getDimension(R.dimen.cab19_img_height_previa);

            mImagenWidht = rs.getDimension(R.dimen.cab19_img_width_previa);

            float img_height = rs.getDimension(R.dimen.cab19_img_height_previa);
            imagenTop = (mHeight / 2) - (img_height / 2);

            mWidthCajaIdentificador = rs.getDimension(R.dimen.cab19_caja_ident_width_previa);
            mHeightCajaIdentificador = rs.getDimension(R.dimen.cab19_caja_ident_height_previa);

            // In preview mode, views 7 to 12 centre the layout. The image is moved left of centre
            // by one goals width so that the score fits on its right.
            if (mIdView == 7 || mIdView == 8 || mIdView == 9
                    || mIdView == 10 || mIdView == 11 || mIdView == 12) { //caja al centro
                float middle = mWidth / 2;
                mIdenificadorLeft = middle - (mBoundIdentificador.width() / 2);
                mIdentificadorRight = mIdenificadorLeft + img_name_width + mGolesWidth;
                mIdenificadorCajaLeft = (mWidth / 2) - (mWidthCajaIdentificador / 2);
                mIdentificadorCajaRight = mIdenificadorCajaLeft + mWidthCajaIdentificador;

                mGolesWidth = rs.getDimension(R.dimen.cab19_ed_goles_width_previa);
                imagenBtm = imagenTop + img_height;
                imagenLeft = middle - (mImagenWidht / 2) - mGolesWidth;
                imagenRight = imagenLeft + mImagenWidht;
                //GOLES
                mSizeTextgoles = rs.getDimension(R.dimen.ca19_size_goles_previa);
                mSizeTextgolesPenales = rs.getDimension(R.dimen.ca19_size_goles_penales_previa);
                mPaintGoles.setTextSize(mSizeTextgoles);
                mPaintPenales.setTextSize(mSizeTextgolesPenales);
                // Goals start a third of the goals width past the image's right edge.
                mGolesL = (mGolesWidth / 3) + imagenRight;
            } else { //caja en el espacio de izquierda
                // Other preview views place the identifier box in the left strip and put the image
                // at the left edge.
                mWidthEDVisible = rs.getDimension(R.dimen.cab19_lineas_width_previa);

                //Identificador-----------
                mIdenificadorLeft = mWidthEDVisible / 2 - (mBoundIdentificador.width() / 2);
                mIdenificadorCajaLeft = mWidthEDVisible / 2 - (mWidthCajaIdentificador / 2);

                mIdentificadorCajaRight = mIdenificadorCajaLeft + mWidthCajaIdentificador;

                imagenRight = mImagenWidht;
                imagenBtm = imagenTop + img_height;
                //GOLES
                mGolesWidth = rs.getDimension(R.dimen.cab19_ed_goles_width_previa);
                mSizeTextgoles = rs.getDimension(R.dimen.ca19_size_goles_previa);
                mSizeTextgolesPenales = rs.getDimension(R.dimen.ca19_size_goles_penales_previa);
                mPaintGoles.setTextSize(mSizeTextgoles);
                mPaintPenales.setTextSize(mSizeTextgolesPenales);
                mGolesL = imagenRight + (mGolesWidth / 3);
                imagenLeft = 0f;
            }
            mIdentificadorY = centrarHrztTtls(mIdentificador, mPaintIdentificadorText, 0, mHeight);
            mIdentificadorCajaTop = (mHeight / 2) - (mHeightCajaIdentificador / 2);
            mIdentificadorCajaBottom = mIdentificadorCajaTop + mHeightCajaIdentificador;
        }
        //----------GOLES------------------------
        mPaintGoles.setTextSize(mSizeTextgoles);
        // The sample string is ignored by centrarHrztTtls. The baseline comes out as half the
        // image slot height plus half the goals text size.
        mFltBttmGoles = centrarHrztTtls("10", mPaintGoles, 0, size_box_img_top);

        // Built last because every branch above sets the four edges differently.
        mRectImagen = new RectF(imagenLeft, imagenTop, imagenRight, imagenBtm);

    }

    /* -------------------------- me ubica un elemento de forma horizontal
     * */
    public float centrarTtls(String ttl_caja, Paint paint, float ini, float end) {
        float value_center = 0;
        float center = (ini + end) / 2;       //lugar exacto de centro de referencia
        // Returns the x where text starts so it is centred between ini and end. For example, 0 to
        // 100 with a 30-wide text gives 50 - 15 = 35.
        value_center = center - (paint.measureText(ttl_caja) / 2);

        return value_center;
    }

    /*-----titulo en centro vertical de caja */
    public float centrarHrztTtls(String ttl_caja, Paint paint, float ini, float end) {
        float value_center = 0;
        float center = (ini + end) / 2;       //lugar exacto de centro de referencia
        // Treats half the text size as half the glyph height and returns a baseline. For example,
        // 0 to 80 with text size 20 gives 40 + 10 = 50.
        value_center = center + paint.getTextSize() / 2;

        return value_center;
    }

    /* -------------------------  me ubica un elemento de forma horizontal ********
     * */
    public float centrarHrz(float size_top_box, float ini, float end) {
        float value_center = 0;
        //lugar exacto de centro de referencia
        value_center = (size_top_box / 2) - ((ini + end) / 2);

        return value_center;
    }

    /* -------------------------  me ubica un elemento de forma vertical ********
     * */
    public float centrarVrtlImagen(float size_box_img_btm, float ini, float end) {
        // Same formula as centrarHrz. With ini 0 and end equal to the image height, it gives the
        // top offset that centres the image in the box.
        float value_center = size_box_img_btm / 2;  //lugar exacto de centro de referencia
        value_center -= (ini + end) / 2;

        return value_center;
    }

    /**
     * Only stores the id. Layout built in init stays the same, but later setImagen, setGolePenales
     * and setNombreTeam calls branch on the new value.
     */
    public void setIDView(int id) {
        mIdView = id;
    }

    public int getIDView() {
        return mIdView;
    }

    /**
     * Only stores the flag. Sizes chosen in init are kept, but onDraw and setNombreTeam read the
     * new value.
     */
    public void setModoPrevia(boolean modeP) {
        mEsPrevia = modeP;
    }

    /**
     * Reshapes the image rectangle for certain view ids, then stores the bitmap and its string and
     * redraws. This does not switch the view into image mode; setConImagen does that.
     */
    public void setImagen(Bitmap bm, String str) {
        // A null bitmap or string makes the whole call a no-op, so the previous image and
        // rectangle stay as they were.
        if (null == bm || null == str) {
            return;
        }
        float img_height_layout;
        float img_height;

        float wid2;
        // View 9 takes its size from the champion dimensions through the application context's
        // resources and sits at the top, centred horizontally.
        if (mIdView == 9) {
            Resources rs = CopaAmerica2019.getAppContext().getResources();
            if (!mEsPrevia) {
                img_height_layout = rs.getDimension(R.dimen.cab19_img_height_champ);
                mImagenWidht = rs.getDimension(R.dimen.cab19_img_width_champ);
            } else {
                img_height_layout = rs.getDimension(R.dimen.cab19_img_height_champ_previa);
                mImagenWidht = rs.getDimension(R.dimen.cab19_img_width_champ_previa);
            }

            img_height = 0;

            mRectImagen.top = (0 + img_height);
            mRectImagen.bottom = img_height_layout + img_height;

            wid2 = mImagenWidht / 2;
            mRectImagen.left = mWidth / 2 - wid2;
            mRectImagen.right = mRectImagen.left + mImagenWidht;
        } else if (mIdView == 12) {
            wid2 = mImagenWidht / 2;
            mRectImagen.left = mWidth / 2 - wid2;
            mRectImagen.right = mRectImagen.left + mImagenWidht;
        }

        // These views move the image left of centre by twice the padding. The goals are then
        // placed twice the padding past the image's right edge.
        if (mIdView == 7 || mIdView == 8 || mIdView == 10 || mIdView == 11) {
            float l = mWidth / 2 - mImagenWidht / 2 - (2 * mImagenPadding);
            mRectImagen.left = l;
            mRectImagen.right = mRectImagen.left + mImagenWidht;

            mGolesL = mRectImagen.right + 2 * mImagenPadding;
        }

        mImagen = bm;
        mStrImagen = str;
        invalidate();
    }

    /**
     * Selects which layout onDraw uses. If it is true, a bitmap must already have been supplied
     * through setImagen.
     */
    public void setConImagen(boolean conIMG) {
        mConImagen = conIMG;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float rigth_imagen = 0;
        if (mConImagen) {
            // The highlight reaches from the image's right edge to past the goals, plus the
            // penalties when they are set. It is skipped when no goals are set.
            if (!mGoles.equals(" ")) {
                float rightEndGoles = mGolesL + mTextGolesWidth + mPaddingGoles;
                rigth_imagen = rightEndGoles;
                if (!mGolePenales.equals(" ")) {
                    rigth_imagen += mTextPenalesWidth + mPaddingGoles;
                }

                // The bottom is the goals baseline plus the padding, so the strip covers the
                // digits and a little below them.
                canvas.drawRect(mRectImagen.right, mRectImagen.top, rigth_imagen, mFltBttmGoles + mPaddingGoles, mPaintResaltante);
            }

            //-------Imagen Pais
            canvas.drawBitmap(mImagen, null, mRectImagen, null);

            //------Fondo nombre team
            if (!mEsPrevia) {
                //fondo de nombre
                canvas.drawRect(mFltLeftNameSel - mMinPddngResaltnt,
                        mRectImagen.bottom + mMinPddngResaltnt,
                        mFltLeftNameSel + mBoundNombre.width() + mMinPddngResaltnt,
                        mFltBttmNameSel + mMinPddngResaltnt, mPaintResaltante);

                //-------NombreTeam
                canvas.drawText(mStrNameSel, mFltLeftNameSel, mFltBttmNameSel, mPaintNombre);
            }
            //-------Goles
            canvas.drawText(mGoles, mGolesL, mFltBttmGoles, mPaintGoles);
            // Penalty text starts one goals padding after the measured goals width, so it follows
            // the goals directly.
            canvas.drawText(mGolePenales, mGolesL + mTextGolesWidth + mPaddingGoles, mFltBttmGoles, mPaintPenales);
        } else {
            // The fill colour is set at every draw, so a setMyClickable change shows on the next
            // redraw.
            if (mClickable) {
                mPaintIdentificadorRect.setColor(mIntClrIdenConClick);
            } else {
                mPaintIdentificadorRect.setColor(mIntClrIdenSinClick);
            }
            canvas.drawRect(mIdenificadorCajaLeft, mIdentificadorCajaTop,
                    mIdentificadorCajaRight, mIdentificadorCajaBottom, mPaintIdentificadorRect);//caja fill

            // Measures the label again at every draw; its left position was fixed in init, so this
            // does not move it.
            mPaintIdentificadorText.getTextBounds(mIdentificador, 0, mIdentificador.length(), mBoundIdentificador);
            canvas.drawText(mIdentificador, mIdenificadorLeft, mIdentificadorY, mPaintIdentificadorText); //texto
            // The border is stroked after the fill and the text so that it stays on top of both.
            canvas.drawRect(mIdenificadorCajaLeft, mIdentificadorCajaTop,
                    mIdentificadorCajaRight, mIdentificadorCajaBottom, mPaintIdntBrde); //borde caja

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size chosen by super with the fixed resource size. The cast truncates, for
        // example 120.7 becomes 120.
        setMeasuredDimension((int) mWidth, (int) mHeight);

    }

    //______________GOLES de equipo Penales-----------------
    public String getGoles() {
        return mGoles;
    }

    /**
     * The string "-1" means no value: it becomes " " with zero width. The argument must not be
     * null, since equals is called on it.
     */
    public void setGoles(String np) {
        if (!np.equals("-1")) {
            mGoles = np;
            // Measured with the goals Paint, whose text size init set, so the width matches what
            // onDraw draws.
            mPaintGoles.getTextBounds(mGoles, 0, mGoles.length(), mBoundGoles);
            mTextGolesWidth = mBoundGoles.width();
        } else { // nadie eligo el valor---asignar neutro
            mGoles = " ";
            mTextGolesWidth = 0;//No tiene ancho del texto
        }
        invalidate();
    }

    //_________________PENALES-------------------------------------
    public String getGolePenales() {
        return mGolePenales;
    }

    /**
     * A value such as "3" is stored as "(3)" and measured with the penalties Paint. "-1" clears it
     * to " " with zero width.
     */
    public void setGolePenales(String np) {
        if (!np.equals("-1")) {
            mGolePenales = "(" + np + ")";
            mPaintPenales.getTextBounds(mGolePenales, 0, mGolePenales.length(), mBoundPenales);
            mTextPenalesWidth = mBoundPenales.width();

            // Recomputes the goals start from the current image rectangle, so these views stay
            // consistent if setImagen was not called after init.
            if (mIdView == 7 || mIdView == 8 || mIdView == 10 || mIdView == 11) {

                mGolesL = mRectImagen.right + 2 * mImagenPadding;

            }
        } else { //quitar parentesis
            mGolePenales = " ";
            mTextPenalesWidth = 0; //no tiene ancho del texto
        }

        invalidate();
    }

    //___________________Name team
    public String getNombreTeam() {
        return mStrNameSel;
    }

    /**
     * Null clears the name and zeroes its position. Otherwise the name is measured and placed only
     * outside preview mode, because preview never draws it.
     */
    public void setNombreTeam(String nb) {
        if (null != nb) {
            mStrNameSel = nb;
            if (!mEsPrevia) {
                mPaintNombre.getTextBounds(mStrNameSel, 0, mStrNameSel.length(), mBoundNombre);
                mTextNameWidth = mBoundNombre.width();
                if (mIdView == 7 || mIdView == 8 || mIdView == 10 || mIdView == 11) {
                    mFltLeftNameSel = (mWidth / 2) - (mTextNameWidth / 2) - (2 * mImagenPadding);
                } else if (mIdView == 9 || mIdView == 12) {
                    mFltLeftNameSel = (mWidth / 2) - (mTextNameWidth / 2);
                } else {
                    // By default the name is centred under the image width. For example, image
                    // width 60 and name width 80 give 30 - 40 = -10, which is then replaced by the
                    // left padding.
                    mFltLeftNameSel = (mImagenWidht / 2) - (mTextNameWidth / 2);
                    if (mFltLeftNameSel < 0) {
                        mFltLeftNameSel = mPaddingL;
                    }
                }
                // The baseline sits one text height plus the image padding below the current image
                // bottom. Call this after setImagen for ids whose rectangle setImagen changes.
                mFltBttmNameSel = mRectImagen.bottom + mBoundNombre.height() + mImagenPadding;
            }
        } else { // nadie eligo el valor---asignar neutro
            mStrNameSel = " ";
            mTextNameWidth = 0;//No tiene ancho del texto
            mFltLeftNameSel = 0;
            mFltBttmNameSel = 0;
        }

        invalidate();
    }

    //_____________Url de bandera___-----------------------------------
    public String getStrImagen() {
        return mStrImagen;
    }

    /**
     * Stores the string only; the bitmap and the drawing stay the same, and no redraw is
     * requested.
     */
    public void setStrImagen(String srtImg) {
        mStrImagen = srtImg;
    }

    /**
     * Affects only the placeholder fill colour chosen in onDraw. No redraw is requested, so the
     * change appears on the next invalidate.
     */
    public void setMyClickable(boolean clickeable) {
        mClickable = clickeable;
    }
}
