/*
 * Tests the FAQ screen opened from MovieActivity's drawer menu. setUp waits until the first
 * question view exists before any test runs. One test checks that each question toggles its
 * answer. The other checks that feedback needs a message and is then written under the Firebase
 * "feedback" node, watched through a value listener.
 */
package com.app.nmot.ui.faq;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.app.nmot.R;
import com.app.nmot.TestEnv;
import com.app.nmot.data.model.Feedback;
import com.app.nmot.ui.movies.MovieActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FAQFragmentTest {

    private MovieActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestEnv.startMain().get();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_faq, 0);
        TestEnv.waitFor(() -> activity.findViewById(R.id.faq1) != null);
    }

    @Test
    public void questionTapTogglesItsAnswer() {
        int[] questions = {R.id.faq1, R.id.faq2, R.id.faq3, R.id.faq4, R.id.faq5, R.id.faq6};
        // Questions and answers pair by index. The fifth answer is vpnLayout rather than faqa5.
        int[] answers = {R.id.faqa1, R.id.faqa2, R.id.faqa3, R.id.faqa4, R.id.vpnLayout, R.id.faqa6};
        for (int i = 0; i < questions.length; i++) {
            View answer = activity.findViewById(answers[i]);
            // Every answer starts hidden: the first click shows it and the second hides it again.
            activity.findViewById(questions[i]).performClick();
            assertEquals(View.VISIBLE, answer.getVisibility());
            activity.findViewById(questions[i]).performClick();
            assertEquals(View.GONE, answer.getVisibility());
        }
    }

    @Test
    public void feedbackNeedsMessageAndIsStored() throws Exception {
        List<Feedback> stored = new ArrayList<>();
        // The listener rebuilds stored from all children of "feedback" on each change, so its size
        // always matches the node.
        FirebaseDatabase.getInstance().getReference("feedback").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    stored.add(child.getValue(Feedback.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        View send = activity.findViewById(R.id.btn1);
        // Sending with an empty message only toasts; the assertion below confirms nothing was
        // stored.
        send.performClick();
        TestEnv.waitFor(() -> "Please enter message".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored.isEmpty());

        EditText message = (EditText) activity.findViewById(R.id.message);
        message.setText("Great app");
        send.performClick();
        // After "Done", the single stored entry has the typed message and "Not entered" for the
        // empty email. The message field is cleared and the send button is disabled.
        TestEnv.waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored.size());
        assertEquals("Great app", stored.get(0).getMessage());
        assertEquals("Not entered", stored.get(0).getEmail());
        assertEquals("", message.getText().toString());
        assertFalse(send.isEnabled());
    }
}
