/*
 * Holds a final reference to a HomeFragment and nothing more.
 */
package app.home;

public final class FragmentRef {
    public final HomeFragment fragment;

    public FragmentRef(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }
}
