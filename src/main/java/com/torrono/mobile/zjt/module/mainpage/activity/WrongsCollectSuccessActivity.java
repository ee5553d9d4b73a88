/*
 * Confirms that wrong questions were added to a subject's wrong-question book, building its
 * message from the count and subject carried in the intent. One button just closes the screen; the
 * other opens WrongQuesListActivity for the stored subject code and then closes.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesListActivity;

public class WrongsCollectSuccessActivity extends BaseActivity {

    /**
     * These extra keys must match the ones read in initViewAndData.
     */
    public static void start(Context context, int number, String code, String subject) {
        Intent starter = new Intent(context, WrongsCollectSuccessActivity.class);
        starter.putExtra("number", number);
        starter.putExtra("subjectCode", code);
        starter.putExtra("subject", subject);
        context.startActivity(starter);
    }

    private String mSubjectCode;

    @BindView(R.id.content)
    TextView mTvContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wrongs_collect_success;
    }

    @Override
    protected void initViewAndData() {
        // A missing count shows as 0; e.g. number 3 gives a message that starts with 3, followed
        // by the fixed text and the subject name.
        int number = getIntent().getIntExtra("number", 0);
        String subject = getIntent().getStringExtra("subject");
        mSubjectCode = getIntent().getStringExtra("subjectCode");
        String content = String.format("%d道错题已加入【错题本-%s】，要记得及时复习哦！", number, subject);
        mTvContent.setText(content);
    }

    @OnClick({R.id.add, R.id.look})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                finish();
                break;
            case R.id.look:
                WrongQuesListActivity.start(this, mSubjectCode, 1);
                finish();
                break;
        }
    }

}
