/*
 * JSON object whose getters log a failed lookup and return a fallback (null, -1 or false) instead
 * of throwing, and whose add methods report failure as false. Instances come only from parse,
 * reload or getJSONObject, since both constructors are private. The APPConfigKey overloads of get
 * and add pick the typed call from the key's declared type. reload builds a new merged object,
 * while refresh overwrites entries in place.
 */
package com.sh.common;

import com.sh.config.APPConfig;
import com.sh.log.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONConfig extends JSONObject {
    private JSONConfig(){}

    private JSONConfig(String string) throws JSONException {
        super(string);
    }

    /**
     * Returns null when the text can't be parsed, so callers must check the result before use.
     */
    public static JSONConfig parse(String s) {
        try {
            return new JSONConfig(s);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("json解析报错:" + e + "," + s);
            return null;
        }
    }

    /**
     * Copies baseData first and json second, so json wins on shared keys: baseData {a:1,b:2} and
     * json {b:3} give {a:1,b:3}. On an error the partly filled object is still returned.
     */
    public static JSONConfig reload(JSONConfig json, JSONConfig baseData) {
        JSONConfig merged = new JSONConfig();
        try {
            Iterator<String> it = baseData.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = baseData.get(key);
                merged.put(key, value);
            }
            Iterator<String> it2 = json.keys();
            while (it2.hasNext()) {
                String key = it2.next();
                Object value = json.get(key);
                merged.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("reload-Json数据失败:" + e.toString() + "," + json.toString() + "," + baseData.toString());
        }
        return merged;
    }

    @Override
    public String getString(String key) {
        try {
            return super.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("获取key失败:" + e.toString() + "," + key);
            return null;
        }
    }

    @Override
    public int getInt(String key) {
        try {
            return super.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("获取key失败:" + e.toString() + "," + key);
            return -1;
        }
    }

    @Override
    public boolean getBoolean(String key) {
        try {
            return super.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("获取key失败:" + e.toString() + "," + key);
            return false;
        }
    }

    @Override
    public JSONConfig getJSONObject(String key) {
        JSONConfig copy = null;
        try {
            JSONObject json = super.getJSONObject(key);
            copy = new JSONConfig();

            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String k = it.next();
                Object value = json.get(k);
                copy.put(k, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("获取key失败:" + e.toString() + "," + key);
        }

        return copy;
    }

    @Override
    public Object get(String key) {
        try {
            return super.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.w("获取key失败:" + e.toString() + "," + key);
            return null;
        }
    }

    /**
     * Chooses the getter from the key's declared type, so a missing Integer key yields -1, a
     * Boolean key false and a String key null. Other types fall back to get.
     */
    public Object get(APPConfig.APPConfigKey key) {
        String k = key.Value();
        Object v;
        if (key.Type() == String.class) {
            v = getString(k);
        } else if (key.Type() == Integer.class) {
            v = getInt(k);
        } else if (key.Type() == Boolean.class) {
            v = getBoolean(k);
        } else {
            v = get(k);
        }
        return v;
    }

    public boolean add(String key, Object value) {
        try {
            put(key, value);
            return true;
        } catch (Exception e) {
            LogUtil.w("json-put数据失败:" + key + "," + value);
            return false;
        }
    }

    public boolean add(String key, int value) {
        try {
            put(key, value);
            return true;
        } catch (Exception e) {
            LogUtil.w("json-put数据失败:" + key + "," + value);
            return false;
        }
    }

    public boolean add(String key, String value) {
        try {
            put(key, value);
            return true;
        } catch (Exception e) {
            LogUtil.w("json-put数据失败:" + key + "," + value);
            return false;
        }
    }

    public boolean add(String key, JSONConfig json) {
        try {
            put(key, json);
            return true;
        } catch (Exception e) {
            LogUtil.w("json-put数据失败:" + key + "," + json);
            return false;
        }
    }

    /**
     * The value must match the key's declared type, or the cast throws ClassCastException outside
     * any try. Keys typed other than String, Integer or Boolean store nothing and return false.
     */
    public boolean add(APPConfig.APPConfigKey key, Object value) {
        String k = key.Value();
        boolean result;
        if (key.Type() == String.class) {
            result = add(k, (String) value);
        } else if (key.Type() == Integer.class) {
            // An Integer argument binds to add(String, Object), since that overload needs no
            // unboxing.
            result = add(k, (Integer) value);
        } else if (key.Type() == Boolean.class) {
            result = add(k, (Boolean) value);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Overwrites matching keys in this object itself. If an entry fails, earlier entries stay
     * written and false is returned.
     */
    public boolean refresh(JSONConfig json) {
        try {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String k = it.next();
                Object value = json.get(k);
                put(k, value);
            }
            return true;
        } catch (Exception e) {
            LogUtil.w("json-refresh数据失败:" + json.toString());
            return false;
        }
    }
}
