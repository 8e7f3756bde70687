/*
 * Stand-in for the app's backend, which can't be had here: the order server (cloud/order/app/
 * create.jhtml, payment.jhtml, and its pages of services on offer and of an identity's orders), the
 * mobile server's pages of opened services and of a teacher's classes, and the campus-video time
 * control (app_wap/*.aspx). Orders are kept and stay unpaid: no payment provider is reachable here, so
 * nothing ever confirms a payment.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ServiceArea {

	static final String[] ORDER_FIELDS = {"partner", "out_trade_no", "iden_id", "subject", "total_fee", "notify_url",
			"body", "service", "sign"};

	static void register(StubServer s) {
		s.route("cloud/order/app/create.jhtml", ServiceArea::createOrder);
		s.route("cloud/order/app/payment.jhtml", ServiceArea::payment);
		s.route("cloud/product/app/list.jhtml", ServiceArea::productPage);
		s.route("cloud/order/app/list.jhtml", r -> orderPage(r, "我的订单", false, "暂无订单"));
		s.route("client/bizUserinfo/getBizOrderList", r -> orderPage(r, "已开通服务", true, "暂无已开通的服务（订单支付后开通）"));
		s.route("client/basisInviteCodeManage/getMyClass", ServiceArea::myClassPage);
		s.route("CheckVideoOpen.aspx", r -> Req.text(videoOpen(r) ? "1" : "0"));
		s.route("openVideoLog.aspx", r -> {
			if (!videoOpen(r)) {
				return Req.text("0");
			}
			JSONObject log = J.o("logId", r.state.newId("videoLogs", "logId"), "nodeId", r.p("id"), "uid", r.p("uid"),
					"start", State.now(), "end", "");
			r.state.list("videoLogs").add(log);
			return Req.text(log.getString("logId"));
		});
		s.route("endVideoLog.aspx", r -> {
			JSONObject log = r.state.find("videoLogs", "logId", r.p("id"));
			if (log == null || !log.getString("end").isEmpty()) {
				return Req.text("0");
			}
			log.put("end", State.now());
			return Req.text("1");
		});
		s.route("videoOpenTime.aspx", r -> {
			JSONObject node = r.state.find("videoNodes", "nodeId", r.p("id"));
			return node == null ? Req.b("404", "") : Req.b("200", String.join(",", J.strs(node, "openTimes")));
		});
	}

	/** Whether the video node is open now (inside one of its "HH:mm-HH:mm" times) for a known identity. */
	static boolean videoOpen(Req r) {
		JSONObject node = r.state.find("videoNodes", "nodeId", r.p("id"));
		if (node == null || r.state.identity(r.p("uid")) == null) {
			return false;
		}
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		for (String t : J.strs(node, "openTimes")) {
			String[] ft = t.split("-");
			if (now.compareTo(ft[0]) >= 0 && now.compareTo(ft[1]) < 0) {
				return true;
			}
		}
		return false;
	}

	static Req.Reply createOrder(Req r) {
		for (String f : ORDER_FIELDS) {
			if (r.p(f).isEmpty()) {
				return Req.aErr("1", "缺少参数 " + f);
			}
		}
		JSONObject pay = r.state.data.getJSONObject("pay");
		if (!J.strs(pay, "partners").contains(r.p("partner"))) {
			return Req.aErr("2", "商户不存在");
		}
		double fee;
		try {
			fee = Double.parseDouble(r.p("total_fee"));
		} catch (NumberFormatException e) {
			fee = 0;
		}
		if (fee <= 0 || r.state.identity(r.p("iden_id")) == null) {
			return Req.aErr("1", "参数错误");
		}
		JSONObject order = null;
		for (JSONObject o : r.state.filter("orders", "out_trade_no", r.p("out_trade_no"))) {
			if (o.getString("partner").equals(r.p("partner"))) {
				order = o;
			}
		}
		if (order == null) {
			String seq = r.state.newId("orders", "seq");
			order = J.o("order_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq, "seq", seq,
					"status", "unpaid", "createTime", State.now());
			for (String f : ORDER_FIELDS) {
				order.put(f, r.p(f));
			}
			r.state.list("orders").add(order);
		}
		JSONArray plugins = new JSONArray();
		for (String id : J.strs(pay, "plugins")) {
			plugins.add(J.o("payment_plugin_id", id));
		}
		JSONArray result = new JSONArray();
		result.add(J.o("order_trade_no", order.getString("order_trade_no"), "payment_plugins", plugins.toJSONString()));
		return Req.a(result.toJSONString());
	}

	/** The signed request for the chosen payment plugin; the order itself stays unpaid. */
	static Req.Reply payment(Req r) {
		JSONObject order = r.state.find("orders", "order_trade_no", r.p("order_trade_no"));
		JSONObject pay = r.state.data.getJSONObject("pay");
		if (order == null || !J.strs(pay, "plugins").contains(r.p("payment_plugin_id"))) {
			return Req.aErr("1", "订单或支付方式不存在");
		}
		if (!"unpaid".equals(order.getString("status"))) {
			return Req.aErr("3", "订单已支付");
		}
		order.put("payment_plugin_id", r.p("payment_plugin_id"));
		String nonce = UUID.randomUUID().toString().replace("-", "");
		if ("alipayDirectPlugin".equals(r.p("payment_plugin_id"))) {
			String info = "partner=\"" + order.getString("partner") + "\"&out_trade_no=\"" + order.getString("order_trade_no")
					+ "\"&subject=\"" + order.getString("subject") + "\"&total_fee=\"" + order.getString("total_fee")
					+ "\"&notify_url=\"" + order.getString("notify_url") + "\"&service=\"mobile.securitypay.pay\"";
			String signed = info + "&sign=\"" + State.md5(info + nonce) + "\"&sign_type=\"MD5\"";
			return Req.a(J.o("signed_order", URLEncoder.encode(signed, StandardCharsets.UTF_8)));
		}
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		String prepay = "wx" + order.getString("order_trade_no");
		// The prepayid here is just "wx" plus the order number, and the sign is an uppercase MD5
		// of prepayid, noncestr and timestamp alone. In WeChat Pay, by contrast, the prepay id
		// comes from its unified order call, and the app sign covers all six fields (appid,
		// noncestr, package, partnerid, prepayid, timestamp) sorted as key=value pairs with the
		// merchant key appended.
		return Req.a(J.o("appid", pay.getString("wxAppId"), "partnerid", order.getString("partner"), "prepayid", prepay,
				"noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay",
				"sign", State.md5(prepay + nonce + ts).toUpperCase()));
	}

	/** The identity a page is for: its idenId parameter (one of the session's user), else the session's chosen one. */
	static JSONObject pageIdentity(Req r) {
		return r.p("idenId").isEmpty() ? r.iden() : AccountArea.ownIdentity(r, r.p("idenId"), true);
	}

	static Req.Reply page(String title, CharSequence body) {
		return Req.html("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}

	/** The services on offer, each linked through the page bridge (zhxyjs://<order JSON>) to the app's payment screen. */
	static Req.Reply productPage(Req r) {
		JSONObject iden = pageIdentity(r);
		JSONObject pay = r.state.data.getJSONObject("pay");
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject p : r.state.all("products")) {
			JSONObject order = J.o("partner", J.strs(pay, "partners").get(0), "out_trade_no",
					"P" + p.getString("productId") + "-" + iden.getString("idenId") + "-" + System.currentTimeMillis(),
					"iden_id", iden.getString("idenId"), "subject", p.getString("name"), "total_fee", p.getString("price"),
					"notify_url", pay.getString("notifyUrl"), "body", p.getString("body"), "service", "mobile.securitypay.pay");
			order.put("sign", State.md5(order.toJSONString()));
			b.append("<li>").append(p.getString("name")).append(" ￥").append(p.getString("price")).append("<br/>")
					.append(p.getString("body")).append(" <a href=\"zhxyjs://")
					.append(URLEncoder.encode(order.toJSONString(), StandardCharsets.UTF_8)).append("\">订购</a></li>");
		}
		return page("服务订购", b.append("</ul>"));
	}

	/** The identity's orders with their state, or (paidOnly) the services its paid orders opened. */
	static Req.Reply orderPage(Req r, String title, boolean paidOnly, String none) {
		JSONObject iden = pageIdentity(r);
		StringBuilder b = new StringBuilder("<ul>");
		for (JSONObject o : r.state.filter("orders", "iden_id", iden.getString("idenId"))) {
			boolean paid = !"unpaid".equals(o.getString("status"));
			if (paid || !paidOnly) {
				b.append("<li>").append(o.getString("subject")).append(" ￥").append(o.getString("total_fee"))
						.append(paidOnly ? "" : " " + (paid ? "已支付" : "未支付") + " 订单号 " + o.getString("order_trade_no"))
						.append(" ").append(o.getString("createTime")).append("</li>");
			}
		}
		return page(title, b.length() > 4 ? b.append("</ul>") : "<p>" + none + "</p>");
	}

	/** A teacher's classes, each with the invite codes of its members not yet activated (what 用户激活 takes). */
	static Req.Reply myClassPage(Req r) {
		StringBuilder b = new StringBuilder();
		for (String code : ContactArea.classesOf(r.state, pageIdentity(r))) {
			b.append("<p>").append(r.state.org(code).getString("orgName")).append("</p><ul>");
			int before = b.length();
			for (JSONObject m : r.state.filter("identities", "orgCode", code)) {
				JSONObject u = r.state.user(m.getString("userId"));
				if (u != null && u.containsKey("inviteCode")) {
					b.append("<li>").append(m.getString("idenName")).append(" 邀请码 ").append(u.getString("inviteCode")).append("</li>");
				}
			}
			b.append(b.length() == before ? "<li>全部已激活</li></ul>" : "</ul>");
		}
		return page("我的班级", b.length() > 0 ? b : "<p>暂无班级</p>");
	}
}
