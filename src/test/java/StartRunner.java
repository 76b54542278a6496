import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part (README): starts the school service stand-in, points the app at
 * it, launches the launcher activity and follows -Dsteps (";"-separated: "tap:<id or text>",
 * "type:<id>=<text>", "back", "wait"), saving each screen as target/screens/NN-Activity.png and
 * printing its visible texts. Not one of the tests (surefire picks it only by -Dtest=StartRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    Activity current;
    int shot;

    @Test
    public void run() throws Exception {
        SchoolServer server = SchoolServer.start(0, "stubs/server/school-data.json");
        System.setProperty("eclass.server", server.base);
        chat.ChatServer chatServer = chat.ChatServer.start(0, "stubs/server/chat/chat-data.json");
        server.chat = chatServer::handle;
        System.setProperty("eclass.chat", "ws://127.0.0.1:" + chatServer.getPort() + "/");
        new ebook.EbookServer(ebook.EbookServer.load("stubs/server/ebook/books.json")).mount(server.http, "/DEMO/", "/api/v1/");
        HomeServer.attach(server, "stubs/server/home-data.json");
        ELibServer.attach(server, "stubs/server/elib-data.json");
        PushServer.attach(server, "stubs/server/push-data.json");
        AlbumServer.attach(server, "stubs/server/album-data.json");
        AccountServer.attach(server);
        NewsServer.attach(server, "stubs/server/news-data.json");
        EKeyServer.attach(server, "stubs/server/ekey-data.json");
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            current = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            settle();
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.isEmpty()) continue;
                System.out.println("> " + step);
                if (step.startsWith("tap:")) find(current.getWindow().getDecorView(), step.substring(4)).performClick();
                else if (step.startsWith("type:")) ((EditText) find(current.getWindow().getDecorView(), step.substring(5, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
                else if (step.equals("back")) current.onBackPressed();
                settle();
            }
        } finally {
            server.stop();
            chatServer.stop();
        }
    }

    /** Runs the main looper until the app is quiet (network replies included), follows started activities, saves the screen. */
    void settle() throws Exception {
        for (int quiet = 0; quiet < 10; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                quiet = 0;
            } else {
                quiet++;
            }
        }
        View root = current.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + file + "]");
        print(root);
    }

    void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }

    /** A view by id name, else the first visible one showing that text. */
    View find(View root, String key) {
        int id = current.getResources().getIdentifier(key, "id", current.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return view != null ? view : byText(root, key);
    }

    View byText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
