/*
 * Content provider naming constants: an authority string, a content URI built from it, and two
 * path segment names.
 */
package com.sohu.sohucinema.provider;

import android.net.Uri;

public class VideoSystemContract {
	public static final String CONTENT_AUTHORITY = "com.sohu.sohucinema";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String PATH_SEARCH_KEY_LIST = "path_search_key_list";
    public static final String PATH_PLAYHISTORY_LIST = "path_playhistory_list";
    
}
