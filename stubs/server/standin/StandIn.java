/*
 * Stand-in for the app's servers, which cannot be had here:
 * the alarm service (users, watch list, billing, event period, settings file, notice), the quote
 * session, the quote feeds, the master list, the candle data and the quote push socket. It answers
 * every *.example host over HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, and pushes quotes on
 * the PUSH_SERVER_PORT that its settings file names. Answers are computed from its own state and
 * from the files under stubs/data (Market). The paid service is never granted here: registration
 * records an expired user and billing lists are empty; only a test may give a user a close date or
 * a payment (setCloseYmd, addBilling).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandIn {
	static final Charset EUC_KR = Charset.forName("EUC-KR");
	/** The master list never changes here, so its time stays fixed. */
	static final String MASTER_LAST_MODIFIED = "Mon, 01 Dec 2025 00:00:00 GMT";
	/** The event record the app reads (its eventSeq). */
	static final int CURRENT_EVENT = 3;

	private static StandIn running;

	final Path data;
	final Market market;
	final Map<String, String> settings = new LinkedHashMap<String, String>();
	final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	final Map<String, List<JSONObject>> billings = new HashMap<String, List<JSONObject>>();
	final Set<String> sessions = new HashSet<String>();
	PushServer push;
	volatile boolean down;
	String[] eventPeriod;

	/** Starts the stand-in servers once for this JVM and returns them. */
	public static synchronized StandIn start() throws Exception {
		if (running == null) {
			running = new StandIn(Paths.get(System.getProperty("standin.data", "stubs/data")));
			running.listen();
		}
		return running;
	}

	StandIn(Path data) throws Exception {
		this.data = data;
		market = new Market(data);
		for (String line : Files.readAllLines(data.resolve("check.txt"), StandardCharsets.UTF_8)) {
			String[] kv = line.split("=", 2);
			settings.put(kv[0].trim().replace("\"", ""), kv[1].trim().replace("\"", ""));
		}
	}

	void listen() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		char[] password = System.getProperty("standin.password").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		push = new PushServer(this, Integer.parseInt(settings.get("PUSH_SERVER_PORT")));
	}

	// ---- calls of a test (the paid service is granted nowhere else) ----

	/** Gives a registered user a service end date (yyyyMMdd). */
	public synchronized void setCloseYmd(String mdn, String closeYmd) throws Exception {
		users.get(mdn).put("close_ymd", closeYmd);
	}

	/** Adds a payment to a user's billing list. */
	public synchronized void addBilling(String mdn, String productName, String price, String resultCd, String resultMsg, String reqDate) throws Exception {
		JSONObject b = new JSONObject();
		b.put("mdn", mdn).put("trade_id", UUID.randomUUID().toString()).put("product_nm", productName)
				.put("product_price", price).put("last_product_price", price).put("result_cd", resultCd)
				.put("result_msg", resultMsg).put("req_date", reqDate).put("act_date", reqDate);
		billings.computeIfAbsent(mdn, k -> new ArrayList<JSONObject>()).add(b);
	}

	/** Sets the current event's period (yyyyMMddHHmmss); null gives back the data file's. */
	public synchronized void setEventPeriod(String start, String end) {
		eventPeriod = start == null ? null : new String[] { start, end };
	}

	/** While down, every HTTP call answers 503 Service Unavailable. */
	public void setDown(boolean down) {
		this.down = down;
	}

	/** The close of a stock or index now, as the quote feeds give it (indexes not multiplied). */
	public double close(String fullCode) {
		return market.today(market.byFull.get(fullCode)).close;
	}

	// ---- HTTP ----

	void handle(HttpExchange ex) {
		try {
			if (down) {
				ex.sendResponseHeaders(503, -1);
				return;
			}
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Object body = route(path.substring(path.lastIndexOf('/') + 1), q);
			byte[] bytes;
			String type;
			if (body instanceof byte[]) {
				bytes = (byte[]) body;
				type = "application/octet-stream";
			} else if (body instanceof Xml) {
				bytes = body.toString().getBytes(EUC_KR);
				type = "text/xml; charset=EUC-KR";
			} else if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			} else {
				bytes = body.toString().getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=UTF-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			if (path.endsWith(".zip")) ex.getResponseHeaders().set("Last-Modified", MASTER_LAST_MODIFIED);
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Query parameters, split at '&' and also at the '?' that some of the app's URLs repeat. */
	static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("[&?]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "EUC-KR"));
		}
		return q;
	}

	synchronized Object route(String name, Map<String, String> q) throws Exception {
		String mdn = q.get("mdn");
		switch (name) {
		case "check.txt":
			return new String(Files.readAllBytes(data.resolve("check.txt")), StandardCharsets.UTF_8);
		case "queryAlarmUser.jsp":
			return users.containsKey(mdn) ? users.get(mdn).toString() : "";
		case "updateAlarmUser.jsp":
			tokens.put(mdn, q.get("regKey"));
			if (users.containsKey(mdn)) users.get(mdn).put("registration_id", q.get("regKey"));
			return result("SUCCESS");
		case "updateAlarmReg.jsp":
			return register(mdn, q.get("registType"));
		case "updateAlarmStock.jsp":
			return updateStock(mdn, q);
		case "queryAlarmStock.jsp":
			return queryStock(mdn, q.get("serviceType"));
		case "updateAlarmStockOrder.jsp":
			return reorder(mdn, q.get("code"), Integer.parseInt(q.get("curOrderNum")), Integer.parseInt(q.get("updOrderNum")));
		case "queryAlarmBilling.jsp":
			JSONArray bills = new JSONArray();
			for (JSONObject b : billings.getOrDefault(mdn, new ArrayList<JSONObject>())) {
				if ("".equals(q.getOrDefault("resultCd", "")) || q.get("resultCd").equals(b.getString("result_cd"))) bills.put(b);
			}
			return bills.toString();
		case "eventPeriod.jsp":
			List<String[]> records = Market.records(data.resolve("events.txt"));
			if (eventPeriod != null) records.set(CURRENT_EVENT, new String[] { records.get(CURRENT_EVENT)[0], eventPeriod[0], eventPeriod[1] });
			StringBuilder events = new StringBuilder();
			for (String[] e : records) {
				events.append(events.length() == 0 ? "" : "@").append(String.join("|", e));
			}
			return events.toString();
		case "eventNotice.jsp":
			return "<html><body>시세포착 이벤트</body></html>";
		case "notice.jsp":
			return result("SUCCESS");
		case "SmServSsReq.jsp":
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.add(session);
			return "0000|" + session + "|" + Integer.toHexString(session.hashCode());
		case "SiseXMLServer.fcgi":
			return sessions.contains(q.get("S_S")) ? feed(q) : "";
		case "stockCodeList.zip":
			return masterZip();
		case "CandleDataIsapi.dll":
			return dailyCandles(market.byAbbr.get(q.get("abbrSymbol")), Integer.parseInt(q.get("maxCount")));
		case "CandleDataTextIsapi.dll":
			return chart(market.byAbbr.get(q.get("abbrSymbol")), q.get("timeFrame"), Integer.parseInt(q.get("maxCount")),
					q.getOrDefault("seperator", "@"));
		default:
			return null;
		}
	}

	static String result(String result) {
		return "{\"result\":\"" + result + "\"}";
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// ---- the alarm service ----

	String register(String mdn, String registType) throws Exception {
		JSONObject u = users.get(mdn);
		if (u == null) {
			u = new JSONObject().put("mdn", mdn).put("service_type", "1").put("regist_ymd", now("yyyyMMdd"))
					.put("close_ymd", "").put("create_dtm", now("yyyyMMddHHmmss"));
			users.put(mdn, u);
		}
		u.put("regist_type", registType).put("registration_id", tokens.getOrDefault(mdn, ""))
				.put("modify_dtm", now("yyyyMMddHHmmss"));
		return result("SUCCESS");
	}

	JSONObject row(String mdn, String code) throws Exception {
		for (JSONObject row : lists.getOrDefault(mdn, new ArrayList<JSONObject>())) {
			if (row.getString("code").equals(code)) return row;
		}
		return null;
	}

	/** The list in order, numbered from 1. */
	List<JSONObject> list(String mdn) throws Exception {
		List<JSONObject> list = lists.computeIfAbsent(mdn, k -> new ArrayList<JSONObject>());
		for (int i = 0; i < list.size(); i++) list.get(i).put("order_num", String.valueOf(i + 1));
		return list;
	}

	String updateStock(String mdn, Map<String, String> q) throws Exception {
		String code = q.get("code");
		JSONObject row = row(mdn, code);
		boolean on = "1".equals(q.get("updateType"));
		String service = q.get("serviceType");
		if (service == null) {
			if (!on) {
				list(mdn).remove(row);
				return result(row == null ? "FAIL" : "SUCCESS");
			}
			if (row != null) return result("EXIST");
			row = new JSONObject().put("mdn", mdn).put("code", code).put("full_code", q.get("fullCode"))
					.put("name", q.get("name")).put("create_dtm", now("yyyyMMddHHmmss")).put("service_type", "0")
					.put("rate", "").put("price1", "").put("price2", "").put("price_noti_term", "");
			list(mdn).add(0, row);
			list(mdn);
			return result("SUCCESS");
		}
		if (row == null) return result("FAIL");
		// service type: bit 1 the alarm, bit 2 the widget; 3 is both
		int bit = Integer.parseInt(service);
		int type = Integer.parseInt(row.getString("service_type"));
		row.put("service_type", String.valueOf(on ? type | bit : type & ~bit));
		if (on && bit == 1) {
			row.put("rate", q.get("rate")).put("price1", q.get("price1")).put("price2", q.get("price2"))
					.put("price_noti_term", q.get("priceNotiTerm"));
		}
		return result("SUCCESS");
	}

	String queryStock(String mdn, String serviceType) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject row : list(mdn)) {
			String type = row.getString("service_type");
			if ("0".equals(serviceType) || type.equals(serviceType) || "3".equals(type)) rows.put(row);
		}
		return rows.toString();
	}

	String reorder(String mdn, String code, int from, int to) throws Exception {
		List<JSONObject> list = list(mdn);
		JSONObject row = row(mdn, code);
		if (row == null || list.indexOf(row) != from - 1 || to < 1 || to > list.size()) return result("FAIL");
		list.remove(row);
		list.add(to - 1, row);
		list(mdn);
		return result("SUCCESS");
	}

	// ---- quotes ----

	/** XML decoded as EUC-KR by the app's parsers. */
	static class Xml {
		final String root;
		final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n");

		Xml(String root) {
			this.root = root;
			sb.append('<').append(root).append(">\n");
		}

		Xml record(String name, Object... fields) {
			sb.append('<').append(name).append('>');
			for (int i = 0; i < fields.length; i += 2) {
				sb.append('<').append(fields[i]).append('>').append(fields[i + 1]).append("</").append(fields[i]).append('>');
			}
			sb.append("</").append(name).append(">\n");
			return this;
		}

		public String toString() {
			return sb + "</" + root + ">";
		}
	}

	/** A stock's quote now, with index values multiplied by 100 as the feeds give them. */
	String[] quote(Market.Stock s) {
		Market.Bar today = market.today(s);
		double yday = market.yesterdayClose(s);
		int scale = s.isIndex() ? 100 : 1;
		double amount = s.isIndex() ? Math.round(today.volume * today.close / 1000) : today.volume * today.close;
		String time = today.date.substring(8) + "00";
		return new String[] { s.exchange, s.full, s.abbr, time, s.isIndex() ? "0" : "1", Market.upDown(today.close, yday),
				fmt(today.open * scale), fmt(today.high * scale), fmt(today.low * scale), fmt(today.close * scale),
				fmt(yday * scale), fmt(today.volume), fmt(amount) };
	}

	static String fmt(double v) {
		return String.valueOf(Math.round(v));
	}

	Object feed(Map<String, String> q) {
		Xml xml = new Xml("SiseXML");
		Market.Stock s = market.byFull.get(q.get("symbol"));
		switch (q.get("option")) {
		case "tradeReal":
			xml.sb.append("<packetTime>").append(now("HHmmss")).append("</packetTime>\n");
			for (String symbol : q.get("symbol").split(java.util.regex.Pattern.quote(q.getOrDefault("delim", "_")))) {
				Market.Stock st = market.byFull.get(symbol);
				if (st == null) continue;
				String[] f = quote(st);
				xml.record("tradeRecord", "exchange", f[0], "symbol", f[1], "abbrSymbol", f[2], "tradeTime", f[3], "market", f[4],
						"upDown", f[5], "open", f[6], "high", f[7], "low", f[8], "close", f[9], "ydayClose", f[10],
						"tradeVolume", f[11], "amount", f[12]);
			}
			return xml;
		case "securitiesTrade":
			if (s == null) return xml;
			Market.Bar day = market.today(s);
			Random r = Market.random(s, day);
			for (int i = 0; i < market.brokers.size(); i++) {
				String seller = market.brokers.get(i), buyer = market.brokers.get((i + 2) % market.brokers.size());
				xml.record("securitiesRecord", "seller", seller, "buyer", buyer, "askVolume", fmt(day.volume * (0.04 + r.nextDouble() * 0.1)),
						"bidVolume", fmt(day.volume * (0.04 + r.nextDouble() * 0.1)));
			}
			return xml;
		case "foreignSecuritiesSum":
			if (s == null) return xml;
			Random f = Market.random(s, market.today(s));
			double volume = market.today(s).volume;
			return xml.record("foreignSecuritiesSumRecord", "sellVolumeSum", fmt(volume * f.nextDouble() * 0.2),
					"buyVolumeSum", fmt(volume * f.nextDouble() * 0.2));
		case "stockInvestorDaily":
		case "foreignerHistDaily":
			return investors(xml, s, "foreignerHistDaily".equals(q.get("option")), Integer.parseInt(q.get("start")),
					Integer.parseInt(q.get("count")));
		default:
			return xml;
		}
	}

	/**
	 * Daily investor figures, newest first from the start-th day: institutions' and individuals'
	 * sells and buys, or the foreigners' holding, which grows by their net buying each day.
	 */
	Xml investors(Xml xml, Market.Stock s, boolean foreign, int start, int count) {
		if (s == null) return xml;
		List<Market.Bar> days = s.days;
		double holding = 0;
		double[] held = new double[days.size()];
		double shares = 0;
		for (int i = 0; i < days.size(); i++) {
			Random r = Market.random(s, days.get(i));
			holding += days.get(i).volume * (r.nextDouble() - 0.45) * 0.1;
			held[i] = holding;
			shares += days.get(i).volume;
		}
		shares = shares / days.size() * 300;
		double base = shares * 0.3;
		for (int n = start - 1; n < start - 1 + count && n < days.size(); n++) {
			int i = days.size() - 1 - n;
			Market.Bar day = days.get(i);
			long registerDt = LocalDate.parse(day.date, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(Market.KOREA).toInstant().toEpochMilli();
			Random r = Market.random(s, day);
			r.nextDouble();
			if (foreign) {
				xml.record("StockForeignerSumHistRecord", "registerDt", registerDt, "portionVolume", fmt(base + held[i]),
						"portionRate", fmt((base + held[i]) / shares * 10000));
			} else {
				xml.record("StockInvestorSumHistRecord", "registerDt", registerDt, "organSellVolume", fmt(day.volume * r.nextDouble() * 0.3),
						"organBuyVolume", fmt(day.volume * r.nextDouble() * 0.3), "indiSellVolume", fmt(day.volume * r.nextDouble() * 0.5),
						"indiBuyVolume", fmt(day.volume * r.nextDouble() * 0.5));
			}
		}
		return xml;
	}

	// ---- master list and candles ----

	byte[] masterZip() throws Exception {
		Xml xml = new Xml("stockCodeList");
		for (Market.Stock s : market.byFull.values()) {
			xml.record("stockCodeRecord", "symbol", s.full, "abbrSymbol", s.abbr, "exchange", s.exchange, "symbolType", s.type, "name", s.name);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("stockCodeList.xml"));
			zip.write(xml.toString().getBytes(EUC_KR));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	static <T> List<T> last(List<T> list, int count) {
		return list.subList(Math.max(0, list.size() - count), list.size());
	}

	Xml dailyCandles(Market.Stock s, int maxCount) {
		Xml xml = new Xml("CandleData");
		if (s != null) {
			for (Market.Bar b : last(market.bars(s, "day"), maxCount)) {
				xml.sb.append("<Candle data=\"").append(b.date).append("0000|").append(s.price(b.open)).append('|').append(s.price(b.high))
						.append('|').append(s.price(b.low)).append('|').append(s.price(b.close)).append('|').append(fmt(b.volume)).append("\"/>\n");
			}
		}
		return xml;
	}

	/** Chart bars as text (fields '=', bars separated), compressed with zlib. */
	byte[] chart(Market.Stock s, String timeFrame, int maxCount, String separator) {
		StringBuilder sb = new StringBuilder();
		if (s != null) {
			for (Market.Bar b : last(market.bars(s, timeFrame), maxCount)) {
				sb.append(b.date).append('=').append(s.price(b.open)).append('=').append(s.price(b.high)).append('=')
						.append(s.price(b.low)).append('=').append(s.price(b.close)).append('=').append(fmt(b.volume)).append(separator);
			}
		}
		byte[] text = sb.toString().getBytes(StandardCharsets.US_ASCII);
		Deflater deflater = new Deflater();
		deflater.setInput(text);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
		return out.toByteArray();
	}
}
