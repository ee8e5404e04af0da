// Stand-in for the TedPermission library (not served by any registry): check() reports granted at once when
// every permission is held; otherwise a headless androidx Fragment added to the FragmentActivity asks the platform
// (Fragment.requestPermissions) and reports its answer. On a denial the denied message is shown in an AlertDialog.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) { this.context = context; }

    public static TedPermission with(Context context) { return new TedPermission(context); }

    public TedPermission setPermissionListener(PermissionListener listener) { this.listener = listener; return this; }

    public TedPermission setDeniedMessage(String message) { deniedMessage = message; return this; }

    public TedPermission setPermissions(String... permissions) { this.permissions = permissions; return this; }

    public void check() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else if (context instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fragment.asked = missing.toArray(new String[0]);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "ted_permission_request").commitNow();
            fragment.requestPermissions(fragment.asked, 1);
        } else {
            denied(missing);
        }
    }

    private void denied(List<String> denied) {
        if (deniedMessage != null) {
            new AlertDialog.Builder(context).setMessage(deniedMessage).setPositiveButton(android.R.string.ok, null).show();
        }
        listener.onPermissionDenied(denied);
    }

    /** Headless fragment that receives the platform's answer. */
    public static class RequestFragment extends Fragment {
        TedPermission request;
        String[] asked;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            TedPermission r = request;
            request = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (r == null) return;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            if (permissions.length == 0) denied.addAll(Arrays.asList(asked)); // request cancelled
            if (denied.isEmpty()) r.listener.onPermissionGranted();
            else r.denied(denied);
        }
    }
}
