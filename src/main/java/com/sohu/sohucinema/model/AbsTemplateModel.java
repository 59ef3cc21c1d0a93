package com.sohu.sohucinema.model;

/**
 * 模板基类model
 */
public abstract class AbsTemplateModel {}
