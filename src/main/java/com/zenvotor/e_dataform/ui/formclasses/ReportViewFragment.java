/*
 * Shows a server-hosted report for one user in a web view and hands any file the page offers for
 * download to the system download manager. newInstance stores the user id in the arguments.
 * onCreateView then binds the views, configures the web view, installs the page client and the
 * download listener, and loads the report URL built from the phone configuration's base URL and
 * that id. The placeholder label stays visible until a page finishes or fails to load.
 */
package com.zenvotor.e_dataform.ui.formclasses;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zenvotor.e_dataform.R;
import com.zenvotor.e_dataform.utils.PrefClass;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class ReportViewFragment extends Fragment {

    /**
     * Argument key shared by newInstance, which writes the id, and onCreateView, which reads it
     * back.
     */
    private static final String USER_ID = "USER_ID";
    /**
     * Two placeholders: the configured base URL, then the user id; for base B and id U the result
     * is B/ReportMenu/mobile/U.
     */
    String URL = "%s/ReportMenu/mobile/%s";

    @InjectView(R.id.webview)
    WebView myWebView;
    @InjectView(R.id.faq_placeholder) TextView placeHolder;

    /**
     * The UUID is stored as a string in the arguments bundle, and onCreateView formats it straight
     * into the URL.
     */
    public static ReportViewFragment newInstance(UUID id) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, id.toString());
        ReportViewFragment fragment = new ReportViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        PrefClass pc = new PrefClass(getActivity());

        View v = inflater.inflate(R.layout.report_view_fragment, container, false);
        // Binding must come before any use of myWebView or placeHolder below, which are null until
        // then.
        ButterKnife.inject(this, v);

        setHasOptionsMenu(false);

        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myWebView.getSettings().setAllowContentAccess(true);
        }

        // The client keeps navigation inside this web view and controls the placeholder's
        // visibility.
        myWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(myWebView, url);
                placeHolder.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                placeHolder.setVisibility(View.GONE);
                placeHolder.setText("Problem Loading the Report");
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                Log.d("ReportViewFragment", "onReceivedHttpAuthRequest host: "+host+" realm: "+realm);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                try{
                    // args can be null, and then args.toString() throws; the catch stops that from
                    // skipping the default handling below.
                    Log.d("ReportViewFragment", "onReceivedHttpAuthRequest realm: "+realm+" account: "+account+" args: "+args.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true means every link opens in this same web
                // view rather than in another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Each download becomes a DownloadManager request; any exception while building or
        // enqueuing it is caught below and only printed.
        myWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.d("setDownloadListener", "url: "+url+" userAgent: "+userAgent+" mimetype: "+mimetype);

                try{
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    // The web view's cookies for this URL and its user agent are copied onto the
                    // request so the server sees the same session as the page.
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    // Failures in these two calls are swallowed so the download is still enqueued
                    // without them.
                    try{
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }catch (Exception e){}


                    Boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
                    Boolean isSDSupportedDevice = Environment.isExternalStorageRemovable();

                    String folderPath = "";
                    if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                    {
                        Log.d("setDownloadListener", "internal folder: "+Environment.getExternalStorageDirectory().getAbsolutePath());

                    }else{
                        try{
                            File exteralFolder = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS
                            ),"EDF");
                            folderPath = exteralFolder.getAbsolutePath();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Log.d("setDownloadListener", "external folder: "+folderPath);
                    }



                    // The file always lands in the public Downloads directory under the name
                    // guessed from the URL, disposition and MIME type, whichever branch ran above.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

                    // Needs the fragment to be attached; a null activity throws here and the catch
                    // drops the download.
                    DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getActivity(), "Downloading File", //To notify the Client that the file is being downloaded
                            Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // The report loads once per view creation; the arguments come from newInstance, and
        // without them this line throws.
        myWebView.loadUrl(String.format(Locale.getDefault(),URL, pc.getPhonConfig().getURL(), getArguments().getString(USER_ID)));

        return v;
    }
}
