/*
 * Builds indicator series from a KStockList price list and stores them in this Vector as KValue
 * entries, usually one per source day, each holding one value and one validity flag per series.
 * Every builder first checks the source's effect flag, clears this line's own flag, fills the
 * entries and then sets the flag again, so GetMean and GetStDev refuse a source that was never
 * finished. The composite builders (MACD, STC, Bollinger, Ilmok) create temporary KChartLine
 * objects, run the mean, deviation or window helpers on them, then combine the results entry by
 * entry. m_Option records the periods last used, and m_Color and m_LineWidth give per-series
 * drawing settings, so the sizes passed to the constructor must cover the highest series and
 * option index a builder writes. GetRange scans the finished entries for the y bounds.
 */
package com.obmerel.android.sisefocus.chart;

import android.util.Log;

import java.util.Vector;

public class KChartLine extends Vector {
	
	/**
	 * True only after a builder has finished filling the entries; cleared while one is running.
	 */
	private boolean				m_Effect;
	int 						m_nOption;
	/**
	 * Periods used by the last builder, m_nOption long; MACD, STC and Ilmok write three slots and
	 * every other builder writes slot 0.
	 */
	int[] 						m_Option;
	/**
	 * Series count per entry; GetRange reads this many values from each KValue.
	 */
	int 						m_nLine;
	int[] 						m_Color;
	int[]						m_LineWidth; 
		
	/**
	 * Defaults to one series and one option slot, enough for the single-series builders.
	 */
	public KChartLine()
	{
		this(1,1);
	}
	
	public KChartLine(int NumOfLine, int  NumOfOption)
	{		
		m_nOption = NumOfOption;

		m_nLine = NumOfLine;
		
		// With no option slots m_Option stays null, while every builder writes m_Option[0], so at
		// least one slot is needed.
		if (m_nOption > 0)
		{
			m_Option = new int[m_nOption];
		}
		
		m_Color = new int[m_nLine];
		m_LineWidth = new int[m_nLine];

			m_Effect	= false;
		for(int i = 0 ; i < m_nOption ; i++)
			m_Option[i] = 1;

		for(int i = 0 ; i < m_nLine ; i++)
		{
			m_LineWidth[i] = 2;
			m_Color[i] = 1;
		}

	}
	
	protected void finalize() throws Throwable
	{
		this.removeAllElements();
		super.finalize();
	}
	
	public boolean getEffect()
	{
		return m_Effect;
	}
	
	public void setEffect(boolean Effect)
	{
		m_Effect = Effect;
	}	
	
	/**
	 * Fills one entry per day with the mean of GetAmt(m_EndAmt, m_Factor1) over the last Day days,
	 * using a running sum: add the newest day, record Sum/Day, then subtract the oldest day. The
	 * first Day-1 entries are placeholders whose flag is never set, so the output has exactly size
	 * entries; if Day exceeds size, every entry is a placeholder.
	 */
	public void GetAmtMean(KStockList StockList, int Day)
	{
		double Sum;
		int x,i,inx,iny;
		KStockData StockData;
		KValue Value;
		
		Log.d("tag", "GetAmtMean day  : " +Day);
		
		if(!StockList.getEffect()) return;
		m_Effect = false;
		
		m_Option[0] = Day;
		this.removeAllElements();
		
		int size = StockList.size();

		// Exits with i == Day when Day <= size; for example, Day 3 adds placeholders for i = 1 and
		// 2 and stops at i = 3.
		for(i=1; i<=size; i++)
		{
			if(i-m_Option[0] >= 0)
				break;
			else
			{
				Value = new KValue(1);
				this.addElement(Value);
			}
		}
		
		if(i<=size)
		{
			x = i-m_Option[0];
			
			Sum=0;
			// Preloads days 0..Day-2 so that each pass below only has to add one day.
			for (int k = 0; k <= m_Option[0] -2; k++)
			{
				StockData = (KStockData)StockList.elementAt(x++);
				Sum += StockList.GetAmt(StockData.m_EndAmt, StockData.m_Factor1);
			}
								
			// inx is the day entering the window and iny the day leaving it. With Day 3 and size
			// 5, passes x = 3, 4, 5 record the means of days 0-2, 1-3 and 2-4.
			inx = x;
			iny = i-m_Option[0];
			
			for(x=i; x<=size; x++)
			{
				StockData = (KStockData)StockList.elementAt(inx++);
				Sum += StockList.GetAmt(StockData.m_EndAmt, StockData.m_Factor1);
				
				Value = new KValue(1);
				Value.m_Value[0] = Sum/m_Option[0];
				Value.m_Effect[0] = true;
				this.addElement(Value);
				
				// Subtracted only after the mean is recorded, so the next pass starts from a
				// window that has dropped its oldest day.
				StockData = (KStockData)StockList.elementAt(iny++);
				Sum -= StockList.GetAmt(StockData.m_EndAmt, StockData.m_Factor1);
			}			
		}
		m_Effect = true;
	}
	
	
	
	/**
	 * Same sliding mean and placeholder layout as GetAmtMean, but over GetQty(m_TrdQty, m_Factor2)
	 * for each day.
	 */
	public void GetTrdMean(KStockList StockList, int Day)
	{
		
		double Sum;
		int x,i,inx,iny;
		KStockData StockData;
		KValue Value;
		
		if(!StockList.getEffect()) return;
		m_Effect = false;
			
		m_Option[0] = Day;
		this.removeAllElements();
		
		int size = StockList.size();
			
		for(i=1; i<=size; i++)
		{	
			if(i-m_Option[0] >= 0)
				break;
			else
			{
				Value = new KValue(1);
				this.addElement(Value);
			}
		}
		
		if(i<=size)
		{
			x = i-m_Option[0];
			
			Sum=0;
			for (int k = 0; k <= m_Option[0] -2; k++)
			{
				StockData = (KStockData)StockList.elementAt(x++);
				Sum += StockList.GetQty(StockData.m_TrdQty, StockData.m_Factor2);
			}
				
			inx = x;
			iny = i-m_Option[0];
			
			for (x=i; x<=size; x++)
			{
				StockData = (KStockData)StockList.elementAt(inx++);
				Sum += StockList.GetQty(StockData.m_TrdQty, StockData.m_Factor2);
				
				Value = new KValue(1);
				Value.m_Value[0] = Sum/m_Option[0];
				Value.m_Effect[0] = true;
				this.addElement(Value);
					
				StockData = (KStockData)StockList.elementAt(iny++);
				Sum -= StockList.GetQty(StockData.m_TrdQty, StockData.m_Factor2);				
			}
		}
		m_Effect  = true;
	}
	
	/**
	 * Writes two series: series 0 is the Period1 GetAmtMean minus the Period2 one, flagged only
	 * where both are valid, and series 1 is the Period3 GetMean of series 0. It needs at least two
	 * series and three option slots. With Period1 12, Period2 26 and Period3 9, series 0 starts at
	 * index 25 and series 1 at index 33.
	 */
	public void MakeMACDChartData(KStockList StockList, int Period1, int Period2, int Period3)
	{		
		
		if(!StockList.getEffect()) return;
		m_Effect = false;
				
		m_Color[0]= 7;
		m_Color[1]= 6;
		
		m_Option[0] = Period1;
		m_Option[1] = Period2;
		m_Option[2] = Period3;
		
		int size = StockList.size();
		
		KChartLine Line1 = new KChartLine(1,1);
		KChartLine Line2 = new KChartLine(1,1);;
		KChartLine Line3 = new KChartLine(1,1);;
		KChartLine Line4 = new KChartLine(1,1);;
		KValue List11,List13;
		KValue V1;
		
		Line1.GetAmtMean(StockList,Period2);
		Line3.GetAmtMean(StockList,Period1);
			
		for(int i =0; i<size; i++)
		{
			V1 = new KValue(1);
			
			List11 = (KValue)Line1.elementAt(i);
			List13 = (KValue)Line3.elementAt(i);
								
			if((List11.m_Effect[0] == true)&&(List13.m_Effect[0] == true))
			{
				V1.m_Value[0] = List13.m_Value[0] - List11.m_Value[0];
				V1.m_Effect[0] = true;
			}
			
			Line4.addElement(V1);
		}
		Line1.removeAllElements();
		Line3.removeAllElements();
		
		// GetMean returns at once unless its source's flag is set, and Line4 was filled here
		// rather than by a builder.
		Line4.setEffect(true);
		Line2.GetMean(Line4,Period3);

		this.removeAllElements();
		
		for(int i =0; i<size; i++)
		{
			
			V1 = new KValue(2);
			
			List11 = (KValue)Line4.elementAt(i);
			List13 = (KValue)Line2.elementAt(i);
			
			V1.m_Value[0] = List11.m_Value[0];
			V1.m_Value[1] = List13.m_Value[0];
			
			if(List11.m_Effect[0]==true)
				V1.m_Effect[0] = true;
			if(List13.m_Effect[0]==true)
				V1.m_Effect[1] = true;
			this.addElement(V1);
		}
		
		Line4.removeAllElements();
		Line2.removeAllElements();
		m_Effect = true;
	}
	
	/**
	 * Sliding mean over Day entries of series 0 of another line, starting at its first valid entry
	 * f. Outputs before index f+Day-1 are placeholders, so the result keeps Line's length. Entries
	 * after f are summed without checking their flags.
	 */
	public void GetMean(KChartLine Line, int Day)
	{
		double Sum;
		int i,inx,iny;
		int x;
		KValue Value;
		
		if(!Line.m_Effect) return;
		m_Effect = false;
		
		m_Option[0] = Day;
		this.removeAllElements();
		
		int size = Line.size();
		
		// Stops at x = f+Day, the first position whose window begins at a valid entry; with no
		// valid entry, every output is a placeholder.
		for(x=1; x <=size; x++)
		{
			i=x-m_Option[0];
			if(i < 0)
			{ 
				Value = new KValue(1);
				this.addElement(Value);
			}
			else
			{
				Value = (KValue)Line.elementAt(i);
				if(Value.m_Effect[0] == false)
				{ 
					Value = new KValue(1);
					this.addElement(Value);
				}
				else
					break;
			}
		}
		
		if(x<=size)
		{			
			i = x-m_Option[0];
			Sum=0;
			for (int k = 0; k <= m_Option[0] -2; k++)
			{
				Value = (KValue)Line.elementAt(i++);
				Sum += Value.m_Value[0];
			}
				
			inx = i;
			iny = x-m_Option[0];
			for (i=x; i<=size; i++)
			{
				Value = (KValue)Line.elementAt(inx++);
				Sum += Value.m_Value[0];
				
				Value = new KValue(1);
				Value.m_Value[0] = Sum/m_Option[0];
				Value.m_Effect[0] = true;
				this.addElement(Value);
				
				Value = (KValue)Line.elementAt(iny++);
				Sum -= Value.m_Value[0];
			}
		}
		m_Effect = true;
	}
	
	
	
	/**
	 * Returns the index span 0..size-1 and the min and max of every flagged value in the first
	 * m_nLine series. The bounds start at +/-1e38 so that the first valid value replaces both;
	 * with no valid value yMax stays below yMin, and an empty line gives xMax -1.
	 */
	public KRange GetRange()
	{	
		int maxx,minx;
		KValue ValueAtX;
		
		KRange Rg = new KRange();
		Rg.m_yMax = -1e38;
		Rg.m_yMin = 1e38;		
		Rg.m_xMin = 0;		
		
		Rg.m_xMax = this.size()-1;
		
		minx = (int)Rg.m_xMin;
		maxx = (int)Rg.m_xMax;
	
		for (int i=minx; i<=maxx; i++)
		{	
			ValueAtX = (KValue)this.elementAt(i);
			for (int n = 0; n < this.m_nLine; n++)
			{
				if (ValueAtX.m_Effect[n])
				{
					if (ValueAtX.m_Value[n] > Rg.m_yMax) Rg.m_yMax = ValueAtX.m_Value[n];
					if (ValueAtX.m_Value[n] < Rg.m_yMin) Rg.m_yMin = ValueAtX.m_Value[n];
				}
			}
		}
		
		return Rg;
	}
	
	
	/**
	 * For each day, List2 holds the last close's position within the Period1-day high-low range as
	 * a percentage, with the numerator and the range in slots 1 and 2. The result is its Period2
	 * mean (series 0) and the Period3 mean of that (series 1). For example, low 90, high 110 and
	 * close 105 give 15/20*100 = 75.
	 */
	public void MakeSTCChartData(KStockList StockList, int Period1, int Period2, int Period3)
	{
		KStockData StockData;
		KValue List;
		double Outi,Ini,CLS_, Max, Min;
		
		if(!StockList.getEffect()) return;
		m_Effect  = false;		

		KChartLine List2 = new KChartLine(3,1);
		KChartLine List3 = new KChartLine(1,1);
		KChartLine List4 = new KChartLine(1,1);
		
		KValue List11,List12;
		KValue V1;
		
		m_Color[0] = 7;
		m_Color[1] = 6;
		
		m_Option[0] = Period1;
		m_Option[1] = Period2;
		m_Option[2] = Period3;
		
		int size = StockList.size();

			
		for (int x=0; x<size; x++)
		{
			int u = x - (Period1-1);
			
			V1 = new KValue(3);

			if (u >= 0)
			{
				StockData = (KStockData)StockList.elementAt(u);
				// Only the window's first day is checked here; the loop below clears the flag if
				// any later day is unflagged.
				if (StockData.m_Effect==true)
				{
					V1.m_Effect[0] = true;
									
					Max = -1e38;
					Min = 1e38;
												
					for (int i=0; i<Period1; i++)
					{
						StockData = (KStockData)StockList.elementAt(u++);
						Outi = StockList.GetAmt(StockData.m_HighAmt, StockData.m_Factor1);
						Ini = StockList.GetAmt(StockData.m_LowAmt, StockData.m_Factor1);
						
						if(Ini  < Min) Min = Ini;
						if (Outi > Max) Max = Outi;
						if(StockData.m_Effect==false) V1.m_Effect[0] = false;
					}
					// close of the last day in the window
					CLS_ = StockList.GetAmt(StockData.m_EndAmt, StockData.m_Factor1);
					V1.m_Value[1] = CLS_-Min;
					V1.m_Value[2] =Max-Min;
					// A flat window, where the high equals the low, yields 0 instead of dividing
					// by zero.
					if (V1.m_Value[2] == 0)
						V1.m_Value[0] = 0;
					else		
						V1.m_Value[0] =V1.m_Value[1]/V1.m_Value[2]*100;
				}
			}
			List2.addElement(V1);
		}
	
		this.removeAllElements();
		
		List2.setEffect(true);
		// Only slot 0 of List2 is averaged, because GetMean reads series 0 alone.
		List3.GetMean(List2,Period2);
		List4.GetMean(List3,Period3);
		
		for (int x = 0; x <size; x++)
		{
			List = new KValue(2);
			List11 = (KValue)List3.elementAt(x);
			List12 = (KValue)List4.elementAt(x);
							
			List.m_Value[0] = List11.m_Value[0];
			List.m_Value[1] = List12.m_Value[0];
				
			List.m_Effect[0] = true;
			List.m_Effect[1] = true;
				
			if (List11.m_Effect[0] == false) List.m_Effect[0] = false;
			if (List12.m_Effect[0] == false) List.m_Effect[1] = false;
					
			this.addElement(List);
		}
	
		List3.removeAllElements();
		List4.removeAllElements();
		List2.removeAllElements();

		m_Effect  = true;

		
	}
	

	/**
	 * Builds three series from a Day-day GetAmtMean mean and the matching GetStDev deviation;
	 * entries are flagged only where both are valid, and three series are required.
	 */
	public void GetBBand(KStockList StockList,int Day)
	{
		KValue Value1,Value2,Value3;
		KChartLine Line1,Line2;
		int size;
		
		if(!StockList.getEffect()) return;
		m_Effect  = false;
		
		m_Color[2]= 4;
		m_Color[1]= 4;
		m_Color[0]= 4;

		m_Option[0] = Day;
		this.removeAllElements();
		
		Line1 = new KChartLine(1,1);
		Line2 = new KChartLine(1,1);
		
		Line1.GetAmtMean(StockList, m_Option[0]);
		Line2.GetStDev(StockList,Line1,m_Option[0]);
		
		size = StockList.size();
		
		for (int x=0; x<size; x++)
		{
			Value1 = (KValue)Line1.elementAt(x);
			Value2 = (KValue)Line2.elementAt(x);

			Value3 = new KValue(3);
			if ((Value1.m_Effect[0] == true) && (Value2.m_Effect[0] == true))
			{
				Value3.m_Effect[0] = true;
				Value3.m_Effect[1] = true;
				Value3.m_Effect[2] = true;
				
				// upper band, lower band (mean +/- 2 standard deviations), mean
				Value3.m_Value[0] = Value1.m_Value[0] + Value2.m_Value[0]*2;
				Value3.m_Value[1] = Value1.m_Value[0] - Value2.m_Value[0]*2;
				Value3.m_Value[2] = Value1.m_Value[0];
			}
			
			this.addElement(Value3);
		}
		
		m_Effect = true;

	}
	
	/**
	 * For each entry x with a valid mean, sums the squared differences between that mean and the
	 * GetAmt values of days x-Day+1..x, divides by Day and takes the square root. For values 1, 2
	 * and 3 with mean 2, (1+0+1)/3 gives about 0.816. It appends without clearing first, so
	 * GetBBand passes it a fresh line. The mean must be flagged only once x-Day+1 >= 0, as
	 * GetAmtMean ensures.
	 */
	public void GetStDev(KStockList StockList, KChartLine ChartLine, int Day)
	{
		KStockData StockData;
		KValue Value1, Value2;
		double Sum,XX;
		int size;
		int x;
		 
		if ((!StockList.getEffect()) || (!ChartLine.getEffect())) return;
			m_Effect  = false;            
			
			m_Option[0] = Day;
			
			size = StockList.size();
			
			for (x=0; x<size; x++)
			{
				Value2 = (KValue)ChartLine.elementAt(x);
				Value1 = new KValue(1);
				if (Value2.m_Effect[0] == true)
				{
					Sum = 0;
					for (int i = x - m_Option[0]+1; i <= x; i++)
					{
						StockData = (KStockData)StockList.elementAt(i);
						XX = StockList.GetAmt(StockData.m_EndAmt,StockData.m_Factor1);
						
						Sum +=(Value2.m_Value[0] - XX) * (Value2.m_Value[0] - XX);
					}
					
					Value1.m_Effect[0] = true;
					Value1.m_Value[0] = Math.sqrt(Sum/m_Option[0]);
				}
			
			this.addElement(Value1);
			}
				
			m_Effect = true;
	}

		
	
	/**
	 * Writes size+Period2-1 entries of five series. Series 0 and 1 are midpoints of the highest
	 * high and lowest low over Period1 and Period2 days ending at x. Series 2 averages series 0
	 * and 1 of entry x-Period2+1, series 3 is the Period3-day midpoint ending at day x-Period2+1,
	 * and series 4 is the close of day x+Period2-1. It needs five series and three option slots.
	 */
	public void MakeIlmokChartData(KStockList StockList, int Period1, int Period2, int Period3)
	{
		double TopRange, BaseRange;
		double Outi, Ini;
		KValue List;
		KValue V1;
		KStockData StockData;
		int size;
		int u,v;
		
		if(!StockList.getEffect()) return;
		m_Effect = false;
		
		m_Color[0] = 0;
		m_Color[1] = 8;
		m_Color[2] = 9;
		m_Color[3] = 9;
		m_Color[4] = 2;
		
		m_LineWidth[0] = 1;
		m_LineWidth[1] = 2;
		m_LineWidth[2] = 1;
		m_LineWidth[3] = 1;
		m_LineWidth[4] = 1;
		
		m_Option[0] = Period1;
		m_Option[1] = Period2;
		m_Option[2] = Period3;
		
		size = StockList.size();
		this.removeAllElements();
				
		// The extra Period2-1 entries past the last day carry only series 2 and 3; the x < size
		// checks keep series 0 and 1 inside the price list.
		for (int x = 0; x < size+(Period2-1); x++)
		{
			u = x - (Period1-1);
			v = x - Period2+1;
			
			List = new KValue(5);
			
			if (u >= 0 && x < size)
			{
				if(((KStockData)StockList.elementAt(u)).m_Effect==true)
				{	
					List.m_Effect[0] = true;
									
						TopRange=-1e38;
						BaseRange=1e38;
						
						for (int i = 0; i < Period1; i++)
						{
							StockData = (KStockData)StockList.elementAt(u++);
							Outi = StockList.GetAmt(StockData.m_HighAmt, StockData.m_Factor1);
							Ini = StockList.GetAmt(StockData.m_LowAmt, StockData.m_Factor1);
							if (Ini  < BaseRange) BaseRange = Ini;
							if (Outi > TopRange) TopRange = Outi;
							if (StockData.m_Effect == false) List.m_Effect[0] = false;
						}
							
						List.m_Value[0] = (TopRange+BaseRange)/2;
						
					}
				}
				
				if (v >= 0 && x < size)
				{
					if(((KStockData)StockList.elementAt(v)).m_Effect==true)
					{
						List.m_Effect[1] = true;
									TopRange=-1e38;
						BaseRange=1e38;
						int w = v;
						for (int i = 0; i < Period2; i++)
						{
							StockData = (KStockData)StockList.elementAt(w++);
							Outi = StockList.GetAmt(StockData.m_HighAmt, StockData.m_Factor1);
							Ini = StockList.GetAmt(StockData.m_LowAmt, StockData.m_Factor1);
							if (Ini  < BaseRange) BaseRange = Ini;
							if (Outi > TopRange) TopRange = Outi;
							if (StockData.m_Effect == false ) List.m_Effect[1] = false;
						}
						
						List.m_Value[1] = (TopRange+BaseRange)/2;}
					}  
				if(v>=0 && v<size)
				{
					// Reads an entry added by an earlier pass; for example, Period2 26 at x 30
					// reads entry 5.
					V1 = (KValue)this.elementAt(v);
					if(V1.m_Effect[0]==true && V1.m_Effect[1]==true)
					{	
						List.m_Effect[2] = true;
						List.m_Value[2] = (V1.m_Value[0]+V1.m_Value[1])/2;
					}
				}
				
				// Start of a Period3-day window whose last day is x-Period2+1.
				u = x - (Period3-1) - Period2+1;
				
				// u < size is tested before elementAt, so the extra trailing entries never index
				// past the list.
				if(u>=0 && u<size && ((KStockData)StockList.elementAt(u)).m_Effect==true)
				{	
					List.m_Effect[3] = true;
							TopRange=-1e38;
					BaseRange=1e38;
					
					for (int i = 0; i < Period3; i++)
					{
						StockData = (KStockData)StockList.elementAt(u++);
						Outi = StockList.GetAmt(StockData.m_HighAmt, StockData.m_Factor1);
						Ini = StockList.GetAmt(StockData.m_LowAmt, StockData.m_Factor1);
						if (Ini  < BaseRange) BaseRange = Ini;
						if (Outi > TopRange) TopRange = Outi;
						if (StockData.m_Effect == false ) List.m_Effect[3] = false;
					}
									
					List.m_Value[3] = (TopRange+BaseRange)/2;
				}
				
				// closing price shifted back by Period2-1 days
				v = x + Period2 - 1;
				if (v >= 0 && v < size)
				{
					StockData = (KStockData)StockList.elementAt(v);
					List.m_Value[4] = StockList.GetAmt(StockData.m_EndAmt, StockData.m_Factor1);
					List.m_Effect[4] = true;
				}
				this.addElement(List);	
		}
		
		m_Effect = true;

	}
}
