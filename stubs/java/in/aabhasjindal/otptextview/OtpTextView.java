// A stand-in for the OtpTextView library's OtpTextView class, written for this app: one number
// field for the SMS code's digits.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class OtpTextView extends LinearLayout
{
    // The backend's verification codes have five digits.
    private static final int LENGTH = 5;

    private OTPListener listener;

    public OtpTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setClickable(true);

        EditText digits = new EditText(context);
        digits.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Unlike the library, which draws one box per digit and takes the length from layout
        // attributes, this stub uses a single field capped at five digits.
        digits.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        digits.setGravity(Gravity.CENTER);
        digits.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (listener == null)
                {
                    return;
                }
                listener.onInteractionListener();
                if (s.length() == LENGTH)
                {
                    listener.onOTPComplete(s.toString());
                }
            }
        });
        addView(digits, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOtpListener(OTPListener listener)
    {
        this.listener = listener;
    }
}
