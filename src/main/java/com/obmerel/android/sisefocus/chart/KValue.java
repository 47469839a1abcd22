/*
 * Holds nSize values, each starting at 0, and matching effect flags, each starting false; m_Size
 * records the length.
 */
package com.obmerel.android.sisefocus.chart;

public class KValue {
    double	[]m_Value;
    boolean	[]m_Effect;
    int 	m_Size;

    public KValue( int nSize ) {
        m_Value = new double[nSize];
        m_Effect = new boolean[nSize];
        m_Size = nSize;
        for( int i = 0 ; i < m_Size ; i++ )m_Value[i] = 0;
        for( int i = 0 ; i < m_Size ; i++ )m_Effect[i] = false;
    }
}
