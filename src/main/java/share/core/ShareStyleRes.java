package share.core;

/**
 * style 资源 ID 替代类
 */
public final class ShareStyleRes {

    /**
     * @see R.style#ShareLibraryDialog_Transparent
     */
    public static int ShareLibraryDialog_Transparent = 2131886508;

    /**
     * @see R.style#ShareLibraryTransparentActivity
     */
    public static int ShareLibraryTransparentActivity = 2131886509;
}
