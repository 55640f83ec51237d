/*
 * Lets the user pick a city from the local mycity table and returns it to the caller. onCreate
 * chooses the result code from the "class" extra, seeds the table from the bundled file when it is
 * empty, lists every city, adds a row of recent choices, and re-lists on every change to the
 * search box. showCities keeps cityList in step with the adapter so a tapped position maps to the
 * right JobCity. selectCity records the choice in history, puts it in the result and finishes.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.Bean.JobCity;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * City picker over the local mycity table (filled from res/raw/city.json on first use), with a
 * search box and the three most recent choices. The chosen JobCity goes back in the "city" extra,
 * with result code 16 for ApplicantActivity and 11 for FragmentPageMain (the "class" extra).
 */
public class CityListActivity extends BaseActivity {
    private ListView lv_city;
    /**
     * Always the list currently on screen; item clicks index into it, so it must be replaced
     * together with the adapter, as showCities does.
     */
    private List<JobCity> cityList;
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        ActivityUtil.activityList.add(this);
        // Any other caller name, or a missing extra, gets 11; only the exact string
        // "ApplicantActivity" gets 16.
        resultCode = "ApplicantActivity".equals(getIntent().getStringExtra("class")) ? 16 : 11;

        findViewById(R.id.city_back_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_city = (ListView) findViewById(R.id.lv_city);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(cityList.get(position));
            }
        });

        // The table is seeded only when empty; if fillCityTable fails its transaction rolls back,
        // the table stays empty and the next open tries again.
        if (DaoConfig.dbCity(this).size() == 0) {
            fillCityTable();
        }
        // Queries again instead of reusing the first result, because the table may just have been
        // filled.
        showCities(DaoConfig.dbCity(this));

        LinearLayout his_city_line = (LinearLayout) findViewById(R.id.his_city_line);
        // Each history entry becomes its own TextView; the final city is captured by its listener,
        // so each view selects its own entry.
        for (final JobCity city : DaoConfig.getHisCity(this)) {
            TextView tv = new TextView(this);
            tv.setText(city.getAreaName());
            tv.setPadding(20, 10, 20, 10);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCity(city);
                }
            });
            his_city_line.addView(tv);
        }

        ((EditText) findViewById(R.id.et_city_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matches name or pinyin; an empty box lists every city again.
                showCities(DaoConfig.searchCity(CityListActivity.this, s.toString()));
            }
        });
    }

    private void showCities(List<JobCity> list) {
        cityList = list;
        // Names are added in list order, so an adapter position is also an index into cityList.
        List<String> names = new ArrayList<>();
        for (JobCity city : list) {
            names.add(city.getAreaName());
        }
        lv_city.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void selectCity(JobCity city) {
        // Stored in history before returning, so the next open shows it among the recent choices.
        DaoConfig.insertHisCity(this, city);
        Intent data = new Intent();
        // The extra accepts JobCity only as a Serializable or Parcelable, so the caller reads it
        // back the same way.
        data.putExtra("city", city);
        setResult(resultCode, data);
        finish();
    }

    /**
     * Copies every city of the shipped data file into mycity (areaName, areaId, pinyi).
     */
    private void fillCityTable() {
        // The shared helper doubles as the lock, so other code that synchronizes on it cannot
        // write between these inserts.
        CityDbHelper helper = CityDbHelper.getInstance(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        synchronized (helper) {
            // One transaction for every insert: either all cities are committed or none are.
            db.beginTransaction();
            try {
                JSONArray provinces = BaseCityActivity.getCityData(this);
                for (int i = 0; i < provinces.length(); i++) {
                    JSONArray cities = provinces.getJSONObject(i).getJSONArray("cities");
                    for (int j = 0; j < cities.length(); j++) {
                        JSONObject city = cities.getJSONObject(j);
                        // Only cities are stored, districts are skipped; a city without "name",
                        // "code" or "pinyin" throws and rolls back every row.
                        db.execSQL("insert into mycity(areaName,areaId,pinyi) values(?,?,?)",
                                new Object[]{city.getString("name"), city.getString("code"), city.getString("pinyin")});
                    }
                }
                // Reached only after every row is inserted; an exception skips it, so
                // endTransaction in finally rolls back instead of committing.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
