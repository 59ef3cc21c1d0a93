package com.sohu.sohucinema.model;

/**
 * The follow entry of UserHistoryModel; callers only test it for null (null = not followed).
 */
public class UserFollowModel {

}
