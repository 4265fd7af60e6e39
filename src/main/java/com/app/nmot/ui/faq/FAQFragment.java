/*
 * Shows a FAQ screen whose questions expand and collapse when tapped, with a feedback form under
 * them. onCreateView binds each question header to its answer view and routes all clicks to one
 * onClick switch. Each question toggles its answer between GONE and VISIBLE and darkens or greys
 * its own text to match. The fifth question toggles vpnLayout instead of an answer TextView.
 * sendFeedback writes a Feedback object under the "feedback" node of the Firebase Realtime
 * Database, and a ProgressDialog covers the write until the completion callback fires. The
 * fragment also logs an analytics event, hides the host's tabs and pager, and hides three menu
 * actions.
 */
package com.app.nmot.ui.faq;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.nmot.R;
import com.app.nmot.data.model.Feedback;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FAQFragment extends Fragment implements View.OnClickListener {

    /**
     * Question headers. Each is a click target whose text colour shows whether its answer is open.
     */
    private TextView faq1;
    private TextView faq2;
    private TextView faq3;
    private TextView faq4;
    private TextView faq5;
    private TextView faq6;
    private TextView faq7;
    /**
     * Answer views paired by number with the headers. A visibility of GONE counts as collapsed in
     * onClick.
     */
    private TextView faqa1;
    private TextView faqa2;
    private TextView faqa3;
    private TextView faqa4;
    private TextView faqa5;
    private TextView faqa6;
    /**
     * Answer panel for faq5, used in place of a TextView.
     */
    private LinearLayout vpnLayout;

    /**
     * Feedback form inputs read by sendFeedback. btn1 submits and is disabled after one successful
     * send.
     */
    private EditText emailET;
    private EditText messageET;
    private Button btn1;
    private TextView versionTV;

    /**
     * No arguments are needed; all content comes from the layout.
     */
    public static FAQFragment newInstance() {
        return new FAQFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs in onCreate, so each time the fragment is created a new EVENT_FAQ event is logged.
        sendAnalytics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        vpnLayout = (LinearLayout) view.findViewById(R.id.vpnLayout);

        // Only faq1 to faq6 get the click listener, so only these headers reach onClick.
        faq1 = (TextView) view.findViewById(R.id.faq1);
        faq1.setOnClickListener(this);
        faq2 = (TextView) view.findViewById(R.id.faq2);
        faq2.setOnClickListener(this);
        faq3 = (TextView) view.findViewById(R.id.faq3);
        faq3.setOnClickListener(this);
        faq4 = (TextView) view.findViewById(R.id.faq4);
        faq4.setOnClickListener(this);
        faq5 = (TextView) view.findViewById(R.id.faq5);
        faq5.setOnClickListener(this);
        faq6 = (TextView) view.findViewById(R.id.faq6);
        faq6.setOnClickListener(this);

        faqa1 = (TextView) view.findViewById(R.id.faqa1);
        faqa2 = (TextView) view.findViewById(R.id.faqa2);
        faqa3 = (TextView) view.findViewById(R.id.faqa3);
        faqa4 = (TextView) view.findViewById(R.id.faqa4);
        faqa5 = (TextView) view.findViewById(R.id.faqa5);
        faqa6 = (TextView) view.findViewById(R.id.faqa6);

        emailET = (EditText) view.findViewById(R.id.email);
        messageET = (EditText) view.findViewById(R.id.message);
        versionTV = (TextView) view.findViewById(R.id.versionTV);
        btn1 = (Button) view.findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        // These lookups assume the host layout has tabLayout and viewpager; hiding them lets the
        // FAQ fill the screen.
        TabLayout tabs = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        tabs.setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        viewPager.setVisibility(View.GONE);

        // The build number shown is fixed text set here.
        versionTV.setText("Build Version No : 70");
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Sort, search and "mow" actions are hidden and disabled while the FAQ is shown.
        menu.findItem(R.id.action_sort).setVisible(false).setEnabled(false);
        menu.findItem(R.id.action_search).setVisible(false).setEnabled(false);
        menu.findItem(R.id.action_mow).setVisible(false).setEnabled(false);
    }

    private void sendAnalytics() {
        Answers.getInstance().logCustom(new CustomEvent("EVENT_FAQ"));
    }

    @Override
    public void onClick(View v) {
        // Every question case follows the same toggle. A GONE answer becomes VISIBLE and its
        // header turns black. Any other state, VISIBLE or INVISIBLE, becomes GONE and the header
        // turns dark gray. For example, two taps on faq1 open and then close faqa1.
        switch (v.getId()) {
            case R.id.faq1:
                if (faqa1.getVisibility() == View.GONE) {
                    faq1.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    faqa1.setVisibility(View.VISIBLE);
                } else {
                    faq1.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkgray));
                    faqa1.setVisibility(View.GONE);
                }
                break;

            case R.id.faq2:
                if (faqa2.getVisibility() == View.GONE) {
                    faq2.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    faqa2.setVisibility(View.VISIBLE);
                } else {
                    faq2.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkgray));
                    faqa2.setVisibility(View.GONE);
                }
                break;

            case R.id.faq3:
                if (faqa3.getVisibility() == View.GONE) {
                    faq3.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    faqa3.setVisibility(View.VISIBLE);
                } else {
                    faq3.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkgray));
                    faqa3.setVisibility(View.GONE);
                }
                break;

            case R.id.faq4:
                if (faqa4.getVisibility() == View.GONE) {
                    faq4.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    faqa4.setVisibility(View.VISIBLE);
                } else {
                    faq4.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkgray));
                    faqa4.setVisibility(View.GONE);
                }
                break;

            case R.id.faq5:
                // faq5 toggles the whole vpnLayout rather than a single answer TextView.
                if (vpnLayout.getVisibility() == View.GONE) {
                    faq5.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    vpnLayout.setVisibility(View.VISIBLE);
                } else {
                    faq5.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkgray));
                    vpnLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.faq6:
                if (faqa6.getVisibility() == View.GONE) {
                    faq6.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    faqa6.setVisibility(View.VISIBLE);
                } else {
                    faq6.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkgray));
                    faqa6.setVisibility(View.GONE);
                }
                break;

            // Submit button; the click is handled by sendFeedback.
            case R.id.btn1:
                sendFeedback();
                break;
        }
    }

    /**
     * The progress dialog is shown first and dismissed on every path: success, database error and
     * empty message.
     */
    public void sendFeedback() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Submitting...");
        pd.show();

        // The message is required; the email is optional.
        if (!TextUtils.isEmpty(messageET.getText().toString())) {
            Feedback feedback = new Feedback();
            feedback.setMessage(messageET.getText().toString());
            if (!TextUtils.isEmpty(emailET.getText().toString())) {
                feedback.setEmail(emailET.getText().toString());
            } else {
                // A blank email is stored as the placeholder "Not entered" so the field is never
                // empty.
                feedback.setEmail("Not entered");
            }
            // push() creates a child with a new unique key, so each submission becomes its own
            // entry. The listener runs once the write finishes or fails.
            FirebaseDatabase.getInstance().getReference().child("feedback").push().setValue(feedback, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError == null) {
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
                        // After success both fields are cleared and the button is disabled, so the
                        // same view can send only once.
                        messageET.setText("");
                        emailET.setText("");
                        btn1.setEnabled(false);
                    } else {
                        // On failure the typed text stays in place, so the user can try again.
                        pd.dismiss();
                        Toast.makeText(getActivity(), "Some error occured. Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Nothing is written when the message is empty; the user is asked to enter one.
            pd.dismiss();
            Toast.makeText(getActivity(), "Please enter message", Toast.LENGTH_SHORT).show();
        }
    }
}
