/*
 * Runs a standalone game installer screen: at creation it checks the device's API level and free
 * storage against string resources, then either asks an update service for a newer version or goes
 * straight to a storage permission request. A granted permission leads to install(), which starts
 * two background threads that copy bundled asset folders, a data package and the APK, to external
 * storage. Both threads report progress and completion through _handle, and handleMessage,
 * switching on message codes 0 to 5, updates the views on the main thread. Only after both copies
 * finish does it launch the system installer, first checking the unknown-sources permission on
 * Android O and later.
 */
package com.norvinor.appdirectload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.appdirectload.Entity.UpdateInfoEntity;
import com.norvinor.appdirectload.Entity.UpdateInfoListEntity;
import com.norvinor.appdirectload.Interface.PermissionInterface;
import com.norvinor.appdirectload.Listener.OnFileCopyProgressListener;
import com.norvinor.appdirectload.Util.BaseHandler;
import com.norvinor.appdirectload.Util.NormalUtil;
import com.norvinor.appdirectload.Util.PermissionHelp;
import com.norvinor.appdirectload.View.BorderTextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as the callback target for both PermissionHelp and BaseHandler; the boolean fields below
 * carry state between the copy threads' messages and the button handlers.
 */
public class MainActivity extends Activity implements PermissionInterface, BaseHandler.BaseHandlerCallBack {
    private Context _context = this;
    private TextView textInstallInfo;
    private Handler _handle;
    /**
     * Results of the API-level and free-space checks; install() and ReInstall() start copying only
     * when both are true.
     */
    private boolean isSysVersionOk = false;
    private boolean isSizeOk = false;
    int currentapiVersion = Build.VERSION.SDK_INT;
    private BorderTextView textReInstall;
    private ImageView sysVersionState;
    private ImageView checkSizeState;
    /**
     * Stays true until a copy round has fully finished in handleMessage; until then onResume
     * leaves the button label alone.
     */
    private boolean isLoading = true;
    /**
     * Last data-package progress value, kept so code 1 can show it when the APK copy finishes
     * first.
     */
    private long obbProgress = 0;
    private boolean obbIsOk = false;
    private boolean apkIsOk = false;
    /**
     * Keeps checkIsAndroidO to one run per copy round, whichever completion message (1 or 3) is
     * the one that finds both flags set.
     */
    private boolean isInstall = false;
    private PermissionHelp mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    /**
     * Built once with the activity and started by install(); a Thread can be started only once, so
     * every re-run below creates fresh instances before calling start().
     */
    private ObbInitClass obbInitClass = new ObbInitClass(this);
    private ApkInitClass apkInitClass = new ApkInitClass(this);

    /**
     * Chooses how to install: if app_target_code is O (26) or higher and the device runs O or
     * later, the app must hold the unknown-sources permission first; otherwise InstallAPP runs
     * directly.
     */
    private void checkIsAndroidO() {
        if (Integer.parseInt(getResources().getString(R.string.app_target_code)) >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (b) {
                    InstallAPP();
                } else {
                    // Opens the unknown-sources settings screen with request code 1210; the answer
                    // arrives in onActivityResult, and cancelling leaves the APK uninstalled.
                    NormalUtil.showCustomDialog(_context, "权限提醒", "安装应用需要授予未知来源应用安装权限，请去设置中开启权限", "去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            startActivityForResult(intent, 1210);
                        }
                    }, "取消", null, true, true);
                }
            } else {
                InstallAPP();
            }
        } else {
            InstallAPP();
        }

    }

    /**
     * The path is built from the same base folder ApkInitClass copies into, so the two must change
     * together.
     */
    private void InstallAPP() {
        NormalUtil.installNormal(_context,
                Environment.getExternalStorageDirectory() + "/Android/data/aiwu." + getResources().getString(R.string.app_pkg) + "/apps/25game.apk");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-checks the grant after returning from settings; if it is still denied nothing
        // happens, and the button enabled by handleMessage stays available.
        if (requestCode == 1210) {
            if (Integer.parseInt(getResources().getString(R.string.app_target_code)) >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (b) {
                        InstallAPP();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper returns true when it recognised and handled the request code, and then its
        // success or fail callback has already run.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //成功回调里已经处理
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a full copy round, so returning from the system installer switches the
        // label between reinstall and install according to whether the package is now present.
        if (!isLoading) {
            //校验下
            boolean isExist = NormalUtil.checkApkExist(_context, getResources().getString(R.string.app_pkg));
            textInstallInfo.setVisibility(View.GONE);
            if (isExist) {
                textReInstall.setText("重新安装");
            } else {
                textReInstall.setText("安装游戏");
            }
        }
    }

    private void init() {
        mPermissionHelper = new PermissionHelp(this, this);
        _handle = new BaseHandler<>(this);
        TextView textVersion = findViewById(R.id.version);
        TextView textPackageSize = findViewById(R.id.packageSize);
        textInstallInfo = findViewById(R.id.installinfo);
        TextView textSysversion = findViewById(R.id.sysversion);
        TextView textCheckSize = findViewById(R.id.checkSize);
        textReInstall = findViewById(R.id.textReInstall);
        sysVersionState = findViewById(R.id.sysversion_state);
        checkSizeState = findViewById(R.id.checksize_state);
        TextView textMoreGame = findViewById(R.id.moregame);
        TextView textDownBox = findViewById(R.id.downbox);

        // Stays disabled until a copy round finishes, the installed version equals this one, or
        // the permission denial path re-enables it.
        textReInstall.setEnabled(false);
        textVersion.setText("版本：" + getResources().getString(R.string.app_versionName));
        textPackageSize.setText("包名：" + getResources().getString(R.string.app_pkg));
        textSysversion.setText("系统" + GetSdkName(getResources().getString(R.string.app_min_code)) + "以上");
        // app_size is read as bytes here: for example 52428800 / 1024 / 1024 = 50.0, shown with
        // one decimal as 50.0M. A size of zero or less leaves the label untouched.
        float appSize = Long.parseLong(getResources().getString(R.string.app_size));
        if (appSize > 0) {
            float distanceValue = (appSize / 1024 / 1024);
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String distanceString = decimalFormat.format(distanceValue);
            textCheckSize.setText("需要空间" + distanceString + "M");
        }
        String minSysVersionInt = getResources().getString(R.string.app_min_code);
        // For example, app_min_code 21 on an API 19 device gives the fail icon and leaves
        // isSysVersionOk false, so install() later labels the button as unable to install.
        if (currentapiVersion >= Integer.parseInt(minSysVersionInt)) {
            isSysVersionOk = true;
            sysVersionState.setBackgroundResource(R.drawable.success);
        } else {
            sysVersionState.setBackgroundResource(R.drawable.fail);
        }
        // Free space is compared directly with app_size, so getRomAvailableSize must return the
        // same unit.
        long av = NormalUtil.getRomAvailableSize();
        if (av >= Long.parseLong(getResources().getString(R.string.app_size))) {
            isSizeOk = true;
            checkSizeState.setBackgroundResource(R.drawable.success);
        } else {
            checkSizeState.setBackgroundResource(R.drawable.fail);
        }
        textMoreGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("https://m.gamebox.example/"));
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
            }
        });
        textDownBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("https://m.gamebox.example/Market.html"));
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
            }
        });
        // Without an active network the update check is skipped and the flow goes straight to the
        // permission request, as code 5 would.
        if (isNetworkConnected(_context)) {
            String url = "https://service.gamebox.example/AppUpdate.aspx?PackageNames=" + getResources().getString(R.string.app_pkg);
            // Five-second connect and read timeouts keep a slow server from stalling the screen; a
            // timeout reaches onFailure and falls back to local install.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS).build();
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    _handle.sendEmptyMessage(5);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on an OkHttp worker thread, so results are only posted to _handle and
                    // no view is touched here.
                    String result = response.body().string();//json
                    UpdateInfoListEntity updateInfoListEntity = null;
                    // A non-JSON reply leaves the entity null and is treated as no new version
                    // (code 5).
                    try {
                        updateInfoListEntity = JSON.parseObject(result, UpdateInfoListEntity.class);
                    } catch (JSONException e) {
                        //非JSON应答按无新版本处理
                        e.printStackTrace();
                    }
                    if (updateInfoListEntity != null) {
                        int maxVersionCode = 0;
                        long appId = 0;
                        if (updateInfoListEntity.getData() != null && updateInfoListEntity.getData().size() > 0) {
                            // Keeps the appId of the entry with the highest versionCode: entries
                            // with codes 3, 7 and 5 give 7 and that entry's appId. Ties keep the
                            // first, and an empty list leaves 0.
                            for (UpdateInfoEntity updateInfoEntity : updateInfoListEntity.getData()) {
                                if (maxVersionCode < updateInfoEntity.getVersionCode()) {
                                    maxVersionCode = updateInfoEntity.getVersionCode();
                                    appId = updateInfoEntity.getAppId();
                                }
                            }
                        }
                        // For example, a best code of 7 against app_version 5 posts code 4 with
                        // the appId; 5 or lower posts code 5.
                        if (maxVersionCode > Integer.parseInt(getResources().getString(R.string.app_version))) {
                            Message message = new Message();
                            message.obj = appId;
                            message.what = 4;
                            _handle.sendMessage(message);
                        } else {
                            _handle.sendEmptyMessage(5);
                        }
                    } else {
                        _handle.sendEmptyMessage(5);
                    }
                }
            });
        } else {

            mPermissionHelper.requestPermissions();
        }
    }

    /**
     * Resets the round flags and compares the installed package's version with app_version to
     * choose whether to copy at once, ask first, or just offer a reinstall button.
     */
    private void install() {
        textReInstall.setEnabled(false);
        if (isSysVersionOk && isSizeOk) {
            textInstallInfo.setVisibility(View.VISIBLE);
            obbIsOk = false;
            apkIsOk = false;
            isInstall = false;
            String packageName = getResources().getString(R.string.app_pkg);
            long versionCode = NormalUtil.getApkVersionCode(_context, packageName);
            // An installed newer version needs the user's confirmation before copying; cancelling
            // leaves the button disabled.
            if (versionCode > Integer.parseInt(getResources().getString(R.string.app_version))) {
                NormalUtil.showCustomDialog(_context, "低版本安装", "当前检测到您已安装高于此版本的游戏，是否继续", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        obbInitClass.start();
                        apkInitClass.start();
                        textReInstall.setText("正在安装...");
                    }
                }, "取消", null, true, true);
            }
            // An older or absent installed version starts both copies straight away, assuming
            // getApkVersionCode reports such a package below app_version.
            if (versionCode < Integer.parseInt(getResources().getString(R.string.app_version))) {
                obbInitClass.start();
                apkInitClass.start();
                textReInstall.setText("正在安装...");
            }
            // The same version is already installed, so nothing is copied until the user taps the
            // button.
            if (versionCode == Long.parseLong(getResources().getString(R.string.app_version))) {
                textReInstall.setText("重新安装");
                textReInstall.setEnabled(true);
                textReInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isInstall = false;
                        // Fresh thread objects are needed because the originals may already have
                        // been started.
                        obbInitClass = new ObbInitClass(MainActivity.this);
                        obbInitClass.start();
                        apkInitClass = new ApkInitClass(MainActivity.this);
                        apkInitClass.start();
                    }
                });
            }

        } else {
            textReInstall.setText("无法安装");
        }
    }

    /**
     * Re-runs both environment checks, since storage may have changed, and starts new copy threads
     * only if both pass. Unlike install(), it does not reset obbIsOk and apkIsOk.
     */
    private void ReInstall() {
        //重新检测下系统版本和内存
        isInstall = false;
        String minSysVersionInt = getResources().getString(R.string.app_min_code);
        if (currentapiVersion >= Integer.parseInt(minSysVersionInt)) {
            isSysVersionOk = true;
            sysVersionState.setBackgroundResource(R.drawable.success);
        } else {
            isSysVersionOk = false;
            sysVersionState.setBackgroundResource(R.drawable.fail);
        }
        long av = NormalUtil.getRomAvailableSize();
        if (av >= Long.parseLong(getResources().getString(R.string.app_size))) {
            isSizeOk = true;
            checkSizeState.setBackgroundResource(R.drawable.success);
        } else {
            isSizeOk = false;
            checkSizeState.setBackgroundResource(R.drawable.fail);
        }
        isInstall = false;
        if (isSysVersionOk && isSizeOk) {
            obbInitClass = new ObbInitClass(this);
            obbInitClass.start();
            apkInitClass = new ApkInitClass(this);
            apkInitClass.start();
        }
    }


    /**
     * Maps an API level string to an Android release name for the system label; codes outside 7 to
     * 27 and empty input return null.
     */
    private String GetSdkName(String sdkCode) {
        if (!NormalUtil.isEmpty(sdkCode)) {
            switch (sdkCode) {
                case "7":
                    return "2.1";
                case "8":
                    return "2.2";
                case "9":
                    return "2.3";
                case "10":
                    return "2.3.3";
                case "11":
                    return "3.0";
                case "12":
                    return "3.1";
                case "13":
                    return "3.2";
                case "14":
                    return "4.0";
                case "15":
                    return "4.0.3";
                case "16":
                    return "4.1";
                case "17":
                    return "4.2";
                case "18":
                    return "4.3";
                case "19":
                    return "4.4";
                case "20":
                    return "4.4W";
                case "21":
                    return "5.0";
                case "22":
                    return "5.1";
                case "23":
                    return "6.0";
                case "24":
                    return "7.0";
                case "25":
                    return "7.1.1";
                case "26":
                    return "8.0";
                case "27":
                    return "8.1";
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Copies the asset folder "Android" to the external storage root, posting progress as code 2
     * and completion as code 3.
     */
    class ObbInitClass extends Thread {
        private Context context;

        ObbInitClass(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            NormalUtil.putAssetsToSDCard(context, "Android", "" + Environment.getExternalStorageDirectory(), true, new OnFileCopyProgressListener() {
                @Override
                public void copying(long progress) {
                    // Progress travels as a boxed Long in obj, so handleMessage can cast it back
                    // to long.
                    Message message = new Message();
                    message.what = 2;
                    message.obj = progress;
                    _handle.sendMessage(message);
                }

                @Override
                public void finish() {
                    _handle.sendEmptyMessage(3);
                }
            });
        }
    }

    /**
     * Copies the "25game" asset into the apps folder that InstallAPP reads from, posting progress
     * as code 0 and completion as code 1.
     */
    class ApkInitClass extends Thread {
        private Context context;

        ApkInitClass(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            NormalUtil.putAssetsToSDCard(context, "25game", Environment.getExternalStorageDirectory()
                    + "/Android/data/" + "aiwu." + getResources().getString(R.string.app_pkg) + "/apps", false, new OnFileCopyProgressListener() {
                @Override
                public void copying(long progress) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = progress;
                    _handle.sendMessage(message);
                }

                @Override
                public void finish() {
                    _handle.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether that network is available.
     */
    private boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    //检测是否安装，
    private boolean checkApkExist(Context context, String packageName) {
        // An empty name counts as not installed; a NameNotFoundException from the package manager
        // means the package is absent.
        if (NormalUtil.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code that PermissionHelp uses for the storage permission request.
        return 1200;
    }

    @Override
    public String[] getPermissions() {

        // Devices at JELLY_BEAN or later ask for both storage permissions; older ones get an empty
        // array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new String[]
                    {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
        }
        return new String[]{};
    }

    /**
     * This success callback is the only caller of install(), so copying never starts before
     * storage access is granted.
     */
    @Override
    public void requestPermissionsSuccess() {
        install();
    }

    @Override
    public void requestPermissionsFail() {
        // Allowing asks again at once; cancelling turns the button into a manual retry that
        // repeats the same permission request.
        NormalUtil.showCustomDialog(_context, "权限提醒", "安装应用需要读写文件权限，请点击允许来继续安装操作", "允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mPermissionHelper != null)
                    mPermissionHelper.requestPermissions();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (textReInstall != null) {
                    textReInstall.setText("安装游戏");
                    textReInstall.setEnabled(true);
                    textReInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPermissionHelper != null)
                                mPermissionHelper.requestPermissions();
                        }
                    });
                }
            }
        }, true, true);
    }

    /**
     * Dispatches the copy threads' and update check's messages: 0 and 2 are APK and data progress,
     * 1 and 3 their completions, 4 a newer server version, and 5 no update.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The value is shown directly as a percentage.
                long progress = (long) msg.obj;
                textInstallInfo.setText("已安装" + progress + "%,请稍后...");
                break;
            case 1:
                apkIsOk = true;
                textInstallInfo.setVisibility(View.GONE);
                // Once the APK is copied, the button is rewired to ReInstall, which re-checks the
                // environment and copies again.
                textReInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReInstall();
                    }
                });
                // The data package is already ready, so this completes the round; otherwise the
                // label shows data progress until code 3 arrives.
                if (obbIsOk) {
                    textReInstall.setEnabled(true);
                    textReInstall.setText("安装游戏");
                    isLoading = false;
                    String packageName = getResources().getString(R.string.app_pkg);
                    NormalUtil.checkApkExist(_context, packageName);

                    // Set before calling so that the code-3 branch cannot launch the installer a
                    // second time in the same round.
                    if (!isInstall) {
                        isInstall = true;
                        checkIsAndroidO();
                    }
                } else {
                    textReInstall.setText("准备数据包中..." + obbProgress + "%");
                }
                break;
            case 2:
                obbProgress = (long) msg.obj;
                // Data progress is shown only after the APK copy has finished, the stage when the
                // label is free for it.
                if (apkIsOk && !obbIsOk) {
                    textReInstall.setText("准备数据包中..." + obbProgress + "%");
                }
                break;
            case 3: //OBB数据包准备完成
                obbIsOk = true;
                // Mirrors the completion branch of code 1, for when the data package finishes
                // second.
                if (apkIsOk) {
                    textReInstall.setEnabled(true);
                    textReInstall.setText("安装游戏");
                    isLoading = false;
                    String packageName = getResources().getString(R.string.app_pkg);
                    NormalUtil.checkApkExist(_context, packageName);
                    if (!isInstall) {
                        isInstall = true;
                        checkIsAndroidO();
                    }
                }
                break;
            case 4:
                // The Long appId is turned into a string for the URLs below.
                final String appId = msg.obj + "";
                //版本号更高，跳到盒子里安装
                NormalUtil.showCustomDialog(_context, "有新版本下载", "该游戏有新版本，是否前往盒子下载。", "前往下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textReInstall.setEnabled(true);
                        //跳转到下载地址
                        //进入盒子
                        Intent intent = new Intent();
                        // Without the market package installed the game page opens in a browser;
                        // with it, a custom-scheme link opens its detail screen in a new task.
                        if (!checkApkExist(_context, "com.norvinor.market")) {
                            String url = "https://m.gamebox.example/Android/View/" + appId;
                            intent.setData(Uri.parse(url));
                            intent.setAction("android.intent.action.VIEW");
                            startActivity(intent);
                        } else {
                            String url = "aiwugame://AppDetail?AppId=" + appId;
                            intent.setData(Uri.parse(url));
                            intent.setAction("android.intent.action.VIEW");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                }, "继续安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the update carries on with the local install through the
                        // permission request.
                        mPermissionHelper.requestPermissions();
                    }
                }, true, true);
                break;
            case 5:
                //无新版本或请求失败时使用本地安装
                mPermissionHelper.requestPermissions();
                break;
        }
    }
}
