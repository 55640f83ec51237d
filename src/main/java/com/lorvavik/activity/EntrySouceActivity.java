/*
 * Shows a staff member's entry pictures in a read-only grid and leads on to the agreement screen.
 * onCreate copies the ids, status and edit flag from the intent, builds the picture list from the
 * optional extras with the image host prefix, and hands it to SourceGridAdapter. The next button
 * passes the same values to ProtocolActivity with request code 5, and onActivityResult relays a 6
 * and closes so the caller learns of the submission.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lorvavik.R;
import com.lorvavik.adapter.SourceGridAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Constant;
import com.lorvavik.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry materials: shows the ID card, bank card and certificate pictures GoJobActivity hands over,
 * then leads on to the agreements (ProtocolActivity). Result 6 from there (submitted) is passed
 * back to GoJobActivity.
 */
public class EntrySouceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Not used here beyond being passed unchanged to ProtocolActivity.
     */
    private String staffId, ouId, status;
    private boolean canEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_souce);
        ActivityUtil.activityList.add(this);
        Intent intent = getIntent();
        staffId = intent.getStringExtra("staffId");
        ouId = intent.getStringExtra("ouId");
        status = intent.getStringExtra("status");
        // Defaults to true when the caller sets no "canEdit" extra.
        canEdit = intent.getBooleanExtra("canEdit", true);

        // Each extra is present only when GoJobActivity has that picture; values are image keys.
        List<Object> images = new ArrayList<>();
        // Grid order is front, back, bank card, then certificates in list order; missing pictures
        // are skipped, not left as gaps.
        for (String key : new String[]{"frontImage", "backImage", "bankImage"}) {
            if (intent.getStringExtra(key) != null) {
                images.add(Constant.img_port + intent.getStringExtra(key));
            }
        }
        // Null when the extra is absent, in which case only the card pictures are shown.
        List<String> schoolImages = (List<String>) intent.getSerializableExtra("schoolImages");
        if (schoolImages != null) {
            for (String image : schoolImages) {
                images.add(Constant.img_port + image);
            }
        }
        // SourceGridAdapter leaves out the last entry (its "add" picture) when addMore is false.
        images.add(new ColorDrawable(0));
        ((GridView) findViewById(R.id.souce_grid)).setAdapter(new SourceGridAdapter(images, this, -1, false));

        findViewById(R.id.souce_back_line).setOnClickListener(this);
        findViewById(R.id.souce_next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.souce_back_line:
                finish();
                break;
            case R.id.souce_next_btn:
                Intent mIntent = new Intent(this, ProtocolActivity.class);
                mIntent.putExtra("staffId", staffId);
                mIntent.putExtra("ouId", ouId);
                mIntent.putExtra("canEdit", canEdit);
                mIntent.putExtra("status", status);
                // Request code 5 is the one onActivityResult matches.
                startActivityForResult(mIntent, 5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a plain back from the agreements, leaves this screen open.
        if (requestCode == 5 && resultCode == 6) {
            // Sent without data; the caller only checks the code.
            setResult(6);
            finish();
        }
    }
}
