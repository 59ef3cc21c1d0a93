package com.sohu.sohucinema.model;

/**
 * A person of an album (star or director): StarsModel's data plus a local director flag.
 */
public class ActorModel extends StarsModel {
	private static final long serialVersionUID = -3056017381467726164L;

	private boolean director;// 本地标记: 是否导演

	public boolean isDirector() {
		return director;
	}

	public void setDirector(boolean director) {
		this.director = director;
	}
}
