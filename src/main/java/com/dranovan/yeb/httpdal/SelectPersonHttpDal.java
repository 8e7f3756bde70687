/*
 * Supplies the lists for choosing people step by step. Schools come first, then grades for chosen
 * orgCodes, then courses for orgCodes and gradeTypes, then teacher entries for those filters plus
 * courseIds; two further calls return other contact groups and all students. The four list steps
 * use getSync and the last two use postSync. Each unwraps a JsonObjectResult, parses its result
 * only when the code is "0", and returns null on any other code or on an exception. Grades and
 * courses are rewritten so their key sits in orgCode, letting one CourseDomain list carry every
 * level.
 */
package com.dranovan.yeb.httpdal;

import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.PersonSelectOrgGroupDomain;
import com.dranovan.yeb.domain.contact.CourseDomain;
import com.dranovan.yeb.domain.contact.GroupByUserListDomain;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Title: SelectPersonHttpDal.java 
 * @Package: com.dranovan.yeb.httpdal
 * @ClassName: SelectPersonHttpDal 
 */
public class SelectPersonHttpDal {
	
	public List<CourseDomain> getChildOrgs(String access_token){
		List<CourseDomain> depts = null;
		String url = "http://203.0.113.235/zhxy-mobile-server/client/orgs/getSchools";
		
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		try {
			JsonObjectResult jsresult = x.http().getSync(params,JsonObjectResult.class);
			if("0".equals(jsresult.getCode())){
				depts = JSON.parseArray(jsresult.getResult(), CourseDomain.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return depts;
	}
	
	public List<CourseDomain> getGrades(String access_token,String orgCodes){
		List<CourseDomain> depts = null;
		String url = "http://203.0.113.235/zhxy-mobile-server/client/orgs/getUnionGrades";
		
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("orgCodes", orgCodes);
		try {
			JsonObjectResult jsresult = x.http().getSync(params,JsonObjectResult.class);
			if("0".equals(jsresult.getCode())){
				depts = JSON.parseArray(jsresult.getResult(), CourseDomain.class);
				// orgType is copied into orgCode so grades are keyed the same way as schools. If
				// parseArray yields null, this loop throws, the catch absorbs it, and the method
				// still returns null.
				for (CourseDomain courseDomain : depts) {
					courseDomain.setOrgCode(courseDomain.getOrgType());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return depts;
	}
	
	public List<CourseDomain> getCourses(String access_token,String orgCodes,String gradeTypes){
		List<CourseDomain> courses = null;
		String url = "http://203.0.113.235/zhxy-mobile-server/client/contacts/getOrgCourses";
		
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("orgCodes", orgCodes);
		params.addBodyParameter("gradeTypes", gradeTypes);
		try {
			JsonObjectResult jsresult = x.http().getSync(params,JsonObjectResult.class);
			if("0".equals(jsresult.getCode())){
				courses = JSON.parseArray(jsresult.getResult(), CourseDomain.class);
				// Course id and name overwrite orgCode and orgName, so a course is handled like
				// any other org entry. A course with courseId "c7" and courseName "Math" ends with
				// orgCode "c7" and orgName "Math".
				for (CourseDomain courseDomain : courses) {
					courseDomain.setOrgCode(courseDomain.getCourseId());
					courseDomain.setOrgName(courseDomain.getCourseName());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return courses;
	}
	
	/**
	 * Each filter is sent as a single string as given, and the result is parsed as a plain list of
	 * strings rather than domain objects.
	 */
	public List<String> getTeachers(String access_token,String orgCodes,String gradeTypes,String courseIds){
		List<String> teachers = null;
		String url = "http://203.0.113.235/zhxy-mobile-server/client/contacts/getCourseTeachers";
		
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("orgCodes", orgCodes);
		params.addBodyParameter("gradeTypes", gradeTypes);
		params.addBodyParameter("courseIds", courseIds);
		try {
			JsonObjectResult jsresult = x.http().getSync(params,JsonObjectResult.class);
			if("0".equals(jsresult.getCode())){
				teachers = JSON.parseArray(jsresult.getResult(), String.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return teachers;
	}
	
	/**
	 * Parses the result as a single PersonSelectOrgGroupDomain object, not a list.
	 */
	public PersonSelectOrgGroupDomain getPersonGroupMembers(String access_token){
		PersonSelectOrgGroupDomain personSelectOrgGroupDomain = null;
		String url = "http://203.0.113.235/zhxy-mobile-server/client/contacts/getOtherContacts";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		try {
			JsonObjectResult jsresult = x.http().postSync(params,JsonObjectResult.class);
			if("0".equals(jsresult.getCode())){
				personSelectOrgGroupDomain = JSON.parseObject(jsresult.getResult(), PersonSelectOrgGroupDomain.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return personSelectOrgGroupDomain;
	}
	/**
	 * Parses the result as a list of GroupByUserListDomain groups; returns null on a non-"0" code
	 * or on an exception.
	 */
	public List<GroupByUserListDomain> getAllStudents(String access_token){
		List<GroupByUserListDomain> parents = null;
		String url = "http://203.0.113.235/zhxy-mobile-server/client/contacts/getAllStudents";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("access_token", access_token);
		try {
			JsonObjectResult jsresult = x.http().postSync(params,JsonObjectResult.class);
			if("0".equals(jsresult.getCode())){
				parents = JSON.parseArray(jsresult.getResult(), GroupByUserListDomain.class);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return parents;
	}

}
