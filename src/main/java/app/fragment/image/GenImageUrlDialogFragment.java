/*
 * Runs one pick-and-upload round behind a loading dialog. onCreate registers two result launchers
 * and, on first creation only, starts the camera or gallery picker. A camera bitmap is written to
 * a cache JPEG and then follows the gallery path as a Uri. upload fetches a token and passes the
 * file to FilePickerUtils, and every outcome ends in deliver. Cancelling either picker simply
 * dismisses the fragment without posting anything.
 */
package app.fragment.image;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.netease.uurouter.StringResources;
import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.dialog.WebLoadingDialog;
import com.netease.uurouter.model.response.FailureResponse;
import com.netease.uurouter.model.response.FpTokenResponse;
import com.netease.uurouter.network.base.AuthRetryListener;
import com.netease.uurouter.utils.FilePickerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.BaseFragment;
import app.network.request2.FpTokenRequest;
import kotlin.TuplesKt;
import upload.ImageUploadCallback;

/**
 * Takes an image from the camera or the gallery ("image_method"), uploads it and hands the web
 * page's "image_url" bridge event its url, or a failure text, through the hosting WebViewActivity.
 */
public final class GenImageUrlDialogFragment extends BaseFragment {
    private ActivityResultLauncher<String> galleryLauncher;
    private ActivityResultLauncher<Void> cameraLauncher;

    /**
     * The arguments travel in a Bundle so they survive recreation. onCreate reads image_method
     * back from it.
     */
    public static GenImageUrlDialogFragment newInstance(String imageMethod, int maxImageSize) {
        GenImageUrlDialogFragment fragment = new GenImageUrlDialogFragment();
        Bundle args = new Bundle();
        args.putString("image_method", imageMethod);
        args.putInt("max_image_size", maxImageSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers are registered on every creation, including after recreation, because
        // registration must happen before the fragment starts. Registering later throws.
        galleryLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), this::upload);
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), this::uploadBitmap);
        // The picker launches only on a fresh creation. After recreation, the pending result
        // returns to the launchers registered above instead of opening a second picker.
        if (savedInstanceState == null) {
            // Any value other than exactly "camera", including a missing one, opens the gallery.
            if ("camera".equals(requireArguments().getString("image_method"))) {
                cameraLauncher.launch(null);
            } else {
                galleryLauncher.launch("image/*");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new WebLoadingDialog(requireActivity(), false);
    }

    private void uploadBitmap(Bitmap bitmap) {
        // TakePicturePreview yields null when the user backs out, so nothing is delivered.
        if (bitmap == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The file name is fixed, so each camera upload overwrites the previous file in the cache
        // directory.
        File file = new File(requireContext().getCacheDir(), "camera_image.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a JPEG at quality 90 out of 100. An IOException from creating, writing or
            // closing the file reports the generic failure text instead of uploading.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            deliver(null, getString(StringResources.upload_image_failed));
            return;
        }
        upload(Uri.fromFile(file));
    }

    private void upload(Uri uri) {
        // GetContent returns null when nothing is picked.
        if (uri == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The first step fetches a token for the "feedback" scope. The response's token and url
        // feed the actual upload.
        addRequest(new FpTokenRequest("feedback", new AuthRetryListener<FpTokenResponse>() {
            @Override
            public void onSuccess(FpTokenResponse response) {
                // requireContext throws if the fragment is no longer attached when the token
                // arrives.
                FilePickerUtils.uploadImage(requireContext().getApplicationContext(), response.token, uri, response.url, new ImageUploadCallback() {
                    @Override
                    public void onSuccess(int index, String imageUrl) {
                        // Only the url is passed on. The index is ignored because a single image
                        // is sent.
                        deliver(imageUrl, null);
                    }

                    @Override
                    public void onProgress(long uploaded, long total) {
                    }

                    @Override
                    public void onFailure(int index, String fileLocalPath, String tips) {
                        // The upload's own tips text becomes the failure, unlike the token
                        // failures below, which use the generic string.
                        deliver(null, tips);
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                deliver(null, getString(StringResources.upload_image_failed));
            }

            @Override
            public void onFailure(FailureResponse response) {
                deliver(null, getString(StringResources.upload_image_failed));
            }
        }));
    }

    /**
     * When url is non-null the bundle holds only a "url" key. Otherwise it holds only a "failure"
     * key, so the page never receives both.
     */
    private void deliver(String url, String failure) {
        FragmentActivity activity = getActivity();
        // Outside a WebViewActivity, or after detaching, nothing is posted, but the fragment still
        // dismisses.
        if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).dispatchJsBridge("image_url", url != null
                    ? BundleKt.bundleOf(TuplesKt.to("url", url))
                    : BundleKt.bundleOf(TuplesKt.to("failure", failure)));
        }
        // Uses the state-loss variant because results can arrive after the activity has saved its
        // state, when a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
