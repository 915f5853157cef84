/*
 * Drives the game activity's text-entry bar the way Unity's showKeyboard call would, passing a
 * JSON options string, and checks what the bar shows and which replies reach Unity. Each test
 * stores a token first. It then opens the bar through showKeyboard, which also moves the
 * main-thread clock on. Replies are read back through the base class's replies and awaitReply, and
 * toasts through ShadowToast.
 */
package cn.dalrino.biyoudideshijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrino.biyoudideshijie.utils.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class KeyboardTest extends UnityTestBase {
    private EditText field;
    private TextView confirm;

    @Before
    public void findEditBar() {
        field = activity.findViewById(R.id.gameCommmentEditText);
        confirm = activity.findViewById(R.id.editComfirmBtn);
        MMKVUtils.INSTANCE.saveToken("player-token");
    }

    /**
     * Advancing the main looper's clock also runs every task posted to fire within that second.
     */
    private void showKeyboard(String bean) {
        activity.showKeyboard(bean);
        // Past the quick-click guard of the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Polls for up to 500 settle rounds, each about half a second, until the latest toast matches.
     * String.valueOf turns a missing toast into "null", so the loop keeps polling instead of
     * failing on null. If time runs out, the final assertEquals reports the mismatch.
     */
    private void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            settle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typeOneTellsUnityAtOnce() {
        // Type 1 answers at once with empty data and one hide reply, and the bar never opens.
        showKeyboard("{\"type\":1}");
        assertEquals("", replies("showKeyboard").get(0).getData());
        assertEquals(1, replies("hideKeyboard").size());
        assertEquals(View.GONE, activity.findViewById(R.id.editLayout).getVisibility());
    }

    @Test
    public void editBarSendsItsTextAndConfirmNeedsText() {
        showKeyboard("{\"type\":0,\"textSecurity\":1,\"defaultText\":\"hi\",\"inputFlag\":1}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coverGame).getVisibility());
        assertEquals("输入文本", field.getHint().toString());
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        // With no text, the confirm button has no click listener and is greyed out, so an empty
        // submit cannot reach Unity.
        field.setText("");
        assertFalse(confirm.hasOnClickListeners());
        assertEquals(Color.parseColor("#9E9E9E"), confirm.getCurrentTextColor());
        field.setText("hello");
        assertEquals(Color.parseColor("#3C3C3C"), confirm.getCurrentTextColor());
        confirm.performClick();
        assertEquals("hello", replies("showKeyboard").get(0).getData());
        assertEquals(1, replies("hideKeyboard").size());
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.editLayout).getVisibility());
    }

    @Test
    public void serverCheckPassesRefusesOrFails() throws InterruptedException {
        // With inputMode 2 the text goes to the server's text review before Unity gets it, and the
        // loading layer shows while the check runs.
        showKeyboard("{\"type\":0,\"textSecurity\":0,\"inputMode\":2}");
        field.setText("hello");
        confirm.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingLayout).getVisibility());
        // Typing on while the check runs: the game gets the text that was checked.
        field.setText("hello world");
        assertEquals("hello", awaitReply("showKeyboard").getData());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());

        showKeyboard("{\"type\":0,\"textSecurity\":0,\"inputMode\":2}");
        field.setText("no cheat here");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitToast("内容含有违规词：cheat");
        assertEquals(1, replies("showKeyboard").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editLayout).getVisibility());

        // With the server down the request fails, so a network toast appears and no reply is
        // added.
        server.stop();
        field.setText("hello again");
        confirm.performClick();
        awaitToast("网络连接失败，请检查网络");
        assertEquals(1, replies("showKeyboard").size());
    }

    @Test
    public void coverTapHidesTheEditorOnce() {
        showKeyboard("{\"type\":0}");
        View cover = activity.findViewById(R.id.coverGame);
        // The second tap comes at once and adds no further hide reply.
        cover.performClick();
        cover.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.editLayout).getVisibility());
        assertEquals(1, replies("hideKeyboard").size());
    }

    @Test
    public void emojiAreFilteredAndOverlongTextShowsTheGamesTip() {
        showKeyboard("{\"type\":0,\"isFilterEmoji\":1}");
        // The surrogate pair between a and bc is one emoji, which isFilterEmoji 1 strips.
        field.setText("a\uD83D\uDE00bc");
        assertEquals("abc", field.getText().toString());
        // The input filter keeps a text within a positive maxLength, so only a length that the
        // filter does not enforce lets a text run past the game's limit.
        showKeyboard("{\"type\":0,\"maxLength\":-1,\"lengthTips\":\"太长了\"}");
        // With maxLength -1, one letter is already over the limit (1 > -1), so the game's
        // lengthTips text is toasted.
        field.setText("a");
        assertEquals("太长了", ShadowToast.getTextOfLatestToast());
    }
}
