/*
 * Lets the user pick or receive a shared image, checks it against the saved hosting server's
 * rules, previews it, and uploads it to get a public URL. An image arrives in one of three ways: a
 * chooser result in onActivityResult, an ACTION_SEND launch handled by postInit, or a share
 * delivered later to onNewIntent. Each route calls checkData, which sets the file, uri and bitmap
 * option fields, then showImg, then starts a task. The smms path is a single AsyncTask. The Weibo
 * path runs PrepareUploadTask to log in, sometimes through a PIN dialog, and then UploadWeiboTask.
 * Every task first looks for an earlier URL for the same file MD5 and server in the LitePal cache,
 * and the uploading flag blocks new picks until a flow ends.
 */
package com.qualetro.imagehosting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.qualetro.imagehosting.dlg.ImgErrDlg;
import com.qualetro.imagehosting.dlg.UploadErrDlg;
import com.qualetro.imagehosting.dlg.UrlDlg;
import com.qualetro.imagehosting.dlg.UrlGotDlg;
import com.qualetro.imagehosting.dlg.UseWeiboServerDlg;
import com.qualetro.imagehosting.dlg.WeiboPinDlg;
import com.qualetro.imagehosting.model.ImgUrlModel;
import com.qualetro.imagehosting.model.SmmsResModel;
import com.qualetro.imagehosting.model.WeiboPreLoginTmpModel;
import com.qualetro.imagehosting.model.WeiboResModel;
import com.qualetro.imagehosting.retrofit.FileProgressRequestBody;
import com.qualetro.imagehosting.retrofit.RetrofitHelper;
import com.qualetro.imagehosting.retrofit.SmmsServerService;
import com.qualetro.imagehosting.retrofit.WeiboServerService;
import com.qualetro.imagehosting.util.C;
import com.qualetro.imagehosting.util.ExtraUtil;
import com.qualetro.imagehosting.util.FileUtil;
import com.qualetro.imagehosting.util.ImgUtil;
import com.qualetro.imagehosting.util.SmmsUtil;
import com.qualetro.imagehosting.util.SpUtil;
import com.qualetro.imagehosting.util.WeiboUtil;
import com.qualetro.imagehosting.widget.ImgCoverProgressView;
import com.qualetro.lib.globaltoast.GlobalToast;
import com.qualetro.lib.sp.SP;
import com.qualetro.lib.urianalyser.UriAnalyser;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;

import org.litepal.crud.DataSupport;

import retrofit2.Response;

public class MainActivity extends Activity {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult ignores any other
     * code. It shares the value 0 with the chooser code, but permission results and activity
     * results come back through different callbacks.
     */
    private final static int REQ_CODE_REQ_PERMISSION = 0;

    private final static int REQ_CODE_CHOOSE_IMG = 0;

    /**
     * Custom launch action; postInit answers it by simulating a tap on the panel, so the image
     * chooser opens at once.
     */
    private final static String ACTION_NEW = "com.qualetro.imagehosting.ACTION_NEW";

    @BindView(R.id.view_hint)
    View viewHint;

    @BindView(R.id.view_panel)
    View viewPanel;

    @BindView(R.id.pv_upload)
    ImgCoverProgressView pvUpload;

    @BindView(R.id.iv_pic)
    ImageView ivPic;

    @BindView(R.id.iv_url)
    ImageView ivActionUrl;

    @BindView(R.id.tv_uploading)
    View viewStatusUploading;

    /**
     * Plain SP store that holds the Weibo login under "weiboUsername" and "weiboPwd" and the
     * session cookie under "weiboCookie".
     */
    private SP sp;

    /**
     * Wraps the default shared preferences, where the chosen server is kept; SpUtil reads it, and
     * the cache queries use its "server" string.
     */
    private SP spPreference;

    /**
     * checkData sets this together with fileImg and uriImg, and only for an image that passes the
     * server checks. showImg and the upload tasks read them afterwards, so they always describe
     * the most recently accepted image.
     */
    private BitmapFactory.Options bmpOptionsImg;

    private File fileImg;

    private String urlImg;

    /**
     * Kept up to date by onResume and onPause. Upload results open dialogs only while this is
     * true; otherwise a success just reveals the URL button.
     */
    private boolean isForeground = true;

    /**
     * True when the image came from ACTION_SEND. In that case, dismissing the result or error
     * dialog, or denying permission, finishes the activity instead of staying on the main screen.
     * onActivityResult resets it to false.
     */
    private boolean reqFromOutside = false;

    /**
     * Set in each flow's first onPreExecute and cleared when the flow ends with a result, an error
     * or a PIN cancel. While it is true, panel taps and new shared intents are ignored.
     */
    private boolean uploading = false;

    private Uri uriImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        isForeground = false;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // postInit is posted through the image view's handler and runs 400 ms later on the main
        // thread, after the views are bound.
        ivPic.postDelayed(new Runnable() {
            @Override
            public void run() {
                postInit();
            }
        }, 400);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d("IMAGE_HOSTING", "onNewIntent");
        // A share that arrives while an upload is running is dropped without notice, because the
        // running task still reads the fields that checkData would overwrite.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && !uploading) {
            reqFromOutside = true;
            if (checkData(intent)) {
                showImg(fileImg, bmpOptionsImg);
                if (SpUtil.isWeiboServer(spPreference)) {
                    // Only the Weibo setting needs the login stage first; every other setting goes
                    // straight to the smms task.
                    new PrepareUploadTask(fileImg).execute();
                } else {
                    new UploadSmmsTask().execute(fileImg);
                }
            }
        }
    }

    private void init() {
        ButterKnife.bind(this);

        sp = new SP(this);
        spPreference = new SP(PreferenceManager.getDefaultSharedPreferences(this));
    }

    private void postInit() {
        // postInit runs again after recreate(), with the same launching intent; that is how a
        // share continues once the permission has been granted.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            reqFromOutside = true;
            // Returns while the permission prompt is open. For shared requests,
            // onRequestPermissionsResult then recreates the activity if permission is granted, or
            // finishes it if denied.
            if (!checkPermissions()) {
                return;
            }

//            检查数据是否完整，如果完整则直接进行上传
            if (checkData(getIntent())) {
                showImg(fileImg, bmpOptionsImg);
                if (SpUtil.isWeiboServer(spPreference)) {
                    new PrepareUploadTask(fileImg).execute();
                } else {
                    new UploadSmmsTask().execute(fileImg);
                }
            }
        } else if (ACTION_NEW.equals(getIntent().getAction())) {
            viewPanel.performClick();
        }
    }

    /**
     * Three gates, in this order: no upload is running, a server has been chosen (otherwise the
     * choice dialog opens and the user must tap again), and read permission is held.
     */
    @OnClick(R.id.view_panel) void onChooseImg() {
        if (uploading) {
            return;
        }
        if (!selectImageHostingServer()) {
            return;
        }
        if (!checkPermissions()) {
            return;
        }
        GlobalToast.show(this, R.string.toast_choose_img);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The result arrives in onActivityResult, which treats it as an in-app pick.
        startActivityForResult(intent, REQ_CODE_CHOOSE_IMG);
    }

    @OnClick(R.id.iv_settings) void gotoSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Shows urlImg from the last finished task. The button is revealed only after a task yields a
     * URL, and showImg hides it again for each new image.
     */
    @OnClick(R.id.iv_url) void showUrl() {
        UrlDlg.newInstance(urlImg).show(getFragmentManager(), "url");
    }

    /**
     * Returning true consumes the long press, so the click handler does not also fire.
     */
    @OnLongClick(R.id.iv_settings) boolean hintActionSettings() {
        GlobalToast.show(this, R.string.label_help);
        return true;
    }

    @OnLongClick(R.id.iv_url) boolean hintActionUrl() {
        GlobalToast.show(this, R.string.label_url);
        return true;
    }

//  操作文件，显示图片
    private void showImg(@NonNull File file, @NonNull BitmapFactory.Options options) {
        // Hides the hint, hides the previous image's URL button and clears the progress overlay
        // before the new image loads.
        viewHint.setVisibility(View.GONE);
        toggleUrlAction(false);
        pvUpload.reset();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The test is strictly smaller on both axes. On a 1080x1920 screen, an 800x600 image is
        // shown whole and centred, but a 1080x600 one (width equal, not smaller) is cropped to
        // fill the view.
        if (options.outWidth < dm.widthPixels && options.outHeight < dm.heightPixels) {
//            如果图片宽高均小于手机屏幕的尺寸，则用CENTER_INSIDE方式显示
            ivPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

//        传入待显示的图片容器，文件，以及文件的尺寸参数
        ImgUtil.loadImg(ivPic, file, options);
    }

    /**
     * Returns true only when a server is already saved. Otherwise it shows the server choice
     * dialog and returns false, so the caller stops.
     */
    private boolean selectImageHostingServer() {
        if (SpUtil.isServerSaved(spPreference)) {
            return true;
        }
        UseWeiboServerDlg.newInstance(false).show(getFragmentManager(), "useWeibo");
        return false;
    }

    private void toggleUrlAction(boolean enable) {
        if (enable) {
            // The button starts at scale 0 so it pops in, growing to full size over 600 ms and
            // overshooting past 1 before it settles.
            ivActionUrl.setScaleX(0);
            ivActionUrl.setScaleY(0);
            ivActionUrl.setVisibility(View.VISIBLE);
            ivActionUrl.animate().scaleX(1).scaleY(1).setInterpolator(new OvershootInterpolator())
                    .setDuration(600).start();
        } else {
            ivActionUrl.setVisibility(View.GONE);
        }
    }

    private void toggleStatusUploading(boolean enable) {
        if (enable) {
            viewStatusUploading.setVisibility(View.VISIBLE);
        } else {
            viewStatusUploading.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the intent yields an image that passes the saved server's file check
     * and type check; fileImg, uriImg and bmpOptionsImg are then replaced together. Every other
     * case shows the image error dialog and returns false, including a null intent, a share
     * without EXTRA_STREAM, or no saved server.
     */
    private boolean checkData(@Nullable Intent data) {
        if (data != null) {
            Uri dataUri = null;
            // A shared image comes as EXTRA_STREAM, while a chooser result carries the uri in its
            // data field.
            if (Intent.ACTION_SEND.equals(data.getAction())) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    dataUri = (Uri) bundle.get(Intent.EXTRA_STREAM);
                }
            } else {
                dataUri = data.getData();
            }
            // Resolves the uri to a File. A fresh path under the cache directory, named by the
            // current time in milliseconds, is passed along with it.
            File file = UriAnalyser.getRealFileAccessible(this, dataUri,
                    new File(getCacheDir(), String.valueOf(System.currentTimeMillis())));

            if (SpUtil.isSmmsServer(spPreference)) {
                if (SmmsUtil.isFileOk(file)) {
                    // The bitmap options are read from the uri, not from the file. They feed the
                    // type check, showImg's scale choice, and later the upload file name and URL.
                    BitmapFactory.Options bmpOptions = ImgUtil.getBmpOptions(this, dataUri);
                    if (SmmsUtil.isTypeOk(bmpOptions)) {
                        fileImg = file;
                        uriImg = dataUri;
                        bmpOptionsImg = bmpOptions;
                        return true;
                    }
                }
            } else if (SpUtil.isWeiboServer(spPreference)) {
                if (WeiboUtil.isFileOk(file)) {
                    BitmapFactory.Options bmpOptions = ImgUtil.getBmpOptions(this, dataUri);
                    if (WeiboUtil.isTypeOk(bmpOptions)) { // 文件格式正确
                        fileImg = file;
                        uriImg = dataUri;
                        bmpOptionsImg = bmpOptions;
                        return true;
                    }
                }
            }
        }

        // On dismiss, a shared request finishes the activity; an in-app pick just stays on the
        // main screen.
        ImgErrDlg.newInstance(new ImgErrDlg.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (reqFromOutside) {
                    finish();
                }
            }
        }).show(getFragmentManager(), "imgErr");

        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissions() {

        // Below the M threshold the check passes outright. From M on, a missing grant opens the
        // prompt and returns false, so the caller must stop and continue after the result.
        if (C.SDK >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQ_CODE_REQ_PERMISSION);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Ignores other request codes, and ignores an empty result array, which carries no
        // decision.
        if (requestCode != REQ_CODE_REQ_PERMISSION || grantResults.length == 0) {
            return;
        }

//        外部请求时：允许则重新新建一个活动，拒绝则退出
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // recreate() rebuilds the activity with the same intent, so postInit runs again and
            // now passes the check. For an in-app pick nothing happens here, and the user taps the
            // panel again.
            if (reqFromOutside) {
                recreate();
            }
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (reqFromOutside) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Permission results never reach this method, so this only filters out unknown request
        // codes.
        if (requestCode != REQ_CODE_CHOOSE_IMG) {
            return;
        }

        // Anything chosen here counts as an in-app pick, so its dialogs return to the main screen
        // instead of finishing.
        reqFromOutside = false;
        if (resultCode == RESULT_OK) {
            if (checkData(data)) {
                showImg(fileImg, bmpOptionsImg);
                if (SpUtil.isWeiboServer(spPreference)) {
                    new PrepareUploadTask(fileImg).execute();
                } else {
                    new UploadSmmsTask().execute(fileImg);
                }
            }
        } else {
            GlobalToast.show(this, R.string.toast_no_img_choose);
        }
    }

    /**
     * Uploads to the smms server in one pass: cache lookup, upload, then dialog. The progress bar
     * moves in three phases: it animates to PRE_PROGRESS, then tracks live progress mapped into
     * the middle band, then animates to 1.
     */
    private class UploadSmmsTask extends AsyncTask<File, Float, ImgUrlModel> {
        final float PRE_PROGRESS = 0.1f;

        // 1 - PRE_PROGRESS - POST_PROGRESS
        final float POST_PROGRESS = 0.1f;

        /**
         * Durations in milliseconds of the opening animation to 0.1 and the closing one to 1. The
         * live upload fills the band in between, 1 - 0.1 - 0.1 = 0.8 wide, from 0.1 to 0.9.
         */
        final int PRE_PROGRESS_DURATION = 600;

        final int POST_PROGRESS_DURATION = 800;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            uploading = true;
            toggleStatusUploading(true);

            // The drawing cache of the shown image gives the bitmap from which the progress
            // overlay takes its colour.
            ivPic.buildDrawingCache();
            pvUpload.setColor(ExtraUtil.getMainColor(ivPic.getDrawingCache()));
        }

        @Override
        protected ImgUrlModel doInBackground(File... params) {
            Log.d("IMAGE_HOSTING", "uploading...");
            // Two values mean "animate to the second value over PRE_PROGRESS_DURATION".
            // onProgressUpdate tells the phases apart by argument count, so the first value is
            // only a placeholder.
            publishProgress(0f, PRE_PROGRESS);

            File file = params[0]; //接收到的文件

            long startTime = System.currentTimeMillis();
//            首先利用litepal库，根据文件MD5及服务器检查cache中是否已有该文件的URL
            String fileMD5 = FileUtil.getFileMD5(file); // 根据文件获得检验码
            String server = spPreference.getString("server"); //从SP中获得保存的服务器信息

            List<ImgUrlModel> urlModels = DataSupport.where(
                    "fileId = ? AND server = ? AND url IS NOT NULL",
                    fileMD5, server).find(ImgUrlModel.class); // 检查cache

            long timeOffset = System.currentTimeMillis() - startTime; //可用于调整进度条流畅度
            // Pads the lookup to at least 600 ms. If the MD5 and query took 150 ms, the thread
            // sleeps 450 ms, so the opening animation ends before live progress starts.
            if (timeOffset < PRE_PROGRESS_DURATION) {
                SystemClock.sleep(PRE_PROGRESS_DURATION - timeOffset); //延缓一定时间之后再继续进行
            }
//            如果cache不为空且可用
            if (urlModels != null && urlModels.size() > 0 && urlModels.get(0).isUsable()) {
                Log.d("IMAGE_HOSTING", "got from cache");
                publishProgress(0f, 0f, 1f); //这是用cache数据，则跑一次进度条
                // Sleeps for the 800 ms closing animation, so the bar is full before onPostExecute
                // opens the URL dialog.
                SystemClock.sleep(POST_PROGRESS_DURATION);
                // Only the first matching row is tried; if it is unusable, a fresh upload follows
                // below.
                return urlModels.get(0);
            }

            // This record, keyed by MD5 and server, is returned even on failure with the error in
            // msg, so onPostExecute always receives a model.
            ImgUrlModel urlModel = new ImgUrlModel();
            urlModel.setFileId(fileMD5);
            urlModel.setServer(server);
            urlModel.setTime(new Date());

            if (!ExtraUtil.isNetworkConnected(MainActivity.this)) {
//                如果没有联网则直接返回提示
                urlModel.setMsg("no_network_connection");
                return urlModel;
            }

            try {
//                实际上传
                upload(urlModel, file, bmpOptionsImg);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes an "internal_err" message, which the error dialog then
                // shows.
                urlModel.setMsg("internal_err: " + e.toString());
            }
            if (urlModel.isSavable()) { //更新cache
                urlModel.save();
            }
            return urlModel;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            // The argument count selects the phase. One value is live progress; two start the
            // opening animation; three start the closing animation and set alpha 102 through
            // cacheAlpha.
            if (values.length == 1) {
                pvUpload.setProgress(values[0]); //这是实时进度显示（非0）

            } else if (values.length == 2) {
                pvUpload.cacheProgress(values[1], PRE_PROGRESS_DURATION);

            } else if (values.length == 3) { //显示结束前的进度条
                pvUpload.cacheProgress(values[2], POST_PROGRESS_DURATION);
                pvUpload.cacheAlpha(102);
            }
        }

        @Override
        protected void onPostExecute(@NonNull ImgUrlModel imgUrlModel) {
            super.onPostExecute(imgUrlModel);

            // A null URL means failure: the bar is reset and, if the activity is resumed, the
            // model's message is shown.
            urlImg = imgUrlModel.getUrl();
            Log.d("IMAGE_HOSTING", "urlImg: " + urlImg);
            if (urlImg == null) {
                pvUpload.reset();
            }

            // While paused, no dialog is shown. A success only reveals the URL button, and a
            // failure leaves only the reset bar.
            if (isForeground) {
                if (urlImg != null) {
//                    向用户显示已经获得URL的提示
                    UrlGotDlg.newInstance(urlImg, new UrlGotDlg.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (reqFromOutside) {
                                finish();
                            } else {
                                toggleUrlAction(true);
                            }
                        }
                    }).show(getFragmentManager(), "urlGot");
                } else {
//                    显示错误
                    UploadErrDlg.newInstance(imgUrlModel.getMsg()).show(getFragmentManager(),
                            "uploadErr");
                }
            } else if (urlImg != null) {
                toggleUrlAction(true);
            }

//            结束上传
            toggleStatusUploading(false);
            // Cleared last, after every UI update, which re-enables the panel and shared intents.
            uploading = false;
        }

        private void upload(@NonNull ImgUrlModel urlModel, @NonNull File file,
                            @NonNull BitmapFactory.Options options) throws Exception {
            Log.d("IMAGE_HOSTING", "uploadViaSmms");
            SmmsServerService service = RetrofitHelper.getInstance().getServiceSmms(SmmsServerService.class);
//            创建Retrofit的目标服务端接口

            FileProgressRequestBody requestFileBody = new FileProgressRequestBody(file, new FileProgressRequestBody.UploadCallback() {
//                上传进度回调
                @Override
                public void onProgress(float progress) {
                    // Maps upload progress p in [0,1] into [0.1, 0.9]. For example, p = 0.5 gives
                    // 0.1 + 0.5 × 0.8 = 0.5, and p = 1 gives 0.9. Sending one value selects live
                    // mode.
                    publishProgress(PRE_PROGRESS + progress * (1 - PRE_PROGRESS - POST_PROGRESS));
                }

                @Override
                public void onFinish() {
                    Log.d("IMAGE_HOSTING", "FileProgressRequestBody.UploadCallback.onFinish");
                    // Three values start the closing animation to 1.
                    publishProgress(0f, 0f, 1f); //上传结束，进度条走完
                }

                @Override
                public void onError() {
                    Log.d("IMAGE_HOSTING", "FileProgressRequestBody.UploadCallback.onError");
                }
            });
            // The form field is "smfile", and the file name carries a suffix corrected from the
            // bitmap options.
            MultipartBody.Part body = MultipartBody.Part.createFormData("smfile",
                    ImgUtil.getFileNameWithSuffixFixed(file, options), requestFileBody); // 传入修正后缀的文件名

//            使用smms的接口进行post上传。
            Response<SmmsResModel> resUpload = service.upload(body).execute(); // 同步发送upload请求
//            请求的结果会封装在SmmsResModel这个类中
            SmmsResModel resModel = resUpload.body();
            // A null body, which Retrofit returns for a non-2xx reply, ends as "res_is_null".
            if (resModel != null) { //resModel保存了整个响应体
                Log.d("IMAGE_HOSTING", new Gson().toJson(resModel));
                if (resModel.isSuccessful()) {
                    if(URLUtil.isValidUrl("https://ooo.0o0.ooo"))
                        urlModel.setUrl(resModel.getNiceImgUrl());
                    else
                        urlModel.setUrl(resModel.getImgUrl());

                } else {
                    // The server's own message becomes the error text shown to the user.
                    urlModel.setMsg(resModel.getMsg());
                }
            } else {
                urlModel.setMsg("res_is_null");
            }
        }
    }

    /**
     * Prepares a Weibo upload. It returns true when a usable cached URL exists; otherwise it logs
     * in. onPostExecute then starts UploadWeiboTask, asks for a PIN and reruns itself with the
     * same tmpModel, or shows the error.
     */
    private class PrepareUploadTask extends AsyncTask<WeiboPreLoginTmpModel, Float, Boolean> {
        final float PRE_PROGRESS = 0.1f;

        final int PRE_PROGRESS_DURATION = 600;

        /**
         * The task's own copy of the file, shadowing the activity's fileImg. The PIN rerun and
         * UploadWeiboTask use the file this task was created with.
         */
        @NonNull
        File fileImg;

        /**
         * Starts empty. A rerun after the PIN dialog passes the same model back through execute,
         * carrying the PIN value and the earlier login state.
         */
        @NonNull
        WeiboPreLoginTmpModel tmpModel;

        PrepareUploadTask(@NonNull File file) {
            super();
            fileImg = file;
            tmpModel = new WeiboPreLoginTmpModel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            uploading = true;
            toggleStatusUploading(true);

            ivPic.buildDrawingCache();
            pvUpload.setColor(ExtraUtil.getMainColor(ivPic.getDrawingCache()));
            // Unlike the smms task, the opening animation starts here on the main thread; the
            // background thread only pads its time to match it.
            pvUpload.cacheProgress(PRE_PROGRESS, PRE_PROGRESS_DURATION);
        }

        @Override
        protected Boolean doInBackground(WeiboPreLoginTmpModel... params) {
            Log.d("IMAGE_HOSTING", "prepare uploading...");
            // There is no parameter on the first run; the PIN rerun supplies the model.
            if (params.length > 0) {
                tmpModel = params[0];
            }

            long startTime = System.currentTimeMillis();
            // Same cache query as the upload tasks. A hit skips the login entirely, and
            // UploadWeiboTask later finds the same row again.
            List<ImgUrlModel> urlModels = DataSupport.where(
                    "fileId = ? AND server = ? AND url IS NOT NULL",
                    FileUtil.getFileMD5(fileImg), spPreference.getString("server")).find(ImgUrlModel.class);
//            判断cache中是否有对应的URL
            if (urlModels != null && urlModels.size() > 0 && urlModels.get(0).isUsable()) {
                // To make sure that the duration of progress bar is enough.
                long timeOffset = System.currentTimeMillis() - startTime;
                if (timeOffset < PRE_PROGRESS_DURATION) {
                    SystemClock.sleep(PRE_PROGRESS_DURATION - timeOffset);
                }
                return true;
            }

            // The saved cookie is seeded only while the model holds no response; otherwise the
            // model's own login state is kept.
            if (tmpModel.getResModel() == null) {
                tmpModel.setCookie(sp.getString("weiboCookie"));
            }
            try {
                // onPostExecute reads the outcome back from tmpModel in this order: the cookie
                // first, then a PIN image file, then the message.
                WeiboUtil.loginWeibo(sp.getString("weiboUsername"),
                        sp.getString("weiboPwd"), tmpModel);
                Log.d("IMAGE_HOSTING", "cookie got: " + (tmpModel.getCookie() != null));
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text reaches the user only if no cookie or PIN file was set,
                // because those branches come first in onPostExecute.
                tmpModel.setMsg("internal_err: " + e.toString());
            }

            // To make sure that the duration of progress bar is enough.
            long timeOffset = System.currentTimeMillis() - startTime;
            if (timeOffset < PRE_PROGRESS_DURATION) {
                SystemClock.sleep(PRE_PROGRESS_DURATION - timeOffset);
            }
            // false means "no cached URL", not "login failed"; onPostExecute decides the outcome
            // from tmpModel.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean usable) {
            super.onPostExecute(usable);

            if (usable) { // cache中已有可用URL
                new UploadWeiboTask().execute(fileImg); // 去上传
            } else if (tmpModel.getCookie() != null) { // cookie存在
                // Saved before the upload starts, because UploadWeiboTask reads the cookie from
                // sp, not from tmpModel.
                sp.save("weiboCookie", tmpModel.getCookie());
                new UploadWeiboTask().execute(fileImg); // 去上传
            } else if (tmpModel.getPinCodeFile() != null) {
                // The uploading flag stays true while the PIN dialog is open, so the panel stays
                // blocked until a rerun or a cancel.
                WeiboPinDlg.newInstance(tmpModel.getPinCodeFile(),
                        new WeiboPinDlg.OnPinCodeGotListener() {
                            @Override
                            public void onPinCodeGot(String pinCodeValue) {
                                tmpModel.setPinCodeValue(pinCodeValue);
                                // A new task is needed because an AsyncTask can run only once.
                                // Reusing tmpModel lets the login send the PIN along with the
                                // earlier state.
                                new PrepareUploadTask(fileImg).execute(tmpModel);
                            }

                            @Override
                            public void onCancel() {
                                toggleStatusUploading(false);
                                pvUpload.reset();

                                uploading = false;
                            }
                        }).show(getFragmentManager(), "weiboPin");
            } else {
                // On failure, undoes the status, progress and flag that onPreExecute set.
                toggleStatusUploading(false);
                pvUpload.reset();
                UploadErrDlg.newInstance(tmpModel.getMsg()).show(getFragmentManager(),
                        "uploadErr");

                uploading = false;
            }
        }
    }

    /**
     * Second Weibo stage. It has no onPreExecute because PrepareUploadTask already set the flag,
     * the status and the opening animation; this task's onPostExecute clears them.
     */
    private class UploadWeiboTask extends AsyncTask<File, Float, ImgUrlModel> {
        final float PRE_PROGRESS = 0.1f;

        // 1 - PRE_PROGRESS - POST_PROGRESS
        final float POST_PROGRESS = 0.1f;

        final int PRE_PROGRESS_DURATION = 600;

        final int POST_PROGRESS_DURATION = 800;

        @Override
        protected ImgUrlModel doInBackground(File... params) {
            Log.d("IMAGE_HOSTING", "uploading...");
            File file = params[0];

            // The cache check repeats here, so a hit found by PrepareUploadTask returns that row
            // without an upload.
            String fileMD5 = FileUtil.getFileMD5(file);
            String server = spPreference.getString("server");
            List<ImgUrlModel> urlModels = DataSupport.where(
                    "fileId = ? AND server = ? AND url IS NOT NULL",
                    fileMD5, server).find(ImgUrlModel.class);
            if (urlModels != null && urlModels.size() > 0 && urlModels.get(0).isUsable()) {
                Log.d("IMAGE_HOSTING", "got from cache");
                publishProgress(0f, 0f, 1f);
                SystemClock.sleep(POST_PROGRESS_DURATION);
                return urlModels.get(0);
            }

            ImgUrlModel urlModel = new ImgUrlModel();
            urlModel.setFileId(fileMD5);
            urlModel.setServer(server);
            urlModel.setTime(new Date());

            if (!ExtraUtil.isNetworkConnected(MainActivity.this)) {
                urlModel.setMsg("no_network_connection");
                return urlModel;
            }

            try {
                // Reads the cookie that PrepareUploadTask saved; a null one ends as
                // "cannot_get_cookie".
                String cookie = sp.getString("weiboCookie");
                if (cookie != null) {
                    sp.save("weiboCookie", cookie);
                    upload(urlModel, file, bmpOptionsImg, cookie);
                } else {
                    urlModel.setMsg("cannot_get_cookie");
                }
            } catch (Exception e) {
                e.printStackTrace();
                urlModel.setMsg("internal_err: " + e.toString());
            }
            if (urlModel.isSavable()) {
                urlModel.save();
            }
            return urlModel;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);
            if (values.length == 1) {
                pvUpload.setProgress(values[0]);

            } else if (values.length == 2) {
                pvUpload.cacheProgress(values[1], PRE_PROGRESS_DURATION);

            } else if (values.length == 3) {
                pvUpload.cacheProgress(values[2], POST_PROGRESS_DURATION);
                pvUpload.cacheAlpha(102);
            }
        }

        @Override
        protected void onPostExecute(@NonNull ImgUrlModel imgUrlModel) {
            super.onPostExecute(imgUrlModel);

            // The result is handled as in the smms task: a null URL resets the bar, and dialogs
            // appear only while the activity is resumed.
            urlImg = imgUrlModel.getUrl();
            Log.d("IMAGE_HOSTING", "urlImg: " + urlImg);
            if (urlImg == null) {
                pvUpload.reset();
            }

            if (isForeground) {
                if (urlImg != null) {
                    UrlGotDlg.newInstance(urlImg, new UrlGotDlg.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (reqFromOutside) {
                                finish();
                            } else {
                                toggleUrlAction(true);
                            }
                        }
                    }).show(getFragmentManager(), "urlGot");
                } else {
                    UploadErrDlg.newInstance(imgUrlModel.getMsg()).show(getFragmentManager(),
                            "uploadErr");
                }
            } else if (urlImg != null) {
                toggleUrlAction(true);
            }

            toggleStatusUploading(false);
            uploading = false;
        }

        private void upload(@NonNull ImgUrlModel urlModel, @NonNull File file,
                            @NonNull BitmapFactory.Options options, @NonNull String cookie) throws Exception {
            Log.d("IMAGE_HOSTING", "uploadViaWeibo");
            WeiboServerService service = RetrofitHelper.getInstance().getServiceWeibo(WeiboServerService.class);

            FileProgressRequestBody requestFileBody = new FileProgressRequestBody(file, new FileProgressRequestBody.UploadCallback() {
                @Override
                public void onProgress(float progress) {
                    // Same mapping as the smms task; for example, p = 0.25 gives 0.1 + 0.25 × 0.8
                    // = 0.3.
                    publishProgress(PRE_PROGRESS + progress * (1 - PRE_PROGRESS - POST_PROGRESS));
                }

                @Override
                public void onFinish() {
                    Log.d("IMAGE_HOSTING", "FileProgressRequestBody.UploadCallback.onFinish");
                    publishProgress(0f, 0f, 1f);
                }

                @Override
                public void onError() {
                    Log.d("IMAGE_HOSTING", "FileProgressRequestBody.UploadCallback.onError");
                }
            });
//            requestFileBody 是一个file对象+上传进度回调的整合
            MultipartBody.Part body = MultipartBody.Part.createFormData("pic1",
                    ImgUtil.getFileNameWithSuffixFixed(file, options), requestFileBody);
            // The cookie is sent with the request. The reply comes back as a raw string that
            // WeiboResModel.parse turns into a model, and a null model ends as "res_is_null".
            Response<String> resUpload = service.upload(body, cookie).execute();
            WeiboResModel resModel = WeiboResModel.parse(resUpload.body());
            if (resModel != null) {
                Log.d("IMAGE_HOSTING", new Gson().toJson(resModel));
                if (resModel.isSuccessful()) {
                    // The URL is built for the image's MIME type taken from the bitmap options; a
                    // failure reports only the response code.
                    urlModel.setUrl(resModel.getUrl(options.outMimeType));
                } else {
                    urlModel.setMsg("code:" + resModel.getCode());
                }
            } else {
                urlModel.setMsg("res_is_null");
            }
        }
    }
}
