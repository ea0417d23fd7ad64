/*
 * Shows a speaking animation and four randomly chosen voice-command hints. When the view is built,
 * the RoundSpeakView is started and this fragment listens for its completion. On completion, the
 * hosting DemobileActivity is told to stop recording. Hints come from the online suggestion
 * setting if it has at least four "|"-separated entries; otherwise they come from three
 * "-"-separated string resources. Resume and pause bracket a Umeng page record under the same page
 * name.
 */
package com.obbetia.lafite.demobile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetia.lafite.demobile.DemobileActivity;
import com.obbetia.lafite.demobile.MyApplication;
import com.obbetia.lafite.demobile.R;
import com.obbetia.lafite.demobile.RoundSpeakView;
import com.obbetia.srtnj.voicestandardsdk.service.utils.SkyVoicePreferencesWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FragmentSpeak extends Fragment
        implements RoundSpeakView.OnCompletedListener{

    private static final String TAG = FragmentSpeak.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("devlog", "onCreateView");
        View view = inflater.inflate(R.layout.speak, container, false);
        RoundSpeakView roundSpeakView = (RoundSpeakView) view.findViewById(R.id.roundSpeakView);
        roundSpeakView.startRunning();
        // Completion from the view arrives in onCompleted below.
        roundSpeakView.setOnCompletedListener(this);
        return view;
    }

    /**
     * Slot i shows list entry i, so the list built in onViewCreated must hold at least four
     * entries.
     */
    private int[] sugIds = {R.id.sug_one, R.id.sug_two, R.id.sug_three, R.id.sug_four};

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // A null or empty value falls through to the resource hints below.
        String suggest = SkyVoicePreferencesWrapper.getOnlineSetting(getActivity().getApplicationContext(), MyApplication.SKY_SUGGEST);
        Log.d(TAG, "suggest:" + suggest);
        List<String> list = new ArrayList<>();
        Random rm = new Random();
        // Four distinct entries cannot be drawn from fewer, so such a list counts as none.
        if (TextUtils.isEmpty(suggest) || suggest.split("\\|").length < 4) {
            // one "open" hint, two different "message" hints, one "action" hint
            String[] sugs = getString(R.string.sug_open).split("-");
            list.add(sugs[rm.nextInt(sugs.length)]);
            sugs = getString(R.string.sug_message).split("-");
            // The message resource must split into at least two entries, or the loop below never
            // finds a second index.
            int first = rm.nextInt(sugs.length);
            list.add(sugs[first]);
            int second;
            do {
                second = rm.nextInt(sugs.length);
            } while (first == second);
            list.add(sugs[second]);
            sugs = getString(R.string.sug_action).split("-");
            list.add(sugs[rm.nextInt(sugs.length)]);
        } else {
            // four distinct entries from the online "|"-separated list
            String[] sugs = suggest.split("\\|");
            // Each pick redraws until its index differs from the earlier ones, so indices are
            // distinct but equal strings can repeat. With exactly four entries, the fourth pick
            // has a 1 in 4 chance per draw of hitting the only unused index.
            int first = rm.nextInt(sugs.length);
            list.add(sugs[first]);
            int second;
            do {
                second = rm.nextInt(sugs.length);
            } while (first == second);
            list.add(sugs[second]);
            int third;
            do {
                third = rm.nextInt(sugs.length);
            } while (first == third || second == third);
            list.add(sugs[third]);
            int fourth;
            do {
                fourth = rm.nextInt(sugs.length);
            } while (first == fourth || second == fourth || third == fourth);
            list.add(sugs[fourth]);
        }

        // Fills the four slots in order from list positions 0 to 3.
        for (int i = 0; i < sugIds.length; i++) {
            TextView textView = (TextView) view.findViewById(sugIds[i]);
            textView.setText(list.get(i));
        }
        // Only four hints are produced, so the fifth slot is hidden.
        view.findViewById(R.id.sug_five).setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Casts the host, so this fragment assumes it is attached to a DemobileActivity.
     */
    @Override
    public void onCompleted(View view) {
        ((DemobileActivity)getActivity()).stopRecord();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same name, so each visible period is recorded
        // once.
        MobclickAgent.onPageStart("FragmentSpeak");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentSpeak");
    }
}
