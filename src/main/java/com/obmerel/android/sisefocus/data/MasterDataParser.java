/*
 * Builds the stock master list by walking XML with a pull parser, either from a network stream
 * read as EUC-KR or from a string. Both paths start a new MasterRec at each stockCodeRecord tag
 * and fill it from child tags, mapping exchange KSE to "1", KOSDAQ to "2" and anything else to
 * "0". At the end of each stockCodeRecord they append the record to groupRec, unless its symbol
 * starts with KRI or its symbolType is 지수. Both methods append to the same groupRec, so repeated
 * calls add to the records already collected.
 */
package com.obmerel.android.sisefocus.data;

import android.content.Context;

import com.obmerel.android.sisefocus.network.HttpNetworkManager;

import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MasterDataParser extends DefaultHandler {
    final String TAG = "MasterDataParser";

    /**
     * Created once per parser and never reset, so getMasterDataGroupRec returns everything
     * appended by all parse calls so far.
     */
    public MasterDataGroupRec groupRec = new MasterDataGroupRec();
    public MasterDataParser() {
    }

    public MasterDataGroupRec getMasterDataGroupRec() {
        return groupRec;
    }

    /**
     * Kept as a field so the finally block can close the stream whatever happened in the try.
     */
    InputStream in = null;
    /**
     * Reads the master XML from the network in EUC-KR and appends stock records to groupRec.
     *
     * @return false when reading or parsing failed, leaving groupRec partial
     */
    public boolean masterDataPaser() {
        //XML 파싱
        int eventType = 0;
        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            in = new HttpNetworkManager().getInputStream("MASTER", "", "");
            xpp.setInput(in,"euc-kr");

            MasterRec masterRec = null;
            String tagName ="";

            eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    tagName = xpp.getName();

                    // A new record is made only here, so a symbol, name or other child tag that
                    // comes before the first stockCodeRecord meets a null masterRec. That throws
                    // NullPointerException, which the catch turns into false.
                    if ( tagName.equals("stockCodeRecord") ) {
                        masterRec = new MasterRec();
                    }

                    if ( tagName.equals("symbol") ) {
                        // symbol and abbrSymbol are stored as read, without trim, unlike
                        // symbolType and name.
                        masterRec.symbol = xpp.nextText();
                    }

                    if ( tagName.equals("abbrSymbol") ) {
                        masterRec.abbrSymbol = xpp.nextText();
                    }

                    if ( tagName.equals("exchange") ) {
                        String exchange = xpp.nextText();
                        // Compared exactly and case-sensitively, so "kse" or " KSE" becomes "0".
                        if ( exchange.equals("KSE") ) {
                            masterRec.exchange = "1";
                        } else if ( exchange.equals("KOSDAQ") ) {
                            masterRec.exchange = "2";
                        } else {
                            masterRec.exchange = "0";
                        }
                    }

                    if ( tagName.equals("symbolType") ) {
                        masterRec.symbolType = xpp.nextText().trim();
                    }

                    if ( tagName.equals("name") ) {
                        masterRec.name = xpp.nextText().trim();
                    }

                } else if(eventType == XmlPullParser.END_TAG) {
                    if ( xpp.getName().equals("stockCodeRecord") ) {
                        // matches requires the whole string to fit, so "KRI.*" means the symbol
                        // starts with KRI. For example, KR7005930003 is kept, while a symbol
                        // starting KRI is skipped. A record with no symbol tag has a null symbol
                        // and throws here.
                        if ( !masterRec.symbol.matches("KRI.*") ) { //지수 Skip.
                            if ( !"지수".equals(masterRec.symbolType)  ) {
                                groupRec.dataStockList.add(masterRec);
                            }
                        }
                    }

                }
                // Advances to the next event. The loop ends only at END_DOCUMENT or when an
                // exception is thrown.
                eventType = xpp.next();
            }
            // The finally block still runs after this return and closes the stream.
            return true;
        } catch(Exception e) {
            // Records appended before the failure stay in groupRec.
            return false;
        } finally {
            try {
                // A failure while closing is only printed, so it never changes the true or false
                // already chosen.
                if(in !=null) in.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to HttpNetworkManager and returns its result unchanged.
     */
    public boolean masterFileWrite(Context context) {
        return new HttpNetworkManager().masterFileWrite(context);
    }

    /**
     * Returns the value from HttpNetworkManager.checkMasterFileModified unchanged.
     */
    public long checkLastModified() {
        return new HttpNetworkManager().checkMasterFileModified();
    }

    /**
     * Same walk as the stream version, but reading from a string with no encoding step. It returns
     * nothing, so a caller can't tell from the call whether parsing stopped early. On an exception
     * it stops, and the records appended so far stay in groupRec.
     */
    public void masterDataPaser(Context context, String xml) {
        //XML 파싱
        int eventType = 0;
        try{
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            // A StringReader holds already-decoded characters, so unlike the stream version no
            // charset is passed.
            xpp.setInput( new StringReader ( xml ) );

            MasterRec masterRec = null;
            String tagName ="";

            eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    tagName = xpp.getName();

                    if ( tagName.equals("stockCodeRecord") ) {
                        masterRec = new MasterRec();
                    }

                    if ( tagName.equals("symbol") ) {
                        masterRec.symbol = xpp.nextText();
                    }

                    if ( tagName.equals("abbrSymbol") ) {
                        masterRec.abbrSymbol = xpp.nextText();
                    }

                    if ( tagName.equals("exchange") ) {
                        String exchange = xpp.nextText();
                        if ( exchange.equals("KSE") ) {
                            masterRec.exchange = "1";
                        } else if ( exchange.equals("KOSDAQ") ) {
                            masterRec.exchange = "2";
                        } else {
                            masterRec.exchange = "0";
                        }
                    }

                    if ( tagName.equals("symbolType") ) {
                        // symbolType is trimmed, so padded values still match 지수 below.
                        masterRec.symbolType = xpp.nextText().trim();
                    }

                    if ( tagName.equals("name") ) {
                        masterRec.name = xpp.nextText().trim();
                    }

                } else if(eventType == XmlPullParser.END_TAG) {
                    // The same filter as the stream version: the symbol must not start with KRI
                    // and symbolType must not equal 지수.
                    if ( xpp.getName().equals("stockCodeRecord") ) {
                        if ( !masterRec.symbol.matches("KRI.*") ) { //지수 Skip.
                            if ( !"지수".equals(masterRec.symbolType)  ) {
                                groupRec.dataStockList.add(masterRec);
                            }
                        }
                    }

                }
                // Any exception, including a null masterRec or symbol, leaves the loop for the
                // empty catch.
                eventType = xpp.next();
            }
        } catch(Exception e) {

        }
    }
}
