package com.manuelpeinado.refreshactionitem;

/** Stand-in for RefreshActionItem's progress styles (see RefreshActionItem). */
public enum ProgressIndicatorType {
    INDETERMINATE, DETERMINATE
}
