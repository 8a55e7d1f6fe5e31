/*
 * Static integer identifiers, named as view tags, used for fragment container and removal
 * handling.
 */
package app.fragment.res;

public final class FragmentViewTags {
    public static int fragment_container_view_tag = 2131231020;
    public static int special_effects_controller_view_tag = 2131231378;
    public static int visible_removing_fragment_view_tag = 2131231521;
}
