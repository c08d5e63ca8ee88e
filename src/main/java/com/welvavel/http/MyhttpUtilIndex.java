/*
 * Wraps xUtils HTTP calls for GET, POST, PUT and DELETE, plus a blocking XML-over-POST exchange,
 * and hands each JSON answer to an HttpCallBack together with the request URL. The four instance
 * methods share one flow. They check the network through DvAppUtil and optionally call
 * Common.showLoading. They then send the request through x.http(), log the raw body, re-serialize
 * it through fastjson, and report problems through Common.showHintDialog, while onFinished calls
 * Common.cancelLoading. The static pay method bypasses xUtils and the loading calls: it turns a
 * string map into an XML body and the XML reply into a flat JSON object. Instances come from
 * getIntance, which keeps one shared object.
 */
package com.welvavel.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import com.alibaba.fastjson.JSONObject;
import com.welvavel.util.Common;
import com.welvavel.util.DvAppUtil;
import com.welvavel.util.LG;
import com.welvavel.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyhttpUtilIndex {
	private static MyhttpUtilIndex mHttp;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MyhttpUtilIndex getIntance() {
		if (mHttp == null) {
			mHttp = new MyhttpUtilIndex();
		}
		return mHttp;
	}

	private Handler h = new Handler();
	private Runnable close = new Runnable() {

		@Override
		public void run() {
			Common.cancelLoading();
		}
	};

	/**
	 * Sends params as a GET; with no network it only shows a hint dialog, and callBack is never
	 * called. isLoad decides only whether showLoading is called, because cancelLoading runs in
	 * onFinished either way.
	 */
	public void get(final Context ctx, final RequestParams params,
			final HttpCallBack callBack,boolean isLoad) {
		if (!DvAppUtil.isNetworkAvailable(ctx)) {
			Common.showHintDialog(ctx, "没有网络，请检查您的网络设置！");
		} else {
			if (isLoad) {
				Common.showLoading(ctx);
			}
			// xUtils trusts any certificate unless the request names a socket factory
			params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
			// Captured once so the logged address and the second argument given to callBack are
			// the same string.
			final String url = params.getUri().toString();
			LG.d(MyhttpUtilIndex.class,
					"地址" + params.getUri().toString());
			x.http().get(params, new Callback.CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					LG.d(MyhttpUtilIndex.class,url+"-"+ result);
					// A blank body is logged but skipped, so the caller gets no callback for it.
					if (StringUtil.isNotBlank(result)) {
						try {
							// Parsing and re-serializing gives the caller compact fastjson text
							// rather than the raw body, so { "a" : 1 } arrives as {"a":1}. A body
							// that fails to parse shows the exception message in a hint dialog
							// instead of reaching callBack.
							JSONObject j=JSONObject.parseObject(result);
							callBack.result(j.toJSONString(), url);
						} catch (Exception e) {
							e.printStackTrace();
							Common.showHintDialog(ctx, "错误信息"+e.getMessage());
						}

					}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					System.out.println("错误信息"+ex.getMessage());
					Common.showHintDialog(ctx, "错误信息"+ex.getMessage());
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					System.out.println("错误信息"+cex.getMessage());
					Common.showHintDialog(ctx, "错误信息"+cex.getMessage());
				}
				
				@Override
				public void onFinished() {
					Common.cancelLoading();
				}
			});
			
		}
	}

	/**
	 * Same flow as get but sent as POST; this is the only one of the four methods that checks
	 * callBack for null, so a null callBack just discards the parsed body.
	 */
	public void post(final Context ctx, final RequestParams params,
			final HttpCallBack callBack,boolean isLoad) {
		if (!DvAppUtil.isNetworkAvailable(ctx)) {
			Common.showHintDialog(ctx, "没有网络，请检查您的网络设置！");
		} else {
			if (isLoad) {
				Common.showLoading(ctx);
			}
			params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
			final String url = params.getUri().toString();
			LG.d(MyhttpUtilIndex.class,
					"地址" + params.getUri().toString());
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LG.d(MyhttpUtilIndex.class,url+"-"+ result);
					if (StringUtil.isNotBlank(result)) {
						try {
							JSONObject j=JSONObject.parseObject(result);
							if (callBack!=null) {
								callBack.result(j.toJSONString(), url);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Common.showHintDialog(ctx, "错误信息"+e.getMessage());
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.getMessage();
					Common.showHintDialog(ctx, "错误信息"+ex.getMessage());
				}

				@Override
				public void onCancelled(CancelledException cex) {
					Common.showHintDialog(ctx, "错误信息"+cex.getMessage());
				}

				@Override
				public void onFinished() {
					Common.cancelLoading();
				}
			});
			
		}
	}
	/**
	 * Same flow, sent with HttpMethod.DELETE through the generic request call.
	 */
	public void del(final Context ctx, final RequestParams params,
			final HttpCallBack callBack,boolean isLoad) {
		if (!DvAppUtil.isNetworkAvailable(ctx)) {
			Common.showHintDialog(ctx, "没有网络，请检查您的网络设置！");
		} else {
			if (isLoad) {
				Common.showLoading(ctx);
			}
			params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
			final String url = params.getUri().toString();
			LG.d(MyhttpUtilIndex.class,
					"地址" + params.getUri().toString());
			x.http().request(HttpMethod.DELETE,params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LG.d(MyhttpUtilIndex.class,url+"-"+ result);
					if (StringUtil.isNotBlank(result)) {
						try {
							JSONObject j=JSONObject.parseObject(result);
							callBack.result(j.toJSONString(), url);
						} catch (Exception e) {
							e.printStackTrace();
							Common.showHintDialog(ctx, "错误信息"+e.getMessage());
						}
					}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.getMessage();
					Common.showHintDialog(ctx, "错误信息"+ex.getMessage());
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					Common.showHintDialog(ctx, "错误信息"+cex.getMessage());
				}
				
				@Override
				public void onFinished() {
					Common.cancelLoading();
				}
			});
			
		}
	}
	/**
	 * Identical to del apart from passing HttpMethod.PUT to request.
	 */
	public void put(final Context ctx, final RequestParams params,
			final HttpCallBack callBack,boolean isLoad) {
		if (!DvAppUtil.isNetworkAvailable(ctx)) {
			Common.showHintDialog(ctx, "没有网络，请检查您的网络设置！");
		} else {
			if (isLoad) {
				Common.showLoading(ctx);
			}
			params.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
			final String url = params.getUri().toString();
			LG.d(MyhttpUtilIndex.class,
					"地址" + params.getUri().toString());
			x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LG.d(MyhttpUtilIndex.class, url+"-"+result);
					if (StringUtil.isNotBlank(result)) {
						try {
							JSONObject j=JSONObject.parseObject(result);
							callBack.result(j.toJSONString(), url);
						} catch (Exception e) {
							e.printStackTrace();
							Common.showHintDialog(ctx, "错误信息"+e.getMessage());
						}
					}
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					ex.getMessage();
					Common.showHintDialog(ctx, "错误信息"+ex.getMessage());
				}
				
				@Override
				public void onCancelled(CancelledException cex) {
					Common.showHintDialog(ctx, "错误信息"+cex.getMessage());
				}
				
				@Override
				public void onFinished() {
					Common.cancelLoading();
				}
			});
			
		}
	}
	// Posts the map as an XML body and passes the response's XML elements back as a JSON object,
	// or an empty one when the request or its answer fails
	public static void pay(final String url, Map<String,String> map,final HttpCallBack callBack) {
        // Each map entry becomes <key>value</key> in the map's iteration order, with the value
        // HTML-escaped, so {a="x&y"} builds <xml><a>x&amp;y</a></xml>. A null value is written as
        // the text null.
        final StringBuilder xml = new StringBuilder();
        xml.append("<xml>");
        Set<String> key = map.keySet();
		for (String k : key) {
			 xml.append("<" + k + ">").append(TextUtils.htmlEncode(String.valueOf(map.get(k)))).append("</" + k + ">");
		}
        xml.append("</xml>");
            try {
                // The length comes from the encoded bytes, not the string, so Content-Length stays
                // correct when values hold multi-byte characters.
                byte[] xmlbyte = xml.toString().getBytes("UTF-8");
                // Runs on the calling thread and blocks until the reply is read; Android rejects
                // network calls on the main thread, so callers need a worker thread.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Content-Length", String.valueOf(xmlbyte.length));
                conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                conn.setRequestProperty("X-ClientType", "2");
                conn.getOutputStream().write(xmlbyte);
                conn.getOutputStream().flush();
                conn.getOutputStream().close();
                // Any status other than 200 throws, and the outer catch turns that into an empty
                // JSON object for callBack.
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len = 0;
                    // Buffers the whole body in memory, in 1024-byte chunks, before any parsing
                    // starts.
                    while ((len = is.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    is.close();
                    out.close();
                    XmlPullParser parser = Xml.newPullParser();
                    try {
                        parser.setInput(new ByteArrayInputStream(out.toString("UTF-8").getBytes()), "UTF-8");
                        int event = parser.getEventType();
                        JSONObject json=new JSONObject();
                        // Each start tag except a root named xml, in any letter case, becomes a
                        // key holding its text, so <xml><a>1</a><b>2</b></xml> yields
                        // {"a":"1","b":"2"}, and a repeated tag keeps its last value. An element
                        // that holds child elements makes nextText throw, which ends in the
                        // empty-object path.
                        while (event != XmlPullParser.END_DOCUMENT) {
                            switch (event) {
                                case XmlPullParser.START_TAG:
                                    String startname = parser.getName();
                                    if(!startname.equalsIgnoreCase("xml")){
                                        json.put(startname,parser.nextText());
                                    }
                                    break;
                            }
                            event = parser.next();
                        }
                       callBack.result(json.toJSONString(), url);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        callBack.result(new JSONObject().toJSONString(), url);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callBack.result(new JSONObject().toJSONString(), url);
                    }
                } else {
                    throw new RuntimeException("请求url失败");
                }
            } catch (Exception e) {
                // Covers URL, connection, write and status failures, so callBack learns of them
                // only as {}.
                callBack.result(new JSONObject().toJSONString(), url);
            }

    }
	/**
	 * Receives the response as JSON text and, as the second argument, the request URL in every
	 * call shown here.
	 */
	public interface HttpCallBack {
		void result(String json,String t);
	}
}
