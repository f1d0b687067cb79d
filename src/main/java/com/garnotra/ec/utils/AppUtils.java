/*
 * Gathers app-wide helpers behind a lazily created shared instance: builders for ShopFrontDialog
 * pop-ups, unit and date conversions, theme and locale switching, device and process checks, cache
 * deletion, Custom Tabs package selection, crash reporting and asynchronous HTTP fetching. Most
 * methods work only on the Context or values they are given, while some reach the application
 * object through Cafe24SharedManager.getInstance() and the stored session through
 * ServiceFactory.obtainSession. The instance keeps three pieces of mutable state: themeIndex read
 * by applyTheme, the single loadingDialog that showLoadingDialog replaces and dismissLoadingDialog
 * clears, and an OkHttpClient built on the first enqueueRequest and reused afterwards. isRooted
 * builds on toFiles and anyFileExists, and findCustomTabsPackage consults hasSpecializedHandler.
 */
package com.garnotra.ec.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.garnotra.ec.R;
import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.prefs.SettingsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 *
 * 넓게 쓰이는 앱 전제 유틸기능 모아놓은 곳(Filesystem, String convert, Intent Apply. e.g.)
 */
public final class AppUtils {

    /**
     * 싱글톤 객체
     *
     */
    private static AppUtils instance;

    /**
     * 해상도 체크를 위한 기본 데이터
     *
     */
    private final double highDensityLimit = 3.5d,
            xxhdpiDensityLimit = 3.0d, xhdpiDensityLimit = 2.0d,
            hdpiDensityLimit = 1.5d;


    /**
     * 앱 테마 인덱스
     *
     */
    private int themeIndex = 4;

    /**
     * 클래스명
     *
     */
    private final String className = AppUtils.class.getSimpleName();

    /**
     * 공유디렉토리
     *
     */
    public static final String externalStorageDir = Environment.getExternalStorageDirectory() + "";

    /**
     * 루팅 여부 검사용 경로
     *
     */
    public final static String[] rootBinaryPaths = new String[] {
            externalStorageDir + "/system/bin/su", externalStorageDir + "/system/xbin/su",
            externalStorageDir + "/system/app/SuperUser.apk", externalStorageDir + "/data/data/com.noshufou.android.su"
    };

    /**
     * 로그 태그
     *
     */
    private static final String logTag = AppUtils.class.getSimpleName();

    /**
     * OkHttp 클라이언트
     *
     */
    private OkHttpClient httpClient;

    /**
     * 로딩 팝업 객체
     *
     */
    private com.garnotra.ec.dialog.ShopFrontDialog loadingDialog;


    /**
     * 생성자
     *
     */
    public AppUtils() {}


    /**
     * 객체 가져오기
     *
     */
    public static AppUtils getInstance() {

        // Creates the object on the first call and hands back the stored one afterwards. The
        // loading dialog, theme index and HTTP client live on that object, so code that calls the
        // public constructor directly gets its own separate copies of that state.
        if(instance == null) {
            synchronized(AppUtils.class) {
                instance = new AppUtils();
            }
        }

        return instance;
    }


    /**
     * 네트워크 미 접속 시 접속 팝업 예외처리용으로 [확인]버튼만 있는 단순팝업 만들기
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createConfirmDialog(Context context, View.OnClickListener onClickListener) {
        // The summary text comes from a fixed string resource rather than a parameter. Back
        // blocking is switched on, so the left confirm button and its listener are the way out
        // that this code sets up.
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        dialog.setLeftButton(R.string.confirm, onClickListener);
        dialog.setSummary(
                context.getResources().getString(R.string.error_app_start_net_connection_info),
                context.getResources().getDimension(R.dimen.base_text_size));
        dialog.setBackBlocked(true);
        return dialog;
    }

    /**
     * 파라미터 옵션에 따라 타이틀 boolean(유무)값에 따라 [취소]버튼과 함께 팝업을 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createOptionalDialog(Context context, String title, String contents, boolean title_yn, View.OnClickListener onClickListener) {
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        // With title_yn true the dialog gets the title, a cancel button wired to the listener and
        // the contents through setLoadingSummary. With false, both the title and the listener are
        // ignored and only showLoading(contents) is called; showLoadingDialog relies on this
        // second branch.
        if (title_yn) {
            dialog.setTitle(title);
            dialog.setLeftButton(R.string.cancel, onClickListener);
            dialog.setLoadingSummary(contents,
              context.getResources().getDimension(R.dimen.base_text_size));
        } else {
            dialog.showLoading(contents);
        }
        return dialog;
    }

    /**
     * [확인] 버튼과 함께 팝업을 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createMessageDialog(Context context, String msg, String button, View.OnClickListener listener) {
        // Same shape as createConfirmDialog, except the caller supplies both the message and the
        // button label.
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        dialog.setLeftButton(button, listener);
        dialog.setSummary(msg, context.getResources().getDimension(R.dimen.base_text_size));
        dialog.setBackBlocked(true);
        return dialog;
    }

    /**
     * 취소/확실 두개의 버튼을 가진 팝업 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createWarningDialog(Context context, String msg, View.OnClickListener btnCancel, View.OnClickListener btnOk) {
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        // The title is fixed to the R.string.dialog_waring resource. Cancel goes on the left and
        // confirm on the right, and each button has its own listener.
        dialog.setTitle(R.string.dialog_waring);
        dialog.setLeftButton(R.string.cancel, btnCancel);
        dialog.setRightButton(R.string.confirm, btnOk);
        dialog.setSummary(msg, context.getResources().getDimension(R.dimen.base_text_size));
        dialog.setBackBlocked(true);
        return dialog;
    }

    /**
     * 타이틀 + [확인]버튼만 있는 팝업 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createTitledDialog(Context context, String title, String msg, String button, View.OnClickListener listener) {
        // Like createMessageDialog with a caller-supplied title added before the button and
        // summary.
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        dialog.setTitle(title);
        dialog.setLeftButton(button, listener);
        dialog.setSummary(msg, context.getResources().getDimension(R.dimen.base_text_size));
        dialog.setBackBlocked(true);
        return dialog;
    }


    /**
     * 버튼이 하나인 팝업 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createWarningMessageDialog(Context context, String msg, String dialog_type, View.OnClickListener listener) {
        // Same layout as createTitledDialog, but the title is fixed to the warning resource and
        // the button label is taken from dialog_type.
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        dialog.setTitle(R.string.dialog_waring);
        dialog.setLeftButton(dialog_type, listener);
        dialog.setSummary(msg, context.getResources().getDimension(R.dimen.base_text_size));
        dialog.setBackBlocked(true);
        return dialog;
    }


    /**
     * 커스텀 Gravity의 버튼이 하나인 팝업 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createStyledDialog(Context context, String msg, int gravity, String dialog_type, View.OnClickListener listener) {
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        dialog.setTitle(R.string.dialog_waring);
        dialog.setLeftButton(dialog_type, listener);
        // Differs from createWarningMessageDialog only in handing the gravity value, unchanged, to
        // setSummaryWithGravity.
        dialog.setSummaryWithGravity(msg, context.getResources().getDimension(R.dimen.base_text_size), gravity);
        dialog.setBackBlocked(true);
        return dialog;
    }


    /**
     * 두개의 버튼이 있는 팝업 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createTwoButtonDialog(Context context, String msg1, String msg2, String btnLeft, String btnRight, View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        dialog.setLeftButton(btnLeft, listenerLeft);
        dialog.setRightButton(btnRight, listenerRight);
        // Only a null second message selects the single summary. Any non-null value, even an empty
        // string, goes through setSummaryPair and produces the two-part layout.
        if(null == msg2) {
            dialog.setSummary(msg1, context.getResources().getDimension(R.dimen.base_text_size));
        } else {
            dialog.setSummaryPair(msg1, msg2, context.getResources().getDimension(R.dimen.base_text_size));
        }
        dialog.setBackBlocked(true);
        return dialog;
    }

    /**
     * 두개의 버튼이 있으며 제목을 가진 팝업 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createTwoButtonTitledDialog(Context context, String title, String msg1, String msg2, String btnLeft, String btnRight, View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        dialog.setTitle(title);
        dialog.setLeftButton(btnLeft, listenerLeft);
        dialog.setRightButton(btnRight, listenerRight);
        // Applies the same msg2 rule as createTwoButtonDialog, after setting the title.
        if(null == msg2) {
            dialog.setSummary(msg1, context.getResources().getDimension(R.dimen.base_text_size));
        } else {
            dialog.setSummaryPair(msg1, msg2, context.getResources().getDimension(R.dimen.base_text_size));
        }
        dialog.setBackBlocked(true);
        return dialog;
    }

    /**
     * 두개의 버튼을 가진 선택형 팝업 생성하는 메소드
     *
     */
    public com.garnotra.ec.dialog.ShopFrontDialog createTwoButtonOptionalDialog(Context context, String msg1, String msg2, String btnLeft, String btnRight, View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        // Every step here matches createTwoButtonDialog, including the null test on msg2 and back
        // blocking.
        com.garnotra.ec.dialog.ShopFrontDialog dialog = new com.garnotra.ec.dialog.ShopFrontDialog(context);
        dialog.setLeftButton(btnLeft, listenerLeft);
        dialog.setRightButton(btnRight, listenerRight);
        if(null == msg2) {
            dialog.setSummary(msg1, context.getResources().getDimension(R.dimen.base_text_size));
        } else {
            dialog.setSummaryPair(msg1, msg2, context.getResources().getDimension(R.dimen.base_text_size));
        }
        dialog.setBackBlocked(true);
        return dialog;
    }

    /**
     * dp to px
     *
     */
    public float dpToPx(float dp, Context context) {
        // Multiplies by the display density factor with no rounding. For example, 16dp on a screen
        // with density 3.0 gives 48.0px.
        return dp * context.getResources().getDisplayMetrics().density;
    }


    /**
     * px to dp
     *
     */
    public float pxToDp(float px, Context context) {
        // Inverse of dpToPx: 48px on a density 3.0 screen gives 16.0dp.
        return px / context.getResources().getDisplayMetrics().density;
    }


    /**
     * To Files from Strings
     *
     */
    public File[] toFiles(String[] strings) {
        // Produces one File per path, in the same order. A null array throws at strings.length,
        // and a null element reaches the File constructor.
        File[] result = new File[strings.length];
        for (int i=0; i < strings.length; i++) {
            result[i] = new File(strings[i]);
        }
        return result;
    }


    /**
     * 파일 존재여부
     *
     */
    public boolean anyFileExists(File... f) {
        // Stops at the first entry that exists and is a regular file. Null entries and directories
        // are skipped, and an empty argument list gives false.
        boolean result = false;
        for (File file : f) {
            if (file != null && file.exists() && file.isFile()) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * 알수없는 출처로 부터 설치 가능여부 체크
     *
     */
    public boolean isUnknownSourcesAllowed(Context context) {

        /**
         * OS버전이 8(Oreo)이상인 경우 false리턴
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From API 26 on, the right to install from unknown sources is granted per app instead
            // of through this global setting, so the method returns false without reading
            // anything.
            return false;
        }

        // The default of 0 makes a missing setting count as not allowed. Only a stored value of
        // exactly 1 yields true.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }


    /**
     * 소프트 키보드가 항상 보이도록 설정
     *
     */
    public void setAdjustResizeMode(EditText editText, Activity activity) {
        // Only the activity's window is changed, and the soft input state stays on that window
        // until something else changes it. With this state the keyboard is shown whenever the
        // window gains input focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * String sha1 단방향 암호화 필요에 따라 시점에따라 pbkdf2로 변경 해야함
     *
     */
    public String sha1(String s) {
        try {
            // Delegates to digest with SHA-1. Either checked exception is logged and turned into a
            // null return, so callers must handle null.
            return digest(s, "SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "Uncaught exception", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(logTag, "Uncaught exception", e);
        }
        return null;
    }


    /**
     * single way digest(algorithm로 해당되는 TYPE 암호화 시키는 메소드)
     *
     */
    private String digest(String s, String algorithm)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // The digest bytes are read as one unsigned number and printed in base 16. BigInteger
        // drops leading zeros, so a digest that starts with a zero byte gives fewer than 40 hex
        // characters for SHA-1.
        MessageDigest message_digest = MessageDigest.getInstance(algorithm);
        // The charset is named as a string, which is why UnsupportedEncodingException is declared
        // even though UTF-8 is always available.
        byte[] bytes = s.getBytes("utf-8");
        message_digest.update(bytes, 0, bytes.length);
        return new BigInteger(1, message_digest.digest()).toString(16);
    }


    /**
     * 날짜 setting
     *
     */
    public String formatDateTime(Locale locale, long milliseconds, boolean b) {
        // A null locale falls back to Korean language and Korea country.
        if (locale == null) {
            locale = new Locale(Locale.KOREA.getLanguage(), Locale.KOREA.getCountry());
        }
        // b true gives a LONG date only. b false gives a LONG date followed by a SHORT time.
        DateFormat format = b ? DateFormat.getDateInstance(
                DateFormat.LONG, locale.getLanguage() != null ? locale : Locale.getDefault()) : DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, locale.getLanguage() != null ? locale :
                Locale.getDefault());
        // The long is boxed and passed to Format.format(Object), which DateFormat reads as epoch
        // milliseconds.
        return format.format(milliseconds);
    }


    /**
     * 현재 날짜 포멧
     *
     */
    public String formatCurrentDate() {
        // The locale comes from the session's stored language and country codes, with Korean/Korea
        // used when the language code is null. Locale's two-argument constructor throws on a null
        // country, so a stored language with no country fails here.
        SettingsManager sessionManager = com.garnotra.ec.provider.ServiceFactory.obtainSession(Cafe24SharedManager.getInstance());
        Locale l;
        if (sessionManager.getLanguageCode() != null) {
            l = new Locale(sessionManager.getLanguageCode(), sessionManager.getCountryCode());
        } else {
            l = new Locale(Locale.KOREA.getLanguage(), Locale.KOREA.getCountry());
        }
        DateFormat format = l.getLanguage() != null ? DateFormat.getDateInstance(DateFormat.LONG, l) : DateFormat
          .getDateInstance(DateFormat.LONG, Locale.getDefault());
        // Formats the current moment as a LONG date only, with no time part.
        return format.format(new Date());
    }


    /**
     * 현재 시간
     *
     */
    public long currentTimeMillis() {
        // Gives the same epoch milliseconds as System.currentTimeMillis(), obtained through a
        // Calendar.
        return Calendar.getInstance().getTime().getTime();
    }

    /**
     * 테마적용
     */
    public void applyTheme(Activity activity) {
        // themeIndex starts at 4 and no method in this class assigns it, so case 4 is the branch
        // taken. setTheme only affects views inflated afterwards, so callers must run this before
        // setContentView.
        Window window = activity.getWindow();
        switch(themeIndex) {
            case 0:
                activity.setTheme(R.style.FirstTheme);
                // The status bar color only shows once system bar backgrounds are drawn by the
                // window and translucent status is cleared, which is why both flags are set before
                // setStatusBarColor.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.imvely_indicator_color));
                break;
            case 1:
                // This theme changes no window flags and leaves the status bar as the style
                // defines it.
                activity.setTheme(R.style.SecondTheme);
                break;
            case 2:
                activity.setTheme(R.style.ThirdTheme);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.pink_900));
                break;
            case 3:
                activity.setTheme(R.style.imvelyTheme);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.imvely_indicator_color));
                break;
            case 4:
                activity.setTheme(R.style.gogosingTheme);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.black));
                break;
            default:
                // Any index outside 0 to 4 is handled the same way as case 0.
                activity.setTheme(R.style.FirstTheme);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.imvely_indicator_color));
                break;
        }
    }

    /**
     * PlayStore이동
     */
    public void openPlayStore(Context context){
        com.garnotra.ec.provider.ServiceFactory.obtainSession(Cafe24SharedManager.getInstance());
        // Builds a market: URI for this app's own package. If no installed app handles that
        // scheme, the ActivityNotFoundException is swallowed and the call does nothing.
        String link = "market://details?id=" + Cafe24SharedManager.getInstance().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) { }
    }

    /**
     * 상태바 영역 높이 구하기
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If the identifier is not
        // found, getIdentifier returns 0 and the method returns 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 해당 앱에 필요한 density Folder 정보 리턴하기
     */
    public String getDensityFolder() {
        // Maps density to a folder name using strict greater-than tests. Density 3.5 at 2560
        // pixels high gives "xxxhdpi"; 4.0 at 2560 high gives "xxhdpi"; 2.625 gives "xxhdpi";
        // exactly 2.0 falls to the 1.5 branch and gives "xhdpi". Anything at or below 1.5 also
        // gives "xhdpi".
        String dir = "";
        try {
            DisplayMetrics metrics = Cafe24SharedManager.getInstance().getResources().getDisplayMetrics();
            if (metrics.density > xxhdpiDensityLimit) {
                // Only a density of 4 or more together with a height of at most 2560 pixels drops
                // back from "xxxhdpi" to "xxhdpi".
                if (metrics.heightPixels <= 2560 && metrics.density >= 4)
                    dir = "xxhdpi";
                else
                    dir = "xxxhdpi";
            } else if (metrics.density > xhdpiDensityLimit) {
                dir = "xxhdpi";
            } else if (metrics.density > hdpiDensityLimit) {
                dir = "xhdpi";
            } else {
                dir = "xhdpi";
            }
        } catch (NullPointerException npe) {
            // A null application object or resources ends in the same "xhdpi" default.
            dir = "xhdpi";
        }
        return dir;
    }

    /**
     * 해당 앱에 필요한 density DPI 정보 리턴하기
     */
    public int getDensityDpi() {
        // Uses inclusive comparisons and returns the standard dpi buckets. Exactly 3.5 gives 640,
        // 3.0 gives 480, 2.0 gives 320, 1.5 gives 240, and anything below 1.5 gives 160. Unlike
        // getDensityFolder, this method has no null guard.
        DisplayMetrics metrics = Cafe24SharedManager.getInstance().getResources().getDisplayMetrics();
        if (metrics.density >= highDensityLimit)
            return 640;
        else if (metrics.density >= xxhdpiDensityLimit)
            return 480;
        else if (metrics.density >= xhdpiDensityLimit)
            return 320;
        else if (metrics.density >= hdpiDensityLimit)
            return 240;
        else
            return 160;
    }

    /**
     * 해당 단말기가 Rooting 된 단말인지 체크
     */
    public boolean isRooted() {
        boolean isRootingFlag = false;
        try {
            // If exec starts an su process without throwing, the device counts as rooted. Any
            // exception, such as the IOException raised when no su is found on the path, leaves
            // the flag false.
            Runtime.getRuntime().exec("su");
            isRootingFlag = true;
        } catch (Exception e) {
            isRootingFlag = false;
        }

        if (!isRootingFlag) {
            // The file check runs only when launching su failed. It reports true if any path in
            // rootBinaryPaths is an existing regular file.
            isRootingFlag = anyFileExists(toFiles(rootBinaryPaths));
        }
        Log.d("test", "isRootingFlag = " + isRootingFlag);
        return isRootingFlag;
    }


    /**
     * 뱃지가 지원되는 단말기인 경우 Badge노출
     */
    public void updateBadgeCount(int count) {
        // The broadcast uses a non-platform action and is fire-and-forget, so without a matching
        // receiver nothing happens and no error comes back. The class name is a fixed string and
        // is not checked against the manifest.
        Intent i  = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        i.putExtra("badge_count_package_name", Cafe24SharedManager.getInstance().getPackageName());
        i.putExtra("badge_count_class_name", "com.garnotra.ec.intro.IntroActivity");
        i.putExtra("badge_count", count);
        Cafe24SharedManager.getInstance().sendBroadcast(i);
    }

    /**
     * 포그라운드로 실행중인 프로세스가 있는지 여부 체크
     */
    public boolean isAppInForeground(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        // Returns true on the first process at IMPORTANCE_FOREGROUND. On newer platform versions
        // getRunningAppProcesses lists only the caller's own processes, so the answer then
        // concerns this app alone.
        for (ActivityManager.RunningAppProcessInfo info : tasks) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * 최상단에서 노출중인 View 체크
     */
    public boolean isTopActivity(Context context, String activity) {
        final String packageName = "com.garnotra.ec";
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. On newer platform versions the returned tasks are
        // limited to the caller's own tasks.
        List< ActivityManager.RunningTaskInfo > taskInfo = mActivityManager.getRunningTasks(1);
        // Compares the class name of the top task with the fixed package prefix plus the
        // given name. The caller must pass the name in the form that completes that string, for
        // example ".main.MainActivity". Throws if the task list is empty.
        if (taskInfo.get(0).topActivity.getClassName().equalsIgnoreCase(packageName + activity)) {
            return true;
        }
        return false;
    }

    /**
     * 현재 구동중인 Activity 체크
     */
    public boolean hasRunningTask(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests up to 100 tasks and sets the flag when any base activity's class name contains
        // this app's package name as a substring. The loop does not stop early, but the result
        // does not depend on that.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);

        boolean inBackground = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).baseActivity.getClassName().contains(context.getPackageName())) {
                inBackground = true;
            }
        }
        return inBackground;
    }

    /**
     * 언어설정 정보 리턴하기
     */
    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /*
    * 언어설정 셋팅
    * */
    public void setLocale(Context context, String language, String country) {
        final Locale newLocale = new Locale(language, country);
        // Changes the process-wide default locale as well as the resources of the given context.
        // The new Configuration carries only the locale before updateConfiguration, and text
        // already on screen keeps its old language until it is reloaded.
        Locale.setDefault(newLocale);
        final Configuration config = new Configuration();
        config.locale = newLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        Log.i(className, "getLocale : " + Locale.getDefault().toString());
    }

    /**
     * 문자열 id로 문자열 가져오기
     */
    public String getStringByName(Context context, String key) {
        String packageName = context.getPackageName();
        // Resolves a string resource by name within the app package. An unknown name makes
        // getIdentifier return 0, and the key itself comes back, so "confirm" yields the
        // translated text while an unknown "foo_bar" yields "foo_bar".
        int resId = context.getResources().getIdentifier(key, "string", packageName);
        if(resId == 0) {
            return key;
        } else {
            return context.getString(resId);
        }
    }

    /**
     * 년-월-일 시:분:초 포멧을 Millisecond 값으로 변환
     */
    public long parseDateToMillis(String date) {
        // Uses 24-hour time with the default time zone and locale. A parse failure is logged and 0
        // is returned, so the epoch start also serves as the error value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            millis = sdf.parse(date).getTime();
        } catch (ParseException e) {
            Log.e(logTag, "Uncaught exception", e);
        }
        return millis;
    }

    /**
     * 회원리스트로 반복문 수행
     */
    public boolean isInTokenList(String token){
        // A null or empty list means no restriction and returns true. Otherwise each
        // comma-separated number is compared with the session's group: "3,7,12" with group "7"
        // gives true, and with group "5" gives false. A null group gives false, and a non-numeric
        // entry such as " 7" with a space throws NumberFormatException.
        if(token == null || token.isEmpty()){
            return true;
        }
        StringTokenizer tokens = new StringTokenizer(token, ",");
        SettingsManager sessionManager = com.garnotra.ec.provider.ServiceFactory.obtainSession(Cafe24SharedManager.getInstance());
        String groupNo = sessionManager.getGroupNo();
        if(groupNo != null) {
            int g = Integer.parseInt(groupNo);
            while (tokens.hasMoreElements()) {
                if (g == (Integer.parseInt(tokens.nextToken())))
                    return true;
            }
        }
        return false;
    }

    /**
     * apk 위변조 체크
     */
    public boolean isApkTampered(Context context) {
        PackageManager pm = context.getPackageManager();
        String myApkPath = null;
        try {
            // The path of the installed APK comes from the package's applicationInfo and is handed
            // to ApkSignatureVerifier.
            myApkPath = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).applicationInfo.sourceDir;

            // A null result from verify counts as tampered. Any exception, during the lookup or
            // the verification, is logged and the method returns false.
            if (ApkSignatureVerifier.getInstance().verify(myApkPath) == null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, "Uncaught exception", e);
        } catch (Exception e) {
            Log.e(logTag, "Uncaught exception", e);
        }
        return false;
    }

    /*
     * 암호화된 값 복호화
     */
    public String translate(String token){
        // A null token passes through as null. Any other value goes to CipherUtils for decryption.
        return token != null ? CipherUtils.getInstance().decrypt(String.valueOf(token)) : null;
    }

    /*
     * URL의 프로토콜을 지정된 값으로 replaceFirst해서 변경
     */
    public String replaceUrlProtocol(String url, String protocol) {
        try {
            URL u = new URL(url);
            if (!protocol.equals(u.getProtocol())) {
                return u.toString().replaceFirst(u.getProtocol(), protocol);
            }
        } catch (MalformedURLException e) { }
        return url;
    }

    /*
     * 로딩화면 보여주기
     */
    public com.garnotra.ec.dialog.ShopFrontDialog showLoadingDialog(final Context context) {
        // Only one loading dialog is tracked. One that is still showing is dismissed before the
        // field is replaced, so repeated calls do not stack pop-ups.
        if(loadingDialog != null &&  loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Passes title_yn false, so only showLoading(contents) takes effect. The title and click
        // listener given here are not applied on that branch.
        loadingDialog = getInstance().createOptionalDialog(
                context,
                context.getString(R.string.dialog_waring),
                context.getString(R.string.common_loading_waiting),
                false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.dismiss();
                    }
                });
        // Clears dimming so the screen behind stays visible. The flag is changed before show so
        // the window opens undimmed.
        loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        loadingDialog.show();
        return loadingDialog;
    }

    /*
     * 로딩 화면 숨기기
     */
    public void dismissLoadingDialog() {
        // The field is cleared only when the dialog is showing. A dialog dismissed by other means
        // keeps its reference until the next showLoadingDialog replaces it.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /*
     * dialog 처리
     */
    public void dismissDialog(com.garnotra.ec.dialog.ShopFrontDialog dialog) {
        // Null-safe dismiss for any dialog. It never touches the loadingDialog field.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * String is null || length 0
     */
    public boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 문자열에 response key 포함 여부 check
     */
    public boolean containsResponse(String raw) {
        // A plain substring test anywhere in the text, so both a JSON body with a "response" key
        // and a value such as "no_response" return true.
        if(raw != null && raw.contains("response")){
            return true;
        }
        return false;
    }

    /**
     * text파일 읽어오기
     */
    public String readAssetText(Context context, String file_nm) {
        StringBuffer js_str = new StringBuffer();
        BufferedReader reader = null;
        AssetManager am = context.getAssets();
        if(am == null) {
            return null;
        }
        try {
            // Lines are joined with '\r' after each line, including the last, so an asset holding
            // "a\nb" comes back as "a\rb\r". An IOException prints the stack trace and returns
            // null.
            reader = new BufferedReader(new InputStreamReader(am.open(file_nm), "UTF-8"));
            while(true) {
                String fileto_str = reader.readLine();
                if(fileto_str == null)  {
                    break;
                }
                js_str.append(fileto_str).append('\r');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return js_str.toString();
    }

    /**
     * 캐시 디렉토리 삭제
     */
    public long clearCache(Context context, File file)
    {
        // A null file argument means the app's cache directory. For a directory, only its contents
        // are removed and the directory itself stays; a plain file is deleted and the method
        // returns 0.
        if(file == null) {
            file = context.getCacheDir();
        }

        long count = 0;

        if(file == null) {
            return count;
        }

        if (file.isDirectory())
        {
            try{
                File[] children = file.listFiles();
                // A null listing makes children.length throw, and the exception is caught and
                // logged below, leaving the count at 0.
                if(children.length>0){
                    // The count adds what deleteRecursively returns for each direct child. That
                    // return value covers only the lengths of a directory's immediate children, so
                    // a cache holding file a (100 bytes) and directory d containing file b (50
                    // bytes) yields 50.
                    for (int i=0; i<children.length; i++)
                        count = count + deleteRecursively(children[i]);
                }
            }catch(Exception e){
                Log.e("Cache", "failed cache clean");
            }
        }
        else
            file.delete();

        return count;
    }

    /**
     * 캐쉬삭제
     */
    private long deleteRecursively(File file)
    {

        long count = 0;
        if (file != null && file.isDirectory())
        {
            // Children are removed before the directory itself, because File.delete fails on a
            // directory that is not empty.
            File[] children = file.listFiles();
            String[] childNames = file.list();
            // children and childNames come from two separate listings of the same directory. The
            // log names by index assume both listings match in order and length.
            for (int i=0; i<children.length; i++) {
                count = count + children[i].length();
                // The return value of the recursive call is dropped, so deeper levels add nothing
                // to count.
                deleteRecursively(children[i]);
                Log.i("TAG",file + "/"+childNames[i] + " DELETED");

            }
        }
        // Runs for both files and directories. Its boolean result is ignored, so a failed delete
        // is not reported.
        file.delete();
        return count;
    }

    /**
     * CustomTab사용이 가능한지 여부 체크
     */
    public static String findCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();

        final String CHROME_ACTION = "android.support.customtabs.action.CustomTabsService";

        // A generic http VIEW intent is used to find every installed browser and the current
        // default one.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

        // Get the default browser package name, this will be the preferred package when no
        // Custom Tabs packages are installed or if there are multiple Custom Tabs providers installed.
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);


        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> customTabsPackages = new ArrayList<>();
        // A browser is a candidate only if its own package also resolves a service for the Custom
        // Tabs service action.
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CHROME_ACTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                customTabsPackages.add(info.activityInfo.packageName);
            }
        }

        // Returns null when no installed app offers Custom Tabs, leaving the fallback to the
        // caller.
        if (customTabsPackages.isEmpty()) {
            return null;
        }

        // Priority: a single candidate wins outright. Next comes the default browser, if it is a
        // candidate and no specialized handler claims the URL. After that, four fixed package
        // names are tried in the listed order. If several candidates exist but none match these
        // rules, the result is still null.
        String ret = null;
        if (customTabsPackages.size() == 1) {
            ret = customTabsPackages.get(0);
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && !hasSpecializedHandler(context, activityIntent)
                && customTabsPackages.contains(defaultViewHandlerPackageName)) {
            ret = defaultViewHandlerPackageName;
        } else if (customTabsPackages.contains("com.android.chrome")) {
            ret = "com.android.chrome";
        } else if (customTabsPackages.contains("com.chrome.beta")) {
            ret = "com.chrome.beta";
        } else if (customTabsPackages.contains("com.chrome.dev")) {
            ret = "com.chrome.dev";
        } else if (customTabsPackages.contains("com.google.android.apps.chrome")) {
            ret = "com.google.android.apps.chrome";
        }

        return ret;
    }


    /**
     * 해당 intent를 처리하는 특정 앱(specialized handler)이 있는지 여부 체크
     */
    private static boolean hasSpecializedHandler(Context context, Intent intent) {

        try {
            PackageManager pm = context.getPackageManager();
            // GET_RESOLVED_FILTER is requested so each ResolveInfo carries the matching
            // IntentFilter.
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null) continue;
                // A handler counts as specialized only when its filter names at least one data
                // authority and at least one data path, meaning it registered for particular URLs
                // rather than for all web links.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;
                return true;
            }
        } catch (RuntimeException e) {
            // Any RuntimeException during the query is logged and reported as having no
            // specialized handler.
            Log.e(ViewUtils.class.getSimpleName(), "Runtime exception while getting specialized handlers");
        }
        return false;
    }


    /**
     * Crashlytics 설정
     */
    public boolean initCrashlytics(Context context) {
        try {
            // Registers the Crashlytics kit with Fabric. Any exception makes the method return
            // false, and it must succeed before logCrash can report anything.
            io.fabric.sdk.android.Fabric.with(context, new com.crashlytics.android.Crashlytics());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Crashlytics 로그 report
     */
    public void logCrash(String logMsg) {
        try {
            SettingsManager session = com.garnotra.ec.provider.ServiceFactory.obtainSession(com.garnotra.ec.application.Cafe24SharedManager.getInstance());

            // The push token and user agent are attached as keys before the exception is logged,
            // so they travel with the report. Null values are skipped.
            if (session.getPushToken() != null) {
                com.crashlytics.android.Crashlytics.setString("token", session.getPushToken());
            }
            if (session.getUserAgent() != null) {
                com.crashlytics.android.Crashlytics.setString("useragent", session.getUserAgent());
            }

            // A null or empty message still sets the keys but records no exception. Any failure
            // along the way is only logged.
            if (logMsg != null && !logMsg.isEmpty()) {
                com.crashlytics.android.Crashlytics.logException(new Throwable(logMsg));
            }
        } catch (Exception e) {
            Log.e(logTag, "crashlyticsException : " + e);
        }
    }

    /**
     * okhttp setup
     */
    public void enqueueRequest(String url, okhttp3.Callback responseCallback){
        // The client and its disk cache are built on the first call and reused afterwards. The
        // cache lives in an "okhttp" folder under the app cache, and its size is maxMemory/1024/8
        // bytes: for 268435456 bytes of heap that is 32768 bytes.
        if (httpClient == null) {
            okhttp3.Cache cache = new okhttp3.Cache(new File(Cafe24SharedManager.getInstance().getCacheDir(), "okhttp"), Runtime.getRuntime().maxMemory() / 1024 / 8);
            httpClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .build();
        }
        // Request.Builder.url throws IllegalArgumentException for a string that is not a valid
        // http or https URL, before anything is queued.
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The call runs asynchronously, and OkHttp invokes the callback on its own worker thread
        // rather than the main thread.
        httpClient.newCall(request).enqueue(responseCallback);
    }
}
