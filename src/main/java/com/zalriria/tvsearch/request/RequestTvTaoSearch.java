/*
 * Configures a POST picture search request that needs auth but no login. The constructor arguments
 * are copied into paramMap together with app-wide values: the sub app key, the security token and
 * the analytics business type.
 */
package com.zalriria.tvsearch.request;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.SecurityUtil;
import com.zalriria.common.util.UTAnalyUtils;

import java.util.HashMap;

public class RequestTvTaoSearch extends RequestBkbmBase {

	public RequestTvTaoSearch(String m, String imgUrl, String searchImg, String appKey, String n) {
		apiName = "mtop.taobao.tvtao.searchPicService.searchPic";
		apiVersion = "2.0";
		needLogin = false;
		needAuth = true;
		needWua = false;
		isPost=true;

		paramMap = new HashMap<>();
		paramMap.put("imgUrl", imgUrl);
		paramMap.put("searchimg", searchImg);
		paramMap.put("appKey", appKey);
		paramMap.put("subkey", CommonConstans.subAppkey);
		paramMap.put("n", n);
		paramMap.put("m", m);
		// Sent as the integer 2, not as a string.
		paramMap.put("version", 2);
		paramMap.put("umtoken", SecurityUtil.getInstance().getUmToken());
		paramMap.put("business", UTAnalyUtils.Type);
		// Called after paramMap is complete; initExt comes from the base class and takes the same
		// appKey.
		initExt(appKey);
	}

}
