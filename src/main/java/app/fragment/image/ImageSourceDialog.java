/*
 * Presents a bottom sheet that lets the user pick an image source for a web page. The allowed
 * sources arrive as a string list under the "source" argument, put there by the factory. onCreate
 * reads them, and onCreateDialog adds a camera and a gallery button only for the matching entries.
 * A tap reports the chosen method back through the host WebViewActivity's JS bridge.
 */
package app.fragment.image;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;

import com.netease.uurouter.activity.WebViewActivity;
import com.netease.uurouter.dialog.UUBottomDialog;
import com.ps.framework.view.ThrottledClickListener;

import app.base.BaseFragment;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class ImageSourceDialog extends BaseFragment {
    public static final ImageSourceDialogFactory FACTORY = new ImageSourceDialogFactory();
    private List<String> sources = CollectionsKt.emptyList();

    /**
     * Same as FACTORY.create; a null list is stored as is and later treated as empty.
     */
    public static final ImageSourceDialog newInstance(ArrayList<String> source) {
        return FACTORY.create(source);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        List<String> sourceList;
        // Missing arguments and a missing list both fall back to an empty list, which yields a
        // dialog with no buttons.
        if (arguments == null || (sourceList = arguments.getStringArrayList("source")) == null) {
            sourceList = CollectionsKt.emptyList();
        }
        this.sources = sourceList;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UUBottomDialog dialog = new UUBottomDialog(this.requireContext());
        // Entries are matched by exact string, so only "camera" and "gallery" have any effect and
        // other values are ignored.
        if (this.sources.contains("camera")) {
            dialog.addButton(com.netease.uurouter.StringResources.camera, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    FragmentActivity currentActivity = ImageSourceDialog.this.getActivity();
                    WebViewActivity activity;
                    // When the host activity is not a WebViewActivity, or the fragment is detached
                    // and getActivity returns null, the tap does nothing.
                    if (currentActivity instanceof WebViewActivity) {
                        activity = (WebViewActivity) currentActivity;
                    } else {
                        activity = null;
                    }

                    if (activity != null) {
                        // Sends the show_image_source_sheet event with image_method set to camera;
                        // the gallery button below sends the same event with gallery.
                        activity.dispatchJsBridge("show_image_source_sheet", BundleKt.bundleOf(TuplesKt.to("image_method", "camera")));
                    }
                }
            });
        }

        if (this.sources.contains("gallery")) {
            dialog.addButton(com.netease.uurouter.StringResources.gallery, new ThrottledClickListener() {
                @Override
                protected void onViewClick(View v) {
                    FragmentActivity currentActivity = ImageSourceDialog.this.getActivity();
                    WebViewActivity activity;
                    if (currentActivity instanceof WebViewActivity) {
                        activity = (WebViewActivity) currentActivity;
                    } else {
                        activity = null;
                    }

                    if (activity != null) {
                        activity.dispatchJsBridge("show_image_source_sheet", BundleKt.bundleOf(TuplesKt.to("image_method", "gallery")));
                    }
                }
            });
        }

        return dialog;
    }


    public static final class ImageSourceDialogFactory {
        public final ImageSourceDialog create(ArrayList<String> source) {
            ImageSourceDialog dialog = new ImageSourceDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("source", source);
            dialog.setArguments(args);
            return dialog;
        }
        /**
         * Private, so FACTORY is the only instance.
         */
        private ImageSourceDialogFactory() {
        }
    }
}
