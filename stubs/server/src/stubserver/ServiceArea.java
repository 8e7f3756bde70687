/*
 * Stand-in for the app's backend, which can't be had here: the order server (cloud/order/app/
 * create.jhtml, payment.jhtml) and the campus-video time control (app_wap/*.aspx). Orders are kept
 * and stay unpaid: no payment provider is reachable here, so nothing ever confirms a payment.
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
		return Req.a(J.o("appid", pay.getString("wxAppId"), "partnerid", order.getString("partner"), "prepayid", prepay,
				"noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay",
				"sign", State.md5(prepay + nonce + ts).toUpperCase()));
	}
}
