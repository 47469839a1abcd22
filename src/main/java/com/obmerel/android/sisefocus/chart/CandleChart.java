/*
 * Renders a stock chart on an Android SurfaceView as two panes that share one bar index. The Amt
 * pane paints price candles with mean-line, band and Ilmok overlays. The KTrd pane paints
 * trade-quantity bars or a MACD or STC line, chosen by KTrd_m_ChartIndex. A caller first lays out
 * the panes with KAmt_ChartSetup and then KTrd_ChartSetup, then gives each pane its KStockList,
 * which builds the indicator lines and picks a visible window of bar indexes with its value
 * extent. drawChart locks the surface into the shared canvas field, derives tick units, runs the
 * grid, axis, label, series, legend and tooltip painters in that order, and posts the frame. Every
 * painter writes through that field, and most return at once until m_bStockList is set.
 */
package com.obmerel.android.sisefocus.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obmerel.android.sisefocus.util.StringUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Fields prefixed Amt_ belong to the price pane and KTrd_ to the lower pane. Each pane keeps its
 * own window, bar width, tick grid and palette, and they stay in step only when callers invoke the
 * matching method on both panes.
 */
public class CandleChart extends SurfaceView implements SurfaceHolder.Callback, Runnable {	 
	final String TAG = "CandleChart";
	/**
	 * Canvas locked for the current frame. Most painters use it with no null check, so they must
	 * run between lockCanvas and unlockCanvasAndPost, which drawChart, run and drawBackground
	 * arrange.
	 */
	Canvas canvas;

	/**
	 * Every painter picks its palette from these two values; any other value falls back to the
	 * white-theme colours.
	 */
	public static final int CAHRT_THEME_WHITE 		= 0;
	public static final int CAHRT_THEME_BLACK 		= 1;
	/**
	 * The line constants are passed straight to Paint.setStrokeWidth for indicator lines, so
	 * CAHRT_LINE_1 gives 2-pixel lines and CAHRT_LINE_4 gives 5-pixel lines.
	 */
	public static final int CAHRT_LINE_1 			= 2;
	public static final int CAHRT_LINE_2 			= 3;
	public static final int CAHRT_LINE_3 			= 4;
	public static final int CAHRT_LINE_4 			= 5;
	
	int chartTheme = CAHRT_THEME_BLACK;
	int chartLine  = CAHRT_LINE_1;
	
	public int getM_X() {
		return m_X;
	}

	/**
	 * Crosshair x in view pixels, read by drawTooltip. onTouchEvent leaves it unchanged, so
	 * callers must set it before the frame is drawn.
	 */
	public void setM_X(int m_x) {
		m_X = m_x;
	}

	public int getM_Y() {
		return m_Y;
	}

	public void setM_Y(int m_y) {
		m_Y = m_y;
	}
	
	public Rect getKTrd_m_AxisRect() {
		return KTrd_m_AxisRect;
	}

	public void setChartTheme(int chartTheme) {
		this.chartTheme = chartTheme;
	}

	public void setChartLine(int chartLine) {
		this.chartLine = chartLine;
	}

	final int LIMIT_RIGHT = 4;
	
	protected String m_Code;
	protected String m_CodeName;
	protected int m_Term;
	/**
	 * Price series of the Amt pane, installed by KAmt_setStockList and read by index in every
	 * price painter.
	 */
	protected KStockList Amt_m_StockList;
	protected KStockList KTrd_m_StockList;
	/**
	 * One gate shared by both panes, set by either setStockList. Painters of both panes check only
	 * this flag, so both lists should be installed before a frame is drawn.
	 */
	protected boolean m_bStockList;
	
	protected Typeface mMyFont;
	
	/**
	 * BoundRect is the laid-out area. AxisRect is the plotting box, with the y-label strip cut
	 * from its right. LegendRect is the strip used for the title and the legends.
	 */
	protected Rect Amt_m_AxisRect, Amt_m_BoundRect, Amt_m_XLabelRect, Amt_m_LegendRect;
	protected Rect KTrd_m_AxisRect, KTrd_m_BoundRect, KTrd_m_XLabelRect, KTrd_m_LegendRect;
	/**
	 * Top and bottom pixel rows of each axis box; the y-label painters use them to pull end labels
	 * back inside the box.
	 */
	protected int Amt_m_y1, Amt_m_y2, KTrd_m_y1, KTrd_m_y2;
	protected int Amt_m_ChartType;
	/**
	 * Bounds for the tick search in CalcUnit. The span is split into i intervals for the first i
	 * from the minimum up to the maximum less one that divides the step count evenly.
	 */
	protected int Amt_m_TicMinCount, Amt_m_TicMaxCount;
	protected int KTrd_m_TicMinCount, KTrd_m_TicMaxCount;
	
	/**
	 * 차트 위/아래 여백
	 */
	int Amt_m_y1Gap = 2;
	int Amt_m_y2Gap = 2;
	int KTrd_m_y1Gap = 2;
	int KTrd_m_y2Gap = 0;
	/**
	 * 주식차트의 한개의 x 영역 
	 */
	public int Amt_m_xSize = 4;
	/**
	 * Bars left of the window that mean and band lines still read, so the first visible segment
	 * enters from the clipped left edge instead of starting at the window's first bar.
	 */
	int Amt_m_x1Gap = 10;
	/**
	 * Extra bars past the window's right edge that are included when the y extent is scanned and
	 * when lines are drawn.
	 */
	public int Amt_m_x2Gap = 0;
	int KTrd_m_x1Gap, KTrd_m_x2Gap;
	
	/**
	 * AbsRange is the whole list's extent as returned by GetAmtRange, Range is the visible window
	 * of bar indexes with its value extent, and TicRange is that value span rounded to whole tick
	 * steps for the grid and the labels.
	 */
	public KRange Amt_m_AbsRange = new KRange();
	public KRange Amt_m_Range = new KRange();
	KRange Amt_m_TicRange = new KRange();
	/**
	 * Count of inner horizontal grid lines. CalcUnit rewrites it every frame, so this initial 4
	 * only matters before the first frame.
	 */
	protected int Amt_m_xGrid = 0;
	protected int Amt_m_yGrid = 4;
	/**
	 * Label divisor, chosen in CalcUnit as 1, 1000 or 1000000 and shown as no suffix, K or M.
	 */
	protected double Amt_m_Unit = 1;
	/**
	 * color1 holds the main colours of lines and legend swatches, and color2 the colours of the
	 * extra pass for wide lines. The entries of KChartLine.m_Color are indexes into these arrays.
	 */
	protected int[] Amt_color1 = new int[13];
	protected int[] Amt_color2 = new int[10];
	/**
	 * Five price mean lines, shown through m_bMeanLine and the five per-line flags.
	 */
	protected KChartLine[] Amt_m_MeanLine;
	/**
	 * Number of bar slots across the axis box at the current bar width, or the whole data span
	 * when the width is 2.
	 */
	public int Amt_m_xRange;
	/**
	 * Holder of this view's surface. Every frame is locked from it and posted back through it.
	 */
	SurfaceHolder mHolder;
	
	/**
	 * Lower-pane counterparts of the Amt ranges. Their source data changes with KTrd_m_ChartIndex.
	 */
	KRange KTrd_m_AbsRange = new KRange();

	KRange KTrd_m_Range = new KRange();

	KRange KTrd_m_TicRange = new KRange();
	protected int KTrd_m_xGrid = 0;
	protected int KTrd_m_yGrid = 3;
	protected double KTrd_m_Unit = 1;
	protected int[] KTrd_color1 = new int[13];
	protected int[] KTrd_color2 = new int[10];
	protected KChartLine[] KTrd_m_MeanLine;
	/**
	 * Lower-pane indicator lines. KTrd_setChartIndex_ builds each one only when its effect flag is
	 * false.
	 */
	protected KChartLine m_MACDLine;
	protected KChartLine m_STCLine;
	int KTrd_m_xSize;
	int KTrd_m_xRange;
	/**
	 * 0 draws trade-quantity bars, 1 the MACD line and 2 the STC line. The value also decides
	 * which data KTrd_RangeEnlarge scans for the y extent.
	 */
	protected int KTrd_m_ChartIndex;
	/**
	 * Empty slots right of the newest bar in the lower pane, added when its list is installed.
	 */
	int KTrd_m_xExtraGap;
	
	protected boolean Amt_m_bBBand;
	protected KChartLine Amt_m_BBandLine;
	
	protected boolean Amt_m_bIlmok;
	protected KChartLine Amt_m_IlmokLine;
	/**
	 * Empty bar slots right of the last bar, added when the price list is installed. setXExtraGap
	 * sets this to 0 or 25.
	 */
	public int Amt_m_xExtraGap = 0;
	
	/**
	 * Left padding in bars used by the intraday grid and label loops and by the Ilmok painter, in
	 * place of the pane-specific x1Gap.
	 */
	int m_x1Gap = 3;
	protected boolean m_bMeanLine;
	protected boolean m_bMeanLineA, m_bMeanLineB, m_bMeanLineC, m_bMeanLineD, m_bMeanLineE;
	boolean m_bXLabel, m_bYLabel, m_bXGrid, m_bYGrid;
	
	/**
	 * Crosshair position in view pixels, read only by drawTooltip.
	 */
	int m_X;
	int m_Y;
	/**
	 * When true, drawChart ends each frame with the crosshair and the value box.
	 */
	boolean m_toolTipFlag;
	
	/**
	 * Display density used by getPixel; at 1, also when unset, sizes pass through unscaled.
	 */
	float den = 1; 

	public boolean getMeanLineA() {
		return m_bMeanLineA;
	}

	public void setMeanLineA(boolean bMeanLineA, int lineWidth) {
		this.m_bMeanLineA = bMeanLineA;
	}

	public boolean getMeanLineB() {
		return m_bMeanLineB;
	}

	public void setMeanLineB(boolean bMeanLineB, int lineWidth) {
		this.m_bMeanLineB = bMeanLineB;
	}

	public boolean getMeanLineC() {
		return m_bMeanLineC;
	}

	public void setMeanLineC(boolean bMeanLineC, int lineWidth) {
		this.m_bMeanLineC = bMeanLineC;
	}

	public boolean getMeanLineD() {
		return m_bMeanLineD;
	}

	public void setMeanLineD(boolean bMeanLineD, int lineWidth) {
		this.m_bMeanLineD = bMeanLineD;
	}

	public boolean getMeanLineE() {
		return m_bMeanLineE;
	}

	public void setMeanLineE(boolean bMeanLineE, int lineWidth) {
		this.m_bMeanLineE = bMeanLineE;
	}

	public boolean getBBands() {
		return Amt_m_bBBand;
	}

	public void setBBands(boolean bBands, int lineWidth) {
		this.Amt_m_bBBand = bBands;
	}

	public boolean getIlmok() {
		return Amt_m_bIlmok;
	}

	public void setIlmok(boolean bIlmok) {
		this.Amt_m_bIlmok = bIlmok;
	}

	/**
	 * Code-built constructor. It seeds the same defaults as the layout constructor, including the
	 * fixed indicator periods that are later passed to the chart-data builders: MACD 5, 16, 5, STC
	 * 10, 5, 5 and Ilmok 9, 26, 52.
	 */
	public CandleChart(Context context) {
		super(context);
		
		Amt_m_ChartType = 0;
		Amt_m_TicMinCount = 4;
		Amt_m_TicMaxCount = 8;
		Amt_m_y1Gap = 2;
		Amt_m_y2Gap = 2;
		Amt_m_xSize = 4;
		Amt_m_x1Gap = 10;
		Amt_m_x2Gap = 0;
		Amt_m_AbsRange = new KRange();
		Amt_m_Range = new KRange();
		Amt_m_TicRange = new KRange();
		Amt_m_xGrid = 0;
		Amt_m_yGrid = 4;
		Amt_m_Unit = 1;
		Amt_color1 = new int[13];
		Amt_color1[0] = Color.rgb(0x35, 0x96, 0x2b);
		Amt_color1[1] = Color.rgb(0x80, 0x80, 0);
		Amt_color1[2] = Color.rgb(0xe5, 0x33, 0x52);
		Amt_color1[3] = Color.rgb(0x64, 0x1e, 0x88);
		Amt_color1[4] = Color.rgb(0, 0x76, 0x83);
		Amt_color1[5] = Color.rgb(0x81, 0x56, 0x48);
		Amt_color1[6] = Color.rgb(64, 0, 0);
		Amt_color1[7] = Color.rgb(0, 0, 64);
		Amt_color1[8] = Color.rgb(0, 0, 0);
		Amt_color1[9] = Color.rgb(128, 128, 128);
		Amt_color1[10] = Color.rgb(50, 50, 200);
		Amt_color1[11] = Color.rgb(200, 50, 50);
		Amt_color1[12] = Color.rgb(50, 200, 50);
		Amt_color2 = new int[10];
		Amt_color2[0] = Color.rgb(150, 231, 138);
		Amt_color2[1] = Color.rgb(247, 250, 120);
		Amt_color2[2] = Color.rgb(255, 190, 190);
		Amt_color2[3] = Color.rgb(217, 186, 241);
		Amt_color2[4] = Color.rgb(9, 207, 228);
		Amt_color2[5] = Color.rgb(217, 186, 241);
		Amt_color2[6] = Color.rgb(255, 50, 50);
		Amt_color2[7] = Color.rgb(50, 50, 255);
		Amt_color2[8] = Color.rgb(120, 120, 120);
		Amt_color2[9] = Color.rgb(150, 150, 150);
		Amt_m_MeanLine = new KChartLine[5];
		Amt_m_MeanLine[0] = new KChartLine(1, 1);
		Amt_m_MeanLine[1] = new KChartLine(1, 1);
		Amt_m_MeanLine[2] = new KChartLine(1, 1);
		Amt_m_MeanLine[3] = new KChartLine(1, 1);
		Amt_m_MeanLine[4] = new KChartLine(1, 1);
		// Each assignment chooses the colour index of one mean line. Here the fifth price mean
		// line uses index 12, while the fifth lower-pane line uses index 4.
		Amt_m_MeanLine[0].m_Color[0] = 0;
		Amt_m_MeanLine[1].m_Color[0] = 1;
		Amt_m_MeanLine[2].m_Color[0] = 2;
		Amt_m_MeanLine[3].m_Color[0] = 3;
		Amt_m_MeanLine[4].m_Color[0] = 12;

		/*
		 * 정상적인 SurfaceView를 위해선 이런식으로 getHolder() 메소드를 사용하여 holder객체를 얻어온 뒤
		 * callback 을 설정을 해주어야 surfaceCreated, surfaceDestroyed, surfaceChanged
		 * 메소드에 대한 Override가 가능함.
		 */
		mHolder = getHolder();
		mHolder.addCallback(this);

		KTrd_m_y2Gap = 0;
		KTrd_m_TicMinCount = 4;
		KTrd_m_TicMaxCount = 6;
		KTrd_m_ChartIndex = 0;
		KTrd_m_xExtraGap = 0;
		KTrd_m_y1Gap = 2;
		KTrd_m_y2Gap = 2;
		KTrd_m_xSize = 4;
		KTrd_m_AbsRange = new KRange();
		KTrd_m_Range = new KRange();
		KTrd_m_TicRange = new KRange();
		KTrd_m_xGrid = 0;
		KTrd_m_yGrid = 3;
		KTrd_m_Unit = 1;
		KTrd_color1 = new int[13];
		KTrd_color1[0] = Color.rgb(0x35, 0x96, 0x2b);
		KTrd_color1[1] = Color.rgb(0x80, 0x80, 0);
		KTrd_color1[2] = Color.rgb(0xe5, 0x33, 0x52);
		KTrd_color1[3] = Color.rgb(0x64, 0x1e, 0x88);
		KTrd_color1[4] = Color.rgb(0, 0x76, 0x83);
		KTrd_color1[5] = Color.rgb(0x81, 0x56, 0x48);
		KTrd_color1[6] = Color.rgb(64, 0, 0);
		KTrd_color1[7] = Color.rgb(0, 0, 64);
		KTrd_color1[8] = Color.rgb(0, 0, 0);
		KTrd_color1[9] = Color.rgb(128, 128, 128);
		KTrd_color1[10] = Color.rgb(50, 50, 200);
		KTrd_color1[11] = Color.rgb(200, 50, 50);
		KTrd_color1[12] = Color.rgb(50, 200, 50);
		KTrd_color2 = new int[10];
		KTrd_color2[0] = Color.rgb(150, 231, 138);
		KTrd_color2[1] = Color.rgb(247, 250, 120);
		KTrd_color2[2] = Color.rgb(255, 190, 190);
		KTrd_color2[3] = Color.rgb(217, 186, 241);
		KTrd_color2[4] = Color.rgb(9, 207, 228);
		KTrd_color2[5] = Color.rgb(217, 186, 241);
		KTrd_color2[6] = Color.rgb(255, 50, 50);
		KTrd_color2[7] = Color.rgb(50, 50, 255);
		KTrd_color2[8] = Color.rgb(120, 120, 120);
		KTrd_color2[9] = Color.rgb(150, 150, 150);
		KTrd_m_MeanLine = new KChartLine[5];
		KTrd_m_MeanLine[0] = new KChartLine(1, 1);
		KTrd_m_MeanLine[1] = new KChartLine(1, 1);
		KTrd_m_MeanLine[2] = new KChartLine(1, 1);
		KTrd_m_MeanLine[3] = new KChartLine(1, 1);
		KTrd_m_MeanLine[4] = new KChartLine(1, 1);
		KTrd_m_MeanLine[0].m_Color[0] = 0;
		KTrd_m_MeanLine[1].m_Color[0] = 1;
		KTrd_m_MeanLine[2].m_Color[0] = 2;
		KTrd_m_MeanLine[3].m_Color[0] = 3;
		KTrd_m_MeanLine[4].m_Color[0] = 4;
		// The three options are the periods handed to MakeMACDChartData in KTrd_setChartIndex_;
		// KTrd_setChartOption can replace them later.
		m_MACDLine = new KChartLine(2, 3);
		m_MACDLine.m_Option[0] = 5;
		m_MACDLine.m_Option[1] = 16;
		m_MACDLine.m_Option[2] = 5;
		m_STCLine = new KChartLine(2, 3);
		m_STCLine.m_Option[0] = 10;
		m_STCLine.m_Option[1] = 5;
		m_STCLine.m_Option[2] = 5;
		Amt_m_bBBand = false;
		Amt_m_BBandLine = new KChartLine(3, 1);
		Amt_m_IlmokLine = new KChartLine(5, 3);
		Amt_m_IlmokLine.m_Option[0] = 9;
		Amt_m_IlmokLine.m_Option[1] = 26;
		Amt_m_IlmokLine.m_Option[2] = 52;
		Amt_m_xExtraGap = 0;
		Amt_m_bIlmok = false;
		m_x1Gap = 3;
		m_bMeanLine = true;
		m_bMeanLineA = m_bMeanLineB = m_bMeanLineC = m_bMeanLineD = m_bMeanLineE = true;
		m_bYLabel = true;
		m_bXGrid = m_bYGrid = true;
		m_bStockList = false;
		
		// Drawing starts enabled. surfaceDestroyed turns it off and surfaceCreated turns it back
		// on.
		isDraw = true;
	}

	/**
	 * Layout-inflation constructor. The lower-pane tick counts are assigned twice below and end at
	 * 4 and 6, the same as in the other constructor.
	 */
	public CandleChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Log.i(TAG, "CandleChart(Context context, , AttributeSet attrs)");
		
		Amt_m_ChartType = 0;
		Amt_m_TicMinCount = 4;
		Amt_m_TicMaxCount = 8;
		Amt_m_y1Gap = 2;
		Amt_m_y2Gap = 2;
		Amt_m_xSize = 4;
		Amt_m_x1Gap = 10;
		Amt_m_x2Gap = 0;
		Amt_m_AbsRange = new KRange();
		Amt_m_Range = new KRange();
		Amt_m_TicRange = new KRange();
		Amt_m_xGrid = 0;
		Amt_m_yGrid = 4;
		Amt_m_Unit = 1;
		Amt_color1 = new int[13];
		Amt_color1[0] = Color.rgb(0x35, 0x96, 0x2b);
		Amt_color1[1] = Color.rgb(0x80, 0x80, 0);
		Amt_color1[2] = Color.rgb(0xe5, 0x33, 0x52);
		Amt_color1[3] = Color.rgb(0x64, 0x1e, 0x88);
		Amt_color1[4] = Color.rgb(0, 0x76, 0x83);
		Amt_color1[5] = Color.rgb(0x81, 0x56, 0x48);
		Amt_color1[6] = Color.rgb(64, 0, 0);
		Amt_color1[7] = Color.rgb(0, 0, 64);
		Amt_color1[8] = Color.rgb(0, 0, 0);
		Amt_color1[9] = Color.rgb(128, 128, 128);
		Amt_color1[10] = Color.rgb(50, 50, 200);
		Amt_color1[11] = Color.rgb(200, 50, 50);
		Amt_color1[12] = Color.rgb(50, 200, 50);
		Amt_color2 = new int[10];
		Amt_color2[0] = Color.rgb(150, 231, 138);
		Amt_color2[1] = Color.rgb(247, 250, 120);
		Amt_color2[2] = Color.rgb(255, 190, 190);
		Amt_color2[3] = Color.rgb(217, 186, 241);
		Amt_color2[4] = Color.rgb(9, 207, 228);
		Amt_color2[5] = Color.rgb(217, 186, 241);
		Amt_color2[6] = Color.rgb(255, 50, 50);
		Amt_color2[7] = Color.rgb(50, 50, 255);
		Amt_color2[8] = Color.rgb(120, 120, 120);
		Amt_color2[9] = Color.rgb(150, 150, 150);
		Amt_m_MeanLine = new KChartLine[5];
		Amt_m_MeanLine[0] = new KChartLine(1, 1);
		Amt_m_MeanLine[1] = new KChartLine(1, 1);
		Amt_m_MeanLine[2] = new KChartLine(1, 1);
		Amt_m_MeanLine[3] = new KChartLine(1, 1);
		Amt_m_MeanLine[4] = new KChartLine(1, 1);
		Amt_m_MeanLine[0].m_Color[0] = 0;
		Amt_m_MeanLine[1].m_Color[0] = 1;
		Amt_m_MeanLine[2].m_Color[0] = 2;
		Amt_m_MeanLine[3].m_Color[0] = 3;
		Amt_m_MeanLine[4].m_Color[0] = 12;
		
		/*
		 * 정상적인 SurfaceView를 위해선 이런식으로 getHolder() 메소드를 사용하여 holder객체를 얻어온 뒤
		 * callback 을 설정을 해주어야 surfaceCreated, surfaceDestroyed, surfaceChanged
		 * 메소드에 대한 Override가 가능함.
		 */
		
		mHolder = getHolder();
		mHolder.addCallback(this);

		KTrd_m_y2Gap = 0;
		KTrd_m_TicMinCount = 3;
		KTrd_m_TicMaxCount = 5;
		KTrd_m_ChartIndex = 0;
		KTrd_m_xExtraGap = 0;
		KTrd_m_y1Gap = 2;
		KTrd_m_y2Gap = 2;
		KTrd_m_xSize = 4;
		KTrd_m_TicMinCount = 4;
		KTrd_m_TicMaxCount = 6;
		KTrd_m_AbsRange = new KRange();
		KTrd_m_Range = new KRange();
		KTrd_m_TicRange = new KRange();
		KTrd_m_xGrid = 0;
		KTrd_m_yGrid = 3;
		KTrd_m_Unit = 1;
		KTrd_color1 = new int[13];
		KTrd_color1[0] = Color.rgb(0x35, 0x96, 0x2b);
		KTrd_color1[1] = Color.rgb(0x80, 0x80, 0);
		KTrd_color1[2] = Color.rgb(0xe5, 0x33, 0x52);
		KTrd_color1[3] = Color.rgb(0x64, 0x1e, 0x88);
		KTrd_color1[4] = Color.rgb(0, 0x76, 0x83);
		KTrd_color1[5] = Color.rgb(0x81, 0x56, 0x48);
		KTrd_color1[6] = Color.rgb(64, 0, 0);
		KTrd_color1[7] = Color.rgb(0, 0, 64);
		KTrd_color1[8] = Color.rgb(0, 0, 0);
		KTrd_color1[9] = Color.rgb(128, 128, 128);
		KTrd_color1[10] = Color.rgb(50, 50, 200);
		KTrd_color1[11] = Color.rgb(200, 50, 50);
		KTrd_color1[12] = Color.rgb(50, 200, 50);
		KTrd_color2 = new int[10];
		KTrd_color2[0] = Color.rgb(150, 231, 138);
		KTrd_color2[1] = Color.rgb(247, 250, 120);
		KTrd_color2[2] = Color.rgb(255, 190, 190);
		KTrd_color2[3] = Color.rgb(217, 186, 241);
		KTrd_color2[4] = Color.rgb(9, 207, 228);
		KTrd_color2[5] = Color.rgb(217, 186, 241);
        KTrd_color2[6] = Color.rgb(255, 50, 50);
        KTrd_color2[7] = Color.rgb(50, 50, 255);
        KTrd_color2[8] = Color.rgb(120, 120, 120);
        KTrd_color2[9] = Color.rgb(150, 150, 150);
		KTrd_m_MeanLine = new KChartLine[5];
		KTrd_m_MeanLine[0] = new KChartLine(1, 1);
		KTrd_m_MeanLine[1] = new KChartLine(1, 1);
		KTrd_m_MeanLine[2] = new KChartLine(1, 1);
		KTrd_m_MeanLine[3] = new KChartLine(1, 1);
		KTrd_m_MeanLine[4] = new KChartLine(1, 1);
		KTrd_m_MeanLine[0].m_Color[0] = 0;
		KTrd_m_MeanLine[1].m_Color[0] = 1;
		KTrd_m_MeanLine[2].m_Color[0] = 2;
		KTrd_m_MeanLine[3].m_Color[0] = 3;
		KTrd_m_MeanLine[4].m_Color[0] = 4;
		m_MACDLine = new KChartLine(2, 3);
		m_MACDLine.m_Option[0] = 5;
		m_MACDLine.m_Option[1] = 16;
		m_MACDLine.m_Option[2] = 5;
		m_STCLine = new KChartLine(2, 3);
		m_STCLine.m_Option[0] = 10;
		m_STCLine.m_Option[1] = 5;
		m_STCLine.m_Option[2] = 5;
		Amt_m_bBBand = false;
		Amt_m_BBandLine = new KChartLine(3, 1);
		Amt_m_IlmokLine = new KChartLine(5, 3);
		Amt_m_IlmokLine.m_Option[0] = 9;
		Amt_m_IlmokLine.m_Option[1] = 26;
		Amt_m_IlmokLine.m_Option[2] = 52;
		Amt_m_xExtraGap = 0;
		Amt_m_bIlmok = false;
		m_x1Gap = 3;
		m_bMeanLine = true;
		m_bMeanLineA = m_bMeanLineB = m_bMeanLineC = m_bMeanLineD = m_bMeanLineE = true;
		m_bYLabel = true;
		m_bXGrid = m_bYGrid = true;
		m_bStockList = false;
		
		isDraw = true;
	}

	/*
	 * SurfaceHolder.Callback을 상속받아 Override해줄 3개의 콜백 함수
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Paints the background and both axis boxes as soon as the surface exists. Before the
		// ChartSetup calls run, the axis painters fail inside their own try blocks, so only the
		// colour fill shows.
		drawBackground();
		isDraw = true;			
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Remaining drawChart stages read this flag and skip their work once the surface is gone.
		isDraw = false;
	}
	/**
	 *  Surface가 변경될때 호출 : 배경과 축을 다시 그린다.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		drawBackground();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the whole gesture, so later move and up events keep reaching this
		// view.
		super.onTouchEvent(event);
		return true;
	}
	
	/**
	 * Unlike drawChart, this path skips the isDraw checks, legends and tooltip; without a canvas it
	 * draws nothing.
	 */
	public void run() {
		canvas = mHolder.lockCanvas();
		if (canvas == null) return; // no surface yet, or no longer
		// 테마에 따라 배경색을 칠한다
		if(chartTheme == CAHRT_THEME_WHITE) {
			canvas.drawColor(Color.WHITE);  
		}
		else if(chartTheme == CAHRT_THEME_BLACK) {
			canvas.drawColor(Color.BLACK);
		}
		else {
			canvas.drawColor(Color.WHITE);
		}		

		// With no catch here, an exception from any stage leaves run after the finally has posted
		// whatever was drawn so far.
		try {
			// Tick units come first because the grid and label painters read TicRange and yGrid,
			// which CalcUnit writes for this frame.
			KAmt_CalcUnit();
			KTrd_CalcUnit();
			KAmt_on_DrawXGrid();
			KTrd_on_DrawXGrid();
			KAmt_on_DrawYGrid();
			KTrd_on_DrawYGrid();
			KAmt_on_DrawAxis();
			KTrd_on_DrawAxis();
			KAmt_on_DrawyTicLabel();
			KTrd_on_DrawyTicLabel();
			KTrd_on_DrawxTicLabel();
			KAmt_SetTitleView();
			KAmt_on_Draw();
			KTrd_on_Draw();			
		}
		finally {
			if (canvas != null) {
				// 캔버스 락을 해제하고 화면 갱신 요청
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * 배경과 축을 그린다
	 */
	public void drawBackground() {
		// With no surface the colour fill is skipped, and the axis painters then fail on the null
		// canvas inside their own try blocks, so nothing is posted.
		canvas = mHolder.lockCanvas();
		if (canvas != null) {
			// 테마에 따라 배경색을 칠한다
			if(chartTheme == CAHRT_THEME_WHITE) {
				canvas.drawColor(Color.WHITE);  
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
				canvas.drawColor(Color.BLACK);
			}
			else {
				canvas.drawColor(Color.WHITE);
			}
		}			

		try {
			KAmt_on_DrawAxis();
			KTrd_on_DrawAxis();
			
		} catch (Exception e) {
		}
		finally {
			if (canvas != null) {
				// 캔버스 락을 해제하고 화면 갱신 요청
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * Draw Candle Chart
	 */
	public void drawChart() {

		// canvas may be null if the surface is not ready. The first stage then throws, the catch
		// below swallows it, and nothing is posted.
		canvas = mHolder.lockCanvas();
		// 테마에 따라 배경색을 칠한다
		if (canvas != null) {
			if(chartTheme == CAHRT_THEME_WHITE) {
				canvas.drawColor(Color.WHITE);  
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
				canvas.drawColor(Color.BLACK);
			}
			else {
				canvas.drawColor(Color.WHITE);
			}
		}
		

		try {
			
			// isDraw is read again before every stage. If it turns false part way through, the
			// remaining stages are skipped, but the partial frame is still posted in the finally.
			if(isDraw) {				
				KAmt_CalcUnit();
				KTrd_CalcUnit();	
			}
			
			if(isDraw) {				
				KAmt_on_DrawXGrid();
				KTrd_on_DrawXGrid();
			}
			
			if(isDraw) {				
				KAmt_on_DrawYGrid();
				KTrd_on_DrawYGrid();				
			}
			
			if(isDraw) {				
				KAmt_on_DrawAxis();
				KTrd_on_DrawAxis();				
			}

			if(isDraw) {				
				KAmt_on_DrawyTicLabel();
				KTrd_on_DrawyTicLabel();
				KTrd_on_DrawxTicLabel();
			}
			
			if(isDraw) {
			    // The title is painted after the candles, so its text lies over any candle it
			    // overlaps.
			    KAmt_on_Draw();			
			    KAmt_SetTitleView();
			    KTrd_on_Draw();
			}
			
			if(isDraw) {
				// Legends come after every series, so their swatches and text sit on top of lines
				// that reach the legend strip.
				KAmt_drawLegend();
				KTrd_drawLegend();
			}
			
			if(isDraw) {
				// The tooltip is painted last, so the crosshair and value box cover everything
				// else in the frame.
				drawTooltip();
			}
			
		}catch (Exception e) {
		}
		finally {
			if (canvas != null) {
				// 캔버스 락을 해제하고 화면 갱신 요청
				mHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Paints the enabled overlays and then, for chart type 0, one candle per bar in the visible
	 * window. All of it is clipped to the price axis box, and the clip is restored at the end.
	 */
	public void KAmt_on_Draw() {
		if (!m_bStockList)
			return;
		
		canvas.save();
		canvas.clipRect(Amt_m_AxisRect.left, Amt_m_AxisRect.top,
				Amt_m_AxisRect.right, Amt_m_AxisRect.bottom);

		KStockData data;
		
		int y1, y2, y3, xc, xx, y0;
		double StrtAmt, HighAmt, LowAmt, EndAmt;
		double prt;
		int ns1, ns2;
		// ns is the body width, one pixel less than the slot, so neighbouring candles keep a gap.
		// The wick is a third of ns, capped at 3, at least 1, and forced odd. Example: xSize 4
		// gives ns 3, wick 1 and offset tx 1. xSize 8 gives ns 7 and 7/3 = 2, which is forced to
		// 1, with tx 3.
		int ns = Amt_m_xSize - 1;
		int barWidth = ns / 3;
		if (barWidth > 3) {
			barWidth = 3;
		} else if (barWidth == 0) {
			barWidth = 1;
		}
		if (barWidth % 2 != 1) {
			barWidth -= 1;
		}
		// Close of the previously drawn candle. It starts at 0, so a first candle whose open
		// equals its close counts as rising unless its close is negative.
		prt = 0;
		int start = (int)Amt_m_Range.m_xMin;
		int end = (int)Amt_m_Range.m_xMax;
		int tx = (ns - barWidth) / 2;
		// Candles use only the window edges, clamped to the data. The overlays also read x1Gap
		// bars to the left of the window.
		if (start < Amt_m_AbsRange.m_xMin) {
			start = (int) Amt_m_AbsRange.m_xMin;
		}
		if (end > Amt_m_AbsRange.m_xMax) {
			end = (int) Amt_m_AbsRange.m_xMax;
		}
		// Overlays are painted before the candles, so the candles sit on top of the lines.
		if (m_bMeanLine) {
			if (m_bMeanLineA)
				KAmt_on_DrawChartLine(Amt_m_MeanLine[0]);
			if (m_bMeanLineB)
				KAmt_on_DrawChartLine(Amt_m_MeanLine[1]);
			if (m_bMeanLineC)
				KAmt_on_DrawChartLine(Amt_m_MeanLine[2]);
			if (m_bMeanLineD)
				KAmt_on_DrawChartLine(Amt_m_MeanLine[3]);
			if (m_bMeanLineE)
				KAmt_on_DrawChartLine(Amt_m_MeanLine[4]);
		}
		if (Amt_m_bIlmok) {
			KAmt_on_DrawIlmokChartLine();
		}
		if (Amt_m_bBBand) {
			KAmt_on_DrawChartLine(Amt_m_BBandLine);
		}

		/**
		 * 캔들 차트 (몸통과 꼬리)
		 */
		if (Amt_m_ChartType == 0) {
			Rect R3 = new Rect();
			Rect R1 = new Rect();
			Paint p = new Paint();
			for (int x = start; x <= end; x++) {
				// Prices go through GetAmt with the bar's m_Factor1, the same adjustment
				// KAmt_RangeEnlarge applied when it found the y extent, so the candles fit the
				// scanned range.
				data = (KStockData) Amt_m_StockList.elementAt(x);
				StrtAmt = Amt_m_StockList.GetAmt(data.m_StrtAmt, data.m_Factor1);
				HighAmt = Amt_m_StockList.GetAmt(data.m_HighAmt, data.m_Factor1);
				LowAmt = Amt_m_StockList.GetAmt(data.m_LowAmt, data.m_Factor1);
				EndAmt = Amt_m_StockList.GetAmt(data.m_EndAmt, data.m_Factor1);
				xx = KAmt_GetX(x);
				xc = xx + tx;
				y1 = KAmt_GetY(EndAmt);
				y2 = KAmt_GetY(StrtAmt);
				y3 = KAmt_GetY(HighAmt);
				y0 = KAmt_GetY(LowAmt);
				// ns1 and ns2 are the body's top and bottom rows, whichever of open and close is
				// higher. The rectangles below shift each candle 2 pixels into its slot, and the
				// +1 on the bottom keeps a flat body one pixel tall.
				ns1 = Math.min(y1, y2);
				ns2 = Math.max(y1, y2);
				// 몸통
				R3.set(xx + 2, ns1, xx + ns + 2, ns2 + 1);
				// 꼬리
				R1.set(xc + 2, y3, xc + barWidth + 2, y0 + 1);
				// A close above the open is red, and a close below the open uses the theme's
				// falling colour. A flat bar is compared with the previous close, so it is red
				// when the close has risen or stayed level.
				int col;
				if (EndAmt > StrtAmt) {
					col = Color.rgb(255, 50, 50);
					col = Color.rgb(255, 0, 0);
				} else if (EndAmt < StrtAmt) {
					if(chartTheme == CAHRT_THEME_WHITE) {
						col = Color.rgb(50, 50, 255);
						col = Color.rgb(0, 51, 153);
					}
					else if(chartTheme == CAHRT_THEME_BLACK) {
						col = Color.rgb(50, 50, 255);
						col = Color.rgb(0x98, 0x80, 0xfa);
					}
					else {
						col = Color.rgb(50, 50, 255);
						col = Color.rgb(0, 51, 153);
					}
				} else if (EndAmt >= prt) {
					col = Color.rgb(255, 50, 50);
					col = Color.rgb(255, 0, 0);
				} else {
					if(chartTheme == CAHRT_THEME_WHITE) {
						col = Color.rgb(50, 50, 255);
						col = Color.rgb(0, 51, 153);
					}
					else if(chartTheme == CAHRT_THEME_BLACK) {
						col = Color.rgb(50, 50, 255);
						col = Color.rgb(0x98, 0x80, 0xfa);
					}
					else {
						col = Color.rgb(50, 50, 255);
						col = Color.rgb(0, 51, 153);
					}
				}
				
				p.setColor(col);
				try {
					// prt only advances when both rectangles were drawn, so a failed draw leaves
					// the earlier close in place for the next bar's comparison.
					p.setColor(col);
					canvas.drawRect(R1.left, R1.top, R1.right, R1.bottom, p);
					p.setColor(col);
					canvas.drawRect(R3.left, R3.top, R3.right, R3.bottom, p);
					prt = EndAmt;					
				}				
				catch (Exception e) {
				}
			}
		}
		
		canvas.restore();
	}

	/**
	 * 캔들차트 위에 그리는 일목균형표
	 */
	public void KAmt_on_DrawIlmokChartLine() {
		if (!m_bStockList)
			return;
		
		if (Amt_m_IlmokLine.getEffect()) {
			canvas.save();
			canvas.clipRect(Amt_m_AxisRect.left, Amt_m_AxisRect.top,
					Amt_m_AxisRect.right, Amt_m_AxisRect.bottom);
			// The loop starts m_x1Gap bars early. The end may run up to Amt_m_xExtraGap bars past
			// the last bar, further than the candle loop, so the Ilmok line is read at those extra
			// indexes too.
			int start = (int) Amt_m_Range.m_xMin - m_x1Gap;
			int end = (int) Amt_m_Range.m_xMax + m_x2Gap;
			KValue value;
			if (start < Amt_m_AbsRange.m_xMin) {
				start = (int) Amt_m_AbsRange.m_xMin;
			}
			if (end > Amt_m_AbsRange.m_xMax + Amt_m_xExtraGap) {
				end = (int) Amt_m_AbsRange.m_xMax + Amt_m_xExtraGap;
			}
			Paint p = new Paint();
			// 선행스팬 사이 구름대
			for (int x = start; x <= end; x++) {
				value = (KValue) Amt_m_IlmokLine.elementAt(x);
				// For each bar where spans 2 and 3 are both valid, a vertical line joins them,
				// yellow when span 2 holds the larger value and blue otherwise, which fills the
				// band bar by bar.
				if (value.m_Effect[2] && value.m_Effect[3]) {
					int xc = Amt_GetXCenter(x);
					int ya = Amt_GetY(value.m_Value[2]);
					int yb = Amt_GetY(value.m_Value[3]);
					if (value.m_Value[2] > value.m_Value[3]) {
						p.setColor(Color.YELLOW);
					} else {
						p.setColor(Color.BLUE);
					}
					canvas.drawLine(xc, ya, xc, yb, p);
				}
			}
			// Each sub-line joins its valid points in index order. pf stays set across invalid
			// bars, so a run of invalid bars is bridged by one straight segment from the last
			// valid point. Width-2 lines first get a colour2 pass one pixel higher.
			for (int i = 0; i < Amt_m_IlmokLine.m_nLine; i++) {
				boolean pf = false;
				int px = 0, py = 0;
				if (Amt_m_IlmokLine.m_LineWidth[i] == 2) {
					for (int x = start; x <= end; x++) {
						value = (KValue) Amt_m_IlmokLine.elementAt(x);
						if (value.m_Effect[i]) {
							int xc = Amt_GetXCenter(x);
							int yc = Amt_GetY(value.m_Value[i]);
							if (pf) {
								p.setColor(Amt_color2[Amt_m_IlmokLine.m_Color[i]]);
								canvas.drawLine(px, py - 1, xc, yc - 1, p);
							} else
								pf = true;
							px = xc;
							py = yc;
						}
					}
				}
				pf = false;
				for (int x = start; x <= end; x++) {
					value = (KValue) Amt_m_IlmokLine.elementAt(x);
					if (value.m_Effect[i]) {
						int xc = Amt_GetXCenter(x);
						int yc = Amt_GetY(value.m_Value[i]);
						if (pf) {
							p.setColor(Amt_color1[Amt_m_IlmokLine.m_Color[i]]);
							canvas.drawLine(px, py, xc, yc, p);
						} else
							pf = true;
						px = xc;
						py = yc;
					}
				}
			}
			canvas.restore();
		}
	}

	public void Amt_SetXExtraGap(int xExtraGap) {
		Amt_m_xExtraGap = xExtraGap;
	}


	public void KTrd_SetXExtraGap(int xExtraGap) {
		KTrd_m_xExtraGap = xExtraGap;
	}

	/**
	 * Centre pixel of a bar slot: the slot's left pixel plus half the slot less one. For example,
	 * slot left 12 with xSize 4 gives 13. The result matches KAmt_GetXCenter.
	 */
	public int Amt_GetXCenter(int x) {
		return Amt_GetX(x) + Amt_m_xSize / 2 - 1;
	}

	/**
	 * Maps a bar index to the left pixel of its slot. Above width 2, each bar gets xSize pixels
	 * counted from Range.m_xMin with no AxisRect.left offset; for example, xMin 228, x 253 and
	 * xSize 4 give 100. At width 2 or less, the window is stretched across the axis box from its
	 * left edge.
	 */
	public int Amt_GetX(double x) {
		int xx;
		if (Amt_m_xSize <= 2) {
			xx = (int) (Amt_m_AxisRect.left + Amt_m_AxisRect.width() * (x - Amt_m_Range.m_xMin) / (Amt_m_Range.m_xMax - Amt_m_Range.m_xMin));
		} else {
			xx = (int) ((x - Amt_m_Range.m_xMin) * ((double) Amt_m_xSize));
		}
		return xx;
	}

	/**
	 * Maps a value to a pixel row, with larger values higher. The box height less both margins is
	 * spread over the range, measured up from the bottom margin. Example: top 0, height 200 and
	 * gaps 2 and 2 leave 196 rows, so for range 1000..2000 the value 1500 lands at 200 − 2 − 98 =
	 * 100. A flat range returns row 0 instead of dividing by zero.
	 */
	public int Amt_GetY(double yy) {
		int aw = Amt_m_AxisRect.height() - (Amt_m_y1Gap + Amt_m_y2Gap);
		int yx;
		if (Amt_m_Range.m_yMax == Amt_m_Range.m_yMin) {
			return 0;
		}
		yx = (int) (Amt_m_AxisRect.top + Amt_m_AxisRect.height() - Amt_m_y2Gap - aw * (yy - Amt_m_Range.m_yMin) / (Amt_m_Range.m_yMax - Amt_m_Range.m_yMin));
		return yx;
	}

	/**
	 * Draws every sub-line of a KChartLine over the price pane, clipped to its axis box, joining
	 * valid points in index order. The candle, grid and mean-line painters place points with the
	 * KAmt_ mapping pair, while the Ilmok painter uses Amt_GetX and Amt_GetY.
	 */
	public void KAmt_on_DrawChartLine(KChartLine chart) {
		if (!m_bStockList)
			return;
		canvas.save();
		canvas.clipRect(Amt_m_AxisRect.left, Amt_m_AxisRect.top, Amt_m_AxisRect.right, Amt_m_AxisRect.bottom);
		if (chart.getEffect()) {
			KValue value;
			// Lines start Amt_m_x1Gap bars before the window, so the first visible segment arrives
			// from off screen; the clip hides the part outside the box.
			int start = (int) Amt_m_Range.m_xMin - Amt_m_x1Gap;
			int end = (int) Amt_m_Range.m_xMax + Amt_m_x2Gap;
			int yc, xc, px, py;
			boolean pf;
			if (start < Amt_m_AbsRange.m_xMin) {
				start = (int) Amt_m_AbsRange.m_xMin;
			}
			if (end > Amt_m_AbsRange.m_xMax) {
				end = (int) Amt_m_AbsRange.m_xMax;
			}
			Paint p = new Paint();
			// Every segment uses the chartLine value as its stroke width.
			p.setStrokeWidth(chartLine);
			
			for (int i = 0; i < chart.m_nLine; i++) {
				// Lines wider than 1 get a colour2 pass at the same points first. The colour1 pass
				// below is then drawn over it with the same stroke.
				if (chart.m_LineWidth[i] > 1) {
					pf = false;
					px = py = 0;
					for (int x = start; x <= end; x++) {
						value = (KValue) chart.elementAt(x);
						if (value.m_Effect[i]) {
							xc = KAmt_GetXCenter(x);
							yc = KAmt_GetY(value.m_Value[i]);
							if (pf) {
								try {
									p.setColor(Amt_color2[chart.m_Color[i]]);
									canvas.drawLine(px, py, xc, yc, p);
								}
								catch (Exception e) {
								}
							} 
							else
								pf = true;
							px = xc;
							py = yc;
						}
					}
				}
				pf = false;
				px = py = 0;
				for (int x = start; x <= end; x++) {
					value = (KValue) chart.elementAt(x);
					if (value.m_Effect[i]) {
						xc = KAmt_GetXCenter(x);
						yc = KAmt_GetY(value.m_Value[i]);
						if (pf) {
							try {
								p.setColor(Amt_color1[chart.m_Color[i]]);
								canvas.drawLine(px, py, xc, yc, p);
							} 
							catch (Exception e) {
							}
						}
						else
							pf = true;
						px = xc;
						py = yc;
					}
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Installs the price list and rebuilds every price indicator from it. KAmt_ChartSetup must run
	 * first, because the window set here reads the axis width.
	 */
	public void KAmt_setStockList(KStockList stockList) {
		Amt_m_StockList = stockList;
		m_bStockList = true;
		// AbsRange is replaced rather than merged, so nothing of the previous list's extent
		// carries over.
		Amt_m_AbsRange = Amt_m_StockList.GetAmtRange();
		Amt_m_MeanLine[0].GetAmtMean(
				Amt_m_StockList,
				Amt_m_MeanLine[0].m_Option[0]);
		Amt_m_MeanLine[1].GetAmtMean(
				Amt_m_StockList,
				Amt_m_MeanLine[1].m_Option[0]);
		Amt_m_MeanLine[2].GetAmtMean(
				Amt_m_StockList,
				Amt_m_MeanLine[2].m_Option[0]);
		Amt_m_MeanLine[3].GetAmtMean(
				Amt_m_StockList,
				Amt_m_MeanLine[3].m_Option[0]);
		Amt_m_MeanLine[4].GetAmtMean(
				Amt_m_StockList,
				Amt_m_MeanLine[4].m_Option[0]);
		// The window is xRange bars wide and ends 4 slots, plus x2Gap and xExtraGap, past the last
		// bar. For example, last index 299 and xRange 75 with no gaps give the window 228..303.
		double xmax = Amt_m_AbsRange.m_xMax - Amt_m_xRange;
		KAmt_RangeEnlarge(xmax + Amt_m_x2Gap + Amt_m_xExtraGap + 4, Amt_m_AbsRange.m_xMax + Amt_m_x2Gap + Amt_m_xExtraGap + 4);
		// The band is rebuilt with a fixed argument of 10 for every new list.
		Amt_m_BBandLine.GetBBand(Amt_m_StockList, 10);
		Amt_m_IlmokLine.MakeIlmokChartData(Amt_m_StockList,
				Amt_m_IlmokLine.m_Option[0],
				Amt_m_IlmokLine.m_Option[1],
				Amt_m_IlmokLine.m_Option[2]);
	}

	/**
	 * Sets the visible window to xmin..xmax and rescans the high and low prices of its bars to get
	 * the y extent. The scan also covers x2Gap bars to the right and is clamped to the data. The
	 * bar width is raised to at least 2 and xRange is recomputed first.
	 */
	public void KAmt_RangeEnlarge(double xmin, double xmax) {
		if (!m_bStockList)
			return;
		int start, end;
		KStockData value;
		double hamt, lamt;
		if (Amt_m_xSize < 2)
			Amt_m_xSize = 2;
		if (Amt_m_xSize == 2)
			Amt_m_xRange = (int) (Amt_m_AbsRange.m_xMax - Amt_m_AbsRange.m_xMin);
		else
			Amt_m_xRange = Amt_m_AxisRect.width() / Amt_m_xSize;
		// The extremes start at ±1e38 so the first bar replaces them. If the clamped window holds
		// no bars, they keep those values.
		Amt_m_Range.m_yMax = -1.0E38;
		Amt_m_Range.m_yMin = 1.0E38;
		Amt_m_Range.m_xMin = xmin;
		Amt_m_Range.m_xMax = xmax;
		start = (int) xmin;
		end = (int) xmax + Amt_m_x2Gap;
		if (start < Amt_m_AbsRange.m_xMin) {
			start = (int) Amt_m_AbsRange.m_xMin;
		}
		if (end > Amt_m_AbsRange.m_xMax) {
			end = (int) Amt_m_AbsRange.m_xMax;
		}
		for (int i = start; i <= end; i++) {
			value = (KStockData) Amt_m_StockList.elementAt(i);
			hamt = Amt_m_StockList.GetAmt(value.m_HighAmt, value.m_Factor1);
			lamt = Amt_m_StockList.GetAmt(value.m_LowAmt, value.m_Factor1);
			if (hamt > Amt_m_Range.m_yMax)
				Amt_m_Range.m_yMax = hamt;
			if (lamt < Amt_m_Range.m_yMin) {
				Amt_m_Range.m_yMin = lamt;
			}
		}
	}

	/**
	 * Only type 0 makes KAmt_on_Draw paint candles; any other type leaves only the overlays.
	 */
	public void KAmt_SetChartType(int chartType, boolean rdraw) {
		Amt_m_ChartType = chartType;
	}

	public Rect KAmt_AxisRect() {
		return Amt_m_AxisRect;
	}

	/**
	 * Lays out the price pane. The width and height arguments are used as the right and bottom
	 * edges of the Rect, so they are coordinates, not sizes. When m_bYLabel is set, a strip
	 * getPixel(27) wide is cut off the right for labels. The legend strip ends at row
	 * getPixel(15).
	 */
	public void KAmt_ChartSetup(int x, int y, int width, int height) {
		if (Amt_m_BoundRect == null) {
			Amt_m_BoundRect = new Rect(x, y, width, height);
		} else {
			Amt_m_BoundRect.set(x, y, width, height);
		}
		Amt_m_LegendRect = new Rect(x, y, width - getPixel((m_bYLabel ? 27 : 0)), getPixel(15));
		Amt_m_AxisRect = new Rect(x, y, width - getPixel((m_bYLabel ? 27 : 0)), height);
		// Trims the right edge so the box holds a whole number of bar slots. With left 0, a right
		// edge of 301 and xSize 4 become 300, which gives xRange 75.
		Amt_m_AxisRect.right = Amt_m_AxisRect.width() / Amt_m_xSize
				* Amt_m_xSize;
		Amt_m_xRange = Amt_m_AxisRect.width() / Amt_m_xSize;
		Amt_m_y1 = Amt_m_AxisRect.top;
		Amt_m_y2 = Amt_m_AxisRect.top + Amt_m_AxisRect.height();
	}

	public void setChartProperty(String CodeName, String Code, int Term) {
		m_Code = Code;
		m_CodeName = CodeName;
		m_Term = Term;
	}

	/**
	 * Same mapping as Amt_GetX. The candle, grid and mean-line painters use this pair.
	 */
	protected int KAmt_GetX(double x) {
		int xx;
		if (Amt_m_xSize <= 2) {
			xx = (int) (Amt_m_AxisRect.left + Amt_m_AxisRect.width()
					* (x - Amt_m_Range.m_xMin) / (Amt_m_Range.m_xMax - Amt_m_Range.m_xMin));
		} else {
			xx = (int) ((x - Amt_m_Range.m_xMin) * ((double) Amt_m_xSize));
		}
		return xx;
	}

	/**
	 * Same mapping as Amt_GetY, including the row-0 result for a flat range.
	 */
	protected int KAmt_GetY(double yy) {
		int aw = Amt_m_AxisRect.height() - (Amt_m_y1Gap + Amt_m_y2Gap);
		int yx;
		if (Amt_m_Range.m_yMax == Amt_m_Range.m_yMin) {
			return 0;
		}
		yx = (int) (Amt_m_AxisRect.top + Amt_m_AxisRect.height() - Amt_m_y2Gap
				- aw * (yy - Amt_m_Range.m_yMin) / (Amt_m_Range.m_yMax - Amt_m_Range.m_yMin));
		return yx;
	}

	/**
	 * Chooses the label unit and the tick grid for the visible range. Example: 48100..52300 gives
	 * unit 1000, a span of 4 units and therefore step 100, which is 42 steps. Neither 4 nor 5
	 * divides 42, but 6 does, so yGrid becomes 5 with six intervals of 700. The unit looks only at
	 * |yMax|, so 900..1100 gets unit 1000 and step 100. Its 2 steps fit no count until the range
	 * widens to 800..1200, which gives yGrid 3.
	 */
	public void KAmt_CalcUnit() {
		double tunit, yx;
		int gap;

		if (Math.abs(Amt_m_Range.m_yMax) > 1000000)
			Amt_m_Unit = 1000000.0;
		else if (Math.abs(Amt_m_Range.m_yMax) > 1000)
			Amt_m_Unit = 1000.0;
		else
			Amt_m_Unit = 1.0;

		// Under five units of span, the step is a tenth of the unit.
		yx = Amt_m_Range.m_yMax - Amt_m_Range.m_yMin;
		gap = (int) (yx / Amt_m_Unit);
		tunit = Amt_m_Unit / ((gap < 5) ? 10 : 1);
		Amt_m_TicRange.m_yMin = ((int) (Amt_m_Range.m_yMin / tunit)) * tunit;
		Amt_m_TicRange.m_yMax = ((int) (Amt_m_Range.m_yMax / tunit)) * tunit;
		Amt_m_yGrid = 0;
		// 눈금 개수가 나누어 떨어질 때까지 범위를 넓힌다 (최대 20회)
		for (int n = 0; n < 20; n++) {
			gap = (int) ((Amt_m_TicRange.m_yMax - Amt_m_TicRange.m_yMin) / tunit);
			for (int i = Amt_m_TicMinCount; i < Amt_m_TicMaxCount; i++) {
				if (gap / i * i == gap) {
					// yGrid counts inner lines, so it is one less than the interval count that was
					// found.
					Amt_m_yGrid = i - 1;
					break;
				}
			}
			// If 20 widenings find no fit, yGrid stays 0 and the grid falls back to one interval
			// between the tick ends.
			if (Amt_m_yGrid != 0)
				return;
			Amt_m_TicRange.m_yMin -= tunit;
			Amt_m_TicRange.m_yMax += tunit;
		}
	}

	/**
	 * Draws vertical lines where a bar's date crosses a period boundary, so the spacing follows
	 * the calendar instead of a fixed bar count. The boundary rule depends on the list's own
	 * m_Term.
	 */
	public void KAmt_on_DrawXGrid() {
		
		if (!m_bStockList) {
			return;
		}
		if (m_bXGrid) {
			
			Paint p = new Paint();
			canvas.save();
			canvas.clipRect(Amt_m_AxisRect.left, Amt_m_AxisRect.top,
					Amt_m_AxisRect.right, Amt_m_AxisRect.bottom);
			int start, end, dt, pdt, xc;
			
			// For terms 3 and up: term 3 marks every month change, term 4 marks only the first bar
			// of Calendar.MONTH 0 or 6, and term 5 marks every year change.
			if (Amt_m_StockList.m_Term >= 3) {
				start = (int) (Amt_m_Range.m_xMin - Amt_m_x1Gap);
				end = (int) (Amt_m_Range.m_xMax + Amt_m_x2Gap);
				if (start < Amt_m_AbsRange.m_xMin) {
					start = (int) Amt_m_AbsRange.m_xMin;
				}
				if (end > Amt_m_AbsRange.m_xMax) {
					end = (int) Amt_m_AbsRange.m_xMax;
				}
				boolean pf;
				KStockData data;
				pdt = -1;
				for (int i = start; i <= end; i++) {
					dt = -1;
					data = (KStockData) Amt_m_StockList.elementAt(i);
					// dt is reset to −1 before each bar, so a term with no case stores −1 as the
					// previous value.
					switch (Amt_m_StockList.m_Term) {
					case 3:
						dt = data.m_Calendar.get(Calendar.MONTH);
						if (pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					case 4:
						dt = data.m_Calendar.get(Calendar.MONTH);
						if ((dt == 0 || dt == 6) && pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					case 5:
						dt = data.m_Calendar.get(Calendar.YEAR);
						if (pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					default:
						pf = false;
						break;
					}
					// pdt starts at −1, so the first bar always looks like a boundary; skipping i
					// == start keeps a line off the left edge.
					if (i != start && pf) {
						try {
							if(chartTheme == CAHRT_THEME_WHITE) {
							    p.setColor(Color.LTGRAY);
							}
							else if(chartTheme == CAHRT_THEME_BLACK) {
							    p.setColor(Color.DKGRAY);
							}
							else {
							    p.setColor(Color.LTGRAY);
							}
							xc = KAmt_GetXCenter(i);
							canvas.drawLine(xc, Amt_m_AxisRect.top, xc,
									Amt_m_AxisRect.top + Amt_m_AxisRect.height(), p);
						} catch (Exception e) {
						}
					}
					pdt = dt;
				}
			} 
			else {
				// The intraday branch pads with m_x1Gap and m_x2Gap instead of the pane's own
				// gaps.
				start = (int) (Amt_m_Range.m_xMin - m_x1Gap);
				end = (int) (Amt_m_Range.m_xMax + m_x2Gap);
				boolean pf;
				KStockData data;
				if (start < Amt_m_AbsRange.m_xMin) {
					start = (int) Amt_m_AbsRange.m_xMin;
				}
				if (end > Amt_m_AbsRange.m_xMax) {
					end = (int) Amt_m_AbsRange.m_xMax;
				}
				// dt: 일, hr: 시
				int hr = -1, phr = -1;
				dt = -1;
				pdt = -1;
				for (int i = start; i <= end; i++) {
					data = (KStockData) Amt_m_StockList.elementAt(i);
					switch (Amt_m_StockList.m_Term) {
					// Term 0 marks a new day and also the first bar at hour 12 within a day. Terms
					// 1 and 2 mark new days only.
					case 0:
						hr = data.m_Calendar.get(Calendar.HOUR_OF_DAY);
						dt = data.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if (pdt != dt)
							pf = true;
						else if (phr != hr && hr == 12)
							pf = true;
						else
							pf = false;
						break;
					case 1:
					case 2:
						dt = data.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if (pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					default:
						pf = false;
						break;
					}
					if (i != start && pf) {
						xc = KAmt_GetXCenter(i);
						try {
							if(chartTheme == CAHRT_THEME_WHITE) {
							    p.setColor(Color.LTGRAY);
							}
							else if(chartTheme == CAHRT_THEME_BLACK) {
							    p.setColor(Color.DKGRAY);
							}
							else {
							    p.setColor(Color.LTGRAY);
							}
							canvas.drawLine(xc, Amt_m_AxisRect.top, xc,
									Amt_m_AxisRect.top + Amt_m_AxisRect.height(), p);
						} catch (Exception e) {
						}
					}
					pdt = dt;
					phr = hr;
				}
			}
			canvas.restore();
		}
	}
	
	// 캔들 중앙의 X 좌표 리턴
	public int KAmt_GetXCenter(double x) {
		return KAmt_GetX(x) + Amt_m_xSize / 2 - 1;
	}

	public void KAmt_on_DrawYGrid() {
		if (!m_bStockList) {
			return;
		}
		if (m_bYGrid) {
			Paint p = new Paint();
			if(chartTheme == CAHRT_THEME_WHITE) {
			    p.setColor(Color.LTGRAY);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    p.setColor(Color.DKGRAY);
			}
			else {
			    p.setColor(Color.LTGRAY);
			}
			canvas.save();
			canvas.clipRect(Amt_m_AxisRect.left, Amt_m_AxisRect.top,
					Amt_m_AxisRect.right, Amt_m_AxisRect.bottom);
			int yc;
			double yc1;

			// Each line's value is interpolated in double precision, so an uneven span still gives
			// equal spacing.
			for (int i = 0; i <= Amt_m_yGrid + 1; i++) {
				yc1 = Amt_m_TicRange.m_yMin + (double) i
						* (Amt_m_TicRange.m_yMax - Amt_m_TicRange.m_yMin)
						/ (double) (Amt_m_yGrid + 1);
				yc = KAmt_GetY(yc1);
				canvas.drawLine(Amt_m_AxisRect.left, yc,
						Amt_m_AxisRect.right, yc, p);
			}
			canvas.restore();
		}
	}

	/**
	 * Outlines the axis box in the theme's text colour. The try also absorbs a missing box or
	 * canvas, which lets drawBackground run before layout.
	 */
	public void KAmt_on_DrawAxis() {
		Paint p = new Paint();
		if(chartTheme == CAHRT_THEME_WHITE) {
		    p.setColor(Color.BLACK);
		}
		else if(chartTheme == CAHRT_THEME_BLACK) {
		    p.setColor(Color.WHITE);
		}
		else {
		    p.setColor(Color.BLACK);
		}
		p.setStyle(Paint.Style.STROKE);
		try {
			canvas.drawRect(Amt_m_AxisRect.left, Amt_m_AxisRect.top,
					Amt_m_AxisRect.right, Amt_m_AxisRect.bottom, p);
		}
		catch (Exception e) {
		}
	}

	/**
	 * 차트의 y축에 표시되는 주식단가값 즉 라벨을 그리는 함수
	 */
	public void KAmt_on_DrawyTicLabel() {
		// Labels each grid line on the right of the pane with its value divided by the unit,
		// followed by a K or M suffix.
		if (!m_bStockList) {
			return;
		}
		if (m_bYLabel) {
			NumberFormat nf = NumberFormat.getInstance();
			String unit = new String();
			double step = (Amt_m_TicRange.m_yMax - Amt_m_TicRange.m_yMin)
					/ (Amt_m_yGrid + 1);
			int unt = (int) step;
			int num = (int) Amt_m_TicRange.m_yMin;
			if (Amt_m_Unit == 1000.0)
				unit = "K";
			else if (Amt_m_Unit == 1000000.0)
				unit = "M";
			// One decimal is shown when the step is below the unit, is not a whole multiple of it,
			// or the bottom value is not a multiple of the step. For example, step 700 with unit
			// 1000 gives 48.1K, 48.8K and so on. A step below 1 fails the first test, so num / unt
			// is never evaluated with zero.
			if (unt < Amt_m_Unit || (int) (unt / Amt_m_Unit) * Amt_m_Unit != unt
					|| num != (num / unt) * unt) {
				nf.setMinimumFractionDigits(1);
				nf.setMaximumFractionDigits(1);
			} else {
				nf.setMinimumFractionDigits(0);
				nf.setMaximumFractionDigits(0);
			}
			double yc2;
			int xc, yc, ty;
			String s;
			xc = Amt_m_BoundRect.width() - 5; 
			Paint p = new Paint();
			// Same interpolation as the grid lines, so each label sits on its own line.
			for (int i = 0; i <= Amt_m_yGrid + 1; i++) {
				yc2 = Amt_m_TicRange.m_yMin + (double) i
						* (Amt_m_TicRange.m_yMax - Amt_m_TicRange.m_yMin)
						/ (double) (Amt_m_yGrid + 1);
				
				yc = KAmt_GetY(yc2);
				// The baseline sits 5 pixels below the grid line so the text straddles it. The
				// clamps below treat 15 pixels as the label height.
				ty = yc + 5;
				s = nf.format(yc2 / Amt_m_Unit) + unit;				
				// 위/아래 끝의 라벨은 축 영역 안쪽으로 맞춘다
				if (yc < Amt_m_y1 + 15)
					ty = Amt_m_y1 + 15 - 4;
				if (yc > Amt_m_y2 - 15)
					ty = Amt_m_y2;
				
				if(chartTheme == CAHRT_THEME_WHITE) {
				    p.setColor(Color.BLACK);
				}
				else if(chartTheme == CAHRT_THEME_BLACK) {
				    p.setColor(Color.WHITE);
				}
				else {
				    p.setColor(Color.BLACK);
				}
				p.setAntiAlias(true);
				p.setTextSize(11);
				try {
					canvas.drawText(s, xc - 30, ty, p);
				}
				catch (Exception e) {
				}
			}
		}	
	}
	
	/**
	 * Writes the title: the term's label followed by the dates of the first and last visible bars
	 * in parentheses. It reads Amt_m_StockList before any list check, so the list must already be
	 * set.
	 */
	public void KAmt_SetTitleView() {
		KStockData value;
		SimpleDateFormat sdf;
		if (!Amt_m_StockList.getEffect())
			return;
		// Terms 3 and up show dates only; shorter terms add the hour and minute.
		if(m_Term >= 3) {
			sdf = new SimpleDateFormat("yyyy/MM/dd");
		}
		else {
			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		}
		
		int start = (int) Amt_m_Range.m_xMin;
		// The end runs 4 bars past the window's right edge and is then clamped to the last bar, so
		// with the default window the title ends at the newest bar.
		int end = (int) Amt_m_Range.m_xMax + 4;

		if (start < (int) Amt_m_AbsRange.m_xMin) {
			start = (int) Amt_m_AbsRange.m_xMin;
		}
		if (end > (int) Amt_m_AbsRange.m_xMax)
			end = (int) Amt_m_AbsRange.m_xMax;

		// Both ends are clamped to AbsRange above, so the two lookups stay inside the data extent.
		value = (KStockData) Amt_m_StockList.elementAt(start);
		KStockData value1 = (KStockData) Amt_m_StockList.elementAt(end);
		StringBuffer sb = new StringBuffer();
		sb.append(" ");
		// Terms 0 to 5 map to the 5-, 30- and 60-minute, daily, weekly and monthly labels. Any
		// other term leaves only the dates.
		switch(m_Term) {
		case 0:
		    sb.append("5" + "분" + " 차트 ");
		    break;
		case 1:
		    sb.append("30" + "분" + " 차트 ");
		    break;
		case 2:
		    sb.append("60" + "분" + " 차트 ");
		    break;
		case 3:
		    sb.append("일간" + " 차트 ");
		    break;
		case 4:
		    sb.append("주간" + " 차트 ");
		    break;
		case 5:
		    sb.append("월간" + " 차트 ");
		    break;
		}
		sb.append("(");
		sb.append(sdf.format(value.m_Calendar.getTime()));
		sb.append("-");
		sb.append(sdf.format(value1.m_Calendar.getTime()));
		sb.append(")");
		String title = sb.toString();
		
		Paint p = new Paint();
		if(chartTheme == CAHRT_THEME_WHITE) {
		    p.setColor(Color.BLACK);
		}
		else if(chartTheme == CAHRT_THEME_BLACK) {
		    p.setColor(Color.WHITE);
		}
		else {
		    p.setColor(Color.BLACK);
		}
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		try {
			canvas.drawText(title, Amt_m_LegendRect.left + getPixel(5), getPixel(10), p);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Before a list exists, only the period is stored, for the mean computation in
	 * KAmt_setStockList. Afterwards the line is rebuilt at once. The 0–4 check covers only the
	 * second case, so an out-of-range type throws before a list is set.
	 */
	public void KAmt_SetMeanLine(int type, int option) {
		if (!m_bStockList) {
			Amt_m_MeanLine[type].m_Option[0] = option;
		} else if (type >= 0 && type < 5) {
			Amt_m_MeanLine[type].GetAmtMean(Amt_m_StockList, option);
		}
	}

	/**
	 * Posts the held canvas and clears the field, so a second call does nothing.
	 */
	public void KAmt_canvasRelease() {
		if(canvas != null) {
			mHolder.unlockCanvasAndPost(canvas);
			canvas = null;
		}
	}

	/**
	 * For index 0, draws one trade-quantity bar per visible bar, from the zero row up to its
	 * value. For indexes 1 and 2, it hands off to the line painter. Everything is clipped to the
	 * lower axis box.
	 */
	public void KTrd_on_Draw() {
		if (!m_bStockList)
			return;
		canvas.save();
		canvas.clipRect(KTrd_m_AxisRect.left, KTrd_m_AxisRect.top,
				KTrd_m_AxisRect.right, KTrd_m_AxisRect.bottom);
		if (KTrd_m_ChartIndex == 0) {
			int start, end, yc, y3, tx;
			double tq;
			KStockData data;
			Rect R3;
			Paint p = new Paint();
			tx = KTrd_m_xSize - 1;
			
			// The bars also use the pane's x1Gap and x2Gap; the clip trims any bar outside the
			// box.
			start = (int) KTrd_m_Range.m_xMin - KTrd_m_x1Gap;
			end = (int) KTrd_m_Range.m_xMax + KTrd_m_x2Gap;
			
			if (start < KTrd_m_AbsRange.m_xMin) {
				start = (int) KTrd_m_AbsRange.m_xMin;
			}
			if (end > KTrd_m_AbsRange.m_xMax) {
				end = (int) KTrd_m_AbsRange.m_xMax;
			}
			// 거래량 차트
			R3 = new Rect();
			for (int x = start; x <= end; x++) {
				data = (KStockData) KTrd_m_StockList.elementAt(x);
				tq = KTrd_m_StockList.GetQty(data.m_TrdQty, data.m_Factor2);
				yc = KTrd_GetX(x);
				y3 = KTrd_GetY(tq);
				// Each bar spans from the quantity's row to one pixel below the zero row. With
				// y2Gap 0, set for index 0, zero maps to the box bottom. Bars start 3 pixels into
				// their slot and are xSize − 1 wide.
				R3.set(yc + 3, y3, yc + 3 + tx, y3
						+ (KTrd_GetY(0) + 1 - y3));				
				
				int col;
				int col2;
				
				if(chartTheme == CAHRT_THEME_WHITE) {
					col = Color.rgb(50, 50, 255);
					col2 = Color.rgb(0, 51, 153);
				}
				else if(chartTheme == CAHRT_THEME_BLACK) {
					col = Color.rgb(50, 50, 255);
					col2 = Color.rgb(0xb7, 0xb7, 255);
				}
				else {
					col = Color.rgb(50, 50, 255);
					col2 = Color.rgb(0, 51, 153);
				}
				
				try {
					
					// Two fills: col covers the bar, then col2 repaints it minus its last column
					// and row, which leaves a one-pixel col edge on the right and bottom.
					p.setColor(col);
					canvas.drawRect(R3.left, R3.top, R3.right,
							R3.bottom, p);
					
					p.setColor(col2);
					canvas.drawRect(R3.left, R3.top, R3.right-1, R3.bottom-1, p);                     
				}
				catch (Exception e) {
				}
			}
		} 
		else {
			if (KTrd_m_ChartIndex == 1) {
				KTrd_on_DrawChartLine(m_MACDLine);
			} 
			else if (KTrd_m_ChartIndex == 2) {
				KTrd_on_DrawChartLine(m_STCLine);
			}
		}
		canvas.restore();
	}

	/**
	 * Joins points the same way as KAmt_on_DrawChartLine, but in lower-pane coordinates and with
	 * no clip of its own; KTrd_on_Draw supplies the clip. The colour2 pass of a wide line runs one
	 * pixel above the colour1 line.
	 */
	public void KTrd_on_DrawChartLine(KChartLine chart) {
		if (!m_bStockList)
			return;
		
		if (chart.getEffect()) {
			int start, end, yc, xc, px, py;
			KValue value;
			boolean pf;
			// Same left and right padding rule as the bars, clamped to the extent chosen by the
			// chart index.
			start = (int) KTrd_m_Range.m_xMin - KTrd_m_x1Gap;
			end = (int) KTrd_m_Range.m_xMax + KTrd_m_x2Gap;
			if (start < KTrd_m_AbsRange.m_xMin) {
				start = (int) KTrd_m_AbsRange.m_xMin;
			}
			if (end > KTrd_m_AbsRange.m_xMax) {
				end = (int) KTrd_m_AbsRange.m_xMax;
			}
			Paint p = new Paint();
			p.setStrokeWidth(chartLine);

			for (int i = 0; i < chart.m_nLine; i++) {
				if (chart.m_LineWidth[i] > 1) {
					pf = false;
					px = py = 0;
					for (int x = start; x <= end; x++) {
						value = (KValue) chart.elementAt(x);
						if (value.m_Effect[i]) {
							xc = KTrd_GetXCenter(x);
							yc = KTrd_GetY(value.m_Value[i]);
							if (pf) {
								try {
									p.setColor(KTrd_color2[chart.m_Color[i]]);
									canvas.drawLine(px, py - 1, xc, yc - 1, p);
								} catch (Exception ie) {
								}
							} else
								pf = true;
							px = xc;
							py = yc;
						}
					}
				}
				pf = false;
				px = py = 0;
				for (int x = start; x <= end; x++) {
					value = (KValue) chart.elementAt(x);
					if (value.m_Effect[i]) {
						xc = KTrd_GetXCenter(x);
						yc = KTrd_GetY(value.m_Value[i]);
						if (pf) {
							try {
								p.setColor(KTrd_color1[chart.m_Color[i]]);
								canvas.drawLine(px, py, xc, yc, p);
							} catch (Exception ie) {
							}
						} else {
							pf = true;
						}
						px = xc;
						py = yc;
					}
				}
			}			
		}		
	}

	@Override
	protected void finalize() throws Throwable {
		for (int i = 0; i < 3; i++) {
			Amt_m_MeanLine[i].removeAllElements();
		}
		m_MACDLine.removeAllElements();
		m_STCLine.removeAllElements();
		Amt_m_BBandLine.removeAllElements();
		super.finalize();

	}

	public int KTrd_getMaxChartOption() {
		if (KTrd_m_ChartIndex != 0)
			return 0;
		return 0;
	}

	/**
	 * Switches the lower pane's source and resets the extent it scrolls over. Index 0 takes the
	 * trade-quantity extent. Indexes 1 and 2 build the MACD or STC line only when its effect flag
	 * is false, then take that line's range. y2Gap is 0 for bars and 2 for lines. Any other index
	 * keeps the old extent.
	 */
	private void KTrd_setChartIndex_(int n) {
		
		if (!m_bStockList)
			return;
		KTrd_m_ChartIndex = n;
		switch (KTrd_m_ChartIndex) {
		case 0:
			// A margin of 0 makes KTrd_GetY(0) land on the box bottom, where the bars rest.
			KTrd_m_AbsRange = KTrd_m_StockList.GetTrdRange();
			KTrd_m_y2Gap = 0;
			break;
		case 1:
			if (!m_MACDLine.getEffect()) {
				m_MACDLine.MakeMACDChartData(KTrd_m_StockList,
						m_MACDLine.m_Option[0],
						m_MACDLine.m_Option[1],
						m_MACDLine.m_Option[2]);
			}
			KTrd_m_AbsRange = m_MACDLine.GetRange();
			KTrd_m_y2Gap = 2;
			break;
		case 2:
			if (!m_STCLine.getEffect()) {
				m_STCLine.MakeSTCChartData(KTrd_m_StockList,
						m_STCLine.m_Option[0],
						m_STCLine.m_Option[1],
						m_STCLine.m_Option[2]);
			}
			KTrd_m_AbsRange = m_STCLine.GetRange();
			KTrd_m_y2Gap = 2;
			break;
		default:
			break;
		}
	}

	public void KTrd_Reset() {
		if (!m_bStockList)
			return;
		switch (KTrd_m_ChartIndex) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when the index actually changes, then refits the y extent over the same window.
	 */
	public void KTrd_setChartIndex(int n) {
		if (!m_bStockList)
			return;
		if (KTrd_m_ChartIndex != n) {
			KTrd_setChartIndex_(n);
			KTrd_RangeEnlarge(KTrd_m_Range.m_xMin, KTrd_m_Range.m_xMax);
		}
	}

	public int KTrd_getChartIndex() {
		return KTrd_m_ChartIndex;
	}

	/**
	 * Sets the three MACD periods; the line is rebuilt from them, at once when MACD shows. A period
	 * below 1 changes nothing.
	 */
	public void KTrd_setChartOption(int option0, int option1, int option2) {
		if (option0 < 1 || option1 < 1 || option2 < 1)
			return;
		m_MACDLine.m_Option[0] = option0;
		m_MACDLine.m_Option[1] = option1;
		m_MACDLine.m_Option[2] = option2;
		// Clearing the flag forces MakeMACDChartData on the next switch to index 1, even when the
		// change arrives while another index is shown.
		m_MACDLine.setEffect(false);
		if (m_bStockList && KTrd_m_ChartIndex == 1) {
			KTrd_setChartIndex_(1);
			KTrd_RangeEnlarge(KTrd_m_Range.m_xMin, KTrd_m_Range.m_xMax);
		}
	}

	/**
	 * Installs the lower-pane list. Both indicator flags are cleared first, so the current index's
	 * line is rebuilt from this list and the other one is rebuilt when it is chosen. The window is
	 * then placed like the price pane's: xRange bars ending 4 slots past the last bar.
	 */
	public void KTrd_setStockList(KStockList stockList) {
		KTrd_m_StockList = stockList;
		m_bStockList = true;
		m_MACDLine.setEffect(false);
		m_STCLine.setEffect(false);
		KTrd_setChartIndex_(KTrd_m_ChartIndex);
		KTrd_m_MeanLine[0].GetTrdMean(KTrd_m_StockList,
				KTrd_m_MeanLine[0].m_Option[0]);
		KTrd_m_MeanLine[1].GetTrdMean(KTrd_m_StockList,
				KTrd_m_MeanLine[1].m_Option[0]);
		KTrd_m_MeanLine[2].GetTrdMean(KTrd_m_StockList,
				KTrd_m_MeanLine[2].m_Option[0]);
		KTrd_m_MeanLine[3].GetTrdMean(KTrd_m_StockList,
				KTrd_m_MeanLine[3].m_Option[0]);
		KTrd_m_MeanLine[4].GetTrdMean(KTrd_m_StockList,
				KTrd_m_MeanLine[4].m_Option[0]);
		double xmax = KTrd_m_AbsRange.m_xMax - KTrd_m_xRange;
		KTrd_RangeEnlarge(xmax + KTrd_m_x2Gap + KTrd_m_xExtraGap + 4,
				KTrd_m_AbsRange.m_xMax + KTrd_m_x2Gap + KTrd_m_xExtraGap + 4);
	}

	/**
	 * Sets the lower pane's window and value extent for the current index, and returns 0 without a
	 * list and 2 otherwise. The bar width is clamped to 2..45 and xRange is recomputed. The y
	 * extent comes from the trade quantities of valid bars above a floor of 0, from every MACD
	 * sub-line starting at 0, or from a fixed 0..100 for STC.
	 */
	public int KTrd_RangeEnlarge(double xmin, double xmax) {
		if (!m_bStockList)
			return 0;
		int start, end;
		KStockData value;
		double trdqty;
		KValue mvalue;
		if (KTrd_m_xSize > 45)
			KTrd_m_xSize = 45;
		if (KTrd_m_xSize < 2)
			KTrd_m_xSize = 2;
		// Width 2 means the whole data span is one window, matching the stretched mapping in
		// KTrd_GetX.
		if (KTrd_m_xSize == 2)
			KTrd_m_xRange = (int) (KTrd_m_AbsRange.m_xMax - KTrd_m_AbsRange.m_xMin);
		else
			KTrd_m_xRange = KTrd_m_AxisRect.width() / KTrd_m_xSize;
		KTrd_m_Range.m_yMax = -1.0E38;
		KTrd_m_Range.m_yMin = 0;
		KTrd_m_Range.m_xMin = xmin;
		KTrd_m_Range.m_xMax = xmax;
		start = (int) xmin;
		end = (int) xmax + KTrd_m_x2Gap;
		if (start < KTrd_m_AbsRange.m_xMin) {
			start = (int) KTrd_m_AbsRange.m_xMin;
		}

		if (end > KTrd_m_AbsRange.m_xMax) {
			end = (int) KTrd_m_AbsRange.m_xMax;
		}
		// yMin starts at 0 for every case, so the MACD extent always includes zero and the bars
		// always start from zero.
		switch (KTrd_m_ChartIndex) {
		case 0:
			for (int i = start; i <= end; i++) {
				value = (KStockData) KTrd_m_StockList.elementAt(i);
				if (value.m_Effect) {
					trdqty = KTrd_m_StockList.GetQty(value.m_TrdQty,
							value.m_Factor2);
					if (trdqty > KTrd_m_Range.m_yMax) {
						KTrd_m_Range.m_yMax = trdqty;
					}
				}
			}
			break;
		case 1:
			for (int x = start; x <= end; x++) {
				mvalue = (KValue) m_MACDLine.elementAt(x);
				for (int i = 0; i < m_MACDLine.m_nLine; i++) {
					if (mvalue.m_Effect[i]) {
						if (mvalue.m_Value[i] > KTrd_m_Range.m_yMax) {
							KTrd_m_Range.m_yMax = mvalue.m_Value[i];
						}
						if (mvalue.m_Value[i] < KTrd_m_Range.m_yMin) {
							KTrd_m_Range.m_yMin = mvalue.m_Value[i];
						}
					}
				}
			}
			break;
		case 2:
			// STC ignores the data and uses a fixed scale, so its grid is the same on every
			// window.
			KTrd_m_Range.m_yMax = 100;
			KTrd_m_Range.m_yMin = 0;
			break;
		}
		return 2;
	}

	/**
	 * Same mapping as KAmt_GetX, using the lower pane's window and bar width.
	 */
	protected int KTrd_GetX(double x) {
		int xx;
		if (KTrd_m_xSize <= 2) {
			xx = (int) (KTrd_m_AxisRect.left + KTrd_m_AxisRect.width()
					* (x - KTrd_m_Range.m_xMin) / (KTrd_m_Range.m_xMax - KTrd_m_Range.m_xMin));
		} else {
			xx = (int) ((x - KTrd_m_Range.m_xMin) * ((double) KTrd_m_xSize));
		}
		return xx;
	}

	/**
	 * Same mapping as KAmt_GetY, using the lower pane's margins; y2Gap changes with the chart
	 * index.
	 */
	protected int KTrd_GetY(double yy) {
		int aw = KTrd_m_AxisRect.height() - (KTrd_m_y1Gap + KTrd_m_y2Gap);
		int yx;
		if (KTrd_m_Range.m_yMax == KTrd_m_Range.m_yMin)
			return 0;
		yx = (int) (KTrd_m_AxisRect.top + KTrd_m_AxisRect.height()
				- KTrd_m_y2Gap - aw * (yy - KTrd_m_Range.m_yMin) / (KTrd_m_Range.m_yMax - KTrd_m_Range.m_yMin));
		return yx;
	}

	/**
	 * Lays out the lower pane with the same edge-as-coordinate convention as KAmt_ChartSetup, and
	 * reserves the bottom getPixel(10) for the date-label strip. It reads Amt_m_BoundRect, so
	 * KAmt_ChartSetup must run first.
	 */
	public void KTrd_ChartSetup(int x, int y, int width, int height) {
		if (KTrd_m_BoundRect == null) {
			KTrd_m_BoundRect = new Rect(x, y, width, height);
		} else {
			KTrd_m_BoundRect.set(x, y, width, height);
		}
		int w = Amt_m_BoundRect.height()/3 * 2;
		int w1 = KTrd_m_BoundRect.height()/3;
		// Unlike the price pane's strip, this legend strip is placed relative to y, so it follows
		// the pane down the view.
		KTrd_m_LegendRect = new Rect(x, y, width - getPixel((m_bYLabel ? 27 : 0)),
				y + getPixel(15));
		KTrd_m_AxisRect = new Rect(x, y, width - getPixel((m_bYLabel ? 27 : 0)),
				height - getPixel(10));
		KTrd_m_XLabelRect = new Rect(2, height - getPixel(10),
				getPixel(KTrd_m_BoundRect.right - (m_bYLabel ? 27 : 0)), height);
		KTrd_m_AxisRect.right = KTrd_m_AxisRect.width() / KTrd_m_xSize
				* KTrd_m_xSize;
		KTrd_m_xRange = KTrd_m_AxisRect.width() / KTrd_m_xSize;
		KTrd_m_y1 = KTrd_m_AxisRect.top;
		KTrd_m_y2 = KTrd_m_AxisRect.top + KTrd_m_AxisRect.height();
	}

	/**
	 * Marks the same calendar boundaries as KAmt_on_DrawXGrid down the lower pane. This painter
	 * sets no clip, so in the term-3-and-up branch any line whose centre lies right of the axis
	 * box is skipped.
	 */
	public void KTrd_on_DrawXGrid() {
		if (!m_bStockList) {
			return;
		}
		
		if (m_bXGrid) {
			
			KStockData data;
			Paint p = new Paint();

			boolean pf;
			if (KTrd_m_StockList.m_Term >= 3) {
				int start = (int) (KTrd_m_Range.m_xMin - KTrd_m_x1Gap);
				int end = (int) (KTrd_m_Range.m_xMax + KTrd_m_x2Gap);
				if (start < KTrd_m_AbsRange.m_xMin) {
					start = (int) KTrd_m_AbsRange.m_xMin;
				}
				if (end > KTrd_m_AbsRange.m_xMax) {
					end = (int) KTrd_m_AbsRange.m_xMax;
				}
				int dt, pdt;
				pdt = -1;
				for (int i = start; i <= end; i++) {
					dt = -1;
					data = (KStockData) KTrd_m_StockList.elementAt(i);
					switch (KTrd_m_StockList.m_Term) {
					case 3:
						dt = data.m_Calendar.get(Calendar.MONTH);
						if (pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					case 4:
						dt = data.m_Calendar.get(Calendar.MONTH);
						if ((dt == 0 || dt == 6) && pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					case 5:
						dt = data.m_Calendar.get(Calendar.YEAR);
						if (pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					default:
						pf = false;
						break;
					}					
					
					if (pf && i != start) {
												
						try {
							if(chartTheme == CAHRT_THEME_WHITE) {
								p.setColor(Color.LTGRAY);
							}
							else if(chartTheme == CAHRT_THEME_BLACK) {
								p.setColor(Color.DKGRAY);
							}
							else {
								p.setColor(Color.LTGRAY);
							}
							
							int xc = KTrd_GetXCenter(i);
							if (xc > KTrd_m_AxisRect.right)
								continue;
							canvas.drawLine(xc, KTrd_m_AxisRect.top, xc,
									KTrd_m_AxisRect.top + KTrd_m_AxisRect.height(), p);
						} 
						catch (Exception e) {
						}
					}
					pdt = dt;
				}
			} else {
				int start = (int) (KTrd_m_Range.m_xMin - m_x1Gap);
				int end = (int) (KTrd_m_Range.m_xMax + m_x2Gap);
				if (start < KTrd_m_AbsRange.m_xMin) {
					start = (int) KTrd_m_AbsRange.m_xMin;
				}
				if (end > KTrd_m_AbsRange.m_xMax) {
					end = (int) KTrd_m_AbsRange.m_xMax;
				}
				// dt: 일, hr: 시
				int dt = -1, pdt = -1;
				int hr = -1, phr = -1;
				for (int i = start; i <= end; i++) {
					data = (KStockData) KTrd_m_StockList.elementAt(i);
					switch (KTrd_m_StockList.m_Term) {
					case 0:
						hr = data.m_Calendar.get(Calendar.HOUR_OF_DAY);
						dt = data.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if (pdt != dt)
							pf = true;
						else if (phr != hr && hr == 12)
							pf = true;
						else
							pf = false;
						break;
					case 1:
					case 2:
						dt = data.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if (pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					default:
						pf = false;
						break;
					}
					
					if (pf && i != start) {						
						int xc = KAmt_GetXCenter(i);
						try {
							if(chartTheme == CAHRT_THEME_WHITE) {
							    p.setColor(Color.LTGRAY);
							}
							else if(chartTheme == CAHRT_THEME_BLACK) {
							    p.setColor(Color.DKGRAY);
							}
							else {
							    p.setColor(Color.LTGRAY);
							}
							canvas.drawLine(xc, KTrd_m_AxisRect.top, xc,
									KTrd_m_AxisRect.top + KTrd_m_AxisRect.height(), p);

						} 
						catch (Exception e) {
						}

					}
					pdt = dt;
					phr = hr;
				}
			}
		}
		
	}

	public int KTrd_GetXCenter(double x) {
		return KTrd_GetX(x) + KTrd_m_xSize / 2 - 1;
	}

	/**
	 * Draws only the inner tick lines: values at or beyond the range ends are skipped, leaving the
	 * box edges to the axis outline. No clip is set.
	 */
	public void KTrd_on_DrawYGrid() {		
		if (!m_bStockList) {
			return;
		}
		if (m_bYGrid) {
			Paint p = new Paint();
			if(chartTheme == CAHRT_THEME_WHITE) {
			    p.setColor(Color.LTGRAY);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    p.setColor(Color.DKGRAY);
			}
			else {
				p.setColor(Color.LTGRAY);
			}
			int yc;
			double yc2;
			for (int i = 0; i <= KTrd_m_yGrid + 1; i++) {
				yc2 = KTrd_m_TicRange.m_yMin + (double) i
						* (KTrd_m_TicRange.m_yMax - KTrd_m_TicRange.m_yMin)
						/ (double) (KTrd_m_yGrid + 1);
				if (yc2 >= KTrd_m_Range.m_yMax || yc2 <= KTrd_m_Range.m_yMin)
					continue;
				yc = KTrd_GetY(yc2);
				try {
					canvas.drawLine(KTrd_m_AxisRect.left, yc,
							KTrd_m_AxisRect.left + KTrd_m_AxisRect.width(), yc, p);
				} 
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Same unit and tick search as KAmt_CalcUnit, but the lower pane's counts allow only 4 or 5
	 * intervals. Example: STC's 0..100 keeps unit 1 and step 1, and 100 splits into 4, so yGrid
	 * becomes 3 with lines every 25.
	 */
	public void KTrd_CalcUnit() {
		double tunit, yx;
		int gap;

		// As in the price pane, only |yMax| sets the unit, so a MACD range whose minimum is
		// further from zero is still scaled by its maximum.
		if (Math.abs(KTrd_m_Range.m_yMax) > 1000000)
			KTrd_m_Unit = 1000000.0;
		else if (Math.abs(KTrd_m_Range.m_yMax) > 1000)
			KTrd_m_Unit = 1000.0;

		else
			KTrd_m_Unit = 1.0;
		yx = KTrd_m_Range.m_yMax - KTrd_m_Range.m_yMin;
		gap = (int) (yx / KTrd_m_Unit);
		tunit = KTrd_m_Unit / ((gap < 5) ? 10 : 1);
		KTrd_m_TicRange.m_yMin = ((int) (KTrd_m_Range.m_yMin / tunit)) * tunit;
		KTrd_m_TicRange.m_yMax = ((int) (KTrd_m_Range.m_yMax / tunit)) * tunit;
		KTrd_m_yGrid = 0;
		// 눈금 개수가 나누어 떨어질 때까지 범위를 넓힌다 (최대 20회)
		for (int n = 0; n < 20; n++) {
			gap = (int) ((KTrd_m_TicRange.m_yMax - KTrd_m_TicRange.m_yMin) / tunit);
			for (int i = KTrd_m_TicMinCount; i < KTrd_m_TicMaxCount; i++) {
				if (gap / i * i == gap) {
					KTrd_m_yGrid = i - 1;
					break;
				}
			}
			if (KTrd_m_yGrid != 0)
				return;
			KTrd_m_TicRange.m_yMin -= tunit;
			KTrd_m_TicRange.m_yMax += tunit;
		}
		
	}

	public void KTrd_on_DrawAxis() {
		Paint p = new Paint();
		if(chartTheme == CAHRT_THEME_WHITE) {
		    p.setColor(Color.BLACK);
		}
		else if(chartTheme == CAHRT_THEME_BLACK) {
		    p.setColor(Color.WHITE);
		}
		else {
		    p.setColor(Color.BLACK);
		}
		p.setStyle(Paint.Style.STROKE);
		try {
			canvas.drawRect(KTrd_m_AxisRect.left, KTrd_m_AxisRect.top,
					KTrd_m_AxisRect.right, KTrd_m_AxisRect.bottom, p);
		} catch (Exception e) {			
		}
	}

	/**
	 * Labels like the price pane, but skips tick values strictly outside the current range; values
	 * equal to either end are still labelled.
	 */
	public void KTrd_on_DrawyTicLabel() {
		if (!m_bStockList) {
			return;
		}
		if (m_bYLabel) {
			NumberFormat nf = NumberFormat.getInstance();
			
			String unit = new String();
			double step = (KTrd_m_TicRange.m_yMax - KTrd_m_TicRange.m_yMin)
					/ (KTrd_m_yGrid + 1);
			int unt = (int) step;
			int num = (int) KTrd_m_TicRange.m_yMin;
			if (KTrd_m_Unit == 1000.0)
				unit = "K";
			else if (KTrd_m_Unit == 1000000.0)
				unit = "M";
			if (unt < KTrd_m_Unit || (int) (unt / KTrd_m_Unit) * KTrd_m_Unit != unt
					|| num != (num / unt) * unt) {
				nf.setMinimumFractionDigits(1);
				nf.setMaximumFractionDigits(1);
			} else {
				nf.setMinimumFractionDigits(0);
				nf.setMaximumFractionDigits(0);
			}
			double yc2;
			int xc, yc, ty;
			String s;
			xc = KTrd_m_BoundRect.width() - 5; 
			Paint p = new Paint();
			// Ticks are interpolated as in the grid, so each label matches a line drawn by
			// KTrd_on_DrawYGrid unless that line fell on a range end.
			for (int i = 0; i <= KTrd_m_yGrid + 1; i++) {
				yc2 = KTrd_m_TicRange.m_yMin + (double) i
						* (KTrd_m_TicRange.m_yMax - KTrd_m_TicRange.m_yMin)
						/ (double) (KTrd_m_yGrid + 1);
				
				if (yc2 > KTrd_m_Range.m_yMax
						|| yc2 < KTrd_m_Range.m_yMin)
					continue;
				yc = KTrd_GetY(yc2);
				ty = yc + 5;
				s = nf.format(yc2 / KTrd_m_Unit) + unit;				
				// 위/아래 끝의 라벨은 축 영역 안쪽으로 맞춘다
				if (yc < KTrd_m_y1 + 15)
					ty = KTrd_m_y1 + 15 - 4;
				if (yc > KTrd_m_y2 - 15)
					ty = KTrd_m_y2;
				
				if(chartTheme == CAHRT_THEME_WHITE) {
				    p.setColor(Color.BLACK);
				}
				else if(chartTheme == CAHRT_THEME_BLACK) {
				    p.setColor(Color.WHITE);
				}
				else {
				    p.setColor(Color.BLACK);
				}
				p.setAntiAlias(true);
				p.setTextSize(11);
				try {
					canvas.drawText(s, xc - 30, ty, p);
				}
				catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Date labels under the lower pane at the same period boundaries as the grid. Daily and longer
	 * use yy/M/d. Intraday uses M/d at a day change and h:mm at noon.
	 */
	public void KTrd_on_DrawxTicLabel() {
		if (!m_bStockList) {
			return;
		}
		// Labels are drawn while m_bXLabel is false, which is its default value.
		if (!m_bXLabel) {

			SimpleDateFormat sdf1 = new SimpleDateFormat("yy/M/d");
			SimpleDateFormat sdf2 = new SimpleDateFormat("M/d");
			SimpleDateFormat sdf3 = new SimpleDateFormat("h:mm");
			SimpleDateFormat sdf = sdf1;

			KStockData data;
			Paint p = new Paint();
			int yc;
			int mx = 0;
			boolean pf;
			// The baseline sits 13 pixels below the top of the label strip.
			yc = KTrd_m_XLabelRect.top + 15 - 2;
			if (KTrd_m_StockList.m_Term >= 3) {
				// Each label starts mx2 pixels left of its boundary's centre, and is drawn only
				// when that centre lies more than mx2 right of the last drawn one. For example,
				// with mx2 12, centres 40 and 50 draw only the first, because 40 + 12 is not below
				// 50.
				int mx2 = getPixel(12);
				
				int start = (int) (KTrd_m_Range.m_xMin - KTrd_m_x1Gap);
				int end = (int) (KTrd_m_Range.m_xMax + KTrd_m_x2Gap);

				if (start < KTrd_m_AbsRange.m_xMin) {
					start = (int) KTrd_m_AbsRange.m_xMin;
				}
				if (end > KTrd_m_AbsRange.m_xMax) {
					end = (int) KTrd_m_AbsRange.m_xMax;
				}
				
				int dt, pdt;
				pdt = -1;
				// Same boundary rules as the grid, so every label sits under a grid line unless it
				// was dropped for overlap.
				for (int i = start; i <= end; i++) {
					dt = -1;
					data = (KStockData) KTrd_m_StockList.elementAt(i);
					switch (KTrd_m_StockList.m_Term) {
					case 3:
						dt = data.m_Calendar.get(Calendar.MONTH);
						if (pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					case 4:
						dt = data.m_Calendar.get(Calendar.MONTH);
						if ((dt == 0 || dt == 6) && pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					case 5:
						dt = data.m_Calendar.get(Calendar.YEAR);
						if (pdt != dt)
							pf = true;
						else
							pf = false;
						break;
					default:
						pf = false;
						break;
					}
					if (pf && i != start) {
						int mx3 = KTrd_GetXCenter(i);
						// Daily and longer terms always use the two-digit-year format, whatever
						// the boundary.
						String x1 = sdf1.format(data.m_Calendar.getTime());
						// 앞 라벨과 겹치지 않을 때만 그린다
						if (mx + mx2 < mx3) {
							if(chartTheme == CAHRT_THEME_WHITE) {
								p.setColor(Color.BLACK);
							}
							else if(chartTheme == CAHRT_THEME_BLACK) {
								p.setColor(Color.WHITE);
							}
							else {
								p.setColor(Color.BLACK);
							}
							p.setAntiAlias(true);
							p.setTextSize(11);
							try {
								canvas.drawText(x1, mx3 - mx2, yc, p);
								mx = mx3;
							}
							catch (Exception e) {
							}

						}
					}
					pdt = dt;
				}
			}

			else {
				// Intraday labels are shorter, so they use the narrower overlap step getPixel(7).
				int mx2 = getPixel(7);
				int start = (int) (KTrd_m_Range.m_xMin - m_x1Gap);
				int end = (int) (KTrd_m_Range.m_xMax + m_x2Gap);
				if (start < KTrd_m_AbsRange.m_xMin) {
					start = (int) KTrd_m_AbsRange.m_xMin;
				}
				if (end > KTrd_m_AbsRange.m_xMax) {
					end = (int) KTrd_m_AbsRange.m_xMax;
				}
				
				// dt: 일, hr: 시
				int dt = -1, pdt = -1;
				int hr = -1, phr = -1;
				// sdf is reassigned on every boundary, so each label uses the format chosen for
				// its own bar.
				for (int i = start; i <= end; i++) {
					data = (KStockData) KTrd_m_StockList.elementAt(i);
					switch (KTrd_m_StockList.m_Term) {
					case 0:
						hr = data.m_Calendar.get(Calendar.HOUR_OF_DAY);
						dt = data.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if (pdt != dt) {
							pf = true;
							sdf = sdf2;
						} else if (phr != hr && hr == 12) {
							pf = true;
							sdf = sdf3;
						} else
							pf = false;
						break;
					case 1:
					case 2:
						hr = data.m_Calendar.get(Calendar.HOUR_OF_DAY);
						dt = data.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if (pdt != dt) {
							pf = true;
							sdf = sdf2;
						} else
							pf = false;
						break;
					default:
						pf = false;
						break;
					}
					
					if (pf && i != start) {						
						int mx3 = KTrd_GetXCenter(i);
						String x2 = sdf.format(data.m_Calendar.getTime());
						// 앞 라벨과 겹치지 않을 때만 그린다
						if (mx + mx2 < mx3) {
							if(chartTheme == CAHRT_THEME_WHITE) {
								p.setColor(Color.BLACK);
							}
							else if(chartTheme == CAHRT_THEME_BLACK) {
								p.setColor(Color.WHITE);
							}
							else {
								p.setColor(Color.BLACK);
							}
							p.setAntiAlias(true);
							p.setTextSize(11);
							try {
								canvas.drawText(x2, mx3 - mx2, yc, p);
								mx = mx3;
							}
							catch (Exception e) {
							}
						}
					}
					pdt = dt;
					phr = hr;
				}
			}
		}
		
	}

	/**
	 * Right-side bar padding read by the intraday grid and label loops, the Ilmok painter and the
	 * Enlarge clamps. It defaults to 0.
	 */
	int m_x2Gap;

	/**
	 * Master switch: the five per-line flags count, for both drawing and the legend, only while
	 * this is true.
	 */
	public void setViewMeanLine(boolean meanLine) {
		this.m_bMeanLine = meanLine;
	}

	/**
	 * Turns on the crosshair and value box drawn at the end of each drawChart frame.
	 */
	public void setTooltip(boolean toolTipFlag) {
		this.m_toolTipFlag = toolTipFlag;
	}

	/**
	 * Same rules as KAmt_SetMeanLine, applied to the lower pane's mean lines and computed with
	 * GetTrdMean.
	 */
	public void KTrd_SetMeanLine(int type, int option) {
		if (!m_bStockList) {
			KTrd_m_MeanLine[type].m_Option[0] = option;
		} else if (type >= 0 && type < 5) {
			KTrd_m_MeanLine[type].GetTrdMean(KTrd_m_StockList, option);
		}
	}

	/**
	 * Sets the term used by the title and the tooltip date formats. The grids and date labels
	 * follow the list's own m_Term instead.
	 */
	public void setChartTerm(int chartTerm) {
		this.m_Term = chartTerm;
	}

	/**
	 * Empties all five mean lines of both panes.
	 */
	public void resourceRelease() {
		for (int i = 0; i < 5; i++) {
			KTrd_m_MeanLine[i].removeAllElements();
			Amt_m_MeanLine[i].removeAllElements();
		}
	}

	/**
	 * Inverse of Amt_GetX: turns a pixel into a bar index clamped to the data. Above width 2 it is
	 * x / xSize with integer division, plus Range.m_xMin; for example, pixel 103 with xSize 4 and
	 * xMin 228 gives 253. Otherwise the pixel is scaled across the axis width, and a zero width
	 * yields 0 before clamping.
	 */
	protected double Amt_GetDX(int x) {		
		double xx = 0;
		int mx = 2;
		if (Amt_m_xSize <= mx) {
			if (Amt_m_AxisRect.width() == 0) {
				xx = 0;
			} else {
				xx = (int) ((x - Amt_m_AxisRect.left)
						* (Amt_m_Range.m_xMax - Amt_m_Range.m_xMin) / Amt_m_AxisRect
						.width() + Amt_m_Range.m_xMin);
			}
		} else {
			// The integer division snaps every pixel inside a slot to that slot's bar.
			xx = (x / Amt_m_xSize) + Amt_m_Range.m_xMin;
		}
		if (xx < Amt_m_AbsRange.m_xMin) {
			xx = Amt_m_AbsRange.m_xMin;
		}
		if (xx > Amt_m_AbsRange.m_xMax) {
			return Amt_m_AbsRange.m_xMax;
		} else {
			return xx;
		}
	}

	/**
	 * Same inverse mapping as Amt_GetDX, using the lower pane's window, width and extent.
	 */
	protected double KTrd_GetDX(int x) {
		
		double xx = 0;
		int mx = 2;
		
		if (KTrd_m_xSize <= mx) {
			if (KTrd_m_AxisRect.width() == 0) {
				xx = 0;
			} else {
				xx = (int) ((x - KTrd_m_AxisRect.left)
						* (KTrd_m_Range.m_xMax - KTrd_m_Range.m_xMin) / KTrd_m_AxisRect
						.width() + KTrd_m_Range.m_xMin);
			}
		} else {
			xx = (x / KTrd_m_xSize) + KTrd_m_Range.m_xMin;
		}
		if (xx < KTrd_m_AbsRange.m_xMin) {
			xx = KTrd_m_AbsRange.m_xMin;
		}
		if (xx > KTrd_m_AbsRange.m_xMax) {
			return KTrd_m_AbsRange.m_xMax;
		} else {
			return xx;
		}
	}

	/**
	 * Zooms the price pane by bar width. A positive type adds 2 while the width is below 40, a
	 * negative type subtracts 2 while it is above 4, and zero resets it to 4. The window keeps its
	 * right edge and takes the new xRange. Example: a 300-pixel box going from xSize 4 to 6 gets
	 * xRange 50, so a right edge of 303 past last bar 299 becomes 249..299.
	 */
	public void KAmt_Enlarge(int type) {
		if (!m_bStockList)
			return;
		int sn;
		double dt;
		
		sn = Amt_m_xSize;
		if (type > 0) {
			if (sn < 40)
				sn += 2;
		} else if (type < 0) {
			if (sn > 4)
				sn -= 2;
		} else
			sn = 4;
		// Nothing is recomputed when the width is already at its limit, so repeated zoom calls at
		// the limit leave the window untouched.
		if (sn != Amt_m_xSize) {
			Amt_m_xSize = sn;
			if (Amt_m_xSize == 2)
				Amt_m_xRange = (int) (Amt_m_AbsRange.m_xMax - Amt_m_AbsRange.m_xMin);
			else
				Amt_m_xRange = Amt_m_AxisRect.width() / Amt_m_xSize;
			// 오른쪽 끝을 기준으로 범위를 다시 잡는다
			sn = (int) Amt_m_Range.m_xMax;
			dt = sn - Amt_m_xRange;
			if (dt <= Amt_m_AbsRange.m_xMin) {
				dt = (int) Amt_m_AbsRange.m_xMin;
				sn = (int) dt + Amt_m_xRange;
			}
			if (sn >= Amt_m_AbsRange.m_xMax) {
				sn = (int) Amt_m_AbsRange.m_xMax + m_x2Gap;
				dt = sn - Amt_m_xRange;
			}

			KAmt_RangeEnlarge((int) dt, sn);
		}
	}

	/**
	 * Same zoom rules as KAmt_Enlarge, applied only to the lower pane's bar width and window.
	 */
	public void KTrd_Enlarge(int type) {
		if (!m_bStockList)
			return;
		int sn;
		double dt;
		
		sn = KTrd_m_xSize;
		if (type > 0) {
			if (sn < 40)
				sn += 2;
		} else if (type < 0) {
			if (sn > 4)
				sn -= 2;
		} else
			sn = 4;
		if (sn != KTrd_m_xSize) {
			KTrd_m_xSize = sn;
			if (KTrd_m_xSize == 2)
				KTrd_m_xRange = (int) (KTrd_m_AbsRange.m_xMax - KTrd_m_AbsRange.m_xMin);
			else
				KTrd_m_xRange = KTrd_m_AxisRect.width() / KTrd_m_xSize;
			// 오른쪽 끝을 기준으로 범위를 다시 잡는다
			sn = (int) KTrd_m_Range.m_xMax;
			dt = sn - KTrd_m_xRange;
			if (dt <= KTrd_m_AbsRange.m_xMin) {
				dt = (int) KTrd_m_AbsRange.m_xMin;
				sn = (int) dt + KTrd_m_xRange;
			}
			if (sn >= KTrd_m_AbsRange.m_xMax) {
				sn = (int) KTrd_m_AbsRange.m_xMax + m_x2Gap;
				dt = sn - KTrd_m_xRange;
			}
			KTrd_RangeEnlarge((int) dt, sn);			
		}		
	}
	
	/**
	 * Display density used by getPixel when it converts layout and legend sizes.
	 */
	public void setDensity(float den) {
		this.den = den;
	}

	/**
	 * Scales a size by the density and rounds half up. At density 1.5, 15 becomes 23 and 27
	 * becomes 41; at density 1 the value passes through unchanged.
	 */
	public int getPixel(int intPos) {
		int r = 0;
		if(den != 1) {
			r = (int)((intPos * den) + 0.5);
		}
		else {
			r = intPos;
		}			
		return r;
	}
	
	/**
	 * Draws a colour swatch and a label for each visible overlay, left to right across the legend
	 * strip: the mean lines as MAn(period), then the band, then the Ilmok group.
	 */
	public void KAmt_drawLegend() {
		if (!m_bStockList) {
			return;
		}
		Rect r = new Rect();
		int pos;
		String title = "";
		
		int genGap = getPixel(10); // 범례 평행이동
		int txtGap = getPixel(2); // text 좌우간격
		int intBox = getPixel(20);
		pos = Amt_m_LegendRect.left + getPixel(5);
		// intBox ends up as getPixel(20) minus the start position. At density 1 with legend left 0
		// that is 20 − 5 = 15, so each swatch is 15 pixels wide and covers rows 12 to 25.
		intBox = intBox - pos;
		int top = Amt_m_LegendRect.top + txtGap + genGap;
		int bottom = intBox + genGap;
		
		Paint p = new Paint();		
		
		if(chartTheme == CAHRT_THEME_WHITE) {
		    p.setColor(Color.BLACK);
		}
		else if(chartTheme == CAHRT_THEME_BLACK) {
		    p.setColor(Color.WHITE);
		}
		else {
		    p.setColor(Color.BLACK);
		}
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);
		
		if (m_bMeanLine) {
			if (m_bMeanLineA) {
				r.set(pos, top, pos + intBox, bottom);
				p.setColor(Amt_color1[Amt_m_MeanLine[0].m_Color[0]]);
				canvas.drawRect(r.left, r.top, r.right, r.bottom, p);
				title = "MA1("
						+ String.valueOf(Amt_m_MeanLine[0].m_Option[0])
						+ ")";				
				if(chartTheme == CAHRT_THEME_WHITE) {
				    p.setColor(Color.BLACK);
				}
				else if(chartTheme == CAHRT_THEME_BLACK) {
				    p.setColor(Color.WHITE);
				}
				else {
				    p.setColor(Color.BLACK);
				}
				
				// The baseline is the swatch's middle plus txtGap, e.g. 25 − 6 + 2 = 21 for the
				// 12..25 swatch, and the text begins at the swatch's right edge.
				canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);				
				// Each mean-line entry advances a fixed getPixel(50), whatever its label length.
				pos += getPixel(50);
			}
			if (m_bMeanLineB) {
				r.set(pos, top, pos + intBox, bottom);
				p.setColor(Amt_color1[Amt_m_MeanLine[1].m_Color[0]]);
				canvas.drawRect(r.left, r.top, r.right, r.bottom, p);

				title = "MA2("
						+ String.valueOf(Amt_m_MeanLine[1].m_Option[0])
						+ ")";				
				if(chartTheme == CAHRT_THEME_WHITE) {
				    p.setColor(Color.BLACK);
				}
				else if(chartTheme == CAHRT_THEME_BLACK) {
				    p.setColor(Color.WHITE);
				}
				else {
				    p.setColor(Color.BLACK);
				}
				
				canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);				
				pos += getPixel(50);
			}
			if (m_bMeanLineC) {
				r.set(pos, top, pos + intBox, bottom);
				p.setColor(Amt_color1[Amt_m_MeanLine[2].m_Color[0]]);
				canvas.drawRect(r.left, r.top, r.right, r.bottom, p);

				title = "MA3("
						+ String.valueOf(Amt_m_MeanLine[2].m_Option[0])
						+ ")";				
				if(chartTheme == CAHRT_THEME_WHITE) {
				    p.setColor(Color.BLACK);
				}
				else if(chartTheme == CAHRT_THEME_BLACK) {
				    p.setColor(Color.WHITE);
				}
				else {
				    p.setColor(Color.BLACK);
				}
				
				canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);				
				pos += getPixel(50);
			}
			if (m_bMeanLineD) {
				r.set(pos, top, pos + intBox, bottom);
				p.setColor(Amt_color1[Amt_m_MeanLine[3].m_Color[0]]);
				canvas.drawRect(r.left, r.top, r.right, r.bottom, p);

				title = "MA4("
						+ String.valueOf(Amt_m_MeanLine[3].m_Option[0])
						+ ")";				
				if(chartTheme == CAHRT_THEME_WHITE) {
				    p.setColor(Color.BLACK);
				}
				else if(chartTheme == CAHRT_THEME_BLACK) {
				    p.setColor(Color.WHITE);
				}
				else {
				    p.setColor(Color.BLACK);
				}
				
				canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);				
				pos += getPixel(50);
			}
			if (m_bMeanLineE) {
				r.set(pos, top, pos + intBox, bottom);
				p.setColor(Amt_color1[Amt_m_MeanLine[4].m_Color[0]]);
				canvas.drawRect(r.left, r.top, r.right, r.bottom, p);

				title = "MA5("
						+ String.valueOf(Amt_m_MeanLine[4].m_Option[0])
						+ ")";				
				if(chartTheme == CAHRT_THEME_WHITE) {
				    p.setColor(Color.BLACK);
				}
				else if(chartTheme == CAHRT_THEME_BLACK) {
				    p.setColor(Color.WHITE);
				}
				else {
				    p.setColor(Color.BLACK);
				}
				
				canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);				
				pos += getPixel(50);
			}
		}
		// The band entry advances getPixel(60), wider than a mean-line entry.
		if (Amt_m_bBBand) {
			r.set(pos, top, pos + intBox, bottom);
			p.setColor(Amt_color1[Amt_m_BBandLine.m_Color[0]]);
			canvas.drawRect(r.left, r.top, r.right, r.bottom, p);

			title = "B.Bands("
					+ String.valueOf(Amt_m_BBandLine.m_Option[0]) + ")";				
			if(chartTheme == CAHRT_THEME_WHITE) {
			    p.setColor(Color.BLACK);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    p.setColor(Color.WHITE);
			}
			else {
			    p.setColor(Color.BLACK);
			}
			
			canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);			
			pos += getPixel(60);
		}
		if (Amt_m_bIlmok) {			
			if(chartTheme == CAHRT_THEME_WHITE) {
			    p.setColor(Color.BLACK);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    p.setColor(Color.WHITE);
			}
			else {
			    p.setColor(Color.BLACK);
			}
			r.set(pos, top, pos + intBox, bottom);
			// The Ilmok group opens with a bracketed caption and then shows swatches for colour
			// indexes 0, 1, 4 and 2 of the Ilmok line; the last label closes the bracket.
			title = "일목균형표[";
			canvas.drawText(title, r.left, r.bottom - (r.bottom - r.top)/2 + txtGap, p);			
			pos += getPixel(40);

			r.set(pos, top, pos + intBox, bottom);
			p.setColor(Amt_color1[Amt_m_IlmokLine.m_Color[0]]);
			canvas.drawRect(r.left, r.top, r.right, r.bottom, p);
			r.set(pos, top, pos + intBox, bottom);
			if(chartTheme == CAHRT_THEME_WHITE) {
			    p.setColor(Color.BLACK);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    p.setColor(Color.WHITE);
			}
			else {
			    p.setColor(Color.BLACK);
			}
			title = "전환선";		
			canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);			
			pos += getPixel(40);

			r.set(pos, top, pos + intBox, bottom);
			p.setColor(Amt_color1[Amt_m_IlmokLine.m_Color[1]]);
			canvas.drawRect(r.left, r.top, r.right, r.bottom, p);
			if(chartTheme == CAHRT_THEME_WHITE) {
			    p.setColor(Color.BLACK);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    p.setColor(Color.WHITE);
			}
			else {
			    p.setColor(Color.BLACK);
			}		
			title = "기준선";		
			canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);			
			pos += getPixel(40);

			r.set(pos, top, pos + intBox, bottom);
			p.setColor(Amt_color1[Amt_m_IlmokLine.m_Color[4]]);
			canvas.drawRect(r.left, r.top, r.right, r.bottom, p);
			if(chartTheme == CAHRT_THEME_WHITE) {
			    p.setColor(Color.BLACK);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    p.setColor(Color.WHITE);
			}
			else {
			    p.setColor(Color.BLACK);
			}			
			title = "후행스팬";		
			canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);			
			pos += getPixel(50);

			r.set(pos, top, pos + intBox, bottom);
			p.setColor(Amt_color1[Amt_m_IlmokLine.m_Color[2]]);
			canvas.drawRect(r.left, r.top, r.right, r.bottom, p);
			if(chartTheme == CAHRT_THEME_WHITE) {
			    p.setColor(Color.BLACK);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    p.setColor(Color.WHITE);
			}
			else {
			    p.setColor(Color.BLACK);
			}			
			title = "선행스팬]";		
			canvas.drawText(title, r.right, r.bottom - (r.bottom - r.top)/2 + txtGap, p);			
			pos += getPixel(50);
		}
		
	}
	
	
	/**
	 * Writes the lower pane's indicator name with its three periods; for trade-quantity bars the
	 * title is empty.
	 */
	public void KTrd_drawLegend() {
		if (!m_bStockList) {
			return;
		}
		int pos;
		String title = "";
		
		switch (KTrd_m_ChartIndex) {
		case 0:
			title = "";
			break;
		case 1:
			title = "MACD("
					+ String.valueOf(m_MACDLine.m_Option[0])
					+ ","
					+ String.valueOf(m_MACDLine.m_Option[1])
					+ ","
					+ String.valueOf(m_MACDLine.m_Option[2])
					+ ")";
			break;
		case 2:
			title = "STC("
					+ String.valueOf(m_STCLine.m_Option[0])
					+ ","
					+ String.valueOf(m_STCLine.m_Option[1])
					+ ","
					+ String.valueOf(m_STCLine.m_Option[2])
					+ ")";
			break;
		default:
			break;
		}
		
		// The text is indented getPixel(5) from the strip's left edge.
		int txtGap = getPixel(5); // text 좌우간격
		pos = KTrd_m_LegendRect.left + txtGap;
	
		Paint p = new Paint();
		
		if(chartTheme == CAHRT_THEME_WHITE) {
		    p.setColor(Color.BLACK);
		}
		else if(chartTheme == CAHRT_THEME_BLACK) {
		    p.setColor(Color.WHITE);
		}
		else {
		    p.setColor(Color.BLACK);
		}
		p.setAntiAlias(true);
		
		// The baseline is the strip's bottom, which lies getPixel(15) below the pane top.
		canvas.drawText(title, pos, KTrd_m_LegendRect.bottom, p);
	}

	/**
	 * Lets a caller stop or resume drawChart's stages. The surface callbacks also overwrite this
	 * flag.
	 */
	public void setIsDraw(boolean b) {
		isDraw = b;
	}

	boolean isDraw;

	/**
	 * Reserves 25 empty bar slots right of the newest bar in both panes, or none. The window moves
	 * on the next setStockList, but the Ilmok painter reads the gap at once.
	 */
	public void setXExtraGap(boolean b) {
		
		if (b) {
			Amt_SetXExtraGap(25);
			KTrd_SetXExtraGap(25);
		} else {
			Amt_SetXExtraGap(0);
			KTrd_SetXExtraGap(0);
		}
	}
	
	/**
	 * Draws crosshair lines through m_X and m_Y across both panes, plus a box with the date, open,
	 * high, low, close and trade quantity of the bar under m_X.
	 */
	public void drawTooltip() {
		if (m_toolTipFlag) {
			
			// Set X Tooltip			
			Paint lpain = new Paint();		
			lpain.setColor(0xffff00ff);
			lpain.setStyle(Paint.Style.STROKE);
				
			// The vertical line spans from the price box top to the lower box bottom, so it
			// crosses both panes.
			if (m_X > KTrd_m_AxisRect.left && m_X < KTrd_m_AxisRect.right) {
				canvas.drawLine(m_X, Amt_m_AxisRect.top,
						m_X, KTrd_m_AxisRect.bottom, lpain);
			}
			
			// Set Y Tooltip
			if (m_Y > Amt_m_AxisRect.top && m_Y < KTrd_m_AxisRect.bottom) {
				canvas.drawLine(Amt_m_AxisRect.left, m_Y,
						KTrd_m_AxisRect.right, m_Y, lpain);	
			}
			
			// Draw Value Tip Background
			Paint paint = new Paint();
			Paint paintBG = new Paint();
			
			
			if(chartTheme == CAHRT_THEME_WHITE) {
			    paint.setColor(Color.BLACK);
			    paintBG.setColor(0xff00ffff);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    paint.setColor(Color.WHITE);			    
			    paintBG.setColor(0xff00ffff);
			}
			else {
			    paint.setColor(Color.BLACK);
			    paintBG.setColor(0xff00ffff);
			}
						
			RectF rOuter;
			RectF rInner;
			int pos = 0;

			// The box goes on the side away from the cursor: past x 300 it sits at the left,
			// otherwise 120 pixels in from the lower axis box's right edge.
			if (m_X > 300)
				pos = 10;
			else 
				pos = KTrd_m_AxisRect.right - 120;

			int txtSize = 0;
		
			// Axis boxes wider than 1000 pixels get a 200-pixel-wide box with text size 20;
			// smaller ones get 100 pixels and size 12.
			if(KTrd_m_AxisRect.right > 1000) {
				rInner = new RectF(10 + pos, 50, 210 + pos, 220);		
				rOuter = new RectF(10 + pos - 3, 47, 210 + pos + 3, 223);
				txtSize = 20;			
				
			}
			else {
				rInner = new RectF(10 + pos, 50, 110 + pos, 220);		
				rOuter = new RectF(10 + pos - 3, 47, 110 + pos + 3, 223);
				txtSize = 12;
			}
			
			// Draw Value Tip
			Paint paintText = new Paint();
			
			if(chartTheme == CAHRT_THEME_WHITE) {
			    paintText.setColor(Color.WHITE);
			}
			else if(chartTheme == CAHRT_THEME_BLACK) {
			    paintText.setColor(Color.BLACK);
			}
			else {
				paintText.setColor(Color.WHITE);
			}			
			paintText.setAntiAlias(true);

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM");

			StringBuffer sbDt = new StringBuffer();
			StringBuffer sbSt = new StringBuffer();
			StringBuffer sbHr = new StringBuffer();
			StringBuffer sbLr = new StringBuffer();
			StringBuffer sbEn = new StringBuffer();
			StringBuffer sbTrd = new StringBuffer();

			int co = Amt_m_StockList.size();

			// Bar under the cursor: the window start plus (m_X − 3) / xSize. For example, xMin
			// 228, m_X 103 and xSize 4 give 228 + 25 = 253. Indexes past the end are clamped to
			// the last element.
			int mx = (((int) Amt_m_Range.m_xMin) +
					(m_X - 3) / Amt_m_xSize);
			if (mx >= co)
				mx = co - 1;

			KStockData d0 = (KStockData) Amt_m_StockList.get(mx);
			// The quantity comes from the lower-pane list at the same index, so the two lists must
			// be index-aligned.
			KStockData d1 = (KStockData) KTrd_m_StockList.get(mx);

			// && binds tighter than ||, so the box shows when the index is above 0 and m_X is
			// inside the box horizontally, or whenever m_Y lies in the combined vertical span.
			if (mx > 0 && m_X > KTrd_m_AxisRect.left && m_X < KTrd_m_AxisRect.right
					|| m_Y > Amt_m_AxisRect.top && m_Y < KTrd_m_AxisRect.bottom) {
				canvas.drawRoundRect(rOuter, 10, 10, paintBG);
				canvas.drawRoundRect(rInner, 10, 10, paint);
			}
			
			// Daily and weekly terms show the date, monthly shows year and month, and any other
			// term shows date and time.
			sbDt.append("[" + (m_Term == 3 ? sdf1.format(d0.m_Calendar.getTime()) :
				m_Term == 4 ? sdf1.format(d0.m_Calendar.getTime()) :
			    m_Term == 5 ? sdf3.format(d0.m_Calendar.getTime()) :
			    sdf2.format(d0.m_Calendar.getTime())) + "]");
			// The tooltip prints the raw bar fields truncated to int, not the GetAmt-adjusted
			// prices that the candles use.
			sbSt.append("시가: " + StringUtil.makeCommaInteger((int)d0.m_StrtAmt));
			sbHr.append("고가: " + StringUtil.makeCommaInteger((int)d0.m_HighAmt));
			sbLr.append("저가: " + StringUtil.makeCommaInteger((int)d0.m_LowAmt));
			sbEn.append("종가: " + StringUtil.makeCommaInteger((int)d0.m_EndAmt));
			sbTrd.append("거래량: " + StringUtil.makeCommaInteger((int)d1.m_TrdQty));
			
			paintText.setTextSize(txtSize);
			
			if (mx > 0 && m_X > KTrd_m_AxisRect.left && m_X < KTrd_m_AxisRect.right
					|| m_Y > Amt_m_AxisRect.top && m_Y < KTrd_m_AxisRect.bottom) {
				// Text rows are 25 pixels apart starting at 75, inside the box's 50..220 span.
				canvas.drawText(sbDt.toString(), 10 + pos, 75, paintText);					
				canvas.drawText(sbSt.toString(), 10 + pos, 100, paintText);
				canvas.drawText(sbHr.toString(), 10 + pos, 125, paintText);
				canvas.drawText(sbLr.toString(), 10 + pos, 150, paintText);
				canvas.drawText(sbEn.toString(), 10 + pos, 175, paintText);
				canvas.drawText(sbTrd.toString(), 10 + pos, 200, paintText);
			}
			
		}
	}
}
