/*
 * Builds request URLs for the content server from ServerUrls.baseUrl, and adds image size
 * parameters to image URLs. The base URLs are built once in the static block when the class loads.
 */
package com.nd.android.pandareader.util;

import android.util.Log;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareaderlib.util.codec.UrlEncoder;

public final class UrlBuilder{
	  private static final String[] placeholders;
	  private static final String resourceUrl;
	  private static final String payUrl;
	  public static final String novelUrl;
	  
	  static{
	    // Each base URL already has its first query parameter, so builders add further parameters
	    // with "&".
	    resourceUrl = new StringBuilder(String.valueOf(ServerUrls.baseUrl))
	    	.append("Service/GetResourceData.aspx?mt=4")
	    	.toString();
	    payUrl = new StringBuilder(String.valueOf(ServerUrls.baseUrl))
	    	.append("Service/MobilePay.aspx?mt=4")
	    	.toString();
	    novelUrl = new StringBuilder(String.valueOf(ServerUrls.baseUrl))
	    	.append("Service/GetNovelData.aspx?mt=4&qt=4114")
	    	.toString();
	  
	  placeholders = new String[] { "", "",
		      "", "", "",
		      "", "", "",
		      ""};
	  }
	  
	  /**
	   * 
	   * @param id
	   * @return Url of resource item
	   */
	  public static StringBuilder buildResourceUrl(int id){
		  // Returns the builder and not a string, so callers such as buildVersionUrl can keep
		  // adding parameters.
		  StringBuilder sb = new StringBuilder();
		  sb.append(resourceUrl);
		  sb.append("").append(id);
		  return sb;
		  }
	  
	  /**
	   * 根据图片下载路径，图片ID，图片大小，构建图片路径
	   * @param iconDownload获取icon的下载路径，不含图片ID和长宽；
	   * @param iconId 图片ID
	   * @param iconWeight 图片宽度
	   * @param iconHeight 图片高度
	   * @return
	   */
	  public static final String buildCoverUrl(String iconDownload, int iconId, int iconWeight, int iconHeight) {
			StringBuilder sb = new StringBuilder(iconDownload);
			sb.append("");
		    sb.append("").append(iconId);
			sb.append("&width=").append(iconWeight);
			sb.append("&height=").append(iconHeight);
			return sb.toString();
		}
	  
	  /**
	   * 根据icon下载路径以及icon大小，构建icon的图片路径
	   * @param iconDownload 获取icon的下载路径，不含图片ID和长宽
	   * @param weight 图片宽度
	   * @param height 图片高度
	   * @return customer icon download url
	   */
	  public final static String buildImageUrl(String iconDownload, int weight, int height){
		  StringBuilder urlForSize = new StringBuilder(iconDownload);
		  // Adds the separator only when it is missing, so a base that already ends with "&" does
		  // not get a doubled separator.
		  if (!iconDownload.endsWith("&")){
		    	urlForSize.append("&");
		  }
		  urlForSize.append("");
		  urlForSize.append("&width=").append(weight);
		  urlForSize.append("&height=").append(height);
		  return urlForSize.toString();
	  }
	  
	  /**
	   * resource append width ,height 
	   * @param iconUrl
	   * @param imgWidth
	   * @param imgHeight
	   * @return
	   */
	  public final static String appendSize(String iconUrl, int imgWidth, int imgHeight){
		  // Unlike buildImageUrl, no separator check is made; iconUrl must already hold a query
		  // for these parameters to join it.
		  StringBuilder urlForSize = new StringBuilder(iconUrl);
		  urlForSize.append("&width=").append(imgWidth);
		  urlForSize.append("&height=").append(imgHeight);
		  return urlForSize.append("").toString();
	  }
	  
	  public final static String buildVersionUrl(String versionNatural, int width, int height){
		  
		  // Uses resource id 1504 and adds the version, the screen resolution and fixed product
		  // and position values.
		  StringBuilder sb = buildResourceUrl(1504);
		  sb.append("&version=").append(versionNatural);
		  sb.append("&resolution=").append(width).append("").append(height);
		  sb.append("&produceid=2");
		  sb.append("&position=1");
		  return sb.toString();
	  }
	  
	  /*
	   * return the comment url 
	   */
	  public static String buildCommentUrl(String url, String commnetContent)
	  {
	    StringBuffer stringBuffer = new StringBuffer(ServerUrls.commentUrl);
	    // getBytes with no argument uses the platform default charset, so the encoded name depends
	    // on the device charset.
	    byte[] content = commnetContent.getBytes();
	    // Only the comment text is URL-encoded; url is inserted as given. AppUtils then adds the
	    // session and signature to the full URL.
	    String str = AppUtils.appendSessionAndSign(stringBuffer.append("" + url + 
	      "&action=comment&mt=4&name=" + 
	      UrlEncoder.encode(content, content.length)).toString());
	    Log.i("comment", str);
	    return str;
	  }
}
