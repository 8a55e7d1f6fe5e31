/*
 * Computes the hot-update directories and bundle file paths once, when the class first loads, from
 * the context returned by ContextUtilsKt.getContext(). Context.getDir creates each directory if it
 * is missing, so loading the class also creates rn_patch, rn_whole, rn_temp and rn. The context
 * must therefore already be available.
 */
package app.syretor;

import android.content.Context;

import com.netease.uurouter.utils.ContextUtilsKt;

import java.io.File;

/**
 * RN 远端热更新相关文件路径单例。
 * 统一管理 patch/whole 两个目录与 temp/patch/最终 bundle、bundle.info.json 路径。
 */
public final class BundlePaths {

    /**
     * Created before the path fields, but its empty constructor reads none of them.
     */
    public static final BundlePaths INSTANCE = new BundlePaths();

    /** 增量包下载目录 */
    private static final String patchDir = ContextUtilsKt.getContext().getDir("rn_patch", Context.MODE_PRIVATE).getPath();
    /** 整包下载目录 */
    private static final String wholeDir = ContextUtilsKt.getContext().getDir("rn_whole", Context.MODE_PRIVATE).getPath();
    /** 临时 bundle 文件 */
    private static final String tempBundleFile = ContextUtilsKt.getContext().getDir("rn_temp", Context.MODE_PRIVATE).getPath() + File.separator + "index.android.bundle";
    /** 增量目录下的 bundle 文件 */
    private static final String patchBundleFile = ContextUtilsKt.getContext().getDir("rn_patch", Context.MODE_PRIVATE).getPath() + File.separator + "index.android.bundle";
    /** 最终使用的 bundle */
    public static final String bundleFile = ContextUtilsKt.getContext().getDir("rn", Context.MODE_PRIVATE).getPath() + File.separator + "index.android.bundle";
    /** 版本信息文件 */
    public static final String bundleInfoFile = ContextUtilsKt.getContext().getDir("rn", Context.MODE_PRIVATE).getPath() + File.separator + "bundle.info.json";

    private BundlePaths() {
    }

    public static String getPatchBundleFile() {
        return patchBundleFile;
    }

    public static String getTempBundleFile() {
        return tempBundleFile;
    }

    public static String getPatchDir() {
        return patchDir;
    }

    public static String getWholeDir() {
        return wholeDir;
    }
}
