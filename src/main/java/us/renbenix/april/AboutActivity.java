/*
 * Shows the about screen: it fills in the title and the version line, labels seven setting rows,
 * and shows or hides some rows depending on the default locale. Each row opens a page when tapped.
 * Most rows start SettingWebviewActivity with "web_url" and "web_title" extras, which that
 * activity reads back. The license row instead hands its page to any app that handles ACTION_VIEW.
 * initContent sets the layout before calling initView, because every findViewById call in initView
 * needs the inflated views.
 */
package us.renbenix.april;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import apputils.AppInfoUtils;

import java.util.Locale;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.view.widget.SettingItemMore;
import us.renbenix.april_collage.R;

public class AboutActivity extends BaseActivity {
    private void initView() {
        // The toolbar title is looked up through the support library's id, not the app's own R
        // class.
        TextView view = (TextView) findViewById(android.support.v4.R.id.title);
        view.setText(R.string.about);
        //版本
        ((TextView) findViewById(R.id.about_version)).setText(getString(us.renbenix.advsdk.R.string.app_name) + " v" + AppInfoUtils.getVersionName(this));

        // Each SettingItemMore exposes its label TextView through getTitle, so the rows are
        // fetched first and their titles are filled in below.
        SettingItemMore serviceView = (SettingItemMore) findViewById(R.id.option_item_about_service_agreements_cloud);
        SettingItemMore privacyView = (SettingItemMore) findViewById(R.id.option_item_about_privacy);
        SettingItemMore licenseView = (SettingItemMore) findViewById(R.id.option_item_about_license);
        SettingItemMore feedbackView = (SettingItemMore) findViewById(R.id.option_item_about_feedback);
        SettingItemMore infoShareView = (SettingItemMore) findViewById(R.id.option_item_about_information_share);
        SettingItemMore infoUseView = (SettingItemMore) findViewById(R.id.option_item_about_information_use);
        SettingItemMore permissionView = (SettingItemMore) findViewById(R.id.option_item_about_permission_use);
        TextView serve_name = serviceView.getTitle();
        TextView privacy_name = privacyView.getTitle();
        TextView license_name = licenseView.getTitle();
        TextView feedback_name = feedbackView.getTitle();
        TextView infoShare_name = infoShareView.getTitle();
        TextView infoUse_name = infoUseView.getTitle();
        TextView permission_name = permissionView.getTitle();


        serve_name.setText(R.string.about_service);
        privacy_name.setText(R.string.about_privacy);
        license_name.setText(R.string.about_license);
        feedback_name.setText(R.string.about_feedback);
        infoShare_name.setText(R.string.about_information_share);
        infoUse_name.setText(R.string.about_information_use);
        permission_name.setText(R.string.about_permission_use);

        // Locale.toString joins language and country with an underscore and can add a script
        // suffix, as in "zh_CN_#Hans", so contains still matches it. A device set to "en_US" or
        // "zh_TW" takes the else branch. The feedback row is set GONE in both branches. The
        // service and privacy rows are not touched here, so they keep whatever visibility the
        // layout gives them.
        if (Locale.getDefault().toString().contains("zh_CN")) {
            feedbackView.setVisibility(View.GONE);
            licenseView.setVisibility(View.VISIBLE);
            infoShareView.setVisibility(View.VISIBLE);
            infoUseView.setVisibility(View.VISIBLE);
            permissionView.setVisibility(View.VISIBLE);
        } else {
            feedbackView.setVisibility(View.GONE);
            licenseView.setVisibility(View.GONE);
            infoShareView.setVisibility(View.GONE);
            infoUseView.setVisibility(View.GONE);
            permissionView.setVisibility(View.GONE);
        }

        //用户反馈
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingWebviewActivity reads these same two keys to choose the page to load and
                // the heading to show.
                Intent intent = new Intent(AboutActivity.this, SettingWebviewActivity.class);
                intent.putExtra("web_url", "https://support.qq.com/product/YOUR_PRODUCT_ID");
                intent.putExtra("web_title", AboutActivity.this.getResources().getString(R.string.about_feedback));
                startActivity(intent);
            }
        });

        //软件许可
        licenseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets another app open the page. startActivity throws when no app can
                // handle it, and the catch turns that into a logged stack trace instead of a
                // crash.
                try {
                    Uri uri = Uri.parse("https://www.vendor.example/license/april_license.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        //应用与服务协议/免责声明
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, SettingWebviewActivity.class);
                intent.putExtra("web_url", "https://www.vendor.example/april_disclaimer.html");
                intent.putExtra("web_title", AboutActivity.this.getResources().getString(R.string.about_service));
                startActivity(intent);
            }
        });

        //隐私协议
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the row check above, this one compares the language and country fields
                // separately and ignores case. For example, zh with CN gives the first page; zh
                // with TW or HK gives the second; en with US, or any other language, gives the
                // last.
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                String country = locale.getCountry();
                String url;
                if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("cn")) {
                    url = "https://www.vendor.example/april_privacy_zh.html";
                } else if (language.equalsIgnoreCase("zh")) {
                    url = "https://www.vendor.example/april_privacy_tw.html";
                } else {
                    url = "https://www.vendor.example/april_privacy_en.html";
                }
                Intent intent = new Intent(AboutActivity.this, SettingWebviewActivity.class);
                intent.putExtra("web_url", url);
                intent.putExtra("web_title", AboutActivity.this.getResources().getString(R.string.about_privacy));
                startActivity(intent);
            }
        });

        // This row and the next two are visible only when the locale check above matched zh_CN.
        infoShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, SettingWebviewActivity.class);
                intent.putExtra("web_url", "https://vendor.example/april/personal_information_share.html");
                intent.putExtra("web_title", AboutActivity.this.getResources().getString(R.string.about_information_share));
                startActivity(intent);
            }
        });

        infoUseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, SettingWebviewActivity.class);
                intent.putExtra("web_url", "https://vendor.example/april/personal_information_use.html");
                intent.putExtra("web_title", AboutActivity.this.getResources().getString(R.string.about_information_use));
                startActivity(intent);
            }
        });

        permissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, SettingWebviewActivity.class);
                intent.putExtra("web_url", "https://vendor.example/april/system_permission_use.html");
                intent.putExtra("web_title", AboutActivity.this.getResources().getString(R.string.about_permission_use));
                startActivity(intent);
            }
        });

        // The toolbar back arrow behaves the same as the system back key.
        findViewById(R.id.toolBarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * This is the BaseActivity hook for building the screen. The layout must be set before
     * initView looks up its views.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        initView();
    }

    /**
     * No resources of its own are held, so this only passes through to BaseActivity.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
    }
}
