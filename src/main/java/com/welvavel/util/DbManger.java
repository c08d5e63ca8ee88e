/*
 * Sets up an xUtils DbManager for "city.s3db" in "/data" + the data directory +
 * "/com.welvavel.jupai", at schema version 1 with transactions allowed. The table-create and
 * upgrade listeners are empty, so moving to a new version runs no migration. initDb must run
 * before db is used; x.Ext.init has to be done first, which ExitManager.onCreate does.
 */
package com.welvavel.util;

import android.os.Environment;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class DbManger {

    private DbManager db;
    public static final String PACKAGE_NAME = "com.welvavel.jupai";// 包名
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;// 在手机里存放数据库的位置
    public static final String DB_NAME = "city.s3db";// 数据名称
    /**
     * BUFFER_SIZE is never read in this class.
     */
    private final int BUFFER_SIZE = 1024;


    protected void initDb() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbDir(new File(DB_PATH))
                .setDbVersion(1)
                .setAllowTransaction(true)
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });

        // x.getDb returns the manager for this config; until initDb runs, db stays null.
        db = x.getDb(daoConfig);
    }
}
