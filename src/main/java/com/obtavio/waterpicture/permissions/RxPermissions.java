/*
 * Wraps runtime permission requests in an RxJava Observable. A set that is already granted emits
 * true through Observable.just. Otherwise a fragment with no UI is added, launches the system
 * request, and sends the combined result to the subscriber's emitter.
 */
package com.obtavio.waterpicture.permissions;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/** Runtime permissions as one Boolean: true only when every permission asked for is granted. */
public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    /** Emits once; asks (by a headless fragment) only if something is not granted. */
    public Observable<Boolean> request(final String... permissions) {
        // An empty permissions array leaves all true, so it emits true without asking.
        boolean all = true;
        for (String p : permissions) {
            all &= ContextCompat.checkSelfPermission(mActivity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) return Observable.just(true);
        // Runs on each subscription, so each subscriber adds its own fragment and request. This
        // path emits one value and sends no onComplete.
        return Observable.create(emitter -> {
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = permissions;
            fragment.emitter = emitter;
            // commitNow adds the fragment synchronously, so permissions and emitter are already
            // set when its onCreate launches the request.
            mActivity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        });
    }

    public static class PermissionFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;
        /**
         * Registered as a field initializer because registerForActivityResult must be called
         * before the fragment is created.
         */
        private final ActivityResultLauncher<String[]> mLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // An empty result map counts as denied. The fragment then removes itself.
                    if (emitter != null) emitter.onNext(!result.isEmpty() && !result.containsValue(false));
                    getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                });

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) mLauncher.launch(permissions); // null: recreated by the system, nobody waits
        }
    }
}
