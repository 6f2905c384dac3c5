/*
 * Keeps a single shared progress dialog behind two static synchronized methods, so a show and a
 * dismiss from different threads never interleave on the shared instance field. Showing dismisses
 * any visible previous dialog, then builds a new one only for an Activity context that is not
 * finishing. The context is held weakly, so the cancel toast is skipped once it is gone.
 */
package gov.bralabex.IntermediaryStore.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import gov.bralabex.IntermediaryStore.R;

import java.lang.ref.WeakReference;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Starts as an empty weak reference so onCancel sees null rather than failing if no context
     * was set.
     */
    private WeakReference<Context> contextRef = new WeakReference<>(null);
    private static volatile CustomProgressDialog instance = null;

    private CustomProgressDialog(Context context, CharSequence message) {
        super(context, R.style.CustomProgressDialog);
        contextRef = new WeakReference<>(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null);
        TextView messageTV = (TextView) view.findViewById(R.id.tv_message);
        // A null or empty message leaves the text that the layout itself supplies.
        if (!TextUtils.isEmpty(message)) {
            messageTV.setText(message);
        }
        this.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dialog is its own cancel listener, so cancelling by back press shows the toast.
        this.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Context context = contextRef.get();
        if (context != null) {
            Toast.makeText(context, "取消", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isCancel decides whether the user can cancel the dialog; false keeps it up until
     * dismissProgressDialog runs.
     */
    public static synchronized void showProgressDialog(Context context, CharSequence message, boolean isCancel) {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        // The old dialog is already dismissed by this point, so a null or non-Activity context
        // leaves nothing showing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        instance = new CustomProgressDialog(context, message);
        instance.setCancelable(isCancel);

        // A finishing Activity is skipped; the dialog is still kept in instance but never shown.
        if (instance != null && !instance.isShowing() && !((Activity) context).isFinishing()) {
            instance.show();
        }
    }

    public static synchronized void dismissProgressDialog() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        // Cleared even when nothing was showing, so the next show always builds a fresh dialog.
        instance = null;
    }
}
