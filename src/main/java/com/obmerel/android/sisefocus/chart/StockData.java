/*
 * Keeps one candle list, a last-update time and a loaded flag for each of six time frames, so a
 * chart can tell whether it needs to query again. Every public method takes one of the names MIN5,
 * MIN30, MIN60, DAY, WEEK or MONTH and maps it to slot 0 to 5 of three parallel arrays. The arrays
 * are static, so every StockData instance reads and writes the same slots. reloadStockList reads
 * both the flag and the stored time, so for MIN5 through DAY, setTime must run before
 * setIsLoad(true).
 */
package com.obmerel.android.sisefocus.chart;

import java.util.Calendar;

//종목에 대한 데이터
//각 시간프레임별 데이터를 관리.
public class StockData {
	
	//해당종목의 5, 30, 60 , 일, 주, 월 시세.. KStockList (증권 캔들 구현시 , 이 객체를 이용해서 차트 생성)	
	static final int TIME_FRAME_COUNT = 6;
	/**
	 * Static, so shared by all instances. The index is one of the TIME_* slots below. A slot stays
	 * null until setStockList stores a list for that frame.
	 */
	static KStockList [] m_stockList = new KStockList[TIME_FRAME_COUNT];
	//마지막 업데이트된 시세의 시간 (업데이트 필요여부를 판단하기 위해 시간 저장이 필요함..)
	static Calendar [] m_time = new Calendar[TIME_FRAME_COUNT];
	
	//처음 조회 여부..(조회후에는 true 로 설정, 같은 조회 반복하지 않도록..)
	static boolean[] m_isLoad = new boolean[TIME_FRAME_COUNT];
	
	/**
	 * Slot indices into the three arrays. TIME_FRAME_COUNT must stay at least TIME_MONTH + 1,
	 * which is 6, or the highest slot would be out of bounds.
	 */
	final int TIME_MIN5 = 0;
	final int TIME_MIN30 = 1;
	final int TIME_MIN60 = 2;
	final int TIME_DAY = 3;
	final int TIME_WEEK = 4;
	final int TIME_MONTH = 5;
	
	/**
	 * Milliseconds in one minute (60000). reloadStockList divides elapsed milliseconds by it to
	 * get whole minutes.
	 */
	static long MpMin = (1000 * 60);
	
	/**
	 * Names are matched exactly and case-sensitively. An unknown name and a frame never set both
	 * return null, so callers can't tell them apart. A null TimeFrame throws NullPointerException
	 * from equals.
	 */
	public KStockList getStockList(String TimeFrame) {
		//TimeFrame [MIN5->0, MIN30->1, MIN60->2, DAY->3, WEEK->4, MONTH->5]
		if ( TimeFrame.equals("MIN5")   ) return m_stockList[TIME_MIN5];
		if ( TimeFrame.equals("MIN30") ) return m_stockList[TIME_MIN30];
		if ( TimeFrame.equals("MIN60") ) return m_stockList[TIME_MIN60];
		if ( TimeFrame.equals("DAY")   ) return m_stockList[TIME_DAY];
		if ( TimeFrame.equals("WEEK")  ) return m_stockList[TIME_WEEK];
		if ( TimeFrame.equals("MONTH") ) return m_stockList[TIME_MONTH];
		return null;
	}
	
	/**
	 * An unknown name matches no branch, so the call does nothing and stores nothing.
	 */
	public void setStockList(KStockList sl, String TimeFrame) {
		//TimeFrame 세팅되면, 해당 리스트를 별도의 변수에 저장..
		if ( TimeFrame.equals("MIN5") )        m_stockList[TIME_MIN5] = sl;
		else if ( TimeFrame.equals("MIN30") )  m_stockList[TIME_MIN30] = sl;
		else if ( TimeFrame.equals("MIN60") )  m_stockList[TIME_MIN60] = sl;
		else if ( TimeFrame.equals("DAY") )    m_stockList[TIME_DAY] = sl;
		else if ( TimeFrame.equals("WEEK") )   m_stockList[TIME_WEEK] = sl;
		else if ( TimeFrame.equals("MONTH") )  m_stockList[TIME_MONTH] = sl;
	}
	
	
	/**
	 * Stores the Calendar reference itself. reloadStockList later subtracts its milliseconds from
	 * the current time for the MIN5 to DAY frames.
	 */
	public void setTime(Calendar c, String TimeFrame) {
		if ( TimeFrame.equals("MIN5") )        m_time[TIME_MIN5] = c;
		else if ( TimeFrame.equals("MIN30") )  m_time[TIME_MIN30] = c;
		else if ( TimeFrame.equals("MIN60") )  m_time[TIME_MIN60] = c;
		else if ( TimeFrame.equals("DAY") )    m_time[TIME_DAY] = c;
		else if ( TimeFrame.equals("WEEK") )   m_time[TIME_WEEK] = c;
		else if ( TimeFrame.equals("MONTH") )  m_time[TIME_MONTH] = c;
	}
	
	/**
	 * Returns null both for an unknown name and for a frame whose time was never set.
	 */
	public Calendar getTime(String TimeFrame) {
		if ( TimeFrame.equals("MIN5")  ) return m_time[TIME_MIN5];
		if ( TimeFrame.equals("MIN30") ) return m_time[TIME_MIN30];
		if ( TimeFrame.equals("MIN60") ) return m_time[TIME_MIN60];
		if ( TimeFrame.equals("DAY")   ) return m_time[TIME_DAY];
		if ( TimeFrame.equals("WEEK")  ) return m_time[TIME_WEEK];
		if ( TimeFrame.equals("MONTH") ) return m_time[TIME_MONTH];
		return null;
	}
	
	/**
	 * Passing false makes the next reloadStockList call for this frame return true whatever the
	 * stored time.
	 */
	public void setIsLoad(String TimeFrame, boolean ans) {
		if ( TimeFrame.equals("MIN5")   ) m_isLoad[TIME_MIN5] = ans;
		else if ( TimeFrame.equals("MIN30") ) m_isLoad[TIME_MIN30] = ans;
		else if ( TimeFrame.equals("MIN60") ) m_isLoad[TIME_MIN60] = ans;
		else if ( TimeFrame.equals("DAY") )   m_isLoad[TIME_DAY] = ans;
		else if ( TimeFrame.equals("WEEK") )  m_isLoad[TIME_WEEK] = ans;
		else if ( TimeFrame.equals("MONTH") ) m_isLoad[TIME_MONTH] = ans;
	}
	
	/**
	 * An unknown name returns false, the same answer as a frame not yet loaded.
	 */
	public boolean getIsLoad(String TimeFrame) {
		if ( TimeFrame.equals("MIN5") )  return  m_isLoad[TIME_MIN5];
		if ( TimeFrame.equals("MIN30") ) return  m_isLoad[TIME_MIN30];
		if ( TimeFrame.equals("MIN60") ) return  m_isLoad[TIME_MIN60];
		if ( TimeFrame.equals("DAY") )   return  m_isLoad[TIME_DAY];
		if ( TimeFrame.equals("WEEK") )  return  m_isLoad[TIME_WEEK];
		if ( TimeFrame.equals("MONTH") ) return  m_isLoad[TIME_MONTH];
		return false;
	}

	/**
	 * Returns true when the frame must be queried again. MIN5 to DAY reload when not loaded or
	 * when at least one whole minute has passed since the stored time. WEEK and MONTH reload only
	 * when not loaded. Any other name always reloads.
	 */
	public boolean reloadStockList(Calendar now, String TimeFrame) {
		
		boolean ans = false;
		//TimeFrame [MIN5->0, MIN30->1, MIN60->2, DAY->3, WEEK->4, MONTH->5]
	
		if ( TimeFrame.equals("MIN5") || TimeFrame.equals("MIN30") || 
				TimeFrame.equals("MIN60") || TimeFrame.equals("DAY")  ) {
						
			// When the frame isn't loaded, the stored time is never read, so a null time is
			// harmless on this path.
			if ( getIsLoad(TimeFrame) == false ) ans = true; //로드가 안된상태이면 재로드..
			else {
				int term = timeFrameToTerm(TimeFrame);
				// Elapsed milliseconds between now and the stored time. This dereferences m_time
				// for the frame, so setTime must have been called before the frame was marked
				// loaded.
				long mTerm   = (now.getTime().getTime() - m_time[term].getTime().getTime() );
				// Integer division truncates. For example, 45000 ms gives 0 and no reload, 90000
				// ms gives 1 and a reload. If the stored time is later than now, the value is zero
				// or negative, so no reload.
				long mTimeMin = mTerm/MpMin;
				if ( mTimeMin >= 1  )         ans = true; //1분 텀 이상이면 재로드..
				if ( getIsLoad(TimeFrame) == false ) ans = true; //로드가 안된상태이면 재로드..
			}
			
		}
		else if ( TimeFrame.equals("WEEK") || TimeFrame.equals("MONTH") ) {			
			// Once loaded, weekly and monthly data are never refreshed by time. Only
			// setIsLoad(false) brings a reload back.
			if ( getIsLoad(TimeFrame) == false  ) ans = true; //로드가 안된상태이면 재로드..
		}
		else ans = true; //알 수 없는 TimeFrame 은 재로드..
		
		return ans;
	}
	
	//TimeFrame [MIN5->0, MIN30->1, MIN60->2, DAY->3, WEEK->4, MONTH->5]
	public int timeFrameToTerm(String TimeFrame) {
		// Returns the same slot numbers the other methods use. An unknown name gives -1, and
		// reloadStockList reaches this method only for the four names it already matched.
		if ( TimeFrame.equals("MIN5")   ) return TIME_MIN5;
		if ( TimeFrame.equals("MIN30")  ) return TIME_MIN30;
		if ( TimeFrame.equals("MIN60")  ) return TIME_MIN60;
		if ( TimeFrame.equals("DAY") )    return TIME_DAY;
		if ( TimeFrame.equals("WEEK") )   return TIME_WEEK;
		if ( TimeFrame.equals("MONTH") )  return TIME_MONTH;
		return -1;
	}
	
}
