/*
 * Fetches store and resource lists from the mobile content feed and turns each JSON entry into a
 * result object. One instance is built when the class loads and is shared through getInstance;
 * both calls post the same parameter map, which the shown code leaves empty, to paths under one
 * base URL. A reply whose result is the fail marker becomes a ServiceException carrying its
 * message, and any missing field raises JSONException.
 */
package com.alverio.kathmandu.data.service;

import com.alverio.core.data.service.JsonFeedReader;
import com.alverio.core.exception.ServiceException;
import com.alverio.kathmandu.data.entities.CmsResourceResult;
import com.alverio.kathmandu.data.entities.CmsStoreResult;
import com.alverio.kathmandu.data.helper.ResourceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMSService {

    protected JsonFeedReader jsonConnector;
    /**
     * Posted as the request parameters by both feed calls; nothing shown adds to it.
     */
    protected HashMap<String, String> hashtable;
    private static CMSService cs = new CMSService();

    private CMSService() {
        jsonConnector = new JsonFeedReader("https://api.retailer.example/service/mobile/");
        hashtable = new HashMap<String, String>();
    }

    /**
     * Get all the stores
     * 
     * @return an list of stores
     */
    public List<CmsStoreResult> getStores() throws ServiceException, JSONException, IOException {
        List<CmsStoreResult> stores = new ArrayList<CmsStoreResult>();
        String result = this.jsonConnector.callJSONFeedPost("cms/stores", this.hashtable);
        // A null reply yields an empty list, not an error.
        if (result != null) {
            JSONObject object = new JSONObject(result);
            // The stores array is read before the result check, so a fail reply without that array
            // raises JSONException instead of ServiceException.
            JSONArray array = object.getJSONArray("stores");
            String temp = object.getString("result");
            if (ServiceVariables.SERVICE_FAIL.equals(temp)) {
                throw new ServiceException(object.getString("message"));
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject json_store = array.getJSONObject(i);
                CmsStoreResult store = new CmsStoreResult();
                store.place_id = json_store.getString("place_id");
                store.store_code = json_store.getString("store_code");
                store.name = json_store.getString("name");
                store.main_phone = json_store.getString("main_phone");
                // The text null is turned into a real null so that isEmpty on the store sees the
                // address as missing.
                store.address_line_1 = "null".equals(json_store.getString("address_line_1")) ? null : json_store.getString("address_line_1");
                store.address_line_2 = "null".equals(json_store.getString("address_line_2")) ? null : json_store.getString("address_line_2");
                store.city = json_store.getString("city");
                store.state = json_store.getString("state");
                store.country_code = json_store.getString("country_code");
                store.description = json_store.getString("description");
                store.currency = json_store.getString("currency");
                store.established_date = json_store.getString("established_date");
                store.longitude = json_store.getString("longitude");
                store.latitude = json_store.getString("latitude");
                store.status = json_store.getString("status");
                store.image = json_store.getString("image");
                store.suburb = json_store.getString("suburb");
                JSONArray hours = json_store.getJSONArray("opening_hours");
                for (int j = 0; j < hours.length(); j++) {
                    JSONObject hour = hours.getJSONObject(j);
                    // A repeated day overwrites the earlier hours but keeps its first place in the
                    // map.
                    store.hours.put(hour.getString("day"), hour.getString("hour"));
                }
                JSONArray category = json_store.getJSONArray("category");
                for (int k = 0; k < category.length(); k++) {
                    store.category.add(category.getString(k));
                }
                stores.add(store);
            }
        }
        return stores;
    }

    public List<CmsResourceResult> getResource() throws ServiceException, IOException, JSONException {
        List<CmsResourceResult> resources = new ArrayList<CmsResourceResult>();
        String result = this.jsonConnector.callJSONFeedPost("cms/resource", this.hashtable);
        // The reply is parsed straight away, so its result field must be present.
        JSONObject object = new JSONObject(result);
        String temp = object.getString("result");
        if (ServiceVariables.SERVICE_FAIL.equals(temp)) {
            throw new ServiceException(object.getString("message"));
        }
        JSONArray array = object.getJSONArray("resources");
        for (int i = 0; i < array.length(); i++) {
            CmsResourceResult resource = new CmsResourceResult();
            JSONObject json_resource = array.getJSONObject(i);
            resource.name = json_resource.getString("name");
            resource.url = json_resource.getString("url");
            // Each resource costs one extra HTTP request made in turn; entries whose URL answers
            // 404 are dropped, and an IOException from any probe ends the whole call.
            if (ResourceHelper.checkResourceAvalibility(resource.url)) {
                resources.add(resource);
            }
        }
        return resources;
    }

    /**
     * Always returns the instance built at class load, so all callers share its connector and map.
     */
    public static CMSService getInstance() {
        return cs;
    }

}
