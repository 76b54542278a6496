/*
 * Shows a photo's information page in a WebView. The photo is loaded and the page URL is built as
 * in PhotoCommentFragment, but from the photoInforUrl setting and the dc2_photo_info_web layout.
 * It adds no JavaScript bridge and sets no activity result.
 */
package app.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.model.PhotoItem;
import app.payment.SwitchingWebChromeClient;
import app.text.TextBuilder;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

public class PhotoInfoFragment extends Fragment {
    public MyApplication app;
    public GalleryDao database;
    public WebView webView;
    public PhotoItem photo;
    public ProgressBar progressBar;
    public int appPhotoId;
    public int accountId;
    public int studentId;
    public int photoId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.appPhotoId = arguments.getInt("AppPhotoID", -1);
            this.accountId = arguments.getInt("AppAccountID", -1);
            this.studentId = arguments.getInt("AppStudentID", -1);
            this.photoId = arguments.getInt("PhotoID", -1);
            this.app = (MyApplication)this.getActivity().getApplicationContext();
            AccountDao accountDao = new AccountDao(this.getActivity());
            StudentInfoDao studentInfoDao = new StudentInfoDao(this.getActivity());
            this.database = new GalleryDao(this.getActivity());
            accountDao.getSchoolByCode(accountDao.getAccount(this.accountId).destination);
            studentInfoDao.getStudentByStudentId(this.studentId);
            // The photo is looked up by app id first, then by server photo id. onCreateView needs
            // it non-null, so the arguments must name a stored photo.
            if (this.appPhotoId != -1) {
                this.photo = this.database.getPhotoByAppId(this.appPhotoId);
                PhotoItem loadedPhoto = this.photo;
                if (loadedPhoto == null) {
                    this.photo = this.database.getPhotoByPhotoId(this.photoId);
                }
            }
        }

        c_2.loadLanguage(this.app);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dc2_photo_info_web, container, false);
        this.webView = view.findViewById(R.id.dc_webview);
        this.progressBar = view.findViewById(R.id.progress_bar);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        WebViewClient webViewClient = new WebViewClient();
        this.webView.setWebViewClient(webViewClient);
        this.webView.requestFocus();
        // Code 5 selects this fragment's behaviour in the shared chrome client.
        SwitchingWebChromeClient chromeClient = new SwitchingWebChromeClient(5, this);
        this.webView.setWebChromeClient(chromeClient);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        UserCustFlagDao custFlagDao = new UserCustFlagDao(this.getActivity());
        int student = this.studentId;
        String url = custFlagDao.getCustFlagUrl(student, "photoInforUrl");
        // Any language other than en is sent as zh.
        String langParam = c_2.V();
        if (langParam.equals("en")) {
            langParam = "&parLang=en";
        } else {
            langParam = "&parLang=zh";
        }

        // The URL is the configured setting plus &photoID=, the photo id and the language
        // parameter.
        url = StringUtils.join(TextBuilder.concat(url, "&photoID="), this.photo.photoId, langParam);
        this.webView.loadUrl(url);
        return view;
    }
}
