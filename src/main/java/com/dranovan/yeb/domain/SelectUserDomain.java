/*
 * Carries one picked person as id, name and type between screens as a Parcelable, so it can be put
 * in a Bundle and rebuilt on the other side.
 */
package com.dranovan.yeb.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网页选人返回的人员，通过Bundle在选人界面与网页之间传递
 */
public class SelectUserDomain implements Parcelable {

	private String id;// ID
	private String name;// 名称
	private String type;// 类型

	public SelectUserDomain() {
	}

	/**
	 * Fields must be read in the same order writeToParcel writes them, id then name then type;
	 * swapping either side moves values into the wrong fields.
	 */
	protected SelectUserDomain(Parcel in) {
		id = in.readString();
		name = in.readString();
		type = in.readString();
	}

	/**
	 * Android rebuilds Parcelables through a public static final field named CREATOR, so renaming
	 * or removing it breaks unmarshalling.
	 */
	public static final Creator<SelectUserDomain> CREATOR = new Creator<SelectUserDomain>() {
		@Override
		public SelectUserDomain createFromParcel(Parcel in) {
			return new SelectUserDomain(in);
		}

		@Override
		public SelectUserDomain[] newArray(int size) {
			return new SelectUserDomain[size];
		}
	};

	@Override
	public int describeContents() {
		// Returning 0 states that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(type);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
