/*
 * Holds in a static field the database directory chosen at runtime; getDatabaseDir returns null
 * until setDatabaseDir is called.
 */
package com.sohu.sohucinema.provider.database.constant;

/**
 * 数据库存放位置
 */
public class DBContants {
    /** 数据库目录名，接在应用files目录后 */
    public static final String DATABASE_FOLDER = "/database/";

    private static String sDatabaseDir;

    public static void setDatabaseDir(String dir) {
        sDatabaseDir = dir;
    }

    public static String getDatabaseDir() {
        return sDatabaseDir;
    }
}
