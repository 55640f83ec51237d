/*
 * Loads and shows the evaluation a staff member received. The staff id comes from the launching
 * intent, the views are looked up, and then one GET request is sent with the stored session token.
 * On status code "0", the response's data and content objects are copied into ExpressionPojo and
 * MyExpressionPojo. The two integer scores and the message then fill the text views, and the
 * labels array backs a ComGridView adapter. Code "110" opens the re-login dialog, while a parse
 * failure, network error or cancellation hides the label grid.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ExpressionPojo;
import com.lorvavik.Bean.MyExpressionPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.MyExpressionAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ComGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
*我的表情
* */
public class MyExpressionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Weak reference to this activity, used as the Context for view lookups, shared preferences,
     * the adapter, toasts and dialogs.
     */
    private WeakReference<MyExpressionActivity> weak;
    private LinearLayout ll_myexpression_back;
    //工作表现表情
    private TextView tv_work_expression;
    //综合表现表情
    private TextView tv_all_expression;
    /**
     * Read from the "staffId" intent extra. If the extra is absent it stays null, and string
     * concatenation puts the text "null" at the end of the request path.
     */
    private String staffId;
    //表情文字评论
    private TextView tv_show_part;
    private ComGridView part_gv;
    private MyExpressionAdapter myExpressionAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_expression);
        weak = new WeakReference<>(this);
        Intent intent = getIntent();
        if (intent != null){
            staffId = intent.getStringExtra("staffId");
        }
        // initView has to run before initData, because the request callbacks write into the views
        // that initView looks up.
        initView(weak.get());
        initData();
    }
    private void initView(MyExpressionActivity weak) {
        //返回
        ll_myexpression_back = (LinearLayout)weak.findViewById(R.id.ll_myexpression_back);
        //工作表现
        tv_work_expression = (TextView)weak.findViewById(R.id.tv_work_expression);
        //综合评分
        tv_all_expression = (TextView)weak.findViewById(R.id.tv_all_expression);
        //表情的文字评论显示
        tv_show_part = (TextView)weak.findViewById(R.id.tv_show_part);
        //表情标签的显示
        part_gv = (ComGridView)weak.findViewById(R.id.part_gv);
        //把GridView默认的选中颜色变成透明色
        part_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        //返回按钮的监听
        ll_myexpression_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyExpressionActivity.this.finish();
            }
        });

    }

    private void initData() {
        //获取评价表情
        String out_url ="https://www.app-server.example/mobile/staff/evaluationForStaff/" + staffId;
        // The staff id is appended as the last path segment of the evaluation endpoint.
        RequestParams requestParams = new RequestParams(out_url);
        //token
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getJSONObject throws when "status" is missing, which sends control to the
                    // catch block. optString returns "" for a missing code, so neither branch
                    // below runs and nothing changes on screen.
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    //错误信息
                    String message = state.optString("message");
                    if (code.equals("0")){
                        JSONObject  dataObj = jsonObject.getJSONObject("data");
                        ExpressionPojo expressionPojo = new ExpressionPojo();
                        expressionPojo.setObjectId(dataObj.optString("objectId"));
                        expressionPojo.setType(dataObj.optString("type"));
                        expressionPojo.setCreatedAt(dataObj.optString("createdAt"));
                        expressionPojo.setUpdatedAt(dataObj.optString("updatedAt"));
                        //content
                        JSONObject contentObj = dataObj.getJSONObject("content");
                        MyExpressionPojo myExpressionPojo = new MyExpressionPojo();
                        myExpressionPojo.setManagerId(contentObj.optString("managerId"));
                        myExpressionPojo.setStaffId(contentObj.optString("staffId"));
                        myExpressionPojo.setMessage(contentObj.optString("message"));
                        // optInt returns 0 when a score key is missing or not numeric, so an
                        // absent score shows as "0".
                        myExpressionPojo.setWorkingCapacity(contentObj.optInt("workingCapacity"));
                        myExpressionPojo.setCombinedScore(contentObj.optInt("combinedScore"));
                        //labels
                        JSONArray lables = contentObj.getJSONArray("labels");
                        List<String> lable = new ArrayList<>();
                        // Each array element is converted with toString, so a numeric label 5
                        // becomes "5". An empty array leaves the list empty and the grid with no
                        // items.
                        if(lables.length() > 0){
                            for (int i = 0; i < lables.length(); i++) {
                                lable.add(lables.get(i).toString());
                            }
                        }
                        myExpressionPojo.setLabels(lable);
                        //工作表现表情
                        tv_work_expression.setText(myExpressionPojo.getWorkingCapacity()+"");
                        //综合表现表情
                        tv_all_expression.setText(myExpressionPojo.getCombinedScore() +"");
                        //评论文字
                        tv_show_part.setText(myExpressionPojo.getMessage());
                        //初始化
                        myExpressionAdapter = new MyExpressionAdapter(weak.get(),lable);
                        part_gv.setAdapter(myExpressionAdapter);
                        myExpressionAdapter.notifyDataSetChanged();
                    }else if(code.equals("110")){           //token超时
                        //重新登陆
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    // Reached when the body is malformed or any required key (status, data,
                    // content, labels) is missing. The text views keep their layout values,
                    // because they are only set after the labels parse.
                    part_gv.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failure: the user gets a short toast and the empty grid is hidden.
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                part_gv.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                part_gv.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
