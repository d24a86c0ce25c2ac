/*
 * Singleton that keeps failed or pending requests in a SQLite table named history so they can be
 * sent again later. init must run first; until then isValidDB is false and every table operation
 * returns false or null. Each row stores the request id, method, url, params text and a retry
 * count. startAll reloads every row and sends each request again. Success deletes the row, while
 * each failure raises the stored count until it reaches maxRetryTimes, when the row is deleted.
 * tempRequests separately holds live requests so they can be cancelled and dropped by identity.
 */
package com.s.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>网络请求缓存管理</b><br>
 * 通过init函数初始化
 * 
 * <pre>
 * 缓存管理器在初始化时创建一个用于管理数据库的SQLiteOpenHelper;
 * 它用于在操作数据库时创建默认的ReadableDatabase;
 * 如果SQLiteOpenHelper没有初始化或者ReadableDatabase为空,将导致缓存功能不会被执行,
 * 此时对缓存表的所有操作都不会被执行！
 * </pre>
 */
public final class SRequestCacheManager
{
	/**
	 * Created lazily without synchronization, so getInstance is meant to be called from a single
	 * thread.
	 */
	private static SRequestCacheManager sInstance;

	private SQLiteOpenHelper sqlHelper;

	/** 数据库文件名 */
	private final String DB_NAME = "ht_game_proxy_request_cache.db";

	/** 数据库版本 */
	private final int DB_VERSION = 1;

	/** 请求缓存数据表名 */
	private final String TBL_HISTORY  = "history";

	/** 最大重新请求次数 */
	private int maxRetryTimes = 5;

	/** 临时请求队列 */
	private List<SRequest> tempRequests = new ArrayList<SRequest>();

	/**
	 * 返回单例模式实例
	 * @return
	 */
	public static SRequestCacheManager getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new SRequestCacheManager();
		}
		return sInstance;
	}

	private SRequestCacheManager()
	{}

	/**
	 * 初始化方法<br>
	 * <b>Note:</b><br>
	 * 初始化时创建SQLiteOpenHelper对象
	 * @param context
	 */
	public void init(Context context)
	{
		// Only builds the helper; the database file and table are created on the first
		// getReadableDatabase call.
		sqlHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE IF NOT EXISTS history (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{}
		};
	}

	/**
	 * 设置最大重试次数<br>
	 * 重试次数必须大于0，否则不会做任何操作
	 * @param maxRetryTimes
	 */
	public void setMaxRetryTimes(int maxRetryTimes)
	{
		// Zero or negative values are ignored, so the limit stays at its previous value, 5 by
		// default.
		if(maxRetryTimes > 0)
		{
			this.maxRetryTimes = maxRetryTimes;
		}
	}

	//临时请求
	public void addTempRequest(SRequest request)
	{
		// Removing first cancels the same instance if it is already queued, so the list never
		// holds a request twice.
		removeTempRequest(request);
		tempRequests.add(request);
	}
	
	public boolean removeTempRequest(SRequest request)
	{
		for (SRequest r : tempRequests)
		{
			// Matches by reference, not equality. Returning right after removal ends the loop
			// before the iterator is used again.
			if(r == request)
			{
				r.cancelAndClearListenner();
				return tempRequests.remove(r);
			}
		}
		return false;
	}
	
	// 操作缓存表
	/**
	 * 向缓存表中添加一条请求
	 * @param id 请求Id
	 * @param request 要缓存的请求
	 * @return 插入结果
	 */
	public boolean addRequestCache(String id, SRequest request)
	{
		return addRequestCache(new SRequestCache(id, request));
	}

	/**
	 * 向缓存表中添加一条请求
	 * @param requestCache 要添加的请求缓存
	 * @return 插入结果
	 */
	public boolean addRequestCache(SRequestCache requestCache)
	{
		if(isValidDB() && requestCache != null)
		{
			// Deleting by id first keeps one row per id, and re-adding resets its retry count to
			// 0.
			removeRequestCache(requestCache.id);

			SQLiteDatabase db = sqlHelper.getReadableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("req_id", requestCache.id);
			cv.put("http_mode", requestCache.method);
			cv.put("url", requestCache.url);
			// Map.toString text such as {id=1, token=tk} is stored here and parsed back by
			// str2map; null params are stored as an empty string.
			cv.put("params", requestCache.params != null ? requestCache.params.toString() : "");
			cv.put("retry_count", 0);

			return db.insert(TBL_HISTORY, null, cv) != -1;
		}
		return false;
	}

	/**
	 * 返回数据表中所有的请求缓存记录
	 * @return 所有请求缓存
	 */
	public List<SRequestCache> getAllRequestCaches()
	{
		if(isValidDB())
		{
			List<SRequestCache> list = new ArrayList<SRequestCache>();

			SQLiteDatabase db = sqlHelper.getReadableDatabase();

			Cursor cursor = db.query(TBL_HISTORY, null, null, null, null, null, null);
			while (cursor.moveToNext())
			{
				SRequestCache requestCache = new SRequestCache();
				// Columns are read by position in the CREATE TABLE order: req_id, http_mode, url,
				// params, retry_count.
				requestCache.id = cursor.getString(0).trim();
				requestCache.method = cursor.getInt(1);
				requestCache.url = cursor.getString(2).trim();
				requestCache.params = str2map(cursor.getString(3).trim());
				requestCache.retryTimes = cursor.getInt(4);

				list.add(requestCache);
			}
			cursor.close();
			return list;
		}
		return null;
	}

	/**
	 * 删除一条请求缓存记录
	 * @param requestCacheId 请求缓存Id
	 * @return 删除结果
	 */
	public boolean removeRequestCache(String requestCacheId)
	{
		if(isValidDB())
		{
			SQLiteDatabase db = sqlHelper.getReadableDatabase();
			// True whenever delete does not return -1, including when no row had that id.
			return db.delete(TBL_HISTORY, "req_id = ?", new String[] { requestCacheId }) != -1;
		}
		return false;
	}

	/**
	 * 更新请求缓存记录
	 * @param requestCacheId 请求缓存Id
	 * @param newRetryTimes 新的重新请求次数
	 * @return 更新结果
	 */
	public boolean updateRequestCache(String requestCacheId, int newRetryTimes)
	{
		if(isValidDB())
		{
			SQLiteDatabase db = sqlHelper.getReadableDatabase();

			ContentValues cv = new ContentValues();
			cv.put("retry_count", newRetryTimes);

			return db.update(TBL_HISTORY, cv, "req_id = ?", new String[] { requestCacheId }) != -1;
		}
		return false;
	}

	/**
	 * 更新请求缓存记录<br>
	 * 根据请求缓存的Id更新数据库中记录的重新请求次数
	 * @param requestCache 请求缓存记录
	 * @return 更新结果
	 */
	public boolean updateRequestCache(SRequestCache requestCache)
	{
		// Writes the in-memory retryTimes under the cache's id; other columns are untouched.
		return updateRequestCache(requestCache.id, requestCache.retryTimes);
	}

	// 操作请求缓存记录
	/**
	 * 启动请求缓存记录
	 * @param requestCache 需要启动的请求缓存记录
	 */
	public void startRequestCache(final SRequestCache requestCache)
	{
		if(requestCache != null)
		{
			// Drops any listener from an earlier start before attaching the one that maintains the
			// table row.
			requestCache.cancelAndClearListenner();
			requestCache.setListenner(new SRequestListenner() {

				@Override
				public void onSuccess(String response) {
					removeRequestCache(requestCache.id);
				}

				@Override
				public void onFailure(int errorCode, String errorMessage) {
					// The count comes from the loaded record, not the table. With the default
					// limit 5, a stored count of 4 becomes 5 and the row is deleted, while 0
					// becomes 1 and is written back.
					int retryTimes = requestCache.retryTimes + 1;
					if(retryTimes >= maxRetryTimes)
					{
						removeRequestCache(requestCache.id);
					}
					else
					{
						updateRequestCache(requestCache.id, retryTimes);
					}
				}
			});
			requestCache.asyncExecute();
		}
	}

	/**
	 * 启动所有缓存任务
	 */
	public void startAll()
	{
		// Does nothing when the database is unavailable. Each reload picks up counts saved by
		// earlier failures.
		List<SRequestCache> list = getAllRequestCaches();
		if(list != null)
		{
			for (SRequestCache requestCache : list)
			{
				startRequestCache(requestCache);
			}
		}
	}

	/**
	 * 判断数据库的可用状态
	 * @return
	 */
	private boolean isValidDB()
	{
		// Each check opens the database through getReadableDatabase, so the helper may create the
		// file here.
		return sqlHelper != null && sqlHelper.getReadableDatabase() != null;
	}

	/**
	 * 将字符串转换成Map<br>
	 * <b>Note:</b><br>
	 * 字符串的格式为：{id=1, token=tk}<br>
	 * 如果参数多了，仿照id的方式进行格式化。
	 * @param str
	 * @return
	 */
	private Map<String, String> str2map(String str)
	{
		Map<String, String> map = new HashMap<String, String>();
		// Example: "{id=1, token=tk}" becomes "id=1, token=tk", splits into "id=1" and "
		// token=tk", and yields id→1 and token→tk. Splitting at the first "=" only keeps "a=b=c"
		// as a→"b=c", and an empty string yields an empty map.
		str = str.replace("{", "").replace("}", "").trim();
		String[] str_array = str.split(",");
		for (String string : str_array)
		{
			// 只按第一个"="拆分，跳过不含"="的空项
			String[] par = string.split("=", 2);
			if(par.length < 2) continue;
			map.put(par[0].trim(),par[1].trim());
		}
		return map;
	}
}
