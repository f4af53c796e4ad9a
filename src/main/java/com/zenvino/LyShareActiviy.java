package com.zenvino;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvino.common.AppConfig;
import com.zenvino.common.AppPreferences;
import com.zenvino.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base of every screen: messages, the exit question, sharing through Android's share sheet, the
 * network state, the title bar, and the two ends of a request (onRequestSuccess/onRequestFailed).
 */
public class LyShareActiviy extends Activity implements View.OnFocusChangeListener
{
    public String tag = "LyShareActiviy";
    protected String logTag = "LyShareActiviy";
    protected String pageName = "";
    protected Context context;
    protected ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public static AppPreferences getPrefs()
    {
        return LeyingTicketApp.getPrefs();
    }

    public static AppPreferences getSettings()
    {
        return LeyingTicketApp.getSettings();
    }

    public void showToast(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showErrorMessage(String message)
    {
        showMessage(message);
    }

    /** Asks before leaving the app; yes closes every screen the app keeps, and this one. */
    public void confirmExit()
    {
        new AlertDialog.Builder(this).setMessage("确定要退出吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        LeyingTicketApp.getInstance().exit();
                        finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void confirmExit(Activity activity)
    {
        confirmExit();
    }

    /** Back on the home tab leaves the app, after asking. */
    public void exitApp(Activity activity)
    {
        confirmExit();
    }

    /** Opens the share sheet with the title, text, link and picture the server gave. */
    public void share(String displayTitle, String title, String text, String url, String imageUrl)
    {
        Logger.debug(tag, "share " + url + " " + imageUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text) + " " + (url == null ? "" : url));
        if (imageUrl != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        startActivity(Intent.createChooser(intent, displayTitle));
    }

    public void openFeedback(String address)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }

    /** Sets NetworkActiviy.networkAvailable from the active network. */
    public void refreshNetworkState()
    {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        NetworkActiviy.networkAvailable = info != null && info.isConnected();
    }

    public boolean isMobileNetwork()
    {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The title bar's back button closes the screen. */
    public void initTitleBar()
    {
        View back = findViewById(R.id.menubar_back);
        if (back != null)
            back.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    finish();
                }
            });
    }

    public void initCommon()
    {
        initTitleBar();
    }

    /** Titles longer than ten characters are cut with "...". */
    public String formatTitle(String title)
    {
        if (title == null)
            return "";
        return title.length() > 10 ? title.substring(0, 10) + "..." : title;
    }

    /** Tells of a new version; "以后再说" keeps the prompt away for this version. */
    public void showUpdateDialog()
    {
        new AlertDialog.Builder(this).setTitle("版本更新").setMessage("发现新版本，是否更新？")
                .setPositiveButton("以后再说", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        getPrefs().put("UPDATE", true);
                        getPrefs().put("VERSION", AppConfig.versionName);
                        AppConfig.showUpdatePrompt = false;
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Writes the picture as a PNG into the app's pictures folder and tells where. */
    public File saveBitmap(String fileName, Bitmap bitmap)
    {
        File file = new File(getExternalFilesDir(null) == null ? getFilesDir() : getExternalFilesDir(null), fileName);
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            showToast("图片已保存到" + file.getPath());
            return file;
        }
        catch (IOException e)
        {
            showToast("图片保存失败");
            return null;
        }
    }

    public void onClick(View view)
    {
        if (view.getId() == R.id.menubar_back)
            finish();
    }

    /** The input fields pass their focus changes here; the screens that animate them do it themselves. */
    public void onFocusChange(View view, boolean hasFocus)
    {
    }

    /** The request came back with a good answer. */
    protected void onRequestSuccess()
    {
        abortLoading();
    }

    /** The request failed, or the server answered with an error. */
    protected void onRequestFailed()
    {
        showOfflineState();
    }

    protected void abortLoading()
    {
    }

    protected void showOfflineState()
    {
    }
}
