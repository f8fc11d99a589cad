/*
 * Requests the current user's order list for one order kind and turns the JSON array reply into
 * list rows. setParams puts memberId, type and language into the request and also keeps the type
 * in a field. It must therefore run before the reply arrives, because parseResult reads that field
 * to pick the row kind for each order. Type "1" maps to UNPAY_ORDER rows, "2" to PAYED_ORDER and
 * "4" to REFUND_ORDER. Success and failure are reported as the GET_ORDERLIST event types.
 */
package com.up72.startv.net;

import com.up72.startv.event.DataEvent;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.ItemModel;
import com.up72.startv.model.OrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */

public class OrderEngine extends BaseEngine {

    /**
     * Order kind last passed to setParams; parseResult branches on it, so it has to be set before
     * parsing.
     */
    private String type;

    public OrderEngine(String requestTag) {
        super(requestTag, "http://www.service.example/interface/jx/member/orderList.jsp");
    }

    @Override
    protected DataEvent.Type getResponseTypeOnSuccess() {
        return DataEvent.Type.GET_ORDERLIST_SUCCESS;
    }

    @Override
    protected DataEvent.Type getResponseTypeOnFailure() {
        return DataEvent.Type.GET_ORDERLIST_FAILURE;
    }


    /**
     * @param type     订单类型 1、2、4
     * @param language 语言
     */
    public void setParams(String type, String language) {
        // memberId is read from UserManager when setParams is called, not when the request is
        // sent.
        putParams("memberId", UserManager.getInstance().getUserId());
        putParams("type", type);
        putParams("language", language);
        this.type = type;
    }


    @Override
    protected Object parseResult(String result) {
        JSONArray ja = null;
        ItemModel item = null;
        ArrayList<ItemModel> list = new ArrayList<>();
        // All three branches read the same fields and differ only in row kind and some
        // missing-value defaults. Any other type value, for example "3", matches no branch and
        // yields an empty list.
        if (type.equals("1")) {
            try {
                ja = new JSONArray(result);
                for (int i = 0; i < ja.length(); i++) {
                    OrderModel bean = new OrderModel();
                    JSONObject countryObject = ja.getJSONObject(i);
                    // isNull is true both for an absent key and for JSON null, so either case
                    // becomes "" here; optString's own default only matters in other cases.
                    bean.setNumber(countryObject.isNull("orderNumber") ? "" : countryObject.optString("orderNumber", ""));
                    bean.setTitle(countryObject.isNull("orderTitle") ? "" : countryObject.optString("orderTitle", ""));
                    bean.setImage(countryObject.isNull("orderImg") ? "" : countryObject.optString("orderImg", ""));
                    // In this branch a missing price becomes "0", while branches "2" and "4" use
                    // "".
                    bean.setCount(countryObject.isNull("orderPrice") ? "0" : countryObject.optString("orderPrice", "0"));
                    // A missing dateTime defaults to "01" in all three branches.
                    bean.setTime(countryObject.isNull("dateTime") ? "01" : countryObject.optString("dateTime", "01"));
                    item = new ItemModel(ItemModel.UNPAY_ORDER, bean);
                    list.add(item);
                }
            } catch (JSONException e) {
                // A malformed reply or a non-object element stops the loop, but rows parsed before
                // the error stay in the list, so a partial or empty list comes back rather than
                // null.
                e.printStackTrace();
            }
        } else if (type.equals("2")) {
            try {
                ja = new JSONArray(result);
                for (int i = 0; i < ja.length(); i++) {
                    OrderModel bean = new OrderModel();
                    JSONObject countryObject = ja.getJSONObject(i);
                    // Here a missing order number defaults to "0", unlike "" in the other two
                    // branches.
                    bean.setNumber(countryObject.isNull("orderNumber") ? "0" : countryObject.optString("orderNumber", "0"));
                    bean.setTitle(countryObject.isNull("orderTitle") ? "" : countryObject.optString("orderTitle", ""));
                    bean.setImage(countryObject.isNull("orderImg") ? "" : countryObject.optString("orderImg", ""));
                    bean.setCount(countryObject.isNull("orderPrice") ? "" : countryObject.optString("orderPrice", ""));
                    bean.setTime(countryObject.isNull("dateTime") ? "01" : countryObject.optString("dateTime", "01"));
                    item = new ItemModel(ItemModel.PAYED_ORDER, bean);
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type.equals("4")) {
            try {
                ja = new JSONArray(result);
                for (int i = 0; i < ja.length(); i++) {
                    OrderModel bean = new OrderModel();
                    JSONObject countryObject = ja.getJSONObject(i);
                    bean.setNumber(countryObject.isNull("orderNumber") ? "" : countryObject.optString("orderNumber", ""));
                    bean.setTitle(countryObject.isNull("orderTitle") ? "" : countryObject.optString("orderTitle", ""));
                    bean.setImage(countryObject.isNull("orderImg") ? "" : countryObject.optString("orderImg", ""));
                    bean.setCount(countryObject.isNull("orderPrice") ? "" : countryObject.optString("orderPrice", ""));
                    bean.setTime(countryObject.isNull("dateTime") ? "01" : countryObject.optString("dateTime", "01"));
                    item = new ItemModel(ItemModel.REFUND_ORDER, bean);
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Never null; an empty list covers no orders, an unknown type and unparseable JSON alike.
        return list;
    }
}
