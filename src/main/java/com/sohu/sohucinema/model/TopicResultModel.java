package com.sohu.sohucinema.model;

import java.util.ArrayList;

/**
 * A page of results; an empty next means there is no further page.
 */
public class TopicResultModel {

	private ArrayList<ContentModel> results;
	private String next;

	public ArrayList<ContentModel> getResults() {
		return results;
	}

	public void setResults(ArrayList<ContentModel> results) {
		this.results = results;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

}
