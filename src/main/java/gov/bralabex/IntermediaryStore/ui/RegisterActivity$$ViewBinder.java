/*
 * Connects RegisterActivity's four input fields and its next button to their layout views. bind
 * looks up each view by id in the source and casts it to the field's type, failing with the quoted
 * description if a view is absent. The next button also gets a debouncing listener that calls
 * onClick, so taps in quick succession collapse into one call. unbind nulls all five fields, so
 * the activity holds no views after unbinding.
 */
package gov.bralabex.IntermediaryStore.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import gov.bralabex.IntermediaryStore.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.edtOrgCode = finder.castView(finder.findRequiredView(source, R.id.edt_org_code, "field 'edtOrgCode'"), R.id.edt_org_code, "field 'edtOrgCode'");
    target.edtName = finder.castView(finder.findRequiredView(source, R.id.edt_name, "field 'edtName'"), R.id.edt_name, "field 'edtName'");
    target.edtIdNum = finder.castView(finder.findRequiredView(source, R.id.edt_id_num, "field 'edtIdNum'"), R.id.edt_id_num, "field 'edtIdNum'");
    target.edtPhone = finder.castView(finder.findRequiredView(source, R.id.edt_phone, "field 'edtPhone'"), R.id.edt_phone, "field 'edtPhone'");
    View view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.edtOrgCode = null;
    target.edtName = null;
    target.edtIdNum = null;
    target.edtPhone = null;
    target.btnNext = null;
  }
}
