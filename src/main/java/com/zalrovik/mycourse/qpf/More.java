/*
 * A settings screen whose rows open other activities, show and clear the app cache, and log the
 * user out. Each row click builds a one-entry map and passes it to the More_Callbacks instance
 * made in onCreate, which picks the action by key. onResume sends 291 to MyHandler on a
 * HandlerThread, and getpkginfo gets PackageStats by reflection or, from Android 8, from the cache
 * folder size; PkgSizeObserver hands them to uiHandler to update the size label. Confirming the
 * clear dialog sends DELETE_CACHE, and confirming the exit dialog resets the login flags in the
 * "Login" preferences and broadcasts an exit action.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.ProxyMP4Player;
import com.zalrovik.mycourse.zqb.DataCleanManager;
import com.telmevia.cloudclass.utils.Constants;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class More extends Activity {
    /**
     * Set at the end of onCreate. Every row click and the back button route through it, and clicks
     * only arrive after onCreate has returned.
     */
    private More_Callbacks mMore_Callbacks;

    // sharedPreferences对象
    private SharedPreferences settings;

    // 用于实例化自定义Handler所需的looper
    private HandlerThread handlerThread;

    // 需要在线程中刷新到主线程的消息
    private static final int LOAD = 1;
    /**
     * Requests the cache wipe on the background thread, while the size query uses the literal 291
     * in the same handler.
     */
    private static final int DELETE_CACHE = 292;

    /**
     * The Bundle key under which PkgSizeObserver passes PackageStats to uiHandler.
     */
    private static final String ATTR_PACKAGE_STATS = "PackageStats";

    private RelativeLayout messageLayout, helpLayout, clearLayout,
            feedbackLayout, aboutLayout, cooperationLayout;
    private Button quit;
    Button btn = null;

    /**
     * Static fields outlive a single More instance, so showHintDialog and onDestroy compare
     * getOwnerActivity with this before reusing or dismissing a dialog.
     */
    private static Dialog updateDialog; // 清除缓存对话框
    private static Dialog exitDialog; // 退出对话框

    private TextView cachesize;
    private TextView more_play;

    // 更新UI
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD:
                    String infoString = "";
                    PackageStats newPs = msg.getData().getParcelable(
                            ATTR_PACKAGE_STATS);
                    // If the bundle holds no stats, infoString stays "" and the label is set to
                    // that empty text.
                    if (newPs != null) {
                        System.out.println("应用程序大小: "
                                + DataCleanManager.formatFileSize(newPs.codeSize));
                        System.out.println("数据大小大小: "
                                + DataCleanManager.formatFileSize(newPs.dataSize));
                        System.out.println("缓存大小: "
                                + DataCleanManager.formatFileSize(newPs.cacheSize));
                        infoString = infoString
                                + DataCleanManager
                                .formatFileSize(newPs.cacheSize);
                    }
                    // A formatted cache size of exactly "12.00KB" is displayed as "0KB", and every
                    // other string is shown unchanged.
                    if (infoString.equals("12.00KB")) {
                        cachesize.setText("0KB");
                    } else {
                        cachesize.setText(infoString);
                    }
                    break;
            }
        }
    };

    private MyHandler myHandler;// 更新数据Handler

    /**
     * Set to true when the user confirms cache clearing.
     */
    private boolean isclean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.more);
        settings = getApplicationContext().getSharedPreferences("Login",
                MODE_PRIVATE);

        handlerThread = new HandlerThread("thread");
        handlerThread.start(); // 开启线程
        // handlerThread must be started before getLooper, which returns null for a thread that is
        // not yet alive.
        myHandler = new MyHandler(uiHandler, handlerThread.getLooper()); // 实例化Handler
        messageLayout = (RelativeLayout) findViewById(R.id.more_message_layout);
        helpLayout = (RelativeLayout) findViewById(R.id.more_help_layout);
        clearLayout = (RelativeLayout) findViewById(R.id.more_clear_layout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.more_feedback_layout);
        cooperationLayout = (RelativeLayout) findViewById(R.id.more_businesscooperation_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.more_aboutus_layout);
        quit = (Button) findViewById(R.id.quit);

        btn = (Button) findViewById(R.id.more_Back_btn);
        btn.setOnClickListener(myOnClickListener);

        cachesize = (TextView) findViewById(R.id.cachesize);
        more_play = (TextView) findViewById(R.id.more_play);

        messageLayout.setOnClickListener(new Listener());
        helpLayout.setOnClickListener(new Listener());
        clearLayout.setOnClickListener(new Listener());
        feedbackLayout.setOnClickListener(new Listener());
        cooperationLayout.setOnClickListener(new Listener());
        more_play.setOnClickListener(new Listener());
        aboutLayout.setOnClickListener(new Listener());
        quit.setOnClickListener(new Listener());

        // Each caller puts a single key, so at most one branch runs, and a map with an unknown key
        // does nothing.
        mMore_Callbacks = new More_Callbacks() {
            @Override
            public void onItemSelected_more(Map<String, String> map) {
                if (map.containsKey("back")) {
                    finish();
                } else if (map.containsKey("lottery")) {
                    Intent it = new Intent(More.this, LotteryDraw.class);
                    startActivity(it);
                } else if (map.containsKey("feeback")) {
                    Intent it = new Intent(More.this, FeedBack.class);
                    startActivity(it);
                } else if (map.containsKey("aboutus")) {
                    Intent it = new Intent(More.this, AboutUs.class);
                    startActivity(it);
                } else if (map.containsKey("More_remind")) {
                    Intent it = new Intent(More.this, More_remind.class);
                    startActivity(it);
                } else if (map.containsKey("More_bussiness")) {
                    Constants.organization_info = true; // 其他页面会把它设为false
                    Intent it = new Intent(More.this, More_bussiness.class);
                    startActivity(it);
                } else if (map.containsKey("help")) {
                    Intent it = new Intent(More.this, More_help.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("from_where", "more");
                    it.putExtras(bundle2);
                    startActivity(it);
                } else if (map.containsKey("more_play")) {
                    skipMP4Player();
                }
            }
        };
    }

    private void skipMP4Player() {
        // Builds the path <external storage>/cloudclassroom/download/video/123abd.mp4 and hands it
        // to ProxyMP4Player as "url", together with a fixed "secretid" extra.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/cloudclassroom/" + "download/" + "video/";
        File destDir = new File(path);
        File file = new File(destDir, "123abd.mp4");
        Intent it = new Intent(this, ProxyMP4Player.class);
        it.putExtra("url", file.getAbsolutePath());

        it.putExtra("secretid", "123456");

        startActivity(it);

    }

    private class MyHandler extends Handler {
        private Handler uiHandler;

        public MyHandler(Handler uiHandler, Looper lo) {
            super(lo);
            this.uiHandler = uiHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs the size query for the literal package name "com.zalrovik.cloudclassroom",
                // sent from onResume on every resume.
                case 291:
                    getpkginfo("com.zalrovik.cloudclassroom");
                    break;
                // Runs entirely on the HandlerThread, so the file and database deletions never
                // block the main thread. The dialog has already set the label to "0M" before this
                // message is handled.
                case DELETE_CACHE:
                    new DataCleanManager();
                    DataCleanManager
                            .cleanPackgeNameFiles(getApplicationContext());
                    // Deletes the WebView data kept under the app's private data directory as one
                    // directory.
                    DataCleanManager.deleteFilesByDirectory(new File(
                            "/data/data/" + getPackageName() + "/app_webview"));
                    DataCleanManager.clearCacheFolder(getCacheDir(),
                            System.currentTimeMillis());
                    // Each WebView database and its -shm and -wal files are deleted by name
                    // through deleteDatabase.
                    getApplicationContext().deleteDatabase("webview.db");
                    getApplicationContext().deleteDatabase("webview.db-shm");
                    getApplicationContext().deleteDatabase("webview.db-wal");
                    getApplicationContext()
                            .deleteDatabase("webviewCache.db");
                    getApplicationContext().deleteDatabase(
                            "webviewCache.db-shm");
                    getApplicationContext().deleteDatabase(
                            "webviewCache.db-wal");

                    // Clear ImageLoader cache
                    ImageLoader imageLoader = ImageLoader
                            .getInstance();
                    // Clears both image libraries, in memory and on disk, after the app files are
                    // removed.
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiscCache();

                    FinalBitmap finalBitmap = FinalBitmap
                            .create(getApplicationContext());
                    finalBitmap.clearCache();
                    finalBitmap.clearDiskCache();
                    finalBitmap.clearMemoryCache();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives results from the hidden package-size query, possibly on a binder thread, so it only
     * packs the stats and posts them to uiHandler.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (pStats == null) { // 新系统不再给出应用大小：缓存大小按缓存目录计算
                // Only cacheSize is filled here; codeSize and dataSize stay 0, and uiHandler only
                // logs them.
                pStats = new PackageStats(getPackageName());
                pStats.cacheSize = DataCleanManager.getFolderSize(getCacheDir());
            }
            // obtainMessage sets uiHandler as the target, so LOAD is handled on the main thread,
            // where the label may be changed.
            Message msg = uiHandler.obtainMessage(LOAD);
            Bundle data = new Bundle();
            data.putParcelable(ATTR_PACKAGE_STATS, pStats);
            msg.setData(data);
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logout button shows only while "successLogin" is true in the "Login" preferences.
        // This is checked again on every resume, so a login made on another screen is reflected.
        if (settings.getBoolean("successLogin", false)) {
            quit.setVisibility(View.VISIBLE);
        } else {
            quit.setVisibility(View.GONE);
        }
        // Refreshes the cache size each time the screen comes back, including after clearing the
        // cache or returning from another activity.
        myHandler.sendEmptyMessage(291);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the exit dialog only if this instance owns it, since the static field may hold
        // another More's dialog.
        if (exitDialog != null && exitDialog.getOwnerActivity() == this) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        // Quitting the looper drops any queued 291 or DELETE_CACHE message.
        handlerThread.quit();
        super.onDestroy();
    }

    public void getpkginfo(String pkg) {
        PackageManager pm = getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8起隐藏接口不再给出大小
            // The observer is called directly on the current thread with null stats, which takes
            // the cache-folder fallback. On API 28, for example, no reflection runs.
            new PkgSizeObserver().onGetStatsCompleted(null, false);
            return;
        }
        // 通过反射调用隐藏的getPackageSizeInfo获取应用大小
        try {
            // Looks up getPackageSizeInfo(String, IPackageStatsObserver) on the runtime class of
            // the PackageManager. Any exception is swallowed, and the size label then keeps its
            // previous text.
            Method mGetPackageSizeInfoMethod = pm.getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            Method mm = mGetPackageSizeInfoMethod;
            mm.invoke(pm, pkg, new PkgSizeObserver());
        } catch (Exception e) {
        }

    }

    /**
     * Handles only the top back button, which sends "back" so that the callback finishes the
     * activity.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_Back_btn:
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("back", "1");
                    mMore_Callbacks.onItemSelected_more(map);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends an implicit broadcast with the given action and a "successLogin" extra of false. The
     * exit dialog calls it with "android.intent.action.exit".
     */
    public void sendMyBroadcast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("successLogin", false);
        context.sendBroadcast(intent);
    }

    /**
     * Each click builds a fresh single-key map for mMore_Callbacks, except the clear and quit
     * rows, which open confirmation dialogs instead.
     */
    private class Listener implements View.OnClickListener {
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            Map<String, String> map = new HashMap<String, String>();
            switch (v.getId()) {
                case R.id.more_play:
                    map.put("more_play", "1");
                    mMore_Callbacks.onItemSelected_more(map);
                    break;
                case R.id.more_message_layout:
                    map.put("More_remind", "1");
                    mMore_Callbacks.onItemSelected_more(map);
                    break;
                case R.id.more_help_layout:
                    map.put("help", "1");
                    mMore_Callbacks.onItemSelected_more(map);
                    break;
                case R.id.more_clear_layout:
                    showHintDialog();
                    break;
                case R.id.more_feedback_layout:
                    map.put("feeback", "1");
                    mMore_Callbacks.onItemSelected_more(map);
                    break;
                case R.id.more_businesscooperation_layout:
                    map.put("More_bussiness", "1");
                    mMore_Callbacks.onItemSelected_more(map);
                    break;
                case R.id.more_aboutus_layout:
                    map.put("aboutus", "1");
                    mMore_Callbacks.onItemSelected_more(map);
                    break;
                case R.id.quit:
                    showexitDialog();
                    break;
            }
        }
    }

    private void showexitDialog() {
        // A dialog kept from an earlier call is shown again only when it is not visible; otherwise
        // a new dialog is built, inflated and shown.
        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        } else {
            exitDialog = new Dialog(this);
            exitDialog.setOwnerActivity(this);
            View view = getLayoutInflater().inflate(R.layout.more_hint_dialog,
                    null);
            TextView tvContent = (TextView) view
                    .findViewById(R.id.dialog_content);
            tvContent.setText("确定退出沃课堂");
            Button ok = (Button) view.findViewById(R.id.ok);
            Button cancel = (Button) view.findViewById(R.id.cancel);

            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.setContentView(view);
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();

                    // commit writes both login flags synchronously before the toast, the broadcast
                    // and finish run.
                    SharedPreferences.Editor localEditor = settings.edit();
                    localEditor.putBoolean("successLogin", false);
                    localEditor.putBoolean("isSignin", false);
                    localEditor.commit();
                    Toast.makeText(getApplicationContext(), "已退出沃课堂！",
                            Toast.LENGTH_SHORT).show();
                    quit.setVisibility(View.GONE);
                    sendMyBroadcast(getApplicationContext(),
                            "android.intent.action.exit");
                    // Cleared before finish, so onDestroy finds no exit dialog to dismiss.
                    exitDialog = null;
                    More.this.finish();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    // Dropping the reference makes the next tap on quit build a fresh dialog.
                    exitDialog = null;
                }
            });
        }
    }

    /**
     * 清除缓存提示的对话框
     */
    private void showHintDialog() {

        // The kept dialog is reused only when this activity owns it and it is hidden; otherwise a
        // new one is built with this activity as owner.
        if (updateDialog != null && !updateDialog.isShowing() && updateDialog.getOwnerActivity() == this) {
            updateDialog.show();
        } else {
            updateDialog = new Dialog(this);
            updateDialog.setOwnerActivity(this);
            View view = getLayoutInflater().inflate(R.layout.more_hint_dialog,
                    null);
            Button ok = (Button) view.findViewById(R.id.ok);
            Button cancel = (Button) view.findViewById(R.id.cancel);

            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setContentView(view);
            if (!updateDialog.isShowing()) {
                updateDialog.show();
            }
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isclean = true;
                    // The label shows "0M" at once, before the background deletion runs, and the
                    // next 291 query sent from onResume replaces it with the measured size.
                    cachesize.setText("0M");
                    myHandler.sendEmptyMessage(DELETE_CACHE);
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    // Dropping the reference means the next tap on the clear row builds a new
                    // dialog.
                    updateDialog = null;
                }
            });
        }

    }
}
