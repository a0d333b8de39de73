package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the app's own servers (the biz, shop, upload, feedback, news and pay hosts), for the tests and
 * the start command. Plain JDK HttpServer on 127.0.0.1:80 and HttpsServer on :443; the JVM reaches it through
 * stubs/server/hosts (-Djdk.net.hosts.file) and trusts server.p12 through trust.p12. Fixed content comes from
 * data.json; accounts and all that is sent are kept in memory. The pay keys it hands out are its own made-up ones
 * (the Alipay RSA key is made at start); WeChat's unifiedorder answers "not configured" and the Alipay stand-in
 * answers unpaid, so no order is ever paid.
 * Tests use the static helpers at the end: they ask the running server over HTTP, so they see the same state
 * from any Robolectric sandbox class loader.
 */
public class Server {
	static final String DIR = System.getProperty("stub.server.dir", "stubs/server");
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	static Map<String, Object> data;
	static final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
	static final Map<String, String> vcodes = new ConcurrentHashMap<>();
	static final Map<String, Queue<Map<String, Object>>> news = new ConcurrentHashMap<>();
	static final Map<String, List<Map<String, Object>>> lists = new ConcurrentHashMap<>();
	static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
	static final Map<String, String> usedCards = new ConcurrentHashMap<>();
	static final AtomicInteger ids = new AtomicInteger(10001);

	/**
	 * Starts the server once per JVM. A port that another run's server holds is used as it is, and taken over
	 * as soon as that run ends.
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperty("stub.server.started") != null) return;
			System.setProperty("stub.server.started", "true");
		}
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(DIR + "/data.json"), StandardCharsets.UTF_8)) {
			data = gson.fromJson(in, Map.class);
			KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
			rsa.initialize(1024);
			((Map<String, Object>) data.get("alipay")).put("ad_pkey", Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPrivate().getEncoded()));
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream k = new FileInputStream(DIR + "/server.p12")) { ks.load(k, "changeit".toCharArray()); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			tls.createSSLEngine(); // loads the JDK's TLS classes now, before Robolectric's Conscrypt provider breaks them
			for (int port : new int[]{80, 443}) {
				if (bind(port, tls)) continue;
				System.err.println("stub.Server: port " + port + " already bound, using the server there until it ends");
				Thread retry = new Thread(() -> {
					while (!bind(port, tls)) {
						try {
							Thread.sleep(250);
						} catch (InterruptedException e) {
							return;
						}
					}
				}, "stub-server-bind");
				retry.setDaemon(true);
				retry.start();
			}
		} catch (Exception e) {
			System.clearProperty("stub.server.started");
			throw new IllegalStateException("stub.Server could not start", e);
		}
	}

	static boolean bind(int port, SSLContext tls) {
		try {
			InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
			HttpServer s = port == 443 ? HttpsServer.create(at, 50) : HttpServer.create(at, 50);
			if (s instanceof HttpsServer) ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(tls));
			s.createContext("/", Server::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				t.setUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
				return t;
			}));
			s.start();
			return true;
		} catch (BindException e) {
			return false;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			params(ex, p, files);
			Object reply;
			if (path.startsWith("/__stub")) reply = control(p);
			else if (p.containsKey("action")) reply = action(p.get("action"), p, files);
			else if (path.endsWith("/api/login")) reply = shopLogin(p);
			else if (path.endsWith("/api/getUserInfo")) reply = shopUser(p, false);
			else if (path.equals("/user/info")) reply = shopUser(p, true);
			else if (path.equals("/user/info/update")) reply = shopUpdate(p);
			else if (path.endsWith("/api/getAd")) reply = shopAd(p.get("type"));
			else if (path.equals("/feed")) reply = feed(p);
			else if (path.equals("/pay/unifiedorder")) {
				// Every request gets FAIL here, whatever its XML holds. WeChat Pay's own
				// unifiedorder checks the signed order, and when the order is valid it answers
				// SUCCESS with a prepay_id.
				table("unifiedorders").add(m("xml", p.get("xml")));
				send(ex, "text/xml", "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[商户未配置]]></return_msg></xml>".getBytes(StandardCharsets.UTF_8));
				return;
			} else if (path.startsWith("/img/")) { send(ex, "image/png", png(path)); return; }
			else if (path.endsWith(".mp3")) { send(ex, "audio/mpeg", mp3()); return; }
			else if (path.startsWith("/avatar/") && avatars.containsKey(path.replaceAll("\\D", ""))) {
				send(ex, "image/jpeg", avatars.get(path.replaceAll("\\D", "")));
				return;
			} else if (path.endsWith(".apk")) { send(ex, "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4}); return; }
			else {
				String host = ex.getRequestHeaders().getFirst("Host");
				send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + host + "</title></head><body><h3>"
						+ host + path + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
			ex.close();
		}
	}

	static Map<String, Object> action(String a, Map<String, String> p, Map<String, byte[]> files) {
		String phone = p.get("phone"), code = p.get("code");
		if (phone == null || code == null) return r(102, "参数不完整");
		Map<String, Object> u = users.get(phone);
		boolean signed = code.equals(md5(phone + data.get("sign_key") + data.get("agent_id")));
		if (a.equals("FX_GETUSER") && u != null && code.equals(md5(phone + md5(u.get("pwd") + "" + data.get("code_salt"))))) signed = true;
		if (!signed) return r(101, "验证串错误");
		switch (a) {
			case "REG":
				if (blank(p.get("pwd"))) return r(102, "参数不完整");
				synchronized (users) {
					if (users.containsKey(phone)) return r(2, "该号码已注册");
					u = newUser(phone, p.get("pwd"));
				}
				for (Map<String, Object> inviter : users.values())
					if (!blank(p.get("invite")) && p.get("invite").equals(inviter.get("uid"))) u.put("invited_by", inviter.get("uid"));
				return r(1, "注册成功", "data", m("uid", u.get("uid")));
			case "LOGIN":
				if (u == null) return r(3, "该号码未注册");
				if (!u.get("pwd").equals(p.get("pwd"))) return r(2, "密码错误");
				return r(1, "登录成功", "data", m("uid", u.get("uid")));
			case "SENDMSG":
				if (blank(p.get("vcode"))) return r(102, "参数不完整");
				vcodes.put(phone, p.get("vcode"));
				return r(1, "验证码已发送，请注意查收");
			case "GETAD": return r(1, "ok", "data", data.get("ad"));
			case "MOREICO": return r(1, "ok", "data", data.get("moreico"));
			case "MOREICO2": return r(1, "ok", "data", data.get("moreico2"));
			case "HELP": return r(1, "ok", "data", data.get("help"));
			case "ABOUTUS": return r(1, "ok", "data", data.get("about"));
			case "FINDAPI": return r(1, "ok", "data", data.get("found_url"));
			case "CALLBACK_NUM": return r(1, "ok", "data", data.get("callback_num"));
			case "PACKAGE": return r(1, "ok", "data", data.get("packages"));
			case "NEWS": {
				Map<String, Object> msg = news.containsKey(phone) ? news.get(phone).poll() : null;
				return msg == null ? r(2, "暂无消息") : r(1, "ok", "data", msg);
			}
			case "FEEDBACK":
				if (blank(p.get("contents"))) return r(2, "提交失败");
				table("feedback").add(m("phone", phone, "contents", p.get("contents"), "time", date(System.currentTimeMillis())));
				return r(1, "提交成功");
			case "ALIPAY": return r(1, "ok", "data", data.get("alipay"));
			case "WXPAY": return r(1, "ok", "data", data.get("wxpay"));
			case "UPDATEAPP": {
				Map<?, ?> up = (Map<?, ?>) data.get("update");
				if (compare((String) up.get("version"), p.get("v")) <= 0) return r(2, "已是最新版本");
				return r(1, (String) up.get("msg"), "url", up.get("path"), "data", m("version", up.get("version"), "path", up.get("path")));
			}
		}
		if (u == null) return r(3, "用户不存在");
		synchronized (u) {
			switch (a) {
				case "FINDPWD": return r(1, "找回成功", "data", m("pwd", u.get("pwd")));
				case "REPPWD":
					if (blank(p.get("pwd"))) return r(102, "参数不完整");
					u.put("pwd", p.get("pwd"));
					return r(1, "密码修改成功");
				case "GETUSER":
					return r(1, "ok", "data", m("balance", money(u.get("balance")), "valid_date", date((Number) u.get("valid"))));
				case "RECHARGE": {
					Map<?, ?> card = find("cards", "cardnum", p.get("cardnum"));
					if (card == null || !card.get("cardpwd").equals(p.get("cardpwd"))) return r(2, "卡号或密码错误");
					if (usedCards.putIfAbsent((String) card.get("cardnum"), phone) != null) return r(2, "该充值卡已被使用");
					double money = ((Number) card.get("money")).doubleValue();
					u.put("balance", ((Number) u.get("balance")).doubleValue() + money);
					u.put("valid", Math.max(System.currentTimeMillis(), ((Number) u.get("valid")).longValue()) + days(card.get("days")));
					return r(1, "充值成功，到账" + money(money) + "元");
				}
				case "SERVERCALL": {
					if (blank(p.get("called"))) return r(102, "参数不完整");
					if (((Number) u.get("balance")).doubleValue() <= 0 || ((Number) u.get("valid")).longValue() < System.currentTimeMillis())
						return r(2, "余额不足或已过期，请充值");
					String now = date(System.currentTimeMillis());
					table("calls").add(m("caller", phone, "called", p.get("called"), "calltime", "0", "calltype", "回拨",
							"starttime", now, "endtime", now, "prefixprice", "0.10", "price", "0.00"));
					return r(1, "正在为您回拨，请注意接听来电");
				}
				case "CALLLOG": {
					int page = Math.max(1, num(p.get("p"), 1)), size = Math.max(1, num(p.get("num"), 10));
					List<Map<String, Object>> mine = new ArrayList<>();
					synchronized (table("calls")) {
						for (Map<String, Object> c : table("calls")) if (phone.equals(c.get("caller"))) mine.add(0, c);
					}
					if ((page - 1) * size >= mine.size()) return r(2, "暂无数据");
					return r(1, "ok", "data", mine.subList((page - 1) * size, Math.min(mine.size(), page * size)));
				}
				case "FX_GETUSER":
					return r(1, "ok", "data", m("uid", u.get("uid"), "phone", phone, "nickname", u.get("nickname"), "icon", u.get("icon")));
				case "FX_UPLOADUSER": {
					if (files.isEmpty()) return r(102, "参数不完整");
					byte[] image = files.values().iterator().next();
					avatars.put(phone, image);
					u.put("icon", "http://upload.example/avatar/" + phone + ".jpg");
					table("uploads").add(m("phone", phone, "size", image.length));
					return r(1, "上传成功", "data", m("icon", u.get("icon")));
				}
				case "PACKAGEORDER":
				case "FX_PAYLEVELGOODS":
				case "CARD_AGENT_PAY": {
					String goods = a.equals("PACKAGEORDER") ? p.get("goodsid") : p.get("gid");
					Map<?, ?> item = a.equals("PACKAGEORDER") ? find("packages", "id", goods) : find("levelgoods", "id", goods);
					if (item == null && a.equals("CARD_AGENT_PAY")) item = find("packages", "id", goods);
					if (item == null) return r(2, "商品不存在");
					String order = a.equals("CARD_AGENT_PAY") ? "CA" + System.currentTimeMillis() + ids.incrementAndGet() : p.get("order_no");
					if (blank(order)) return r(102, "参数不完整");
					table("orders").add(m("order_no", order, "phone", phone, "goods", goods, "paytype", p.get("paytype"), "action", a));
					return a.equals("CARD_AGENT_PAY") ? r(1, "下单成功", "data", m("orderid", order)) : r(1, "下单成功");
				}
			}
		}
		return r(103, "接口请求错误");
	}

	static Map<String, Object> newUser(String phone, String pwd) {
		Map<?, ?> nu = (Map<?, ?>) data.get("newuser");
		Map<String, Object> u = m("phone", phone, "pwd", pwd, "uid", String.valueOf(ids.incrementAndGet()), "balance", nu.get("balance"),
				"valid", System.currentTimeMillis() + days(nu.get("days")), "level", nu.get("level"), "buycash", nu.get("buycash"),
				"nickname", "", "icon", "", "real_name", "", "alipay", "");
		users.put(phone, Collections.synchronizedMap(u));
		return users.get(phone);
	}

	static Map<String, Object> shopLogin(Map<String, String> p) {
		Map<String, Object> u = users.get(String.valueOf(p.get("phone")));
		if (u == null || !u.get("pwd").equals(p.get("password"))) return r(0, "账号或密码错误");
		return r(1, "登录成功", "token", token(u));
	}

	static String token(Map<String, Object> u) {
		return md5(u.get("phone") + "" + data.get("shop_salt"));
	}

	static Map<String, Object> byToken(String token) {
		for (Map<String, Object> u : users.values())
			if (token(u).equals(token)) return u;
		return null;
	}

	static Map<String, Object> shopUser(Map<String, String> p, boolean full) {
		Map<String, Object> u = byToken(p.get("token"));
		if (u == null) return r(0, "登录已失效");
		if (!full) return r(1, "ok", "data", m("buycash", u.get("buycash"), "phone", u.get("phone")));
		Map<String, Object> d = new LinkedHashMap<>(gson.fromJson(gson.toJson(data.get("shopuser")), Map.class));
		int level1 = 0, level2 = 0;
		for (Map<String, Object> f : users.values()) {
			Map<String, Object> inviter = byUid(f.get("invited_by"));
			if (inviter == u) level1++;
			else if (inviter != null && byUid(inviter.get("invited_by")) == u) level2++;
		}
		d.put("fans", m("all", "" + (level1 + level2), "level1", "" + level1, "level2", "" + level2));
		d.putAll(m("gw_money", u.get("buycash"), "real_name", u.get("real_name"), "alipay", u.get("alipay"), "level", u.get("level"),
				"invate_code", Long.toString(Long.parseLong((String) u.get("uid")), 32).toUpperCase()));
		return r(1, "ok", "info", m("alipay", u.get("alipay"), "real_name", u.get("real_name")), "data", d);
	}

	static Map<String, Object> byUid(Object uid) {
		for (Map<String, Object> u : users.values()) if (uid != null && uid.equals(u.get("uid"))) return u;
		return null;
	}

	static Map<String, Object> shopUpdate(Map<String, String> p) {
		Map<String, Object> u = byToken(p.get("token"));
		if (u == null) return r(0, "登录已失效");
		if (blank(p.get("real_name")) || blank(p.get("alipay"))) return r(2, "请填写姓名和支付宝账号");
		u.put("real_name", p.get("real_name"));
		u.put("alipay", p.get("alipay"));
		return r(1, "保存成功");
	}

	static Map<String, Object> shopAd(String type) {
		Object ads = ((Map<?, ?>) data.get("shopad")).get(type);
		return ads == null ? r(2, "暂无广告") : r(1, "ok", "data", ads);
	}

	/**
	 * The news feed of the infoflow stand-in: /feed?channel=C&page=N, data.articles keyed by id, empty past the end.
	 * Page 2 is the first: the app's counter starts at 1 and counts up before it asks.
	 */
	static Map<String, Object> feed(Map<String, String> p) {
		List<?> items = (List<?>) data.get("feed");
		int size = ((Number) data.get("feed_page_size")).intValue(), page = Math.max(1, num(p.get("page"), 2) - 1);
		String channel = p.containsKey("channel") ? p.get("channel") : "0";
		Map<String, Object> articles = new LinkedHashMap<>();
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			Map<?, ?> it = (Map<?, ?>) items.get(i);
			String id = channel + "_" + i, url = "http://discover.example/article/" + id;
			articles.put(id, m("id", id, "title", it.get("title"), "wm_name", it.get("wm_name"), "original_url", url, "share_url", url + "?share=1",
					"mZzdUrl", url + "?zzd=1", "publish_time", 1700000000000L - i * 3600000L, "url", url, "read_id", id,
					"thumbnails", Collections.singletonList(m("url", "http://app.example/img/feed" + i + ".png"))));
		}
		return r(1, "ok", "data", m("articles", articles));
	}

	static Map<String, Object> control(Map<String, String> p) {
		String phone = p.get("phone");
		switch (String.valueOf(p.get("op"))) {
			case "user": {
				synchronized (users) {
					if (!users.containsKey(phone)) newUser(phone, p.get("pwd"));
				}
				Map<String, Object> u = users.get(phone);
				synchronized (u) {
					return new LinkedHashMap<>(u);
				}
			}
			case "set": {
				Map<String, Object> u = users.get(phone);
				Object old = u.get(p.get("key"));
				u.put(p.get("key"), old instanceof Number ? (Object) Double.valueOf(p.get("value")) : p.get("value"));
				return r(1, "ok");
			}
			case "vcode": return m("vcode", vcodes.get(phone));
			case "news":
				news.computeIfAbsent(phone, k -> new ConcurrentLinkedQueue<>()).add(m("title", p.get("title"), "content", p.get("content"),
						"time", String.valueOf(System.currentTimeMillis() / 1000 + ids.incrementAndGet())));
				return r(1, "ok");
			case "list": {
				List<Map<String, Object>> t = table(p.get("name"));
				synchronized (t) {
					return m("data", new ArrayList<>(t));
				}
			}
		}
		return r(103, "unknown op");
	}

	static void params(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		form(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
		byte[] body = out.toByteArray();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (body.length == 0) return;
		if (type.contains("multipart/form-data")) {
			String s = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : s.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
				if (h < 0 || !name.find() || name.start() > h) continue;
				byte[] content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, h).contains("filename=")) files.put(name.group(1), content);
				else p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
		} else if (type.contains("xml")) {
			p.put("xml", new String(body, StandardCharsets.UTF_8));
		} else if (type.contains("json")) {
			Map<?, ?> json = gson.fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
			if (json != null) for (Map.Entry<?, ?> e : json.entrySet()) if (e.getValue() != null) p.put((String) e.getKey(), String.valueOf(e.getValue()));
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
	}

	static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		g.fillRect(0, 0, 160, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Ten silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz). */
	static byte[] mp3() {
		byte[] b = new byte[4170];
		for (int i = 0; i < b.length; i += 417) {
			b[i] = (byte) 0xFF;
			b[i + 1] = (byte) 0xFB;
			b[i + 2] = (byte) 0x90;
		}
		return b;
	}

	static Map<?, ?> find(String table, String key, Object value) {
		for (Object o : (List<?>) data.get(table)) if (((Map<?, ?>) o).get(key).equals(value)) return (Map<?, ?>) o;
		return null;
	}

	static List<Map<String, Object>> table(String name) {
		return lists.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static Map<String, Object> r(int code, String msg, Object... kv) {
		Map<String, Object> map = m("code", code, "msg", msg);
		map.putAll(m(kv));
		return map;
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) return d;
		}
		return 0;
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long days(Object n) {
		return ((Number) n).longValue() * 86400000L;
	}

	static String money(Object n) {
		return String.format(Locale.US, "%.2f", ((Number) n).doubleValue());
	}

	static String date(Number millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis.longValue()));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- for tests: state of the running server, asked over HTTP (host app.example) ----

	/** The account of this phone, created with this password when missing (a copy). */
	public static Map<String, Object> user(String phone, String pwd) {
		return ask("op=user&phone=" + enc(phone) + "&pwd=" + enc(pwd));
	}

	/** Sets an account field, e.g. set(phone, "balance", "0"); numeric fields stay numbers. */
	public static void set(String phone, String key, String value) {
		ask("op=set&phone=" + enc(phone) + "&key=" + enc(key) + "&value=" + enc(value));
	}

	/** The last SMS code SENDMSG recorded for this phone, or null. */
	public static String vcode(String phone) {
		return (String) ask("op=vcode&phone=" + enc(phone)).get("vcode");
	}

	/** Queues a message that NEWS hands to this phone once; returns the phone. */
	public static String news(String phone, String title, String content) {
		ask("op=news&phone=" + enc(phone) + "&title=" + enc(title) + "&content=" + enc(content));
		return phone;
	}

	/** The feedback texts this phone sent. */
	public static List<String> feedback(String phone) {
		List<String> texts = new ArrayList<>();
		for (Map<String, Object> f : list("feedback")) if (phone.equals(f.get("phone"))) texts.add((String) f.get("contents"));
		return texts;
	}

	/** What was sent so far: "calls", "feedback", "orders", "uploads" or "unifiedorders". */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) ask("op=list&name=" + enc(name)).get("data");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> ask(String query) {
		start();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://app.example/__stub?" + query).openConnection();
			try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
				return gson.fromJson(in, Map.class);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
