/*
 * Picks one image URL from a model by trying its fields in a fixed order and returning the first
 * that TextUtils.isEmpty reports as non-empty; a null model gives null. The horizontal picker
 * starts with the focus image and then tries sizes from largest to smallest. The portrait pickers
 * try 240x330, then 480x660, the plain vertical image and then the smaller sizes. When every field
 * is empty, the last return hands back one field as it is, which is then null or an empty string.
 * Some pickers return a single field without checking it.
 */
package com.sohu.sohucinema.system;

import android.text.TextUtils;

import com.sohu.sohucinema.model.ActorModel;
import com.sohu.sohucinema.model.AlbumModel;
import com.sohu.sohucinema.model.ContentModel;

/*文件描述：封装通用的选择逻辑，例如选择图片，取优先级高的图片，取没有优先级图片的时候，取默认图片 */ 
public final class ImageSelectTools {

	/**焦点图片取默认*/
	public static String getFocusItemImagePath(ContentModel model) {
		if (model == null) {
			return null;
		}
		// Example: with the focus image empty, 640x360 empty and 320x180 set to "a.jpg", the third
		// check returns "a.jpg".
		if (!TextUtils.isEmpty(model.getFocus_image())) {
			return model.getFocus_image();
		}
		if (!TextUtils.isEmpty(model.getHorz_image_640x360())) {
			return model.getHorz_image_640x360();
		}
		if (!TextUtils.isEmpty(model.getHorz_image_320x180())) {
			return model.getHorz_image_320x180();
		}
		if (!TextUtils.isEmpty(model.getHorz_image_240x135())) {
			return model.getHorz_image_240x135();
		}
		if (!TextUtils.isEmpty(model.getHorz_image_160x90())) {
			return model.getHorz_image_160x90();
		}
		if (!TextUtils.isEmpty(model.getHorz_image_120x68())) {
			return model.getHorz_image_120x68();
		}
		// When this line is reached, the focus image is null or empty, so the caller gets that
		// value unchanged.
		return model.getFocus_image();
		
	}
	
	/**视频图片取默认*/
	public static String getVideoItemImagePath(ContentModel model){
		if (model == null){
			return null;
		}
		// 240x330 is tried before 480x660, so the smaller size wins whenever both are present.
		if (!TextUtils.isEmpty(model.getVert_image_240x330())){
			return model.getVert_image_240x330();
		}
		if (!TextUtils.isEmpty(model.getVert_image_480x660())){
			return model.getVert_image_480x660();
		}
		if (!TextUtils.isEmpty(model.getVert_image())){
			return model.getVert_image();
		}
		if (!TextUtils.isEmpty(model.getVert_image_120x165())){
			return model.getVert_image_120x165();
		}
		if (!TextUtils.isEmpty(model.getVert_image_80x110())){
			return model.getVert_image_80x110();
		}
		
		// Only reached when all five fields are empty, so the result is null or an empty string.
		return model.getVert_image_480x660();
		
	}
	
	/**人物图片*/
	public static String getVideoItemImagePath(ActorModel model){
		if (model == null){
			return null;
		}
		// The avatar is returned without an emptiness check, so it may be null or empty.
		return model.getAvatar();
		
	}
	
	/**专题图片选择*/
	public static String getTopicItemImagePath(ContentModel model) {
		if (model == null) {
			return null;
		}
	   // No fallback is applied: an empty horizontal image is returned as it is.
	   return model.getHorz_image();
		
	}
	
	public static String getVideoItemImagePath(AlbumModel model){
		if (model == null){
			return null;
		}
		// Same order as the ContentModel overload, applied to an AlbumModel.
		if (!TextUtils.isEmpty(model.getVert_image_240x330())){
			return model.getVert_image_240x330();
		}
		if (!TextUtils.isEmpty(model.getVert_image_480x660())){
			return model.getVert_image_480x660();
		}
		if (!TextUtils.isEmpty(model.getVert_image())){
			return model.getVert_image();
		}
		if (!TextUtils.isEmpty(model.getVert_image())){
			return model.getVert_image();
		}
		if (!TextUtils.isEmpty(model.getVert_image_120x165())){
			return model.getVert_image_120x165();
		}
		if (!TextUtils.isEmpty(model.getVert_image_80x110())){
			return model.getVert_image_80x110();
		}
		
		return model.getVert_image_480x660();
		
	}
	
	/*专题页图片逻辑*/
	public static String getTopicDetailIteHorImagePath(ContentModel model) {
		if (model == null) {
			return null;
		}
		return model.getHorz_image();
	}
	/*榜单页小图 */
	public static String getRankDetailItemHorImagePath(ContentModel model) {
		if (model == null) {
			return null;
		}
		return model.getHorz_image();
	}
	/*榜单banner*/
	public static String getRankDetailBannerImagePath(ContentModel model) {
		if (model == null) {
			return null;
		}
		// The banner takes only the 640x360 image, with no smaller size tried.
		return model.getHorz_image_640x360();
	}
	/*栏目二级页，竖版图片*/
	public static String getColumnDetailPortItemImagePath(ContentModel model) {
		
		if (model == null) {
			return null;
		}
		// Same order as getVideoItemImagePath, but the final fallback returns the plain vertical
		// image instead of the 480x660 one.
		if (!TextUtils.isEmpty(model.getVert_image_240x330())){
			return model.getVert_image_240x330();
		}
		if (!TextUtils.isEmpty(model.getVert_image_480x660())){
			return model.getVert_image_480x660();
		}
		if (!TextUtils.isEmpty(model.getVert_image())){
			return model.getVert_image();
		}
		if (!TextUtils.isEmpty(model.getVert_image())){
			return model.getVert_image();
		}
		if (!TextUtils.isEmpty(model.getVert_image_120x165())){
			return model.getVert_image_120x165();
		}
		if (!TextUtils.isEmpty(model.getVert_image_80x110())){
			return model.getVert_image_80x110();
		}
		return model.getVert_image();
	}
	/*专题二级页，竖版图片*/
	public static String getTopicDetailPortItemImagePath(ContentModel model) {
		
		if (model == null) {
			return null;
		}
		// Same order and fallback as the column detail picker.
		if (!TextUtils.isEmpty(model.getVert_image_240x330())){
			return model.getVert_image_240x330();
		}
		if (!TextUtils.isEmpty(model.getVert_image_480x660())){
			return model.getVert_image_480x660();
		}
		if (!TextUtils.isEmpty(model.getVert_image())){
			return model.getVert_image();
		}
		if (!TextUtils.isEmpty(model.getVert_image())){
			return model.getVert_image();
		}
		if (!TextUtils.isEmpty(model.getVert_image_120x165())){
			return model.getVert_image_120x165();
		}
		if (!TextUtils.isEmpty(model.getVert_image_80x110())){
			return model.getVert_image_80x110();
		}
		return model.getVert_image();
	}
	
	/*搜索页，竖版图片*/
	public static String getSearchPortItemImagePath(ContentModel model) {
		
		if (model == null) {
			return null;
		}
		// Returns the plain vertical image unchecked; no sized variants are tried.
		return model.getVert_image();
	}
}
