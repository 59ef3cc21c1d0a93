package com.sohu.sohucinema;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the manifest; the value must match the declared permission name exactly.
         */
        public static final String MIPUSH_RECEIVE="com.sohu.sohucinema.permission.MIPUSH_RECEIVE";
    }
}
