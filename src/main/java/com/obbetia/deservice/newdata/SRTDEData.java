/*
 * Wraps a fastjson JSONObject holding one message and gives typed access to its values. Getters
 * fall back to null, Integer.MIN_VALUE, false or NaN when there is no backing object or a
 * JSONException occurs; the boolean and double getters also fall back on a missing key. A failed
 * byte-array parse leaves no backing object, after which every getter returns its fallback and
 * every setter does nothing. The static helpers convert between JSON array text and lists of
 * wrappers, and bytes are read and written as UTF-8 so toByteArray output can be read back by the
 * byte-array constructor.
 */
package com.obbetia.deservice.newdata;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 电视投屏 服务器传递的参数
 *
 */
public class SRTDEData {
	
	private JSONObject spString;
	
	public SRTDEData(){
		spString = new JSONObject();
	}
	
	public SRTDEData(String str){
		// Unlike the byte-array constructor, this catches nothing, so malformed text throws to the
		// caller.
		spString = JSONObject.parseObject(str);
	}
	
	public JSONObject getObject(){
		return spString;
	}
	
	public SRTDEData(JSONObject obj){
		// The object is wrapped, not copied, so later changes through either reference are seen by
		// both; a null argument gives the same state as a failed parse.
		spString = obj;
	}
	
	
	public static List<SRTDEData> createList(String arrayStr){
		JSONArray arr = null;
		try {
			// Text that fails to parse leaves arr null, so the method returns null rather than an
			// empty list.
			arr = JSONArray.parseArray(arrayStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<SRTDEData> list = null;
		if(arr != null){ 
			list = new ArrayList<SRTDEData>();
			for(int i=0;i<arr.size();i++){
				JSONObject obj = null;
				try {
					obj = arr.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Elements that are null or throw JSONException are skipped, so the list can be
				// shorter than the array.
				if(obj != null){
					list.add(new SRTDEData(obj));
				}
				
			}
		}
		return list;
	}
	
	/**
	 * list must be non-null; each wrapped object is added as it is, and order is kept.
	 */
	public static String createListString(List<SRTDEData> list){
		JSONArray arr = new JSONArray();
		for(int i=0;i<list.size();i++){
			arr.add(list.get(i).getObject());
		}
		return arr.toString();
	}
	
	public SRTDEData(byte[] buf,int count){
		// Only the first count bytes are decoded, so a larger reused receive buffer works; a count
		// beyond buf.length throws here, outside the try.
		String json = new String(buf,0,count,Charset.forName("utf-8"));
		try{
			spString = JSONObject.parseObject(json);
		} catch(Exception e){
			e.printStackTrace();
			// Any parse failure leaves no backing object, and the null checks in the other methods
			// rely on this.
			spString = null;
		}
	}
	
	public String getStringValue(String key){
		if(spString == null) {
			return null;
		}
		String ret = null;
		try {
			ret = spString.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean hasValue(String key){
		if(spString == null) {
			return false;
		}
		return spString.containsKey(key);
	}
	
	public void removeValue(String key){
		if(spString == null) {
			return;
		}
		spString.remove(key);
	}
	
	public int getIntValue(String key){
		if(spString == null) {
			return Integer.MIN_VALUE;
		}
		
		int ret = Integer.MIN_VALUE;
		try {
			ret = spString.getIntValue(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean getBooleanValue(String key){
		if(spString == null) {
			return false;
		}
		
		boolean flag = false;
		try {
			Boolean value = spString.getBoolean(key);
			// getBoolean gives null for a missing key, which maps to false here.
			if(value != null) {
				flag = value;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public double getDoubleValue(String key){
		if(spString == null) {
			return Double.NaN;
		}
		double ret = Double.NaN;
		try {
			Double value = spString.getDouble(key);
			// A missing key gives null here and so leaves the NaN fallback.
			if(value != null) {
				ret = value;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public void addValue(String key,String value){
		if(spString == null) {
			return;
		}
		try {
			spString.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addValue(String key,long value){
		if(spString == null) {
			return;
		}
		try {
			spString.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addValue(String key,int value){
		if(spString == null) {
			return;
		}
		try {
			spString.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Elements go into a new JSONArray in order; adding at index i appends, because i always
	  * equals the current size. The backing-object check happens in the overload called below. A
	  * null list stores an empty string under key instead of leaving it absent.
	  */
	 public <T> void addValue(String key, List<T> list){
		 if(list != null){
			 JSONArray array = new JSONArray();
			 for(int i=0;i<list.size() ;i++){
				 try {
					array.add(i, list.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }
			 this.addValue(key, array);
		 } else{
			 this.addValue(key, "");
		 }
	 }
	
	 public void addValue(String key, JSONObject value){
		 if(spString == null) {
				return;
			}
			try {
				spString.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 }
	 
	 public void addValue(String key, JSONArray value){
		 if(spString == null) {
				return;
			}
			try {
				spString.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 }
	
	 public void addValue(String key,boolean value){
			if(spString == null) {
				return;
			}
			try {
				spString.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 }
	 
	 public void addValue(String key,float value){
		 if(spString == null) {
				return;
			}
			try {
				spString.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 }
	 
	 public void addValue(String key, double value){
		 if(spString == null) {
				return;
			}
			try {
				spString.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 }
	 
	 @Override
	public String toString() {
		 if(spString == null) {
			 return "";
		 }
		 
		 // Returned unchanged if the conversion throws.
		 String json = "";
		try {
			// The text is encoded and decoded as UTF-8, whatever the platform default charset.
			byte[] buf = spString.toString().getBytes(Charset.forName("utf-8"));
			json = new String(buf,Charset.forName("utf-8"));
		} catch(Exception e){
			
		}
		
		return json;
	}
	 
	/**
	 * This is an empty array when there is no backing object. The bytes are UTF-8, as the
	 * byte-array constructor reads them.
	 */
	public byte[] toByteArray(){
		return this.toString().getBytes(Charset.forName("utf-8"));
	}
	 
	/**
	 * Demo: builds an object with an int, a boolean and a double, prints it, parses the text back
	 * and reads key1 as a string, which gives "1".
	 */
	public static void main(String[] args){
		SRTDEData data = new SRTDEData();
		data.addValue("key1", 1);
		data.addValue("key2", false);
		data.addValue("key3", 1.0e-2);
		
		System.out.println("data.toString()" + data.toString());
		
		SRTDEData data1 = new SRTDEData(data.toString());
		System.out.println(data1.getStringValue("key1"));
	}
}
