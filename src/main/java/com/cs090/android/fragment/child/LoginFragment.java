/*
 * Shows a login prompt whose button opens LoginActivity. It holds no state and keeps no reference
 * to the login result; it just starts the activity each time the button is tapped.
 */
package com.cs090.android.fragment.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs090.android.R;
import com.cs090.android.activity.login.LoginActivity;

/**
 * Stands in the local tab's second page (the friends' feed, LocalFragment1) while no one is
 * logged in: a prompt and a button to LoginActivity. After a login LocalFragment puts the feed
 * back in its place.
 */
public class LoginFragment extends ChildBaseFragment {

    @Override
    public String setFragmentName() {
        return "本地圈-登录";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_login_prompt, container, false);
        view.findViewById(R.id.login_prompt_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        return view;
    }
}
