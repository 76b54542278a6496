/*
 * Empty abstract activity that adds no members to ToolbarActivity.
 */
package app.download2;

import app.ToolbarActivity;

public abstract class BaseAppActivity extends ToolbarActivity {

}
