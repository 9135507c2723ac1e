/*
 * Checks the length rule of AdviceActivity's submit. Nine characters give the too-short toast and
 * keep the screen open, while ten characters give the thanks toast and finish it.
 */
package fensazo.wxdkjl.zalmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fensazo.wxdkjl.R;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

    @Test
    public void adviceNeedsTenCharactersThenThanksAndCloses() {
        AdviceActivity activity = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.advice_et);
        // The submit view is found as the sibling right after advice_et in the same parent, so
        // reordering that layout breaks this test.
        ViewGroup form = (ViewGroup) text.getParent();

        // Nine characters, one below the ten that submit needs.
        text.setText("123456789");
        form.getChildAt(form.indexOfChild(text) + 1).performClick();
        assertEquals("10字以上才可以提交哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Exactly ten characters is the smallest length accepted.
        text.setText("1234567890");
        form.getChildAt(form.indexOfChild(text) + 1).performClick();
        assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
