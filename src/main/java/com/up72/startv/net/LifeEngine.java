/*
 * Fetches a star's life posts, filtered by channel type and keyword, one page at a time, and turns
 * each post into a StarModel row. The setParams overloads all lead to the four-argument version,
 * which fills in missing filters and fixes the page size. parseResult formats timestamps, builds
 * full image URLs and adds a divider row before every post.
 */
package com.up72.startv.net;

import com.up72.library.utils.DateUtil;
import com.up72.library.utils.StringUtil;
import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.StarModel;
import com.up72.startv.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeEngine extends BaseEngine {

	public LifeEngine(final String requestTag) {
		super(requestTag, "http://www.streamhub.example/interface/jx/member/searchLife.jsp");
	}

	/**
	 * The shorter overloads pass 0 for no channel and "" for no keyword, and the full version
	 * below turns those into empty request fields.
	 */
	public void setParams(String starId, int pageIndex) {
		setParams(starId, 0, "", pageIndex);
	}

	public void setParams(String starId, int channelLabelId, int pageIndex) {
		setParams(starId, channelLabelId, "", pageIndex);
	}

	public void setParams(String starId, String keyWord, int pageIndex) {
		setParams(starId, 0, keyWord, pageIndex);
	}

	/**
	 * A channelLabelId of zero or less sends an empty channelType, so no channel filter is
	 * applied. A pageIndex below 1 is raised to 1, so 0 or -3 both request page 1. The page size
	 * always comes from Constants.PAGE_SIZE.
	 */
	public void setParams(String starId, int channelLabelId, String keyWord, int pageIndex) {
		putParams("userId", UserManager.getInstance().getUserId());
		putParams("starId", starId);
		if (channelLabelId > 0) {
			putParams("channelType", String.valueOf(channelLabelId));
		} else {
			putParams("channelType", "");
		}
		putParams("keyword", keyWord, true);
		if (pageIndex < 1) {
			pageIndex = 1;
		}
		putParams("pageNum", String.valueOf(pageIndex));
		putParams("pageSize", String.valueOf(Constants.PAGE_SIZE));
		putParams("language", UserManager.getInstance().getLanguage());
	}

	@Override
	protected DataEvent.Type getResponseTypeOnSuccess() {
		return DataEvent.Type.GET_LIFE_SUCCESS;
	}

	@Override
	protected DataEvent.Type getResponseTypeOnFailure() {
		return DataEvent.Type.GET_LIFE_FAILURE;
	}

	/**
	 * Returns null for an empty array and otherwise two rows per post, a DIVIDER and then an
	 * ITEM_LIFE. Three posts therefore give six rows.
	 */
	@Override
	protected Object parseResult(String result) {
		List<ItemModel> list = null;
		try {
			JSONArray json = new JSONArray(result);
			int size = json.length();
			if (size > 0) {
				list = new ArrayList<>();
				JSONObject jsonObject;
				StarModel model;
				for (int i = 0; i < size; i++) {
					jsonObject = json.getJSONObject(i);
					// A missing or null addTime becomes 0 ms, and it is formatted by
					// DateUtil.msToString like any other time value.
					Long addTime = jsonObject.isNull("addTime") ? 0L : jsonObject.optLong("addTime", 0L);
					String time = DateUtil.msToString(addTime, "yyyy年MM月dd日 HH:mm");
					model = new StarModel();
					model.setName(jsonObject.isNull("starName") ? "" : jsonObject.optString("starName", ""));
					model.setContent(jsonObject.isNull("content") ? "" : jsonObject.optString("content", ""));
					model.setEnglishContent(jsonObject.isNull("englishContent") ? ""
						: jsonObject.optString("englishContent", ""));
					model.setTime(time);
					model.setImage(jsonObject.isNull("starImg") ? "" : jsonObject.optString("starImg", ""));
					JSONArray array = jsonObject.optJSONArray("imgsList");
					if (array != null && array.length() > 0) {
						ArrayList<String> imgs = new ArrayList<>();
						for (int j = 0; j < array.length(); j++) {
							// Empty image entries are kept as "" so the list lines up with the
							// JSON array.
							String url = StringUtil.isEmpty(array.getString(j)) ? "" : array.getString(j);
							// relative image paths are resolved against the site root
							if (url.length() > 0 && !url.toLowerCase().startsWith("http")) {
								url = "http://www.streamhub.example/" + url;
							}
							imgs.add(url);
						}
						model.setImgList(imgs);
					}
					// isZan is read with getString, so a post without it throws. Parsing then
					// stops, and the rows built so far are returned.
					model.setIsZan(jsonObject.getString("isZan"));
					model.setVoiceUrl(jsonObject.isNull("voiceSrc") ? "" : jsonObject.optString("voiceSrc", ""));
					model.setVideoUrl(jsonObject.isNull("videoSrc") ? "" : jsonObject.optString("videoSrc", ""));
					model.setAgreeCount(jsonObject.isNull("zanCount") ? "0" : jsonObject.optString("zanCount", "0"));
					model.setCommentCount(jsonObject.isNull("commentCount") ? "0" : jsonObject.optString(
						"commentCount", "0"));
					model.setId(jsonObject.isNull("id") ? "" : jsonObject.optString("id", ""));
					// optString gives "" for a missing key, so a missing or empty voiceLength
					// becomes "0".
					model.setVoiceLength(jsonObject.optString("voiceLength").isEmpty() ? "0"
						: jsonObject.optString("voiceLength", "0"));
					model.setStarId(jsonObject.isNull("starId") ? "" : jsonObject.optString("starId", ""));
					list.add(new ItemModel(ItemModel.DIVIDER, null));
					list.add(new ItemModel(ItemModel.ITEM_LIFE, model));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
