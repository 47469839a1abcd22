/*
 * Refreshes watched quotes by joining the symbols of the stock, search and index lists with
 * underscores and requesting "TRADE" data for them from HttpNetworkManagerW. The euc-kr XML reply
 * is pull-parsed into TradeRecW records. A record whose symbol starts with KRI goes into the index
 * table, and any other record into the stock or search table, with beforeClosePrice taken from the
 * record it replaces. If the first parse meets no start tag, the stream is closed, requested again
 * with an extra true argument and parsed once more. Exceptions end parsing quietly, and records
 * merged up to that point stay in the tables.
 */
package com.obmerel.android.sisefocus.appwidget.data;

import android.content.Context;

import com.obmerel.android.sisefocus.appwidget.network.HttpNetworkManagerW;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TradeDataParserW extends DefaultHandler {
	/**
	 * Set from the packetTime element's text; it stays null until a parse meets that element.
	 */
	public String time;

	Context context = null;
	/**
	 * Held in a field so the finally block can close whichever stream was assigned last.
	 */
	InputStream in;
	/**
	 * tradeDataPaser builds its records in a local variable of the same name, so parsing does not
	 * change this field.
	 */
	public TradeRecW tradeRec = new TradeRecW();
	final int CLOSE_REFRESH = 100000;

	public TradeRecW getTradeDataRec() {
		return tradeRec;
	}

	public String getTime() {
		return time;
	}

	public TradeDataParserW() {
	}

	/**
	 * The context is handed to HttpNetworkManagerW; the no-argument constructor leaves it null.
	 */
	public TradeDataParserW(Context context) {
		this.context = context;
	}

	/**
	 * The lists are only read for their symbols, while the three tables are changed in place. Only
	 * table entries are replaced, so each list entry keeps pointing at the object it held before.
	 */
	public void tradeDataPaser(ArrayList<TradeRecW> stockList,
			Hashtable<String, TradeRecW> stockTable,
			ArrayList<TradeRecW> indexList,
			Hashtable<String, TradeRecW> indexTable,
			ArrayList<TradeRecW> searchList,
			Hashtable<String, TradeRecW> searchTable) {

		String codes = "";
		String codes_img = "";
		int stockCount = stockList.size();
		StringBuffer strbuf = new StringBuffer();
		if (stockCount > 0) {
			// The check below is true on every pass, so each symbol, the last one included, is
			// followed by an underscore: stocks A and B give "A_B_".
			for (int j = 0; j < stockCount; j++) {
				strbuf.append(stockList.get(j).symbol);
				if (j + 1 <= stockCount) {
					strbuf.append("_");
				}
			}
			codes = strbuf.toString();
			codes_img = strbuf.toString();
		}
		int searchCount = searchList.size();
		strbuf.setLength(0);
		if (searchCount > 0) {
			for (int j = 0; j < searchCount; j++) {
				strbuf.append(searchList.get(j).symbol);
				if (j + 1 <= searchCount) {
					strbuf.append("_");
				}
			}
			codes = codes + strbuf.toString();
			codes_img = codes_img + strbuf.toString();
		}
		int indexCount = indexList.size();
		strbuf.setLength(0);
		// Index symbols come after the stock and search symbols, so stocks A and B, search C and
		// index D request "A_B_C_D_".
		if (indexCount > 0) {
			for (int j = 0; j < indexCount; j++) {
				strbuf.append(indexList.get(j).symbol);
				if (j + 1 <= indexCount) {
					strbuf.append("_");
				}
			}
			codes_img = codes_img + strbuf.toString();
		}
		boolean isData = false;

		HttpNetworkManagerW hnm;

		try {
			hnm = new HttpNetworkManagerW(context);
			in = hnm.getInputStream("TRADE", codes_img, "_");

			XmlPullParserFactory parserCreator;
			XmlPullParser parser;
			int parserEvent;

			// A field tag arriving before any tradeRecord tag dereferences this null and throws,
			// and the catch below turns that into the end of the first pass.
			TradeRecW tradeRec = null;

			// 첫 파싱이 실패하면 flag가 false로 남아 아래에서 다시 요청한다.
			try {
				parserCreator = XmlPullParserFactory
						.newInstance();
				parserCreator.setNamespaceAware(true);
				parser = parserCreator.newPullParser();

				// isData turns true on the first start tag; if the first parse throws before any
				// tag, the request is repeated below with the extra true argument.
				isData = false;

				// The reply is decoded as euc-kr rather than with the parser's own encoding
				// detection.
				parser.setInput(in, "euc-kr");

				parserEvent = parser.getEventType();
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent) {
					case XmlPullParser.START_DOCUMENT: // 문서의 시작
						break;
					case XmlPullParser.START_TAG:

						isData = true;

						String tagname = parser.getName();
						if (tagname.equals("packetTime")) {
							// nextText returns the element's text and leaves the parser on its end
							// tag, so the next call to next moves past the element.
							time = parser.nextText();
						}

						if (tagname.equals("tradeRecord")) {
							tradeRec = new TradeRecW();
						}

						if (tagname.equals("exchange")) {
							tradeRec.exchange = parser.nextText();

						}
						if (tagname.equals("symbol")) {

							tradeRec.symbol = parser.nextText();

						}
						if (tagname.equals("abbrSymbol")) {

							tradeRec.abbrSymbol = parser.nextText();

						}
						if (tagname.equals("tradeTime")) {

							tradeRec.tradeTime = parser.nextText();

						}
						if (tagname.equals("market")) {

							tradeRec.market = parser.nextText();

						}
						if (tagname.equals("upDown")) {

							tradeRec.updown = parser.nextText();

						}

						if (tagname.equals("open")) {

							tradeRec.openPrice = parser.nextText();

						}
						if (tagname.equals("high")) {

							tradeRec.highPrice = parser.nextText();

						}
						if (tagname.equals("low")) {

							tradeRec.lowPrice = parser.nextText();

						}
						if (tagname.equals("close")) {

							tradeRec.closePrice = parser.nextText();

						}
						if (tagname.equals("ydayClose")) {

							tradeRec.ydayClosePrice = parser.nextText();

						}
						if (tagname.equals("tradeVolume")) {

							tradeRec.tradeVolume = parser.nextText();

						}
						// accmVolume text is stored in tradeVolume, so within one record whichever
						// of the two elements comes later wins, and the accmVolume field keeps its
						// default "0".
						if (tagname.equals("accmVolume")) {

							tradeRec.tradeVolume = parser.nextText();

						}
						if (tagname.equals("amount")) {

							tradeRec.amount = parser.nextText();

						}

						break;
					case XmlPullParser.TEXT:
						break;

					case XmlPullParser.END_TAG:
						if (parser.getName().equals("tradeRecord")) {
							// matches tests the whole string, so "KRI.*" selects symbols that
							// begin with KRI.
							if (tradeRec.symbol.matches("KRI.*")) {
								TradeRecW oldRecord = indexTable
										.get(tradeRec.symbol);
								if (oldRecord != null) {
									// When the close has moved, the old close is kept: old 1000
									// and new 1010 give beforeClosePrice 1000. When both are 1000,
									// it is set to 1000 as well.
									if (!tradeRec.closePrice
											.equals(oldRecord.closePrice)) {
										tradeRec.beforeClosePrice = oldRecord.closePrice;
									} else {
										tradeRec.beforeClosePrice = tradeRec.closePrice; // 그외
									}
									tradeRec.ispushed = false;
									indexTable.put(tradeRec.symbol, tradeRec);
								} else {
									// An index symbol not yet in indexTable is still added, with
									// beforeClosePrice "0".
									tradeRec.ispushed = false;
									tradeRec.beforeClosePrice = "0"; // 그외
									indexTable.put(tradeRec.symbol, tradeRec);
								}

							} else {
								// Stock records are stored only when the symbol is already in
								// stockTable or, for searched stocks, in searchTable; unknown
								// stocks are dropped.
								Hashtable<String, TradeRecW> table = stockTable.containsKey(tradeRec.symbol) ? stockTable : searchTable;
								TradeRecW oldRecord = table
										.get(tradeRec.symbol);
								if (oldRecord != null) {
									if (!tradeRec.closePrice
											.equals(oldRecord.closePrice)) {

										tradeRec.beforeClosePrice = oldRecord.closePrice;
									} else {
										tradeRec.beforeClosePrice = tradeRec.closePrice; // 그외
									}
									tradeRec.ispushed = false;
									table.put(tradeRec.symbol, tradeRec);
								}
							}

						}

						break;

					}

					parserEvent = parser.next(); // 다음 이벤트 파싱

				}
			} catch (Exception e) {
			}

			// The retry runs only when no start tag was seen, whether the first reply was empty or
			// failed before its first tag.
			if (!isData) {

				// The first stream is closed here because the field is about to be overwritten by
				// the second one.
				if (in != null) in.close();
				in = hnm.getInputStream("TRADE", codes_img, "_", true);

				parserCreator = XmlPullParserFactory.newInstance();
				parserCreator.setNamespaceAware(true);
				parser = parserCreator.newPullParser();

				parser.setInput(in, "euc-kr");

				parserEvent = parser.getEventType();
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					switch (parserEvent) {
					case XmlPullParser.START_DOCUMENT: // 문서의 시작
						break;
					// The retry maps tags and merges records the same way as the first pass, but
					// it does not touch isData.
					case XmlPullParser.START_TAG:

						String tagname = parser.getName();
						if (tagname.equals("packetTime")) {
							time = parser.nextText();
						}

						if (tagname.equals("tradeRecord")) {
							tradeRec = new TradeRecW();
						}

						if (tagname.equals("exchange")) {
							tradeRec.exchange = parser.nextText();

						}
						if (tagname.equals("symbol")) {

							tradeRec.symbol = parser.nextText();

						}
						if (tagname.equals("abbrSymbol")) {

							tradeRec.abbrSymbol = parser.nextText();

						}
						if (tagname.equals("tradeTime")) {

							tradeRec.tradeTime = parser.nextText();

						}
						if (tagname.equals("market")) {

							tradeRec.market = parser.nextText();

						}
						if (tagname.equals("upDown")) {

							tradeRec.updown = parser.nextText();

						}

						if (tagname.equals("open")) {

							tradeRec.openPrice = parser.nextText();

						}
						if (tagname.equals("high")) {

							tradeRec.highPrice = parser.nextText();

						}
						if (tagname.equals("low")) {

							tradeRec.lowPrice = parser.nextText();

						}
						if (tagname.equals("close")) {

							tradeRec.closePrice = parser.nextText();

						}
						if (tagname.equals("ydayClose")) {

							tradeRec.ydayClosePrice = parser.nextText();

						}
						if (tagname.equals("tradeVolume")) {

							tradeRec.tradeVolume = parser.nextText();

						}
						if (tagname.equals("accmVolume")) {

							tradeRec.tradeVolume = parser.nextText();

						}
						if (tagname.equals("amount")) {

							tradeRec.amount = parser.nextText();

						}

						break;
					case XmlPullParser.TEXT:
						break;

					case XmlPullParser.END_TAG:
						if (parser.getName().equals("tradeRecord")) {
							if (tradeRec.symbol.matches("KRI.*")) {
								TradeRecW oldRecord = indexTable
										.get(tradeRec.symbol);
								if (oldRecord != null) {
									if (!tradeRec.closePrice
											.equals(oldRecord.closePrice)) {
										tradeRec.beforeClosePrice = oldRecord.closePrice;
									} else {
										tradeRec.beforeClosePrice = tradeRec.closePrice; // 그외
									}
									tradeRec.ispushed = false;
									indexTable.put(tradeRec.symbol, tradeRec);
								} else {
									tradeRec.ispushed = false;
									tradeRec.beforeClosePrice = "0"; // 그외
									indexTable.put(tradeRec.symbol, tradeRec);
								}

							} else {
								Hashtable<String, TradeRecW> table = stockTable.containsKey(tradeRec.symbol) ? stockTable : searchTable;
								TradeRecW oldRecord = table
										.get(tradeRec.symbol);
								if (oldRecord != null) {
									if (!tradeRec.closePrice
											.equals(oldRecord.closePrice)) {

										tradeRec.beforeClosePrice = oldRecord.closePrice;
									} else {
										tradeRec.beforeClosePrice = tradeRec.closePrice; // 그외
									}
									tradeRec.ispushed = false;
									table.put(tradeRec.symbol, tradeRec);
								}
							}

						}

						break;
					}// switch
					parserEvent = parser.next(); // 다음 이벤트 파싱

				} // while
			} // isData
		} catch (Exception e) {
		} finally {
			// Closes whichever stream was opened last; before a retry the first one is closed above.
			try {
				if (in != null) {
					in.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String convertStreamToString(InputStream is)
			throws IOException {

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "euc-kr"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
