/*
 * Connects the password screen's views to its fields. bind looks up both password inputs and the
 * confirm button in the source and stores them on the target. It also sends confirm clicks to
 * onViewClicked. unbind clears the same three fields, so the target stops holding the views.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import gov.bralabex.IntermediaryStore.R;

public class SetPasswordActivity$$ViewBinder<T extends SetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source, so a
    // layout without these ids cannot bind.
    view = finder.findRequiredView(source, R.id.et_first_password, "field 'mEtFirstPassword'");
    target.mEtFirstPassword = finder.castView(view, R.id.et_first_password, "field 'mEtFirstPassword'");
    view = finder.findRequiredView(source, R.id.et_second_password, "field 'mEtSecondPassword'");
    target.mEtSecondPassword = finder.castView(view, R.id.et_second_password, "field 'mEtSecondPassword'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = finder.castView(view, R.id.btn_confirm, "field 'mBtnNext'");
    // The debouncing listener ignores clicks that arrive before it re-enables itself, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEtFirstPassword = null;
    target.mEtSecondPassword = null;
    target.mBtnNext = null;
  }
}
