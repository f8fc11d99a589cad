/*
 * Fetches one news item by newsId and maps its title, time, read count and first content block
 * into a NewsDetialModel, posted as a GET_NEWS_DETIAL success or failure event. The content text
 * is read through the parseString helper of BaseEngine. A static htmlEncode helper escapes
 * HTML-special characters in a string.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.model.NewsDetialModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetialEngine extends BaseEngine {
    public NewsDetialEngine(String requestTag) {
        super(requestTag,  "http://www.startv.example/interface/jx/member/newsInfo.jsp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_NEWS_DETIAL_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_NEWS_DETIAL_FAILURE;
    }

    @Override
    protected Object parseResult(String result) {
        // Stays null when the result is not a valid JSON object.
        NewsDetialModel NewsDetialModel = null ;
        try {
            JSONObject obj = new JSONObject(result) ;

            NewsDetialModel = new NewsDetialModel() ;
            NewsDetialModel.setTitle(obj.isNull("title")?"":obj.optString("title","")) ;
            // dataTime and readNum fall back to "0", the title to an empty string.
            NewsDetialModel.setDataTime(obj.isNull("dataTime")?"0":obj.optString("dataTime","0"));
            NewsDetialModel.setReadNum(obj.isNull("readNum")?"0":obj.optString("readNum","0"));
            JSONArray bodyArray = obj.optJSONArray("newsContentDtoList");
            // Only the first entry of newsContentDtoList is used; a missing or empty list leaves
            // dataType and dataContent unset.
            if (bodyArray != null && bodyArray.length() > 0) {
                JSONObject bodyObj = bodyArray.getJSONObject(0);
                NewsDetialModel.setDataType(bodyObj.isNull("dataType")?"":bodyObj.optString("dataType", ""));
                // dataContent goes through parseString while dataType uses the inline isNull and
                // optString check.
                NewsDetialModel.setDataContent(parseString(bodyObj, "dataContent"));
            }

        } catch (JSONException e) {
            log.e(e);
        }
        return NewsDetialModel ;
    }

    public void setParams(String newsId){
        putParams("newsId", newsId);
    }

    /**
     * Returns an empty string for null input; otherwise each greater-than, less-than, ampersand
     * and double quote becomes its entity, carriage returns are dropped and all other characters
     * are copied, so "a<b\r\n" becomes "a&lt;b\n".
     */
    public static String htmlEncode(String strHtml) {
        if (strHtml == null) {
            return "";
        }
        // Output is built in one pass over the input.
        StringBuffer sb = new StringBuffer();
        char c;
        for (int i = 0; i < strHtml.length(); i++) {
            c = strHtml.charAt(i);
            switch (c) {
                case '>':
                    sb.append("&gt;"); // 转义大于号
                    break;
                case '<':
                    sb.append("&lt;"); // 转义小于号
                    break;
                case '&':
                    sb.append("&amp;");// 转义&
                    break;
                case '\"':
                    sb.append("&quot;");// 转义引号
                    break;
                case '\r':
                    break;
                default:
                    sb.append(c);// 其它字符直接返回
                    break;
            }
        }
        return sb.toString();
    }
}
