package com.galtalin.base.ads.adsettings;

import com.galtalin.base.ads.internal.utils.AdLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class has settings used in loading the ad from different provider. <br>
 * 
 * Developer can configure his app settings using setter method defined in this class. These setting will be used target user more accurately and the receive appropriate ad<br>
 * based on it. <br>
 * 
 */

public class XmAdSettings {

	/**
	 * Null until setLocation is called; ad network adapters read this to decide whether to enable
	 * location awareness.
	 */
	private XmLocation location;
	/**
	 * Every setter below writes one fixed key here, so calling a setter again replaces the earlier
	 * value for that key.
	 */
	private Map<String, String> targetingParams = new HashMap<String, String>();
	private boolean testing;
	private String[] testDevices;

	/**
	 * Sets user's location.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param altitude
	 */
	public void setLocation(double latitude, double longitude, double altitude) {
		location = new XmLocation(latitude, longitude, altitude);
	}
	/**
	 * Set a boolean value 'true' to display test ad or 'false' for displaying real ad.
	 * 
	 * @param testing
	 */
	public void setTesting(boolean testing) {
		this.testing = testing;
	}
	/**
	 * Sets  Test device id.
	 * 
	 * @param testDevices
	 */

	public void setTestDevices(String[] testDevices) {
		this.testDevices = testDevices;
	}

	/**
	 * Never returns null: if no test devices were set, an empty array is returned.
	 */
	public String[] getDevices() {
		if (testDevices == null) {
			return new String[0];
		}
		return testDevices;
	}

	public XmLocation getLocation() {
		return location;
	}

	public boolean isTesting() {
		return testing;
	}
	/**
	 * Sets User's Age.
	 * 
	 * @param age
	 */
	
	public void setAge(int age) {
		targetingParams.put("age", String.valueOf(age));
	}
	
	
	/**
	 * Sets  Gender of user.
	 * 
	 * @param gender
	 */
	public void setGender(XmGender gender) {
		// gender must not be null, because getValue is called on it directly.
		targetingParams.put("gender", gender.getValue());
	}

	
	/**
	 * Sets user's date of birth, stored as year-month-date.
	 * 
	 * @param year
	 * @param month
	 * @param date
	 */
	public void setDateOfBirth(int year, int month, int date) {
		// Parts are joined without zero padding, so (1990, 5, 7) is stored as "1990-5-7".
		targetingParams.put("dob", year + "-" + month + "-" + date);
	}
	
	/**
	 * Sets user's area code i.e. postal code / zip code 
	 * 
	 * @param areaCode
	 */
	public void setAreaCode(String areaCode) {
		targetingParams.put("area_code", areaCode);
	}
	
	/**
	 * Sets user's income.
	 * 
	 * @param income
	 */
	
	public void setIncome(int income) {
		targetingParams.put("income", String.valueOf(income));
	}
	/**
	 * Sets user's highest education degree.
	 * 
	 * @param qualification
	 */
	public void setEducation(String qualification) {
		targetingParams.put("education", qualification);
	}

	public void setMartialStatus(XmMaritalStatus maritalStatus) {
		// maritalStatus must not be null, because getValue is called on it directly.
		targetingParams.put("marital_status", maritalStatus.getValue());
	}
	/**
	 * Sets Language preference of user.
	 * 
	 * @param language
	 */
	public void setLanguage(String language) {
		targetingParams.put("language", language);
	}
	
	/**
	 * Sets sexual Orientation of user.
	 * 
	 * @param sexualOrientation
	 */
	public void setSexualOrientation(XmSexualOrientation sexualOrientation) {
		targetingParams.put("sexual_orientation", sexualOrientation.getValue());
	}

	/**
	 * Sets search keywords.
	 * 
	 * @param keywords
	 */
	public void setKeyWords(String keywords) {
		targetingParams.put("keywords", keywords);
	}
	/**
	 * Sets extra parameters with key value pairs.
	 * 
	 * @param paramSet
	 */
	public void setExtraParameterSet(Map<String, String> paramSet) {
		// A null or empty map is ignored and leaves any earlier extra_params value in place. The
		// map is kept as JSON text, which getTargetingParams parses back.
		if (paramSet != null && paramSet.size() > 0) {
			targetingParams.put("extra_params", new JSONObject(paramSet).toString());
		}
	}
	
	/**
	 * returns targeting params as a JSONObject
	 * 
	 * @return JSONObject
	 */
	public JSONObject getTargetingParams() {

		JSONObject targeting = null;

		// Returns an empty object rather than null when no targeting was set.
		if (targetingParams == null || targetingParams.size() == 0) {
			return new JSONObject();
		}		
		
		targeting = new JSONObject();
		try {
			Iterator<Entry<String, String>> it = targetingParams.entrySet().iterator();
	          while (it.hasNext()) {
	                Map.Entry<String,String> pairs = it.next();
	                // extra_params is parsed back into a nested JSON object instead of being added
	                // as a plain string.
	                if(pairs.getKey().equals("extra_params")){
	                	targeting.put(pairs.getKey(),new JSONObject(pairs.getValue()));	
	                }else{
	                	targeting.put(pairs.getKey(),pairs.getValue());
	                }
	                
	            }
	          } catch (JSONException e) {
	        	AdLogger.error("AdSetting json formatting error ::", e);
	 		 }
		
		return targeting;
	}
}
