package com.prisaren.happyfamilyphone.baselibrary.base;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prisaren.happyfamilyphone.baselibrary.R;
import com.prisaren.happyfamilyphone.baselibrary.mvp.BasePresenter;
import com.prisaren.happyfamilyphone.baselibrary.toast.ToastHelp;
import com.prisaren.happyfamilyphone.baselibrary.util.StatusBarUtil;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A PDF from a web page (the bridge's openPdf): extras url and title. The document is downloaded into the cache and
 * shown page under page, each page drawn at the list's width by PdfBox-Android (pure Java: it draws alike wherever the
 * app runs).
 */
@Route(path = "/base/PdfViewActivity")
public class PdfViewActivity extends BaseActivity<BasePresenter> {

    private RecyclerView mPages;
    private PDDocument document;
    private PDFRenderer renderer;

    @Override
    protected void layout() {
        setContentView(R.layout.base_activity_pdf_view);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_f4faff));
    }

    @Override
    protected void onCreate() {
        final String url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPages = findViewById(R.id.rv_pdf_pages);
        mPages.setLayoutManager(new LinearLayoutManager(this));
        if (TextUtils.isEmpty(url)) {
            ToastHelp.showShort(R.string.base_pdf_error);
            return;
        }
        showLoading();
        final File file = new File(getCacheDir(), "pdf_" + Integer.toHexString(url.hashCode()) + ".pdf");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = download(url, file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        if (!loaded || isFinishing()) {
                            ToastHelp.showShort(R.string.base_pdf_error);
                            return;
                        }
                        open(file);
                    }
                });
            }
        }).start();
    }

    private static boolean download(String url, File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Opens the downloaded document; a file that is no readable PDF shows the error. */
    private void open(File file) {
        try {
            PDFBoxResourceLoader.init(getApplicationContext());
            document = PDDocument.load(file);
            renderer = new PDFRenderer(document);
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelp.showShort(R.string.base_pdf_error);
            return;
        }
        mPages.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView page = new ImageView(parent.getContext());
                page.setAdjustViewBounds(true);
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                float scale = Math.max(mPages.getWidth(), 1) / document.getPage(position).getMediaBox().getWidth();
                try {
                    ((ImageView) holder.itemView).setImageBitmap(renderer.renderImage(position, scale));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int getItemCount() {
                return document.getNumberOfPages();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void destroy() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
