/*
 * Connects NoticeActivity's register button to its view. bind looks the button up in the source,
 * stores it in btnRegister and sends its clicks to onClick through a debouncing listener; unbind
 * clears the field again.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import gov.bralabex.IntermediaryStore.R;

public class NoticeActivity$$ViewBinder<T extends NoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description if the layout has no btn_register view.
    View view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnRegister = null;
  }
}
