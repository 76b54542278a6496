package app.download2;

import app.m_2;

/**
 * Abstract base with no members of its own; it adds nothing to its superclass.
 */
public abstract class BaseAppActivity extends m_2 {

}
