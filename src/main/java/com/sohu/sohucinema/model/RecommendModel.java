package com.sohu.sohucinema.model;

import java.util.ArrayList;

/**
 * data of the home page: the list of sections.
 */
public class RecommendModel {

	private ArrayList<SectionModel> sections;

	public ArrayList<SectionModel> getSections() {
		return sections;
	}

	public void setSections(ArrayList<SectionModel> sections) {
		this.sections = sections;
	}

}
