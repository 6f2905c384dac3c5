/*
 * Base for native screens with a toolbar: onCreate inflates the subclass layout, binds its views,
 * makes the view with id toolbar the action bar and then hands that toolbar to the subclass to set
 * titles.
 */
package gov.bralabex.IntermediaryStore.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.ButterKnife;

import gov.bralabex.IntermediaryStore.R;
import gov.bralabex.IntermediaryStore.util.ToolbarTitleHolder;

/**
 * 带Toolbar的原生页面: 设置布局, 绑定视图, 再设置Toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setUpToolbar(new ToolbarTitleHolder(toolbar));
    }

    protected abstract int getLayoutId();

    protected abstract void setUpToolbar(ToolbarTitleHolder toolbarTitleHolder);

    public static void showToast(String message) {
        Toast.makeText(BaseApp.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
