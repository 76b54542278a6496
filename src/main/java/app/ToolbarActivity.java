package app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens with a toolbar. Each screen sets its own toolbar, title and back
 * arrow through the support action bar and handles the arrow itself.
 */
public class ToolbarActivity extends AppCompatActivity {
}
