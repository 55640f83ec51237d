/*
 * Hosts four attendance fragments in a ViewPager, with a row of four text tabs kept in step with
 * it. Tapping a tab moves the pager, and each page change recolors the tabs, so both paths meet in
 * selectTab. The month and ouId extras are stored once in onCreate and read later by the fragments
 * through the public getters. A result code 6 from a child screen reloads all four fragments and
 * jumps to the tab it names.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.mainmodule.FragmentAllAtt;
import com.lorvavik.mainmodule.FragmentEarlyAtt;
import com.lorvavik.mainmodule.FragmentLateAtt;
import com.lorvavik.mainmodule.FragmentLostAll;
import com.lorvavik.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly attendance in four tabs: all, late, early, absence. The tab to open comes in the
 * "index" extra; the fragments read the month and ouId through getMonth() and getOuId().
 */
public class AllAttActivity extends BaseActivity implements View.OnClickListener {
    private String month;
    private String ouId;
    private ViewPager vp_all_att;
    private TextView[] tabs;
    private FragmentAllAtt allAtt;
    private FragmentLateAtt lateAtt;
    private FragmentEarlyAtt earlyAtt;
    private FragmentLostAll lostAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_att);
        ActivityUtil.activityList.add(this);
        Intent intent = getIntent();
        month = intent.getStringExtra("month");
        ouId = intent.getStringExtra("ouId");
        // Defaults to 0, the all tab, when the caller passes no index; the value must be 0 to 3 to
        // match the four pages.
        int index = intent.getIntExtra("index", 0);

        ((LinearLayout) findViewById(R.id.all_att_back)).setOnClickListener(this);
        // The array order must match the fragment order below, since selectTab colors tabs[i] for
        // page i.
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_all_att), (TextView) findViewById(R.id.tab_late_att),
                (TextView) findViewById(R.id.tab_early_att), (TextView) findViewById(R.id.tab_lost_att)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(allAtt = new FragmentAllAtt());
        fragmentList.add(lateAtt = new FragmentLateAtt());
        fragmentList.add(earlyAtt = new FragmentEarlyAtt());
        fragmentList.add(lostAll = new FragmentLostAll());
        vp_all_att = (ViewPager) findViewById(R.id.vp_all_att);
        vp_all_att.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // All four pages stay alive, so each loads its list once.
        vp_all_att.setOffscreenPageLimit(3);
        vp_all_att.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // setCurrentItem fires onPageSelected only when the page actually changes, so for index 0
        // no event comes and selectTab is called directly to color the first tab.
        vp_all_att.setCurrentItem(index);
        selectTab(index);
    }

    /**
     * The tabs open ComeLateActivity for a result; a filed complaint comes back as 6 with the tab
     * it was filed from, so every tab reloads (a record can sit in two of them) and that tab shows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 6) {
            // Reloads go through each fragment's initData, which is why the four fragments are
            // kept in fields.
            allAtt.initData();
            lateAtt.initData();
            earlyAtt.initData();
            lostAll.initData();
            // This extra also defaults to 0; if the page changes, the listener recolors the tabs.
            vp_all_att.setCurrentItem(data.getIntExtra("index", 0));
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Example: position 2 paints tabs[2], the early tab, in #42BC55 and the other three
            // black.
            tabs[i].setTextColor(i == position ? Color.parseColor("#42BC55") : Color.BLACK);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_att_back:
                finish();
                break;
            case R.id.tab_all_att:
                vp_all_att.setCurrentItem(0);
                break;
            case R.id.tab_late_att:
                vp_all_att.setCurrentItem(1);
                break;
            case R.id.tab_early_att:
                vp_all_att.setCurrentItem(2);
                break;
            case R.id.tab_lost_att:
                vp_all_att.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    /**
     * Read by the fragments after they attach; null if the caller passed no month extra.
     */
    public String getMonth() {
        return month;
    }

    public String getOuId() {
        return ouId;
    }
}
