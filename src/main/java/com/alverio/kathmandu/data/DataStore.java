/*
 * Holds the data fetched at runtime together with fixed per-country lookup tables, keyed either by
 * country code (AU, UK, GB, NZ) or by store id (1 to 3). The constructor loads the cached store
 * list from the file "kmdstoredata", fills the tables and prepares a GetAddressFromLocation task
 * whose result sets the GPS-derived country code, name and support phone. setCustomerInfo derives
 * the data-derived name, phone and disclaimer from the customer's store id. The user getters
 * prefer these data values over the GPS ones. setStoreData saves a new store list to the same file
 * before keeping it in memory.
 */
package com.alverio.kathmandu.data;

import android.graphics.Bitmap;
import android.location.Location;
import android.util.SparseArray;

import com.alverio.core.interfaces.BasicAsyncTaskListener;
import com.alverio.core.util.TaskUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CmsStoreResult;
import com.alverio.kathmandu.data.entities.CustomerInfoResult;
import com.alverio.kathmandu.data.entities.CustomerPagesResult;
import com.alverio.kathmandu.tasks.data.GetAddressFromLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.quavazo.R;

/*
 * This is a container class for the data retrieved at runtime
 */
public class DataStore {

  //---------------------------------------------------------
  // Constants
  //---------------------------------------------------------
  public final Integer magento_id_nz = 1;
  public final Integer magento_id_au = 2;
  public final Integer magento_id_uk = 3;

  public final String country_name_au = "Australia";
  public final String country_name_uk = "UK";
  public final String country_name_nz = "New Zealand";
  public final String country_code_au = "AU";
  public final String country_code_uk = "UK";
  public final String country_code_gb = "GB";
  public final String country_code_nz = "NZ";
  public final String support_phone_au = "1800 555 0101";
  public final String support_phone_nz = "0800 555 0102";
  public final String support_phone_uk = "0800 555 0103";
  public final String google_maps_au = "http://maps.google.com.au/maps/api/geocode/json";
  public final String google_maps_uk ="http://maps.google.co.uk/maps/api/geocode/json";
  public final String google_maps_nz="http://maps.google.co.nz/maps/api/geocode/json";
  public final String google_maps_default="http://maps.google.com.au/maps/api/geocode/json";

  public final String url_onlineshop_au="http://www.shop-au.example/?intcmp=android_app";
  public final String url_onlineshop_nz="http://www.shop-nz.example/?intcmp=android_app";
  public final String url_onlineshop_uk="http://www.shop-uk.example/?intcmp=android_app";

  //---------------------------------------------------------
  // Member variables
  //---------------------------------------------------------
  private GetAddressFromLocation getLocationTask; //used to resolve where user is located

  private String userCountryCode_gps;
  private String userCountrySupportPhone_gps;
  private String userCountryName_gps;

  private String userSummitClubDisclaimer_gps;

  private String userCountryName_data;
  private String userCountrySupportPhone_data;
  private String userSummitClubDisclaimer_data;

  private CustomerInfoResult customerInfo = null;
  private CustomerPagesResult accountPages = null;
  private List<CmsStoreResult> stores = null;

  private List<String> countryCodes;
  private HashMap<String, String> countryCode_googleServiceURL;
  private HashMap<String, String> countryCode_supportPhone;
  private SparseArray<String> mageId_supportPhone;
  private SparseArray<String> mageId_countryName;
  private HashMap<String, String> countryCode_countryName;
  private SparseArray<String> mageId_cardInfo;

  //---------------------------------------------------------
  // Lifecycle
  //---------------------------------------------------------
  public DataStore() {
    try{
      // Any exception, such as a missing or unreadable file or a stored object that is not a List,
      // leaves stores null and the flag false; a read that returns null still sets the flag, so
      // hasValidStoreData is the check for usable data.
      stores=(List<CmsStoreResult>) KMDApplication.app.fileUtils.readObjFromFile("kmdstoredata");
      usingLocalStoreData = true;
    }catch(Exception ex) {
      usingLocalStoreData = false;
    }

    // Both UK and GB are accepted and map to the same UK URL, phone and name, so either code from
    // the geocoder resolves.
    countryCodes = new ArrayList<String>();
    countryCodes.add(country_code_au);
    countryCodes.add(country_code_uk);
    countryCodes.add(country_code_gb);
    countryCodes.add(country_code_nz);

    countryCode_googleServiceURL = new HashMap<String, String>();
    countryCode_googleServiceURL.put(country_code_au, google_maps_au);
    countryCode_googleServiceURL.put(country_code_uk, google_maps_uk);
    countryCode_googleServiceURL.put(country_code_gb, google_maps_uk);
    countryCode_googleServiceURL.put(country_code_nz, google_maps_nz);

    countryCode_supportPhone = new HashMap<String, String>();
    countryCode_supportPhone.put(country_code_au,support_phone_au);
    countryCode_supportPhone.put(country_code_uk,support_phone_uk);
    countryCode_supportPhone.put(country_code_gb,support_phone_uk);
    countryCode_supportPhone.put(country_code_nz,support_phone_nz);

    mageId_supportPhone = new SparseArray<String>();
    mageId_supportPhone.put(magento_id_au,support_phone_au);
    mageId_supportPhone.put(magento_id_uk,support_phone_uk);
    mageId_supportPhone.put(magento_id_nz,support_phone_nz);

    mageId_countryName = new SparseArray<String>();
    mageId_countryName.put(magento_id_nz,country_name_nz);
    mageId_countryName.put(magento_id_uk,country_name_uk);
    mageId_countryName.put(magento_id_au,country_name_au);

    countryCode_countryName = new HashMap<String, String>();
    countryCode_countryName.put(country_code_au,country_name_au);
    countryCode_countryName.put(country_code_uk,country_name_uk);
    countryCode_countryName.put(country_code_gb,country_name_uk);
    countryCode_countryName.put(country_code_nz,country_name_nz);

    // The card text comes from string resources, so KMDApplication.app must be set up before a
    // DataStore is constructed.
    mageId_cardInfo = new SparseArray<String>();
    mageId_cardInfo.put(magento_id_au,KMDApplication.app.getString(R.string.text_cardinfo_AU));
    mageId_cardInfo.put(magento_id_uk,KMDApplication.app.getString(R.string.text_cardinfo_UK));
    mageId_cardInfo.put(magento_id_nz,KMDApplication.app.getString(R.string.text_cardinfo_NZ));


    getLocationTask = new GetAddressFromLocation();
    getLocationTask.setTaskListener(new BasicAsyncTaskListener() {
      @Override
      public void onComplete(Object result) {
        // The country code is stored even when it has no table entry; for example, a result of
        // "US" sets the code, but the null phone and name lookups leave the earlier GPS values
        // unchanged.
        if (result != null) {
          userCountryCode_gps = result.toString();
          String supportNumber =  getSupportNumberByCountryCode(userCountryCode_gps);
          if (supportNumber != null){
            userCountrySupportPhone_gps = supportNumber;
          }

          String countryName =  getCountryNameByCountryCode(userCountryCode_gps);
          if (countryName != null){
            userCountryName_gps = countryName;
          }
        }
      }

      @Override
      public void onCancelled() {}
    });

    // The GPS disclaimer starts as the NZ card text, so getUserSCDisclaimer returns NZ text until
    // customer info supplies a disclaimer for another store.
    userSummitClubDisclaimer_gps = getSummitClubDisclaimerByStoreId(magento_id_nz); //default to NZ
  }

  /**
   * This is true only after the constructor's file read succeeded, and it is set to false by
   * setStoreData.
   */
  public Boolean usingLocalStoreData;

  //---------------------------------------------------------
  // Member methods
  //---------------------------------------------------------
  /**
   * Looking up the location needs an existing fix and a connection; if either is missing, the
   * GPS-derived fields stay null. The lookup reads KMDApplication.app.dataStore, so it is started
   * once this store is set there.
   */
  public void updateUserLocationData() {
    if (KMDApplication.app.hasInternetConnection()) {
      Location curLocation = KMDApplication.app.gps.getLocation();
      if (curLocation != null) {
        // The task returned by TaskUtils.execute replaces the field; its completion listener runs
        // later, so the GPS fields are not set yet when this method returns.
        getLocationTask = (GetAddressFromLocation)
            TaskUtils.execute(getLocationTask, curLocation);
      }
    }
  }

  /**
   * DashboardActivity.onStart reads this field; while it is null, the layout's own background
   * image is kept.
   */
  public Bitmap backgroundImage;

  //---------------------------------------------------------
  // Internal helpers
  //---------------------------------------------------------
  public String getGoogleServiceURLForUserCountry(){
    // Before any GPS result the country code is null, HashMap.get returns null for it, and the
    // default URL is used; codes without an entry fall back the same way.
    String url = countryCode_googleServiceURL.get(getUserCountryCode());
    if(url == null){
      url = google_maps_default;
    }
    return url;
  }

  public String getSupportNumberByCountryCode(String country_code){
    return countryCode_supportPhone.get(country_code);
  }

  public String getSupportNumberByMagentoStoreId(Integer store_code){
    // The Integer is unboxed for SparseArray.get, so store_code must be non-null; an id outside 1
    // to 3 returns null.
    return mageId_supportPhone.get(store_code);
  }

  public String getCountryNameByCountryCode(String country_code){
    return countryCode_countryName.get(country_code);
  }

  public String getCountryNameByMagentoStoreId(Integer store_code){
    return mageId_countryName.get(store_code);
  }

  public String getSummitClubDisclaimerByStoreId(Integer store_code){
    return mageId_cardInfo.get(store_code);
  }

  public boolean isKMDCountryCode(String code){
    return countryCodes.contains(code);
  }

  //---------------------------------------------------------
  // Accessors
  //---------------------------------------------------------
  public void setCustomerInfo(CustomerInfoResult result){
    // The data-derived fields are cleared first, so a customer with an unknown store id such as 5,
    // or a null result, leaves them null and the getters fall back to the GPS values instead of
    // keeping the previous customer's values.
    customerInfo = result;

    userCountrySupportPhone_data = null;
    userCountryName_data = null;
    userSummitClubDisclaimer_data = null;

    if (customerInfo != null){
      // customerInfo.profile must be non-null here, and the store id it returns is unboxed by the
      // lookups.
      Integer customerStoreId = customerInfo.profile.getStoreId();

      String countryName =  getCountryNameByMagentoStoreId(customerStoreId);
      if (countryName != null){
        userCountryName_data = countryName;
      }

      String supportNumber =  getSupportNumberByMagentoStoreId(customerStoreId);
      if (supportNumber != null){
        userCountrySupportPhone_data = supportNumber;
      }

      String summitDisclaimer =  getSummitClubDisclaimerByStoreId(customerStoreId);
      if (summitDisclaimer != null){
        userSummitClubDisclaimer_data = summitDisclaimer;
      }
    }
  }

  public CustomerInfoResult getCustomerInfo(){
    return customerInfo;
  };

  public boolean hasValidCustomerInfo(){
    // MainActivity uses this, together with whether a card is already showing, to keep the card
    // screen up while offline.
    if (customerInfo != null && !customerInfo.isEmpty()){
      return true;
    }else{
      return false;
    }
  }

  public void setAccountPages(CustomerPagesResult result){
    accountPages = result;
  }

  public CustomerPagesResult getAccountPages(){
    return accountPages;
  };

  public boolean hasValidAccountPages(){
    if (accountPages != null && !accountPages.isEmpty()){
      return true;
    }else{
      return false;
    }
  }

  public void setStoreData(List<CmsStoreResult> result){
    try{
      // A failed save, including a list that is not Serializable, is ignored; the in-memory list
      // is replaced either way.
      KMDApplication.app.fileUtils.saveObjToFile("kmdstoredata",(Serializable) result);
    }catch(Exception ex){}

    stores = result;
    // The flag is cleared because the list now comes from the caller rather than from the cached
    // file.
    usingLocalStoreData = false;
  }

  public List<CmsStoreResult> getStoreData(){
    return stores;
  };

  public Boolean hasValidStoreData(){
    // A null list and an empty list are both invalid; MainActivity shows the offline stores page
    // when this is false and there is no connection.
    if (stores != null && stores.size() > 0){
      return true;
    }else{
      return false;
    }
  }

  public String getUserCountryCode(){
    // The code comes only from the location lookup and stays null until a lookup completes with a
    // result.
    return userCountryCode_gps;
  }

  public String getUserCountrySupportPhone(){
    // A value from the customer's store id takes precedence over the value from the location
    // lookup.
    if (userCountrySupportPhone_data != null){
      return userCountrySupportPhone_data;
    }else{
      return userCountrySupportPhone_gps;
    }
  }

  public String getUserSCDisclaimer(){
    // As with the phone, the disclaimer from customer data wins; otherwise the GPS value is
    // returned, which starts as the NZ text.
    if (userSummitClubDisclaimer_data != null){
      return userSummitClubDisclaimer_data;
    }else{
      return userSummitClubDisclaimer_gps;
    }
  }
}
