/*
 * Entry screen that leads into registration. Pressing the register button blanks four stored
 * values and opens RegisterActivity for a result. A RESULT_FIRST_USER reply is passed on to this
 * activity's own caller and closes it. Any other reply, or Back, reports RESULT_CANCELED.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.util.AppLogger;
import gov.bralabex.IntermediaryStore.util.PrefsUtil;

public class NoticeActivity extends AppCompatActivity {

    @Bind(R.id.btn_register)
    Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_register)
    public void onClick() {
        Intent intent = new Intent(this, RegisterActivity.class);

        // Each of the four keys is overwritten with an empty string before RegisterActivity
        // starts, so no value stored earlier under them carries into the new registration.
        PrefsUtil.putString(this, "biz_app_token", "");
        PrefsUtil.putString(this, "iphone", "");
        PrefsUtil.putString(this, "orgcode", "");
        PrefsUtil.putString(this, "IpAddress", "");

        startActivityForResult(intent,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if(resultCode == RESULT_FIRST_USER){
            setResult(RESULT_FIRST_USER, intent);
            finish();
        }else{
            setResult(RESULT_CANCELED, intent);
        }
    }

    /**
     * setResult with only a code drops any result data that onActivityResult set earlier.
     */
    @Override
    public void onBackPressed() {
        AppLogger.log("rider","onBackPressed");
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
