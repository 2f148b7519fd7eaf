/*
 * These tests exercise the app's support classes under Robolectric: list copying, a main-looper
 * coroutine dispatcher, two Material tab indicator interpolators, and ActionRunnable, whose
 * integer opcode picks which callback runs with its two operands. The tests share no state. The
 * main looper is paused, so posted work runs only when a test idles it.
 */
package support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Surface;
import android.view.View;
import app.copy.ListCopier;
import app.handler.HandlerContext;
import app.handler.MainDispatchers;
import com.google.android.material.R;
import com.google.android.material.tabs.FadeTabIndicatorInterpolator;
import com.google.android.material.tabs.ScaleTabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;
import dispatch.ActionRunnable;
import dispatch.StrictModeSettings;
import dispatch.Violation;
import errors.ErrorReporter;
import java.util.Arrays;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import picker.UriPicker;
import player.ExoPlaybackException;
import player.ExoPlayerImplInternal;
import player.PlayerMessage;
import tasks.TaskCompletion;
import upload.UploadTask;
import video.SurfaceHost;

@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {
  @Test
  public void copyToListKeepsOrderDuplicatesAndNulls() {
    List<String> source = Arrays.asList("a", null, "a");
    // A method reference to source::iterator serves as the Iterable here. Equality with the source
    // shows that the null and the repeated "a" survive in their order.
    assertEquals(source, ListCopier.copyToList(source::iterator));
  }

  @Test
  public void handlerContextPostsAndImmediateRunsInline() {
    Looper main = Looper.getMainLooper();
    HandlerContext context = new HandlerContext(MainDispatchers.createHandler(main, true), null, false);
    int[] runs = {0};
    // dispatch only posts to the paused main looper, so the block has not run until idle() drains
    // the queue.
    context.dispatch(EmptyCoroutineContext.INSTANCE, () -> runs[0]++);
    assertEquals(0, runs[0]);
    shadowOf(main).idle();
    assertEquals(1, runs[0]);
    // The test thread is the main looper's thread, yet the plain context still asks for a
    // dispatch, while its immediate variant runs work inline.
    assertTrue(context.isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
    assertFalse(context.getImmediate().isDispatchNeeded(EmptyCoroutineContext.INSTANCE));
  }

  @Test
  public void indicatorsFadeToEndTabAndScaleBetweenTabs() {
    TabLayout tabs = new TabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents));
    tabs.addTab(tabs.newTab());
    tabs.addTab(tabs.newTab());
    // An exact 400 px width split between the two tabs gives each tab view its own left and right
    // edges, which the asserts read.
    tabs.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
    tabs.layout(0, 0, 400, 100);
    View start = tabs.getTabAt(0).view, end = tabs.getTabAt(1).view;
    GradientDrawable indicator = new GradientDrawable();
    FadeTabIndicatorInterpolator fade = new FadeTabIndicatorInterpolator();
    // At offset 0.5 the start tab has fully faded and the indicator has moved to the end tab. A
    // fresh GradientDrawable has empty bounds, so top and bottom stay 0.
    fade.updateIndicatorForOffset(tabs, start, end, 0.5f, indicator);
    assertEquals(0, indicator.getAlpha());
    assertEquals(new Rect(end.getLeft(), 0, end.getRight(), 0), indicator.getBounds());
    // At 0.75 the end tab is halfway faded in: (0.75 − 0.5) / 0.5 = 0.5, and 0.5 × 255 = 127.5,
    // which truncates to 127.
    fade.updateIndicatorForOffset(tabs, start, end, 0.75f, indicator);
    assertEquals(127, indicator.getAlpha());
    // Scaling at the midpoint gives bounds strictly between the start tab's left edge and the end
    // tab's right edge.
    new ScaleTabIndicatorInterpolator().updateIndicatorForOffset(tabs, start, end, 0.5f, indicator);
    Rect b = indicator.getBounds();
    assertTrue(start.getLeft() < b.left && b.left < b.right && b.right < end.getRight());
  }

  @Test
  public void actionRunnableRunsEachBranch() {
    // got is shared scratch space. Slot 0 receives the violation and later the new surface, and
    // slot 1 receives the delivered message.
    Object[] got = new Object[2];
    Violation violation = new Violation();
    // Opcode 0 hands the violation to the policy's listener.
    run(new StrictModeSettings.Policy(v -> got[0] = v), violation, 0);
    assertSame(violation, got[0]);

    PlayerMessage message = new PlayerMessage(m -> got[1] = m);
    // Opcode 3 delivers the message through the player internals. An ExoPlaybackException thrown
    // by its handler comes back as the cause of a RuntimeException.
    run(new ExoPlayerImplInternal(), message, 3);
    assertSame(message, got[1]);
    ExoPlaybackException failure = new ExoPlaybackException();
    RuntimeException thrown = assertThrows(RuntimeException.class,
        () -> run(new ExoPlayerImplInternal(), new PlayerMessage(m -> { throw failure; }), 3));
    assertSame(failure, thrown.getCause());

    Exception error = new Exception();
    TaskCompletion completion = new TaskCompletion();
    // Opcodes 4 and 7 record the same Exception as the failure of a TaskCompletion and as the
    // error of an UploadTask.
    run(new TaskCompletion.Pending(completion), error, 4);
    assertSame(error, completion.failure);
    UploadTask task = new UploadTask();
    run(new UploadTask.Pending(task), error, 7);
    assertSame(error, task.error);

    // Opcode 5 logs the pending error's code and text under the ErrorReporter tag, where ShadowLog
    // captures it.
    run(new ErrorReporter.PendingError(7, "lost"), new ErrorReporter(), 5);
    assertEquals("7: lost", ShadowLog.getLogsForTag("ErrorReporter").get(0).msg);

    UriPicker.Request request = new UriPicker.Request();
    // loading is set first so that the assert shows opcode 6 clears it while it stores the uri.
    request.loading = true;
    run(request, Uri.EMPTY, 6);
    assertFalse(request.loading);
    assertSame(Uri.EMPTY, request.uri);

    SurfaceHost host = new SurfaceHost();
    SurfaceTexture texture = new SurfaceTexture(0);
    // The host starts with a texture and a Surface over it. Opcode 8 must swap in the new texture,
    // build a fresh surface, pass it to each listener and release the old surface, so old stops
    // being valid.
    host.surfaceTexture = new SurfaceTexture(1);
    Surface old = host.surface = new Surface(host.surfaceTexture);
    host.listeners.add(s -> got[0] = s);
    run(host, texture, 8);
    assertSame(texture, host.surfaceTexture);
    assertSame(host.surface, got[0]);
    assertFalse(old.isValid());
  }

  /**
   * This builds an ActionRunnable and runs it on the calling thread, so each branch's effects show
   * right after the call and any exception it throws reaches the caller.
   */
  private static void run(Object first, Object second, int opcode) {
    new ActionRunnable(first, second, opcode).run();
  }
}
