/*
 * Serializable record of six string values, among them a school, a deadline and a start line. The
 * constructor fills all of them at once, and afterwards each can be read or replaced on its own
 * through its getter and setter.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class StuPojo implements Serializable{

	private String school;
	private String qua;
	private String zhuanye;
	private String deadline;
	private String startLine;
	private String id;

	/**
	 * Arguments are stored in the order given with no checks, so swapped deadline and startLine
	 * values go unnoticed, and any value may be null.
	 */
	public StuPojo(String school, String qua, String zhuanye, String deadline, String startLine, String id) {
		this.school = school;
		this.qua = qua;
		this.zhuanye = zhuanye;
		this.deadline = deadline;
		this.startLine = startLine;
		this.id = id;
	}

	/**
	 * Each value is wrapped in single quotes, so a null field prints as 'null' and looks the same
	 * as the literal text null.
	 */
	@Override
	public String toString() {
		return "StuPojo{" +
				"school='" + school + '\'' +
				", qua='" + qua + '\'' +
				", zhuanye='" + zhuanye + '\'' +
				", deadline='" + deadline + '\'' +
				", startLine='" + startLine + '\'' +
				", id='" + id + '\'' +
				'}';
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getQua() {
		return qua;
	}

	public void setQua(String qua) {
		this.qua = qua;
	}

	public String getZhuanye() {
		return zhuanye;
	}

	public void setZhuanye(String zhuanye) {
		this.zhuanye = zhuanye;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getStartLine() {
		return startLine;
	}

	public void setStartLine(String startLine) {
		this.startLine = startLine;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
