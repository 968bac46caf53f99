/*
 * Builds a title-less dialog from comp_dialog_text whose title, message and two button labels are
 * set afterwards. The ok view runs the caller's listener. The close view runs the caller's cancel
 * listener or, when that is null, dismisses the dialog.
 */
package my_info;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draneria.app.R;

    public class Dialog_Text extends Dialog  {

        /**
         * Self-reference assigned in the constructor so that closeListener can dismiss this
         * dialog.
         */
        public Dialog d;
        TextView tvText, tvTitle, tvSubmit, tvClose;

        /**
         * The setters and getters work on the views found in the constructor, so they are usable
         * as soon as it returns.
         */
        public void setMessag(String messag){
            tvText.setText(messag);
        }
        /**
         * Overloads Dialog.setTitle(CharSequence): a String argument picks this version, which
         * writes into the layout's own title view because the window title bar is removed.
         */
        public void setTitle(String title){
            tvTitle.setText(title);
        }

        public String getMessage(){
            return tvText.getText().toString();
        }

        public String getTitle(){
            return tvTitle.getText().toString();
        }

        public void setOkText(String text){
            tvSubmit.setText(text);
        }


        public void setCancelText(String text){
            tvClose.setText(text);
        }

        public Dialog_Text(Context context, View.OnClickListener okListener, View.OnClickListener cancelListener) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.comp_dialog_text);

            tvSubmit = findViewById(R.id.tvSubmit);
            tvClose = findViewById(R.id.tvClose);
            tvText = findViewById(R.id.tvText);
            tvTitle = findViewById(R.id.tvTitle);
            getWindow( ).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d=this;

            // Gives each view its current layout text again, so until the setters run, both show
            // what the layout defines.
            tvText.setText(getMessage());
            tvTitle.setText(getTitle());

            tvSubmit.setOnClickListener(okListener);

            // closeListener is a field initializer, which Java runs after super returns and before
            // the rest of this body, so it is non-null here.
            if (cancelListener==null)
                tvClose.setOnClickListener(closeListener);
            else
                tvClose.setOnClickListener(cancelListener);

        }

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        };
    }
