/*
 * Lets the user crop a picture to a square, writes the crop as a JPEG to a Uri given by the
 * caller, uploads it and makes it the user's avatar. startForResult passes the two Uris as extras,
 * and onCreate decodes the source image once the crop view has been laid out. Tapping select
 * starts a chain: a background task crops and writes the file, then requestUploadToken runs, then
 * uploadAvatar with that token, then submitAvatar with the upload's response body, and finally the
 * activity returns RESULT_OK. The single progressDialog field is shown before the chain and
 * dismissed at each failure exit and on success.
 */
package com.netease.uurouter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.FpTokenResponse;
import com.netease.uurouter.model.response.UserInfoResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.FilePickerUtils;
import com.netease.uurouter.utils.UserManager;
import com.netease.uurouter.widget.UUToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.base.BaseActivity;
import app.binding.CropAvatarBinding;
import app.network.request2.UpdateProfileRequest;
import app.network.request2.FpTokenRequest;

import com.nostra13.universalimageloader.core.ImageLoader;
import upload.ImageUploadCallback;
import compat.ViewTreeObserverCompat;
import com.ps.framework.view.ThrottledClickListener;
import com.netease.uurouter.utils.DensityUtils;
import app.codec.StringUtils2;
import util.BitmapUtils;

import login.LoginCallback;

public class CropAvatarActivity extends BaseActivity {
    private CropAvatarBinding binding;
    /**
     * Null whenever no dialog is showing, so onPreExecute can always create a fresh one.
     */
    private ProgressDialog progressDialog = null;
    private Uri inputUri;
    private Uri outputUri;

    /**
     * Nulls the field only after dismissing a visible dialog, so the chain's many exit paths can
     * each call this and later calls do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reads the file already written to outputUri, so it must run only after the crop task
     * succeeds. A non-empty response body is taken as the avatar URL and passed to submitAvatar,
     * which keeps the dialog up. An empty body ends the chain with an unknown-error toast.
     */
    private void uploadAvatar(String uploadToken, String uploadUrl) {
        FilePickerUtils.uploadImage(getApplicationContext(), uploadToken, outputUri, uploadUrl, new ImageUploadCallback() {
            @Override
            public void onFailure(int responseCode, String responseMessage, String errorResponse) {
                dismissProgressDialog();
                UUToast.display(getApplicationContext(), StringResources.network_error);
            }

            @Override
            public void onProgress(long progressMax, long progress) {}

            @Override
            public void onSuccess(int responseCode, String responseBody) {
                if (StringUtils2.isNotEmpty(responseBody)) {
                    submitAvatar(responseBody);
                } else {
                    dismissProgressDialog();
                    UUToast.display(getApplicationContext(), StringResources.unknown_error);
                }
            }
        });
    }

    /**
     * 启动裁切图片的Activity
     * @param activity          activity对象
     * @param inputUri          原始图片uri，即要裁切的图片
     * @param outputUri         输出图片uri，必须是可供写入的uri
     * @param requestCode       请求代码
     */
    public static void startForResult(Activity activity, Uri inputUri, Uri outputUri, int requestCode) {
        Intent intent = new Intent(activity, CropAvatarActivity.class);
        intent.putExtra("input", inputUri);
        intent.putExtra("output", outputUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks for an upload token scoped to "avatar" and hands its token and url to uploadAvatar. A
     * transport error and a server-side failure end the chain with different toasts.
     */
    private void requestUploadToken() {
        addRequest(new FpTokenRequest("avatar", new AuthRetryListener<FpTokenResponse>() {
            @Override
            public void onSuccess(FpTokenResponse response) {
                uploadAvatar(response.token, response.url);
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                dismissProgressDialog();
                UUToast.display(getApplicationContext(), StringResources.network_error);
            }

            @Override
            public void onFailure(FailureResponse response) {
                dismissProgressDialog();
                UUToast.display(getApplicationContext(), StringResources.unknown_error);
            }
        }));
    }

    /**
     * Sends the uploaded URL as the new avatar with a null nickname. On success it stores the
     * returned user info so the rest of the app sees the new avatar, then closes with RESULT_OK.
     */
    private void submitAvatar(String avatarUrl) {
        addRequest(new UpdateProfileRequest(avatarUrl, null, new AuthRetryListener<UserInfoResponse>() {
            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                dismissProgressDialog();
                UUToast.display(getApplicationContext(), StringResources.network_error);
            }

            @Override
            public void onFailure(FailureResponse response) {
                dismissProgressDialog();
                // An expired session logs the user out locally and starts login with no callback.
                // The activity stays open, so the user can retry after signing in.
                if ("login required".equals(response.status)) {
                    UserManager.getInstance().logout();
                    UserManager.getInstance().login(CropAvatarActivity.this.getActivity(), (LoginCallback) null);
                    UUToast.display(getApplicationContext(), StringResources.login_required);
                } else {
                    UUToast.display(getApplicationContext(), StringResources.unknown_error);
                }
            }

            @Override
            public void onSuccess(UserInfoResponse response) {
                dismissProgressDialog();
                UserManager.getInstance().saveLoginUser(response.userInfo);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = CropAvatarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Frees cached images and hints a GC before decoding a possibly large bitmap, to lower the
        // chance of running out of memory.
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();

        inputUri = getIntent().getParcelableExtra("input");
        outputUri = getIntent().getParcelableExtra("output");
        // The rotation is read up front and applied after decoding, so a photo taken sideways is
        // shown upright.
        final int rotationDegrees = BitmapUtils.getRotationDegrees(getContentResolver(), inputUri);
        // The crop square is the screen width minus 36dp of margin. For example, if 36dp is 108 px
        // on a 1080 px wide screen, the crop is 972 by 972 px.
        int size = DensityUtils.getScreenWidth(getApplicationContext()) - DensityUtils.dpToPx(getApplicationContext(), 36.0f);
        binding.photoView.setCropSize(size, size);
        // Decoding waits for layout because the sample size depends on the view's width and
        // height, which are 0 before the first layout pass.
        binding.photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not decode the
                // image again.
                ViewTreeObserverCompat.removeGlobalLayoutListener(binding.photoView.getViewTreeObserver(), this);
                try {
                    // First pass reads only the bounds to pick a sample size for the view
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    InputStream inputStream = getContentResolver().openInputStream(inputUri);
                    BitmapFactory.decodeStream(inputStream, null, options);
                    options.inJustDecodeBounds = false;
                    // The sample size is chosen from the original bounds against the view size, so
                    // the decoded bitmap is near view size rather than full resolution.
                    options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, binding.photoView.getWidth(), binding.photoView.getHeight());

                    if (inputStream != null) {
                        inputStream.close();
                    }

                    // The stream is reopened because the bounds-only decode has already consumed
                    // the first one.
                    inputStream = getContentResolver().openInputStream(inputUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                    // A null bitmap means the content could not be decoded. The activity finishes
                    // without setting a result, so the caller sees RESULT_CANCELED.
                    if (bitmap == null) {
                        UUToast.display(getApplicationContext(), StringResources.decode_image_failed);
                        finish();
                        return;
                    }

                    if (rotationDegrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegrees);
                        // Builds a rotated, filtered copy. For 90 or 270 degrees, the copy's width
                        // and height are swapped.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }

                    binding.photoView.setCropDrawable(new BitmapDrawable(getResources(), bitmap));
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    UUToast.display(getApplicationContext(), StringResources.memory_insufficient);
                    finish();
                }
            }
        });

        binding.cancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onViewClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        binding.select.setOnClickListener(new ThrottledClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            protected void onViewClick(View v) {
                // Cropping and writing the file run off the main thread. The serial executor makes
                // tasks from repeated taps run one after another.
                new AsyncTask<Void, Void, Exception>() {
                    @Override
                    protected Exception doInBackground(Void... voids) {
                        try {
                            Bitmap bitmap = binding.photoView.getCroppedBitmap();
                            if (bitmap != null) {
                                try (OutputStream outputStream = getContentResolver().openOutputStream(outputUri)) {
                                    // Writes the crop as a JPEG at quality 75. Try-with-resources
                                    // closes the stream even when compress fails.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                                }
                            } else {
                                return new Exception("get cropped bitmap null");
                            }
                        } catch (IOException exception) {
                            return exception;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Exception exception) {
                        super.onPostExecute(exception);
                        // Skips the upload and toasts if the user has already left.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        if (exception != null) {
                            exception.printStackTrace();
                            // A message containing "GIF" gets a dedicated toast. Every other error
                            // gets the generic crop error.
                            if (exception.getMessage().contains("GIF")) {
                                UUToast.display(getApplicationContext(), StringResources.image_crop_not_support_gif);
                            } else {
                                UUToast.display(getApplicationContext(), StringResources.image_crop_error);
                            }
                            dismissProgressDialog();
                            return;
                        }

                        requestUploadToken();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dismissProgressDialog();
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(StringResources.processing_image));
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }
                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        });

    }
}
