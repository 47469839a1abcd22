/*
 * Part of the stand-in servers (see StandIn): the quote push socket the app's PushClient talks to.
 * Lines: "REG user symbol ..." registers symbols for a user and is answered with their quotes now,
 * "DEL user symbol ..." drops them, "PING" keeps the connection. Each of the user's connections
 * then gets "QUOTE symbol abbrSymbol tradeTime upDown open high low close ydayClose tradeVolume
 * amount" for each registered symbol whenever the market data gives a new five-minute bar.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PushServer {
	final StandIn standIn;
	final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();
	final Map<Socket, String> connections = new HashMap<Socket, String>();

	PushServer(StandIn standIn, int port) throws Exception {
		this.standIn = standIn;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon("standin-push", () -> {
			while (true) {
				Socket socket = server.accept();
				daemon("standin-push-client", () -> serve(socket));
			}
		});
		daemon("standin-push-ticker", () -> {
			int bars = Market.barsToday();
			while (true) {
				Thread.sleep(1000);
				if (bars != Market.barsToday()) {
					bars = Market.barsToday();
					List<Socket> sockets;
					synchronized (this) {
						sockets = new ArrayList<Socket>(connections.keySet());
					}
					for (Socket socket : sockets) send(socket, subscribed(connections.get(socket)));
				}
			}
		});
	}

	interface Body {
		void run() throws Exception;
	}

	static void daemon(String name, Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
			}
		}, name);
		t.setDaemon(true);
		t.start();
	}

	synchronized List<String> subscribed(String user) {
		return new ArrayList<String>(subscriptions.getOrDefault(user, new LinkedHashSet<String>()));
	}

	void serve(Socket socket) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split(" ");
				if (f.length < 2 || !("REG".equals(f[0]) || "DEL".equals(f[0]))) continue;
				List<String> symbols = Arrays.asList(f).subList(2, f.length);
				synchronized (this) {
					connections.put(socket, f[1]);
					Set<String> set = subscriptions.computeIfAbsent(f[1], k -> new LinkedHashSet<String>());
					if ("REG".equals(f[0])) set.addAll(symbols);
					else set.removeAll(symbols);
				}
				if ("REG".equals(f[0])) send(socket, symbols);
			}
		} finally {
			synchronized (this) {
				connections.remove(socket);
			}
			socket.close();
		}
	}

	void send(Socket socket, List<String> symbols) {
		StringBuilder sb = new StringBuilder();
		for (String symbol : symbols) {
			Market.Stock s = standIn.market.byFull.get(symbol);
			if (s == null) continue;
			String[] q = standIn.quote(s);
			sb.append(String.join(" ", "QUOTE", q[1], q[2], q[3], q[5], q[6], q[7], q[8], q[9], q[10], q[11], q[12])).append('\n');
		}
		try {
			OutputStream out = socket.getOutputStream();
			synchronized (out) {
				out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (Exception e) {
		}
	}
}
