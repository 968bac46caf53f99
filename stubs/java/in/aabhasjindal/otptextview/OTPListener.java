// A stand-in for the OtpTextView library's OTPListener interface, written for this app.
package in.aabhasjindal.otptextview;

public interface OTPListener
{
    void onInteractionListener();

    void onOTPComplete(String otp);
}
