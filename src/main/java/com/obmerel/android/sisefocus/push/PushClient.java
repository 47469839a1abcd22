package com.obmerel.android.sisefocus.push;

import android.os.Handler;

import com.obmerel.android.sisefocus.MainA;
import com.obmerel.android.sisefocus.SmartNoticeManager;
import com.obmerel.android.sisefocus.StockDetailA;
import com.obmerel.android.sisefocus.data.Interest;
import com.obmerel.android.sisefocus.data.TradeRec;
import com.obmerel.android.sisefocus.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Real-time quotes from the push server named in the settings file (PUSH_SERVER_IP/PORT), one
 * line per message over a socket:
 * the client sends "REG user symbol ..." to register symbols for the user (mdn as the alarm server
 * gets it), "DEL user symbol ..." to drop them and "PING" to keep the connection; to each of the
 * user's connections the server sends
 * "QUOTE symbol abbrSymbol tradeTime upDown open high low close ydayClose tradeVolume amount".
 * One instance runs on several threads, told apart by their names.
 */
public class PushClient implements Runnable {

	final int HANDLE_MSG_DAILOG_PUSH_DATA_NO_CLOSEPRICE = 1013;
	final int HANDLE_MSG_DAILOG_PUSH_DATA = 1014;
	final int HEART_BEAT_TIME = 20 * 1000;
	final int CONNECT_TIMEOUT = 5 * 1000;

	Handler handler = null;
	ArrayList<TradeRec> stockList = null;
	ArrayList<TradeRec> indexList = null;

	Socket socket = null;
	boolean isRun = true;
	boolean isConnecting = true;

	public PushClient(Object target) {
		if (target instanceof MainA) {
			handler = ((MainA) target).getMainThreadHandler();
		} else if (target instanceof StockDetailA) {
			handler = ((StockDetailA) target).getMainThreadHandler();
		}
	}

	public void setAbbrSymolList(ArrayList<TradeRec> stocks, ArrayList<TradeRec> indexes) {
		stockList = stocks;
		indexList = indexes;
	}

	public synchronized void setIsRun(boolean isRun) {
		this.isRun = isRun;
		notifyAll();
	}

	/**
	 * Ends every thread of this client: closing the socket wakes the reader.
	 */
	public synchronized void clean() {
		isRun = false;
		if (socket != null) close(socket);
		notifyAll();
	}

	static void close(Socket s) {
		try {
			s.close();
		} catch (Exception e) {
		}
	}

	public void run() {
		String name = Thread.currentThread().getName();
		if ("pushClientWrite".equals(name)) {
			if (connect()) send("REG" + symbols());
		} else if ("pushClientDeleteWrite".equals(name)) {
			if (connect()) send("DEL" + symbols());
			clean();
		} else if ("pushClientRead".equals(name)) {
			read();
		} else if ("pushClientHeartBeat".equals(name)) {
			heartBeat();
		}
	}

	String symbols() {
		StringBuilder sb = new StringBuilder(" ").append(StringUtil.convertEncypt(SmartNoticeManager.mdn));
		ArrayList<TradeRec> all = new ArrayList<TradeRec>(stockList);
		if (indexList != null) all.addAll(indexList);
		for (TradeRec rec : all) sb.append(' ').append(rec.symbol);
		return sb.toString();
	}

	boolean connect() {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(SmartNoticeManager.pushServerIp,
					Integer.parseInt(SmartNoticeManager.pushServerPort)), CONNECT_TIMEOUT);
		} catch (Exception e) {
			s = null;
		}
		synchronized (this) {
			isConnecting = false;
			if (s != null && isRun) socket = s;
			else if (s != null) close(s);
			notifyAll();
			return socket != null;
		}
	}

	synchronized boolean send(String line) {
		try {
			OutputStream out = socket.getOutputStream();
			out.write((line + "\n").getBytes("UTF-8"));
			out.flush();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Waits until the writer has connected, or has given up. */
	synchronized Socket connected() {
		while (isRun && isConnecting) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		return isRun ? socket : null;
	}

	void read() {
		Socket s = connected();
		if (s == null) return;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while (isRun && (line = in.readLine()) != null) {
				String[] f = line.split(" ");
				if (f.length == 12 && "QUOTE".equals(f[0])) quote(f);
			}
		} catch (Exception e) {
		}
	}

	/** Stores a pushed quote as TradeDataParser stores a polled one, then tells the screen. */
	void quote(String[] f) {
		TradeRec rec = new TradeRec();
		rec.symbol = f[1];
		rec.abbrSymbol = f[2];
		rec.tradeTime = f[3];
		rec.updown = f[4];
		rec.openPrice = f[5];
		rec.highPrice = f[6];
		rec.lowPrice = f[7];
		rec.closePrice = f[8];
		rec.ydayClosePrice = f[9];
		rec.tradeVolume = f[10];
		rec.amount = f[11];

		boolean isIndex = rec.symbol.matches("KRI.*");
		Hashtable<String, TradeRec> map = isIndex ? Interest.getInstance().getHtMyInterestIndex()
				: Interest.getInstance().getHtMyInterestStock();
		TradeRec prev = map.get(rec.symbol);
		if (prev == null && !isIndex) return;
		rec.beforeClosePrice = prev == null ? "0" : prev.closePrice.equals(rec.closePrice) ? rec.closePrice : prev.closePrice;
		rec.ispushed = false;
		map.put(rec.symbol, rec);

		if (handler != null) {
			boolean noClose = "".equals(rec.closePrice) || "0".equals(rec.closePrice);
			handler.sendEmptyMessage(noClose ? HANDLE_MSG_DAILOG_PUSH_DATA_NO_CLOSEPRICE : HANDLE_MSG_DAILOG_PUSH_DATA);
		}
	}

	void heartBeat() {
		if (connected() == null) return;
		synchronized (this) {
			while (isRun && send("PING")) {
				try {
					wait(HEART_BEAT_TIME);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
