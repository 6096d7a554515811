/*
 * Lets the user browse a company credit site in a WebView, reads the company's details from the
 * detail page's info table, and returns them as one bar-joined string. After each page finishes
 * loading, injected JavaScript passes the first table inside tableInfoDiv to JavaScriptHandle.
 * JavaScriptHandle parses it on the UI thread into companyInfo and, when it reaches a name cell,
 * saves a screenshot of the page under the PTJ folder. The OK button runs executeOk. While nothing
 * has been read, it re-runs the script up to two times. Otherwise it needs at least four fields
 * and a saved screenshot before it records the picture path in CaseActivity.submitperson.fileMap
 * and returns companyInfo as the result.
 */
package com.norrator.zhongcai.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norrator.zhongcai.R;
import com.norrator.zhongcai.tool.SysTool;
import com.norrator.zhongcai.ui.login.CaseActivity;
import com.tju.smiledialog.SmileDialogBuilder;
import com.tju.smiledialog.interfac.OnConformClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CompanyWebActivity extends BaseActivity {
    private ProgressDialog dialog;
    private WebView webView;
    private Button btnOk, btnReset;
    private CompanyWebActivity mContext;
    private SysTool sysTool;

    /**
     * Counts how many times executeOk has re-run the extraction script. A value above zero also
     * tells readCompanyInfo that the user already pressed OK, so it submits as soon as the address
     * has been read.
     */
    private int retry = 0;
    /**
     * Last zoom level reported by the WebView; the OK button is refused while this is above 1.
     */
    private float curScale = 1.0f;

    //企业信息，以|分隔
    private String companyInfo = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created, which is why it comes before setContentView
        // inflates one; without it, the WebView draws only the visible part of the page into the
        // drawing cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许截取整个网页
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.act_webcompany);
        initConfig();
        initView();
        setListener();
    }

    private void initConfig() {
        mContext = this;
        sysTool = new SysTool(mContext);
        sysTool.checkInitNetInfo();
        sysTool.setHiddenTitle(mContext,"#483d8b");// 隐藏ActionBar
    }

    private void initView() {
        initBackBtn();
        btnOk = findViewById(R.id.btnOk);
        btnReset = findViewById(R.id.btnReset);
        webView = findViewById(R.id.webView);
        // saveGrupScreen reads the screenshot bitmap from this drawing cache.
        webView.setDrawingCacheEnabled(true);
        webView.loadUrl("http://credit.scjg.tj.gov.cn/gsxt/");
    }

    private void setListener() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);                    //设置js可用
        // Exposes JavaScriptHandle to page scripts as window.myjs, the name the injected script
        // calls.
        webView.addJavascriptInterface(new JavaScriptHandle(), "myjs");
        // Uses cached copies of pages even when they are stale, and goes to the network only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  //缓存模式
        settings.setDomStorageEnabled(true);        //设置可以使用 localStorage
        settings.setUseWideViewPort(true);        //使用宽视口
        settings.setLoadWithOverviewMode(true);    // 缩放至屏幕的大小
        settings.setSupportZoom(true);    //是否可以缩放
        settings.setBuiltInZoomControls(true);    //控制手势缩放
        settings.setDisplayZoomControls(false);    //隐藏原生的缩放控件
        webView.setWebViewClient(new WebViewClient() {
            @Override  //在当前WebView中打开链接
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page. On pages without tableInfoDiv the script does
                // nothing, so only a page that has that element reaches getCompanyInfo.
                String javascript = "javascript:(" +
                        "function() {\n" +
                        "\tvar element = "+"document.getElementById('tableInfoDiv');\n" +
                        "\tif ("+"null != element) {\n" +
                        "\t\tvar tables = "+"element.getElementsByTagName('table');\n" +
                        "\t\tif ("+"null != tables) {\n" +
                        "\t\t\t"+"window.myjs.getCompanyInfo(tables[0].innerHTML);\n" +
                        "\t\t\treturn;\n" +
                        "\t\t}\n" +
                        "\t}\n" +
                        "}" +
                        ") ()";
                webView.loadUrl(javascript);
                super.onPageFinished(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                curScale = newScale;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the dialog is dismissed and set to null, so the first progress event of
                // the next load builds a new one.
                if (newProgress == 100) {
                    closeDialog();
                } else {
                    openDialog(newProgress);
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the page is zoomed in, the toast asks the user to return it to its
                // original size before the page can be captured fully.
                if (curScale > 1) {
                    Toast.makeText(mContext, "页面缩为原始大小才能获取完整", Toast.LENGTH_LONG).show();
                } else {
                    executeOk();
                }
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the back/forward list and goes back to the start page.
                webView.clearHistory();
                webView.loadUrl("http://credit.scjg.tj.gov.cn/gsxt/");
            }
        });
    }

    //获取Html
    final class JavaScriptHandle {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void getCompanyInfo(final String html) {
            // A WebView calls this on a thread of its own; the table is read, the page drawn and
            // the dialogs built on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readCompanyInfo(html);
                }
            });
        }

        private void readCompanyInfo(String html) {
            // innerHTML leaves out the table tag itself, so the fragment is wrapped in a table
            // again. The HTML parser then places the rows inside a tbody, which the select below
            // relies on.
            Document doc = Jsoup.parseBodyFragment("<table>\n" + html + "</table>");
            Element body = doc.body();
            Elements tableElements = body.select("tbody").select("tr");
            // Each row is read as pairs of a label cell then a value cell: a label match moves i
            // onto the value, and the loop's own i++ steps past it. For example, a row holding a
            // status label cell then "active" adds "active|".
            for (int j = 0; j < tableElements.size(); j++) {
                Element tableElement = tableElements.get(j);
                Elements tdElements = tableElement.select("td");
                for (int i = 0; i < tdElements.size(); i++) {
                    String text = tdElements.get(i).text();
                    // 标签后的单元格是对应的值，取值后跳过该单元格
                    if (text.contains("名称")) {
                        if (++i < tdElements.size()) {
                            String company = tdElements.get(i).text();
                            // A name label starts companyInfo over, so any fields read before it
                            // are discarded. The screenshot is taken at this point and named after
                            // the company.
                            companyInfo = company.trim() + "|";
                            saveGrupScreen("截图" + "-" + company.trim() + ".jpg");
                        }
                    } else if (text.contains("法定代表人") || text.contains("经营者") ||
                            text.contains("投资人") || text.contains("负责人")) {
                        if (++i < tdElements.size())
                            companyInfo += tdElements.get(i).text().trim() + "|";
                    } else if (text.contains("住所") || text.contains("场所") || text.contains("地址")) {
                        if (++i < tdElements.size()) {
                            // The address is added without a trailing bar and ends the scan of
                            // this row, though later rows are still read. A full result looks like
                            // "Acme|Rep|active|Addr", with the fields in the order their cells
                            // appear. When retry is above zero the user has already pressed OK, so
                            // the result is submitted right away.
                            companyInfo += tdElements.get(i).text().trim();
                            if (retry > 0) {
                                executeOk();
                            }
                            break;
                        }
                    } else if (text.contains("登记状态")) {
                        if (++i < tdElements.size())
                            companyInfo += tdElements.get(i).text().trim() + "|";
                    }
                }
            }
        }
    }

    //点击确认按钮
    private void executeOk() {
        // Empty means the script has not reported yet or found no table. The first two presses
        // re-inject the script; the third press shows the failure dialog.
        if (companyInfo.isEmpty()) {
            if (retry < 2) {
                retry++;
                webView.loadUrl("javascript:(" +
                        "function() {\n" +
                        "\tvar element = "+"document.getElementById('tableInfoDiv');\n" +
                        "\tif ("+"null != element) {\n" +
                        "\t\tvar tables = "+"element.getElementsByTagName('table');\n" +
                        "\t\tif ("+"null != tables) {\n" +
                        "\t\t\t"+"window.myjs.getCompanyInfo(tables[0].innerHTML);\n" +
                        "\t\t\treturn;\n" +
                        "\t\t}\n" +
                        "\t}\n" +
                        "}" +
                        ") ()");
                Toast.makeText(mContext, "正在获取，请稍后", Toast.LENGTH_LONG).show();
            } else {
                new SmileDialogBuilder(CompanyWebActivity.this)
                        .hideIcon(true).setTitleText("")
                        .setContentText("信息获取失败，请核对页面是否为企业详情页")
                        .setCancelable(false)
                        .setConformButton("确定").build().show();
            }
        } else {
            // split drops trailing empty parts, so "Acme|Rep|" gives two parts and fails this
            // check; at least four fields are needed.
            String[] nInfos = companyInfo.split("\\|");
            if (nInfos.length > 3) {
                // The path recorded for the caller is built from the same folder and name that
                // resolvePicFile checks.
                String picPath = sysTool.SYS_PATH + "/PTJ/截图-" + nInfos[0] + ".jpg";
                File picFile = resolvePicFile("截图-" + nInfos[0] + ".jpg");
                if (picFile != null && picFile.exists()) {
                    // If the company already has an entry, its earlier path is kept.
                    if(CaseActivity.submitperson.fileMap.get(nInfos[0])==null){
                        CaseActivity.submitperson.fileMap.put(nInfos[0],picPath);
                    }
                    new SmileDialogBuilder(CompanyWebActivity.this)
                            .hideIcon(true).setTitleText("")
                            .setContentText("信息获取成功，请返回页面核对信息并填写余下条目")
                            .setCancelable(false)
                            .setConformButton("确认并返回")
                            .setOnConformClickListener(new OnConformClickListener() {
                                @Override
                                public void onConformClicked() {
                                    Intent data = new Intent();
                                    data.putExtra("companyInfo", companyInfo);
                                    setResult(RESULT_OK, data);
                                    finish();
                                }
                            })
                            .build().show();
                } else {
                    new SmileDialogBuilder(CompanyWebActivity.this)
                            .hideIcon(true).setTitleText("截图保存失败")
                            .setContentText("")
                            .setCancelable(false)
                            .setConformButton("确定").build().show();
                }
            } else {
                new SmileDialogBuilder(CompanyWebActivity.this)
                        .hideIcon(true).setTitleText("")
                        .setContentText("信息获取失败，请核对页面是否为企业详情页")
                        .setCancelable(false)
                        .setConformButton("确定").build().show();
            }
        }
    }

    //保存截屏图片
    private void saveGrupScreen(String imageName) {
        Bitmap bmp = webView.getDrawingCache();
        // With no cached bitmap, no screenshot is written; executeOk later shows the save-failure
        // dialog because the file does not exist.
        if (bmp == null) {
            return;
        }
        try {
            File file = resolvePicFile(imageName);
            if (file == null) {
                throw new IOException("Invalid image name: " + imageName);
            }
            // Writes a JPEG at quality 70; try-with-resources closes the stream even if compress
            // throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            }
            bmp.recycle();
        } catch (Exception e) {
            new SmileDialogBuilder(CompanyWebActivity.this)
                    .hideIcon(true)
                    .setTitleText("保存截图文件失败")
                    .setContentText("")
                    .setCancelable(false)
                    .setConformButton("确定").build().show();
        } finally {
            // The bitmap is the view's own cache: the view lets it go, so the next screenshot is
            // drawn into a new one.
            webView.destroyDrawingCache();
        }
    }

    // 截图文件须位于PTJ目录内
    private File resolvePicFile(String imageName) {
        // Resolves a name inside SYS_PATH/PTJ. It returns null when the name's canonical path
        // leaves that folder, for example "../x.jpg", or when the path cannot be computed. The
        // added separator also rejects the folder itself and sibling folders such as PTJ2.
        File baseDir = new File(sysTool.SYS_PATH + "/PTJ");
        File file = new File(baseDir, imageName);
        try {
            if (file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 显示Dialog的method
    private void openDialog(int newProgress) {
        // One dialog is reused across progress events; it is created and shown by the first event
        // after the previous one was closed.
        if (dialog == null) {
            dialog = new ProgressDialog(mContext);
            dialog.setTitle("正在加载");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置成一个进度条
            dialog.setProgress(newProgress);
            dialog.setCancelable(true);
            dialog.show();
        } else {
            dialog.setProgress(newProgress);
        }
    }

    // 关闭dialog
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
