/*
 * Plain bean for one history row. searchTime is a String, so any ordering by time has to happen in
 * the query.
 */
package com.sohu.sohucinema.model;

/**
 * 搜索历史: one row of search_keyword_list (search_word, search_time).
 */
public class SearchHistoryModel {

	private String searchWord;
	private String searchTime;

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public String getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}

}
