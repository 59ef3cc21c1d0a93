package com.sohu.sohucinema.model;

/**
 * 关注/取消关注结果, the same {"status":int} shape as StatusModel.
 */
public class FollowModel extends StatusModel {

}
