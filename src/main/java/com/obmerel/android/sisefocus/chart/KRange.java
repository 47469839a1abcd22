/*
 * Holds the value bounds and index span computed by KChartLine.GetRange.
 */
package com.obmerel.android.sisefocus.chart;

public class KRange {
	
	double			m_yMin;
	double			m_yMax;
	public double	m_xMin;
	public double	m_xMax;
	
	KRange()
	{
		m_yMin = 0;
		m_yMax = 0;
		m_xMin = 0;
		m_xMax = 0;
	}
	
}
