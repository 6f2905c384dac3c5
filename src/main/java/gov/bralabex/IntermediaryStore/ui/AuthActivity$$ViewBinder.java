/*
 * Connects AuthActivity's seven view fields to the views with matching ids and hooks the next
 * button to the activity's no-argument onClick. bind looks up each id in source through the Finder
 * and fails when a required view is absent. It then casts the view to the field's type and stores
 * it on the target. unbind clears the same seven fields, so the activity stops holding the views.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import gov.bralabex.IntermediaryStore.R;

// Generated code from Butter Knife. Do not modify!
public class AuthActivity$$ViewBinder<T extends gov.bralabex.IntermediaryStore.ui.AuthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_base_info, "field 'tvBaseInfo'");
    target.tvBaseInfo = finder.castView(view, R.id.tv_base_info, "field 'tvBaseInfo'");
    view = finder.findRequiredView(source, R.id.tv_code_code, "field 'tvCodeCode'");
    target.tvCodeCode = finder.castView(view, R.id.tv_code_code, "field 'tvCodeCode'");
    view = finder.findRequiredView(source, R.id.tv_set_password, "field 'tvSetPassword'");
    target.tvSetPassword = finder.castView(view, R.id.tv_set_password, "field 'tvSetPassword'");
    // The description names both the field and the method, so an error for a missing button
    // mentions both bindings.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    // The debouncing listener filters out rapid repeat clicks before it calls target.onClick,
    // which takes no View argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.et_auth_code, "field 'etAuthCode'");
    target.etAuthCode = finder.castView(view, R.id.et_auth_code, "field 'etAuthCode'");
    view = finder.findRequiredView(source, R.id.tv_count_down, "field 'tvCountDown'");
    target.tvCountDown = finder.castView(view, R.id.tv_count_down, "field 'tvCountDown'");
    view = finder.findRequiredView(source, R.id.tv_callback_tip, "field 'tvCallbackTip'");
    target.tvCallbackTip = finder.castView(view, R.id.tv_callback_tip, "field 'tvCallbackTip'");
  }

  /**
   * Only the fields are cleared; the click listener stays set on the button view.
   */
  @Override public void unbind(T target) {
    target.tvBaseInfo = null;
    target.tvCodeCode = null;
    target.tvSetPassword = null;
    target.btnNext = null;
    target.etAuthCode = null;
    target.tvCountDown = null;
    target.tvCallbackTip = null;
  }
}
