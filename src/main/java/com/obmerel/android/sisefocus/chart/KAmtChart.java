/*
 * Draws a candlestick price chart, with up to three moving-average lines, onto a SurfaceView from
 * a KStockList of per-period records. Before setting a list with KAmt_setStockList, call
 * KAmt_ChartSetup to lay out the axis area. KAmt_setStockList computes the averages and calls
 * KAmt_RangeEnlarge, which divides by the axis width to pick the visible index window and price
 * range. Drawing runs through run() or drawChart(): KAmt_CalcUnit first derives the tick range and
 * label unit, then the grid, axis, labels, title, average lines and candles are painted. All
 * drawing methods share one Amt_canvas: the first one to need it locks it from the holder, later
 * ones reuse it, and KAmt_canvasRelease posts it and sets it back to null.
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
 * Implements Runnable so run() can paint a frame on the thread made in surfaceCreated, and
 * SurfaceHolder.Callback so it is told when the surface appears.
 */
public class KAmtChart extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	
	/**
	 * Canvas locked from the holder for the current drawing pass, and null between passes. Only
	 * the grid and candle methods fill the background when they are the first to lock it.
	 */
	Canvas							Amt_canvas;
	protected Typeface 				mMyFont;
	
	/**
	 * Number of bars that fit across the axis area. KAmt_setStockList uses it to choose the first
	 * visible index.
	 */
	int								Amt_m_xRange;			// 시간 번주, 값의 크기..

	
	protected Rect					Amt_Amt_m_LegendRect;
	
	protected Rect					Amt_m_BoundRect;			// 전체 크기...

	/**
	 * Plot area in view pixels. Its width divided by Amt_m_xSize gives the number of bars that
	 * fit.
	 */
	protected Rect					Amt_m_AxisRect;
	/**
	 * Built only when Amt_m_bXLabel is set, and read only by the x tick label method, which has
	 * the same guard.
	 */
	protected Rect					Amt_m_XLabelRect;
	
	
	/**
	 * Top and bottom pixel rows of the axis area, set by KAmt_ChartSetup and used to keep y tick
	 * labels inside it.
	 */
	protected int					Amt_m_y1;
	protected int					Amt_m_y2;
	
	/**
	 * Source records. It is null until KAmt_setStockList runs, so every method that reads it needs
	 * a list set first.
	 */
	protected KStockList			Amt_m_StockList;
	/**
	 * Set by KAmt_setChartProperty and read only by the title. Values of 2 and above pick a
	 * date-only format, lower values add the time.
	 */
	protected int 					Amt_m_Term;

	/**
	 * 0 draws candles after the average lines. Any other value draws only the lines.
	 */
	protected int					Amt_m_ChartType = 0;
	
	/**
	 * The range of tick divisor candidates tried by KAmt_CalcUnit, from the minimum inclusive to
	 * the maximum exclusive. The constructors set 4 and 6, so only 4 and 5 are tried.
	 */
	protected int 					Amt_m_TicMinCount = 4;
	protected int					Amt_m_TicMaxCount = 8;

	boolean							Amt_m_bXLabel = false;
	boolean							Amt_m_bTitle = false;
	
	/**
	 * While false, the next KAmt_RangeEnlarge call records its xMin into Amt_m_ChartBarMaxSize as
	 * the largest left index it will accept afterwards.
	 */
	protected boolean				Amt_m_CheckBarSize = false;
	protected int					Amt_m_ChartBarMaxSize = 0;
	/**
	 * True after KAmt_RangeEnlarge has computed a window, false after it refused one.
	 */
	protected boolean				Amt_m_isDraw = false;
	
	protected int					Amt_m_thanMove = 0;
	protected boolean				Amt_m_isThanMove = false;

	/**
	 * False until a list is set. Most drawing methods return at once while it is false.
	 */
	protected boolean				Amt_m_bStockList = true;
	
	int								Amt_m_xExtraGap = 0;		// (시간)값의 오른쪽에서 빈간의 크기

	protected boolean				Amt_m_bMeanLine;
	protected boolean               Amt_m_Active = false;
	protected String				Amt_m_CodeName;
	protected String				Amt_m_Code;
	protected int					Amt_m_CodeID;
	
	/**
	 * Pixel padding kept free at the top and bottom of the axis area by KAmt_GetY.
	 */
	int								Amt_m_y1Gap = 2;
	int								Amt_m_y2Gap = 2;
	/**
	 * Pixel width of one bar. KAmt_RangeEnlarge keeps it between 2 and 20.
	 */
	int								Amt_m_xSize = 4;
	/**
	 * Extra indices drawn to the left and right of the visible range, so partial bars at the edges
	 * still appear. Loops clamp them to the data.
	 */
	int								Amt_m_x1Gap =3;
	int								Amt_m_x2Gap =3;

	/**
	 * Created in surfaceCreated around this view's run().
	 */
	private Thread                  Amt_thread;
	
	// rect
	protected int					m_left;
	/**
	 * Set by KAmt_setBounds, which stores its width and height arguments unchanged as right and
	 * bottom.
	 */
	protected int					m_right;
	protected int					m_top;
	protected int					m_bottom;
	
	/**
	 * Index span of the whole list as given by GetAmtRange. Every drawing loop clamps its indices
	 * to it.
	 */
	KRange							Amt_m_AbsRange = new KRange();
	/**
	 * The visible window: x is the first and last bar index, y is the lowest low and highest high
	 * within it.
	 */
	KRange							Amt_m_Range    = new KRange();
	/**
	 * Y bounds rounded to whole tick steps by KAmt_CalcUnit. Its x fields are not set here.
	 */
	KRange							Amt_m_TicRange = new KRange();

	protected int					Amt_m_xGrid;
	/**
	 * Number of interior y grid lines, so the tick range is split into Amt_m_yGrid + 1 intervals.
	 * KAmt_CalcUnit leaves it at 0 when no divisor fits.
	 */
	protected int					Amt_m_yGrid;
	/**
	 * Divisor for y label values: 1, 1000 or 1000000, shown with no suffix, "K" or "M".
	 */
	protected double				Amt_m_Unit;
	boolean							Amt_m_bLegend;
	boolean							Amt_m_bYLabel;
	boolean							Amt_m_bXGrid;
	boolean							Amt_m_bYGrid;
	
	protected boolean				Amt_isDrawable = false;		// Thread의 시작을 통제하는 변수

	/**
	 * Theme values deciding the background fill. Any other value falls back to white.
	 */
	final static  public int		CAHRT_THEME_WHITE = 0;
	final static  public int		CAHRT_THEME_BLACK = 1;

	int 							chartTheme = CAHRT_THEME_BLACK;    

	/**
	 * Primary line colors, indexed by KChartLine.m_Color, so an index must be below 13.
	 */
	protected int[]					Amt_color1;
	/**
	 * Lighter colors for the shadow pass of thick lines. This array has 10 entries, so a line
	 * drawn thicker than 1 needs a color index below 10.
	 */
	protected int[]					Amt_color2;

	/**
	 * The three moving averages, built and recomputed from the list in KAmt_setStockList and
	 * KAmt_SetMeanLine.
	 */
	protected KChartLine[]			Amt_m_MeanLine;

	SurfaceHolder					Amt_mHolder;
									
	
	/**
     * This is the constructor for <code>KAmtChart</code>.
     */
    public KAmtChart(Context context) {
    	super(context);
    	// Sets the same defaults and palettes as the attribute constructor. Amt_m_TicMaxCount
    	// becomes 6, replacing the field initializer's 8.
    	Amt_m_bStockList = false;
        Amt_m_bMeanLine = true;
        Amt_m_y1Gap = 2;
        Amt_m_y2Gap = 2;
        Amt_m_xSize = 4;
        Amt_m_x1Gap = 3;
        Amt_m_x2Gap = 3;
        Amt_m_TicMinCount = 4;
        Amt_m_TicMaxCount = 6;
        Amt_m_xGrid = 0;
        Amt_m_yGrid = 4;
        Amt_m_Unit = 1;
        Amt_m_bTitle = false;
        Amt_m_bLegend = true;
        Amt_m_bXLabel = true;
        Amt_m_bYLabel = true;
        Amt_m_bXGrid = true;
        Amt_m_bYGrid = true;
        Amt_isDrawable = false;
        Amt_color1 = new int[13];
        Amt_color1[0] = Color.rgb(53, 150, 43);
        Amt_color1[1] = Color.rgb(128, 128, 0);
        Amt_color1[2] = Color.rgb(229, 51, 82);
        Amt_color1[3] = Color.rgb(100, 30, 136);
        Amt_color1[4] = Color.rgb(0, 118, 131);
        Amt_color1[5] = Color.rgb(129, 86, 72);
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
        Amt_m_MeanLine = new KChartLine[3];
        Amt_m_MeanLine[0] = new KChartLine(1, 1);
        Amt_m_MeanLine[1] = new KChartLine(1, 1);
        Amt_m_MeanLine[2] = new KChartLine(1, 1);
    
        
        // Each average's first series gets its own palette index, so the three lines differ in
        // color.
        Amt_m_MeanLine[0].m_Color[0] = 0;
        Amt_m_MeanLine[1].m_Color[0] = 1;
        Amt_m_MeanLine[2].m_Color[0] = 2;
        
        
        // Registering for callbacks is what makes surfaceCreated run for this view.
        Amt_mHolder = getHolder();
        Amt_mHolder.addCallback( this );
    }
    
    /**
     * This is the constructor for <code>KAmtChart</code>.
     */
    public KAmtChart(Context context, AttributeSet attrs) {
        super(context,attrs);
        // Same setup as the one-argument constructor, used when the view is inflated from a layout
        // with attributes.
        Amt_m_bStockList = false;
        Amt_m_bMeanLine = true;
        Amt_m_y1Gap = 2;
        Amt_m_y2Gap = 2;
        Amt_m_xSize = 4;
        Amt_m_x1Gap = 3;
        Amt_m_x2Gap = 3;
        Amt_m_TicMinCount = 4;
        Amt_m_TicMaxCount = 6;
        Amt_m_xGrid = 0;
        Amt_m_yGrid = 4;
        Amt_m_Unit = 1;
        Amt_m_bTitle = false;
        Amt_m_bLegend = true;
        Amt_m_bXLabel = true;
        Amt_m_bYLabel = true;
        Amt_m_bXGrid = true;
        Amt_m_bYGrid = true;
        Amt_isDrawable = false;
        Amt_color1 = new int[13];
        Amt_color1[0] = Color.rgb(53, 150, 43);
        Amt_color1[1] = Color.rgb(128, 128, 0);
        Amt_color1[2] = Color.rgb(229, 51, 82);
        Amt_color1[3] = Color.rgb(100, 30, 136);
        Amt_color1[4] = Color.rgb(0, 118, 131);
        Amt_color1[5] = Color.rgb(129, 86, 72);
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
        Amt_m_MeanLine = new KChartLine[3];
        Amt_m_MeanLine[0] = new KChartLine(1, 1);
        Amt_m_MeanLine[1] = new KChartLine(1, 1);
        Amt_m_MeanLine[2] = new KChartLine(1, 1);
        Amt_m_MeanLine[0].m_Color[0] = 0;
        Amt_m_MeanLine[1].m_Color[0] = 1;
        Amt_m_MeanLine[2].m_Color[0] = 2;
        
        Amt_mHolder = getHolder();
        Amt_mHolder.addCallback( this );
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
		// The drawable flag is cleared, so run() paints nothing until KAmt_setIsDrawable(true) is
		// called.
		Amt_thread = new Thread(this);
		Amt_isDrawable = false;		
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * Draws the average lines, then, for chart type 0, one candle per index from Range.xMin -
	 * x1Gap to Range.xMax + x2Gap, clamped to the data.
	 */
	public void KAmt_on_Draw() {
		if(!Amt_m_bStockList) return;
		
		// Wick width is (xSize - 1) / 3, capped at 3 and raised to at least 1, then an even 2
		// drops to 1, so it ends as 1 or 3. For example, xSize 20 gives 6, capped to 3; xSize 8
		// gives 2, which becomes 1.
		int xGap = (Amt_m_xSize - 1) / 3;
		if(xGap > 3) xGap = 3; else if(xGap == 0) xGap = 1;
		if((xGap % 2) != 1) xGap -=1;
		int i=0,i1=0,i2 = 0;
		int xpos;
		int ypos;

		i1 = (int) Amt_m_Range.m_xMin - Amt_m_x1Gap;
		i2 = (int) Amt_m_Range.m_xMax + Amt_m_x2Gap;
		
		int midGap = 0;
		// Offset that centers the wick in the bar. With xSize 8 and wick 1 it is (8 - 1 - 1) / 2 =
		// 3.
		midGap = ( Amt_m_xSize - 1 - xGap ) / 2;
		
		if(i1 < Amt_m_AbsRange.m_xMin) i1 = (int) Amt_m_AbsRange.m_xMin;
		if(i2 > Amt_m_AbsRange.m_xMax) i2 = (int) Amt_m_AbsRange.m_xMax;
		
		if(Amt_m_bMeanLine) {
			KAmt_on_DrawChartLine(Amt_m_MeanLine[0]);
			KAmt_on_DrawChartLine(Amt_m_MeanLine[1]);
			KAmt_on_DrawChartLine(Amt_m_MeanLine[2]);
		}
		
		if(Amt_m_ChartType == 0) {
			KStockData stock;
			double Strt=0.0;
			double High=0.0;
			double Low=0.0;
			double Prev=0.0;
			
			// x,y
			Rect bodyRect = new Rect();
			Rect tailRect = new Rect();
			
			for(i=i1; i<=i2; i++) {
				stock = (KStockData) Amt_m_StockList.elementAt(i);
				Strt = Amt_m_StockList.GetAmt(stock.m_StrtAmt, stock.m_Factor1);
				High = Amt_m_StockList.GetAmt(stock.m_HighAmt, stock.m_Factor1);
				Low  = Amt_m_StockList.GetAmt(stock.m_LowAmt, stock.m_Factor1);
				
				// prev keeps the earlier bar's close, so a bar whose open equals its close can be
				// colored by its change from that close.
				double prev = Prev;
				
				Prev = Amt_m_StockList.GetAmt(stock.m_EndAmt, stock.m_Factor1);
				xpos = KAmt_GetX((double)i);
				// Bars left of x = 2 are skipped. Restoring Prev stops a skipped close from being
				// used as the next bar's previous close, and before any bar is kept it stays 0.0.
				if(xpos < 2) {
					Prev = prev;
					continue;
				}
				// xpos now marks the wick's left edge; x below subtracts midGap again to get the
				// bar's left edge.
				xpos += midGap;
				
				ypos = KAmt_GetY(Prev);
				int strtY = KAmt_GetY(Strt);
				int highY = KAmt_GetY(High);
				int lowY = KAmt_GetY(Low);
				
				// body
				int x = xpos - midGap;
				// The body runs from open to close whichever is higher on screen (the smaller y).
				// The +1 gives a bar with equal open and close one pixel of height.
				int y = Math.min(ypos, strtY);
				int h = Math.max(ypos, strtY);
				bodyRect.set(x, y, x+Amt_m_xSize - 1, h+1);

				// tail
				int tx = xpos;
				int ty = highY;
				int tw = xGap;
				// Screen y grows downward, so the low's y is at or below the high's y and th is
				// not negative.
				int th = lowY - highY;
				tailRect.set(tx, ty, tx + tw, ty + th + 1);
				
				// color
				int BodyColor, TailColor;
				
				// Close above open is red, close below open is blue. When they are equal, a close
				// at or above the previous close is red, otherwise blue.
				if(Prev > Strt) {
					BodyColor = Color.rgb(255, 50, 50);		//Red
					TailColor = Color.rgb(128, 0, 0);
				} else if(Prev < Strt) {
					BodyColor = Color.rgb(50, 50, 255);		//Blue
					TailColor = Color.rgb(0, 0, 128);
				} else {
					if(Prev >= prev) {
						BodyColor = Color.rgb(255, 50, 50);	//Red
						TailColor = Color.rgb(128, 0, 0);
					}
					else {
						BodyColor = Color.rgb(50, 50, 255);	//Blue
						TailColor = Color.rgb(0, 0, 128);
					}
				}
				Paint paint = new Paint();
				paint.setColor(TailColor);
				
				try {
					// The first drawing call of a pass locks the canvas and clears it to the theme
					// background before drawing.
					if (Amt_canvas == null) {
						Amt_canvas = Amt_mHolder.lockCanvas(null);
						if (chartTheme == CAHRT_THEME_WHITE) {
							Amt_canvas.drawColor(Color.WHITE);
						} else if (chartTheme == CAHRT_THEME_BLACK) {
							Amt_canvas.drawColor(Color.BLACK);
						}else{
							Amt_canvas.drawColor(Color.WHITE);
						}

						synchronized (Amt_mHolder) {
							paint.setColor(TailColor);
							Amt_canvas.drawRect(tailRect.left, tailRect.top, tailRect.right, tailRect.bottom, paint);
							paint.setColor(BodyColor);
							Amt_canvas.drawRect(bodyRect.left, bodyRect.top, bodyRect.right, bodyRect.bottom, paint);
							paint.setColor(TailColor);
							paint.setStyle(Paint.Style.STROKE); // the body's outline
							Amt_canvas.drawRect(bodyRect.left, bodyRect.top, bodyRect.right, bodyRect.bottom, paint);
						}
					} else {
						synchronized (Amt_mHolder) {

							paint.setColor(TailColor);
							Amt_canvas.drawRect(tailRect.left, tailRect.top, tailRect.right, tailRect.bottom, paint);
							paint.setColor(BodyColor);
							Amt_canvas.drawRect(bodyRect.left, bodyRect.top, bodyRect.right, bodyRect.bottom, paint);
							paint.setColor(TailColor);
							paint.setStyle(Paint.Style.STROKE); // the body's outline
							Amt_canvas.drawRect(bodyRect.left, bodyRect.top, bodyRect.right, bodyRect.bottom, paint);
						}
					}

				} catch (Exception e) {
					// On a drawing failure the previous close is restored, the same way as for a
					// skipped bar.
					Prev = prev;
				}
			}// end of for(i=i1; i<=i2; i++) 
		}
	}

	/**
	 * Does nothing when the line's getEffect() is false. For each series it joins the points whose
	 * m_Effect flag is set, across the same clamped window as the candles.
	 */
	public void KAmt_on_DrawChartLine(KChartLine line) {
		if(!Amt_m_bStockList) return;
		
		int i=0,i1=0,i2=0,f=0;
		int xpos=0,ypos=0;
		double px=0.0,py=0.0;
		
		if(!line.getEffect()) return;	
		i1 = (int) Amt_m_Range.m_xMin - Amt_m_x1Gap;
		i2 = (int) Amt_m_Range.m_xMax + Amt_m_x2Gap;
		
		if(i1 < Amt_m_AbsRange.m_xMin) i1 = (int)Amt_m_AbsRange.m_xMin;
		if(i2 > Amt_m_AbsRange.m_xMax) i2 = (int)Amt_m_AbsRange.m_xMax;
		
		// px and py hold the last accepted point. f stays 0 until the first valid point, which
		// only sets the start of the line.
		for(i=0; i<line.m_nLine; i++) {
			KValue d=null;
			
			// 굵은 선은 보조색 선을 한 픽셀 위에 먼저 긋는다.
			if(line.m_LineWidth[i] > 1) {
				// The shadow pass for thicker lines is drawn one pixel higher in the lighter
				// palette, before the main pass.
				f = 0;
				for(int x=i1; x<=i2; x++) {
					d = (KValue) line.elementAt(x);
					if(d.m_Effect[i]) {
						// A point at x < 2 is skipped without resetting f, so the next segment
						// starts from the last point that was kept.
						xpos = KAmt_GetXCenter((double)x);
						if(xpos < 2) continue;
						
						ypos = KAmt_GetY(d.m_Value[i]);
						if(f != 0) {
							try {	
								Paint paint = new Paint();
								paint.setColor(Amt_color2[line.m_Color[i]]);
								if (Amt_canvas == null) {
									Amt_canvas = Amt_mHolder.lockCanvas(null);
									synchronized (Amt_mHolder) {
										Amt_canvas.drawLine((float)px, (float)py-1, (float)xpos, (float)ypos-1, paint);
									}
								} else {

									synchronized (Amt_mHolder) {
										Amt_canvas.drawLine((float)px, (float)py-1, (float)xpos, (float)ypos-1, paint);
									}
								}					
							} catch (Exception ignored) {
							} 					
						} else {
							f = 1;
						}
						py = ypos;
						px = xpos;
					}
				}
			}
			
			// Main pass in the primary palette on the exact points, drawn over any shadow.
			f = 0;
			for(int x=i1; x<=i2; x++) {
				d = (KValue) line.elementAt(x);
				if(d.m_Effect[i]) {
					xpos = KAmt_GetXCenter((double)x);
					if(xpos < 2) continue;
					
					ypos = KAmt_GetY(d.m_Value[i]);
					if(f != 0) {
						try {	
							Paint paint = new Paint();
							paint.setColor(Amt_color1[line.m_Color[i]]);
							if (Amt_canvas == null) {
								Amt_canvas = Amt_mHolder.lockCanvas(null);
								synchronized (Amt_mHolder) {
									Amt_canvas.drawLine((float)px, (float)py, (float)xpos, (float)ypos, paint);
								}
							} else {

								synchronized (Amt_mHolder) {
									Amt_canvas.drawLine((float)px, (float)py, (float)xpos, (float)ypos, paint);
								}
							}					
						} catch (Exception ignored) {
						} 					
										
					} else {
						f = 1;
					}
					py = ypos;
					px = xpos;
				}
			}
		}
	}

	/**
	 * Empties the data of the three average lines before the superclass finalizer runs.
	 */
	@Override
	protected void finalize() throws Throwable {	
		for(int i=0;i<3;i++) {
			Amt_m_MeanLine[i].removeAllElements();
		}
		super.finalize();
	}

	
	/**
	 * Stores the list, recomputes each average with the period kept in its m_Option[0], then shows
	 * the last bars. For example, xMax 199, xRange 50, x2Gap 3 and extra gap 0 ask for the window
	 * 152..202. Needs KAmt_ChartSetup first, because KAmt_RangeEnlarge reads the axis width.
	 */
	public void KAmt_setStockList(KStockList sList) {
		Amt_m_StockList = sList;
		Amt_m_bStockList = true;
		Amt_m_AbsRange = Amt_m_StockList.GetAmtRange();
		Amt_m_MeanLine[0].GetAmtMean(Amt_m_StockList, Amt_m_MeanLine[0].m_Option[0]);
		Amt_m_MeanLine[1].GetAmtMean(Amt_m_StockList, Amt_m_MeanLine[1].m_Option[0]);
		Amt_m_MeanLine[2].GetAmtMean(Amt_m_StockList, Amt_m_MeanLine[2].m_Option[0]);
		KAmt_RangeEnlarge(Amt_m_AbsRange.m_xMax - Amt_m_xRange + Amt_m_x2Gap + Amt_m_xExtraGap,
				Amt_m_AbsRange.m_xMax + Amt_m_x2Gap + Amt_m_xExtraGap);
	}
	
	/**
	 * Returns 0 with no list, 1 when the window is refused (range left unchanged), and 2 after
	 * setting the bar width, the visible range and its y extremes.
	 */
	public int KAmt_RangeEnlarge(double xMin, double xMax) {
		// 화면에 표시되어질 값들의 max, min를 구한다.
		if(!Amt_m_bStockList) return 0;
		
		// The first call after a reset records its xMin as the largest left index that later calls
		// may use.
		if(!Amt_m_CheckBarSize) {
			Amt_m_CheckBarSize = true;
			Amt_m_ChartBarMaxSize = (int) xMin;
		}
		
		// A left index below -1 or beyond the recorded maximum is refused, and the draw flag is
		// cleared.
		if((xMin < -1) || (Amt_m_ChartBarMaxSize < xMin) ) {
			Amt_m_isDraw = false;
			
			return 1;
		}

		// Bar width is axis width over the index span, clamped to 2..20. For example, width 400
		// over span 50 gives 8, and over span 300 gives 1, raised to 2. Equal bounds give
		// infinity, which the int cast saturates and the clamp sets to 20.
		Amt_m_xSize = (int)((double)Amt_m_AxisRect.width()/(xMax-xMin));
		if(Amt_m_xSize > 20) Amt_m_xSize = 20;
		if(Amt_m_xSize < 2) Amt_m_xSize = 2;
		
		// At the minimum width the whole list counts as the range; otherwise it is the number of
		// bars that fit.
		if (Amt_m_xSize == 2) {
			Amt_m_xRange = (int)(Amt_m_AbsRange.m_xMax-Amt_m_AbsRange.m_xMin);
		}
		else {
			Amt_m_xRange = (Amt_m_AxisRect.width() / Amt_m_xSize);
		}
		
		// Extremes start at ±1e38 so the first bar replaces both. An empty window leaves them
		// there.
		Amt_m_Range.m_yMin = 1.0E38D;
		Amt_m_Range.m_yMax = -1.0E38D;
		Amt_m_Range.m_xMin = xMin;
		Amt_m_Range.m_xMax = xMax;
		
		// The y scan covers xMin through xMax + x2Gap, clamped. Unlike drawing, it does not reach
		// x1Gap bars to the left.
		int i = 0, i1 = (int) xMin, i2 = (int) xMax + Amt_m_x2Gap;

		if(i1 < Amt_m_AbsRange.m_xMin) i1 = (int) Amt_m_AbsRange.m_xMin;
		if(i2 > Amt_m_AbsRange.m_xMax) i2 = (int) Amt_m_AbsRange.m_xMax;
		
		for(i = i1; i<=i2; i++) {
			KStockData stock = (KStockData) Amt_m_StockList.elementAt(i);
			
			double High = Amt_m_StockList.GetAmt(stock.m_HighAmt, stock.m_Factor1);
			double Low = Amt_m_StockList.GetAmt(stock.m_LowAmt, stock.m_Factor1);
			
			if(High > Amt_m_Range.m_yMax) Amt_m_Range.m_yMax = High;
			if(Low < Amt_m_Range.m_yMin) Amt_m_Range.m_yMin = Low;
		}
		
		Amt_m_isDraw = true;
		
		return 2;
	}
	
	 

	/**
	 * Only val is stored; it selects candles (0) or average lines only.
	 */
	public void KAmt_SetChartType(int val, boolean flag) {
		Amt_m_ChartType = val;
	}

	public boolean KAmt_getActive() {
		return Amt_m_Active;
	}

	public void KAmt_setActive(boolean active) {
		Amt_m_Active = active;
	}
	
	public Rect KAmt_AxisRect() {
		return Amt_m_AxisRect;
	}
	
	/**
	 * The arguments go into Rect as left, top, right and bottom. The axis area starts 30 px down
	 * and gives up 50 px on the right for y labels when they are shown.
	 */
	public void KAmt_ChartSetup(int x, int y, int width, int height) {
		// 캔버스의 될 사각좌표...
		if(Amt_m_BoundRect == null) Amt_m_BoundRect = new Rect(x,y,width,height);
		else Amt_m_BoundRect.set(x, y, width, height);
		
		// 다시한번 확인...
		width = Amt_m_BoundRect.width();
		height = Amt_m_BoundRect.height();
				
		int i = Amt_m_bYLabel?50:0; 
		


		if (Amt_m_bXLabel) {
			Amt_m_AxisRect = new Rect(2, 4+26, Amt_m_BoundRect.width()+2 - i, Amt_m_BoundRect.height());
			Amt_m_XLabelRect = new Rect(2,Amt_m_BoundRect.height()-15, Amt_m_BoundRect.width()+2 - i, 15);
		}
		else {
			Amt_m_AxisRect = new Rect(2,4+26, Amt_m_BoundRect.width()+2 - i, Amt_m_BoundRect.height());
		}
		
		// Trims the right edge to a whole number of bars. For example, a bound width of 400 with
		// labels gives right 352, width 350; with xSize 4 this makes right 87 * 4 = 348.
		Amt_m_AxisRect.right = (Amt_m_AxisRect.width()/Amt_m_xSize)*Amt_m_xSize;
		
		// Bars that fit after the trim. In the example, (348 - 2) / 4 = 86.
		Amt_m_xRange = (Amt_m_AxisRect.width() / Amt_m_xSize);
		
		Amt_m_y1 = Amt_m_AxisRect.top;
		Amt_m_y2 = Amt_m_AxisRect.top + Amt_m_AxisRect.height();

	}
	
	/**
	 * Name and code appear in the title, and Term chooses the title's date format.
	 */
	public void KAmt_setChartProperty(String name, String code, int id, int Term)	{
		Amt_m_Code = code;
		Amt_m_CodeName = name;
		Amt_m_CodeID = id;
		Amt_m_Term = Term;
	}

	/**
	 * Returns a bar's left pixel. Above width 2 it is the index offset times the bar width,
	 * measured from 0: with xMin 150 and xSize 8, index 160 maps to 80. At width 2 or less, the
	 * window is scaled to the full axis width instead.
	 */
	protected int KAmt_GetX(double pos) {
		if(Amt_m_xSize <= 2) {
			double newpos = (double)Amt_m_AxisRect.left + (double)Amt_m_AxisRect.width()*(pos - Amt_m_Range.m_xMin)/(Amt_m_Range.m_xMax - Amt_m_Range.m_xMin);
			return (int) newpos;
		}
		else {
			return (int)((pos - Amt_m_Range.m_xMin)*Amt_m_xSize);
		}
	}
	
	/**
	 * Maps a price linearly, with yMin at the bottom less y2Gap and yMax at the top plus y1Gap.
	 * With top 30, height 300, both gaps 2 and range 100..200, the price 150 maps to 30 + 300 - 2
	 * - 148 = 180. A flat range returns 0, which avoids dividing by zero.
	 */
	protected int KAmt_GetY(double amt) {
		int i = Amt_m_AxisRect.height() - (Amt_m_y1Gap + Amt_m_y2Gap);
		if(Amt_m_Range.m_yMax == Amt_m_Range.m_yMin) return 0;
		
		return (int) ((double)Amt_m_AxisRect.top 
				+ (double)Amt_m_AxisRect.height() - (double)Amt_m_y2Gap 
				- (double)i*(amt - Amt_m_Range.m_yMin)/(Amt_m_Range.m_yMax - Amt_m_Range.m_yMin));		
	}

	/**
	 * Chooses the label unit from the size of yMax, then a tick step d1 equal to the unit, or a
	 * tenth of it when the span is under 5 units. Both y bounds are truncated to multiples of d1.
	 */
	public void KAmt_CalcUnit() {
		if(Math.abs(Amt_m_Range.m_yMax) > 1000000.0D) Amt_m_Unit = 1000000.0D;
		else
		if(Math.abs(Amt_m_Range.m_yMax) > 1000.0D) Amt_m_Unit = 1000.0D;
		else Amt_m_Unit = 1.0D;

		double d = 1.0D;
		long l = (int)((double)(Amt_m_Range.m_yMax - Amt_m_Range.m_yMin)/Amt_m_Unit);
		if(l < 5) d = 10.0D;
		
		double d1 = Amt_m_Unit/d;
			
		
		Amt_m_TicRange.m_yMin = (double)((int)(Amt_m_Range.m_yMin/d1)) * d1;
		Amt_m_TicRange.m_yMax = (double)((int)(Amt_m_Range.m_yMax/d1)) * d1;
		Amt_m_yGrid = 0;
	
		
		// Looks for a divisor of the step count l. l is min minus max, so it is negative, but that
		// does not change which divisors fit. For example, range 12340..15870 gives unit 1000, d1
		// 100 and ticks 12300..15800, so l = -35; 4 does not divide it and 5 does, so yGrid
		// becomes 4. If nothing fits, each round widens the range by one step on each side, up to
		// 20 rounds.
		for(int i=0; i<20; i++) {
			l = (int)((Amt_m_TicRange.m_yMin - Amt_m_TicRange.m_yMax)/d1);
			
			for(int i1=Amt_m_TicMinCount; i1<Amt_m_TicMaxCount; i1++) {
				long k = l/(long)i1;
				long j = k * (long)i1;
						
				if(l != j) continue;
				Amt_m_yGrid = i1 - 1;
				break;
			}
			
			if(Amt_m_yGrid != 0) return;
			
			Amt_m_TicRange.m_yMin = Amt_m_TicRange.m_yMin - d1;
			Amt_m_TicRange.m_yMax = Amt_m_TicRange.m_yMax + d1;
		}
	}

	void KAmt_SetXExtraGap(int value) {
		Amt_m_xExtraGap = value;
	}
	
	/**
	 * Stores the four values as given, with width and height kept as the right and bottom fields.
	 */
	public void KAmt_setBounds(int x, int y, int width, int height) {
		m_left = x;
		m_top = y;
		m_right = width;
		m_bottom = height;
	}
	
	/**
	 * Paints only while the drawable flag is set, holding this view's monitor for the whole pass.
	 * KAmt_CalcUnit must come first because the grid and labels read its tick range, and the
	 * release must come last to post the frame.
	 */
	@Override
	public void run() {
		synchronized (this) {
			if( Amt_isDrawable ) {	
				KAmt_CalcUnit();
				KAmt_on_DrawXGrid();
				KAmt_on_DrawYGrid();
				KAmt_on_DrawAxis();
				KAmt_on_DrawyTicLabel();
				KAmt_SetTitleView();
				KAmt_on_Draw();
				KAmt_canvasRelease();
			}
			
		}
	}
	
	/**
	 * Same pass as run() but without the x grid or the flag check. Afterwards it clears the
	 * drawable flag.
	 */
	public void drawChart() {
		KAmt_CalcUnit();
		KAmt_on_DrawYGrid();
		KAmt_on_DrawAxis();
		KAmt_on_DrawyTicLabel();
		KAmt_SetTitleView();
		KAmt_on_Draw();
		KAmt_canvasRelease();
		Amt_isDrawable = false;
	}
	
	public void startDrawChart() {
	}
	
	/**
	 * Draws light gray vertical lines at period changes. Term 2 draws at each month change; term 3
	 * only when the month turns to January or July (Calendar months 0 and 6); term 0 at a day
	 * change or when the hour turns to 12; term 1 at a day change. f2 suppresses a line at the
	 * first index, whose previous values are only the -1 starting values.
	 */
	public void KAmt_on_DrawXGrid() {
		if(!Amt_m_bStockList) return;
		if(Amt_m_bXGrid ) {
			KStockData stock;
			int xpos=0, i=0, i1=0, i2=0, ID=0;
			int prevMonth=0,day=0,hour=0,prevDay=0,prevHour=0;
			boolean f1 = false, f2 = true;
			
			Paint paint = new Paint();
			
			if(Amt_m_StockList.m_Term >= 2) {
				i1 = (int) Amt_m_Range.m_xMin-Amt_m_x1Gap;
				i2 = (int) Amt_m_Range.m_xMax+Amt_m_x2Gap;
				
				if(i1 < Amt_m_AbsRange.m_xMin) i1 = (int)Amt_m_AbsRange.m_xMin;
				if(i2 > Amt_m_AbsRange.m_xMax) i2 = (int)Amt_m_AbsRange.m_xMax;
				
				for(i=i1,ID=-1,prevMonth=-1; i<=i2; i++) {
					stock = (KStockData) Amt_m_StockList.elementAt(i);
					switch(Amt_m_StockList.m_Term) {
					case 2:
						ID = stock.m_Calendar.get(Calendar.MONTH);
						if(prevMonth != ID) f1 = true;
						else f1 = false;
						break;
					case 3:
						ID = stock.m_Calendar.get(Calendar.MONTH);
						if(ID == 0 || ID == 6) {
							if(prevMonth != ID) f1 = true;
							else f1 = false;
						} else {
							f1 = false;
						}
						break;
					default:
						f1 = false;
						break;
					}
					
					if(!f2 && f1) {
						try {								
							if (Amt_canvas == null) {
								Amt_canvas = Amt_mHolder.lockCanvas(null);
								if (chartTheme == CAHRT_THEME_WHITE) {
									Amt_canvas.drawColor(Color.WHITE);
								} else if (chartTheme == CAHRT_THEME_BLACK) {
									Amt_canvas.drawColor(Color.BLACK);
								}else{
									Amt_canvas.drawColor(Color.WHITE);
								}

								synchronized (Amt_mHolder) {
									paint.setColor(Color.LTGRAY);
									xpos = KAmt_GetXCenter((double)i);
									Amt_canvas.drawLine((float)xpos, (float)Amt_m_AxisRect.top, (float)xpos, (float)Amt_m_AxisRect.top+Amt_m_AxisRect.height(), paint);
								}
							} else {

								synchronized (Amt_mHolder) {
									paint.setColor(Color.LTGRAY);
									xpos = KAmt_GetXCenter((double)i);
									Amt_canvas.drawLine((float)xpos, (float)Amt_m_AxisRect.top, (float)xpos, (float)Amt_m_AxisRect.top+Amt_m_AxisRect.height(), paint);
								}
							}
						} catch (Exception ignored) {
						}
					}
					
					if(f2) f2 = false;
					prevMonth = ID;
				}
			}
			else{ 
				i1 = (int) Amt_m_Range.m_xMin-Amt_m_x1Gap;
				i2 = (int) Amt_m_Range.m_xMax+Amt_m_x2Gap;
				
				if(i1 < Amt_m_AbsRange.m_xMin) i1 = (int)Amt_m_AbsRange.m_xMin;
				if(i2 > Amt_m_AbsRange.m_xMax) i2 = (int)Amt_m_AbsRange.m_xMax;
				
				for(i=i1,hour=-1,prevHour=-1,day=-1,prevDay=-1; i<=i2; i++) {
					stock = (KStockData) Amt_m_StockList.elementAt(i);
					switch(Amt_m_StockList.m_Term) {
					case 0:
						// 분봉: 날짜가 바뀌거나 12시가 되면 선을 긋는다.
						prevHour = hour;
						hour = stock.m_Calendar.get(Calendar.HOUR_OF_DAY);
						prevDay = day;
						day = stock.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if(prevDay != day) f1 = true;
						else if(prevHour != hour){
							if(hour == 12) f1 = true;
							else f1 = false;
						}
						else f1 = false;
						break;
					case 1:
						prevDay = day;
						day = stock.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if(prevDay != day) f1 = true;
						else f1 = false;
						break;
						
					default:
						f1 = false;
						break;
					}
					
					if(!f2 && f1) {
						try {								
							if (Amt_canvas == null) {
								Amt_canvas = Amt_mHolder.lockCanvas(null);
								if (chartTheme == CAHRT_THEME_WHITE) {
									Amt_canvas.drawColor(Color.WHITE);
								} else if (chartTheme == CAHRT_THEME_BLACK) {
									Amt_canvas.drawColor(Color.BLACK);
								}else{
									Amt_canvas.drawColor(Color.WHITE);
								}

								synchronized (Amt_mHolder) {
									paint.setColor(Color.LTGRAY);
									xpos = KAmt_GetXCenter((double)i);
									Amt_canvas.drawLine((float)xpos, (float)Amt_m_AxisRect.top, (float)xpos, (float)Amt_m_AxisRect.top+Amt_m_AxisRect.height(), paint);
								}
							} else {

								synchronized (Amt_mHolder) {
									paint.setColor(Color.LTGRAY);
									xpos = KAmt_GetXCenter((double)i);
									Amt_canvas.drawLine((float)xpos, (float)Amt_m_AxisRect.top, (float)xpos, (float)Amt_m_AxisRect.top+Amt_m_AxisRect.height(), paint);
								}

							}
						} catch (Exception ignored) {
						}
					}
					

					if(f2) f2 = false;
				}
			}
		}
	}
	
	/**
	 * Pixel inside the bar where lines and grid meet it: left edge + xSize/2 - 1. With xSize 8
	 * that is +3, the same as the candle wick's offset.
	 */
	public int KAmt_GetXCenter(double xpos) {
		return (KAmt_GetX(xpos) + Amt_m_xSize/2 - 1);
	}
	
	/**
	 * Spreads yGrid + 2 levels evenly across the tick range, ends included, and draws only those
	 * strictly inside the visible range. In the example, the levels 12300..15800 go in steps of
	 * 700; 12300 is skipped and 13000 through 15800 are drawn.
	 */
	public void KAmt_on_DrawYGrid() {
		Paint paint;
		if(!Amt_m_bStockList) return;
		
		double dampt = 0.0D;
		int ypos = 0;
		if(Amt_m_bYGrid) {
			paint = new Paint();
			paint.setColor(Color.LTGRAY);
			for(int i=0; i<=Amt_m_yGrid+1; i++) {
				dampt = Amt_m_TicRange.m_yMin + (double)i*(Amt_m_TicRange.m_yMax-Amt_m_TicRange.m_yMin)/(double)(Amt_m_yGrid+1);
				if(dampt >= Amt_m_Range.m_yMax || dampt <= Amt_m_Range.m_yMin) continue;
				ypos = KAmt_GetY(dampt);
				try {	
					if (Amt_canvas == null) {
						Amt_canvas = Amt_mHolder.lockCanvas(null);
						if (chartTheme == CAHRT_THEME_WHITE) {
							Amt_canvas.drawColor(Color.WHITE);
						} else if (chartTheme == CAHRT_THEME_BLACK) {
							Amt_canvas.drawColor(Color.BLACK);
						}else{
							Amt_canvas.drawColor(Color.WHITE);
						}

						synchronized (Amt_mHolder) {
							Amt_canvas.drawLine((float)Amt_m_AxisRect.left, (float)ypos, (float)Amt_m_AxisRect.left + (float)Amt_m_AxisRect.width(), (float)ypos, paint);
						}
					} else {

						synchronized (Amt_mHolder) {
							Amt_canvas.drawLine((float)Amt_m_AxisRect.left, (float)ypos, (float)Amt_m_AxisRect.left + (float)Amt_m_AxisRect.width(), (float)ypos, paint);
						}
					}					
				} catch (Exception ignored) {
				}
			}				
		}
	}
	
	/**
	 * Strokes a black outline for the axis area. Locking here does not clear the background.
	 */
	public void KAmt_on_DrawAxis() {
		Paint paint = null;
		paint = new Paint();                                
		paint.setColor(Color.BLACK);                                                                                                      
		paint.setStyle(Paint.Style.STROKE);    
		try {	
			if (Amt_canvas == null) {
				Amt_canvas = Amt_mHolder.lockCanvas(null);
				synchronized (Amt_mHolder) {
					Amt_canvas.drawRect((float)Amt_m_AxisRect.left, (float)Amt_m_AxisRect.top,
										(float)Amt_m_AxisRect.width(), (float)Amt_m_AxisRect.height() + (float)Amt_m_AxisRect.top, paint);
				}
			} else {
				synchronized (Amt_mHolder) {
					Amt_canvas.drawRect((float)Amt_m_AxisRect.left, (float)Amt_m_AxisRect.top,
							(float)Amt_m_AxisRect.width(), (float)Amt_m_AxisRect.height() + (float)Amt_m_AxisRect.top, paint);
				}
			}					
		} catch (Exception ignored) {
		}
	}

	/**
	 * The step i is a whole number. Labels get no decimals only when the step is a whole multiple
	 * of the unit and the lowest tick is a multiple of the step; otherwise they get one decimal.
	 * The i >= unit check means i is at least 1 before it is used as a divisor. With step 700 and
	 * unit 1000 the labels read like "13.0K".
	 */
	public void KAmt_on_DrawyTicLabel() {
		if(!Amt_m_bStockList) return;
		
		NumberFormat format;
		int i=0;
		int k=0;
		int l=0;
		int ypos=0;
		int xpos=0;
		double amt=0.0;
		
		if(Amt_m_bYLabel) {
			format = NumberFormat.getInstance();
			String Title = new String();
			
			i = (int)((double)(Amt_m_TicRange.m_yMax-Amt_m_TicRange.m_yMin)/(double)(Amt_m_yGrid+1));			
			l = (int)Amt_m_TicRange.m_yMin;
			if(Amt_m_Unit == 1000.0D) Title = "K";
			else if(Amt_m_Unit == 1000000.0D) Title = "M";
			if((double)i >= Amt_m_Unit) {
				if((double)i == (double)(int)( (double)i/Amt_m_Unit)* Amt_m_Unit && l == l/i*i) {
					format.setMinimumFractionDigits(0);
					format.setMaximumFractionDigits(0);
				} else {
					format.setMinimumFractionDigits(1);
					format.setMaximumFractionDigits(1);
				}
			} else {
				format.setMinimumFractionDigits(1);
				format.setMaximumFractionDigits(1);
			}
			xpos = Amt_m_BoundRect.width() - 5;
			 
			for(k=0; k<=Amt_m_yGrid+1; k++) {
				amt = Amt_m_TicRange.m_yMin +(double)k*(Amt_m_TicRange.m_yMax-Amt_m_TicRange.m_yMin)/(double)(Amt_m_yGrid+1);
				// Unlike the grid, this uses inclusive bounds, so a tick exactly on the range edge
				// still gets a label.
				if(amt > Amt_m_Range.m_yMax || amt < Amt_m_Range.m_yMin) continue;
				ypos = KAmt_GetY(amt);
				
				String content = format.format(amt/Amt_m_Unit) + Title;
				int labelY = ypos + 7 - 2;
				// Labels within 15 px of the top are moved to y1 + 11, and those within 15 px of
				// the bottom are moved onto y2.
				if(ypos < Amt_m_y1+15) labelY = Amt_m_y1+15-4;
				if(ypos > Amt_m_y2-15) labelY = Amt_m_y2;
				
				Paint textPaint = new Paint();
				textPaint.setColor(Color.BLACK);
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(mMyFont);
				textPaint.setTextSize(11); //Text Size
				try {	
					if (Amt_canvas == null) {
						Amt_canvas = Amt_mHolder.lockCanvas(null);
						synchronized (Amt_mHolder) {
							Amt_canvas.drawText(content, xpos-40, labelY, textPaint);
						}
					} else {

						synchronized (Amt_mHolder) {
							Amt_canvas.drawText(content, xpos-40, labelY, textPaint);
						}
					}					
				} catch (Exception ignored) {
				}
				
			}
		}
	}
	
	public void KAmt_setFont(Typeface typeface) {
		mMyFont = typeface;
	}

	/**
	 * Uses the same boundary rules as the x grid. For a term of 2 or more, labels read yy/M/d and
	 * are shifted 20 px right. Intraday labels read M/d at a new day and h:mm at noon. width1
	 * holds the x of the last label drawn, so a label within 20 px of it is skipped.
	 */
	public void KAmt_on_DrawxTicLabel() {
		if(!Amt_m_bStockList) return;
		if(Amt_m_bXLabel) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yy/M/d");
			KStockData stock;
			int i=0,i1=0,i2 = 0,xpos;
			int ID=0,prevMonth=0,hour=0,prevHour=0,width1=0;
			int day=0,prevDay=-1;
			int ypos;
			ypos = Amt_m_XLabelRect.top+15-2;
			boolean f2 = true,f1=false;
			
			if(Amt_m_StockList.m_Term >= 2) {
				dateFormat = new SimpleDateFormat("yy/M/d");
				
				i1 = (int) Amt_m_Range.m_xMin-Amt_m_x1Gap;
				i2 = (int) Amt_m_Range.m_xMax+Amt_m_x2Gap;
				
				if(i1 < Amt_m_AbsRange.m_xMin) i1 = (int)Amt_m_AbsRange.m_xMin;
				if(i2 > Amt_m_AbsRange.m_xMax) i2 = (int)Amt_m_AbsRange.m_xMax;
				
				for(i=i1,ID=-1,prevMonth=-1; i<=i2; i++) {
					stock = (KStockData) Amt_m_StockList.elementAt(i);
					switch(Amt_m_StockList.m_Term) {
					case 2:
						ID = stock.m_Calendar.get(Calendar.MONTH);
						if(prevMonth != ID) f1 = true;
						else f1 = false;
						break;
					case 3:
						ID = stock.m_Calendar.get(Calendar.MONTH);
						if(ID == 0 || ID == 6) {
							if(prevMonth != ID) f1 = true;
							else f1 = false;
						} else {
							f1 = false;
						}
						break;
					default:
						f1 = false;
						break;
					}
					
					if(!f2 && f1) {
						xpos = KAmt_GetXCenter((double)i) + 20;
						String Str = dateFormat.format(stock.m_Calendar.getTime());
						if(width1 + 20 < xpos) {
							Paint textPaint = new Paint();
							textPaint.setColor(Color.BLACK);
							textPaint.setAntiAlias(true);
							textPaint.setTypeface(mMyFont);
							textPaint.setTextSize(11); //Text Size
							
							try {	
								if (Amt_canvas == null) {
									Amt_canvas = Amt_mHolder.lockCanvas(null);
									synchronized (Amt_mHolder) {
										Amt_canvas.drawText(Str, xpos-10, ypos, textPaint);
										width1 = xpos;									
									}
								} else {

									synchronized (Amt_mHolder) {
										Amt_canvas.drawText(Str, xpos-10, ypos, textPaint);
										width1 = xpos;									
									}
								}					
							} catch (Exception ignored) {
							}
						}
					}
					if(f2) f2 = false;
					prevMonth = ID;
				} 			
			} else {
				i1 = (int) Amt_m_Range.m_xMin-Amt_m_x1Gap;
				i2 = (int) Amt_m_Range.m_xMax+Amt_m_x2Gap;
				
				if(i1 < Amt_m_AbsRange.m_xMin) i1 = (int)Amt_m_AbsRange.m_xMin;
				if(i2 > Amt_m_AbsRange.m_xMax) i2 = (int)Amt_m_AbsRange.m_xMax;
				
				for(i=i1,hour=-1,prevHour=-1,day=-1,prevDay=-1; i<=i2; i++) {
					stock = (KStockData) Amt_m_StockList.elementAt(i);
					switch(Amt_m_StockList.m_Term) {
					case 0:
						prevHour = hour;
						hour = stock.m_Calendar.get(Calendar.HOUR_OF_DAY);
						prevDay = day;
						day = stock.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if(prevDay != day) {
							f1 = true;
							dateFormat = new SimpleDateFormat("M/d");
						}
						else if(prevHour != hour) {
							if(hour == 12) {
								f1 = true;
								dateFormat = new SimpleDateFormat("h:mm");
							}
							else f1 = false;
						}
						else f1 = false;
						break;
					case 1:
						prevHour = hour;
						hour = stock.m_Calendar.get(Calendar.HOUR_OF_DAY);
						prevDay = day;
						day = stock.m_Calendar.get(Calendar.DAY_OF_MONTH);
						if(prevDay != day) {
							f1 = true;
							dateFormat = new SimpleDateFormat("M/d");
						}
						else {
							f1 = false;
						}
						break;
						
					default:
						f1 = false;
						break;
					}
					
					if(!f2 && f1) {
						xpos = KAmt_GetXCenter((double)i);
						String Str = dateFormat.format(stock.m_Calendar.getTime());					
						if(width1 + 20 < xpos) {
							Paint textPaint = new Paint();
							textPaint.setColor(Color.BLACK);
							textPaint.setAntiAlias(true);
							textPaint.setTypeface(mMyFont);
							textPaint.setTextSize(11); //Text Size														
							
							try {	
								if (Amt_canvas == null) {
									Amt_canvas = Amt_mHolder.lockCanvas(null);
									synchronized (Amt_mHolder) {
										Amt_canvas.drawText(Str, xpos-10, ypos, textPaint);
										width1 = xpos;									
									}
								} else {

									synchronized (Amt_mHolder) {
										Amt_canvas.drawText(Str, xpos-10, ypos, textPaint);
										width1 = xpos;									
									}
								}					
							} catch (Exception ignored) {
							}
						}
					}
					if(f2) f2 = false;
				}
			}
		}
	}

	/**
	 * Builds the title: the name, the code in parentheses, a fixed label when Term is 2, and the
	 * dates of the first visible bar and of the bar four past the last, clamped to the data. Drawn
	 * at (2, 15) at text size 10. It reads the list directly, so a list must already be set.
	 */
	public void KAmt_SetTitleView() {
		if(!Amt_m_StockList.getEffect()) return;
		
        SimpleDateFormat dateFormat = null;        

		
		if(Amt_m_Term >= 2) dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		else dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		int i1 = (int) Amt_m_Range.m_xMin;
		int i2 = (int) Amt_m_Range.m_xMax+4;
		if(i1 < (int)Amt_m_AbsRange.m_xMin) i1 = (int)Amt_m_AbsRange.m_xMin;
		if(i2 > (int)Amt_m_AbsRange.m_xMax) i2 = (int)Amt_m_AbsRange.m_xMax;
		
		KStockData stock = (KStockData) Amt_m_StockList.elementAt(i1);
		KStockData stock2 = (KStockData) Amt_m_StockList.elementAt(i2);


		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(" ");
		stringbuffer.append(Amt_m_CodeName);		
		stringbuffer.append("(");
		stringbuffer.append(Amt_m_Code);
		stringbuffer.append(") ");
		if(Amt_m_Term == 2) stringbuffer.append("일간차트");
		stringbuffer.append("(");
		stringbuffer.append(dateFormat.format(stock.m_Calendar.getTime()));
		stringbuffer.append("-");
		stringbuffer.append(dateFormat.format(stock2.m_Calendar.getTime()));
		stringbuffer.append(")");

		String s = stringbuffer.toString();

		Paint textPaint3 = new Paint();
		textPaint3.setColor(Color.BLACK);
		textPaint3.setAntiAlias(true);
		textPaint3.setTypeface(mMyFont);
		textPaint3.setTextSize(10); //Text Size														
		
		try {	
			if (Amt_canvas == null) {
				Amt_canvas = Amt_mHolder.lockCanvas(null);
				synchronized (Amt_mHolder) {
					Amt_canvas.drawText(s, (float)2, (float)15, textPaint3);
				}
			} else {

				synchronized (Amt_mHolder) {
					Amt_canvas.drawText(s, (float)2, (float)15, textPaint3);
				}
			}					
		} catch (Exception ignored) {
		}
	}
	
	public void KAmt_SetViewMeanLine(boolean effect) {
		Amt_m_bMeanLine = effect;
	}
		
	/**
	 * Before a list is set, only stores the period for KAmt_setStockList to use later. Afterwards,
	 * an index outside 0..2 is ignored and the average is recomputed at once.
	 */
	public void KAmt_SetMeanLine(int i, int term) {
		if(!Amt_m_bStockList) { 
			Amt_m_MeanLine[i].m_Option[0] = term;
			return;
		}
		else if((i < 0) || (i >= 3)) return;
		Amt_m_MeanLine[i].GetAmtMean(Amt_m_StockList, term);		
	}
	
	public boolean KAmt_getIsDraw() {
		return Amt_m_isDraw;
	}
	
	/**
	 * Returns the recorded largest left index, or 0 if none is recorded.
	 */
	public int KAmt_getChartBarMaxSize() {
		if(Amt_m_CheckBarSize) return Amt_m_ChartBarMaxSize;
		return 0;
	}
	
	/**
	 * Clearing the flag makes the next KAmt_RangeEnlarge call record a new largest left index.
	 */
	public void KAmt_updateChartBarMaxSize() {
		if(Amt_m_CheckBarSize) Amt_m_CheckBarSize = false;			
	}
	
	public void KAmt_setChartBarMaxSize(int size) {
		Amt_m_ChartBarMaxSize =	size;			
	}
	
	/**
	 * This flag decides whether run() paints, and surfaceCreated clears it.
	 */
	public void KAmt_setIsDrawable(boolean isdraw) {
		Amt_isDrawable = isdraw;
	}
	
	/**
	 * Posts the frame and sets the canvas back to null, so the next pass locks a new one. Each
	 * lock needs this call before the surface can be locked again.
	 */
	public void KAmt_canvasRelease() {
		if(Amt_canvas != null) {
			Amt_mHolder.unlockCanvasAndPost(Amt_canvas);
			Amt_canvas = null;
		}		
	}
	
}
