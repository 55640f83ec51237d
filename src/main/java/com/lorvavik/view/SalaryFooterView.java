/*
 * A LinearLayout built from code that inflates the salaryfootview layout into itself at full width
 * and wrap-content height. It then looks up two text views inside that layout and keeps them in
 * private fields.
 */
package com.lorvavik.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;

public class SalaryFooterView extends LinearLayout {
    private Context mContext;

    public SalaryFooterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LinearLayout salaryfootview=(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.salaryfootview,null);
        this.addView(salaryfootview);
        // This is needed after addView because inflating with a null parent leaves the root
        // without usable size params.
        salaryfootview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv_salary_error_cmp=(TextView) salaryfootview.findViewById(R.id.tv_salary_error_cmp);
        tv_check_his_salary_error=(TextView) salaryfootview.findViewById(R.id.tv_check_his_salary_error);
    }
    private TextView tv_salary_error_cmp;
    private TextView tv_check_his_salary_error;
}
