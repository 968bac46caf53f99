// A stand-in for the Toasty library's Toasty class, written for this app.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty
{
    private static Typeface typeface;
    private static int textSize = 16;
    private static boolean allowQueue = true;
    private static Toast lastToast;

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon)
    {
        // Here withIcon is ignored and no icon is drawn, unlike the library, which shows an icon
        // for the toast's kind when withIcon is true.
        return make(context, message, duration, 0xFF388E3C);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon)
    {
        return make(context, message, duration, 0xFFD32F2F);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon)
    {
        return make(context, message, duration, 0xFF1976D2);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon)
    {
        return make(context, message, duration, 0xFFF57C00);
    }

    // A toast made with makeText, so it keeps its text, whose view is the message on the kind's colour.
    private static Toast make(Context context, CharSequence message, int duration, int colour)
    {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(colour);
        view.setTextColor(Color.WHITE);
        view.setTextSize(textSize);
        view.setTypeface(typeface);
        view.setText(message);

        Toast toast = Toast.makeText(context, message, duration);
        toast.setView(view);
        if (!allowQueue && lastToast != null)
        {
            lastToast.cancel();
        }
        lastToast = toast;
        return toast;
    }

    public static class Config
    {
        private Typeface typeface;
        private int textSize = 16;
        private boolean allowQueue = true;

        public static Config getInstance()
        {
            return new Config();
        }

        // Icons are not drawn, so there is nothing to tint.
        public Config tintIcon(boolean tintIcon)
        {
            return this;
        }

        public Config setToastTypeface(Typeface typeface)
        {
            this.typeface = typeface;
            return this;
        }

        public Config setTextSize(int sizeInSp)
        {
            this.textSize = sizeInSp;
            return this;
        }

        // Without a queue, a new toast cancels the one made before it.
        public Config allowQueue(boolean allowQueue)
        {
            this.allowQueue = allowQueue;
            return this;
        }

        public void apply()
        {
            Toasty.typeface = typeface;
            Toasty.textSize = textSize;
            Toasty.allowQueue = allowQueue;
        }
    }
}
