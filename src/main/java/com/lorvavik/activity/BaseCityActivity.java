/*
 * Loads the bundled region file into parallel name and code tables so that subclasses can drive
 * three linked wheels. getCityData reads the raw resource into one string and parses it.
 * initProvinceDatas walks provinces, cities and districts, filling one array pair for provinces
 * and two map pairs, keyed by parent name and by parent code. Within each pair the arrays keep the
 * same order, so index i in a name array matches index i in its code array. Subclasses call
 * initProvinceDatas before building wheels, then read the current name and code fields and update
 * them as the wheels move.
 */
package com.lorvavik.activity;

import android.content.Context;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of screens with province/city/district wheels. The data comes from res/raw/city.json:
 * [{name, code, cities:[{name, code, pinyin, districts:[{name, code}]}]}].
 */
public class BaseCityActivity extends BaseActivity {
    /** Province names and, at the same index, province codes. */
    protected String[] mProvinceDatas;
    /**
     * Set only by initProvinceDatas; null until it runs, and still null if reading or parsing the
     * file throws before the arrays are made.
     */
    protected String[] mProvinceCodeDatas;
    /** Province name to city names; province code to city codes (same order). */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * Keyed by province code, not name, so lookups here must use currentProCode or an entry of
     * mProvinceCodeDatas.
     */
    protected Map<String, String[]> mCitisDatasCodeMap = new HashMap<String, String[]>();
    /** City name to district names; city code to district codes (same order). */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * Cities with the same name in different provinces share one key in mDistrictDatasMap, so the
     * later city's districts replace the earlier's there; this code-keyed map keeps them apart
     * when their codes differ.
     */
    protected Map<String, String[]> mDistrictDatasCodeMap = new HashMap<String, String[]>();

    /**
     * The current selection, as names and as codes; initProvinceDatas sets all six to first
     * entries and subclasses change them as wheels turn.
     */
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName;
    protected String currentProCode;
    protected String currentCityCode;
    protected String currentDisCode;

    /**
     * Reads the shipped city data file as a JSON array of provinces.
     */
    public static JSONArray getCityData(Context context) throws Exception {
        // Copying in 1024-byte chunks into one buffer and decoding only at the end keeps
        // multi-byte UTF-8 characters that straddle a chunk boundary intact.
        InputStream in = context.getResources().openRawResource(R.raw.city);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        // Throws JSONException if the text is not a JSON array; both callers catch Exception.
        return new JSONArray(out.toString("UTF-8"));
    }

    /**
     * Fills the province/city/district arrays and maps; the first province, its first city and
     * that city's first district are the current ones until a wheel moves.
     */
    protected void initProvinceDatas() {
        // Any missing key or malformed entry ends the whole fill at that point: the stack trace is
        // printed, entries already added stay in the maps, and the current fields stay unset.
        try {
            JSONArray provinces = getCityData(this);
            // Sized from the JSON so that index i here lines up with province i in the file.
            mProvinceDatas = new String[provinces.length()];
            mProvinceCodeDatas = new String[provinces.length()];
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                mProvinceDatas[i] = province.getString("name");
                mProvinceCodeDatas[i] = province.getString("code");
                JSONArray cities = province.getJSONArray("cities");
                String[] cityNames = new String[cities.length()];
                String[] cityCodes = new String[cities.length()];
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    cityNames[j] = city.getString("name");
                    cityCodes[j] = city.getString("code");
                    JSONArray districts = city.getJSONArray("districts");
                    String[] disNames = new String[districts.length()];
                    String[] disCodes = new String[districts.length()];
                    for (int k = 0; k < districts.length(); k++) {
                        disNames[k] = districts.getJSONObject(k).getString("name");
                        disCodes[k] = districts.getJSONObject(k).getString("code");
                    }
                    mDistrictDatasMap.put(cityNames[j], disNames);
                    mDistrictDatasCodeMap.put(cityCodes[j], disCodes);
                }
                mCitisDatasMap.put(mProvinceDatas[i], cityNames);
                mCitisDatasCodeMap.put(mProvinceCodeDatas[i], cityCodes);
            }
            // With no provinces, index 0 throws and is caught below; a first province with no
            // cities, or a first city with no districts, likewise throws and leaves the later
            // current fields null.
            mCurrentProviceName = mProvinceDatas[0];
            currentProCode = mProvinceCodeDatas[0];
            // The name lookup goes through the province name and the code lookup through the
            // province code, so both come from the same index in their arrays.
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
            currentCityCode = mCitisDatasCodeMap.get(currentProCode)[0];
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
            currentDisCode = mDistrictDatasCodeMap.get(currentCityCode)[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
