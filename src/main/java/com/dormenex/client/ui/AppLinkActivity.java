/*
 * Trampoline activity for view intents: it takes the text after the first '=' in the link's query,
 * passes it to PageRouter.openPage and then finishes at once.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dormenex.client.util.PageRouter;

public class AppLinkActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openLinkedPage();
    }

    /**
     * 处理链接跳转后关闭当前页面
     */
    private void openLinkedPage() {
        String source = readLinkSource();

        PageRouter.openPage(activity, source);

        // Finishes right after routing, even when source is empty.
        finish();
    }

    /**
     * 从deep link获取linkId
     */
    private String readLinkSource() {
        // A non-VIEW action, a missing data URI or any exception yields "". For query "linkId=42",
        // '=' is at index 6 and source becomes "42"; a query without '=' gives index -1, so the
        // whole query is returned.
        String source;
        try {
            final Intent intent = getIntent();
            final String action = intent.getAction();

            if(Intent.ACTION_VIEW.equals(action)){
                Uri data = intent.getData();
                if (data != null) {
                    String query = data.getQuery();
                    int queryIndex = query.indexOf('=');

                    source=query.substring(queryIndex + 1, query.length());
                } else {
                    source = "";
                }
            } else {
                source="";
            }

        } catch (Exception e) {
            source="";
        }

        return source;
    }

    @Override
    protected String getPageName() {
        return AppLinkActivity.class.getSimpleName();
    }
}
