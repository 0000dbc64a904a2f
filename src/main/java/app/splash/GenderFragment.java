/*
 * Acts as the first setup screen: it shows the gender choice panel of the shared splash layout and
 * moves on to ProfileFragment once a button is tapped. Each of the two debounced buttons stores
 * its value, "man" or "woman", under the "gender" preference key. It also passes the same value as
 * the "gender" argument, which the next screen reads instead of preferences. The transaction
 * replaces the content of frame_container, goes on the back stack as "Splash_Fr2", and slides in
 * both directions.
 */
package app.splash;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.dialog.AppPrefs;
import app.dialog.DebouncedClickListener;

import seldavio.lovecounter.R;

public class GenderFragment extends Fragment{

    LinearLayout layout;
    Button maleButton, femaleButton;
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splash_fragment, container, false);
        prefs = AppPrefs.getPrefs(view.getContext());

        layout = view.findViewById(R.id.splash_layout_1);
        // splash_fragment is also inflated by ProfileFragment, which reveals splash_layout_2; this
        // screen reveals only splash_layout_1.
        layout.setVisibility(View.VISIBLE);
        maleButton = view.findViewById(R.id.button_erkek);
        femaleButton = view.findViewById(R.id.button_kadin);
        maleButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gender", "man");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen can read "gender" immediately.
                editor.apply();
                Bundle bundle = new Bundle();
                bundle.putString("gender","man");
                Fragment profileFragment = new ProfileFragment();
                profileFragment.setArguments(bundle);
                // The first animation pair runs when moving forward and the second when the back
                // stack is popped. getActivity() is dereferenced directly, so the fragment must
                // still be attached when the click arrives.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right
                        )
                        .replace(R.id.frame_container, profileFragment,"Splash_Fr2")
                        .addToBackStack("Splash_Fr2")
                        .commit();
            }
        });
        // Mirrors the male button, differing only in the stored value "woman".
        femaleButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gender", "woman");
                editor.apply();
                Bundle bundle = new Bundle();
                bundle.putString("gender","woman");
                Fragment profileFragment = new ProfileFragment();
                profileFragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                R.anim.slide_in_left,
                                R.anim.slide_out_right
                        )
                        .replace(R.id.frame_container, profileFragment,"Splash_Fr2")
                        .addToBackStack("Splash_Fr2")
                        .commit();
            }
        });
        return view;
    }


}
