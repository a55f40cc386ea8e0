/*
 * Keeps a local SQLite file with two tables, Shop and PRODUCT, each with an id column and a name
 * column. It offers insert, update, lookup by id, keyword search, list-all and delete-all on them.
 * The constructor creates both tables if they are missing. After that, every method gets the file
 * path from CommonUtil, opens its own connection, does one operation and closes it, so no
 * connection is shared between calls. Rows come back as HashMaps keyed by column name, and the id
 * lookups add a resultCode flag.
 */
package com.jc.senbayashi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jc.senbayashi.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DbUtil extends SQLiteOpenHelper {
	
	/**
	 * Passed to SQLiteOpenHelper; onUpgrade below is empty, so raising this number alone runs no
	 * schema change.
	 */
	private final static int VERSION = 1;
	private final static String DBNAME ="hanyang.db";
	private Context mContext;
	private CommonUtil commonUtil;
	public DbUtil(Context context){
		super(context, DBNAME, null, VERSION);
		mContext = context;
		// CommonUtil must exist before initDataBase runs, because that method needs it to find the
		// file path; swapping these two lines would hit a null commonUtil.
		commonUtil = new CommonUtil(mContext);
		initDataBase();
	}
	/**
	 * The tables are created in initDataBase on the file opened directly, not in this callback.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	/**
	 * 初始化数据库 
	 */
	private void initDataBase(){
		// CREATE TABLE IF NOT EXISTS lets this run on every construction without error and keeps
		// existing rows. Neither table has a key or a unique constraint, so the same id can be
		// stored more than once.
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);
		mSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Shop(" +
				"SHOP_ID varchar(50), SHOP_NAME varchar(100))");
		mSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS PRODUCT(" +
				"PRODUCT_ID varchar(50), PRODUCT_NAME varchar(100))");
		mSQLiteDatabase.close();
	}
	/**
	 * 插入一条店铺信息
	 * @param shopId
	 * @param shopName
	 * @return
	 */
	public long InserShop(String shopId,String shopName){
		// Returns the new row id from insert, or -1 if the insert fails. There is no existence
		// check, so two calls with id "7" leave two rows; SelectShopIsExist can be checked first
		// to keep one row per id.
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);
		ContentValues cv=new ContentValues();
		cv.put("SHOP_ID", shopId);
		cv.put("SHOP_NAME", shopName);
		long row=mSQLiteDatabase.insert("Shop", null, cv);
		mSQLiteDatabase.close();
		return row;
	}
	/**
	 * 跟新一条店铺信息
	 * @param shopId
	 * @param shopName
	 * @return
	 */
	public long UpdateShop(String shopId,String shopName){
		// Returns the number of rows whose SHOP_ID matched, widened to long; 0 means no shop had
		// that id and nothing was written. Every duplicate row with that id gets the new name.
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);
		String where="SHOP_ID = ?";
		String[] whereValue={shopId};
		ContentValues cv=new ContentValues();
		cv.put("SHOP_ID", shopId);
		cv.put("SHOP_NAME", shopName);
		long row=mSQLiteDatabase.update("Shop", cv, where,whereValue);
		mSQLiteDatabase.close();
		return row;
	}
	/**
	 * Fills one map from all matching rows, so with duplicate ids the last row's values win.
	 * resultCode is true when at least one row matched; with no match the map holds only
	 * resultCode=false.
	 */
	public HashMap<String, Object> SelectShopIsExist(String shopId){
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase sqlite =  SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);  
		Cursor c = sqlite.query("Shop",
				 null,
                 "SHOP_ID=?",
                 new String[] { shopId },
			     null,
			     null,
			     null);
		HashMap<String, Object> mHashMap=new HashMap<String, Object>();
		while(c.moveToNext()){
			mHashMap.put("SHOP_ID", c.getString(c.getColumnIndex("SHOP_ID")));
			mHashMap.put("SHOP_NAME", c.getString(c.getColumnIndex("SHOP_NAME")));
		}
		if(c.getCount()==0){
			mHashMap.put("resultCode", false);
		}else{
			mHashMap.put("resultCode", true);
		}
		c.close();
		sqlite.close();
		return mHashMap;
	}
	/**
	 * 模糊查询获取店铺信息
	 * @param shopName
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> SelectShopKeyWord(String shopName){
		// The keyword is wrapped in % on both sides, so "ab" matches any name containing ab. A %
		// or _ typed in the keyword still acts as a wildcard, an empty keyword matches every
		// non-null name, and a null keyword becomes the text "null".
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase sqlite =  SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);  
		Cursor c = sqlite.query("Shop",
				 null,
                 "SHOP_NAME LIKE ?",
                 new String[] { "%"+shopName+"%" },
			     null,
			     null,
			     null,null);
		 ArrayList<HashMap<String, Object>> mData=new ArrayList<HashMap<String, Object>>();
		while(c.moveToNext()){
			HashMap<String, Object> mHashMap=new HashMap<String, Object>();
			mHashMap.put("SHOP_ID", c.getString(c.getColumnIndex("SHOP_ID")));
			mHashMap.put("SHOP_NAME", c.getString(c.getColumnIndex("SHOP_NAME")));
			mData.add(mHashMap);
		}
		
		c.close();
		sqlite.close();
		return mData;
	}
	/**
	* 获取所有店铺信息
	* @return
	*/
	public  ArrayList<HashMap<String, Object>> SelectAllShop(){
		 // Returns one map per row in cursor order; an empty table gives an empty list, not null.
		 String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		 SQLiteDatabase sqlite =  SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);  
		 Cursor c = sqlite.query("Shop",
				 null,
                 null,
                 null,
			     null,
			     null,
			     null,null);
		 ArrayList<HashMap<String, Object>> mData=new ArrayList<HashMap<String, Object>>();
		while(c.moveToNext()){
			HashMap<String, Object> mHashMap=new HashMap<String, Object>();
			mHashMap.put("SHOP_ID", c.getString(c.getColumnIndex("SHOP_ID")));
			mHashMap.put("SHOP_NAME", c.getString(c.getColumnIndex("SHOP_NAME")));
			mData.add(mHashMap);
		}
		c.close();
		sqlite.close();
		return mData;
	}
	/**
	 * 插入一条产品信息
	 * @param productId
	 * @param productName
	 * @return
	 */
	public long InserProduct(String productId,String productName){
		// Follows the same rules as InserShop, for the PRODUCT table.
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);
		ContentValues cv=new ContentValues();
		cv.put("PRODUCT_ID", productId);
		cv.put("PRODUCT_NAME", productName);
		long row=mSQLiteDatabase.insert("PRODUCT", null, cv);
		mSQLiteDatabase.close();
		return row;
	}
	/**
	 * 删除表内全部数据
	 */
	public void deletePruct(){
		// A null where clause deletes every row but keeps the table, so inserts work right after.
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);
		mSQLiteDatabase.delete("PRODUCT", null, null);
		mSQLiteDatabase.close();
	}
	/**
	 * Empties Shop the same way deletePruct empties PRODUCT.
	 */
	public void deleteShop(){
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);
		mSQLiteDatabase.delete("Shop", null, null);
		mSQLiteDatabase.close();
	}
	/**
	 * 更新一条产品信息
	 * @param productId
	 * @param productName
	 * @return
	 */
	public long UpdateProduct(String productId,String productName){
		// Follows the same rules as UpdateShop: 0 rows means the id was absent, and duplicates all
		// get renamed.
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);
		String where="PRODUCT_ID = ?";
		String[] whereValue={productId};
		ContentValues cv=new ContentValues();
		cv.put("PRODUCT_ID", productId);
		cv.put("PRODUCT_NAME", productName);
		long row=mSQLiteDatabase.update("PRODUCT", cv, where,whereValue);
		mSQLiteDatabase.close();
		return row;
	}
	/**
	 * As in SelectShopIsExist, the last matching row fills the map, and resultCode shows whether
	 * any row matched.
	 */
	public HashMap<String, Object> SelectProductIsExist(String productId){
		String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		SQLiteDatabase sqlite =  SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);  
		Cursor c = sqlite.query("PRODUCT",
				 null,
                 "PRODUCT_ID=?",
                 new String[] { productId },
			     null,
			     null,
			     null);
		HashMap<String, Object> mHashMap=new HashMap<String, Object>();
		while(c.moveToNext()){
			mHashMap.put("PRODUCT_ID", c.getString(c.getColumnIndex("PRODUCT_ID")));
			mHashMap.put("PRODUCT_NAME", c.getString(c.getColumnIndex("PRODUCT_NAME")));
		}
		if(c.getCount()==0){
			mHashMap.put("resultCode", false);
		}else{
			mHashMap.put("resultCode", true);
		}
		c.close();
		sqlite.close();
		return mHashMap;
	}
	/**
	 * Reads the whole PRODUCT table into a list with one id/name map per row, empty when the table
	 * is empty.
	 */
	public  ArrayList<HashMap<String, Object>> SelectAllProduct(){
		 String databaseFileName = commonUtil.getDataBaseFile(DBNAME);
		 SQLiteDatabase sqlite =  SQLiteDatabase.openOrCreateDatabase(databaseFileName, null);  
		 Cursor c = sqlite.query("PRODUCT",
				 null,
                 null,
                 null,
			     null,
			     null,
			     null,null);
		 ArrayList<HashMap<String, Object>> mData=new ArrayList<HashMap<String, Object>>();
		while(c.moveToNext()){
			HashMap<String, Object> mHashMap=new HashMap<String, Object>();
			mHashMap.put("PRODUCT_ID", c.getString(c.getColumnIndex("PRODUCT_ID")));
			mHashMap.put("PRODUCT_NAME", c.getString(c.getColumnIndex("PRODUCT_NAME")));
			mData.add(mHashMap);
		}
		c.close();
		sqlite.close();
		return mData;
	}
}
