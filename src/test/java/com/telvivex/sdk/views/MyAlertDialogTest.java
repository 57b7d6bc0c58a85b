/*
 * Shows MyAlertDialog under Robolectric and clicks its buttons by view id. A listener that was
 * given is called with the button's DialogInterface constant and left to dismiss the dialog
 * itself, a null listener closes the dialog, and a negative button that is never set stays hidden.
 */
package com.telvivex.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.telvivex.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {

    @Test
    public void buttonsCallTheirListenerAndANullListenerCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] which = {0};
        // The single-dialog builder is used through the base Builder type, so the base builder's
        // methods are what gets tested.
        MyAlertDialog.Builder builder = new MyAlertSingleDialog.Builder(activity);
        builder.setTitle("确定维护该汽车?");
        builder.setMessage("确定维护该汽车?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int w) {
                which[0] = w;
            }
        });
        builder.setNegativeButton("取消", null);
        MyAlertDialog dialog = builder.show();

        dialog.findViewById(R.id.sure_btn).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        // The dialog stays open because the listener only records which button was pressed.
        assertTrue(dialog.isShowing()); // the caller's listener dismisses when it is done
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialogWithoutNegativeButtonHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyAlertDialog dialog = new MyAlertDialog.Builder(activity).setMessage("请先登录")
                .setPositiveButton("确定", null).show();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
    }
}
