/*
 * Application subclass that, once per process, sets up xUtils and the shared ImageLoader. It
 * installs a crash handler that writes each uncaught exception to a daily file under LOG_PATH and
 * then passes it on. It also keeps a thread-safe in-memory key/value map, read and written through
 * getParam and setParam.
 */
package com.dranovan.baselib;

import android.app.Application;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.DbManager;
import org.xutils.x;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用上下文：进程内共享参数，初始化xUtils、图片加载和崩溃记录
 */
public class DcAndroidContext extends Application {

	/**
	 * 数据库配置，由子类在onCreate中设置
	 */
	protected DbManager.DaoConfig daoConfig;

	/**
	 * 进程内参数（不持久化），多线程读写
	 */
	private final Map<String, Object> params = new ConcurrentHashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// xUtils is initialised first, because the x.getDb and x.http calls used elsewhere depend
		// on it.
		x.Ext.init(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// The instanceof check keeps a second ErrFileHandler from being stacked on one already
		// installed, which would write each crash twice.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrFileHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ErrFileHandler(Thread.getDefaultUncaughtExceptionHandler()));
		}
	}

	/**
	 * 未捕获的异常写入当天的 Err<yyyy-MM-dd>.txt（登录后上报并删除），再交给原来的处理器
	 */
	private static class ErrFileHandler implements Thread.UncaughtExceptionHandler {

		private final Thread.UncaughtExceptionHandler defaultHandler;

		ErrFileHandler(Thread.UncaughtExceptionHandler defaultHandler) {
			this.defaultHandler = defaultHandler;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				StringWriter info = new StringWriter();
				ex.printStackTrace(new PrintWriter(info));
				String err = "time:" + DcDateUtils.toString(DcDateUtils.now(), "yyyyMMddHHmmss") + "\n"
						+ "errtype:" + ex.getClass().getName() + "\n"
						+ "errinfo:" + info;
				String fileName = "Err" + DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd") + ".txt";
				FileUtils.saveFile(err.getBytes("UTF-8"), DcAndroidConsts.LOG_PATH + fileName, DcAndroidConsts.LOG_PATH);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// With no previous handler, the crash is only recorded in the file.
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * 取参数，不存在时返回null
	 */
	public Object getParam(String key) {
		// A null key returns null instead of reaching ConcurrentHashMap, which rejects null keys.
		return key == null ? null : params.get(key);
	}

	/**
	 * 设置参数，值为null时移除
	 */
	public void setParam(String key, Object value) {
		if (key == null) {
			return;
		}
		// ConcurrentHashMap cannot hold null values, so null means removal.
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
	}

	public void removeParam(String key) {
		if (key != null) {
			params.remove(key);
		}
	}
}
