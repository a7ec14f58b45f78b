/*
 * Stateless static Android helpers. installNormal hands an APK file to the system installer.
 * putAssetsToSDCard copies one asset file or a whole asset directory tree to external storage and
 * reports percentages to an optional OnFileCopyProgressListener. The remaining methods read free
 * space on the data partition, look up a package and its version code, and show a custom
 * two-button dialog. isEmpty is the null-or-zero-length test that the others apply to paths,
 * package names and button texts.
 */
package com.norvinor.appdirectload.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvinor.appdirectload.Listener.OnFileCopyProgressListener;
import com.norvinor.appdirectload.R;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class NormalUtil {

    /**
     * @param mContext 上下文
     * @param FilePath apk路径
     */
    public static boolean installNormal(Context mContext, String FilePath) {
        //Uri.parse()方法是获取到apk在手机中的路径
        Intent i = new Intent(Intent.ACTION_VIEW);
        //如果传过来的文件路径不为空
        if (!isEmpty(FilePath)) {
            // A missing path, a directory or a zero-length file returns false before any Intent is
            // sent.
            File file = new File(FilePath);
            if (!file.exists()) {
                return false;
            }
            //判断是否为文件
            if (!file.isFile()) {
                //不是文件
                return false;
            }
            //如果apk文件的大小为0
            if (file.length() <= 0) {
                //错误的apk文件
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是7.0
                //检测到系统版本大于7.0时，使用FileProvider兼容器安装程序
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the app_pkg string plus ".provider". It must match a
                // FileProvider declared in the manifest whose paths cover this file, or
                // getUriForFile throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.app_pkg) + ".provider", file);
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                //设置安装的路径
                i.setDataAndType(Uri.parse("file://" + FilePath), "application/vnd.android.package-archive");
            }
            // addFlags keeps the read grant set above, and NEW_TASK lets a non-Activity context
            // start the installer.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //执行安装
            mContext.startActivity(i);
        } else {
            // A null or empty path skips both the checks and the install and still returns true.
            return true;
        }
        return true;
    }

    /**
     * Null or zero length counts as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * isALl 全部Obb文件
     *
     * @param context
     * @param assetPathName
     * @param container
     */
    public static void putAssetsToSDCard(Context context, String assetPathName, String container, boolean isAll, OnFileCopyProgressListener onFileCopyProgressListener) {
        try {
            //检查assets中是否有Obb目录，如果有则需要挨个检查
            String assetNames[] = context.getAssets().list(assetPathName);
            // AssetManager.list returns an empty array for a plain file, so length 0 means this
            // one file is copied; a non-empty listing is treated as a directory and walked
            // recursively in the else branch.
            if (assetNames.length == 0) {
                /**
                 * 采用输入流的方式用程序去写文件
                 */
                //输入流
                InputStream mIs = context.getAssets().open(assetPathName);
                // allCount comes from available() and serves as the total length, both for the
                // already-copied check and for percentages. If it reports 0 while data remains,
                // the long division below throws ArithmeticException, which the catch swallows.
                int allCount = mIs.available();
                //创建字节数组
                byte[] mByte = new byte[1024000];
                //创建文件
                File file = new File(container);
                //判断文件      目录是否存在
                if (!file.exists()) {
                    file.mkdirs();
                }
                String endPath = null;
                // With isAll the file keeps its asset path under external storage and gets no
                // ".apk" suffix; otherwise it is named container/<asset file name>.apk.
                if (isAll) {
                    // Example: with isAll, the asset "obb/main.obb" becomes <external
                    // storage>/obb/main.obb, whatever the container is.
                    endPath = Environment.getExternalStorageDirectory() + File.separator + assetPathName;
                } else {
                    endPath = container + File.separator + new File(assetPathName).getName() + ".apk";
                }
                File endFile = new File(endPath);
                // There are three cases. If no file exists yet, it is created and filled. An
                // existing file whose length equals allCount counts as already copied, and only
                // finish() fires. Any other existing file is overwritten from the start.
                if (!endFile.exists()) {
                    endFile.createNewFile();

                    //输出流
                    FileOutputStream fos = new FileOutputStream(endFile);
                    //记录每次填入字节数组的长度
                    int bt;
                    //用输入流去读入字节数组
                    while ((bt = mIs.read(mByte)) != -1) {
                        fos.write(mByte, 0, bt);
                        if (onFileCopyProgressListener != null) {
                            // Progress is the bytes now on disk times 100 divided by allCount,
                            // computed in long so large files don't overflow int; for example,
                            // 512000 of 2048000 bytes gives 25. From 100 on, finish() is called
                            // instead of copying().
                            long progress = endFile.length() * 100 / allCount;
                            if (progress < 100) {
                                onFileCopyProgressListener.copying(progress);
                            } else {
                                onFileCopyProgressListener.finish();
                            }
                        }
                    }
                    //关闭输入流
                    fos.flush();
                    mIs.close();
                    //关闭输出流
                    fos.close();
                } else if (endFile.length() == allCount) {
                    if (onFileCopyProgressListener != null) {
                        onFileCopyProgressListener.finish();
                    }
                    mIs.close();
                } else {
                    //输出流
                    FileOutputStream fos = new FileOutputStream(endFile);
                    //记录每次填入字节数组的长度
                    int bt;
                    //用输入流去读入字节数组
                    while ((bt = mIs.read(mByte)) != -1) {
                        // Same loop and progress rule as for a new file; opening the
                        // FileOutputStream above truncated the old content.
                        fos.write(mByte, 0, bt);
                        if (onFileCopyProgressListener != null) {
                            long progress = endFile.length() * 100 / allCount;
                            if (progress < 100) {
                                onFileCopyProgressListener.copying(progress);
                            } else {
                                onFileCopyProgressListener.finish();
                            }
                        }
                    }
                    //关闭输入流
                    fos.flush();
                    mIs.close();
                    //关闭输出流
                    fos.close();

                }
            } else {
                // A directory mirrors its asset path under external storage and becomes the
                // container for its children, so without isAll the file "dir/a" ends up as
                // <external storage>/dir/a.apk.
                String newContainer = Environment.getExternalStorageDirectory() + File.separator + assetPathName;
                //创建文件
                File file = new File(newContainer);
                //判断文件      目录是否存在
                if (!file.exists()) {
                    file.mkdirs();
                }
                //将数组遍历后再次递归
                for (String stringFile : assetNames) {
                    //以文件夹的形式依次进入判断
                    //使用相同的方法判断读入（内存中）
                    putAssetsToSDCard(context, assetPathName + File.separator + stringFile, newContainer, isAll, onFileCopyProgressListener);
                }
            }
        } catch (Exception e) {
            // Each recursive call has its own catch, so a failing child is logged and its siblings
            // are still copied; the caller learns of failures only through the log.
            Log.e("bbbbbbb", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns free bytes on the data partition as block size times available blocks. Both ints are
     * widened to long before multiplying, so 4096 × 1,000,000 = 4,096,000,000 does not overflow.
     */
    public static long getRomAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;

    }

    /**
     * 检查APK是否存在
     *
     * @param context
     * @param PKG_name
     * @return true 表示已存在
     */
    public static boolean checkApkExist(Context context, String PKG_name) {
        // An empty name returns false without asking PackageManager.
        if (isEmpty(PKG_name))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their data
            // kept, so true includes those.
            context.getPackageManager()
                    .getApplicationInfo(PKG_name,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取已安装APK的版本号
     *
     * @param context
     * @param PKG_name
     * @return 未安装时返回 -1
     */
    public static long getApkVersionCode(Context context, String PKG_name) {
        if (isEmpty(PKG_name))
            return -1;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(PKG_name, 0);
            // From Android 9 on, getLongVersionCode also carries versionCodeMajor in the high 32
            // bits, so the result can exceed int range; earlier releases have only the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                return info.getLongVersionCode();
            else
                return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't found gets a logged stack trace and -1, the same value returned
            // for an empty name.
            e.printStackTrace();
            return -1;
        }
    }

    /*
     * ------------------------------------------------------------------------------------------------
     *
     *
     *
     * 显示自定义弹窗
     *
     *
     * @Params
     * mContext 上下文
     * title 弹窗标题
     * content 弹窗内容
     * positiveText 确定按钮文字
     * onClickListener 确定按钮单击事件
     * NegativeText 取消按钮文字
     * NegativeClickListener 取消按钮单击事件
     * outsideDisplay 弹窗外是否可点击
     * canBack 返回键是否起作用
     *
     * */
    public static void showCustomDialog(final Context mContext, String title, String content, String positiveText, final DialogInterface.OnClickListener onClickListener, String NegativeText, final DialogInterface.OnClickListener NegativeClickListener, boolean outsideDisplay, final boolean canBack) {


        // Inflated without a parent because it becomes the dialog window's whole content at the
        // end.
        View dialogView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dialog_normal, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown first and its content replaced last, because AlertDialog installs
        // its own layout when shown and would overwrite a view set earlier.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(outsideDisplay);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With canBack, Back dismisses the dialog and returns false so default handling
                // still runs. Without it, returning true consumes Back and the dialog stays open.
                // Other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && canBack) {
                    dialog.dismiss();
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_BACK && !canBack) {
                    return true;
                } else {
                    return false; //default
                }
            }
        });
        // The layout must contain dialog_title, dialog_content, btn_check and btn_cancel;
        // otherwise these lookups return null and the calls on them fail.
        TextView TitleText = dialogView.findViewById(R.id.dialog_title);
        TitleText.setText(title);

        TextView dialog_content = dialogView.findViewById(R.id.dialog_content);
        dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialog_content.setText(content);

        Button btnCheck = dialogView.findViewById(R.id.btn_check);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);


        // Each button appears only when its text is non-empty. A click runs the given listener, if
        // any, with BUTTON_POSITIVE, then dismisses the dialog if the listener left it showing.
        if (!isEmpty(positiveText)) {
            btnCheck.setVisibility(View.VISIBLE);
            btnCheck.setText(positiveText);
            if (onClickListener != null) {//若定义了确定按钮的事件 则将参数传进去
                btnCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            } else {
                btnCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        } else {
            btnCheck.setVisibility(View.GONE);
        }

        // Same rule as the confirm button, passing BUTTON_NEGATIVE.
        if (!isEmpty(NegativeText)) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(NegativeText);
            if (NegativeClickListener != null) {//若定义了取消按钮的事件 则将参数传进去
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NegativeClickListener.onClick(alertDialog, DialogInterface.BUTTON_NEGATIVE);
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            } else {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        Window window = alertDialog.getWindow();
        window.setContentView(dialogView);

    }
}
