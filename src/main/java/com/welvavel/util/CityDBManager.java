/*
 * Reads province, city and area names and codes from an SQLite database bundled as the raw
 * resource mycity. On the first open, openDatabase copies that resource to DB_PATH/DB_NAME if the
 * file does not exist yet, then opens it; every query uses the database field, so openDatabase
 * must run first and closeDatabase should follow when done. Lists come back in id order; the code
 * lookups return the code of the last row with a matching name, or null when there is none.
 */
package com.welvavel.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.welvavel.kangzai.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityDBManager {
    /**
     * Size of each chunk copied from the raw resource to the database file.
     */
    private final int BUFFER_SIZE = 8192;
    public static final String PACKAGE_NAME = "com.welvavel.kangzai";// 包名
    /**
     * Environment.getDataDirectory() usually returns "/data", which gives
     * "/data/data/com.welvavel.kangzai".
     */
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;// 在手机里存放数据库的位置
    public static final String DB_NAME = "mycity.s3db";// 数据名称
    private SQLiteDatabase database;
    private Context context;

    public CityDBManager(Context context) {
        this.context = context;
    }

    /**
     * If the copy or the open fails, database becomes null and every later query throws a
     * NullPointerException.
     */
    public void openDatabase() {
        this.database = openDatabase(DB_PATH + "/" + DB_NAME);
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    public List<String> queryProvince() {
        String p_sql = "select name  from provice  order by id ";// 查询数据的sql语句
        Cursor cursor = this.database.rawQuery(p_sql, null);
        List<String> areaList = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String areaName = cursor.getString(cursor.getColumnIndex("name"));
            areaList.add(areaName);
        }
        cursor.close();
        return areaList;

    }

    /**
     * If several rows share the name, the loop keeps the last code it reads.
     */
    public String queryIProvinceCode(String province) {
        String p_sql = "select code   from provice" + " where name=?";// 查询数据的sql语句
        Cursor cursor = this.database.rawQuery(p_sql, new String[]{String.valueOf(province)});
        String citycode = null;
        while (cursor.moveToNext()) {
            citycode = cursor.getString(cursor.getColumnIndex("code"));

        }
        cursor.close();
        return citycode;

    }

    /**
     * The argument is matched against provinceId, not against a province name.
     */
    public List<String> queryCities(String province) {// 根据省份查询
        String p_sql = "select name  from city where provinceId=? order by id ";// 查询数据的sql语句
        Cursor cursor = this.database.rawQuery(p_sql, new String[]{String.valueOf(province)});
        List<String> areaList = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String areaName = cursor.getString(cursor.getColumnIndex("name"));
            areaList.add(areaName);
        }
        cursor.close();
        return areaList;

    }

    public List<String> queryCities() {// 查询所有城市
        String p_sql = "select name  from city  order by id ";// 查询数据的sql语句
        Cursor cursor = this.database.rawQuery(p_sql, null);
        List<String> areaList = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String areaName = cursor.getString(cursor.getColumnIndex("name"));
            areaList.add(areaName);
        }
        cursor.close();
        return areaList;

    }

    public String queryICityCode(String city) { // 根据城市查询城市编号
        String p_sql = "select code   from city" + " where name=?";// 查询数据的sql语句
        Cursor cursor = this.database.rawQuery(p_sql, new String[]{String.valueOf(city)});
        String citycode = null;
        while (cursor.moveToNext()) {
            citycode = cursor.getString(cursor.getColumnIndex("code"));

        }
        cursor.close();
        return citycode;

    }

    /**
     * The argument is matched against cityId, so pass the city's id value rather than its name.
     */
    public List<String> queryAreas(String city) {// 根据城市查询附近区域
        String p_sql = "select name  from area where cityId=? order by id ";// 查询数据的sql语句
        Cursor cursor = this.database.rawQuery(p_sql, new String[]{String.valueOf(city)});
        List<String> areaList = new ArrayList<String>();
        while (cursor.moveToNext()) {
            String areaName = cursor.getString(cursor.getColumnIndex("name"));
            areaList.add(areaName);
        }
        cursor.close();
        return areaList;

    }

    // 查询某个区域的编号
    public String queryIAreaCode(String city) {
        String p_sql = "select code   from area" + " where name=?";// 查询数据的sql语句
        Cursor cursor = this.database.rawQuery(p_sql, new String[]{String.valueOf(city)});
        String citycode = null;
        while (cursor.moveToNext()) {
            citycode = cursor.getString(cursor.getColumnIndex("code"));

        }
        cursor.close();
        return citycode;

    }

    /**
     * Copies the bundled database only when the target file is missing, then opens it, returning
     * null after any failure.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        try {
            file = new File(dbfile);
            if (!file.exists()) {
                // 欲导入的数据库
                InputStream is = this.context.getResources().openRawResource(
                        R.raw.mycity);
                // Throws FileNotFoundException when the directory does not exist; that is caught
                // below, where no file is deleted.
                FileOutputStream fos = new FileOutputStream(dbfile);
                if (is != null) {
                    System.out.println("is" + is);
                }
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                try {
                    // read returns -1 at end of stream, which ends the loop; each chunk is flushed
                    // as soon as it is written.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                        fos.flush();
                    }
                } finally {
                    // Both streams are closed even when a read or write fails, and the exception
                    // still reaches the catch blocks below.
                    fos.close();
                    is.close();
                }
            }
            // The file exists at this point, so this opens the copied database instead of creating
            // an empty one.
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            return database;
        } catch (FileNotFoundException e) {
            Log.e("cc", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("cc", "IO exception");
            e.printStackTrace();
            // 复制失败时删除不完整的文件，下次打开时重新复制
            file.delete();
        } catch (Exception e) {
            Log.e("cc", "exception " + e.toString());
        }
        return null;
    }

    public void closeDatabase() {
        Log.e("cc", "closeDatabase()");
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Set in openDatabase so the IOException branch can delete a partial copy.
     */
    private File file = null;

    private Context getApplicationContext() {
        return null;
    }
}
