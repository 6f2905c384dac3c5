package gov.bralabex.IntermediaryStore.ui;

import android.widget.ImageView;

import butterknife.ButterKnife;

import gov.bralabex.IntermediaryStore.R;

/**
 * Butter knife ViewBinder for {@link WelcomeActivity}.
 *
 * <p>This generated binder is used by {@link ButterKnife#bind} to inject views specified in your
 * layout XML into fields.</p>
 */
public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Throws when the layout has no iv_entry view, since the view is required.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mIVEntry = finder.<ImageView>castView(
        finder.findRequiredView(source, R.id.iv_entry, "field 'mIVEntry'"), R.id.iv_entry, "field 'mIVEntry'");
  }

  @Override public void unbind(T target) {
    // Drops the view reference so the activity can be released.
    target.mIVEntry = null;
  }
}
