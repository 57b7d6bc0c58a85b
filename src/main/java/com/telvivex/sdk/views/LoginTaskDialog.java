/*
 * Builds a consecutive-login reward dialog from a task's current day count and its comma-separated
 * list of per-day bonuses. Callers set the task and the confirm button on the Builder, then call
 * create or show. Create inflates a fixed layout, wires the button, fills three day slots and
 * makes the window background transparent. Each create call returns a new dialog, so the Builder
 * can be reused.
 */
package com.telvivex.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Task;

/**
 * 自定义的dialog
 *
 */

public class LoginTaskDialog extends Dialog {


    public LoginTaskDialog(Context context, int theme){
        super(context, theme);
    }

    public LoginTaskDialog(Context context){
        super(context);
    }

    /**
     * Setters only store values; nothing is built until create runs.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private View contentView;
        private Task taskHere;
        private String[] bonus;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         * @param message
         * @return
         */

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        /**
         * A null task, or a task without a bonus string, is ignored and any earlier values are
         * kept. The string is split on commas, so "10,20,30" gives three bonuses at indexes 0 to
         * 2, and an empty string gives one empty entry.
         */
        public Builder setInfo(Task task){
            if(task != null && task.getBonusArray() != null){
                taskHere = task;
                bonus = taskHere.getBonusArray().split(",");
            }
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The resource must be plain text, because getText returns a CharSequence that is cast
            // to String.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }


        /**
         * Set the positive button resource and it's listener
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            // A null text leaves the layout's button label unchanged and skips attaching the
            // listener, even when one is given.
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

       private OnClickListener positiveButtonClickListener;

        /**
         * Inflates a fresh layout on every call. The Builder's state is copied into the views, not
         * linked to them.
         */
        public LoginTaskDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final LoginTaskDialog dialog = new LoginTaskDialog(context, R.style.GGDialog);
            View layout = inflater.inflate(R.layout.xiu_login_handle_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button
            if(positiveButtonText != null){
                ((Button) layout.findViewById(R.id.sure_btn)).setText(positiveButtonText);
                // The click only forwards to the listener with BUTTON_POSITIVE; the dialog stays
                // open unless the listener dismisses it.
                if(positiveButtonClickListener != null){
                    ((Button) layout.findViewById(R.id.sure_btn)).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            }
                    );
                }
            }
            ///根据任务情况设置界面
            if(taskHere != null && bonus != null){
                ((TextView)layout.findViewById(R.id.dialog_title)).setText("您已连续登录"+ taskHere.getTaskCurDays()+"天");
                // Day 1 shows days 1 to 3; days past the list reuse the last entry.
                if(taskHere.getTaskCurDays() == 1){
                    ((TextView)layout.findViewById(R.id.task_name_1)).setText("第1天奖励");
                    ((TextView)layout.findViewById(R.id.task_handle_1)).setText(bonus[0]+"点券");
                    ((TextView)layout.findViewById(R.id.task_name_2)).setText("第2天奖励");
                    ((TextView)layout.findViewById(R.id.task_handle_2)).setText(bonus[Math.min(1, bonus.length-1)] + "点券");
                    ((TextView)layout.findViewById(R.id.task_name_3)).setText("第3天奖励");
                    ((TextView)layout.findViewById(R.id.task_handle_3)).setText(bonus[Math.min(2, bonus.length-1)] + "点券");
                    // On day 1 the second slot gets the highlight background and the first slot
                    // shows the arrow image.
                    layout.findViewById(R.id.day_two).setBackgroundResource(R.drawable.xiu_task_login_bg);
                    ImageView imageImg = (ImageView)layout.findViewById(R.id.day_one_img);
                    imageImg.setImageResource(R.drawable.xiu_task_arrow);
                }else if(taskHere.getTaskCurDays() >= 1){
                    ((TextView)layout.findViewById(R.id.task_name_1)).setText("第" + (taskHere.getTaskCurDays()-1) + "天奖励");
                    // From day d of 2 or more, the slots show days d-1, d and d+1 using bonus
                    // indexes d-2, d-1 and d, each capped at the last index. With five bonuses on
                    // day 5, the slots read indexes 3, 4 and 4. A day count below 1 fills only the
                    // title.
                    if(taskHere.getTaskCurDays()-2 > bonus.length-1){
                        ((TextView)layout.findViewById(R.id.task_handle_1)).setText(bonus[bonus.length-1] + "点券");
                    }else{
                        ((TextView)layout.findViewById(R.id.task_handle_1)).setText(bonus[taskHere.getTaskCurDays()-2] + "点券");
                    }
                    ((TextView)layout.findViewById(R.id.task_name_2)).setText("第" + (taskHere.getTaskCurDays()) + "天奖励");
                    if(taskHere.getTaskCurDays()-1 > bonus.length-1){
                        ((TextView)layout.findViewById(R.id.task_handle_2)).setText(bonus[bonus.length-1] + "点券");
                    }else{
                        ((TextView)layout.findViewById(R.id.task_handle_2)).setText(bonus[taskHere.getTaskCurDays() -1 ] + "点券");
                    }
                    ((TextView)layout.findViewById(R.id.task_name_3)).setText("第" + (taskHere.getTaskCurDays()+1) + "天奖励");
                    if(taskHere.getTaskCurDays() > bonus.length-1){
                        ((TextView)layout.findViewById(R.id.task_handle_3)).setText(bonus[bonus.length-1] + "点券");
                    }else{
                        ((TextView)layout.findViewById(R.id.task_handle_3)).setText(bonus[taskHere.getTaskCurDays()] + "点券");
                    }
                }

            }


            dialog.setContentView(layout);
            Window dialogWindow = dialog.getWindow();
            // Colour 0 is fully transparent, so only the inflated layout's own backgrounds show.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

            // The attributes object is changed in place before the window is added, so full width
            // and wrap-content height take effect when the dialog is shown.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return dialog;
        }

        /**
         * Calls create and then shows the dialog, returning it so the caller can dismiss it later.
         */
        public LoginTaskDialog show() {
            LoginTaskDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

}
