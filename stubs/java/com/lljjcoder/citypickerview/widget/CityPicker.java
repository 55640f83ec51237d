// Replacement for the citypickerview library's CityPicker (not served by any registry): a bottom
// Dialog with a title bar (cancel, title, confirm) over side-by-side lists of provinces, cities and
// (unless onlyShowProvinceAndCity) districts, drawn from the small table below.
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Built with CityPicker.Builder. Confirm answers onSelected(province, city, district, code): the
 * district is "" and the code the city's when only province and city are shown, otherwise the
 * code is the district's. Cancel answers onCancel(). The cyclic settings are accepted; the lists
 * never wrap.
 */
public class CityPicker {

    /**
     * AREAS[p][0] = {province, code}; AREAS[p][c] (c >= 1) = {city, code, district, code, ...}.
     * Codes are the administrative division codes.
     */
    private static final String[][][] AREAS = {
            {{"北京市", "110000"},
                    {"北京市", "110100", "东城区", "110101", "西城区", "110102", "朝阳区", "110105", "海淀区", "110108"}},
            {{"上海市", "310000"},
                    {"上海市", "310100", "黄浦区", "310101", "徐汇区", "310104", "浦东新区", "310115"}},
            {{"江苏省", "320000"},
                    {"南京市", "320100", "玄武区", "320102", "秦淮区", "320104", "鼓楼区", "320106"},
                    {"苏州市", "320500", "虎丘区", "320505", "吴中区", "320506", "姑苏区", "320508"}},
            {{"浙江省", "330000"},
                    {"杭州市", "330100", "上城区", "330102", "西湖区", "330106", "滨江区", "330108"}},
            {{"安徽省", "340000"},
                    {"合肥市", "340100", "瑶海区", "340102", "庐阳区", "340103", "蜀山区", "340104", "包河区", "340111"},
                    {"芜湖市", "340200", "镜湖区", "340202", "弋江区", "340203", "鸠江区", "340207"},
                    {"安庆市", "340800", "迎江区", "340802", "大观区", "340803", "宜秀区", "340811"}},
            {{"广东省", "440000"},
                    {"广州市", "440100", "越秀区", "440104", "海珠区", "440105", "天河区", "440106"},
                    {"深圳市", "440300", "罗湖区", "440303", "福田区", "440304", "南山区", "440305"}},
    };

    /** Receives the result of the picker. */
    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Builder builder;
    private final Dialog dialog;
    private final Column provinceColumn;
    private final Column cityColumn;
    private final Column districtColumn;
    private OnCityItemClickListener listener;

    private CityPicker(Builder b) {
        builder = b;
        Context context = b.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        int pad = dp(context, 12);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        TextView cancel = barText(context, "取消", b.cancelTextColor, pad);
        TextView title = barText(context, b.title, b.titleTextColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView confirm = barText(context, "确定", b.confirmTextColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(LinearLayout.HORIZONTAL);
        provinceColumn = new Column(context);
        cityColumn = new Column(context);
        districtColumn = new Column(context);
        int height = provinceColumn.rowHeight() * b.visibleItemsCount;
        lists.addView(provinceColumn.list, new LinearLayout.LayoutParams(0, height, 1));
        lists.addView(cityColumn.list, new LinearLayout.LayoutParams(0, height, 1));
        if (!b.onlyShowProvinceAndCity) {
            lists.addView(districtColumn.list, new LinearLayout.LayoutParams(0, height, 1));
        }
        root.addView(lists);

        // Only the six provinces in AREAS are offered, each with a few cities and districts,
        // unlike the library, which lists all of China's divisions.
        String[] provinces = new String[AREAS.length];
        int province = 0;
        for (int p = 0; p < AREAS.length; p++) {
            provinces[p] = AREAS[p][0][0];
            if (provinces[p].equals(b.province)) {
                province = p;
            }
        }
        provinceColumn.setItems(provinces, province);
        showCities(province, b.city);

        // A row is chosen only by tapping it, unlike the library's scrolling wheels, where the row
        // that settles in the middle is the choice.
        provinceColumn.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceColumn.select(position);
                showCities(position, null);
            }
        });
        cityColumn.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityColumn.select(position);
                showDistricts(provinceColumn.selected, position);
            }
        });
        districtColumn.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                districtColumn.select(position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(selection());
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(b.backgroundPop));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Fills the city column for province p, selecting the named city (else the first). */
    private void showCities(int p, String selectCity) {
        String[] cities = new String[AREAS[p].length - 1];
        int city = 0;
        for (int c = 0; c < cities.length; c++) {
            cities[c] = AREAS[p][c + 1][0];
            if (cities[c].equals(selectCity)) {
                city = c;
            }
        }
        cityColumn.setItems(cities, city);
        showDistricts(p, city);
    }

    private void showDistricts(int p, int c) {
        String[] row = AREAS[p][c + 1];
        String[] districts = new String[(row.length - 2) / 2];
        for (int d = 0; d < districts.length; d++) {
            districts[d] = row[2 + 2 * d];
        }
        districtColumn.setItems(districts, 0);
    }

    /** {province, city, district, code} for the current choice. */
    private String[] selection() {
        String[] row = AREAS[provinceColumn.selected][cityColumn.selected + 1];
        if (builder.onlyShowProvinceAndCity) {
            return new String[]{provinceColumn.items[provinceColumn.selected], row[0], "", row[1]};
        }
        int d = districtColumn.selected;
        return new String[]{provinceColumn.items[provinceColumn.selected], row[0], row[2 + 2 * d], row[3 + 2 * d]};
    }

    private TextView barText(Context context, String text, String color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    /** One list with its items and the selected position (shown with a grey background). */
    private class Column extends BaseAdapter {
        final ListView list;
        String[] items = new String[0];
        int selected;

        Column(Context context) {
            list = new ListView(context);
            list.setAdapter(this);
        }

        void setItems(String[] items, int selected) {
            this.items = items;
            this.selected = selected;
            notifyDataSetChanged();
            list.setSelection(selected);
        }

        void select(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        int rowHeight() {
            View row = getView(0, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return row.getMeasuredHeight();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
                view.setTextColor(builder.textColor);
                int pad = dp(parent.getContext(), builder.itemPadding);
                view.setPadding(pad, pad, pad, pad);
            }
            view.setText(position < items.length ? items[position] : "");
            view.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
            return view;
        }
    }

    /** Collects the settings; build() makes the picker. */
    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private String title = "";
        private int backgroundPop = Color.TRANSPARENT;
        private String titleBackgroundColor = "#000000";
        private String titleTextColor = "#ffffff";
        private String confirmTextColor = "#ffffff";
        private String cancelTextColor = "#ffffff";
        private String province;
        private String city;
        private int textColor = Color.BLACK;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            this.onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
