/*
 * Crops the picture passed in through the intent, saves the crop as a full-quality JPEG plus a
 * scaled-down copy, and asks the server through DataVolley for upload parameters. When the reply
 * reaches the handler as message 131073, the file named by picturePath is uploaded asynchronously
 * to an OSS bucket under a key built from the user id and a timestamp. After a successful upload,
 * the same key is sent to the server through updateUserInfo. The confirm click must come before
 * that reply, because it rewrites picturePath. The handler builds objectKey, and the upload
 * callback then reads it.
 */
package com.alvitix.cjd.ui.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alvitix.cjd.R;
import com.alvitix.cjd.base.BaseActivity;
import com.alvitix.cjd.base.CjdApplication;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.net.ResultObject;
import com.alvitix.cjd.utils.CameraUtils;
import com.alvitix.cjd.utils.SharedPreferencesUtil;
import com.alvitix.cjd.utils.Utilities;
import com.alvitix.cjd.view.ClipImageLayout;
import com.alvitix.cjd.view.ClipZoomImageView;
import com.alvitix.cjd.view.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Each button click and each server reply runs on the main thread; only the OSS upload callbacks
 * run elsewhere and hop back through the handler.
 */
public class HeadImgCutActivity extends BaseActivity implements View.OnClickListener {

    private Button btnCancle, btnConfirm;
    private ClipImageLayout clipImageLayout;
    private ClipZoomImageView clipzoomimg;
    /**
     * Holds the last ResultObject delivered to the handler and is overwritten by every message.
     */
    private ResultObject ro;
    private UserInfo userInfo;
    private MyProgressDialog dialog_loading;
    private DataVolley dv;
    private String cutPath;
    private String picturePath;
    /**
     * A new client is built each time upload parameters arrive; the success callback reads this
     * field rather than a local.
     */
    private OSS oss;
    /**
     * Only an initial prefix; the handler replaces it with the full per-upload key, and
     * updateUserInfo receives that same value.
     */
    private String objectKey = "head_img/";
    private Button btnBack;
    /**
     * Every put and presign in this class uses this one bucket.
     */
    private static final String bucketName = "cjdbucket";


    /**
     * initView must run before initEvent, since the listeners attach to the views that initView
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_headimgcut);
        CjdApplication.getInstance().addActivity(this);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        dialog_loading = new MyProgressDialog(this);
        userInfo = SharedPreferencesUtil
                .getUser(getApplicationContext());
        // DataVolley gets the handler so that network results come back as Messages to
        // handleMessage; the handler field is already set because field initializers run before
        // onCreate.
        dv = new DataVolley(handler, getApplicationContext());
        clipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        btnCancle = (Button) findViewById(R.id.btn_cancle);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // The picture to crop comes from the "picturePath" intent extra and is handed straight to
        // the clip layout.
        picturePath = getIntent().getStringExtra("picturePath");
        clipImageLayout.setImageview(this, picturePath);
        btnBack = (Button) findViewById(R.id.btn_back);
    }

    private void initEvent() {
        btnCancle.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_back:// 后退
                finish();
                break;
            case R.id.btn_confirm:
                // The crop area of the layout is returned as a bitmap, which the steps below save
                // before any upload can start.
                Bitmap bitmap = clipImageLayout.clip();
                // 保存裁剪后的图片

                try {
                    File file = null;
                    // The crop goes to a tgsCamera folder on external storage when CameraUtils
                    // reports it usable, otherwise to the app's private files directory; the name
                    // is the current millisecond count plus ".jpg".
                    if (CameraUtils.isExternalStorageUseful()) {
                        File folder = new File(Environment.getExternalStorageDirectory()
                                + "/tgsCamera/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }

                        file = new File(folder, System.currentTimeMillis() + ".jpg");
                    } else {
                        // 存到内部空间
                        file = new File(getApplicationContext().getFilesDir(), System.currentTimeMillis() + ".jpg");
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    // Quality 100 keeps the crop at full JPEG quality; the scaled copy below is
                    // what is normally uploaded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();

                    // picturePath now names the full-size crop and keeps that value unless
                    // external storage is usable.
                    picturePath = file.getPath();

                    // A reduced copy is saved under a second millisecond name; with external
                    // storage, picturePath switches to that copy in tgsCamera, otherwise it still
                    // points to the full-size crop file.
                    Bitmap bm = CameraUtils.getSmallBitmap(picturePath);
                    String name = System.currentTimeMillis() + ".jpg";
                    CameraUtils.saveBitmapPicture(bm, name, getApplicationContext());
                    if (CameraUtils.isExternalStorageUseful()) {
                        picturePath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/tgsCamera/" + name;
                    }

                } catch (Exception e) {
                    // Any failure while saving is only printed, and the flow continues to the
                    // request below with whatever picturePath holds at that moment.
                    e.printStackTrace();
                }
                // Asks for the upload parameters; the reply comes back to the handler as message
                // 131073.
                dv.getAliyunParams(userInfo, "");

                // The dialog stays up until a handler branch dismisses it; on the successful
                // 131073 path it is never dismissed, so it stays visible through the upload.
                dialog_loading.show();// 开启菊花

                break;
            default:
                break;
        }
    }

    private void initData() {

    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * handleMessage and every posted Runnable run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // msg.obj is cast for every message, including those the switch ignores.
                ro = (ResultObject) msg.obj;
                switch (msg.what) {
                    // Dismisses the dialog, closes the screen only when the server code is "200",
                    // and shows the server's message in either case.
                    case 24581:
                        if (dialog_loading != null) {
                            dialog_loading.dismiss();
                        }
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            String code = info.getSuccess();
                            if ("200".equals(code)) {
                                finish();
                            }
                            Utilities.showToastCenterGray(
                                    getApplicationContext(), info.getMessage());
                        } else {
                            Utilities.showToastCenterGray(
                                    getApplicationContext(), ro.getMessage());
                        }
                        break;
                    // Carries the temporary credentials and endpoint that the upload needs.
                    case 131073:
                        if (ro.isSuccess()) {
                            Info info = ro.getInfo();
                            String code = info.getSuccess();
                            if ("200".equals(code)) {
                                // The data map must hold the keys accessKeyId, endpoint,
                                // accessKeySecret and securityToken.
                                Map<String, Object> map = (Map<String, Object>) ro
                                        .getData();
                                String AccessKeyId1 = (String) map
                                        .get("accessKeyId");
                                String endpoint1 = (String) map.get("endpoint");
                                String AccessKeySecret1 = (String) map
                                        .get("accessKeySecret");
                                String SecurityToken1 = (String) map
                                        .get("securityToken");

                                // 根据时间来做图片名
                                Date curDate = new Date(System.currentTimeMillis());
                                // The pattern yields 17 digits, down to milliseconds, so two
                                // uploads in the same second still get different keys.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                                String dateStr = formatter.format(curDate);

                                // For user id 42 the key becomes "head_img/42/" followed by the
                                // 17-digit timestamp.
                                objectKey = "head_img/" + userInfo.getUserId();
                                objectKey = objectKey + "/" + dateStr;

                                // Uploads are signed with the temporary token from the reply, so
                                // no long-lived key is used.
                                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                        AccessKeyId1, AccessKeySecret1,
                                        SecurityToken1);

                                // Sets 15-second connect and socket timeouts, at most 5 concurrent
                                // requests, and up to 2 retries after a failure.
                                ClientConfiguration conf = new ClientConfiguration();
                                conf.setConnectionTimeout(15 * 1000); // 连接超时
                                conf.setSocketTimeout(15 * 1000); // socket超时
                                conf.setMaxConcurrentRequest(5); // 最大并发请求数
                                conf.setMaxErrorRetry(2); // 失败后最大重试次数

                                oss = new OSSClient(HeadImgCutActivity.this,
                                        endpoint1, credentialProvider, conf);

                                // The upload reads the file named by picturePath at this moment,
                                // the path chosen in onClick.
                                PutObjectRequest put = new PutObjectRequest(
                                        bucketName, objectKey, picturePath);

                                ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentType("application/octet-stream"); // 设置content-type
                                try {
                                    // The Base64 MD5 of the file lets the service check the body;
                                    // if reading the file fails here, the request is sent without
                                    // it.
                                    metadata.setContentMD5(BinaryUtil.calculateBase64Md5(picturePath)); // 校验MD5
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                put.setMetadata(metadata);

                                // Progress is only logged, with no effect on the UI.
                                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                                    @Override
                                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                        Log.i("PutObject", "picturePath:" + picturePath + "currentSize: " + currentSize + " totalSize: " + totalSize);
                                    }
                                });

                                // 异步上传
                                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                        try {
                                            oss.presignConstrainedObjectURL(bucketName, objectKey, 3000 * 1000);
                                        } catch (ClientException e) {
                                            e.printStackTrace();
                                        }
                                        result.getServerCallbackReturnBody();

                                        // Back on the main thread, it sends objectKey as the new
                                        // head image with the other profile fields empty, and
                                        // shows the loading dialog again.
                                        handler.post(new Runnable() {
                                            public void run() {
                                                dv.updateUserInfo(userInfo.getUserId(), "", "", "", "", objectKey);
                                                dialog_loading.show();// 开启菊花
                                            }
                                        });
                                    }
                                    @Override
                                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                        handler.post(new Runnable() {
                                            public void run() {
                                                Utilities.showToastCenterGray(getApplicationContext(), "图片上传失败，请重试");
                                            }
                                        });
                                        // 请求异常
                                        if (clientExcepion != null) {
                                            // 本地异常如网络异常等
                                            clientExcepion.printStackTrace();
                                        }
                                        // Service errors log the error code, request id, host id
                                        // and raw message for diagnosis.
                                        if (serviceException != null) {
                                            // 服务异常
                                            Log.e("ErrorCode", serviceException.getErrorCode());
                                            Log.e("RequestId", serviceException.getRequestId());
                                            Log.e("HostId", serviceException.getHostId());
                                            Log.e("RawMessage", serviceException.getRawMessage());
                                        }
                                    }
                                });

                            } else {
                                // A reply with a code other than "200" ends the flow here: the
                                // dialog is dismissed and the server's message is shown.
                                if (dialog_loading != null) {
                                    dialog_loading.dismiss();
                                }
                                Utilities.showToastCenterGray(
                                        getApplicationContext(), info.getMessage());
                            }
                        } else {
                            // A failed request ends the flow the same way, but the message shown
                            // comes from the ResultObject itself.
                            if (dialog_loading != null) {
                                dialog_loading.dismiss();
                            }
                            Utilities.showToastCenterGray(
                                    getApplicationContext(), ro.getMessage());
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                throw e;
            }
        }
    };

}
