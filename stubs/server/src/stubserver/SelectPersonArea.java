/*
 * Stand-in for the app's backend, which can't be had here: choosing people for the web forms.
 * The identity's own user groups (list "personGroups": owner, members), the students of its
 * classes (grade -> class -> students), and the bureau's fast selection: its schools, the grades
 * they have (by grade type), the courses taught there and the teachers teaching them.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectPersonArea {

	static void register(StubServer s) {
		s.route("client/contacts/getOtherContacts", r -> {
			JSONObject me = r.iden();
			JSONArray groups = new JSONArray();
			for (JSONObject g : r.state.filter("personGroups", "owner", me.getString("idenId"))) {
				JSONArray users = new JSONArray();
				for (String id : J.strs(g, "members")) {
					JSONObject i = r.state.identity(id);
					if (i != null) {
						users.add(J.o("idenId", id, "idenName", J.s(i, "idenName"), "idenType", J.s(i, "idenType"),
								"headImg", J.s(i, "headImg")));
					}
				}
				JSONObject o = J.pick(g, "orgCode", "orgName", "orgType");
				o.put("orgUsers", users);
				groups.add(o);
			}
			return Req.a(J.o("groups", groups));
		});
		s.route("client/contacts/getAllStudents", r -> {
			JSONObject me = r.iden();
			return Req.a(ContactArea.gradeTree(r.state, ContactArea.classesOf(r.state, me), me, "0"));
		});
		s.route("client/orgs/getSchools", r -> {
			JSONArray a = new JSONArray();
			for (JSONObject sch : schools(r)) {
				a.add(J.pick(sch, "orgCode", "orgName", "orgType"));
			}
			return Req.a(a);
		});
		s.route("client/orgs/getUnionGrades", r -> {
			JSONArray types = new JSONArray(), out = new JSONArray();
			for (JSONObject g : grades(r, null)) {
				if (!types.contains(g.getString("gradeType"))) {
					types.add(g.getString("gradeType"));
					out.add(J.o("orgCode", g.getString("orgCode"), "orgName", g.getString("orgName"), "orgType", g.getString("gradeType")));
				}
			}
			return Req.a(out);
		});
		s.route("client/contacts/getOrgCourses", r -> {
			JSONArray ids = new JSONArray(), out = new JSONArray();
			for (JSONObject t : teaching(r, null)) {
				if (!ids.contains(t.getString("courseId"))) {
					ids.add(t.getString("courseId"));
					JSONObject c = r.state.find("courses", "courseId", t.getString("courseId"));
					out.add(J.o("courseId", t.getString("courseId"), "courseName", J.s(c, "courseName"), "isPublic", J.s(c, "isPublic")));
				}
			}
			return Req.a(out);
		});
		s.route("client/contacts/getCourseTeachers", r -> {
			JSONArray courses = new JSONArray();
			for (String c : r.p("courseIds").split(",")) {
				courses.add(c.split("_")[0].trim());
			}
			JSONArray out = new JSONArray();
			for (JSONObject t : teaching(r, courses)) {
				if (!out.contains(t.getString("idenId"))) {
					out.add(t.getString("idenId"));
				}
			}
			return Req.a(out);
		});
	}

	/** The schools under the identity's top org (its own school for school identities). */
	static List<JSONObject> schools(Req r) {
		JSONObject top = r.state.topOrg(J.s(r.iden(), "orgCode"));
		List<JSONObject> l = r.state.filter("orgs", "orgType", "4");
		l.removeIf(o -> top == null || !ContactArea.under(r.state, o.getString("orgCode"), top.getString("orgCode")));
		return l;
	}

	/** The grades of the chosen schools (orgCodes, only those the identity has), of the chosen grade types when types is given. */
	static List<JSONObject> grades(Req r, List<String> types) {
		List<String> codes = Arrays.asList(r.p("orgCodes").split(","));
		List<JSONObject> l = r.state.filter("orgs", "orgType", "1");
		l.removeIf(g -> !codes.contains(g.getString("parentCode")) || types != null && !types.contains(g.getString("gradeType")));
		List<JSONObject> mine = schools(r);
		l.removeIf(g -> mine.stream().noneMatch(sch -> sch.getString("orgCode").equals(g.getString("parentCode"))));
		return l;
	}

	/** The teaching entries (idenId, courseId) in classes of the chosen schools' chosen grades, of the given courses. */
	static List<JSONObject> teaching(Req r, List<Object> courses) {
		List<JSONObject> grades = grades(r, Arrays.asList(r.p("gradeTypes").split(",")));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : r.state.filter("identities", "idenType", "1")) {
			for (JSONObject e : J.objs(t.getJSONArray("teaching"))) {
				JSONObject cls = r.state.org(e.getString("orgCode"));
				boolean inGrade = grades.stream().anyMatch(g -> g.getString("orgCode").equals(J.s(cls, "parentCode")));
				if (inGrade && (courses == null || courses.contains(e.getString("courseId")))) {
					l.add(J.o("idenId", t.getString("idenId"), "courseId", e.getString("courseId")));
				}
			}
		}
		return l;
	}
}
