/*
 * Database location constants; UploadRecordDao's helper opens its SQLite file under DB_NAME.
 */
package com.prilavan.k12_p.data.db;

//随安装包发布的数据库, 启动时复制到应用数据库目录
public class AssetDbPaths {
    //由MainApplication按应用实际的数据库目录设置
    public static String DB_DIR = "/data/data/com.prilavan.k12_p/databases/";
    public static final String DB_NAME = "k12_p.db";
}
