/*
 * Plain bean for the target behind a splash image. Which id or url field applies depends on type.
 */
package com.sohu.sohucinema.model;

/**
 * 启动图的更多内容: type 1 专辑(album_id), 2 视频(id), 3 专题(id), 4 H5(url).
 */
public class LoadingMoreModel implements Cloneable {

	private int type;
	private long album_id;
	private long id;
	private String url;

	/**
	 * Object.clone makes a shallow copy. The fields are primitives and an immutable String, so the
	 * copy shares nothing mutable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(long album_id) {
		this.album_id = album_id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
