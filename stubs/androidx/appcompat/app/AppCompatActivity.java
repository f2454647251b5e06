// Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR, whose resources
// Debian's aapt cannot link): a plain Activity.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
