/*
 * Keeps an ordered list of KStockData bars and derives value ranges and per-bar adjustment factors
 * from them. PostStockList runs CalcFactor, then SetLastFactor, which reads the factors CalcFactor
 * just wrote, and then resets m_Zero. GetStartIndex turns m_Zero into the first index the range
 * methods scan.
 */
package com.obmerel.android.sisefocus.chart;

import java.util.Vector;

public class KStockList extends Vector {
    public int m_Term		= 1;
    public int m_LineType	= 0;
    public int m_Zero		= 0;
    private boolean m_Effect	= false;

    public boolean m_KBRGB	= true;
    public double m_LastFactor1	= 1;
    public double m_LastFactor2	= 1;

    public KStockList( ) {
    }

    protected void finalize( ) throws Throwable {
        removeAllElements( );
        super.finalize( );
    }

    public boolean getEffect( ) 	{	return m_Effect;		}
    public void setEffect( boolean bEffect ) { m_Effect = bEffect;	}

    /**
     * Scans bars from GetStartIndex through the last one. On an empty list the loop does not run,
     * so m_yMax stays at -1e38, m_yMin at 1e38, and m_xMax is -1.
     */
    public KRange GetAmtRange( ) {
        KRange	rg = new KRange( );
        KStockData	sd;
        double		nHigh;
        double		nLow;
        rg.m_yMax = 0 - 1.0E+38;
        rg.m_yMin = 1.0E+38;
        rg.m_xMin = 0;
        rg.m_xMax = size( ) - 1;

        for( int i = GetStartIndex( ) ; i <= rg.m_xMax ; i++ ) {
            sd = (KStockData)elementAt( i );
            // GetAmt returns the amount unchanged, so the factor has no effect on the range.
            nHigh = GetAmt( sd.m_HighAmt, sd.m_Factor1 );
            nLow	= GetAmt( sd.m_LowAmt, sd.m_Factor1 );
            if( nHigh > rg.m_yMax )rg.m_yMax = nHigh;
            if( nLow < rg.m_yMin )rg.m_yMin = nLow;
        }

        return rg;
    }

    /**
     * Uses the raw high and low amounts of each bar, without going through GetAmt.
     */
    public KRange GetTrdRange( ) {
        KRange	rg = new KRange( );
        KStockData	sd;
        rg.m_yMax = 0 - 1.0E+38;
        rg.m_yMin = 1.0E+38;
        rg.m_xMin = 0;
        rg.m_xMax = size( ) - 1;

        for( int i = GetStartIndex( ) ; i <= rg.m_xMax ; i++ ) {
            sd = (KStockData)elementAt( i );
            if( sd.m_HighAmt > rg.m_yMax ) {
                rg.m_yMax = sd.m_HighAmt;
            }
            if( sd.m_LowAmt < rg.m_yMin ) rg.m_yMin = sd.m_LowAmt;
        }

        return rg;
    }

    public double GetAmt( double amt, double factor ) {
        return amt;
    }

    public double GetQty( double qty, double factor )	{
        return qty;
    }

    /**
     * First fills any zero m_StanAmt with m_EndAmt. Then it walks from the last bar to the first,
     * carrying two running factors. A flagged bar's base amount rescales the factor for the next
     * older bar: the factor is multiplied by the base and divided by that bar's end amount. For
     * example, if the last bar has m_KBRGb 1 and base 900, and the bar before it ends at 1000,
     * that bar and all older bars get factor 1 × 900 / 1000 = 0.9, until another flag is reached.
     */
    public void CalcFactor( ) {
        KStockData	sd;
        double		nTemp;
        int		n = size( );

        for(int m = 0; m < size( ); m++ ) {
            sd = (KStockData)elementAt(m);
            if( sd.m_StanAmt == 0 ){
                sd.m_StanAmt = sd.m_EndAmt;
                setElementAt(sd, m);
            }
        }

        double	nFactor1	= 1;
        int Dae1			= 0;
        int Dae2			= 0;
        double	nBase1		= 1;
        double	nFactor2	= 1;
        double	nBase2		= 1;
        // walk from the newest entry back, accumulating adjustment factors
        for( int i = size( ) - 1 ; i >= 0 ; i-- ) {
            sd = (KStockData)elementAt( i );

            if( Dae1 != 0 ) {
                nTemp = sd.m_EndAmt;
                if( nTemp != 0 ) {
                    nFactor1 = (nFactor1 * nBase1)/nTemp;
                } else nFactor1 = 1;
                Dae1 = 0;
            }

            if( Dae2 != 0 ) {
                nTemp = sd.m_EndAmt;
                if( nTemp != 0 ) {
                    nFactor2 = (nFactor2 * nBase2)/nTemp;
                } else nFactor2 = 1;
                Dae2 = 0;
            }
            sd.m_Factor1 = nFactor1;
            sd.m_Factor2 = nFactor2;

            // The flag is read after this bar's own factors are stored, so it affects only older
            // bars.
            if( sd.m_KBRGb > 0 ) {
                nBase1 = sd.m_StanAmt;
                Dae1	= 1;
            }

            if( sd.m_KBRGb == 4 || sd.m_KBRGb == 5 ) {
                nBase2 = sd.m_StanAmt;
                Dae2	= 1;
            }

            setElementAt( sd, i );
        }
    }

    public void SetLastFactor( ) {
        m_LastFactor1 = 1;
        m_LastFactor2 = 1;

        if( m_Effect ) {
            // Needs a nonempty list whenever m_Effect is true, because elementAt(-1) throws on an
            // empty list.
            KStockData sd = (KStockData)elementAt( size() - 1 );
            m_LastFactor1 = sd.m_Factor1;
            m_LastFactor2 = sd.m_Factor2;
        }
    }

    public void PostStockList( ) {
        CalcFactor( );
        SetLastFactor( );
        m_Zero = 0;
    }

    public int GetStartIndex( ) {
        int iStart = m_Zero;
        // A negative m_Zero is clamped so that scans never start before index 0.
        if( iStart < 0 ) iStart = 0;
        return iStart;
    }
}
