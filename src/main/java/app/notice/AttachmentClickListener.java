/*
 * Opens an attachment URL in one of three ways, chosen by the mode fixed at construction. Mode 0
 * shows the URL inside the app in an AttachmentFragment placed in the webFrame container. Mode 1
 * sends PDF viewer links to PdfActivity and hands every other URL to a system VIEW intent. Any
 * other mode fires a VIEW intent and swallows failures. Every branch reaches its host through the
 * adapter's fragment, cast to PushMessageFragment.
 */
package app.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.file.PdfActivity;

public final class AttachmentClickListener implements View.OnClickListener
{
    /**
     * Selects the onClick branch: 0 opens an in-app fragment, 1 routes PDF viewer links to
     * PdfActivity, and any other value opens a plain VIEW intent.
     */
    public final int mode;

    public final String url;
    public final NotifyListAdapter holder;

    public AttachmentClickListener(NotifyListAdapter adapter, String url, int mode)
    {
        this.mode = mode;

        this.holder = adapter;
        this.url = url;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.mode)
        {
            case 0:
            {
                NotifyListAdapter adapter = this.holder;
                adapter.getClass();

                Bundle args = new Bundle();
                args.putString("AttachmentUrl", this.url);
                AttachmentFragment fragment = new AttachmentFragment();
                fragment.setArguments(args);

                // Every branch casts the adapter's fragment to PushMessageFragment, so the adapter
                // must be hosted by that fragment; any other host throws ClassCastException.
                PushMessageFragment notifyFragment = (PushMessageFragment) adapter.fragment;
                FragmentActivity activity = notifyFragment.getActivity();
                FragmentManager manager = activity.getSupportFragmentManager();
                manager.getClass();
                androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.webFrame, fragment, null);
                // Putting the transaction on the back stack lets Back undo the replace and restore
                // what webFrame showed before.
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            }

            case 1:
            {
                NotifyListAdapter adapter = this.holder;
                adapter.getClass();

                String url = this.url;
                // Only URLs containing the PDF viewer script path go to PdfActivity, along with
                // the school's base URL. Other URLs fall through to the system VIEW intent.
                if (url.contains("/pdf_viewer_module.php"))
                {
                    Context ctx = ((PushMessageFragment) adapter.fragment).getActivity();
                    Intent intent = new Intent(ctx, PdfActivity.class);
                    intent.putExtra("pdfUrl", url);
                    intent.putExtra("schoolUrl", ((PushMessageFragment) adapter.fragment).currentSchool.baseUrl);
                    intent.putExtra("type", 3);
                    ((PushMessageFragment) adapter.fragment).startActivity(intent);
                    return;
                }

                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                ((PushMessageFragment) adapter.fragment).startActivity(intent);
                return;
            }

            default:
            {
                String attachmentUrl = this.url;
                NotifyListAdapter adapter = this.holder;
                adapter.getClass();
                // Unlike mode 1, any exception from parsing the URI or starting the VIEW intent is
                // logged here, and the click has no further effect.
                try
                {
                    Uri uri = Uri.parse(attachmentUrl);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    ((PushMessageFragment) adapter.fragment).startActivity(intent);
                    return;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
