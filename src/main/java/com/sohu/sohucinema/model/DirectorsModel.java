package com.sohu.sohucinema.model;

/**
 * 导演, the same data as StarsModel. Serializable, since ContentModel parcels its list.
 */
public class DirectorsModel extends StarsModel {
	private static final long serialVersionUID = 4411935386069235620L;
}
