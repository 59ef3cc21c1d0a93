package com.sohu.sohucinema.model;

/**
 * 手机验证码请求结果, the same reply as StatusDataModel.
 */
public class PhoneAuthCodeModel extends StatusDataModel {

}
