/*
 * Holds one chart bar: a timestamp, start, high, low and end amounts, a traded quantity, and two
 * adjustment factors that KStockList.CalcFactor fills in later. Each ReadData method parses one
 * record and overwrites this bar's fields in place. The record comes either from an '='-separated
 * text message or from a binary DataInputStream whose numbers are little-endian and are decoded by
 * readInt and readDouble. Every parser that gets through its input ends with the same rule: if
 * start, high or low is zero, all three collapse to the end amount and the bar is marked not
 * effective.
 */
package com.obmerel.android.sisefocus.chart;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.StringTokenizer;

public class KStockData {
    final	String TAG = "KStockData";
    /**
     * Replaced by a fresh Calendar on every successful parse. Calendar.set does not touch
     * MILLISECOND, so that field keeps whatever value getInstance gave it.
     */
    Calendar	m_Calendar;
    /**
     * No parser here sets this, so it stays 0 unless set elsewhere. CalcFactor feeds m_StanAmt
     * into the factor-1 chain when the value is positive, and into the factor-2 chain as well when
     * it is 4 or 5.
     */
    int			m_KBRGb;
    double		m_StrtAmt;
    double		m_HighAmt;
    double		m_LowAmt;
    double		m_EndAmt;
    /**
     * CalcFactor uses this as the base amount, and copies m_EndAmt into it first when it is zero.
     */
    double		m_StanAmt;
    double		m_TrdQty;
    double		m_TrdAmt;
    byte		m_DaebiGb;
    /**
     * Both factors start at 1 and are overwritten for every bar by KStockList.CalcFactor.
     */
    double		m_Factor1;
    double		m_Factor2;
    /**
     * True only when the last parse produced nonzero start, high and low amounts.
     */
    boolean 	m_Effect;

    public KStockData( ) {
        m_StrtAmt	= 0;
        m_HighAmt	= 0;
        m_LowAmt	= 0;
        m_EndAmt	= 0;
        m_StanAmt	= 0;
        m_TrdQty	= 0;
        m_TrdAmt	= 0;
        m_DaebiGb	= Byte.parseByte( "0" );
        m_Factor1	= 1;
        m_Factor2	= 1;
        m_Effect	= false;
    }

    /**
     * Builds the int from four unsigned bytes in little-endian order. For example, bytes 0x10,
     * 0x27, 0x00, 0x00 give 16 + 39*256 = 10000. The result is returned widened to float.
     */
    public float readInt( DataInputStream dis ) throws java.io.IOException, EOFException {
        int[] temp = new int[ 4 ];
        for( int i = 0 ; i < 4 ; i++ ){
            temp[i] = (int)dis.readUnsignedByte();
        }
        int value = temp[3]<<24|temp[2]<<16|temp[1]<<8|temp[0];
        return value;
    }
    /**
     * Assembles the four bytes in little-endian order, as readInt does, then reinterprets the bit
     * pattern as an IEEE float.
     */
    public float readFloat( DataInputStream dis ) throws java.io.IOException, EOFException {
        int[] temp = new int[ 4 ];
        for( int i = 0; i < 4; i++ ){
            temp[i] = dis.readUnsignedByte();
        }

        int bits = temp[3]<<24|temp[2]<<16|temp[1]<<8|temp[0];
        float result = Float.intBitsToFloat( bits );
        return result;
    }

    /**
     * If the stream ends before all eight bytes arrive, an EOFException propagates to the caller.
     */
    public double readDouble( DataInputStream dis ) throws java.io.IOException, EOFException {
        long[] temp = new long[ 8 ];
        for( int i = 0; i < 8; i++ ){
            temp[i] = (long)dis.readUnsignedByte();
        }

        // Each byte is held as a long so that the 32- to 56-bit shifts apply to a 64-bit value. An
        // int shift uses only the low five bits of its count.
        long bits = temp[7]<<56|temp[6]<<48|temp[5]<<40|temp[4]<<32|temp[3]<<24|temp[2]<<16|temp[1]<<8|temp[0];
        double result = Double.longBitsToDouble( bits );
        return result;
    }

    /**
     * Parses an '='-separated message: a yyyyMMddHHmm timestamp, then start, high, low, end and
     * quantity. Returns 46 on success and -1 on any exception, such as a short timestamp, a
     * missing token or a non-numeric field.
     */
    public int ReadData01( String msg ) throws java.io.IOException {
        try{
            int			nYear;
            int			nMonth;
            int			nDay;
            int			nHour;
            int			nMinute;
            String		cTmp01;
            StringTokenizer st01 = new StringTokenizer( msg, "=" );
            cTmp01			= st01.nextToken( );
            // The first token must have at least 12 characters: digits 0-3 are the year, 4-5 the
            // month, 6-7 the day, 8-9 the hour and 10-11 the minute.
            nYear			= Integer.parseInt( cTmp01.substring(0,4) );
            nMonth			= Integer.parseInt( cTmp01.substring(4,6) );
            nDay			= Integer.parseInt( cTmp01.substring(6,8) );
            nHour			= Integer.parseInt( cTmp01.substring(8,10) );
            nMinute			= Integer.parseInt( cTmp01.substring(10,12) );

            m_Calendar = Calendar.getInstance( );
            // Calendar months are zero-based, so the parsed month is reduced by one.
            m_Calendar.set( nYear, nMonth-1, nDay, nHour, nMinute, 0 );

            // Accepts decimal text but truncates it toward zero, so "1234.9" is stored as 1234.
            m_StrtAmt = (int)Double.parseDouble( st01.nextToken( ) );
            m_HighAmt = (int)Double.parseDouble( st01.nextToken( ) );
            m_LowAmt	= (int)Double.parseDouble( st01.nextToken( ) );
            m_EndAmt	= (int)Double.parseDouble( st01.nextToken( ) );
            m_TrdQty	= (int)Double.parseDouble( st01.nextToken( ) );

            // Here the base amount is always left at 0, so CalcFactor later replaces it with
            // m_EndAmt.
            m_StanAmt = 0;
            m_Effect = true;

            // For example, start 0, high 1600, low 1400 and end 1500 become 1500, 1500, 1500 and
            // 1500, and the bar is flagged not effective.
            if( m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0 ) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt	= m_EndAmt;
                m_Effect = false;
            }
        }
        catch( Exception ex ) {
            return 0 - 1;
        }

        return 46;
    }

    /**
     * The date-only form of ReadData01. The timestamp token needs only yyyyMMdd, the time is set
     * to midnight, and the base amount is set to the end amount.
     */
    public int ReadData02( String msg ) throws java.io.IOException {
        try {
            int			nYear;
            int			nMonth;
            int			nDay;
            String		cTmp01;
            StringTokenizer st01 = new StringTokenizer( msg, "=" );
            cTmp01			= st01.nextToken( );
            nYear			= Integer.parseInt( cTmp01.substring(0,4) );
            nMonth			= Integer.parseInt( cTmp01.substring(4,6) );
            nDay			= Integer.parseInt( cTmp01.substring(6,8) );
            m_Calendar = Calendar.getInstance( );
            m_Calendar.set( nYear, nMonth-1, nDay, 0, 0, 0 );
            m_StrtAmt = (int)Double.parseDouble( st01.nextToken( ) );
            m_HighAmt = (int)Double.parseDouble( st01.nextToken( ) );
            m_LowAmt	= (int)Double.parseDouble( st01.nextToken( ) );
            m_EndAmt	= (int)Double.parseDouble( st01.nextToken( ) );
            m_TrdQty	= (int)Double.parseDouble( st01.nextToken( ) );
            m_StanAmt = 0;
            // The zero test always passes after the line above, so m_StanAmt always equals
            // m_EndAmt here.
            if( m_StanAmt == 0 ) m_StanAmt = m_EndAmt;
            m_Effect = true;

            if( m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0 ) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt	= m_EndAmt;
                m_Effect = false;
            }
        }
        catch( Exception ex ) {
            return 0 - 1;
        }
        return 46;
    }

    /**
     * The same parse as ReadData02, except that m_StanAmt is left as it was and success returns
     * 44.
     */
    public int ReadData03( String msg ) throws java.io.IOException {
        try	{
            int			nYear;
            int			nMonth;
            int			nDay;
            String		cTmp01;
            StringTokenizer st01 = new StringTokenizer( msg, "=" );
            cTmp01			= st01.nextToken( );
            nYear			= Integer.parseInt( cTmp01.substring(0,4) );
            nMonth			= Integer.parseInt( cTmp01.substring(4,6) );
            nDay			= Integer.parseInt( cTmp01.substring(6,8) );
            m_Calendar = Calendar.getInstance( );
            m_Calendar.set( nYear, nMonth-1, nDay, 0, 0, 0 );
            m_StrtAmt = (int)Double.parseDouble( st01.nextToken( ) );
            m_HighAmt = (int)Double.parseDouble( st01.nextToken( ) );
            m_LowAmt	= (int)Double.parseDouble( st01.nextToken( ) );
            m_EndAmt	= (int)Double.parseDouble( st01.nextToken( ) );
            m_TrdQty	= (int)Double.parseDouble( st01.nextToken( ) );
            m_Effect = true;

            if( m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0 ) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt	= m_EndAmt;
                m_Effect = false;
            }
        }
        catch( Exception ex ) {
            return 0 - 1;
        }
        return 44;
    }

    /**
     * Binary layout: 10 bytes of date text as year.month.day, two 8-byte blocks, then five
     * little-endian ints for start, high, low, end and quantity. The time is taken from the second
     * block as hour:minute:second.
     */
    public int ReadData11( DataInputStream dis ) throws java.io.IOException {
        byte  []btTmp	= new byte[10];
        byte[]tt  = new byte[8];
        int			nYear;
        int			nMonth;
        int			nDay;
        int			nHour;
        int			nMinute;
        int			nSecond;
        String		csTmp;

        try {
            csTmp = new String();
            for (int  i  =  0  ; i  <  10  ; i ++)
                btTmp[i] = (byte) dis.readByte();
            // Decodes the bytes with the platform default charset. Each '.'-separated part is
            // trimmed, so space padding is tolerated.
            csTmp = new String(btTmp);
            StringTokenizer st01 = new StringTokenizer(csTmp, ".");
            String cTmp01;
            cTmp01 = st01.nextToken();
            cTmp01 = cTmp01.trim();
            nYear = Integer.valueOf(cTmp01).intValue();
            cTmp01 = st01.nextToken();
            cTmp01 = cTmp01.trim();
            nMonth = Integer.valueOf(cTmp01).intValue();
            cTmp01 = st01.nextToken();
            cTmp01 = cTmp01.trim();
            nDay = Integer.valueOf(cTmp01).intValue();

            for (int  i  =  0  ; i  <  8  ; i ++)
                tt[i] = (byte) dis.readByte();
            // Overwrites the first 8-byte block, so only the second block's text reaches the time
            // parse.
            for (int  i  =  0  ; i  <  8  ; i ++)
                tt[i] = (byte) dis.readByte();

            csTmp = new String(tt);
            StringTokenizer st02 = new StringTokenizer(csTmp, ":");
            cTmp01 = st02.nextToken();
            cTmp01 = cTmp01.trim();
            nHour = Integer.valueOf(cTmp01).intValue();
            cTmp01 = st02.nextToken();
            cTmp01 = cTmp01.trim();
            nMinute = Integer.valueOf(cTmp01).intValue();
            cTmp01 = st02.nextToken();
            cTmp01 = cTmp01.trim();
            nSecond = Integer.valueOf(cTmp01).intValue();

            m_Calendar = Calendar.getInstance();
            m_Calendar.set(nYear, nMonth - 1, nDay, nHour, nMinute, nSecond);

            m_StrtAmt = readInt(dis);
            m_HighAmt = readInt(dis);
            m_LowAmt = readInt(dis);
            m_EndAmt = readInt(dis);
            m_TrdQty = readInt(dis);

            m_Effect = true;
            if (m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt = m_EndAmt;
                m_Effect = false;
            }

        }
        catch (java.io.EOFException e) {
            // Only end-of-stream is caught here. Malformed date or time text escapes as
            // NumberFormatException or NoSuchElementException instead of producing -1.
            return 0 - 1;
        }
        return 46;
    }

    /**
     * Same text layout as ReadData01, but start, high, low and end must be plain integers.
     */
    public int ReadData11( String msg ) throws java.io.IOException {
        try	{
            int			nYear;
            int			nMonth;
            int			nDay;
            int			nHour;
            int			nMinute;
            String		cTmp01;
            StringTokenizer st01 = new StringTokenizer( msg, "=" );
            cTmp01			= st01.nextToken( );
            nYear			= Integer.parseInt( cTmp01.substring(0,4) );
            nMonth			= Integer.parseInt( cTmp01.substring(4,6) );
            nDay			= Integer.parseInt( cTmp01.substring(6,8) );
            nHour			= Integer.parseInt( cTmp01.substring(8,10) );
            nMinute			= Integer.parseInt( cTmp01.substring(10,12) );

            m_Calendar = Calendar.getInstance( );
            m_Calendar.set( nYear, nMonth-1, nDay, nHour, nMinute, 0 );

            // Integer.parseInt rejects decimal text such as "1234.5", so that record makes the
            // method return -1.
            m_StrtAmt = Integer.parseInt( st01.nextToken( ) );
            m_HighAmt = Integer.parseInt( st01.nextToken( ) );
            m_LowAmt	= Integer.parseInt( st01.nextToken( ) );
            m_EndAmt	= Integer.parseInt( st01.nextToken( ) );
            m_TrdQty	= Double.parseDouble( st01.nextToken( ) );

            m_Effect = true;

            if( m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0 ) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt	= m_EndAmt;
                m_Effect = false;
            }
        }
        catch( Exception ex ) {
            return 0 - 1;
        }

        return 46;
    }

    /**
     * Binary layout: 10 bytes of year.month.day text, then six little-endian ints (start, high,
     * low, end, quantity, base amount), a m_DaebiGb byte and two skipped bytes. Any exception, not
     * just end-of-stream, returns -1.
     */
    public int ReadData12( DataInputStream dis ) throws java.io.IOException {
        byte  []btTmp	= new byte[10];
        int			nYear;
        int			nMonth;
        int			nDay;
        String		csTmp;

        try {
            csTmp = new String( );
            for (int  i  =  0  ; i  <  10  ; i ++)
                btTmp[i] = (byte)dis.readByte( );
            csTmp = new String( btTmp );

            StringTokenizer st01 = new StringTokenizer( csTmp, "." );
            String cTmp01;
            cTmp01 = st01.nextToken( );
            cTmp01 = cTmp01.trim( );
            nYear = Integer.valueOf(cTmp01).intValue();
            cTmp01 = st01.nextToken( );
            cTmp01 = cTmp01.trim( );
            nMonth = Integer.valueOf(cTmp01).intValue();
            cTmp01 = st01.nextToken( );
            cTmp01 = cTmp01.trim( );
            nDay = Integer.valueOf(cTmp01).intValue();

            m_Calendar = Calendar.getInstance( );
            m_Calendar.set( nYear, nMonth-1, nDay, 0, 0, 0 );

            m_StrtAmt = readInt( dis );
            m_HighAmt = readInt( dis );
            m_LowAmt	= readInt( dis );
            m_EndAmt	= readInt( dis );
            m_TrdQty	= readInt( dis );
            m_StanAmt = readInt( dis );

            // A zero base amount from the stream falls back to the end amount.
            if( m_StanAmt == 0 ) m_StanAmt = m_EndAmt;

            m_DaebiGb = (byte)dis.readByte( );
            // These two bytes are consumed only to keep the stream aligned with the record layout.
            dis.readByte( );
            dis.readByte( );
            m_Effect = true;

            if( m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0 ) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt	= m_EndAmt;
                m_Effect = false;
            }
        }
        catch( Exception ex ) {
            return 0 - 1;
        }

        return 46;
    }

    /**
     * Date-only text form with integer amounts. As in ReadData02, the base amount always ends up
     * equal to the end amount.
     */
    public int ReadData12( String msg ) throws java.io.IOException {
        try {
            int			nYear;
            int			nMonth;
            int			nDay;
            String		cTmp01;
            StringTokenizer st01 = new StringTokenizer( msg, "=" );
            cTmp01			= st01.nextToken( );
            nYear			= Integer.parseInt( cTmp01.substring(0,4) );
            nMonth			= Integer.parseInt( cTmp01.substring(4,6) );
            nDay			= Integer.parseInt( cTmp01.substring(6,8) );
            m_Calendar = Calendar.getInstance( );
            m_Calendar.set( nYear, nMonth-1, nDay, 0, 0, 0 );
            m_StrtAmt = Integer.parseInt( st01.nextToken( ) );
            m_HighAmt = Integer.parseInt( st01.nextToken( ) );
            m_LowAmt	= Integer.parseInt( st01.nextToken( ) );
            m_EndAmt	= Integer.parseInt( st01.nextToken( ) );
            m_TrdQty	= Double.parseDouble( st01.nextToken( ) );
            m_StanAmt = 0;
            if( m_StanAmt == 0 ) m_StanAmt = m_EndAmt;
            m_Effect = true;

            if( m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0 ) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt	= m_EndAmt;
                m_Effect = false;
            }
        }
        catch( Exception ex ) {
            return 0 - 1;
        }

        return 46;
    }

    /**
     * Binary layout: a 10-byte block that is overwritten, then 10 bytes of year.month.day text,
     * four little-endian ints for start, high, low and end, and an 8-byte little-endian double for
     * quantity. Success returns 44.
     */
    public int ReadData13( DataInputStream dis ) throws java.io.IOException {
        byte  []btTmp	= new byte[10];
        int			nYear;
        int			nMonth;
        int			nDay;

        try{
            for( int i = 0 ; i < 10 ; i++ )
                btTmp[i] = (byte)dis.readByte( );
            String csTmp = new String( );
            // Replaces the first block's bytes, so only this second block is parsed as the date.
            for (int  i  =  0  ; i  <  10  ; i ++)
                btTmp[i] = (byte)dis.readByte( );
            csTmp = new String( btTmp );

            StringTokenizer st01 = new StringTokenizer( csTmp, "." );
            String cTmp01= st01.nextToken( );
            cTmp01 = cTmp01.trim( );
            nYear = Integer.valueOf( cTmp01 ).intValue( );
            cTmp01 = st01.nextToken( );
            cTmp01 = cTmp01.trim( );
            nMonth = Integer.valueOf( cTmp01 ).intValue( );
            cTmp01 = st01.nextToken( );
            cTmp01 = cTmp01.trim( );
            nDay = Integer.valueOf( cTmp01 ).intValue( );

            m_Calendar = Calendar.getInstance( );
            m_Calendar.set( nYear, nMonth-1, nDay, 0, 0, 0 );

            m_StrtAmt = readInt( dis );
            m_HighAmt = readInt( dis );
            m_LowAmt	= readInt( dis );
            m_EndAmt	= readInt( dis );
            m_TrdQty	= readDouble( dis );

            m_Effect = true;

            if( m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0 ) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt	= m_EndAmt;
                m_Effect = false;
            }
        }
        catch( java.io.EOFException e )	{
            // As in the binary ReadData11, only end-of-stream yields -1; malformed date text
            // throws to the caller.
            return 0 - 1;
        }

        return 44;
    }

    /**
     * Date-only text form with integer amounts and a decimal quantity. It leaves m_StanAmt
     * untouched and returns 44 on success.
     */
    public int ReadData13( String msg ) throws java.io.IOException {
        try {
            int			nYear;
            int			nMonth;
            int			nDay;
            String		cTmp01;
            StringTokenizer st01 = new StringTokenizer( msg, "=" );
            cTmp01 = st01.nextToken( );
            nYear = Integer.parseInt( cTmp01.substring(0,4) );
            nMonth = Integer.parseInt( cTmp01.substring(4,6) );
            nDay = Integer.parseInt( cTmp01.substring(6,8) );
            m_Calendar = Calendar.getInstance( );
            m_Calendar.set( nYear, nMonth-1, nDay, 0, 0, 0 );
            m_StrtAmt = Integer.parseInt( st01.nextToken( ) );
            m_HighAmt = Integer.parseInt( st01.nextToken( ) );
            m_LowAmt = Integer.parseInt( st01.nextToken( ) );
            m_EndAmt = Integer.parseInt( st01.nextToken( ) );
            m_TrdQty = Double.parseDouble( st01.nextToken( ) );
            m_Effect = true;

            if( m_StrtAmt == 0 || m_HighAmt == 0 || m_LowAmt == 0 ) {
                m_StrtAmt = m_EndAmt;
                m_HighAmt = m_EndAmt;
                m_LowAmt	= m_EndAmt;
                m_Effect = false;
            }
        }
        catch( Exception ex ) {
            return 0 - 1;
        }

        return 44;
    }
}
