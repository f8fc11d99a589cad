/*
 * Loads the home page as a list of mixed rows, one module after another, from a JSON array of
 * modules. Each module carries a moduleType that picks a private parse helper. That helper returns
 * a title row, built from moduleName and channelType, followed by one row per item in
 * moduleDataList. Banners are the exception: they get no title row and all their items go into one
 * row. Every helper returns null for a missing or empty item list, so an empty module adds no rows
 * at all, not even a title.
 */
package com.up72.startv.net;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.BannerModel;
import com.up72.startv.model.ChannelModel;
import com.up72.startv.model.CourseModel;
import com.up72.startv.model.HomeTitleModel;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.NewsModel;
import com.up72.startv.model.StarModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageEngine extends BaseEngine {

	/**
	 * The language and user id are taken from UserManager once, when the engine is created. A
	 * later change to either is only sent by a new engine.
	 */
	public HomePageEngine(final String requestTag) {
		super(requestTag, "http://www.streamhub.example/interface/jx/member/homePageNew.jsp");
		putParams("language", UserManager.getInstance().getLanguage());
		putParams("userId", UserManager.getInstance().getUserId());
	}

	@Override
	protected DataEvent.Type getResponseTypeOnSuccess() {
		return DataEvent.Type.GETHOMEDATA_SUCCESS;
	}

	@Override
	protected DataEvent.Type getResponseTypeOnFailure() {
		return DataEvent.Type.GETHOMEDATA_FAILURE;
	}

	/**
	 * Everything is parsed inside one try block. A JSONException in any module throws away the
	 * modules already built and returns null, as does an empty top-level array. A non-empty array
	 * whose modules all produce nothing returns an empty list.
	 */
	@Override
	protected Object parseResult(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			int size = jsonArray.length();
			if (size > 0) {
				List<ItemModel> result1 = new ArrayList<ItemModel>();
				List<ItemModel> tempModels;
				for (int i = 0; i < size; i++) {
					tempModels = null;
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					HomeTitleModel homeTitleModel = new HomeTitleModel();
					homeTitleModel.setTitle(parseString(jsonObject, "moduleName"));
					homeTitleModel.setChannelLabelId(parseInt(jsonObject, "channelType"));
					// For moduleType 2 to 7, the title type set below is always moduleType minus
					// one. For example, moduleType 4 (news) gives title type 3.
					int type = parseInt(jsonObject, "moduleType");
					switch (type) {
						// Banner modules set no title type, because parseBanner never adds the
						// title row.
						case 1:
							tempModels = parseBanner(parseJSONArray(jsonObject, "moduleDataList"));
							break;
						case 2:
							homeTitleModel.setType(1);
							tempModels = parseStar(parseJSONArray(jsonObject, "moduleDataList"), homeTitleModel);
							break;
						case 3:
							homeTitleModel.setType(2);
							tempModels = parseCourse(parseJSONArray(jsonObject, "moduleDataList"), homeTitleModel);
							break;
						case 4:
							homeTitleModel.setType(3);
							tempModels = parseNews(parseJSONArray(jsonObject, "moduleDataList"),
								homeTitleModel);
							break;
						case 5:
							homeTitleModel.setType(4);
							tempModels = parseMatch(parseJSONArray(jsonObject, "moduleDataList"), homeTitleModel);
							break;
						case 6:
							homeTitleModel.setType(5);
							tempModels = parseChannel(parseJSONArray(jsonObject, "moduleDataList"),
								homeTitleModel);
							break;
						case 7:
							homeTitleModel.setType(6);
							tempModels = parseVod(parseJSONArray(jsonObject, "moduleDataList"), homeTitleModel);
							break;
						// Any other moduleType leaves tempModels null, so that module is skipped
						// without error.
						default:
							break;
					}
					if (tempModels != null) {
						result1.addAll(tempModels);
					}
				}
				return result1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Every banner in the module goes into a single PAGE_BANNER row that holds the whole
	 * BannerModel list. A carousel with five images is therefore one row, not five.
	 */
	private List<ItemModel> parseBanner(@Nullable
	JSONArray moduleDataList) throws JSONException {
		List<ItemModel> models = null;
		if (moduleDataList != null && moduleDataList.length() > 0) {
			int imageCount = moduleDataList.length();
			models = new ArrayList<>();
			List<BannerModel> result = new ArrayList<>();
			for (int i = 0; i < imageCount; i++) {
				JSONObject dataList = moduleDataList.getJSONObject(i);
				BannerModel bannerModel = new BannerModel();
				bannerModel.setId(parseString(dataList, "id"));
				bannerModel.setSort(parseString(dataList, "sort"));
				bannerModel.setImgSrc(parseString(dataList, "imgSrc"));
				// addTime, watchMinutes and launchTime fall back to "0" instead of the plain
				// default used for the other fields.
				bannerModel.setAddTime(parseString(dataList, "addTime", "0"));
				bannerModel.setLinkType(parseString(dataList, "linkType"));
				bannerModel.setLinkId(parseString(dataList, "linkId"));
				bannerModel.setIsDelete(parseString(dataList, "isDelete"));
				bannerModel.setRoomId(parseString(dataList, "roomId"));
				bannerModel.setGroupId(parseString(dataList, "groupId"));
				bannerModel.setDirectorMark(parseString(dataList, "directorMark"));
				bannerModel.setStarMark(parseString(dataList, "starMark"));
				bannerModel.setMemberMark(parseString(dataList, "memberMark"));
				bannerModel.setCurriculumType(parseString(dataList, "curriculumType"));
				bannerModel.setCurriculumStatus(parseString(dataList, "curriculumStatus"));
				bannerModel.setAuctionType(parseString(dataList, "auctionStatus"));
				bannerModel.setWatchMinutes(parseString(dataList, "watchMinutes", "0"));
				bannerModel.setLaunchTime(parseString(dataList, "launchTime", "0"));
				result.add(bannerModel);
			}
			models.add(new ItemModel(ItemModel.PAGE_BANNER, result));
		}
		return models;
	}

	/**
	 * Adds one title row, then one PAGE_HEIGHT row for each star, holding only the head image,
	 * name and id.
	 */
	private List<ItemModel> parseStar(@Nullable
	JSONArray moduleDataList, @Nullable
	HomeTitleModel homeTitleMode) throws JSONException {
		List<ItemModel> models = null;
		if (moduleDataList != null && moduleDataList.length() > 0) {
			int starCount = moduleDataList.length();
			models = new ArrayList<>();
			models.add(new ItemModel(ItemModel.ITEM_HOME_TITLE, homeTitleMode));
			for (int i = 0; i < starCount; i++) {
				JSONObject dataList = moduleDataList.getJSONObject(i);
				StarModel starModel = new StarModel();
				starModel.setImage(parseString(dataList, "headImg"));
				starModel.setName(parseString(dataList, "starName"));
				starModel.setId(parseString(dataList, "starId"));
				models.add(new ItemModel(ItemModel.PAGE_HEIGHT, starModel));
			}
		}
		return models;
	}

	/**
	 * parseCourse, parseMatch and parseVod read the same course fields. They differ only in the
	 * row type they add: PAGE_COUSRE, ITEM_HOME_MATCH or PAGE_VOD. A change to the field list must
	 * be made in all three.
	 */
	private List<ItemModel> parseCourse(@Nullable
	JSONArray moduleDataList, @Nullable
	HomeTitleModel homeTitleMode) throws JSONException {
		List<ItemModel> models = null;
		if (moduleDataList != null && moduleDataList.length() > 0) {
			int courseCount = moduleDataList.length();
			models = new ArrayList<>();
			models.add(new ItemModel(ItemModel.ITEM_HOME_TITLE, homeTitleMode));
			for (int j = 0; j < courseCount; j++) {
				JSONObject course = moduleDataList.getJSONObject(j);
				CourseModel courseModel = new CourseModel();
				courseModel.setCourseId(parseString(course, "courseId"));
				courseModel.setCurriculumType(parseString(course, "courseType"));
				courseModel.setLiveImg(parseString(course, "courseImg"));
				courseModel.setStarName(parseString(course, "starName"));
				courseModel.setCourseTitle(parseString(course, "courseTitle"));
				courseModel.setLiveRoomId(parseString(course, "roomId"));
				courseModel.setAuctionType(parseString(course, "auctionType"));
				courseModel.setCurriculumStatus(parseString(course, "liveType"));
				courseModel.setCourseInfo(parseString(course, "courseInfo"));
				courseModel.setStarIdentifier(parseString(course, "starMark"));
				courseModel.setDirectorIdentifier(parseString(course, "directorMark"));
				courseModel.setMemberIdentifier(parseString(course, "memberMark"));
				courseModel.setLaunchTime(parseString(course, "launchTime", "0"));
				courseModel.setScanCount(parseString(course, "userNum", "0"));
				courseModel.setWatchMinutes(parseString(course, "watchMinutes", "0"));
				courseModel.setStateDesc(parseString(course, "stateDesc", ""));
				models.add(new ItemModel(ItemModel.PAGE_COUSRE, courseModel));
			}
		}
		return models;
	}

	/**
	 * Each news row takes its text from the first entry in newsContentDtoList whose dataType is
	 * "1" and whose dataContent is not empty.
	 */
	private List<ItemModel> parseNews(@Nullable
	JSONArray moduleDataList, @Nullable
	HomeTitleModel homeTitleMode) throws JSONException {
		List<ItemModel> models = null;
		if (moduleDataList != null && moduleDataList.length() > 0) {
			int newsCount = moduleDataList.length();
			models = new ArrayList<>();
			models.add(new ItemModel(ItemModel.ITEM_HOME_TITLE, homeTitleMode));
			for (int i = 0; i < newsCount; i++) {
				NewsModel newsModel = new NewsModel();
				JSONObject newsDtoPagec = moduleDataList.getJSONObject(i);
				newsModel.setId(parseString(newsDtoPagec, "newsId"));
				newsModel.setTitle(parseString(newsDtoPagec, "title"));
				newsModel.setTime(parseString(newsDtoPagec, "dataTime", "0"));
				newsModel.setImage(parseString(newsDtoPagec, "newImg"));
				JSONArray newsContentArr = newsDtoPagec.optJSONArray("newsContentDtoList");
				// A news item with no content list is still added, just without content being set.
				int size = newsContentArr == null ? 0 : newsContentArr.length();
				String dataType;
				for (int j = 0; j < size; j++) {
					JSONObject obj = newsContentArr.getJSONObject(j);
					dataType = parseString(obj, "dataType");
					// Each "1" entry first sets the content, even to an empty value, and the loop
					// stops only once a non-empty value is found. For example, with entries [1:"",
					// 2:"x", 1:"Hi"] the content ends as "Hi". With only [1:""] it ends as "".
					if (dataType.equals("1")) {
						newsModel.setContent(obj.isNull("dataContent") ? "" : obj.optString("dataContent", ""));
						// getString throws if dataContent is absent, and that exception fails the
						// whole home page parse.
						if (!TextUtils.isEmpty(obj.getString("dataContent"))) {
							newsModel.setContent(parseString(obj, "dataContent"));
							break;
						}
					}
				}
				models.add(new ItemModel(ItemModel.PAGE_NEWS, newsModel));
			}
		}
		return models;
	}

	/**
	 * Reads the same course fields as parseCourse, but marks each row ITEM_HOME_MATCH.
	 */
	private List<ItemModel> parseMatch(@Nullable
	JSONArray moduleDataList, @Nullable
	HomeTitleModel homeTitleMode) throws JSONException {
		List<ItemModel> models = null;
		if (moduleDataList != null && moduleDataList.length() > 0) {
			int matchCount = moduleDataList.length();
			models = new ArrayList<>();
			models.add(new ItemModel(ItemModel.ITEM_HOME_TITLE, homeTitleMode));
			for (int j = 0; j < matchCount; j++) {
				JSONObject course = moduleDataList.getJSONObject(j);
				CourseModel courseModel = new CourseModel();
				courseModel.setCourseId(parseString(course, "courseId"));
				courseModel.setCurriculumType(parseString(course, "courseType"));
				courseModel.setLiveImg(parseString(course, "courseImg"));
				courseModel.setStarName(parseString(course, "starName"));
				courseModel.setCourseTitle(parseString(course, "courseTitle"));
				courseModel.setLiveRoomId(parseString(course, "roomId"));
				courseModel.setAuctionType(parseString(course, "auctionType"));
				courseModel.setCurriculumStatus(parseString(course, "liveType"));
				courseModel.setCourseInfo(parseString(course, "courseInfo"));
				courseModel.setStarIdentifier(parseString(course, "starMark"));
				courseModel.setDirectorIdentifier(parseString(course, "directorMark"));
				courseModel.setMemberIdentifier(parseString(course, "memberMark"));
				courseModel.setLaunchTime(parseString(course, "launchTime", "0"));
				courseModel.setScanCount(parseString(course, "userNum", "0"));
				courseModel.setWatchMinutes(parseString(course, "watchMinutes", "0"));
				courseModel.setStateDesc(parseString(course, "stateDesc", ""));
				models.add(new ItemModel(ItemModel.ITEM_HOME_MATCH, courseModel));
			}
		}
		return models;
	}

	/**
	 * Items are fetched with optJSONObject instead of getJSONObject. Ids, label, room, group and
	 * fan count are read as ints, while name, intro, logo and starId stay strings.
	 */
	private List<ItemModel> parseChannel(@Nullable
	JSONArray moduleDataList, @Nullable
	HomeTitleModel homeTitleMode) throws JSONException {
		List<ItemModel> models = null;
		if (moduleDataList != null && moduleDataList.length() > 0) {
			int channelCount = moduleDataList.length();
			models = new ArrayList<>();
			models.add(new ItemModel(ItemModel.ITEM_HOME_TITLE, homeTitleMode));
			for (int i = 0; i < channelCount; i++) {
				JSONObject dataList = moduleDataList.optJSONObject(i);
				ChannelModel channelModel = new ChannelModel();
				channelModel.setId(parseInt(dataList, "channelId"));
				channelModel.setName(parseString(dataList, "channelName"));
				channelModel.setLabelId(parseInt(dataList, "channelType"));
				channelModel.setIntro(parseString(dataList, "channelInfo"));
				channelModel.setLogo(parseString(dataList, "channelLogo"));
				channelModel.setCourseId(parseInt(dataList, "classId"));
				channelModel.setRoomNum(parseInt(dataList, "liveRoomId"));
				channelModel.setGroupId(parseInt(dataList, "groupId"));
				channelModel.setStarId(parseString(dataList, "starId"));
				channelModel.setFollowCount(parseInt(dataList, "starFansNum"));
				// A missing curriculumType becomes -1, so the default branch applies.
				int curriculumType = parseInt(dataList, "curriculumType", -1);
				// The channel type is curriculumType plus one for 0 to 2, and 4 for everything
				// else. For example, 1 gives type 2, and -1 or 7 give type 4.
				switch(curriculumType){
					case 0:
						channelModel.setType(1);
						break;
					case 1:
						channelModel.setType(2);
						break;
					case 2:
						channelModel.setType(3);
						break;
					case 3:
						channelModel.setType(4);
						break;
					default:
						channelModel.setType(4);
						break;
				}
				models.add(new ItemModel(ItemModel.ITEM_HOME_CHANNEL, channelModel));
			}
		}
		return models;
	}

	/**
	 * Reads the same course fields as parseCourse, but marks each row PAGE_VOD.
	 */
	private List<ItemModel> parseVod(@Nullable
	JSONArray moduleDataList, @Nullable
	HomeTitleModel homeTitleMode) throws JSONException {
		List<ItemModel> models = null;
		if (moduleDataList != null && moduleDataList.length() > 0) {
			int courseCount = moduleDataList.length();
			models = new ArrayList<>();
			models.add(new ItemModel(ItemModel.ITEM_HOME_TITLE, homeTitleMode));
			for (int j = 0; j < courseCount; j++) {
				JSONObject course = moduleDataList.getJSONObject(j);
				CourseModel courseModel = new CourseModel();
				courseModel.setCourseId(parseString(course, "courseId"));
				courseModel.setCurriculumType(parseString(course, "courseType"));
				courseModel.setLiveImg(parseString(course, "courseImg"));
				courseModel.setStarName(parseString(course, "starName"));
				courseModel.setCourseTitle(parseString(course, "courseTitle"));
				courseModel.setLiveRoomId(parseString(course, "roomId"));
				courseModel.setAuctionType(parseString(course, "auctionType"));
				courseModel.setCurriculumStatus(parseString(course, "liveType"));
				courseModel.setCourseInfo(parseString(course, "courseInfo"));
				courseModel.setStarIdentifier(parseString(course, "starMark"));
				courseModel.setDirectorIdentifier(parseString(course, "directorMark"));
				courseModel.setMemberIdentifier(parseString(course, "memberMark"));
				courseModel.setLaunchTime(parseString(course, "launchTime", "0"));
				courseModel.setScanCount(parseString(course, "userNum", "0"));
				courseModel.setWatchMinutes(parseString(course, "watchMinutes", "0"));
				courseModel.setStateDesc(parseString(course, "stateDesc", ""));
				models.add(new ItemModel(ItemModel.PAGE_VOD, courseModel));
			}
		}
		return models;
	}
}
