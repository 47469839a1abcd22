/*
 * Opens HTTP streams for the stock master archive and the real-time trade feed, saves the archive
 * to app-private storage and reads its Last-Modified time. urlTarget is shared state:
 * getInputStream and setMasterFileUrl overwrite it, and masterFileWrite and
 * checkMasterFileModified use whatever value it last held. The order of calls therefore decides
 * which address those two methods read. The stream opened by getInputStream is kept in is so that
 * closeInputStream can close it.
 */
package com.obmerel.android.sisefocus.appwidget.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmerel.android.sisefocus.SmartNoticeManagerFactory;
import com.obmerel.android.sisefocus.util.JavaUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class HttpNetworkManagerW {
	String TAG = "HttpNetworkManagerW";
	/**
	 * File name in the app's private files directory, shared by the write and by the delete on
	 * failure.
	 */
	final String masterZipfileName = "masterZip";
	
	String urlTarget = "http://stockdata.example/smart/stockCodeList.zip";
	URL url = null;
	InputStream is = null;
	
	Context context = null;
	
	public HttpNetworkManagerW() {
		
	}
	
	public HttpNetworkManagerW(Context c) {
		context = c;
	}
	
	public InputStream getInputStream(String workType, String symbolList, String dataSeparator) {
		return getInputStream(workType, symbolList, dataSeparator, false);
	}
	
	/**
	 * Any exception leaves is null, so null means failure. A workType other than MASTER or TRADE
	 * keeps the current urlTarget.
	 */
	public InputStream getInputStream(String workType, String symbolList, String dataSeparator, boolean reload) {
		is = null;
		try {
			if(workType.equals("MASTER")) {
				urlTarget = "http://stockdata.example/smart/stockCodeList.zip";
				
			}
			
			if(workType.equals("TRADE")) {
				// Needs a context from the second constructor; with a null context the resulting
				// exception is caught and null is returned. An empty symbolList returns null
				// without any network call.
				if(symbolList.length() != 0) {
					SharedPreferences preferences = context.getSharedPreferences("SERVICE_SESSION", Context.MODE_PRIVATE);
					
					String strSession = preferences.getString("SERVICE_SESSION", "");
					
					//no session yet or session refresh requested
					if(reload == true || "".equals(strSession)) {
						
						String serviceIp =  SmartNoticeManagerFactory.getInstance().getIp();
						// An empty IP from the factory is replaced by a fixed fallback address.
						serviceIp = ("".equals(serviceIp)) ? "203.0.113.14" : serviceIp;
						
						strSession = SmartNoticeManagerFactory.getInstance().reqServiceSession(serviceIp).getResultSession();
						
						SharedPreferences.Editor editor = preferences.edit();
						// The session is stored so later calls reuse it instead of requesting a
						// new one; commit writes synchronously.
						editor.putString("SERVICE_SESSION", strSession);
						editor.commit();
					}
					 // symbolList and dataSeparator are inserted exactly as given, so callers must
					 // pass them in a form valid in a query string.
					 urlTarget = "http://stockdata.example/fcgi-bin/SiseXMLServer.fcgi?option=tradeReal&symbol="+symbolList+"&codeType=abbrSymbol&delim=" + dataSeparator + "&S_S="+strSession;
					
					
				} else return null;
				
			}
			
			
			url = new URL(urlTarget);
			is = url.openStream();
		} catch(Exception e) {
		}
		return is;
	}

	
	public void closeInputStream() {
		try {
			is.close();
		}catch(Exception e) {
		}
		
	}
	
	
	public void setMasterFileUrl(String url) {
		urlTarget = url;
	}
	
	
	/**
	 * Copies the response in 8 KB chunks. It returns true only when the whole copy and the flush
	 * succeed.
	 */
	public boolean masterFileWrite(Context context) {

		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		
		byte[] buffer = new byte[8 * 1024];
		int nTemp;
		try {
			URL url = new URL(urlTarget);
			is = url.openStream();
			bis = new BufferedInputStream(is);
		
			fos = context.openFileOutput(masterZipfileName, Context.MODE_PRIVATE);
		
			while((nTemp=bis.read(buffer)) != -1) {
				fos.write(buffer, 0, nTemp);
			}

			fos.flush();
			
		} catch(Exception e) {
			// a partly written file is removed, so the next check downloads it again
			if (fos != null) context.deleteFile(masterZipfileName);
			return false;
		}finally {
			// Closes the buffered stream, then the raw stream, then the file. Errors while closing
			// are ignored and do not change the result.
			try {
				 if (bis != null) bis.close();
		         if (is != null) is.close();
		         if (fos != null) fos.close();
		      
			} catch(Exception e1) {
				
			}
			
		}
		return true;
	}
	
	/**
	 * Uses the Last-Modified time of urlTarget; getLastModified connects implicitly. A return of 0
	 * means the lookup failed.
	 */
	public long checkMasterFileModified() {
		long retTime = 0;
		
		try {
			URL url = new URL(urlTarget);
		    URLConnection connection = url.openConnection();
		    long lastModified = connection.getLastModified();
		    
		    Date  temp = new Date(lastModified);
		    
		    retTime = JavaUtils.dateToUTC(temp);
		} catch(Exception e) {
			retTime = 0;
		}
		
		return retTime;
	}
	
}
