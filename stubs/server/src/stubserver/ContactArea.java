/*
 * Stand-in for the app's backend, which can't be had here: contacts and friends of the identity
 * chosen in the session. The whole contact set by role (client/contacts/getMajorContacts: school
 * staff, class teachers, grade -> class -> parents, departments, school admins, friends; a bureau
 * gets its own users and its schools), special focus, friends (list "friends", both directions),
 * friend requests (list "friendRequests": the requests one identity sends are the ones the other
 * sees and deals with), user search by mobile. Also the school helpers the other areas use
 * (classes of an identity, a person as the app's PersonDomain, the friend relation).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactArea {

	static void register(StubServer s) {
		s.route("client/contacts/getMajorContacts", ContactArea::majorContacts);
		s.route("client/contacts/getSpecialFocusList", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject f : r.state.filter("specialFocus", "idenId", id(r.iden()))) {
				a.add(f.getString("focusId"));
			}
			return Req.a(a);
		});
		s.route("client/contacts/specialFocus/add/*", r -> {
			JSONObject me = r.iden();
			if (r.state.identity(r.var(0)) == null || r.var(0).equals(id(me))) {
				return Req.aErr("1", "用户不存在");
			}
			if (focus(r.state, id(me), r.var(0)) == null) {
				r.state.list("specialFocus").add(J.o("idenId", id(me), "focusId", r.var(0)));
			}
			return Req.a(null);
		});
		s.route("client/contacts/specialFocus/delete/*", r -> {
			r.state.list("specialFocus").remove(focus(r.state, id(r.iden()), r.var(0)));
			return Req.a(null);
		});
		s.route("client/friends/getUnDealRequestCount", r -> {
			int n = 0;
			for (JSONObject q : r.state.filter("friendRequests", "toId", id(r.iden()))) {
				n += "0".equals(q.getString("status")) ? 1 : 0;
			}
			return Req.a(String.valueOf(n));
		});
		s.route("client/friends/getRequestList", r -> {
			JSONArray a = new JSONArray();
			List<JSONObject> l = r.state.filter("friendRequests", "toId", id(r.iden()));
			for (int k = l.size() - 1; k >= 0; k--) {
				JSONObject from = r.state.identity(l.get(k).getString("fromId"));
				if (from != null) {
					JSONObject f = friendDomain(r.state, from, l.get(k).getString("status"));
					f.put("applyContent", J.s(l.get(k), "applyContent"));
					a.add(f);
				}
			}
			return Req.a(a);
		});
		s.route("client/friends/dealRequest/*/*", ContactArea::dealRequest);
		s.route("client/friends/withdrawRequest/*", r -> {
			JSONObject q = request(r.state, id(r.iden()), r.var(0));
			if (q == null || !"0".equals(q.getString("status"))) {
				return Req.aErr("1", "没有待处理的好友申请");
			}
			r.state.list("friendRequests").remove(q);
			return Req.a(null);
		});
		s.route("client/friends/delete/*", r -> {
			String me = id(r.iden());
			if (!isFriend(r.state, me, r.var(0))) {
				return Req.aErr("1", "对方不是您的好友");
			}
			unfriend(r.state, me, r.var(0));
			return Req.a(null);
		});
		s.route("client/friends/search/*", r -> {
			JSONObject me = r.iden();
			JSONArray a = new JSONArray();
			JSONObject u = r.var(0).isEmpty() ? null : r.state.find("users", "mobile", r.var(0));
			for (JSONObject i : u == null ? new ArrayList<JSONObject>() : r.state.identitiesOf(u.getString("userId"))) {
				if (!"-2".equals(i.getString("idenType"))) {
					a.add(friendDomain(r.state, i, relationStatus(r.state, me, i)));
				}
			}
			return Req.a(a);
		});
		s.route("client/friends/apply", ContactArea::apply);
	}

	// ---- friends ----

	/** A friend request: friendsValid "1" (default) makes friends at once, "0" waits for the other side, "2" refuses. */
	static Req.Reply apply(Req r) {
		JSONObject me = r.iden();
		JSONObject to = r.state.identity(r.p("friendIdenId"));
		if (to == null || "-2".equals(to.getString("idenType"))) {
			return Req.aErr("1104", "用户不存在");
		}
		if (id(to).equals(id(me))) {
			return Req.aErr("1101", "不能添加自己为好友");
		}
		if (isFriend(r.state, id(me), id(to))) {
			return Req.aErr("1102", "你们已经是好友");
		}
		String valid = to.containsKey("friendsValid") ? to.getString("friendsValid") : "1";
		JSONObject theirs = request(r.state, id(to), id(me));
		if (theirs != null && "0".equals(theirs.getString("status"))) {
			// the other side asked first: both want it
			befriend(r.state, theirs);
			return Req.aErr("1102", "你们已经是好友");
		}
		if ("2".equals(valid)) {
			return Req.aErr("1103", "对方拒绝添加好友");
		}
		JSONObject q = request(r.state, id(me), id(to));
		if (q == null) {
			q = J.o("id", r.state.newId("friendRequests", "id"), "fromId", id(me), "toId", id(to));
			r.state.list("friendRequests").add(q);
		}
		q.put("applyContent", r.p("applyContent"));
		q.put("status", "0");
		q.put("createTime", State.now());
		if ("1".equals(valid)) {
			befriend(r.state, q);
			return Req.aErr("1102", "你们已经是好友");
		}
		return Req.aErr("1100", "好友申请已发送");
	}

	/** dealFlag 0 accepts the pending request of idenId, 1 deletes it from the list. */
	static Req.Reply dealRequest(Req r) {
		JSONObject q = request(r.state, r.var(0), id(r.iden()));
		if (q == null) {
			return Req.aErr("1", "好友申请不存在");
		}
		if ("0".equals(r.var(1))) {
			if (!"0".equals(q.getString("status"))) {
				return Req.aErr("1", "好友申请已处理");
			}
			befriend(r.state, q);
		} else if ("1".equals(r.var(1))) {
			r.state.list("friendRequests").remove(q);
		} else {
			return Req.aErr("400", "参数错误");
		}
		return Req.a(null);
	}

	static void befriend(State st, JSONObject q) {
		q.put("status", "1");
		String a = q.getString("fromId"), b = q.getString("toId");
		if (!isFriend(st, a, b)) {
			st.list("friends").add(J.o("idenId", a, "friendId", b));
			st.list("friends").add(J.o("idenId", b, "friendId", a));
		}
	}

	static void unfriend(State st, String a, String b) {
		st.list("friends").removeIf(o -> {
			JSONObject f = (JSONObject) o;
			return a.equals(f.getString("idenId")) && b.equals(f.getString("friendId"))
					|| b.equals(f.getString("idenId")) && a.equals(f.getString("friendId"));
		});
		st.list("friendRequests").removeIf(o -> {
			JSONObject q = (JSONObject) o;
			return a.equals(q.getString("fromId")) && b.equals(q.getString("toId"))
					|| b.equals(q.getString("fromId")) && a.equals(q.getString("toId"));
		});
	}

	static JSONObject request(State st, String fromId, String toId) {
		for (JSONObject q : st.filter("friendRequests", "fromId", fromId)) {
			if (q.getString("toId").equals(toId)) {
				return q;
			}
		}
		return null;
	}

	static JSONObject focus(State st, String idenId, String focusId) {
		for (JSONObject f : st.filter("specialFocus", "idenId", idenId)) {
			if (f.getString("focusId").equals(focusId)) {
				return f;
			}
		}
		return null;
	}

	public static boolean isFriend(State st, String a, String b) {
		for (JSONObject f : st.filter("friends", "idenId", a)) {
			if (f.getString("friendId").equals(b)) {
				return true;
			}
		}
		return false;
	}

	/** The relation as the viewer sees it: 2 self, 1 friends, 0 the viewer's request is pending, -1 none. */
	public static String relationStatus(State st, JSONObject viewer, JSONObject i) {
		if (viewer == null) {
			return "";
		}
		if (id(viewer).equals(id(i))) {
			return "2";
		}
		if (isFriend(st, id(viewer), id(i))) {
			return "1";
		}
		JSONObject q = request(st, id(viewer), id(i));
		return q != null && "0".equals(q.getString("status")) ? "0" : "-1";
	}

	/** FriendDomain: the person, a relation status and the type and school of the identity. */
	static JSONObject friendDomain(State st, JSONObject i, String status) {
		return J.o("idenId", id(i), "idenName", J.s(i, "idenName"), "headImg", J.s(i, "headImg"),
				"relationStatus", status, "applyContent", "", "firstSpellLetter", letter(J.s(i, "idenName")),
				"attrMap", J.o("idenType", J.s(i, "idenType"), "idenTypeName", State.idenTypeName(J.s(i, "idenType")),
						"topOrgName", J.s(st.topOrg(J.s(i, "orgCode")), "orgName")));
	}

	// ---- contacts ----

	/** The contact set by role: 3/4/6 the bureau form (GtContactByJYDomain), the others the school form (GtContactBySCDomain). */
	static Req.Reply majorContacts(Req r) {
		JSONObject me = r.iden();
		State st = r.state;
		String type = J.s(me, "idenType");
		JSONObject top = st.topOrg(J.s(me, "orgCode"));
		if (top == null) {
			return Req.a(J.o("friends", friends(st, me)));
		}
		if ("3".equals(type) || "4".equals(type) || "6".equals(type)) {
			JSONArray users = new JSONArray(), schools = new JSONArray();
			for (JSONObject i : st.all("identities")) {
				if (i != me && top.getString("orgCode").equals(J.s(i, "orgCode"))) {
					users.add(person(st, i));
				}
			}
			for (JSONObject sch : st.filter("orgs", "parentCode", top.getString("orgCode"))) {
				if ("4".equals(sch.getString("orgType"))) {
					JSONObject c = J.pick(sch, "orgName", "orgType", "orgCode");
					c.put("schAdmins", staff(st, sch, me, "2"));
					c.put("teachers", teacherGroups(st, sch, me));
					c.put("parents", new JSONArray());
					c.put("depts", new JSONArray());
					schools.add(c);
				}
			}
			JSONObject o = J.pick(top, "orgName", "orgType", "orgCode");
			o.put("orgUsers", users);
			o.put("depts", depts(st, top, me));
			o.put("friends", friends(st, me));
			o.put("childOrgs", schools);
			return Req.a(o);
		}
		boolean staff = "1".equals(type) || "2".equals(type);
		JSONObject o = J.pick(top, "orgName", "orgType", "orgCode");
		o.put("schAdmins", staff(st, top, me, "2"));
		if (staff) {
			o.put("teachers", teacherGroups(st, top, me));
		} else {
			JSONArray groups = new JSONArray();
			for (String c : classesOf(st, me)) {
				JSONArray users = new JSONArray();
				for (JSONObject t : teachersOf(st, c)) {
					users.add(person(st, t));
				}
				groups.add(group(st.org(c), users, null));
			}
			o.put("teachers", groups);
		}
		o.put("parents", gradeTree(st, classesOf(st, me), me, "5"));
		o.put("depts", staff ? depts(st, top, me) : new JSONArray());
		o.put("friends", friends(st, me));
		return Req.a(o);
	}

	/** One group of the school's teachers (idenType 1) but me. */
	static JSONArray teacherGroups(State st, JSONObject school, JSONObject me) {
		JSONArray a = new JSONArray();
		a.add(group(school, staff(st, school, me, "1"), null));
		return a;
	}

	/** The identities of one type (1 teachers, 2 admins) whose school is school, but me. */
	static JSONArray staff(State st, JSONObject school, JSONObject me, String type) {
		JSONArray a = new JSONArray();
		for (JSONObject i : st.filter("identities", "idenType", type)) {
			if (i != me && st.topOrg(J.s(i, "orgCode")) == school) {
				a.add(person(st, i));
			}
		}
		return a;
	}

	/** grade -> class -> the identities of idenType in each class (GroupByUserListDomain), me left out. */
	static JSONArray gradeTree(State st, List<String> classes, JSONObject me, String idenType) {
		JSONArray grades = new JSONArray();
		for (String code : classes) {
			JSONObject cls = st.org(code);
			JSONObject grade = st.org(J.s(cls, "parentCode"));
			if (grade == null) {
				continue;
			}
			JSONObject g = null;
			for (JSONObject x : J.objs(grades)) {
				g = x.getString("orgCode").equals(grade.getString("orgCode")) ? x : g;
			}
			if (g == null) {
				g = group(grade, new JSONArray(), new JSONArray());
				grades.add(g);
			}
			JSONArray users = new JSONArray();
			for (JSONObject i : st.filter("identities", "orgCode", code)) {
				if (i != me && idenType.equals(i.getString("idenType"))) {
					users.add(person(st, i));
				}
			}
			g.getJSONArray("childOrgs").add(group(cls, users, new JSONArray()));
		}
		return grades;
	}

	static JSONObject group(JSONObject org, JSONArray users, JSONArray children) {
		JSONObject g = J.pick(org, "orgCode", "orgName", "orgType");
		g.put("orgUsers", users);
		if (children != null) {
			g.put("childOrgs", children);
		}
		return g;
	}

	/** The departments (orgType 3) under org, each with its members' ids (but me) and its own sub-departments (GroupByUsersDomain). */
	static JSONArray depts(State st, JSONObject org, JSONObject me) {
		JSONArray a = new JSONArray();
		for (JSONObject d : st.filter("orgs", "parentCode", org.getString("orgCode"))) {
			if ("3".equals(d.getString("orgType"))) {
				JSONArray ids = new JSONArray();
				for (JSONObject i : st.all("identities")) {
					if (i != me && J.strs(i, "depts").contains(d.getString("orgCode"))) {
						ids.add(id(i));
					}
				}
				JSONObject g = J.pick(d, "orgCode", "orgName", "orgType");
				g.put("orgUsers", ids);
				g.put("childOrgs", depts(st, d, me));
				a.add(g);
			}
		}
		return a;
	}

	static JSONArray friends(State st, JSONObject me) {
		JSONArray a = new JSONArray();
		for (JSONObject f : st.filter("friends", "idenId", id(me))) {
			JSONObject i = st.identity(f.getString("friendId"));
			if (i != null) {
				a.add(person(st, i));
			}
		}
		return a;
	}

	// ---- school helpers ----

	static String id(JSONObject iden) {
		return iden.getString("idenId");
	}

	/** PersonDomain: a parent carries its student. */
	public static JSONObject person(State st, JSONObject i) {
		JSONObject p = J.o("idenId", id(i), "idenName", J.s(i, "idenName"), "idenType", J.s(i, "idenType"),
				"headImg", J.s(i, "headImg"), "firstSpellLetter", letter(J.s(i, "idenName")));
		JSONObject stu = st.identity(J.s(i, "stuIdenId"));
		if (stu != null) {
			p.put("stuIdenId", id(stu));
			p.put("stuIdenName", J.s(stu, "idenName"));
			p.put("relationship", J.s(i, "relationship"));
		}
		return p;
	}

	/** The upper-case first letter of a name (pinyin for Chinese), "#" for anything else. */
	public static String letter(String name) {
		if (name.trim().isEmpty()) {
			return "#";
		}
		char c = name.trim().charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		}
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		return py != null && py.length > 0 ? py[0].substring(0, 1).toUpperCase() : "#";
	}

	/** Whether org lies under (or is) ancestor. */
	public static boolean under(State st, String org, String ancestor) {
		for (JSONObject o = st.org(org); o != null; o = st.org(J.s(o, "parentCode"))) {
			if (o.getString("orgCode").equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	/** The classes an identity belongs to: its own class (student, parent), the classes it heads or teaches (teacher), all classes of its school or bureau (admins). */
	public static List<String> classesOf(State st, JSONObject i) {
		Set<String> l = new LinkedHashSet<String>();
		String type = J.s(i, "idenType");
		if ("0".equals(type) || "5".equals(type)) {
			JSONObject o = st.org(J.s(i, "orgCode"));
			if (o != null && "2".equals(o.getString("orgType"))) {
				l.add(o.getString("orgCode"));
			}
		} else if ("1".equals(type)) {
			l.addAll(J.strs(i, "headClasses"));
			for (JSONObject t : J.objs(i.getJSONArray("teaching"))) {
				l.add(t.getString("orgCode"));
			}
		} else if (!"-2".equals(type)) {
			for (JSONObject o : st.filter("orgs", "orgType", "2")) {
				if (under(st, o.getString("orgCode"), J.s(i, "orgCode"))) {
					l.add(o.getString("orgCode"));
				}
			}
		}
		return new ArrayList<String>(l);
	}

	/** The teachers heading or teaching a class. */
	public static List<JSONObject> teachersOf(State st, String classCode) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : st.filter("identities", "idenType", "1")) {
			if (classesOf(st, t).contains(classCode)) {
				l.add(t);
			}
		}
		return l;
	}
}
