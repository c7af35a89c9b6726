/*
 * Singleton that sets up the global OkGo HTTP client with no caching or retries, plus an optional
 * downloader, and later puts an Authorization token into the common headers.
 */
package com.app.http;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okserver.OkDownload;

import okhttp3.OkHttpClient;

public class OkGoManager
{
	private OkGoManager(){
	
	}
	
	public static OkGoManager getInstance(){
		return InstanceHolder.instance;
	}
	
	/**
	 * The holder class loads on the first getInstance call, so the instance is created lazily and
	 * once.
	 */
	private static class InstanceHolder {
		private static final OkGoManager instance = new OkGoManager();
	}
	
	public void initOkGo(Application app, HttpHeaders headers, OkHttpClient.Builder okHttpClientBuilder, String downloadPath) {
		OkGo.getInstance().init(app)
				.setOkHttpClient(okHttpClientBuilder.build())
				.setCacheMode(CacheMode.NO_CACHE)
				.setCacheTime(-1)
				.setRetryCount(0)
				.addCommonHeaders(headers);
		
		// A null path leaves the download module unconfigured; otherwise up to five downloads run
		// at once.
		if (null != downloadPath )
		{
			//下载模块初始化
			OkDownload okDownload = OkDownload.getInstance();
			
			//设置下载文件保存的文件夹
			okDownload.setFolder(downloadPath);
			//设置同时下载个数
			okDownload.getThreadPool().setCorePoolSize(5);
		}
	}
	
	public void setHeadersToken(String token)
	{
		HttpHeaders headers = OkGo.getInstance().getCommonHeaders();
		if (null == headers)
		{
			headers = new HttpHeaders();
		}
		headers.put("Authorization", token);
		
		OkGo.getInstance().addCommonHeaders(headers);
	}
}
