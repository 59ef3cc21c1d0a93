package com.sohu.sohucinema.model;

/**
 * data of VideoSeriesDataModel. No caller reads it, so it holds no fields.
 */
public class VideoSeriesModel {

}
