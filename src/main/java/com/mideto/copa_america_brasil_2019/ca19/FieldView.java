/*
 * Draws the fixed background of a knockout bracket: a header band with column titles, six filled
 * connector shapes that join pairs of match boxes, and the title lines for champion and third
 * place. It also computes one rectangle per match box and exposes them through
 * getmVerticesEspaciosEditables. init computes all of this once, at construction, from dimension
 * resources. It picks the preview set or the normal set by mEsPrevia, and mModoVisor overrides the
 * height and the starting colors. Both flags must therefore be set before init runs, which only
 * the four-argument constructor does. onDraw only reads the stored fields, while lineaCompleta
 * swaps one connector's color and requests a redraw.
 */
package com.mideto.copa_america_brasil_2019.ca19;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mideto.copa_america_brasil_2019.R;

/*vista echa con canvas dibujar el fondo para los partidos con lineas*/
public class FieldView extends View {

    /**
     * Whole pixels truncated from float sums in init; the four-argument constructor may replace it
     * with a fixed resource height in preview or visor mode.
     */
    public int mHeight;
    /**
     * Truncated float width computed in init; every mirrored coordinate on the right side and the
     * header band width are measured from it.
     */
    public int mWidth;
    /*MC espacios desde los bordes*/
    public float MC = 28;
    /*dimensiones de la caja de los partidos mw ancho mh alto*/
    public float mBnw, mBnh;
    /*ancho alto lineas conectoras*/
    public float mLWidth, mLHeight;
    /*margenes horizontal y vertical entre partidos*/
    public float mMRED, mMLED, mMBEDR, mMBEDNR;
    /*cantidad de partidos horizontal y vertical*/
    public final static int NUMERO_LINEAS_HORIZONTAL = 4;
    public final static int NUMERO_BANDERAS_VERTICAL = 6;

    /*pintura de las lineas y de los titulos*/
    private Paint mPntRect, mPntRectCancha, mPntRectHeader, mPntHeaderTtls;
    Paint mPntLnas;

    /*vertices de cada cuadro de seleccion partido: left, top, right, bottom*/
    private float mVerticesEspaciosEditables[][];
    /*dimension de los vertices de cada linea en sentido de las agujas del reloj*/
    public float mLinea1[][], mLinea2[][];
    /**
     * Each connector is 12 [x, y] points, in the order dibujarLineas joins them into one closed
     * outline; dibujarLineas reads exactly indices 0 to 11.
     */
    private float mLinea3[][], mLinea4[][], mLinea5[][], mLinea6[][];

    /*padding del fondo borde superior derecho inferior izquierda*/
    public float mPaddingTop;
    /**
     * The padding values place every box and connector; the right-side geometry subtracts
     * mPaddingRight from mWidth.
     */
    public float mPaddingRight;
    public float mPaddingBottom;
    public float mPaddingLeft;

    /*tamaño de texto de los titulos*/
    private float mSizeTitulos;

    /*titulos de cabeceros*/
    private String mStrTtl4, mStrTtlSemi, mStrCabTtlChamp, mStrCabTtlFnl, mStrCabTtlTerc;

    /*puntos para centrar los titulos*/
    private float ptoLCancha1, ptoRCancha1, ptoLCancha2, ptoRCancha2, ptoLCancha3, ptoRCancha3, ptoLCancha4, ptoRCancha4, ptoLCancha5, ptoRCancha5, ptoBaseCancha, ptoBaseChamp, ptoBaseTerc;

    /**
     * mHeaderHeight is the height of the title band, and every box top starts below it; mAdsHeight
     * only shifts the champion box, and only outside preview mode.
     */
    private float mHeaderHeight, mAdsHeight;

    /*define si el fondo se dibuja en modo previa o en modo visor*/
    private boolean mEsPrevia, mModoVisor;

    /**
     * Colors read by onDraw, one per connector, each holding either the complete or the incomplete
     * bracket color.
     */
    private int mColorLinea1, mColorLineaLlaveIncompleta, mColorLineaLlaveCompleta, mColorLinea2, mColorLinea3, mColorLinea4, mColorLinea5, mColorLinea6;

    /**
     * mEsPrevia and mModoVisor stay false here, so init uses the normal dimension set and the
     * incomplete colors.
     */
    public FieldView(Context context) {
        super(context);
        init();
    }

    public FieldView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The flags are assigned before init on purpose, because init reads them to choose dimensions,
     * height and initial colors.
     */
    public FieldView(Context context, @Nullable AttributeSet attrs, boolean previa, boolean modoVisor) {
        super(context, attrs);
        mEsPrevia = previa;
        mModoVisor = modoVisor;
        init();
    }

    /**
     * Steps are order-dependent: the sizes come first, then mWidth (used by centering and
     * mirroring), then boxes 4, 5, 16 and 17 before the connectors between them, and the champion
     * box before its title baseline.
     */
    private void init() {
        Resources res = getResources();
        mAdsHeight = res.getDimension(R.dimen.cab19_ads_height);
        /*alto encabezado*/
        mHeaderHeight = res.getDimension(R.dimen.cab19_header_fondo_height);

        /*padding del fondo*/
        mPaddingTop = res.getDimension(R.dimen.cab19_fondo_padding_top);
        mPaddingRight = res.getDimension(R.dimen.cab19_fondo_padding_right);
        mPaddingBottom = res.getDimension(R.dimen.cab19_fondo_padding_bottom);
        mPaddingLeft = res.getDimension(R.dimen.cab19_fondo_padding_left);

        // In normal mode the height is the header plus both paddings, MC, five related gaps and
        // six box heights. For example, 60 + 10 + 10 + 28 + 5·20 + 6·50 = 508. Preview mode
        // instead takes a fixed height from resources.
        if (!mEsPrevia) {
            /**dimensiones de caja partidos**/
            mBnw = res.getDimension(R.dimen.cab19_ed_width);
            mBnh = res.getDimension(R.dimen.cab19_ed_height);

            /*tamaño de titulos*/
            mSizeTitulos = res.getDimension(R.dimen.ca19_size_titulos);

            /**margenes entre partidos y todo con respecto a bordes**/
            mMRED = res.getDimension(R.dimen.cab19_ed_margen_right);
            mMLED = res.getDimension(R.dimen.cab19_ed_margen_left);
            mMBEDR = res.getDimension(R.dimen.cab19_ed_margen_bottom_entre_ed_relacionados);
            mMBEDNR = res.getDimension(R.dimen.cab19_ed_margen_bottom_entre_ed_no_relacionados);

            /**dimensiones de lineas dibujadas**/
            mLWidth = res.getDimension(R.dimen.cab19_lineas_width);
            mLHeight = res.getDimension(R.dimen.cab19_lineas_height);

            //dimensiones del fondo
            mHeight = (int) (mHeaderHeight + (mPaddingTop + mPaddingBottom + MC + (mMBEDR * 5) + (mBnh * 6)));
        }else{
            /**dimensiones de caja partidos**/
            mBnw = res.getDimension(R.dimen.cab19_ed_width_previa);
            mBnh = res.getDimension(R.dimen.cab19_ed_height_previa);

            /*tamaño de titulos*/
            mSizeTitulos = res.getDimension(R.dimen.ca19_size_titulos_previa);

            /**margenes entre partidos y todo con respecto a bordes**/
            mMRED = res.getDimension(R.dimen.cab19_ed_margen_right_previa);
            mMLED = res.getDimension(R.dimen.cab19_ed_margen_left_previa);
            mMBEDR = res.getDimension(R.dimen.cab19_ed_margen_bottom_entre_ed_relacionados_prrevia);
            mMBEDNR = res.getDimension(R.dimen.cab19_ed_margen_bottom_entre_ed_no_relacionados_previa);

            /**dimensiones de lineas dibujadas**/
            mLWidth = res.getDimension(R.dimen.cab19_lineas_width_previa);
            mLHeight = res.getDimension(R.dimen.cab19_lineas_height_previa);

            /*alto del fondo si es previa*/
            mHeight = (int) res.getDimension(R.dimen.ca19_fondoHeightPrevia);

        }

     // Visor mode replaces whichever height was set above, in both preview and normal mode.
     if(mModoVisor){
         /*alto del fondo si es modo visor*/
         mHeight = (int) res.getDimension(R.dimen.ca19_fondoHeightVisor);
     }

        /**traer el value de factor de decrecimiento**/
        TypedValue outValue = new TypedValue();
        // The factor is stored as a float resource, not a dimension, so it is read raw through
        // TypedValue with references resolved.
        getResources().getValue(R.dimen.ca19_factor_decrecimiento, outValue, true);
        // The factor scales only the box width term of mWidth. For example, padding 10 + 10, line
        // width 40·4, margin 20·4 and box 100 with factor 1.5 give 10 + 160 + 80 + 10 + 150 = 410.
        float factorDecrecimiento = outValue.getFloat();

        /*ancho del fondo*/
        mWidth = (int) (mPaddingLeft + (mLWidth * 4) + (mMRED * 4) + mPaddingRight + (mBnw * factorDecrecimiento));

        // Only these two colors are ever assigned to the connectors, here and in lineaCompleta.
        mColorLineaLlaveIncompleta = getResources().getColor(R.color.ca19_colorLineasInicial);

        mColorLineaLlaveCompleta = getResources().getColor(R.color.ca19_colorLineasLlaveCompleta);

        /**defecnir pinturas de animacion y el estilo de relleno**/
        mPntLnas = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPntLnas.setAntiAlias(true);
        // FILL_AND_STROKE fills each connector outline, so the bracket is drawn as a solid band of
        // thickness mLHeight.
        mPntLnas.setStyle(Paint.Style.FILL_AND_STROKE);

        // In visor mode every bracket starts as complete; otherwise each starts as incomplete
        // until lineaCompleta marks it.
        if(mModoVisor){
            mColorLinea1 = mColorLineaLlaveCompleta;
            mColorLinea2 = mColorLineaLlaveCompleta;
            mColorLinea3 = mColorLineaLlaveCompleta;
            mColorLinea4 = mColorLineaLlaveCompleta;
            mColorLinea5 = mColorLineaLlaveCompleta;
            mColorLinea6 = mColorLineaLlaveCompleta;
        }else {
            mColorLinea1 = mColorLineaLlaveIncompleta;
            mColorLinea2 = mColorLineaLlaveIncompleta;
            mColorLinea3 = mColorLineaLlaveIncompleta;
            mColorLinea4 = mColorLineaLlaveIncompleta;
            mColorLinea5 = mColorLineaLlaveIncompleta;
            mColorLinea6 = mColorLineaLlaveIncompleta;
        }

        mPntRectHeader = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPntRectHeader.setTextAlign(Paint.Align.LEFT);
        mPntRectHeader.setStyle(Paint.Style.FILL_AND_STROKE);
        mPntRectHeader.setAntiAlias(true);
        mPntRectHeader.setColor(getResources().getColor(R.color.ca19_colorHeader));

        mPntRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPntRect.setTextAlign(Paint.Align.LEFT);
        mPntRect.setStyle(Paint.Style.FILL_AND_STROKE);
        mPntRect.setAntiAlias(true);
        mPntRect.setColor(Color.BLUE);

        // LEFT alignment is required because centrarTtls returns the left x of the text, not its
        // center.
        mPntHeaderTtls = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPntHeaderTtls.setTextAlign(Paint.Align.LEFT);
        mPntHeaderTtls.setColor(Color.WHITE);
        mPntHeaderTtls.setTypeface(Typeface.DEFAULT_BOLD);
        mPntHeaderTtls.setTextSize(mSizeTitulos);

        mStrTtl4 = res.getString(R.string.cuartos);
        mStrTtlSemi = res.getString(R.string.semifinales);
        mStrCabTtlFnl = res.getString(R.string.pfinal);
        mStrCabTtlChamp = res.getString(R.string.ca19_cmpn);
        mStrCabTtlTerc = res.getString(R.string.tercerpuesto);
        // Places the baseline half a text size below the middle of the header, so the text sits
        // roughly centered vertically. A 60 header and 20 text give a baseline of 40.
        ptoBaseCancha = mHeaderHeight / 2 + mPntHeaderTtls.getTextSize() / 2;

        mPntRectCancha = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPntRectCancha.setTextAlign(Paint.Align.LEFT);
        mPntRectCancha.setStyle(Paint.Style.FILL_AND_STROKE);
        mPntRectCancha.setAntiAlias(true);
        mPntRectCancha.setColor(getResources().getColor(R.color.gris));

        // In preview mode this widens the outer quarter-final columns and narrows the inner ones,
        // on both sides.
        float desplazamientoLeft = 0;
        if (mEsPrevia)
            desplazamientoLeft = res.getDimension(R.dimen.cab19_titulo_4tos_left);

        // The header is split into five columns for the titles. Column 1 runs from 0 to just past
        // the left bracket and half a margin further, and column 2 adds one margin plus one
        // bracket width.
        ptoLCancha1 = 0;
        ptoRCancha1 = mPaddingLeft + mLWidth + (mMRED / 2) + desplazamientoLeft;
        ptoLCancha2 = ptoRCancha1;
        ptoRCancha2 = ptoLCancha2 + mMRED + mLWidth;
        // Columns 4 and 5 mirror columns 1 and 2, measured leftward from mWidth.
        ptoRCancha5 = mWidth;
        ptoLCancha5 = ptoRCancha5 - mPaddingRight - mLWidth - (mMRED / 2) - desplazamientoLeft;
        ptoLCancha4 = ptoLCancha5 - mLWidth - mMRED;
        ptoRCancha4 = ptoLCancha5;
        // The central final column fills whatever space lies between the two semifinal columns.
        ptoLCancha3 = ptoRCancha2;
        ptoRCancha3 = ptoLCancha4;

        /*--------------*/

        float mVLLeft = mPaddingLeft;
        // The first left connector begins at the bottom of box 0, and its bottom (mVLTop + mMBEDR)
        // equals the top of box 1, so it spans exactly the gap between them.
        float mVLTop = mHeaderHeight + mPaddingTop + mBnh;
        float mVLRight = mVLLeft + mLWidth;
        // The stem of thickness mLHeight is centered in the gap. With top 100, gap 40 and
        // thickness 4, mid = (200 + 40 − 4)/2 = 118, the stem spans 118 to 122, and its center 120
        // is the gap center.
        float mVLMidY = (mVLTop + mVLTop + mMBEDR - mLHeight) / 2;
        float mVLMidX = mVLRight + mMRED;
        float mVLBottomMY = mVLMidY + mLHeight;
        float mVLBottom = mVLTop + mMBEDR;
        float mVLBottomIn = mVLBottom - mLHeight;
        // The inner points sit one line thickness inside the outer edge, which gives the arms and
        // the vertical bar their thickness.
        float mVLRightIn = mVLRight - mLHeight;
        float mVLTopIn = mVLTop + mLHeight;
        float mVLCentersX = mVLRight - mLHeight;

        // The outline goes clockwise: along the top arm, down to the stem, out to mVLMidX and
        // back, down to the bottom arm, left, then back up along the inner edge before closing.
        mLinea1 = new float[12][2];
        mLinea1[0][0] = mVLLeft;
        mLinea1[0][1] = mVLTop;
        mLinea1[1][0] = mVLRight;
        mLinea1[1][1] = mVLTop;
        mLinea1[2][0] = mVLRight;
        mLinea1[2][1] = mVLMidY;
        mLinea1[3][0] = mVLMidX;
        mLinea1[3][1] = mVLMidY;
        mLinea1[4][0] = mVLMidX;
        mLinea1[4][1] = mVLBottomMY;
        mLinea1[5][0] = mVLRight;
        mLinea1[5][1] = mVLBottomMY;
        mLinea1[6][0] = mVLRight;
        mLinea1[6][1] = mVLBottom;
        mLinea1[7][0] = mVLLeft;
        mLinea1[7][1] = mVLBottom;
        mLinea1[8][0] = mVLLeft;
        mLinea1[8][1] = mVLBottomIn;
        mLinea1[9][0] = mVLCentersX;
        mLinea1[9][1] = mVLBottomIn;
        mLinea1[10][0] = mVLRightIn;
        mLinea1[10][1] = mVLTopIn;
        mLinea1[11][0] = mVLLeft;
        mLinea1[11][1] = mVLTopIn;

        /*---------------*/
        mVLLeft = mPaddingLeft;
        // This top equals the bottom of box 2 (header, padding, three box heights, one related gap
        // and one unrelated gap), so the second connector joins boxes 2 and 3.
        mVLTop = mHeaderHeight + mPaddingTop + mBnh + mMBEDR + mBnh + mMBEDNR + mBnh;
        mVLRight = mVLLeft + mLWidth;
        mVLMidY = (mVLTop + mVLTop + mMBEDR - mLHeight) / 2;
        mVLMidX = mVLRight + mMRED;
        mVLBottomMY = mVLMidY + mLHeight;
        mVLBottom = mVLTop + mMBEDR;
        mVLBottomIn = mVLBottom - mLHeight;
        mVLRightIn = mVLRight - mLHeight;
        mVLTopIn = mVLTop + mLHeight;
        mVLCentersX = mVLRight - mLHeight;

        mLinea2 = new float[12][2];
        mLinea2[0][0] = mVLLeft;
        mLinea2[0][1] = mVLTop;
        mLinea2[1][0] = mVLRight;
        mLinea2[1][1] = mVLTop;
        mLinea2[2][0] = mVLRight;
        mLinea2[2][1] = mVLMidY;
        mLinea2[3][0] = mVLMidX;
        mLinea2[3][1] = mVLMidY;
        mLinea2[4][0] = mVLMidX;
        mLinea2[4][1] = mVLBottomMY;
        mLinea2[5][0] = mVLRight;
        mLinea2[5][1] = mVLBottomMY;
        mLinea2[6][0] = mVLRight;
        mLinea2[6][1] = mVLBottom;
        mLinea2[7][0] = mVLLeft;
        mLinea2[7][1] = mVLBottom;
        mLinea2[8][0] = mVLLeft;
        mLinea2[8][1] = mVLBottomIn;
        mLinea2[9][0] = mVLCentersX;
        mLinea2[9][1] = mVLBottomIn;
        mLinea2[10][0] = mVLRightIn;
        mLinea2[10][1] = mVLTopIn;
        mLinea2[11][0] = mVLLeft;
        mLinea2[11][1] = mVLTopIn;

        /**inicializar matriz de espacios editables**/
        mVerticesEspaciosEditables = new float[BracketsLayout.NUMBER_OF_BOXES][4];
        /*caja1*/
        float cajaLeft = mPaddingLeft;
        // The left boxes are stacked in pairs: boxes 0 and 1 are separated by mMBEDR, and boxes 1
        // and 2 by mMBEDNR.
        float caja1Top = mHeaderHeight + mPaddingTop;
        float cajaRight = mPaddingLeft + mBnw;
        float caja1Bottom = mHeaderHeight + mPaddingTop + mBnh;
        // The method's last two parameters receive the right and bottom edges here, not a width
        // and a height.
        setVerticesEspaciosEditables(0, cajaLeft, caja1Top, cajaRight, caja1Bottom);

        /*caja2*/
        float caja2Top = mBnh + caja1Top + mMBEDR;
        float caja2Bottom = caja1Bottom + mMBEDR + mBnh;
        setVerticesEspaciosEditables(1, cajaLeft, caja2Top, cajaRight, caja2Bottom);

        /*caja3*/
        float caja3Top = caja2Bottom + mMBEDNR;
        float caja3Bottom = caja3Top + mBnh;
        setVerticesEspaciosEditables(2, cajaLeft, caja3Top, cajaRight, caja3Bottom);

        /*caja4*/
        float caja4Top = caja3Bottom + mMBEDR;
        float caja4Bottom = caja4Top + mBnh;
        setVerticesEspaciosEditables(3, cajaLeft, caja4Top, cajaRight, caja4Bottom);

        /*caja5*/
        float caja5Left = mPaddingLeft + mLWidth + mMRED;
        float caja5Right = caja5Left + mBnw;
        // Box 4 is vertically centered on the span from the top of box 0 to the bottom of box 1,
        // one bracket width plus one margin to the right.
        float caja5Top = (caja1Top + caja2Bottom) / 2f - mBnh / 2;
        float caja5Bottom = caja5Top + mBnh;
        setVerticesEspaciosEditables(4, caja5Left, caja5Top, caja5Right, caja5Bottom);

        /*caja6*/
        float caja6Top = (caja3Top + caja4Bottom) / 2f - mBnh / 2;
        // Box 5 is centered the same way, on the span from box 2 to box 3.
        float caja6Bottom = caja6Top + mBnh;
        setVerticesEspaciosEditables(5, caja5Left, caja6Top, caja5Right, caja6Bottom);

        /*--------*/
        /*centro vertical entre las semifinales izquierdas*/
        float centroSemis = (caja5Bottom + caja6Top) / 2;

        /*left de las cajas centradas entre los paddings*/
        float cajaCentroLeft = (mWidth - mPaddingRight + mPaddingLeft) / 2 - mBnw / 2;
        // cajaCentroLeft centers a box between the two paddings. It uses mWidth, so it depends on
        // the width computed above.
        float cajaCentroRight = cajaCentroLeft + mBnw;

        /*caja7*/
        float caja7Top = centroSemis - mBnh - mLHeight / 2;
        // Boxes 6 and 7 sit on either side of the midpoint between boxes 4 and 5, leaving a gap of
        // exactly mLHeight between them.
        setVerticesEspaciosEditables(6, cajaCentroLeft, caja7Top, cajaCentroRight, caja7Top + mBnh);

        /*caja8*/
        float caja8Top = centroSemis + mLHeight / 2;
        setVerticesEspaciosEditables(7, cajaCentroLeft, caja8Top, cajaCentroRight, caja8Top + mBnh);

        /*--------*/

        /**dibujar lineas partido derecha**/
        float mVLLeftInX = mWidth - mPaddingRight;
        // The right connectors mirror the left ones. The outer edge is at mWidth − mPaddingRight,
        // the arms run leftward for mLWidth, and the stem extends a further mMLED to the left.
        mVLLeft = mVLLeftInX - mLWidth;
        mVLTop = mHeaderHeight + mPaddingTop + mBnh;
        mVLMidY = (mVLTop + mVLTop + mMBEDR - mLHeight) / 2;
        mVLRight = mVLLeft - mMLED;
        mVLBottomMY = mVLMidY + mLHeight;
        mVLBottom = mVLTop + mMBEDR;
        mVLBottomIn = mVLBottom - mLHeight;
        // On the right side the inner edge is one thickness to the right of mVLLeft, mirroring the
        // left-side subtraction.
        mVLRightIn = mVLLeft + mLHeight;
        mVLTopIn = mVLTop + mLHeight;
        mVLCentersX = mVLLeft + mLHeight;

        // Same 12-point order as mLinea1, mirrored horizontally, spanning the gap between right
        // boxes 12 and 13.
        mLinea4 = new float[12][2];
        mLinea4[0][0] = mVLLeftInX;
        mLinea4[0][1] = mVLTop;
        mLinea4[1][0] = mVLLeft;
        mLinea4[1][1] = mVLTop;
        mLinea4[2][0] = mVLLeft;
        mLinea4[2][1] = mVLMidY;
        mLinea4[3][0] = mVLRight;
        mLinea4[3][1] = mVLMidY;
        mLinea4[4][0] = mVLRight;
        mLinea4[4][1] = mVLBottomMY;
        mLinea4[5][0] = mVLLeft;
        mLinea4[5][1] = mVLBottomMY;
        mLinea4[6][0] = mVLLeft;
        mLinea4[6][1] = mVLBottom;
        mLinea4[7][0] = mVLLeftInX;
        mLinea4[7][1] = mVLBottom;
        mLinea4[8][0] = mVLLeftInX;
        mLinea4[8][1] = mVLBottomIn;
        mLinea4[9][0] = mVLCentersX;
        mLinea4[9][1] = mVLBottomIn;
        mLinea4[10][0] = mVLRightIn;
        mLinea4[10][1] = mVLTopIn;
        mLinea4[11][0] = mVLLeftInX;
        mLinea4[11][1] = mVLTopIn;

        /*-------*/

        mVLLeftInX = mWidth - mPaddingRight;
        mVLLeft = mVLLeftInX - mLWidth;
        // As in mLinea2, this top is the bottom of the third box, so mLinea5 joins boxes 14 and
        // 15.
        mVLTop = mHeaderHeight + mPaddingTop + mBnh + mMBEDR + mBnh + mMBEDNR + mBnh;
        mVLMidY = (mVLTop + mVLTop + mMBEDR - mLHeight) / 2;
        mVLRight = mVLLeft - mMLED;
        mVLBottomMY = mVLMidY + mLHeight;
        mVLBottom = mVLTop + mMBEDR;
        mVLBottomIn = mVLBottom - mLHeight;
        mVLRightIn = mVLLeft + mLHeight;
        mVLTopIn = mVLTop + mLHeight;
        mVLCentersX = mVLLeft + mLHeight;

        mLinea5 = new float[12][2];
        mLinea5[0][0] = mVLLeftInX;
        mLinea5[0][1] = mVLTop;
        mLinea5[1][0] = mVLLeft;
        mLinea5[1][1] = mVLTop;
        mLinea5[2][0] = mVLLeft;
        mLinea5[2][1] = mVLMidY;
        mLinea5[3][0] = mVLRight;
        mLinea5[3][1] = mVLMidY;
        mLinea5[4][0] = mVLRight;
        mLinea5[4][1] = mVLBottomMY;
        mLinea5[5][0] = mVLLeft;
        mLinea5[5][1] = mVLBottomMY;
        mLinea5[6][0] = mVLLeft;
        mLinea5[6][1] = mVLBottom;
        mLinea5[7][0] = mVLLeftInX;
        mLinea5[7][1] = mVLBottom;
        mLinea5[8][0] = mVLLeftInX;
        mLinea5[8][1] = mVLBottomIn;
        mLinea5[9][0] = mVLCentersX;
        mLinea5[9][1] = mVLBottomIn;
        // mVLCentersX and mVLRightIn hold the same value here (mVLLeft + mLHeight), so the shape
        // matches mLinea4.
        mLinea5[10][0] = mVLCentersX;
        mLinea5[10][1] = mVLTopIn;
        mLinea5[11][0] = mVLLeftInX;
        mLinea5[11][1] = mVLTopIn;


        /**dimensiones caja partido derecha**/
        float dd1Left = mWidth - mPaddingRight - mLWidth;
        // The right boxes use the same vertical stack as the left ones. Their left edge is the
        // inner end of the right connector arms, and each extends mBnw to the right.
        float dd1Top = mHeaderHeight + mPaddingTop;
        float dd1Bottom = mHeaderHeight + mPaddingTop + mBnh;
        // Right-side boxes are stored at indices 12 to 17, and the central boxes at 6 to 11.
        setVerticesEspaciosEditables(12, dd1Left, dd1Top, dd1Left + mBnw, dd1Bottom);

        /*caja2*/
        float dd2Top = mBnh + dd1Top + mMBEDR;
        float dd2Bottom = dd1Bottom + mMBEDR + mBnh;
        setVerticesEspaciosEditables(13, dd1Left, dd2Top, dd1Left + mBnw, dd2Bottom);

        /*caja3*/
        float dd3Top = dd2Bottom + mMBEDNR;
        float dd3Bottom = dd3Top + mBnh;
        setVerticesEspaciosEditables(14, dd1Left, dd3Top, dd1Left + mBnw, dd3Bottom);

        /*caja4*/
        float dd4Top = dd3Bottom + mMBEDR;
        float dd4Bottom = dd4Top + mBnh;
        setVerticesEspaciosEditables(15, dd1Left, dd4Top, dd1Left + mBnw, dd4Bottom);

        /*caja5*/
        float caja5Derecha = dd1Left - mLWidth - mMRED;
        // The right semifinal boxes start one bracket width plus one margin left of the right
        // quarter-final boxes.
        float caja5DerechaRight = caja5Derecha + mBnw;
        // Centered on the span from box 12 to box 13, mirroring box 4.
        float caja5DerechaTop = (dd1Top + dd2Bottom) / 2f - mBnh / 2;
        float caja5DerechaBottom = caja5DerechaTop + mBnh;
        setVerticesEspaciosEditables(16, caja5Derecha, caja5DerechaTop, caja5DerechaRight, caja5DerechaBottom);

        /*caja6*/
        float caja6DerechaTop = (dd3Top + dd4Bottom) / 2f - mBnh / 2;
        setVerticesEspaciosEditables(17, caja5Derecha, caja6DerechaTop, caja5DerechaRight, caja6DerechaTop + mBnh);

        /*------*/

        float dflmDerecha = mWidth - mPaddingRight - mLWidth - mMRED;  /*left mid derecha*/
        // The right semifinal connector's outer edge is one margin left of the right quarter-final
        // boxes, and its top and bottom are the facing edges of boxes 16 and 17.
        mVLLeftInX = dflmDerecha;
        mVLLeft = mVLLeftInX - mLWidth;
        mVLTop = caja5DerechaBottom;
        // The stem is centered in the gap between boxes 16 and 17, computed the same way as the
        // left stems.
        mVLMidY = (mVLTop + caja6DerechaTop - mLHeight) / 2;
        mVLRight = mVLLeft - mMLED;
        mVLBottomMY = mVLMidY + mLHeight;
        mVLBottom = caja6DerechaTop;
        mVLBottomIn = mVLBottom - mLHeight;
        mVLTopIn = mVLTop + mLHeight;
        mVLCentersX = mVLLeft + mLHeight;

        mLinea6 = new float[12][2];
        mLinea6[0][0] = mVLLeftInX;
        mLinea6[0][1] = mVLTop;
        mLinea6[1][0] = mVLLeft;
        mLinea6[1][1] = mVLTop;
        mLinea6[2][0] = mVLLeft;
        mLinea6[2][1] = mVLMidY;
        mLinea6[3][0] = mVLRight;
        mLinea6[3][1] = mVLMidY;
        mLinea6[4][0] = mVLRight;
        mLinea6[4][1] = mVLBottomMY;
        mLinea6[5][0] = mVLLeft;
        mLinea6[5][1] = mVLBottomMY;
        mLinea6[6][0] = mVLLeft;
        mLinea6[6][1] = mVLBottom;
        mLinea6[7][0] = mVLLeftInX;
        mLinea6[7][1] = mVLBottom;
        mLinea6[8][0] = mVLLeftInX;
        mLinea6[8][1] = mVLBottomIn;
        mLinea6[9][0] = mVLCentersX;
        mLinea6[9][1] = mVLBottomIn;
        mLinea6[10][0] = mVLCentersX;
        mLinea6[10][1] = mVLTopIn;
        mLinea6[11][0] = mVLLeftInX;
        mLinea6[11][1] = mVLTopIn;

        /**dimensiones caja partido campeon medio cancha**/

        /*correcion de poscision del partido campeon*/
        float correcion = 0;
        // A resource offset nudges the champion box vertically, with a separate value for preview
        // mode.
        if (mEsPrevia)
            correcion = res.getDimension(R.dimen.ca19_correcion_campeon_previa);
        else correcion = res.getDimension(R.dimen.ca19_correcion_campeon);

        // The champion top is one box height above box 4, plus the correction, and also plus the
        // ads height in normal mode only.
        float mVerticesFinaleTop1 = (caja5Top - mBnh + correcion + (!mEsPrevia ? mAdsHeight : 0));
        // The champion box is twice the height of the other boxes.
        float mVerticesFinaleBottom1 = mVerticesFinaleTop1 + (mBnh * 2);
        float mVerticesFinaleRight1 = cajaCentroLeft + (mBnw);
        setVerticesEspaciosEditables(8, cajaCentroLeft, mVerticesFinaleTop1,
                mVerticesFinaleRight1, mVerticesFinaleBottom1);
        /**cajas debajo de la semifinal izquierda**/
        float mVerticesFinaleTop2 = caja6Bottom + mLHeight;
        // Boxes 9 and 10 are stacked below box 5, each separated by one line thickness.
        float mVerticesFinaleBottom2 = mVerticesFinaleTop2 + mBnh;
        setVerticesEspaciosEditables(9, cajaCentroLeft, mVerticesFinaleTop2,
                mVerticesFinaleRight1, mVerticesFinaleBottom2);

        float mVerticesFinaleTop3 = mVerticesFinaleBottom2 + mLHeight;
        float mVerticesFinaleBottom3 = mVerticesFinaleTop3 + mBnh;
        setVerticesEspaciosEditables(10, cajaCentroLeft, mVerticesFinaleTop3,
                mVerticesFinaleRight1, mVerticesFinaleBottom3);

        /**dimensiones caja tercero**/
        float correcionTercero = mEsPrevia ? res.getDimension(R.dimen.ca19_correcion_tercero_previa)
                : res.getDimension(R.dimen.ca19_correcion_tercero);
        // The third-place box sits one related gap plus its own correction below box 10.
        float mVerticesFinaleTop4 = mVerticesFinaleBottom3 + mMBEDR + correcionTercero;
        setVerticesEspaciosEditables(11, cajaCentroLeft, mVerticesFinaleTop4,
                mVerticesFinaleRight1, mVerticesFinaleTop4 + mBnh);

        /*linea base de los titulos campeon y tercer puesto*/
        ptoBaseChamp = mVerticesFinaleTop1 - mMRED / 2;
        // The correction is subtracted back out, so the title stays at the bottom of box 10 plus
        // mMBEDR while the box itself moves. With bottom 500, gap 40 and correction 30, the box
        // top is 570 and the baseline is 540.
        ptoBaseTerc = mVerticesFinaleTop4 - correcionTercero;

        /*--*/

        /*lineas entre las semifinales izquierdas*/
        mVLLeft = caja5Left;
        // This connector needs boxes 4 and 5 to be placed already: it runs from the bottom of box
        // 4 to the top of box 5.
        mVLTop = caja5Bottom;
        mVLRight = mVLLeft + mLWidth;
        mVLMidY = (mVLTop + caja6Top - mLHeight) / 2;
        // The stem reaches one margin beyond the arm ends, toward the central column.
        mVLMidX = mVLRight + mMRED;
        mVLBottomMY = mVLMidY + mLHeight;
        mVLBottom = caja6Top;
        mVLBottomIn = mVLBottom - mLHeight;
        mVLRightIn = mVLRight - mLHeight;
        mVLTopIn = mVLTop + mLHeight;
        mVLCentersX = mVLRight - mLHeight;

        // Same 12-point order as mLinea1.
        mLinea3 = new float[12][2];
        mLinea3[0][0] = mVLLeft;
        mLinea3[0][1] = mVLTop;
        mLinea3[1][0] = mVLRight;
        mLinea3[1][1] = mVLTop;
        mLinea3[2][0] = mVLRight;
        mLinea3[2][1] = mVLMidY;
        mLinea3[3][0] = mVLMidX;
        mLinea3[3][1] = mVLMidY;
        mLinea3[4][0] = mVLMidX;
        mLinea3[4][1] = mVLBottomMY;
        mLinea3[5][0] = mVLRight;
        mLinea3[5][1] = mVLBottomMY;
        mLinea3[6][0] = mVLRight;
        mLinea3[6][1] = mVLBottom;
        mLinea3[7][0] = mVLLeft;
        mLinea3[7][1] = mVLBottom;
        mLinea3[8][0] = mVLLeft;
        mLinea3[8][1] = mVLBottomIn;
        mLinea3[9][0] = mVLCentersX;
        mLinea3[9][1] = mVLBottomIn;
        mLinea3[10][0] = mVLRightIn;
        mLinea3[10][1] = mVLTopIn;
        mLinea3[11][0] = mVLLeft;
        mLinea3[11][1] = mVLTopIn;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order matters: the header band is painted first so the titles on it stay
        // visible, then the connectors.
        super.onDraw(canvas);

        /**dibujar rectangulos fondos**/
        canvas.drawRect(0, 0, mWidth, mHeaderHeight, mPntRectHeader);

        /**dibujar cabeceros**/
        canvas.drawText(mStrTtl4, centrarTtls(mStrTtl4, mPntHeaderTtls, ptoLCancha1, ptoRCancha1), ptoBaseCancha, mPntHeaderTtls);
        canvas.drawText(mStrTtlSemi, centrarTtls(mStrTtlSemi, mPntHeaderTtls, ptoLCancha2, ptoRCancha2), ptoBaseCancha, mPntHeaderTtls);
        canvas.drawText(mStrCabTtlFnl, centrarTtls(mStrCabTtlFnl, mPntHeaderTtls, ptoLCancha3, ptoRCancha3), ptoBaseCancha, mPntHeaderTtls);
        canvas.drawText(mStrTtlSemi, centrarTtls(mStrTtlSemi, mPntHeaderTtls, ptoLCancha4, ptoRCancha4), ptoBaseCancha, mPntHeaderTtls);
        canvas.drawText(mStrTtl4, centrarTtls(mStrTtl4, mPntHeaderTtls, ptoLCancha5, ptoRCancha5), ptoBaseCancha, mPntHeaderTtls);
        // The champion and third-place titles are centered in the middle column, but drawn at the
        // baselines computed in init rather than in the header.
        canvas.drawText(mStrCabTtlChamp, centrarTtls(mStrCabTtlChamp, mPntHeaderTtls, ptoLCancha3, ptoRCancha3), ptoBaseChamp, mPntHeaderTtls);
        canvas.drawText(mStrCabTtlTerc, centrarTtls(mStrCabTtlTerc, mPntHeaderTtls, ptoLCancha3, ptoRCancha3), ptoBaseTerc, mPntHeaderTtls);

        // One Paint is shared by all six connectors, so its color is reset before each draw.
        mPntLnas.setColor(mColorLinea1);
        dibujarLineas(mLinea1, canvas, mPntLnas);

        /*------*/

        mPntLnas.setColor(mColorLinea2);
        dibujarLineas(mLinea2, canvas, mPntLnas);

        /*-----------------*/

        mPntLnas.setColor(mColorLinea3);
        dibujarLineas(mLinea3, canvas, mPntLnas);

        /**--**/

        mPntLnas.setColor(mColorLinea4);
        dibujarLineas(mLinea4, canvas, mPntLnas);

        /**------**/

        mPntLnas.setColor(mColorLinea5);
        dibujarLineas(mLinea5, canvas, mPntLnas);

        /*-----*/

        mPntLnas.setColor(mColorLinea6);
        dibujarLineas(mLinea6, canvas, mPntLnas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces what super.onMeasure computed; the measured width is always mWidth from
        // init, whatever specs the parent passes.
        setMeasuredDimension(mWidth, 0);

    }

    /**
     * metodos de dibujado de lineas conectoras **
     **/

    public void dibujarLineas(float valoresLienas[][], Canvas canvas, Paint pntLinas) {

        // A new Path is built on every call from rows 0 to 11; an array with fewer than 12 rows,
        // or rows shorter than 2, throws an ArrayIndexOutOfBoundsException.
        Path prFigura = new Path();
        // The outline does not cross itself, so this fill rule still fills the whole band.
        prFigura.setFillType(Path.FillType.EVEN_ODD);
        prFigura.moveTo(valoresLienas[0][0], valoresLienas[0][1]);
        prFigura.lineTo(valoresLienas[1][0], valoresLienas[1][1]);
        prFigura.lineTo(valoresLienas[2][0], valoresLienas[2][1]);
        prFigura.lineTo(valoresLienas[3][0], valoresLienas[3][1]);
        prFigura.lineTo(valoresLienas[4][0], valoresLienas[4][1]);
        prFigura.lineTo(valoresLienas[5][0], valoresLienas[5][1]);
        prFigura.lineTo(valoresLienas[6][0], valoresLienas[6][1]);
        prFigura.lineTo(valoresLienas[7][0], valoresLienas[7][1]);
        prFigura.lineTo(valoresLienas[8][0], valoresLienas[8][1]);
        prFigura.lineTo(valoresLienas[9][0], valoresLienas[9][1]);
        prFigura.lineTo(valoresLienas[10][0], valoresLienas[10][1]);
        prFigura.lineTo(valoresLienas[11][0], valoresLienas[11][1]);
        // Closing joins the last inner point back to the first outer point, completing the band.
        prFigura.close();

        canvas.drawPath(prFigura, pntLinas);

    }

    /**
     * modificar espacios editables **
     **/
    public void setVerticesEspaciosEditables(int numero, float left, float top, float width, float height) {
        // Each edge is rounded to the nearest whole pixel and stored back as a float, so 10.5
        // becomes 11.0. The index must be within the array allocated in init.
        mVerticesEspaciosEditables[numero][0] = Math.round(left);
        mVerticesEspaciosEditables[numero][1] = Math.round(top);
        mVerticesEspaciosEditables[numero][2] = Math.round(width);
        mVerticesEspaciosEditables[numero][3] = Math.round(height);
    }

    /**
     * Returns the height set by init, which may be the fixed preview or visor height.
     */
    public int getmHeight() {
        return mHeight;
    }

    public int getmWidth() {
        return mWidth;
    }

    /**
     * Returns the live array itself, so changes a caller makes to it change this view's
     * rectangles.
     */
    public float[][] getmVerticesEspaciosEditables() {
        return mVerticesEspaciosEditables;
    }

    /**
     * Replaces the array reference; later setVerticesEspaciosEditables calls write into the new
     * array.
     */
    public void setmVerticesEspaciosEditables(float[][] mVerticesEspaciosEditables) {
        this.mVerticesEspaciosEditables = mVerticesEspaciosEditables;
    }

    /**
     * Only stores the flag. init, which reads it, ran at construction and is not run again here,
     * so sizes and positions already computed stay the same.
     */
    public void modoPrevia(boolean modoPrevia) {
        mEsPrevia = modoPrevia;
    }

    /**
     * Returns the left x that centers the text between the two points. For example, bounds 0 and
     * 100 with a text width of 40 give 50 − 20 = 30.
     */
    public float centrarTtls(String cadena, Paint pnt, float ptoIzq, float ptoDerch) {
        float centro = (ptoDerch + ptoIzq) / 2;
        float mitadTxT = pnt.measureText(cadena) / 2;
        float posicion = centro - mitadTxT;
        return posicion;
    }

    /*definir que partido va tiene llena su llave*/
    public void lineaCompleta(int linea, boolean completa) {
        // Values 1 to 6 select a connector, and the flag chooses the complete or the incomplete
        // color.
        if (linea == 1) {
            mColorLinea1 = completa ? mColorLineaLlaveCompleta : mColorLineaLlaveIncompleta;
        } else if (linea == 2) {
            mColorLinea2 = completa ? mColorLineaLlaveCompleta : mColorLineaLlaveIncompleta;
        } else if (linea == 3) {
            mColorLinea3 = completa ? mColorLineaLlaveCompleta : mColorLineaLlaveIncompleta;
        } else if (linea == 4) {
            mColorLinea4 = completa ? mColorLineaLlaveCompleta : mColorLineaLlaveIncompleta;
        } else if (linea == 5) {
            mColorLinea5 = completa ? mColorLineaLlaveCompleta : mColorLineaLlaveIncompleta;
        } else if (linea == 6) {
            mColorLinea6 = completa ? mColorLineaLlaveCompleta : mColorLineaLlaveIncompleta;
        }
        // Any value other than 0 requests a redraw, even one outside 1 to 6 that changed no color;
        // 0 changes nothing and does not redraw.
        if (linea != 0)
            invalidate();
    }
}
