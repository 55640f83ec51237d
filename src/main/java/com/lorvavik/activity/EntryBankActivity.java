/*
 * Collects a staff member's bank account details (bank name, holder, card number and account city)
 * and saves them to the server with an authenticated PUT. Initial values come from a BankPojo and
 * a StPerBean passed in the launching Intent. Every edit to a watched field reruns doSave, which
 * recolors the save button and swaps its click listener between a toast about missing information
 * and a submit action that captured the field values at that moment. Tapping the bank row looks up
 * the bank name for the typed card number with a GET, and tapping the city field opens a
 * province/city picker; both write into watched fields, which retriggers doSave. When the server
 * returns status "0", the saved BankPojo goes back to the caller with result code 2; status "110"
 * opens the token dialog.
 */
package com.lorvavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.lorvavik.Bean.BankPojo;
import com.lorvavik.Bean.StPerBean;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serves as the click listener for the back and bank rows and as the TextWatcher for all four
 * input fields, so every watched field leads to the same doSave call.
 */
public class EntryBankActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

    private LinearLayout bank_back_line;
    /**
     * View lookups, preference reads, toasts and dialogs all go through this reference rather than
     * through this directly.
     */
    private WeakReference<Activity> weak;
    private BankPojo pojo;
    private TextView baseinfo_bank;
    private TextView baseinfo_bank_city;
    private EditText baseinfo_bank_num;
    private EditText baseinfo_bank_holder;
    private TextView tv_bank_save;
    /**
     * Read from the "staffId" extra and appended to the PUT path in startAc; it stays null if the
     * extra is absent.
     */
    private String staffId;
    /**
     * Trimmed card number stored by onClick just before getBankName uses it as the last path
     * segment of the lookup request.
     */
    private String editString;
    /**
     * Used only to fill in the holder's name when the passed BankPojo has no holder.
     */
    private StPerBean bean;
    private RelativeLayout re_bank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_bank);
        // Registers this screen in the shared activity list kept by ActivityUtil.
        ActivityUtil.activityList.add(this);
        Intent intent = getIntent();
        if (intent != null){
            staffId = intent.getStringExtra("staffId");
            pojo = (BankPojo) intent.getSerializableExtra("pojo");
            bean = (StPerBean) intent.getSerializableExtra("bean");
        }
        // initView fills the fields before initListener attaches the watchers, so those setText
        // calls do not reach afterTextChanged. The explicit doSave call is what makes the button
        // match the prefilled values before the user types anything.
        weak = new WeakReference<Activity>(this);
        if (weak.get()!=null){
            initView(weak);
            doSave();
            initListener();
        }
    }

    /**
     * Reads all four fields into final locals, so the submit listener sends a snapshot taken when
     * the listener was installed. The two conditions are exact complements, so each call installs
     * exactly one listener. For example, if the holder is empty, the button turns gray and only
     * shows the toast; once all four fields are filled, it turns white and submits.
     */
    private void doSave() {
        final String bank = baseinfo_bank.getText().toString();
        final String bankHolder = baseinfo_bank_holder.getText().toString();
        final String bankNum = baseinfo_bank_num.getText().toString();
        final String bankCity = baseinfo_bank_city.getText().toString();
        if (TextUtils.isEmpty(bank) || TextUtils.isEmpty(bankHolder) || TextUtils.isEmpty(bankNum) ||TextUtils.isEmpty(bankCity)){
            tv_bank_save.setTextColor(Color.GRAY);
            tv_bank_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("信息不完整请完善");
                }
            });
        }
        if (!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(bankHolder) && !TextUtils.isEmpty(bankNum) && !TextUtils.isEmpty(bankCity)){
            tv_bank_save.setTextColor(Color.WHITE);
            tv_bank_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local BankPojo shadows the field. startAc hands this new object back to
                    // the caller in the result Intent.
                    BankPojo pojo = new BankPojo();
                    pojo.setBank(bank);
                    pojo.setBankHolder(bankHolder);
                    pojo.setBankNum(bankNum);
                    pojo.setBankCity(bankCity);
                    startAc(pojo,bankHolder,bankNum,bank,bankCity);
                }
            });
        }
    }

    /**
     * Sends a GET with the card number in the path and the "pk_session" preference (empty by
     * default) as the token header. If the status is "0" and data.bank_name is not null, the bank
     * name is filled in, which fires doSave. If the status is "0" but the name is null, a toast
     * appears and the field is left as it was. Status "110" shows the token dialog. Any other
     * code, a parse failure, a network error or a cancellation shows the toast and clears the bank
     * name, which grays the save button.
     */
    private void getBankName() {
        String out_url = "https://www.service.example/mobile/staff/bankInfo/" + editString;
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // getJSONObject throws if "status" is missing, which sends the response into
                    // the catch branch.
                    String code = obj.getJSONObject("status").optString("code");
                    if ("0".equals(code)){
                        JSONObject dataObj = obj.getJSONObject("data");
                        // isNull is true both when "bank_name" is missing and when it holds JSON
                        // null.
                        if (dataObj.isNull("bank_name")){
                            showToastShort("请输入正确的银行卡号!");
                        }else {
                            baseinfo_bank.setText(dataObj.optString("bank_name"));
                        }
                    }else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }else{
                        showToastShort("请输入正确的银行卡号!");
                        baseinfo_bank.setText("");
                    }
                } catch (JSONException e) {
                    showToastShort("请输入正确的银行卡号!");
                    baseinfo_bank.setText("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToastShort("请输入正确的银行卡号!");
                baseinfo_bank.setText("");
            }

            @Override
            public void onCancelled(CancelledException e) {
                showToastShort("请输入正确的银行卡号!");
                baseinfo_bank.setText("");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initListener() {
        bank_back_line.setOnClickListener(this);
        re_bank.setOnClickListener(this);
        baseinfo_bank_holder.addTextChangedListener(this);
        baseinfo_bank.addTextChangedListener(this);
        baseinfo_bank_num.addTextChangedListener(this);
        baseinfo_bank_city.addTextChangedListener(this);
        // A delete key-down on the card number clears the looked-up bank name, so a name fetched
        // for an earlier number cannot be saved with the edited number. Returning false lets the
        // EditText still perform the delete.
        baseinfo_bank_num.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                    baseinfo_bank.setText("");
                }

                return false;
            }
        });
        baseinfo_bank_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityChoise();
            }
        });
    }

    /**
     * Builds a picker that opens preset to a given province and city and shows only the province
     * and city columns. The selection listener is attached after show().
     */
    private void showCityChoise() {
        final CityPicker cityPicker = new CityPicker.Builder(weak.get())
                .textSize(18)
                .title("开户地址选择")
                .backgroundPop(0x00ffffff)
                .titleBackgroundColor("#42BC55")
                .titleTextColor("#ffffff")
                .confirTextColor("#ffffff")
                .cancelTextColor("#ffffff")
                .province("安徽省")
                .city("安庆市")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(true)
                .build();
        cityPicker.show();

        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                String province = citySelected[0];
                //城市
                String city = citySelected[1];
                //区县
                String district = citySelected[2];
                String s = citySelected[3];
                // Joins the first three trimmed entries into one string; setting it on the watched
                // city field reruns doSave.
                baseinfo_bank_city.setText(province.trim()+city.trim()+district.trim());

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Looks up the views and, only when a BankPojo was passed, copies its values into the fields;
     * otherwise the fields keep their layout defaults. If the pojo's holder is empty, the holder
     * falls back to the StPerBean's name when that bean is present.
     */
    private void initView(WeakReference<Activity> weak) {
        re_bank = (RelativeLayout) weak.get().findViewById(R.id.re_bank);
        bank_back_line = (LinearLayout) weak.get().findViewById(R.id.bank_back_line);
        tv_bank_save = (TextView) weak.get().findViewById(R.id.tv_bank_save);
        baseinfo_bank = (TextView) weak.get().findViewById(R.id.baseinfo_bank);
        baseinfo_bank_city = (TextView) weak.get().findViewById(R.id.baseinfo_bank_city);
        baseinfo_bank_holder = (EditText) weak.get().findViewById(R.id.baseinfo_bank_holder);
        baseinfo_bank_num  = (EditText)  weak.get().findViewById(R.id.baseinfo_bank_num);
        if (pojo !=null){
            baseinfo_bank.setText(pojo.getBank());
            if (!TextUtils.isEmpty(pojo.getBankHolder())){
                baseinfo_bank_holder.setText(pojo.getBankHolder());
            }else if (bean!=null){
                baseinfo_bank_holder.setText(bean.getName());
            }
            baseinfo_bank_num.setText(pojo.getBankNum());
            baseinfo_bank_city.setText(pojo.getBankCity());

        }
    }


    @Override
    public void onClick(View v) {
        // The back row cancels. The bank row requires a trimmed card number of at least 16
        // characters before it starts a lookup: 15 digits show a toast and clear the bank name,
        // while 16 or more call getBankName.
        switch (v.getId()){
            case R.id.bank_back_line:
                finish();
                setResult(RESULT_CANCELED);
                break;
            case R.id.re_bank:
                editString = baseinfo_bank_num.getText().toString().trim();
                if (editString.length() >=16){
                    getBankName();
                }else {
                    showToastShort("请输入正确的银行卡号!");
                    baseinfo_bank.setText("");
                }
                break;
        }
    }

    /**
     * Sends a PUT to the account path for staffId, with the four values as body parameters and the
     * session token as a header. On status "0" it shows a toast, returns the pojo under "BankPojo"
     * with result code 2, and finishes. On "110" it shows the token dialog. Other codes and parse
     * errors leave the screen open with no message, and a network error shows a toast.
     */
    private void startAc(final BankPojo pojo, final String bankHolder, final String bankNum, final String bank, final String bankCity) {
        String out_url = "https://www.service.example/mobile/staff/account/"+staffId;
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addBodyParameter("number",bankNum);
        requestParams.addBodyParameter("bankName",bank);
        requestParams.addBodyParameter("holder",bankHolder);
        requestParams.addBodyParameter("bankCity",bankCity);
        requestParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    String code = obj.getJSONObject("status").optString("code");
                    if ("0".equals(code)){
                        Toast.makeText(weak.get(),"银行卡信息保存成功!", Toast.LENGTH_SHORT).show();
                        Intent mIntent = new Intent();
                        mIntent.putExtra("BankPojo", pojo);
                        setResult(2, mIntent);
                        weak.get().finish();
                    }else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(),"网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by all four watched fields, so any change in any of them re-evaluates the save
     * button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        doSave();
    }
}
