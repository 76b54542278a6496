/*
 * Abstract base for account screens that adds nothing to ToolbarActivity.
 */
package account;

import app.ToolbarActivity;

public abstract class BaseAccountTask extends ToolbarActivity {
}
