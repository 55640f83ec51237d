/*
 * Requests a single high-accuracy AMap location with address lookup when the screen opens and
 * writes the result into one TextView. The client is created in onCreate, reports through the
 * mLocationListener field, and is stopped and destroyed in onDestroy.
 */
package com.lorvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;

/**
 * Clock-in location: AttMainActivity opens it with no extras, so it shows where the phone is now
 * (one AMap fix), as text.
 */
public class AttMapActivity extends BaseActivity {
    private TextView att_map_location_tv;
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_map);
        ActivityUtil.activityList.add(this);
        att_map_location_tv = (TextView) findViewById(R.id.att_map_location_tv);
        ((LinearLayout) findViewById(R.id.att_map_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // mLocationListener is created by a field initializer, so it already exists when it is
        // registered here.
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With once-location set, the client reports a single fix, so the text is not refreshed
        // while the screen stays open.
        option.setOnceLocation(true);
        // Address lookup is turned on so getAddress() has text for the first line.
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    /** Public as AttMainActivity's is: each fix the client reports shows here. */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // An error code of 0 is AMap's success; a null or failed result shows the failure text
            // instead. On success the text is the address, a newline, then latitude, a comma and
            // longitude.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                att_map_location_tv.setText(aMapLocation.getAddress() + "\n"
                        + aMapLocation.getLatitude() + ", " + aMapLocation.getLongitude());
            } else {
                att_map_location_tv.setText("定位失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and then destroys the client, so no location callbacks arrive after the screen is
        // gone.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }
}
