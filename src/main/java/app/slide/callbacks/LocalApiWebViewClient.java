/*
 * Intercepts navigations in the web view activity and turns URLs containing "localapi" into a
 * result for the calling screen. The query string is parsed into a key-to-value map, and its
 * "action" value picks which extras and result code are set on the activity. The activity is then
 * finished whether or not parsing succeeded. All other URLs get the default WebViewClient
 * handling.
 */
package app.slide.callbacks;

import android.content.Intent;
import android.util.ArrayMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter;
import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity;

public final class LocalApiWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView webView, @Nullable String url) {
        // The page asks the app for an action through a "localapi" URL with query parameters
        if (url != null && StringsKt.contains(url, "localapi", false)) {
            // The match is case-sensitive and may occur anywhere in the URL, not only in its host
            // or path.
            WebViewActivity activity = this.activity;

            try {
                // The query starts after the first '?'. With no '?', indexOf gives -1, so the
                // whole URL is parsed as the query.
                String query = url.substring(StringsKt.indexOf(url, "?", 0, false) + 1, url.length());
                Intrinsics.checkExpressionValueIsNotNull(query, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");

                List<String> params = StringsKt.split(query, new String[]{"&"}, false, 0);
                Map<String, String> paramsMap = new ArrayMap<>(10);

                // Each pair is split on '='. A pair without '=' makes get(1) throw, which jumps to
                // the catch, so no result is set. Further '=' parts are dropped: "a=b=c" maps a to
                // b. A repeated key keeps its last value.
                for (String param : params) {
                    List<String> paramSplit = StringsKt.split(param, new String[]{"="}, false, 0);
                    paramsMap.put(paramSplit.get(0), paramSplit.get(1));
                }

                String action = paramsMap.get("action");
                if (action != null) {
                    // The hash only preselects a case and equals confirms the exact name. Any
                    // other string with the same hash falls through to break and sets no result.
                    switch (action.hashCode()) {
                        case -775651618:
                            if (action.equals("connection")) {
                                String type;
                                String server;

                                String country = paramsMap.get("country_code");
                                String city = paramsMap.get("city");
                                type = paramsMap.get("ss_type");
                                String uuid = paramsMap.get("uuid");
                                // Only the exact string "true" counts; a missing or different
                                // value gives false.
                                boolean isCityNameSpecial = Intrinsics.areEqual(paramsMap.get("is_special"), "true");
                                String imageSource = paramsMap.get("img_src");

                                // Dashes in the city become spaces: "San-Jose" becomes "San Jose".
                                // A missing city leaves the server extra null.
                                server = city != null ? StringsKt.replace(city, "-", " ", false) : null;

                                Intent data = new Intent();
                                // Missing parameters are stored as null extras rather than left
                                // out.
                                data.putExtra("key_server", server);
                                data.putExtra("key_country_code", country);
                                data.putExtra("key_location_id", uuid);
                                data.putExtra("key_type", type);
                                data.putExtra("key_city_special", isCityNameSpecial);
                                data.putExtra("key_special_flag", imageSource);
                                data.putExtra("key_web_tag", activity.fullUrl);

                                StatisticFilter.log("select to connect " + server + " from web");

                                // Result code 1 goes with these connection extras and 5 with the
                                // kill_switch extras. An unknown or missing action sets no result
                                // at all.
                                activity.setResult(1, data);
                                break;
                            }
                            break;
                        case 973050677:
                            if (action.equals("kill_switch")) {
                                Intent data = new Intent();
                                data.putExtra("key_type", "kill_switch");
                                data.putExtra("key_web_tag", activity.fullUrl);
                                activity.setResult(5, data);
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finish runs on every path, including parse failures, so the page never stays
                // open after a localapi link.
                activity.finish();
            }

            // Returning true stops the web view from loading the localapi URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    public LocalApiWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }
}
