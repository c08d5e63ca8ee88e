package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the shop's back end at https://shop.example/index.php/Json/ (UrlUtil.baseUrl),
 * which can't be had here. It keeps users, addresses, orders, feedback and read marks in memory,
 * seeded at start with a small catalogue, two users and their unread messages, and answers every
 * url of UrlUtil with the parameters and keys that the app sends and reads: JSON with code (1 for
 * success) and msg, plain HTML for the pages that the app's WebViews load, and a plain placeholder
 * PNG for each image url under /img/. It listens on 127.0.0.1:443 with the key and certificate
 * for shop.example that the build makes (target/shop.p12, given as javax.net.ssl.keyStore; the
 * test JVM trusts it as its trust store); stubs/hosts points shop.example there for the JVM. The
 * Robolectric runs call start(); main() runs it alone.
 */
public class ShopServer {
	public static final String HOST = "https://shop.example";
	public static final String BASE = "/index.php/Json/";
	private static final int PAGE_SIZE = 10;
	private static ShopServer running;

	private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	private final Map<Integer, String> passwords = new HashMap<>();
	private final Map<Integer, JSONObject> addresses = new HashMap<>();
	private final List<JSONObject> orders = new ArrayList<>();
	private final List<JSONObject> feedback = new ArrayList<>();
	private final List<JSONObject> messages = new ArrayList<>();
	private final JSONArray classes = new JSONArray();
	private final JSONArray medicines = new JSONArray();
	private final JSONArray articles = new JSONArray();
	private final JSONArray flashList = new JSONArray();
	private final String servicePhone = "400-800-1234";

	public ShopServer() {
		String[] classNames = { "感冒发烧", "肠胃消化", "维生素", "皮肤外用" };
		for (int i = 0; i < classNames.length; i++) {
			JSONObject c = new JSONObject();
			c.put("classId", i + 1);
			c.put("className", classNames[i]);
			classes.add(c);
		}
		addMedicine("板蓝根颗粒", 12.5, "10g*20袋", 1, true);
		addMedicine("感冒灵颗粒", 15.8, "10g*9袋", 1, false);
		addMedicine("布洛芬缓释胶囊", 22.0, "0.3g*20粒", 1, true);
		addMedicine("连花清瘟胶囊", 28.5, "0.35g*24粒", 1, false);
		addMedicine("健胃消食片", 9.9, "0.8g*32片", 2, true);
		addMedicine("蒙脱石散", 18.0, "3g*10袋", 2, false);
		addMedicine("益生菌粉", 45.0, "2g*20袋", 2, false);
		addMedicine("维生素C片", 6.5, "0.1g*100片", 3, true);
		addMedicine("复合维生素B片", 8.8, "100片", 3, false);
		addMedicine("钙尔奇D片", 39.9, "60片", 3, false);
		addMedicine("红霉素软膏", 4.5, "10g", 4, true);
		addMedicine("云南白药气雾剂", 35.0, "85g+30g", 4, false);
		String[] topics = { "感冒用药", "退烧药怎么选", "肠胃不适", "益生菌", "补充维生素", "补钙",
				"儿童用药", "老人用药", "外伤处理", "药品储存", "过期药品" };
		for (String t : topics) {
			addArticle("用药小知识：" + t, "关于" + t + "，药师为您整理了几点要注意的事项。", 1);
		}
		addArticle("促销：感冒药满100减20", "本月感冒发烧类药品满100元减20元。", 2);
		addArticle("促销：维生素第二件半价", "维生素类药品第二件半价。", 2);
		addArticle("促销：会员积分翻倍", "活动期间会员下单积分翻倍。", 2);
		for (int i = 1; i <= 3; i++) {
			JSONObject f = new JSONObject();
			f.put("flashImg", HOST + "/img/flash" + i + ".png");
			flashList.add(f);
		}
		addUser("13800000001", "123456", "张店员", 1, "clerk@shop.example", "示例大药房", "示例路1号", 1);
		addUser("13800000002", "123456", "李会员", 2, "member@shop.example", "示例诊所", "示例路2号", 3);
		for (int id : users.keySet()) {
			addMessage(id, "欢迎使用", "欢迎使用药品采购平台。");
			addMessage(id, "活动通知", "本月活动药品已上架。");
		}
	}

	/**
	 * Starts the server on 127.0.0.1:443 in this process, once.
	 */
	public static synchronized void start() throws Exception {
		if (running == null) {
			ShopServer s = new ShopServer();
			s.listen(443);
			running = s;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		new ShopServer().listen(port);
		System.out.println("shop server on 127.0.0.1:" + port
				+ "; users 13800000001 (clerk) and 13800000002 (member), password 123456");
	}

	public void listen(int port) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", this::handle);
		server.start();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type;
		int status = 200;
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			body = image(path);
			type = "image/png";
		} else {
			Object answer = path.startsWith(BASE) ? answer(path.substring(BASE.length()), params(ex))
					: null;
			if (answer == null) {
				status = 404;
				answer = "<html><body>not found</body></html>";
			}
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
			type = answer instanceof JSONObject ? "application/json; charset=utf-8"
					: "text/html; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Query and url-encoded body parameters together.
	 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : new String[] { ex.getRequestURI().getRawQuery(), body }) {
			if (part == null || part.isEmpty()) {
				continue;
			}
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return p;
	}

	/**
	 * A JSONObject for the app's calls, a String for its pages, null for an unknown path. Pages
	 * take their arguments as path pairs, e.g. news/userId/3.
	 */
	private Object answer(String action, Map<String, String> p) {
		String[] parts = action.split("/");
		for (int i = 1; i + 1 < parts.length; i += 2) {
			p.put(parts[i], parts[i + 1]);
		}
		JSONObject user = users.get(number(p.get("userId")));
		switch (parts[0]) {
		case "login":
			for (JSONObject u : users.values()) {
				if (u.getString("phone").equals(p.get("phone"))
						&& passwords.get(u.getIntValue("id")).equals(p.get("pwd"))) {
					return ok("登录成功").fluentPut("userInfo", u);
				}
			}
			return fail("手机号或密码错误");
		case "register":
			if (blank(p.get("phone")) || blank(p.get("pwd"))) {
				return fail("请填写手机号和密码");
			}
			for (JSONObject u : users.values()) {
				if (u.getString("phone").equals(p.get("phone"))) {
					return fail("该手机号已注册");
				}
			}
			JSONObject created = addUser(p.get("phone"), p.get("pwd"), p.get("userName"), 2,
					p.get("email"), p.get("comName"), p.get("comAddress"), number(p.get("comClass")));
			return ok("注册成功").fluentPut("userInfo", created);
		case "userInfo":
			return user == null ? fail("用户不存在") : ok("").fluentPut("userInfo", user);
		case "useredit":
			if (user == null) {
				return fail("用户不存在");
			}
			for (String k : new String[] { "phone", "userName", "email", "comName", "comAddress" }) {
				user.put(k, p.get(k));
			}
			user.put("comClass", number(p.get("comClass")));
			return ok("修改成功").fluentPut("userInfo", user);
		case "editpwd":
			if (user == null || !passwords.get(user.getIntValue("id")).equals(p.get("loginCode"))) {
				return fail("原始密码错误");
			}
			passwords.put(user.getIntValue("id"), p.get("newCode"));
			return ok("密码修改成功");
		case "advice":
			if (blank(p.get("content"))) {
				return fail("内容不能为空");
			}
			feedback.add(new JSONObject().fluentPut("userId", number(p.get("userId")))
					.fluentPut("content", p.get("content")));
			return ok("感谢您的反馈");
		case "index":
			return ok("").fluentPut("flashList", flashList).fluentPut("activityMedicine",
					medicinesOf(-1));
		case "medicineClass":
			return ok("").fluentPut("classArr", classes);
		case "medicineList":
			return ok("").fluentPut("medicineList",
					page(medicinesOf(number(p.get("classId"))), p.get("page")));
		case "medicineSearch":
			return ok("").fluentPut("medicineList",
					page(titled(medicines, "medicineTitle", p.get("medicineTitle")), p.get("page")));
		case "textList":
			JSONArray ofType = new JSONArray();
			for (Object o : articles) {
				if (((JSONObject) o).getIntValue("type") == number(p.get("type"))) {
					ofType.add(o);
				}
			}
			return ok("").fluentPut("textList", page(ofType, p.get("page")));
		case "textSearch":
			return ok("").fluentPut("textList",
					page(titled(articles, "textTitle", p.get("textTitle")), p.get("page")));
		case "getAddress":
			JSONObject address = user == null ? null : addresses.get(user.getIntValue("id"));
			return address == null ? ok("") : ok("").fluentPut("addressInfo", address);
		case "editAddress":
			if (user == null) {
				return fail("用户不存在");
			}
			JSONObject a = new JSONObject();
			for (String k : new String[] { "tel", "name", "address_new", "city", "area" }) {
				a.put(k, p.get(k));
			}
			a.put("sex", number(p.get("sex")));
			addresses.put(user.getIntValue("id"), a);
			return ok("保存成功");
		case "submitOrder":
			return submitOrder(user, p.get("items"));
		case "newsState":
			int read = 0;
			for (JSONObject m : ofUser(messages, user)) {
				if (!m.getBooleanValue("read")) {
					read = 1;
				}
			}
			return ok("").fluentPut("read", read);
		case "fun":
			for (JSONObject m : ofUser(messages, user)) {
				m.put("read", true);
			}
			return ok("");
		case "tel":
			return ok("").fluentPut("phone", servicePhone);
		case "code":
			return ok("").fluentPut("code_android", HOST + "/img/qrcode.png");
		case "aboutUs":
			return html("关于我们", "<p>我们为药店与诊所提供药品采购服务。客服电话 " + servicePhone + "</p>");
		case "qa":
			return html("常见问题", "<h3>如何下单？</h3><p>把药品加入购物车，结算并填写收货地址。</p>"
					+ "<h3>如何查看订单？</h3><p>在“我的订单”中查看。</p>");
		case "xieyi":
			return html("注册协议", "<p>注册即表示您同意遵守平台的各项规定，并保证所填写的企业信息真实有效。</p>");
		case "news":
			StringBuilder news = new StringBuilder();
			for (JSONObject m : ofUser(messages, user)) {
				news.append("<h3>").append(escape(m.getString("title"))).append("</h3><p>")
						.append(escape(m.getString("content"))).append("</p>");
			}
			return html("消息中心", news.length() == 0 ? "<p>暂无消息</p>" : news.toString());
		case "myorder":
			StringBuilder list = new StringBuilder();
			for (JSONObject o : ofUser(orders, user)) {
				list.append("<h3>订单 ").append(o.getIntValue("orderId")).append("</h3><ul>");
				for (Object item : o.getJSONArray("items")) {
					JSONObject i = (JSONObject) item;
					list.append("<li>").append(escape(i.getString("medicineTitle"))).append(" ×")
							.append(i.getIntValue("num")).append("</li>");
				}
				list.append("</ul><p>合计 ￥").append(o.getString("allPrice")).append("</p>");
			}
			return html("我的订单", list.length() == 0 ? "<p>暂无订单</p>" : list.toString());
		case "medicineInfo":
			JSONObject m = find(medicines, "medicineId", number(p.get("medicineId")));
			if (m == null) {
				return null;
			}
			String price = number(p.get("userState")) > 0 ? "￥" + m.getString("medicinePrice")
					: "登录后查看价格";
			return html(m.getString("medicineTitle"), "<img src=\"" + m.getString("medicineImg")
					+ "\"/><p>规格：" + m.getString("medicineStyle") + "</p><p>" + price + "</p>");
		case "textInfo":
			JSONObject t = find(articles, "textId", number(p.get("textId")));
			return t == null ? null : html(t.getString("textTitle"), "<p>" + t.getString("textTime")
					+ "</p><p>" + t.getString("textInfo") + "</p>");
		default:
			return null;
		}
	}

	/**
	 * items is "id|num;id|num"; the total is counted from the catalogue's prices.
	 */
	private JSONObject submitOrder(JSONObject user, String items) {
		if (user == null) {
			return fail("用户不存在");
		}
		JSONObject address = addresses.get(user.getIntValue("id"));
		if (address == null) {
			return fail("请添加收货地址");
		}
		if (blank(items)) {
			return fail("请选择提交的药品");
		}
		JSONArray lines = new JSONArray();
		BigDecimal total = BigDecimal.ZERO;
		for (String item : items.split(";")) {
			String[] idNum = item.split("\\|");
			JSONObject m = idNum.length == 2 ? find(medicines, "medicineId", number(idNum[0])) : null;
			int num = idNum.length == 2 ? number(idNum[1]) : 0;
			if (m == null || num <= 0) {
				return fail("药品不存在");
			}
			lines.add(new JSONObject().fluentPut("medicineId", m.get("medicineId"))
					.fluentPut("medicineTitle", m.get("medicineTitle")).fluentPut("num", num));
			total = total.add(m.getBigDecimal("medicinePrice").multiply(BigDecimal.valueOf(num)));
		}
		JSONObject order = new JSONObject();
		order.put("orderId", orders.size() + 1);
		order.put("userId", user.getIntValue("id"));
		order.put("items", lines);
		order.put("allPrice", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		order.put("address", address.clone());
		orders.add(order);
		return ok("下单成功");
	}

	/**
	 * The user's entries of the list; none for an unknown user.
	 */
	private static List<JSONObject> ofUser(List<JSONObject> list, JSONObject user) {
		List<JSONObject> own = new ArrayList<>();
		for (JSONObject o : list) {
			if (user != null && o.getIntValue("userId") == user.getIntValue("id")) {
				own.add(o);
			}
		}
		return own;
	}

	private JSONArray medicinesOf(int classId) {
		JSONArray list = new JSONArray();
		for (Object o : medicines) {
			JSONObject m = (JSONObject) o;
			if (classId == 0 || (classId == -1 && m.getBooleanValue("activity"))
					|| m.getIntValue("classId") == classId) {
				list.add(m);
			}
		}
		return list;
	}

	private static JSONArray titled(JSONArray all, String key, String part) {
		JSONArray list = new JSONArray();
		for (Object o : all) {
			if (!blank(part) && ((JSONObject) o).getString(key).contains(part)) {
				list.add(o);
			}
		}
		return list;
	}

	/**
	 * Page n (from 1) of ten; [] past the last.
	 */
	private static JSONArray page(JSONArray list, String page) {
		int from = (Math.max(number(page), 1) - 1) * PAGE_SIZE;
		JSONArray part = new JSONArray();
		for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
			part.add(list.get(i));
		}
		return part;
	}

	private static JSONObject find(JSONArray list, String key, int id) {
		for (Object o : list) {
			if (((JSONObject) o).getIntValue(key) == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private void addMedicine(String title, double price, String style, int classId,
			boolean activity) {
		int id = medicines.size() + 1;
		JSONObject m = new JSONObject(true);
		m.put("medicineId", id);
		m.put("medicineTitle", title);
		m.put("medicineImg", HOST + "/img/medicine" + id + ".png");
		m.put("medicinePrice", BigDecimal.valueOf(price));
		m.put("medicineStyle", style);
		m.put("classId", classId);
		m.put("activity", activity);
		medicines.add(m);
	}

	private void addArticle(String title, String info, int type) {
		int id = articles.size() + 1;
		JSONObject a = new JSONObject(true);
		a.put("textId", id);
		a.put("textTitle", title);
		a.put("textImg", HOST + "/img/text" + id + ".png");
		a.put("textInfo", info);
		a.put("textTime", String.format("2026-11-%02d", id));
		a.put("url", HOST + BASE + "textInfo/textId/" + id);
		a.put("type", type);
		articles.add(a);
	}

	private JSONObject addUser(String phone, String pwd, String name, int state, String email,
			String comName, String comAddress, int comClass) {
		int id = users.size() + 1;
		JSONObject u = new JSONObject(true);
		u.put("id", id);
		u.put("userName", name);
		u.put("userState", state);
		u.put("phone", phone);
		u.put("email", email);
		u.put("comName", comName);
		u.put("comAddress", comAddress);
		u.put("comClass", comClass);
		users.put(id, u);
		passwords.put(id, pwd);
		return u;
	}

	private void addMessage(int userId, String title, String content) {
		messages.add(new JSONObject().fluentPut("userId", userId).fluentPut("title", title)
				.fluentPut("content", content).fluentPut("read", false));
	}

	private static JSONObject ok(String msg) {
		return new JSONObject(true).fluentPut("code", 1).fluentPut("msg", msg);
	}

	private static JSONObject fail(String msg) {
		return new JSONObject(true).fluentPut("code", 0).fluentPut("msg", msg);
	}

	private static String html(String title, String content) {
		return "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h2>"
				+ escape(title) + "</h2>" + content + "</body></html>";
	}

	private static String escape(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * A 64 by 64 PNG of one colour, chosen by the image's name.
	 */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
