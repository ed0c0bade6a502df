// Stand-in for yxp permission's PermissionUtil: a working replacement that checks permissions with ContextCompat,
// asks for the missing ones through a headless fragment and sorts the answers with ActivityCompat.
package com.yxp.permission.util.lib;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yxp.permission.util.lib.callback.PermissionOriginResultCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {
    /** Tag of the headless fragment that receives the system's answer. */
    public static final String FRAGMENT_TAG = "com.yxp.permission.request";
    private static final PermissionUtil INSTANCE = new PermissionUtil();

    public static PermissionUtil getInstance() {
        return INSTANCE;
    }

    /** Calls back at once when all are granted, else once the user has answered the system's request. */
    public void request(Activity activity, String[] permissions, PermissionOriginResultCallBack callBack) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            int[] granted = new int[permissions.length];
            sort(activity, permissions, granted, callBack);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[missing.size()]);
        fragment.granted = new ArrayList<String>(Arrays.asList(permissions));
        fragment.granted.removeAll(missing);
        fragment.callBack = callBack;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    static void sort(Activity activity, String[] permissions, int[] results, PermissionOriginResultCallBack callBack) {
        List<PermissionInfo> accept = new ArrayList<PermissionInfo>();
        List<PermissionInfo> rational = new ArrayList<PermissionInfo>();
        List<PermissionInfo> denied = new ArrayList<PermissionInfo>();
        for (int i = 0; i < permissions.length; i++) {
            PermissionInfo info = new PermissionInfo(permissions[i]);
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                accept.add(info);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                rational.add(info);
            } else {
                denied.add(info);
            }
        }
        callBack.onResult(accept, rational, denied);
    }

    /** Asks for the permissions when created and hands the answer on, together with those already granted. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        List<String> granted;
        PermissionOriginResultCallBack callBack;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            List<String> all = new ArrayList<String>(granted);
            all.addAll(Arrays.asList(asked));
            int[] allResults = new int[all.size()];
            Arrays.fill(allResults, PackageManager.PERMISSION_DENIED);
            Arrays.fill(allResults, 0, granted.size(), PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < results.length && i < asked.length; i++) {
                allResults[granted.size() + i] = results[i];
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            sort(activity, all.toArray(new String[all.size()]), allResults, callBack);
        }
    }
}
