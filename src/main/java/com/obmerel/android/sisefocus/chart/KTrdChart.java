/*
 * Draws a bar chart of per-item trade quantities from a KStockList on a SurfaceView, with three
 * mean lines, period grid lines and axis labels on top. KTrd_ChartSetup must run first to size the
 * plot area. KTrd_setStockList then loads data, computes the means and calls KTrd_RangeEnlarge,
 * which picks the bar width and vertical scale for the visible index window and starts a thread
 * that runs run(). run() draws only after KTrd_setIsDrawable(true), and then calculates the tick
 * scale and draws grids, axis, labels, bars and mean lines in that order on one shared canvas.
 * Each drawing step locks the holder's canvas the first time it finds none, and KTrd_canvasRelease
 * posts that canvas and clears the field for the next frame.
 */
package com.obmerel.android.sisefocus.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The view is its own SurfaceHolder callback and its own Runnable, so every thread started on it
 * runs run() and contends for this object's monitor with the synchronized methods.
 */
public class KTrdChart extends SurfaceView implements SurfaceHolder.Callback, Runnable{

    protected Typeface	KTrd_mMyFont;
	protected int       KTrd_m_CodeID;
	protected String	KTrd_m_Code;
	protected String	KTrd_m_CodeName;
	protected int		KTrd_m_Term;

	protected Rect		KTrd_m_TitleRect;
	/**
	 * Plot area in view pixels, set by KTrd_ChartSetup; GetX, GetY and KTrd_RangeEnlarge all read
	 * it, so setup has to come first.
	 */
	protected Rect		KTrd_m_AxisRect;
	protected Rect		KTrd_m_LegendRect;
	/**
	 * Created only when x labels are on; KTrd_on_DrawxTicLabel reads just its top edge.
	 */
	protected Rect		KTrd_m_XLabelRect;
	protected Rect		KTrd_m_BoundRect;

	private Thread KTrd_thread;
    /**
     * Canvas locked for the frame in progress, or null; drawing methods lock it on demand and
     * KTrd_canvasRelease posts and clears it.
     */
    Canvas KTrd_canvas;
	/**
	 * Number of item slots that fit across the plot area, or the whole data span once bars shrink
	 * to 2 pixels.
	 */
	int KTrd_m_xRange;

	protected int KTrd_m_y1;
	protected int KTrd_m_y2;
	/**
	 * Pixel margins inside the plot area above and below the bars; GetY takes both off the usable
	 * height, and chart index 0 sets the lower one to 0.
	 */
	int KTrd_m_y1Gap=2;
	int KTrd_m_y2Gap=2;

    /**
     * KTrd_CalcUnit tries divisors from the minimum up to but not including the maximum, so 4 and
     * 5.
     */
    protected int KTrd_m_TicMinCount=4;
    protected int KTrd_m_TicMaxCount=6;

	protected boolean KTrd_m_bDrawTrace;

	boolean	KTrd_m_bTitle=false;

	protected int	 KTrd_m_ChartIndex=0;
	/**
	 * Once set, the first xMin passed to KTrd_RangeEnlarge is kept as the largest xMin it will
	 * accept.
	 */
	protected boolean  KTrd_m_CheckBarSize=false;
	protected int Ktrd_m_ChartBarMaxSize=0;
	/**
	 * True after the last KTrd_RangeEnlarge call was accepted, false after a rejected one.
	 */
	protected boolean  KTrd_m_isDraw=false;
	/**
	 * Gate checked by run(); nothing is drawn by a range change until this is set.
	 */
	protected boolean KTrd_isDrawable =false;


	protected int             KTrd_m_left;
	protected int             KTrd_m_top;
	protected int             KTrd_m_right;
	protected int             KTrd_m_bottom;
	protected KStockList      KTrd_m_StockList;
	protected boolean         KTrd_m_bStockList=false;

	protected boolean         KTrd_m_bMeanLine=true;

	protected boolean         KTrd_m_Active=false;

	/**
	 * Extra empty slots kept after the last item when the initial window is placed.
	 */
	int KTrd_m_xExtraGap=0;
	/**
	 * The gaps are how many items beyond each end of the window are still scanned; xSize is the
	 * pixel width of one item slot, 4 until KTrd_RangeEnlarge sets it between 2 and 20.
	 */
	int KTrd_m_x1Gap=3, KTrd_m_x2Gap=3, KTrd_m_xSize=4;

	/**
	 * Full index span of the data, taken from GetTrdRange for chart index 0.
	 */
	KRange m_AbsRange = new KRange();
	/**
	 * Visible index window (x) and vertical scale (y) used by GetX and GetY.
	 */
	KRange KTrd_m_Range = new KRange();
	/**
	 * Tick-aligned y span from KTrd_CalcUnit, which can lie outside the data range.
	 */
	KRange KTrd_m_TicRange = new KRange();

	protected int KTrd_m_oldX, KTrd_m_newX, KTrd_m_dX;

	/**
	 * KTrd_m_yGrid is the tick interval count minus one; KTrd_CalcUnit rewrites it.
	 */
	protected int	KTrd_m_xGrid=0, KTrd_m_yGrid=4;
	/**
	 * Divisor for y labels: 1, 1000 or 1000000, picked from the size of the top value.
	 */
	protected double	KTrd_m_Unit=1.0;

    boolean KTrd_m_bLegend=true;
    boolean Ktrd_m_bXLabel=true;
    boolean KTrd_m_bYLabel=true;
    boolean KTrd_m_bXGrid=true;
    boolean KTrd_m_bYGrid=true;

	/**
	 * Main stroke colors for chart lines, indexed by each line's m_Color entry; 13 entries.
	 */
	protected int[]	KTrd_color1 = {
			Color.rgb(53,150,43),
			Color.rgb(128,128,0),
			Color.rgb(229,51,82),
			Color.rgb(100,30,136),
			Color.rgb(0,118,131),
			Color.rgb(129,86, 72),
			Color.rgb(64,0,0),
			Color.rgb(0,0,64),
			Color.rgb(0,0,0),
			Color.rgb(128,128,128),
			Color.rgb(50,50,200),
			Color.rgb(200,50,50),
			Color.rgb(50,200,50) };
	/**
	 * Colors for the extra offset stroke of lines wider than 1 pixel; 10 entries, so such lines
	 * need a color index below 10.
	 */
	protected int[] KTrd_color2 = {
			Color.rgb(150,231,138),
			Color.rgb(247,250,120),
			Color.rgb(255,190,190),
			Color.rgb(217,186,241),
			Color.rgb(9,207,228),
			Color.rgb(217,186,241),
			Color.rgb(255,50,50),
			Color.rgb(50,50,255),
			Color.rgb(120,120,120),
			Color.rgb(150,150,150) };

	/**
	 * Three mean lines, recomputed from the stock list by GetTrdMean with the day count in
	 * m_Option[0].
	 */
	protected KChartLine[] KTrd_m_MeanLine;

	SurfaceHolder  KTrd_mHolder;

	/**
	 * Gives the three mean lines color indices 0, 1 and 2 and registers for surface events; the
	 * attribute-set constructor below does the same.
	 */
	public KTrdChart(Context context) {
		super(context);

		KTrd_m_MeanLine = new KChartLine[3];
		KTrd_m_MeanLine[0] = new KChartLine(1, 1);
		KTrd_m_MeanLine[1] = new KChartLine(1, 1);
		KTrd_m_MeanLine[2] = new KChartLine(1, 1);

		KTrd_m_MeanLine[0].m_Color[0] = 0;
		KTrd_m_MeanLine[1].m_Color[0] = 1;
		KTrd_m_MeanLine[2].m_Color[0] = 2;

		KTrd_mHolder=getHolder();
		KTrd_mHolder.addCallback(this);
	}

	public KTrdChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		KTrd_m_MeanLine = new KChartLine[3];
		KTrd_m_MeanLine[0] = new KChartLine(1, 1);
		KTrd_m_MeanLine[1] = new KChartLine(1, 1);
		KTrd_m_MeanLine[2] = new KChartLine(1, 1);

		KTrd_m_MeanLine[0].m_Color[0] = 0;
		KTrd_m_MeanLine[1].m_Color[0] = 1;
		KTrd_m_MeanLine[2].m_Color[0] = 2;

		KTrd_mHolder=getHolder();
		KTrd_mHolder.addCallback(this);
	}

	/**
	 * Draws one bar per item from the zero line up to its quantity, then the mean lines on top.
	 */
	public void KTrd_on_Draw() {
		int x, y, w, h;
		double value;
		int color, color2;
		KStockData sd;

		int i, i1, i2;

		if(!KTrd_m_bStockList) return;

		// One pixel less than the slot width leaves a gap between neighbouring bars.
		w=KTrd_m_xSize-1;
		// The loop starts x1Gap items before the window and ends x2Gap items after it, clamped to
		// the data span.
		i1=(int)KTrd_m_Range.m_xMin-KTrd_m_x1Gap;
		i2=(int)KTrd_m_Range.m_xMax+KTrd_m_x2Gap;

		if(i1<m_AbsRange.m_xMin) i1=(int)m_AbsRange.m_xMin;
		if(i2>m_AbsRange.m_xMax) i2=(int) m_AbsRange.m_xMax;

		Rect rect = new Rect();
		for(i=i1; i<=i2; i++) {
			sd=(KStockData)KTrd_m_StockList.elementAt(i);
			value=KTrd_m_StockList.GetQty(sd.m_TrdQty, sd.m_Factor2);
			x=KTrd_GetX(i);
			// Items left of the window map to a negative x and are skipped; with slots wider than
			// 2 pixels the item at xMin maps to 0 and is skipped as well.
			if (x< 2) continue;
			y=KTrd_GetY(value);
			// Height runs down to one pixel below the zero line; with GetY(0)=200 and y=101, h=100
			// and the bar covers y 101 to 201.
			h=KTrd_GetY(0)+1-y;

			rect.set(x, y, x + w, y + h);

			color = Color.rgb(50,50,255);
			color2 = Color.rgb(0,0,128);
            Paint paint = new Paint();
            try {
                // The first drawing step of a frame locks the canvas and clears it to white; if
                // the lock gives null, the draw call throws, the catch drops this bar and the next
                // one tries again.
                if(KTrd_canvas==null){
                    KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                    KTrd_canvas.drawColor(Color.WHITE);
                    synchronized (KTrd_mHolder) {
                        //캔바스에 그림그리기;
                        paint.setColor(color);
                        KTrd_canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
                        paint.setColor(color2);
                        // The darker fill is one pixel smaller on the right and bottom, so the
                        // lighter color shows as a 1-pixel edge there.
                        KTrd_canvas.drawRect(rect.left, rect.top, rect.right-1, rect.bottom-1, paint);
                    }
                }else {
                    paint.setColor(color);
                    KTrd_canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
                    paint.setColor(color2);
                    KTrd_canvas.drawRect(rect.left, rect.top, rect.right-1, rect.bottom-1, paint);
                }
            }catch(Exception e){}
		}

		// Mean lines come after the bars so they are drawn over them.
		if(KTrd_m_bMeanLine) {
			KTrd_on_DrawChartLine(KTrd_m_MeanLine[0]);
			KTrd_on_DrawChartLine(KTrd_m_MeanLine[1]);
			KTrd_on_DrawChartLine(KTrd_m_MeanLine[2]);
		}
	}

	/**
	 * Joins successive valid points of each sub-line of chartLine with straight segments at slot
	 * centres.
	 */
	public void KTrd_on_DrawChartLine(KChartLine chartLine) {
		int i, m, x1, y1, x2, y2, flg;
		int i1, i2;
		KValue kvalue;

		if(!KTrd_m_bStockList) return;

		// A line switched off through its effect flag draws nothing.
		if(!chartLine.getEffect()) return;

        int color = 0;
		i1=(int)KTrd_m_Range.m_xMin-KTrd_m_x1Gap;
		i2=(int)KTrd_m_Range.m_xMax+KTrd_m_x2Gap;
		if(i1<m_AbsRange.m_xMin) i1=(int)m_AbsRange.m_xMin;
		if(i2>m_AbsRange.m_xMax) i2=(int)m_AbsRange.m_xMax;

		// Lines wider than 1 pixel get a first pass one pixel higher in the secondary color, then
		// every line gets its main pass.
		for(m=0; m<chartLine.m_nLine; m++) {
            Paint paint0 = new Paint();
            // Wide lines get an extra stroke one pixel above in the secondary color
            if(chartLine.m_LineWidth[m]>1) {
                x2=y2=0;
                // flg=1 means no point has been seen yet, so the first valid point only records
                // its position and later points draw from the previous one.
                flg=1;
                for(i=i1; i<=i2; i++) {

                    kvalue = (KValue)chartLine.elementAt(i);
                    // Points with their effect flag off, or left of the window, are skipped
                    // without resetting the previous point, so the segment bridges the gap.
                    if(!kvalue.m_Effect[m]) continue;
                    x1=KTrd_GetXCenter(i);
                    if (x1 < 2) continue;
                    y1=KTrd_GetY(kvalue.m_Value[m]);

                    if(flg==0) {
                        color = KTrd_color2[chartLine.m_Color[m]];
                        paint0.setColor(color);

                        try{
                            if(KTrd_canvas==null) {
                                KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                                synchronized (KTrd_mHolder) {
                                    KTrd_canvas.drawLine(x2, y2-1, x1, y1-1, paint0);
                                }
                            }else {
                                synchronized (KTrd_mHolder) {
                                    KTrd_canvas.drawLine(x2, y2-1, x1, y1-1, paint0);
                                }
                            }
                        }catch(Exception e){}


                    }
                    else flg=0;

                    x2=x1; y2=y1;
                }
            }

			// Main pass in the primary color, with the same point and gap rules as the offset
			// pass.
			x2=y2=0;
			flg=1;

			for(i=i1; i<=i2; i++) {

				kvalue = (KValue)chartLine.elementAt(i);
				if(!kvalue.m_Effect[m]) continue;

				x1=KTrd_GetXCenter(i);
				if (x1 < 2) continue;
				y1=KTrd_GetY(kvalue.m_Value[m]);

				if(flg==0) {
                    try {
                        paint0 = new Paint();
                        color = KTrd_color1[chartLine.m_Color[m]];
                        paint0.setColor(color);

						if(KTrd_canvas==null) {
                            KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                            synchronized (KTrd_mHolder) {
                                KTrd_canvas.drawLine(x2, y2, x1, y1, paint0);
                            }
						}else {
                            synchronized (KTrd_mHolder) {
                                KTrd_canvas.drawLine(x2, y2, x1, y1, paint0);
                            }
						}
					}catch(Exception e){}
				}
				else flg=0;

				x2=x1; y2=y1;
			}
		}

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void KTrd_setChartOption(int chartIndex, int option, int value) {
		if(!KTrd_m_bStockList) return;
		switch(KTrd_m_ChartIndex) {
			case 0:
				break;
		}
	}

	/**
	 * Returns 0 for every chart index.
	 */
	public int KTrd_getMaxChartOption() {
		switch(KTrd_m_ChartIndex) {
			case 0:
				break;
		}
		return 0;
	}

	/**
	 * Stores the index and, for index 0, reloads the full data span and drops the lower pixel
	 * margin; it needs a stock list.
	 */
	private void KTrd_setChartIndex_(int chartIndx) {
		if(!KTrd_m_bStockList) return;
		KTrd_m_ChartIndex = chartIndx;
		switch(KTrd_m_ChartIndex) {
			case 0:
				m_AbsRange = KTrd_m_StockList.GetTrdRange();
				KTrd_m_y2Gap = 0;
				break;
		}
	}

	public void KTrd_Reset() {
		if(!KTrd_m_bStockList) return;
		switch(KTrd_m_ChartIndex) {
			case 0:
				break;
		}
	}

	/**
	 * Only a change of index reloads the span and recomputes the current window, which also starts
	 * a redraw thread.
	 */
	public void KTrd_setChartIndex(int chartIndx) {
		if(!KTrd_m_bStockList) return;
		if(KTrd_m_ChartIndex != chartIndx) {
			KTrd_setChartIndex_(chartIndx);
			KTrd_RangeEnlarge(KTrd_m_Range.m_xMin, KTrd_m_Range.m_xMax);
		}
	}

	public int KTrd_getChartIndex() { return KTrd_m_ChartIndex; }

	/**
	 * Replaces the data, recomputes all three mean lines with their stored day counts and places
	 * the window at the end of the data.
	 */
	public synchronized void KTrd_setStockList(KStockList stockList) {

		KTrd_m_StockList = stockList;
		KTrd_m_bStockList = true;

		KTrd_setChartIndex_(KTrd_m_ChartIndex);

		KTrd_m_MeanLine[0].GetTrdMean(KTrd_m_StockList, KTrd_m_MeanLine[0].m_Option[0]);
		KTrd_m_MeanLine[1].GetTrdMean(KTrd_m_StockList, KTrd_m_MeanLine[1].m_Option[0]);
		KTrd_m_MeanLine[2].GetTrdMean(KTrd_m_StockList, KTrd_m_MeanLine[2].m_Option[0]);

		// The window ends x2Gap plus xExtraGap slots past the last index; with last index 299,
		// xRange 80, x2Gap 3 and no extra gap it spans 222 to 302.
		KTrd_RangeEnlarge(m_AbsRange.m_xMax - (double)KTrd_m_xRange + KTrd_m_x2Gap + KTrd_m_xExtraGap,
				m_AbsRange.m_xMax + KTrd_m_x2Gap + KTrd_m_xExtraGap);
	}

	/**
	 * Returns 0 without data, 1 when xMin is rejected and 2 when the window is applied and a
	 * redraw thread started.
	 */
	public synchronized int KTrd_RangeEnlarge(double xMin, double xMax) {

		if(!KTrd_m_bStockList) return 0;
		// The first call after the flag is cleared records its xMin as the limit, so later windows
		// may not start further right than that one.
		if(!KTrd_m_CheckBarSize) {
			KTrd_m_CheckBarSize = true;
			Ktrd_m_ChartBarMaxSize = (int) xMin;
		}

		// Rejected windows leave the current range and scale untouched.
		if(xMin < -1 || Ktrd_m_ChartBarMaxSize < xMin) {
			KTrd_m_isDraw = false;
			return 1;
		}

		int i1, i2;

		// Slot width is the plot width over the window length, truncated; 400 pixels over 80 items
		// gives 5; equal bounds give an infinite quotient, which casts to Integer.MAX_VALUE and is
		// clamped to 20.
		KTrd_m_xSize =(int) (KTrd_m_AxisRect.width() / (xMax - xMin));
		if(KTrd_m_xSize>20) KTrd_m_xSize=20;
		if(KTrd_m_xSize<2) KTrd_m_xSize=2;

		// At the 2-pixel floor the window covers the whole data span and GetX switches to
		// proportional placement.
		if(KTrd_m_xSize==2) {
			KTrd_m_xRange =(int) (m_AbsRange.m_xMax - m_AbsRange.m_xMin);
		}
		else {
			KTrd_m_xRange = KTrd_m_AxisRect.width() / KTrd_m_xSize;
		}

		// The y scale always starts at zero and takes its top from the largest quantity below; if
		// no item in the scan has its effect flag set, the top stays at -1e38.
		KTrd_m_Range.m_yMax = -1e38;
		KTrd_m_Range.m_yMin = 0;

		KTrd_m_Range.m_xMin = xMin;
		KTrd_m_Range.m_xMax = xMax;

		// The scan for the top value includes x2Gap items after the window but none before it.
		i1 = (int) xMin;
		i2 = (int) xMax + KTrd_m_x2Gap;
		if(i1<m_AbsRange.m_xMin) i1=(int) m_AbsRange.m_xMin;
		if(i2>m_AbsRange.m_xMax) i2=(int) m_AbsRange.m_xMax;

		double value1;
		switch(KTrd_m_ChartIndex) {
			case 0:
				for(int i = i1; i <= i2; i++) {
					KStockData sd = (KStockData) KTrd_m_StockList.elementAt(i);
					if(!sd.m_Effect) continue;
					value1 = KTrd_m_StockList.GetQty(sd.m_TrdQty, sd.m_Factor2);

					if(value1 > KTrd_m_Range.m_yMax) KTrd_m_Range.m_yMax = value1;
				}
				break;
		}

		KTrd_m_isDraw = true;

		// Each accepted range change starts a new thread that runs the whole redraw; run() draws
		// nothing unless the drawable flag is set. The range methods hold the same lock as run(),
		// so a change waits for the redraw in progress.
		new Thread(this).start();

		return 2;
	}

	/**
	 * Maps an item index to the left pixel of its slot.
	 */
	protected int KTrd_GetX(double x) {
		if(KTrd_m_xSize<=2) {
			return (int)(KTrd_m_AxisRect.left + (x-KTrd_m_Range.m_xMin)*KTrd_m_AxisRect.width()/
							(KTrd_m_Range.m_xMax-KTrd_m_Range.m_xMin));
		}
		else {
			// Fixed-width slots count from 0 at xMin; with xMin 100 and width 5, index 110 maps to
			// 50.
			return (int)((x-KTrd_m_Range.m_xMin)*KTrd_m_xSize);
		}
	}

	/**
	 * Maps a value to a pixel row, larger values higher, within the plot area less both margins.
	 */
	protected int KTrd_GetY(double y) {
		double	H=KTrd_m_AxisRect.height()-(KTrd_m_y1Gap+KTrd_m_y2Gap);

		// A flat range returns row 0 for every value.
		if(KTrd_m_Range.m_yMax==KTrd_m_Range.m_yMin) {
			return 0;
		}
		else {
			// With top 0, height 200, margins 2 and 0 and range 0 to 1000, H is 198, so 500 maps
			// to 200-99=101 and 0 maps to 200.
			return (int)(KTrd_m_AxisRect.top+KTrd_m_AxisRect.height()-KTrd_m_y2Gap -
					H*(y-KTrd_m_Range.m_yMin)/(KTrd_m_Range.m_yMax-KTrd_m_Range.m_yMin));
		}
	}

	@Override
	public void run() {

		// Holds this object's monitor for the whole frame, so the synchronized range and data
		// setters wait until it is posted.
		synchronized (this) {
			if (KTrd_isDrawable) {

				// The tick scale is computed first because the y grid and y labels read its
				// results.
				KTrd_CalcUnit();
				KTrd_on_DrawXGrid();
				KTrd_on_DrawYGrid();
				KTrd_on_DrawAxis();
				KTrd_on_DrawyTicLabel();
				KTrd_on_DrawxTicLabel();
				KTrd_on_Draw();

				// Posts the frame; grid, axis and text drawn earlier on the locked canvas appear
				// together with the bars.
				KTrd_canvasRelease();

			}
		}

	}


	/**
	 * The thread created here is started only by startDrawChart, and the drawable gate is closed
	 * until KTrd_setIsDrawable opens it.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		KTrd_thread = new Thread(this);
		KTrd_isDrawable =false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * A Thread can be started only once, so this may be called at most once after each
	 * surfaceCreated.
	 */
	public void startDrawChart(){
		KTrd_thread.start();
	}

	/**
	 * Draws one frame on the calling thread without the drawable check, the lock or vertical grid
	 * lines, then closes the drawable gate.
	 */
	public void KTrd_drawChart(){
		KTrd_CalcUnit();
		KTrd_on_DrawYGrid();
		KTrd_on_DrawAxis();
		KTrd_on_DrawyTicLabel();
		KTrd_on_DrawxTicLabel();
		KTrd_on_Draw();
		KTrd_canvasRelease();
		KTrd_isDrawable =false;
	}

	public void setBounds(int l, int t, int r, int b) {
		KTrd_m_left = l;
		KTrd_m_top = t;
		KTrd_m_right = r;
		KTrd_m_bottom = b;
	}

	/**
	 * Sizes the plot area inside the given bounds, keeping 15 pixels at the bottom for dates and
	 * 50 on the right for values when y labels are on.
	 */
	public void KTrd_ChartSetup(int left,  int top, int right,  int bottom) {

		if(KTrd_m_BoundRect==null) KTrd_m_BoundRect = new Rect(left, top, right, bottom);
		else KTrd_m_BoundRect.set(left, top, right, bottom);
		int w = KTrd_m_BoundRect.width();
		int h = KTrd_m_BoundRect.height();

		int mm=   (KTrd_m_bYLabel ? 50 : 0);
		if (Ktrd_m_bXLabel) {
			KTrd_m_AxisRect = new Rect(2, 0, w + 2 - mm, h - 15);
			// Only the top of this rectangle is used; it sits right under the plot area.
			KTrd_m_XLabelRect = new Rect(2, KTrd_m_AxisRect.height(), KTrd_m_AxisRect.right, 15);
		} else {
			KTrd_m_AxisRect = new Rect(2, 0, w + 2 - mm, h-15);
		}
		// The right edge is cut to a whole number of slots; bounds 460 wide with y labels give
		// right 410 and width 408, and with slot width 5 right becomes 405, width 403 and xRange
		// 80.
		KTrd_m_AxisRect.right=KTrd_m_AxisRect.width()/KTrd_m_xSize*KTrd_m_xSize;
		KTrd_m_xRange = KTrd_m_AxisRect.width() / KTrd_m_xSize;

		KTrd_m_y1 = KTrd_m_AxisRect.top;
		KTrd_m_y2 = KTrd_m_AxisRect.top + KTrd_m_AxisRect.height();
	}

	public void KTrd_setChartProperty(String codeName, String code, int codeID, int term) {
		KTrd_m_Code = code;
		KTrd_m_CodeName = codeName;
		KTrd_m_CodeID=codeID;
		KTrd_m_Term=term;
	}

	public void KTrd_setActive(boolean active) {
		KTrd_m_Active=active;
	}

	/**
	 * Draws a light vertical line at each period boundary inside the window; any term outside 0 to
	 * 3 draws none.
	 */
	public void KTrd_on_DrawXGrid() {
		int i1, i2, i;
		KStockData sd;
		int month0 = -1, month1;
		int day0 = -1, day1, hour0 = -1, hour1;

		if(!KTrd_m_bStockList) return;

		if(KTrd_m_bXGrid) {
            Paint paint = new Paint();

			// Terms 2 and 3 mark month boundaries, terms 0 and 1 day boundaries.
			if(KTrd_m_StockList.m_Term>=2) {
				i1 = (int) (KTrd_m_Range.m_xMin - KTrd_m_x1Gap);
				i2 = (int) (KTrd_m_Range.m_xMax + KTrd_m_x2Gap);
				if(i1<m_AbsRange.m_xMin) i1=(int)m_AbsRange.m_xMin;
				if(i2>m_AbsRange.m_xMax) i2=(int)m_AbsRange.m_xMax;

				boolean flag = true, flag2;
				for(i=i1; i<=i2; i++) {
					sd= (KStockData) KTrd_m_StockList.elementAt(i);
					flag2=false;
					switch(KTrd_m_StockList.m_Term) {
						case 2:
							month1 = sd.m_Calendar.get(java.util.Calendar.MONTH);
							if(month0!=month1) {
								flag2=true;
							}
							break;
						case 3:
							month1 = sd.m_Calendar.get(java.util.Calendar.MONTH);
							if(month1!=month0) {
								// Term 3 marks only a change into January or July.
								if(month1==0 || month1==6) flag2=true;
							}
							break;
					}

					// The first scanned item is never marked, because the stored month or day
					// starts at -1 and would always differ.
					if(!flag && flag2) {
						try {
                            if(KTrd_canvas==null) {
                                KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                                KTrd_canvas.drawColor(Color.WHITE);
                                synchronized (KTrd_mHolder) {
                                    paint.setColor(Color.LTGRAY);
                                    KTrd_canvas.drawLine(KTrd_GetXCenter(i), KTrd_m_AxisRect.top, KTrd_GetXCenter(i), KTrd_m_AxisRect.top + KTrd_m_AxisRect.height(), paint);
                                }
                            }else {
                                synchronized (KTrd_mHolder) {
                                    paint.setColor(Color.LTGRAY);
                                    KTrd_canvas.drawLine(KTrd_GetXCenter(i), KTrd_m_AxisRect.top, KTrd_GetXCenter(i), KTrd_m_AxisRect.top + KTrd_m_AxisRect.height(), paint);
                                }
                            }
						}catch(Exception e){}
					}

					// The current item's month or day is stored after the check so the next item
					// is compared with it.
					if(flag) flag=false;
					switch(KTrd_m_StockList.m_Term) {
						case 2:
							month0 = sd.m_Calendar.get(java.util.Calendar.MONTH);
							break;
						case 3:
							month0 = sd.m_Calendar.get(java.util.Calendar.MONTH);
							break;
					}
				}
			}
			else {
				i1 = (int) (KTrd_m_Range.m_xMin - KTrd_m_x1Gap);
				i2 = (int) (KTrd_m_Range.m_xMax + KTrd_m_x2Gap);
				if (i1 < m_AbsRange.m_xMin) i1 = (int) m_AbsRange.m_xMin;
				if (i2 > m_AbsRange.m_xMax) i2 = (int) m_AbsRange.m_xMax;

				boolean flag = true, flag2;
				for (i = i1; i <= i2; i++) {
					sd = (KStockData) KTrd_m_StockList.elementAt(i);
					flag2 = false;
					switch (KTrd_m_StockList.m_Term) {
						case 0:
							hour1 = sd.m_Calendar.get(java.util.Calendar.HOUR_OF_DAY);
							day1 =  sd.m_Calendar.get(java.util.Calendar.DAY_OF_MONTH);
							if (day0 != day1) {
								flag2 = true;
							} else {
								if (hour0 != hour1) {
									// Term 0 also marks the change into hour 12 within a day.
									if (hour1 == 12) flag2 = true;
								}
							}
							break;
						case 1:
							day1 =  sd.m_Calendar.get(java.util.Calendar.DAY_OF_MONTH);
							if (day0 != day1) {
								flag2 = true;
							}
							break;
					}

					if (!flag && flag2) {
						try {
                            if(KTrd_canvas==null) {
                                KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                                KTrd_canvas.drawColor(Color.WHITE);
                                synchronized (KTrd_mHolder) {
                                    paint.setColor(Color.LTGRAY);
                                    KTrd_canvas.drawLine(KTrd_GetXCenter(i), KTrd_m_AxisRect.top, KTrd_GetXCenter(i), KTrd_m_AxisRect.top + KTrd_m_AxisRect.height(), paint);
                                }
                            }else {
                                synchronized (KTrd_mHolder) {
                                    paint.setColor(Color.LTGRAY);
                                    KTrd_canvas.drawLine(KTrd_GetXCenter(i), KTrd_m_AxisRect.top, KTrd_GetXCenter(i), KTrd_m_AxisRect.top + KTrd_m_AxisRect.height(), paint);
                                }
                            }
						}catch(Exception e){}
					}

					if (flag) flag = false;
					switch (KTrd_m_StockList.m_Term) {
						case 0:
							hour0 = sd.m_Calendar.get(java.util.Calendar.HOUR_OF_DAY);
							day0 = sd.m_Calendar.get(java.util.Calendar.DAY_OF_MONTH);
							break;
						case 1:
							day0 = sd.m_Calendar.get(java.util.Calendar.DAY_OF_MONTH);
							break;
					}
				}

			}
		}
	}

	/**
	 * Centre pixel of an item's slot; with slot width 4 it is the left pixel plus 1.
	 */
	public int KTrd_GetXCenter(double x) {
		return KTrd_GetX(x) + KTrd_m_xSize / 2 - 1;
	}

	/**
	 * Draws horizontal grid lines at the tick values that lie strictly inside the y range.
	 */
	public void KTrd_on_DrawYGrid() {
		int y, i;
		if(!KTrd_m_bStockList) return;

        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);

		if(KTrd_m_bYGrid) {
			for(i=0; i<=KTrd_m_yGrid+1; i++) {
				// Tick range 0 to 1000 with KTrd_m_yGrid 4 gives steps of 200: 0, 200, up to 1000.
				double value = KTrd_m_TicRange.m_yMin + (double) i * (KTrd_m_TicRange.m_yMax-KTrd_m_TicRange.m_yMin) / (KTrd_m_yGrid+1);

				// Values on or beyond the range bounds are skipped, so in that example only 200 to
				// 800 get lines.
				if(value>=KTrd_m_Range.m_yMax || value<=KTrd_m_Range.m_yMin) continue;
				y=KTrd_GetY(value);
				try {
                    if (KTrd_canvas == null) {
                        KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                        KTrd_canvas.drawColor(Color.WHITE);
                        synchronized (KTrd_mHolder) {
                            KTrd_canvas.drawLine(KTrd_m_AxisRect.left, y, KTrd_m_AxisRect.left + KTrd_m_AxisRect.width(), y, paint);
                        }
                    } else {
                        synchronized (KTrd_mHolder) {
                            KTrd_canvas.drawLine(KTrd_m_AxisRect.left, y, KTrd_m_AxisRect.left + KTrd_m_AxisRect.width(), y, paint);
                        }
                    }
				}catch (Exception e){}
			}
		}
	}

	/**
	 * Chooses the label unit, a tick step and a tick range whose length divides evenly into 4 or 5
	 * intervals.
	 */
	public void KTrd_CalcUnit() {
		double	c1, min, max, h;
		double	aa;

		if(Math.abs(KTrd_m_Range.m_yMax)>1000000.0) KTrd_m_Unit=1000000.0;
		else if(Math.abs(KTrd_m_Range.m_yMax)>1000.0) KTrd_m_Unit=1000.0;
		else KTrd_m_Unit=1.0;

		// A span under 5 units uses a step of a tenth of a unit, otherwise a whole unit.
		aa=(KTrd_m_Range.m_yMax-KTrd_m_Range.m_yMin)/KTrd_m_Unit;
		if((int)aa<5) aa=10.0;
		else aa=1.0;

		c1=KTrd_m_Unit/aa;
		// Both bounds are truncated to multiples of the step.
		min=(int)(KTrd_m_Range.m_yMin/c1)*c1;
		max=(int)(KTrd_m_Range.m_yMax/c1)*c1;
		KTrd_m_TicRange.m_yMin=min;
		KTrd_m_TicRange.m_yMax=max;

		KTrd_m_yGrid=0;
		// Range 0 to 2345 gives unit 1000, step 100 and ticks 0 to 2300; 23 steps fit neither 4
		// nor 5, so the range grows to -100 to 2400, 25 steps fit 5 intervals and KTrd_m_yGrid
		// becomes 4.
		for(int k=0; k<20; k++) {
			h=(KTrd_m_TicRange.m_yMin-KTrd_m_TicRange.m_yMax)/c1;
			for(int i = KTrd_m_TicMinCount; i < KTrd_m_TicMaxCount; i++) {
				if(((int)(h/(double)i))*i==(int)h) {
					KTrd_m_yGrid = i-1;
					break;
				}
			}
			if(KTrd_m_yGrid!=0) {
				return;
			}

			// Widens both ends by one step per try; after 20 failed tries KTrd_m_yGrid stays 0 and
			// the widened range is kept.
			KTrd_m_TicRange.m_yMin-=c1;
			KTrd_m_TicRange.m_yMax+=c1;
		}
		return;
	}

	/**
	 * Strokes the plot frame in black, clearing to white if it is the first drawing of the frame.
	 */
	public void KTrd_on_DrawAxis() {
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);

		try {
            if(KTrd_canvas==null) {
                KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                KTrd_canvas.drawColor(Color.WHITE);
                synchronized (KTrd_mHolder) {
                    KTrd_canvas.drawRect(KTrd_m_AxisRect.left, KTrd_m_AxisRect.top, KTrd_m_AxisRect.width(), KTrd_m_AxisRect.height() + KTrd_m_AxisRect.top, paint);
                }
            }else {
                synchronized (KTrd_mHolder) {
                    KTrd_canvas.drawRect(KTrd_m_AxisRect.left, KTrd_m_AxisRect.top, KTrd_m_AxisRect.width(), KTrd_m_AxisRect.height() + KTrd_m_AxisRect.top, paint);
                }
            }
        }catch(Exception e){}
	}

	/**
	 * Writes tick values, scaled by the unit with a K or M suffix, at the right of the chart.
	 */
	public void KTrd_on_DrawyTicLabel() {
		int y, yBase, x0, y0;
		int i;
		int c1;
		double value;
		double hs;

		if(!KTrd_m_bStockList) return;
		if(KTrd_m_bYLabel) {
			NumberFormat nf = NumberFormat.getInstance();

			String str = "";
			String label;
			// Tick step; with ticks -100 to 2400 and KTrd_m_yGrid 4 it is 500.
			hs = (KTrd_m_TicRange.m_yMax - KTrd_m_TicRange.m_yMin) / (KTrd_m_yGrid+1);
			c1 = (int) KTrd_m_TicRange.m_yMin;
			if(KTrd_m_Unit == 1000.0) {
				str = "K";
			}
			else if(KTrd_m_Unit == 1000000.0) {
				str = "M";
			}

			// Whole numbers are used only when the step is a whole multiple of the unit and the
			// low tick is a multiple of the step; step 500 with unit 1000 gives one decimal, as
			// 0.4K; the first test fails for a step under 1, so the division is not reached then.
			if ((int)hs >= KTrd_m_Unit && (int)hs == (int)(hs/KTrd_m_Unit)*KTrd_m_Unit && (int)c1 == (int)(c1/(int)hs*(int)hs)) {
				nf.setMinimumFractionDigits(0);
				nf.setMaximumFractionDigits(0);
			}
			else {
				nf.setMinimumFractionDigits(1);
				nf.setMaximumFractionDigits(1);
			}
			// Baselines sit 5 pixels below each tick row, and text starts 45 pixels from the right
			// bound.
			y0=7-2;
			x0=KTrd_m_BoundRect.width()-5;

			for(i=0; i<=KTrd_m_yGrid+1; i++) {
				value = KTrd_m_TicRange.m_yMin + (double)i*(KTrd_m_TicRange.m_yMax-KTrd_m_TicRange.m_yMin)/(KTrd_m_yGrid+1);
				// Unlike grid lines, ticks exactly on the range bounds get labels.
				if(value>KTrd_m_Range.m_yMax || value<KTrd_m_Range.m_yMin) continue;
				yBase=KTrd_GetY(value);
				y=yBase+y0;

				label = nf.format(value/KTrd_m_Unit) + str;

				// Labels near the top or bottom edge are pulled inside the axis area
				if(yBase<KTrd_m_y1+15) y=KTrd_m_y1+15-4;
				if(yBase>KTrd_m_y2-15) y=KTrd_m_y2;
				Paint paint = new Paint();

				paint.setColor(Color.BLACK);
				paint.setAntiAlias(true);
				paint.setTypeface(KTrd_mMyFont);
				paint.setTextSize(11);
				try{
                    if(KTrd_canvas==null) {
                        KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                        synchronized (KTrd_mHolder) {
                            KTrd_canvas.drawText(label, x0-40, y, paint);
                        }
                    }else {
                        synchronized (KTrd_mHolder) {
                            KTrd_canvas.drawText(label, x0-40, y, paint);
                        }
                    }
                }catch(Exception e){}
			}
		}
	}

    public void KTrd_setFont(Typeface font) {
        KTrd_mMyFont = font;
    }

	/**
	 * Writes dates or times under the plot at the same period boundaries as the vertical grid,
	 * skipping labels that would crowd the previous one.
	 */
	public void KTrd_on_DrawxTicLabel() {
		int x, y, i, k, x0;
		KStockData sd;
		int n1, n2;
		String str = "";
		String form0 = "yy/M/d";
		String form1 = "M/d";
		String form2 = "h:mm";

		int month0 = -1, month1;
		int day0 = -1, day1, hour0 = -1, hour1;
		boolean flag, flag2;
        Paint paint = new Paint();

		if(!KTrd_m_bStockList) return;

		if(Ktrd_m_bXLabel) {
			SimpleDateFormat df = new SimpleDateFormat(form0);

			// Baseline 2 pixels above the bottom of the 15-pixel label band.
			x0 = KTrd_m_XLabelRect.top+15;
			y = x0 - 2;

			if (KTrd_m_StockList.m_Term >= 2) {

				df = new SimpleDateFormat(form0);

				n1 = (int) (KTrd_m_Range.m_xMin - KTrd_m_x1Gap);
				n2 = (int) (KTrd_m_Range.m_xMax + KTrd_m_x2Gap);

				if(n1<m_AbsRange.m_xMin) n1=(int)m_AbsRange.m_xMin;
				if(n2>m_AbsRange.m_xMax) n2=(int)m_AbsRange.m_xMax;

				flag = true;
				k=0;
				for(i=n1; i<=n2; i++) {
					sd= (KStockData) KTrd_m_StockList.elementAt(i);
					flag2=false;
					switch(KTrd_m_StockList.m_Term) {
						case 2:
							month1=sd.m_Calendar.get(Calendar.MONTH);
							if(month0!=month1) {
								flag2=true;
							}
							break;
						case 3:
							month1=sd.m_Calendar.get(Calendar.MONTH);
							if(month1!=month0) {
								if(month1==0 || month1==6) flag2=true;
							}
							break;
					}

					if(!flag && flag2) {
						x=KTrd_GetXCenter(i);
						str = df.format(sd.m_Calendar.getTime());
						// A label is drawn only more than 10 pixels right of the last drawn label,
						// and k starts at 0, so boundaries at x 10 or less get none.
						if (k+10 < x){
							paint.setColor(Color.BLACK);
							paint.setAntiAlias(true);
							paint.setTypeface(KTrd_mMyFont);
							paint.setTextSize(11);
                            try {
                                if(KTrd_canvas==null) {
                                    KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                                    synchronized (KTrd_mHolder) {
                                        // Long-term labels start 25 pixels left of the boundary.
                                        KTrd_canvas.drawText(str, x - 5 - 20, y, paint);
                                    }
                                }else {
                                    synchronized (KTrd_mHolder) {
                                        KTrd_canvas.drawText(str, x - 5 - 20, y, paint);
                                    }
                                }
                                k=x;
                            }catch(Exception e){}
						}
					}

					if(flag) flag=false;
					switch(KTrd_m_StockList.m_Term) {
						case 2:
							month0 = sd.m_Calendar.get(Calendar.MONTH);
							break;
						case 3:
							month0 = sd.m_Calendar.get(Calendar.MONTH);
							break;
					}
				}
			}
			else {

				n1 = (int) (KTrd_m_Range.m_xMin - KTrd_m_x1Gap);
				n2 = (int) (KTrd_m_Range.m_xMax + KTrd_m_x2Gap);
				if(n1<m_AbsRange.m_xMin) n1=(int)m_AbsRange.m_xMin;
				if(n2>m_AbsRange.m_xMax) n2=(int)m_AbsRange.m_xMax;

				k=0;
				flag = true;
				for (i = n1; i <= n2; i++) {
					sd = (KStockData) KTrd_m_StockList.elementAt(i);
					flag2 = false;
					switch (KTrd_m_StockList.m_Term) {
						case 0:
							hour1 =  sd.m_Calendar.get(Calendar.HOUR_OF_DAY);
							day1 = sd.m_Calendar.get(Calendar.DAY_OF_MONTH);
							if (day0 != day1) {
								// Term 0 shows month and day at a new day and the time at noon;
								// term 1 shows only the new day.
								df = new SimpleDateFormat(form1);
								flag2 = true;
							} else {
								if (hour0 != hour1) {
									if (hour1 == 12) {
										df = new SimpleDateFormat(form2);
										flag2 = true;
									}
								}
							}
							break;
						case 1:
							hour1 =  sd.m_Calendar.get(Calendar.HOUR_OF_DAY);
							day1 = sd.m_Calendar.get(Calendar.DAY_OF_MONTH);
							if (day0 != day1) {
								df = new SimpleDateFormat(form1);
								flag2 = true;
							}
							break;
					}

					if (!flag && flag2) {
						x = KTrd_GetXCenter(i);
						str = df.format(sd.m_Calendar.getTime());
						if (k + 10 < x) {
							Paint paint2 = new Paint();
							paint2.setColor(Color.BLACK);
							paint2.setAntiAlias(true);
							paint2.setTypeface(KTrd_mMyFont);
							paint2.setTextSize(11);
							try {
                                if(KTrd_canvas==null) {
                                    KTrd_canvas = KTrd_mHolder.lockCanvas(null);
                                    synchronized (KTrd_mHolder) {
                                        KTrd_canvas.drawText(str, x - 5, x0 - 2, paint2);
                                    }
                                }else {
                                    synchronized (KTrd_mHolder) {
                                        KTrd_canvas.drawText(str, x - 5, x0 - 2, paint2);
                                    }
                                }
                                k = x;
                            }catch(Exception e){}
						}
					}

					if (flag) flag = false;
					switch (KTrd_m_StockList.m_Term) {
						case 0:
							hour0 = sd.m_Calendar.get(Calendar.HOUR_OF_DAY);
							day0 = sd.m_Calendar.get(Calendar.DAY_OF_MONTH);
							break;
						case 1:
							hour0 = sd.m_Calendar.get(Calendar.HOUR_OF_DAY);
							day0 = sd.m_Calendar.get(Calendar.DAY_OF_MONTH);
							break;
					}
                }
			}
		}
	}

	public void KTrd_SetViewMeanLine(boolean flag) {
		KTrd_m_bMeanLine = flag;
	}

	/**
	 * Before any data is loaded it only stores the day count for KTrd_setStockList to use;
	 * afterwards it recomputes the line at once without starting a redraw.
	 */
	public void KTrd_SetMeanLine(int i, int day) {
		if(!KTrd_m_bStockList) {
			KTrd_m_MeanLine[i].m_Option[0] = day;
			return;
		}

		// The range check covers only the recompute path.
		if(i<0 || i>=3) return;

		KTrd_m_MeanLine[i].GetTrdMean(KTrd_m_StockList, day);
	}

	public boolean KTrd_getIsDraw() {
		return KTrd_m_isDraw;
	}

	/**
	 * Returns 0 until a first window has recorded the limit.
	 */
	public int KTrd_getChartBarMaxSize() {
		if(KTrd_m_CheckBarSize) return Ktrd_m_ChartBarMaxSize;
		return 0;
	}

	/**
	 * Clears the flag so the next KTrd_RangeEnlarge records its xMin as the new limit.
	 */
	public void KTrd_updateChartBarMaxSize() {
		if(KTrd_m_CheckBarSize) KTrd_m_CheckBarSize = false;
	}

	public void KTrd_setChartBarMaxSize(int size) {
		Ktrd_m_ChartBarMaxSize = size;
	}

	/**
	 * Opens or closes the gate that run() checks before drawing.
	 */
	public void KTrd_setIsDrawable(boolean isDrawable){
		KTrd_isDrawable = isDrawable;
	}

    /**
     * Unlocks and posts the frame, then clears the field so the next drawing step locks a fresh
     * canvas.
     */
    public void KTrd_canvasRelease(){
        if(KTrd_canvas!=null) {
            KTrd_mHolder.unlockCanvasAndPost(KTrd_canvas);
            KTrd_canvas=null;
        }
    }
}
