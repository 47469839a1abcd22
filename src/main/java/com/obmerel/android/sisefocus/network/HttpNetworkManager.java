/*
 * Fetches stock data over HTTP. It opens a stream on the master archive or on a trade quote query,
 * copies the archive into private storage, or reads its server modification time. Every method
 * uses the shared urlTarget field, so each works with whatever the last call set. Failures are
 * swallowed and reported as null, false or 0.
 */
package com.obmerel.android.sisefocus.network;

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

public class HttpNetworkManager {
	String TAG = "HttpNetworkManager";
	final String masterZipfileName = "masterZip";
	String urlTarget = "http://quotes.example/smart/stockCodeList.zip";	// 종목 마스터 URL
	URL url = null;
	InputStream is = null;
	Context context = null;
	
	public HttpNetworkManager() {
	}
	public HttpNetworkManager(Context context) {
		this.context = context;
	}
	
	public InputStream getInputStream(String mode, String str, String delim) {
		return getInputStream(mode, str, delim, false);
	}
	
	/**
	 * Any mode other than MASTER or TRADE opens whatever urlTarget already holds. A TRADE call
	 * with an empty symbol string returns null without using the network. Any exception also gives
	 * null, including one from a null mode or a missing context.
	 */
	public InputStream getInputStream(String mode, String str, String delim, boolean reload) {
		is = null;
		try {
			if(mode.equals("MASTER")) {
				urlTarget = "http://quotes.example/smart/stockCodeList.zip";
			}
			if(mode.equals("TRADE")) {
				// The session key is cached in private preferences and reused. A reload flag or an
				// empty stored value fetches a new key, using a fixed address when the manager
				// reports an empty IP.
				if(str.length() != 0) {
					SharedPreferences ssesionPreferences =  context.getSharedPreferences("SERVICE_SESSION", Context.MODE_PRIVATE);
					String sessionValue = ssesionPreferences.getString("SERVICE_SESSION", "");
					if(reload || "".equals(sessionValue)) {
						String ip = SmartNoticeManagerFactory.getInstance().getIp();
						if("".equals(ip)) ip = "203.0.113.14";
						sessionValue = SmartNoticeManagerFactory.getInstance().reqServiceSession(ip).getResultSession();
						SharedPreferences.Editor ed = ssesionPreferences.edit();
						ed.putString("SERVICE_SESSION", sessionValue);
						ed.commit();
					}
					urlTarget = "http://quotes.example/fcgi-bin/SiseXMLServer.fcgi?" +
					"option=tradeReal&symbol="+str+"&codeType=abbrSymbol&delim="+delim+"&S_S="+sessionValue;
				} else return null;
			}
			url = new URL(urlTarget);
			is = url.openStream();
		}
		catch(Exception e){}
		return is;
	}
	
	/**
	 * A null stream throws inside the try and is ignored.
	 */
	public void closeInputStream() {
		try {
			is.close();
		}catch(Exception e) { } 
	}
	
	public void setMasterFileUrl(String url) {
		urlTarget = url;
	}
	
	public boolean masterFileWrite(Context context) {
		InputStream is = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null; 
		try {
			is = new URL(urlTarget).openStream();
			bis = new BufferedInputStream(is);
			fos = context.openFileOutput(masterZipfileName, Context.MODE_PRIVATE);
			// Copies in 8 KB chunks, writing only the count each read returns. MODE_PRIVATE
			// replaces any earlier file of the same name.
			byte[] buf = new byte[8192];
			int baf;
			while((baf = bis.read(buf)) != -1) {
				fos.write(buf, 0, baf);
			}
			fos.flush();
		}catch(Exception e){
			// a partly written file is removed, so the next check downloads it again
			if (fos != null) context.deleteFile(masterZipfileName);
			return false;
		}finally { 
			try { 
				if(bis != null) 
					bis.close(); 
				if(is != null) 
					is.close(); 
				if(fos != null) 
					fos.close(); 
			}catch(Exception e){}
		}
		return true;
	}
	
	// 마스터파일 수정날짜 체크
	public long checkMasterFileModified() {
		// Stays 0 when the connection cannot be made.
		long lastModified = 0;
		try {
			URL urlConnect = new URL(urlTarget);
			URLConnection urlConn = urlConnect.openConnection();
			Date fileLastModified = new Date(urlConn.getLastModified());
			lastModified = JavaUtils.dateToUTC(fileLastModified);
		}
		catch(Exception e) { }
		
		return lastModified;
	}
}
