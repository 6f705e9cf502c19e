/*
 * Builds a dialog that sits at the bottom of the screen.
 */
package com.zalvinor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.radius_circle.R;

/**
 * Dialog 工具类
 */
public class DialogUtils {

    //底部弹出Dialog
    public static Dialog createBottomDialog(Context context, Dialog businessDialog) {
        // The passed-in dialog is replaced and never used, so callers must take the returned one.
        businessDialog = new Dialog(context, R.style.custom_dialog);
        businessDialog.setCanceledOnTouchOutside(true);
        Window win = businessDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Full width and content height, pinned to the bottom-left with no offset, so the dialog
        // spans the bottom edge; a tap outside dismisses it.
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        win.setAttributes(params);
        return businessDialog;
    }

}
