/*
 * Singleton wrapper that reads string values from a held JSONObject. When json is null, getString
 * returns null and getStringWithDefault returns the caller's default.
 */
package com.galtedex.ding.util;

import org.json.JSONObject;

public class JsonConfig {

    private static JsonConfig instance;
    private JSONObject json;

    public static JsonConfig getInstance(){
        if(null == instance){
            instance = new JsonConfig();
        }
        return instance;
    }


    public String getString(String key){
        try {
            if (null == json)
                return null;
            // optString yields "" for a missing key, unlike getStringWithDefault.
            return json.optString(key);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String getStringWithDefault(String key,String def){
        try {
            if (null == json)
                return def;
            // isNull is true both for an absent key and for an explicit JSON null, so both fall
            // back to def.
            if (json.isNull(key))
                return def;
            return json.optString(key);
        }catch (Exception e){
            e.printStackTrace();
        }
        return def;
    }
}
