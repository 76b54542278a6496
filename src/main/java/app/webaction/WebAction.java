/*
 * Splits the semicolon-separated call list in a JSON object's name field into WebAction objects.
 * Each action gets a type code found by prefix match and the quoted arguments taken from its
 * parentheses. parseActions builds the list, and handleTidAction then acts on one parsed action,
 * saving two values to TidStore when the arguments read tid followed by two non-empty strings.
 */
package app.webaction;

import android.text.TextUtils;

import app.tid.TidStore;
import app.types.TextBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

import webview.compat.AppSession;

/** Represents an action parsed from the page (e.g., JS calls). */
public final class WebAction {
    /* ---------- Fields ---------- */
    public int type;
    /**
     * Null when the call text has no well-formed pair of parentheses; otherwise it holds one entry
     * per comma-separated quoted argument.
     */
    public String[] arguments;

    /* ---------- Parsing ---------- */
    public static ArrayList parseActions(JSONObject jsonObject) {
        String[] parsedArguments;
        String[] calls;
        ArrayList actionList = new ArrayList();
        // A null object, or a missing or empty name field, yields an empty list, never null.
        if (jsonObject == null) {
            return actionList;
        }
        String callString = jsonObject.optString("name", "");
        if (!TextUtils.isEmpty(callString)) {
            calls = callString.split(";");
        } else {
            calls = null;
        }
        if (calls == null) {
            return actionList;
        }

        for (int i = 0; i < calls.length; i = i + 1) {
            // 1 is the 'none' type: a call keeps it when empty or when no prefix matches, and such
            // calls are dropped by the check below.
            int callType = 1;
            String singleCall = calls[i];
            if (!TextUtils.isEmpty(singleCall)) {
                // The first type whose prefix the call starts with wins, so the order returned by
                // getAllTypes settles any overlap.
                int[] allTypes = TextBuilder.getAllTypes(6);
                int len = allTypes.length;
                for (int j = 0; j < len; j = j + 1) {
                    int candidateType = allTypes[j];
                    String prefix = null;
                    switch (candidateType) {
                        case 1:
                            prefix = "none";
                            break;
                        case 2:
                            prefix = "js://wappay";
                            break;
                        case 3:
                            prefix = "js://update";
                            break;
                        case 4:
                            prefix = "loc:openweb";
                            break;
                        case 5:
                            prefix = "loc:setResult";
                            break;
                        case 6:
                            prefix = "loc:exit";
                            break;
                        default:
                            // throw null raises NullPointerException for any type code outside 1
                            // to 6.
                            throw null;
                    }
                    if (singleCall.startsWith(prefix)) {
                        callType = candidateType;
                        break;
                    }
                }
            }
            if (callType != 1) {
                WebAction action = new WebAction();
                action.type = callType;
                String callData = calls[i];
                ArrayList arguments = new ArrayList();
                // 40 and 41 are the character codes of '(' and ')'; the first '(' and the last ')'
                // bound the argument text, so inner parentheses stay inside arguments.
                int leftParenIndex = callData.indexOf(40);
                int rightParenIndex = callData.lastIndexOf(41);
                if (leftParenIndex == -1 || rightParenIndex == -1 || rightParenIndex <= leftParenIndex) {
                    parsedArguments = null;
                } else {
                    String split = "' *, *'";
                    // Splits on closing quote, comma, opening quote with optional spaces, and
                    // limit -1 keeps trailing empty parts. For example, inner text 'a', 'b' splits
                    // into "'a" and "b'", which become a and b below; loc:exit() yields one empty
                    // argument.
                    String[] parts = callData.substring(leftParenIndex + 1, rightParenIndex).split(split, -1);
                    int length = parts.length;
                    for (int j2 = 0; j2 < length; j2 = j2 + 1) {
                        String s = parts[j2];
                        // Removes every single and double quote, including any inside an
                        // argument's text.
                        String argument = s.trim().replaceAll("'", "").replaceAll("\"", "");
                        arguments.add(argument);
                    }
                    parsedArguments = (String[]) arguments.toArray(new String[0]);
                }
                action.arguments = parsedArguments;
                actionList.add(action);
            }
        }
        return actionList;
    }

    /* ---------- Actions ---------- */
    public static void handleTidAction(WebAction action) {
        // arguments must be non-null, because parseActions leaves it null without parentheses;
        // anything but exactly three arguments with tid first is ignored.
        String[] args = action.arguments;
        if (args.length != 3) {
            return;
        }
        if (TextUtils.equals("tid", args[0])) {
            TidStore tidStore = TidStore.from(AppSession.getInstance().context);
            // Nothing is saved when the second or third argument is empty.
            if (!TextUtils.isEmpty(args[1]) && !TextUtils.isEmpty(args[2])) {
                tidStore.save(args[1], args[2]);
            }
        }
    }
}
