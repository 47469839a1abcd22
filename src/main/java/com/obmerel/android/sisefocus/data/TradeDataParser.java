/*
 * Fetches current trade quotes as one XML request and merges them into caller-owned lookup tables.
 * First the stock, future and index symbols are joined into one underscore-separated string. That
 * string is sent as a "TRADE" request through HttpNetworkManager, and the EUC-KR response is read
 * with a pull parser that builds one TradeRec per tradeRecord element. Each finished record goes
 * to indexmap if its symbol starts with KRI, and otherwise replaces an existing entry in map. If
 * the first response yields no start tag at all, the request is repeated with an extra true
 * argument and parsed the same way. Errors are swallowed, so callers see only the tables as left
 * by whatever was parsed.
 */
package com.obmerel.android.sisefocus.data;

import android.content.Context;

import com.obmerel.android.sisefocus.network.HttpNetworkManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TradeDataParser extends DefaultHandler {
	HttpNetworkManager httpManager;
	/**
	 * Held in a field so the finally block can close whichever stream, first or retried, was
	 * opened last.
	 */
	InputStream in;
	Context context = null;
	public TradeRec tradeRec = new TradeRec();
	public TradeDataGroupRec groupRec = new TradeDataGroupRec();
	/**
	 * Updated from each packetTime element; it keeps its old value when a response has none.
	 */
	public String time;

    // 체결정보 그룹단위 조회주기 (100초)
    final int CLOSE_REFRESH = 100*1000;

	public TradeDataParser() {
	}

	public TradeDataParser(Context context) {
		this.context = context;
	}

	public TradeRec getTradeDataRec() {
		return tradeRec;
	}

	public TradeDataGroupRec getTradeDataGroupRec() {
		return groupRec;
	}

	public String getTime() {
		return time;
	}

	/**
	 * The lists supply the symbols to request and the maps receive the results. The lists
	 * themselves are only read, and nothing is returned or thrown.
	 */
	public void tradeDataPaser(ArrayList<TradeRec> list,Hashtable<String, TradeRec> map,
			ArrayList<TradeRec> indexlist,Hashtable<String, TradeRec> indexmap,
			ArrayList<TradeRec> futurelist,Hashtable<String, TradeRec> futuremap ) {


		// 체결정보를 한번에 가져오기 위해 종목 목록들을 하나의 문자열로 만든다

		String symbolList="";
		String symbolList2="";  // 호출을 위한 리스트 준비

		int len = list.size();
		StringBuffer allsymbolStr = new StringBuffer();
		if(len>0){
			for (int i = 0; i < len; ++i) {
				TradeRec rec = list.get(i);
				allsymbolStr.append(rec.symbol);
				// This condition holds for every i, so each symbol, including the last, is
				// followed by an underscore: symbols A and B give "A_B_".
				if(i+1 <= len) allsymbolStr.append("_");
			}
			symbolList = allsymbolStr.toString();
			symbolList2 = allsymbolStr.toString();
		}

		len = futurelist.size();
		// The buffer is cleared and reused, so each group is built separately before being
		// appended.
		allsymbolStr.setLength(0);
		if(len>0){
			for (int i = 0; i < len; ++i) {
				TradeRec rec = futurelist.get(i);
				allsymbolStr.append(rec.symbol);
				if(i+1 <= len) allsymbolStr.append("_");
			}
			symbolList += allsymbolStr.toString();
			symbolList2 += allsymbolStr.toString();
		}

		len = indexlist.size();
		allsymbolStr.setLength(0);
		if(len>0){
			for (int i = 0; i < len; ++i) {
				TradeRec rec = indexlist.get(i);
				allsymbolStr.append(rec.symbol);
				if(i+1 <= len) allsymbolStr.append("_");
			}
			// Index symbols are added only to symbolList2, which is the string sent to the
			// request. Stock A, future F and index K give "A_F_K_".
			symbolList2 += allsymbolStr.toString();
		}


		//1.심볼에 따른 데이터들어오고
		//2.해쉬테이블과 비교 다를 경우 해쉬테이블 업데이트

		try {
			HttpNetworkManager manager = new HttpNetworkManager(context);
			in = manager.getInputStream("TRADE", symbolList2,"_");
			boolean isData = false;

			XmlPullParserFactory factory;
			XmlPullParser parser;
			int eventType = 0;
			// Parse errors in this first pass are caught here so that the retry check below still
			// runs.
			try {
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				parser = factory.newPullParser();

				// The response is decoded as EUC-KR; another charset would garble the Korean text
				// fields.
				parser.setInput(in, "euc-kr");
				eventType = parser.getEventType();
				TradeRec rec = null;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						// Set on the first start tag of any kind, so even a partial or failing
						// parse skips the retry.
						isData = true;

						String name = parser.getName();
						if (name.equals("packetTime")) {
							// nextText consumes the element's text and moves the parser to its end
							// tag.
							time = parser.nextText();
						}

						if (name.equals("tradeRecord")) {
							// Field tags are read only after a tradeRecord has opened. Before that
							// rec is null, and the resulting exception ends this pass.
							rec = new TradeRec();
						}

						if (name.equals("exchange"))
							rec.exchange = parser.nextText();

						if (name.equals("symbol"))
							rec.symbol = parser.nextText();

						if (name.equals("abbrSymbol"))
							rec.abbrSymbol = parser.nextText();

						if (name.equals("tradeTime"))
							rec.tradeTime = parser.nextText();

						if (name.equals("market"))
							rec.market = parser.nextText();

						if (name.equals("upDown"))
							rec.updown = parser.nextText();

						if (name.equals("open"))
							rec.openPrice = parser.nextText();

						if (name.equals("high"))
							rec.highPrice = parser.nextText();

						if (name.equals("low"))
							rec.lowPrice = parser.nextText();

						if (name.equals("close"))
							rec.closePrice = parser.nextText();

						if (name.equals("ydayClose"))
							rec.ydayClosePrice = parser.nextText();

						// Both tradeVolume and accmVolume write rec.tradeVolume, so whichever
						// appears later in the record wins. The accmVolume field keeps its "0".
						if (name.equals("tradeVolume"))
							rec.tradeVolume = parser.nextText(); // tradeVolume
																	// ~확인필요

						if (name.equals("accmVolume"))
							rec.tradeVolume = parser.nextText(); // accmVolume
																	// ~확인필요

						if (name.equals("amount"))
							rec.amount = parser.nextText();

						break;
					case XmlPullParser.END_TAG:
						// Records are merged into the tables only when their closing tag is seen,
						// after all child fields are read.
						if (parser.getName().equals("tradeRecord")) {

                            // Symbols with the KRI prefix are treated as indexes and are always
                            // stored. On first sight beforeClosePrice is set to "0".
                            if(rec.symbol.matches("KRI.*"))
                            {
                                TradeRec prevIndexRec = indexmap.get(rec.symbol);
                                if(prevIndexRec != null) {
                                    // beforeClosePrice ends up holding the stored close: stored
                                    // 100 and new 105 give 100.
                                    if (!rec.closePrice.equals(prevIndexRec.closePrice))
                                        rec.beforeClosePrice = prevIndexRec.closePrice;
                                    else
                                        rec.beforeClosePrice = rec.closePrice;

                                    // Each stored record replaces the previous object and starts
                                    // with ispushed false.
                                    rec.ispushed = false;
                                    indexmap.put(rec.symbol, rec);
                                }else{
                                    rec.ispushed = false;
                                    rec.beforeClosePrice = "0";
                                    indexmap.put(rec.symbol, rec);
                                }

                            }
                            else
                            {
                                // Other symbols only replace entries already in map. A symbol not
                                // present there is parsed but not stored.
                                TradeRec prevRec = map.get(rec.symbol);
                                if(prevRec != null) {
                                    if (!rec.closePrice.equals(prevRec.closePrice))
                                        rec.beforeClosePrice = prevRec.closePrice;
                                    else
                                        rec.beforeClosePrice = rec.closePrice;

                                    rec.ispushed = false;
                                    map.put(rec.symbol, rec);
                                }
                            }
						}
						break;
					default:
						break;
					}

					eventType = parser.next();
				}

			} catch (Exception e1) {
			}

			// The retry runs only when the first pass saw no start tag. The first stream is closed
			// before the second replaces it in the field.
			if (!isData) { // 데이터 정상적으로 처리되었으면 skip
				if (in != null) in.close();
				in = manager.getInputStream("TRADE", symbolList2,"_",true);
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				parser = factory.newPullParser();

				parser.setInput(in, "euc-kr");
				eventType = parser.getEventType();
				// This pass repeats the first one, except that it does not set isData and its
				// exceptions go to the outer catch.
				TradeRec rec = null;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:

						String name = parser.getName();
						if (name.equals("packetTime")) {
							time = parser.nextText();
						}

						if (name.equals("tradeRecord")) {
							rec = new TradeRec();
						}

						if (name.equals("exchange"))
							rec.exchange = parser.nextText();

						if (name.equals("symbol"))
							rec.symbol = parser.nextText();

						if (name.equals("abbrSymbol"))
							rec.abbrSymbol = parser.nextText();

						if (name.equals("tradeTime"))
							rec.tradeTime = parser.nextText();

						if (name.equals("market"))
							rec.market = parser.nextText();

						if (name.equals("upDown"))
							rec.updown = parser.nextText();

						if (name.equals("open"))
							rec.openPrice = parser.nextText();

						if (name.equals("high"))
							rec.highPrice = parser.nextText();

						if (name.equals("low"))
							rec.lowPrice = parser.nextText();

						if (name.equals("close"))
							rec.closePrice = parser.nextText();

						if (name.equals("ydayClose"))
							rec.ydayClosePrice = parser.nextText();

						if (name.equals("tradeVolume"))
							rec.tradeVolume = parser.nextText(); // tradeVolume
																	// ~확인필요

						if (name.equals("accmVolume"))
							rec.tradeVolume = parser.nextText(); // accmVolume
																	// ~확인필요

						if (name.equals("amount"))
							rec.amount = parser.nextText();

						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("tradeRecord")) {

							// The same merge rules as the first pass apply: KRI symbols are always
							// stored, and other symbols only replace existing entries.
							if(rec.symbol.matches("KRI.*"))
							{
								TradeRec prevIndexRec = indexmap.get(rec.symbol);
                                if(prevIndexRec != null) {
								    if (!rec.closePrice.equals(prevIndexRec.closePrice))
									rec.beforeClosePrice = prevIndexRec.closePrice;
								else
									rec.beforeClosePrice = rec.closePrice;

								    rec.ispushed = false;
								    indexmap.put(rec.symbol, rec);
                                }else{
                                    rec.ispushed = false;
                                    rec.beforeClosePrice = "0";
                                    indexmap.put(rec.symbol, rec);
                                }

							}
							else
							{
								TradeRec prevRec = map.get(rec.symbol);
                                if(prevRec != null) {
								    if (!rec.closePrice.equals(prevRec.closePrice))
									rec.beforeClosePrice = prevRec.closePrice;
								else
									rec.beforeClosePrice = rec.closePrice;

								    rec.ispushed = false;
								    map.put(rec.symbol, rec);
                                }
							}
						}
						break;
					default:
						break;
					}

					eventType = parser.next();
				}

			}

		} catch (Exception e) {
		}finally{
			// Closing happens on every path, including swallowed errors. A failure while closing
			// is only printed.
			try {
				if(in!=null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}



	}
	
}
