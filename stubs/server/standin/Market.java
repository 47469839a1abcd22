/*
 * Part of the stand-in servers (see StandIn): the market data they answer from. Daily bars come
 * from stubs/data; intraday, weekly and monthly bars, today's quote, broker and investor figures
 * are derived from them. The last daily bar is today; during Korean market hours (09:00-15:30)
 * today's intraday bars are given up to the present five minutes, otherwise the whole day.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Market {
	static final ZoneId KOREA = ZoneId.of("Asia/Seoul");
	static final int BARS_PER_DAY = 78; // 09:00 to 15:30 in five minutes
	static final int INTRADAY_DAYS = 5;

	static class Bar {
		String date;
		double open, high, low, close, volume;

		Bar(String date, double open, double high, double low, double close, double volume) {
			this.date = date;
			this.open = open;
			this.high = high;
			this.low = low;
			this.close = close;
			this.volume = volume;
		}

		/** This bar followed by another, as one bar dated like this one. */
		Bar join(Bar next) {
			return new Bar(date, open, Math.max(high, next.high), Math.min(low, next.low), next.close, volume + next.volume);
		}
	}

	static class Stock {
		String full, abbr, name, exchange, type;
		List<Bar> days = new ArrayList<Bar>();

		boolean isIndex() {
			return full.startsWith("KRI");
		}

		String price(double p) {
			return isIndex() ? String.format("%.2f", p) : String.valueOf(Math.round(p));
		}
	}

	final Map<String, Stock> byFull = new LinkedHashMap<String, Stock>();
	final Map<String, Stock> byAbbr = new LinkedHashMap<String, Stock>();
	final List<String> brokers = new ArrayList<String>();

	Market(Path dir) throws Exception {
		for (String[] f : records(dir.resolve("stocks.txt"))) {
			Stock s = new Stock();
			s.full = f[0];
			s.abbr = f[1];
			s.name = f[2];
			s.exchange = f[3];
			s.type = f[4];
			for (String[] b : records(dir.resolve("daily").resolve(s.abbr + ".txt"))) {
				s.days.add(new Bar(b[0], Double.parseDouble(b[1]), Double.parseDouble(b[2]), Double.parseDouble(b[3]),
						Double.parseDouble(b[4]), Double.parseDouble(b[5])));
			}
			byFull.put(s.full, s);
			byAbbr.put(s.abbr, s);
		}
		for (String[] f : records(dir.resolve("brokers.txt"))) {
			brokers.add(f[0]);
		}
	}

	/** The lines of a data file split at '|', comments and blank lines left out. */
	static List<String[]> records(Path file) throws Exception {
		List<String[]> out = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) out.add(line.trim().split("\\|"));
		}
		return out;
	}

	/** How many of today's five-minute bars have been traded. */
	static int barsToday() {
		ZonedDateTime now = ZonedDateTime.now(KOREA);
		int minute = now.getHour() * 60 + now.getMinute() - 9 * 60;
		return minute < 0 || minute >= BARS_PER_DAY * 5 ? BARS_PER_DAY : minute / 5 + 1;
	}

	/**
	 * One day's five-minute bars: the price walks from the open to the day's low and high (the low
	 * first on a rising day) and on to the close, so that the bars join into the day's bar.
	 */
	static List<Bar> intraday(Stock s, Bar day) {
		boolean rising = day.close >= day.open;
		int[] at = { 0, BARS_PER_DAY / 4, BARS_PER_DAY * 3 / 4, BARS_PER_DAY };
		double[] price = { day.open, rising ? day.low : day.high, rising ? day.high : day.low, day.close };
		List<Bar> bars = new ArrayList<Bar>();
		double prev = day.open;
		for (int i = 1; i <= BARS_PER_DAY; i++) {
			int seg = i <= at[1] ? 0 : i <= at[2] ? 1 : 2;
			double p = price[seg] + (price[seg + 1] - price[seg]) * (i - at[seg]) / (at[seg + 1] - at[seg]);
			p = Double.parseDouble(s.price(p));
			int minute = 9 * 60 + (i - 1) * 5;
			String time = String.format("%s%02d%02d", day.date, minute / 60, minute % 60);
			double volume = Math.floor(day.volume * i / BARS_PER_DAY) - Math.floor(day.volume * (i - 1) / BARS_PER_DAY);
			bars.add(new Bar(time, prev, Math.max(prev, p), Math.min(prev, p), p, volume));
			prev = p;
		}
		return bars;
	}

	/** Today's trading so far as one bar. */
	Bar today(Stock s) {
		List<Bar> bars = intraday(s, s.days.get(s.days.size() - 1));
		Bar bar = bars.get(0);
		for (int i = 1; i < barsToday(); i++) bar = bar.join(bars.get(i));
		return bar;
	}

	double yesterdayClose(Stock s) {
		return s.days.get(s.days.size() - 2).close;
	}

	/** Bars for a chart time frame (min5, min30, min60, day, week, month), oldest first. */
	List<Bar> bars(Stock s, String timeFrame) {
		List<Bar> out = new ArrayList<Bar>();
		if (timeFrame.startsWith("min")) {
			int per = Integer.parseInt(timeFrame.substring(3)) / 5;
			for (int d = s.days.size() - INTRADAY_DAYS; d < s.days.size(); d++) {
				List<Bar> bars = intraday(s, s.days.get(d));
				if (d == s.days.size() - 1) bars = bars.subList(0, barsToday());
				for (int i = 0; i < bars.size(); i++) {
					if (i % per == 0) out.add(bars.get(i));
					else out.set(out.size() - 1, out.get(out.size() - 1).join(bars.get(i)));
				}
			}
			return out;
		}
		String last = null;
		for (Bar day : s.days) {
			LocalDate date = LocalDate.parse(day.date, DateTimeFormatter.BASIC_ISO_DATE);
			String key = "week".equals(timeFrame) ? date.get(IsoFields.WEEK_BASED_YEAR) + "-" + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
					: "month".equals(timeFrame) ? day.date.substring(0, 6) : day.date;
			if (key.equals(last)) out.set(out.size() - 1, out.get(out.size() - 1).join(day));
			else out.add(day);
			last = key;
		}
		return out;
	}

	/** Up/down code of a close against yesterday's: 1 up, 2 upper limit, 3 down, 4 lower limit, 5 flat. */
	static String upDown(double close, double yday) {
		if (close >= yday * 1.3) return "2";
		if (close <= yday * 0.7) return "4";
		return close > yday ? "1" : close < yday ? "3" : "5";
	}

	/** A generator of the derived figures, the same for the same stock and day. */
	static Random random(Stock s, Bar day) {
		return new Random((s.full + day.date).hashCode());
	}
}
