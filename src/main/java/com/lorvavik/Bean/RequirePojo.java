/*
 * Serializable holder that pairs one RecruitPojo with one ClientPojo. Both fields stay null until
 * their setters run, and toString concatenates them, printing null for any unset one.
 */
package com.lorvavik.Bean;

import java.io.Serializable;

public class RequirePojo implements Serializable {


	private RecruitPojo recruit;
	private ClientPojo client;

	@Override
	public String toString() {
		return "RequirePojo{" +
				"recruit=" + recruit +
				", client=" + client +
				'}';
	}

	public RecruitPojo getRecruit() {
		return recruit;
	}

	public void setRecruit(RecruitPojo recruit) {
		this.recruit = recruit;
	}

	public ClientPojo getClient() {
		return client;
	}

	public void setClient(ClientPojo client) {
		this.client = client;
	}
}
