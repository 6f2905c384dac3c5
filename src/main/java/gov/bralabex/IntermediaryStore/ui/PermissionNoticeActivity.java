/*
 * Only inflates the permission notice layout; the class adds no handlers, result or state of its
 * own.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import gov.bralabex.IntermediaryStore.R;

public class PermissionNoticeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_notice);
    }
}
