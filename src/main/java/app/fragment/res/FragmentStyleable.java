/*
 * Holds attribute id arrays for Fragment and FragmentContainerView, each paired with index
 * constants that give an attribute's position in its array.
 */
package app.fragment.res;

public final class FragmentStyleable {
    public static int[] Fragment = {16842755, 16842960, 16842961};
    /**
     * For example, Fragment_android_id is 1, so it selects the second entry of Fragment, and
     * FragmentContainerView_android_tag is 1 in its own two-entry array.
     */
    public static int Fragment_android_id = 1;
    public static int Fragment_android_name = 0;
    public static int Fragment_android_tag = 2;
    public static int[] FragmentContainerView = {16842755, 16842961};
    public static int FragmentContainerView_android_name = 0;
    public static int FragmentContainerView_android_tag = 1;
}
