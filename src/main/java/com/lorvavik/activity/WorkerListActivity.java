/*
 * Lets the user choose a replacement worker for one shift of a schedule. onCreate reads the
 * schedule id and the shift bean from the intent, binds the views and loads candidates using the
 * search box's current text. Each text change and each search key press reloads the list with the
 * trimmed text. Results go into empPojos, which the list adapter displays. Tapping a row marks it
 * as the only highlighted row and stores it in selectEmp. Confirm returns the chosen EmpPojo under
 * "selectEmp" with result code 5, and back closes without a result.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.EmpPojo;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.R;
import com.lorvavik.adapter.EmpAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WorkerListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private LinearLayout image_line;
    private ListView work_list_lv;
    /**
     * One list instance for the whole activity; reloads refill it in place, so the adapter always
     * displays this same object.
     */
    private List<EmpPojo> empPojos;
    private EmpAdapter adapter;
    private EditText et_search_worker;
    private TextView tv_cancel_search;
    private TextView no_record_content;
    private TextView tv_confrim;
    /**
     * The row most recently tapped; confirm returns it and refuses while it is null.
     */
    private EmpPojo selectEmp;
    private LinearLayout confrim_line;
    private String ouId;
    private String scheduleId;
    /**
     * Must be present: dealData calls getId on it without a null check, on the first load and on
     * every search.
     */
    private ShiftsDetailBean shiftsDetailBean;
    private WeakReference<WorkerListActivity> weak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_list);
        ActivityUtil.activityList.add(this);

        weak=new WeakReference<WorkerListActivity>(this);
        // Created before the first load so that the callbacks can clear and refill it.
        empPojos=  new ArrayList<>();

        Intent intent = getIntent();
        if (intent!=null) {
            ouId=intent.getStringExtra("ouId");
            scheduleId = intent.getStringExtra("scheduleId");
            shiftsDetailBean = (ShiftsDetailBean) intent.getSerializableExtra("shiftsDetailBean");
        }
        if (weak.get()!=null) {
            initView(weak.get());
            // The first request uses whatever text the search box holds at this point, trimmed.
            dealData(et_search_worker.getText().toString().trim());
        }
    }

    /**
     * Fetches the replacement candidates for scheduleId and the shift id whose names match the
     * search text. A successful response replaces the contents of the list.
     */
    private void dealData(String s) {
        String out_url= "https://www.app-server.example/mobile/scheduleChange/getReplacements/";
        RequestParams requestJobParams = new RequestParams(out_url);
        requestJobParams.addParameter("scheduleId",scheduleId);
        requestJobParams.addParameter("shiftId",shiftsDetailBean.getId());
        requestJobParams.addParameter("keywords",s);
        String pk_session = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        requestJobParams.addHeader("token",pk_session);
        // GET request carrying the schedule id, the shift id, the keywords and the token header,
        // the last read from "pk_session".
        x.http().get(requestJobParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    // Each entry becomes an EmpPojo with its highlight flag cleared, so a reload
                    // drops any earlier row highlight.
                    if (code.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<EmpPojo> result = new ArrayList<>();
                        for (int i=0; i<array.length();i++) {

                            JSONObject empObj = (JSONObject) array.get(i);
                            EmpPojo empPojo = new EmpPojo();

                            empPojo.setMobile(empObj.optString("mobile"));
                            empPojo.setName(empObj.optString("name"));
                            empPojo.setAvatar(empObj.optString("avatar"));
                            empPojo.setUid(empObj.optString("uid"));
                            empPojo.setPrefer(empObj.optBoolean("isPrefer"));
                            empPojo.setClick(false);
                            result.add(empPojo);
                        }
                        // The list is cleared only after every entry has parsed, so a parse error
                        // inside the loop leaves the previous list untouched.
                        empPojos.clear();
                        empPojos.addAll(result);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        if (empPojos !=null) {
                            // A non-empty result gets a fresh adapter over the same list. An empty
                            // result hides the list and shows the no-record text instead.
                            if (empPojos.size() > 0) {
                                work_list_lv.setVisibility(View.VISIBLE);
                                no_record_content.setVisibility(View.GONE);

                                adapter = new EmpAdapter(weak.get(), empPojos);
                                work_list_lv.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {
                                work_list_lv.setVisibility(View.GONE);
                                no_record_content.setVisibility(View.VISIBLE);

                            }
                        }
                    } else if (code.equals("110")) {
                        // Code "110" goes to the token dialog. Any other non-zero code changes
                        // nothing, and the list keeps its old contents.
                        MyDialog.getTokenDialog(weak.get());
                        return;
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the visible list stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure only shows a toast; the list and the current selection stay
                // unchanged.
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView(final WorkerListActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        tv_confrim = (TextView) weak.findViewById(R.id.tv_confrim);
        confrim_line = (LinearLayout) weak.findViewById(R.id.confrim_line);
        no_record_content = (TextView) weak.findViewById(R.id.no_record_content);
        tv_cancel_search = (TextView) weak.findViewById(R.id.tv_cancel_search);
        work_list_lv = (ListView) weak.findViewById(R.id.work_list_lv);
        et_search_worker = (EditText) weak.findViewById(R.id.et_search_worker);

        // All flags are cleared before the tapped row is checked, so the isClick test always finds
        // false and sets it true. Tapping a highlighted row therefore keeps it highlighted rather
        // than toggling it off. The confirm text turns white on the first tap.
        work_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                tv_confrim.setTextColor(Color.WHITE);
                selectEmp = null;
                selectEmp = empPojos.get(position);
                for (int i = 0; i < empPojos.size(); i++) {
                    empPojos.get(i).setClick(false);
                }
                if (empPojos.get(position).isClick()) {
                    empPojos.get(position).setClick(false);
                } else {
                    empPojos.get(position).setClick(true);
                }
                adapter.notifyDataSetChanged();
                selectEmp = empPojos.get(position);
            }

        });

        image_line.setOnClickListener(this);
        confrim_line.setOnClickListener(this);
        tv_cancel_search.setOnClickListener(this);
        et_search_worker.addTextChangedListener(this);
        // The search key runs the same lookup as typing and consumes the event; other editor
        // actions pass through.
        et_search_worker.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dealData(et_search_worker.getText().toString().trim());
                    return  true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;
            // With an empty list the user gets the "no candidates" toast, and with no row tapped
            // the "please choose" toast. Otherwise the selection goes back with result code 5.
            case R.id.confrim_line:
                if (empPojos != null) {
                    if (empPojos.size() > 0) {
                        if (null != selectEmp) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("selectEmp", selectEmp);
                            weak.get().setResult(5, mIntent);
                            weak.get().finish();
                        } else {
                            Toast.makeText(weak.get(), "请选择替班人!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(weak.get(), "无相关替班人选!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_cancel_search:
                // Clearing the text triggers onTextChanged, which hides this button and reloads
                // with an empty keyword.
                et_search_worker.setText("");
                break;
            default:
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only while there is text. Every change, including deleting the
        // last character, sends a new request.
        if (s.length() > 0) {
            tv_cancel_search.setVisibility(View.VISIBLE);
        } else {
            tv_cancel_search.setVisibility(View.GONE);
        }
        dealData(s.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
