/*
 * Shows a remote PDF whose address comes from the intent extra url. On Android 6.0 and later it
 * first checks the storage write permission and asks for it if missing. Once that permission is
 * granted, or straight away on older versions, it starts a download through the PDF pager, which
 * calls back into this activity as its download listener. On success the pager gets an adapter and
 * replaces the contents of the root layout; on failure a toast is shown.
 */
package com.jaldaren.payment.main;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class PdfActivity extends BaseActivity implements DownloadFile.Listener {
    private static final String TAG = "PdfActivity";

    /**
     * Request code that ties the permission reply in onRequestPermissionsResult back to the
     * request made in initPermission.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 1001;

    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;
    private String url;

    @BindView(R.id.back_imgview)
    public ImageView back_imgview;
    @BindView(R.id.title_tv)
    public TextView titleTv;
    @BindView(R.id.pb_bar)
    public ProgressBar pb_bar;
    @BindView(R.id.pdf_root)
    public RelativeLayout pdf_root;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout(R.layout.activity_pdf,this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        titleTv.setText("PDF预览");
        back_imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without extras nothing is loaded and only a toast appears; with extras but no url entry,
        // the default is used and a download is still attempted.
        if (bundle!=null){
            url = bundle.getString("url", "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                initPermission();
            } else {
                setDownloadListener();
            }
        }else {
            Toast.makeText(this,"资源地址为空",Toast.LENGTH_SHORT).show();
        }
    }

    private void initPermission() {
        final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        List<String> missingPermissions = new ArrayList<String>();
        for (String permission : REQUIRED_SDK_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(PdfActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        String[] permissions = new String[missingPermissions.size()];
        // The download starts here only when every listed permission is already granted; otherwise
        // it waits for the permission reply.
        if (missingPermissions.isEmpty()) {
            setDownloadListener();
        } else {
            if (!missingPermissions.isEmpty()) {
                missingPermissions.toArray(permissions);
                ActivityCompat.requestPermissions(PdfActivity.this, permissions, WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    protected void setDownloadListener() {
        pb_bar.setVisibility(View.VISIBLE);
        // Creating the pager starts the download, and passing this activity as listener routes the
        // result to onSuccess or onFailure; the view is not attached until updateLayout runs after
        // success.
        remotePDFViewPager =
                new RemotePDFViewPager(this, url, PdfActivity.this);
        remotePDFViewPager.setId(R.id.pdfView);

    }

    @Override
    public void onSuccess(String url, String destinationPath) {

        pb_bar.setVisibility(View.GONE);
        // The adapter opens the file by the name taken from the URL, not by destinationPath, and
        // is kept in a field so onDestroy can close it.
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        remotePDFViewPager.setAdapter(adapter);
        updateLayout();
    }

    @Override
    public void onFailure(Exception e) {
        pb_bar.setVisibility(View.GONE);
        Toast.makeText(PdfActivity.this, "数据加载错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    private void updateLayout() {
        // Any views the root layout held are removed before the pager is added at full width and
        // height.
        pdf_root.removeAllViewsInLayout();
        pdf_root.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE:
                // Only one permission is ever requested, so the first result decides; an empty
                // result array, as when the request is cancelled, counts as refused.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setDownloadListener();
                } else {
                    Toast.makeText(this, "您拒绝了app读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 文档可能尚未加载成功
        if (adapter != null) {
            adapter.close();
        }
    }
}
