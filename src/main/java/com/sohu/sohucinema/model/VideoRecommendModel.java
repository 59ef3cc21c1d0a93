package com.sohu.sohucinema.model;

/**
 * data of VideoRecommendDataModel. No caller reads it, so it holds no fields.
 */
public class VideoRecommendModel {

}
