package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;

/**
 * Stand-in for the fragment-stack library's fragment delegate (not served): starts fragments on the
 * host activity's stack (see ActivityDelegate), pops, keeps a result for the fragment that asked
 * for it, and shows one of several child fragments in a container.
 */
public class FragmentDelegate {
    static final String KEY_REQUESTER = "fragment_stack_requester";
    static final String KEY_REQUEST_CODE = "fragment_stack_request_code";
    static final String KEY_RESULT_CODE = "fragment_stack_result_code";
    static final String KEY_RESULT = "fragment_stack_result";

    private final Fragment fragment;
    private FragmentActivity activity;

    public FragmentDelegate(FragmentTarget fragment) {
        this.fragment = (Fragment) fragment;
    }

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getFragmentManager() {
        return activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public void onActivityCreated(Bundle bundle) {
    }

    public void onViewStateRestored(Bundle bundle) {
    }

    public void onSaveInstanceState(Bundle bundle) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void setUserVisibleHint(boolean visible) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    /** Keeps the result that the requester gets when this fragment pops. */
    public void addFragment(int resultCode, Bundle data) {
        Bundle args = fragment.getArguments();
        if (args != null && args.containsKey(KEY_REQUESTER)) {
            args.putInt(KEY_RESULT_CODE, resultCode);
            args.putBundle(KEY_RESULT, data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
    }

    /** A fragment consumes no back press unless it overrides onBackPressed. */
    public boolean onBackPressed() {
        return false;
    }

    public void onNavigate() {
    }

    public void onNewBundle(Bundle bundle) {
    }

    public void onRestoreState(Bundle bundle) {
    }

    public void bindView(View view) {
    }

    public void dismissLoading() {
    }

    public Navigator getNavigator() {
        return null;
    }

    /** Pops this fragment's stack. */
    public void initViews() {
        stack().pop();
    }

    public boolean isFragmentReady() {
        return fragment.isAdded() && !fragment.isDetached();
    }

    public boolean isTopOfStack() {
        return activity != null && FragmentUtils.getTopFragment(activity.getSupportFragmentManager()) == fragment;
    }

    /** Shows the first fragment and hides the second, children of the same container. */
    public void addFragments(FragmentTarget show, FragmentTarget hide) {
        fragment.getChildFragmentManager().beginTransaction()
                .show((Fragment) show).hide((Fragment) hide).commitAllowingStateLoss();
    }

    public void replaceFragment(FragmentTarget target, int requestCode) {
        stack().start(fragment, target, requestCode);
    }

    public void showFragment(FragmentTarget target) {
        stack().start(fragment, target, -1);
    }

    /** Adds the fragments as children in the container and shows the one at position. */
    public void showFragments(int containerId, int position, FragmentTarget... fragments) {
        FragmentManager manager = fragment.getChildFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment child = (Fragment) fragments[i];
            transaction.add(containerId, child, child.getClass().getName());
            if (i != position) {
                transaction.hide(child);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    private ActivityDelegate stack() {
        return ((ActivityTarget) activity).getSupportDelegate();
    }
}
