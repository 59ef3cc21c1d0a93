package com.sohu.sohucinema.model;

/**
 * One quality entry of VideoVersionModel. No caller reads its fields, so it holds none.
 */
public class VideoVersionDetailModel {

}
