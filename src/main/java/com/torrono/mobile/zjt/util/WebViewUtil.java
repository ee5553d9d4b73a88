/*
 * Shows HTML fragments in a WebView by wrapping each one in a full page. The WanWei path builds a
 * plain-text template around the fragment with configurable body padding, a stylesheet from the
 * app assets and a script that lets only one audio or video element play at a time. It then loads
 * the page with the asset folder as its base URL. The other path joins the fragment into a
 * percent-encoded template and passes it to loadData.
 */
package com.torrono.mobile.zjt.util;

import android.webkit.WebView;

public class WebViewUtil {

    public static void loadForWanWei(WebView webView, String data) {
        // The default body padding is 16 CSS pixels.
        loadForWanWei(webView, data , 16);
    }

    public static void loadForWanWei(WebView webView, String data, int padding) {
        // JavaScript must be enabled for the media script embedded in the template to run.
        webView.getSettings().setJavaScriptEnabled(true);
        String htmlCode = getProtocolHtmlCodeForWanWei(data, padding);
        // Using the asset folder as the base URL lets relative paths in the fragment resolve
        // against the app's assets. The text is declared as UTF-8, and no history URL is set.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlCode, "text/html", "utf-8", null);
    }

    public static void load(WebView webView, String data) {
        // html模板为url编码形式，loadData底层会对其进行url解码
        String htmlCode = getProtocolHtmlCode(data);
        // The data is inserted into the same string without encoding, so it goes through the same
        // URL decoding as the template.
        webView.loadData(htmlCode, "text/html", "UTF-8");
    }

    /**
     * Builds the page as plain text, with zero margins and body padding taken from the argument
     * (16 gives padding: 16px). Paragraphs have no margin or padding, and a final paragraph
     * carrying a data-f-id attribute inside the fr-view container is hidden. The data is inserted
     * unescaped inside that container, so it must already be HTML.
     */
    private static String getProtocolHtmlCodeForWanWei(String data, int padding) {
        // The script sits at the end of the body, so the video and audio elements are already
        // parsed when it collects them. Each element gets a play listener that calls pauseFun with
        // its index and type. A playing video pauses every other video and all audio; a playing
        // audio pauses every other audio and all video. With two videos and one audio, playing
        // video 1 pauses video 0 and audio 0.
        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\" />\n" +
                "    <meta content=\"IE=edge\" http-equiv=\"X-UA-Compatible\" />\n" +
                "    <meta content=\"width=device-width," +
                "initial-scale=1.0," +
                "maximum-scale=1.0," +
                "user-scalable=0," +
                "viewport-fit=cover\" name=\"viewport\" />\n" +
                "    <title>test</title>\n" +
                "    <link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/froala/css/froala_style.min.css\" />\n" +
                "    <style type=\"text/css\">\n" +
                "        body {\n" +
                "            margin: 0;\n" +
                "            padding: " + padding + "px;\n" +
                "        }\n" +
                "        p {\n" +
                "            margin: 0;\n" +
                "            padding: 0;\n" +
                "        }\n" +
                "        .fr-view p[data-f-id]:last-child {\n" +
                "            display: none;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div class=\"fr-view\">\n" +
                data + "</div>\n" +
                "<script type=\"text/javascript\">\n" +
                "    let videoobjs = document.getElementsByTagName('video')\n" +
                "    let audioobjs = document.getElementsByTagName('audio');\n" +
                "    \n" +
                "    function pauseFun(i,type){\n" +
                "        for(let j=0;j<videoobjs.length;j++){\n" +
                "          if(type==='video'){ // 如果当前播放为视频, 则关闭自身以外的所有视频加所有音频\n" +
                "            if(i!=j){\n" +
                "              videoobjs[j].pause();\n" +
                "            }\n" +
                "          }else{\n" +
                "            videoobjs[j].pause();\n" +
                "          }\n" +
                "        }\n" +
                "        for(let k=0;k<audioobjs.length;k++){\n" +
                "          if(type==='audio'){ // 如果当前播放为音频, 则关闭自身以外的所有音频加所有视频\n" +
                "            if(i!=k){\n" +
                "              audioobjs[k].pause();\n" +
                "            }\n" +
                "          }else{\n" +
                "            audioobjs[k].pause();\n" +
                "          }        \n" +
                "        }\n" +
                "    }\n" +
                "    if(videoobjs.length >0 || audioobjs.length){\n" +
                "      for(let i=0;i<videoobjs.length;i++){\n" +
                "        videoobjs[i].addEventListener('play',function(){\n" +
                "          pauseFun(i,'video')\n" +
                "        })\n" +
                "      }\n" +
                "      for(let i=0;i<audioobjs.length;i++){\n" +
                "        audioobjs[i].addEventListener('play',function(){\n" +
                "          pauseFun(i,'audio')\n" +
                "        })\n" +
                "      }\n" +
                "    }\n" +
                "</script>" +
                "</body>" +
                "</html>";
        return html;
    }

    /**
     * The template is fixed and percent-encoded except for its raw line breaks. The data sits
     * between its fixed prefix and suffix, and this method does no encoding of its own.
     */
    private static String getProtocolHtmlCode(String data) {
        String html = "%3C!DOCTYPE%20html%20PUBLIC%20%22-%2F%2FW3C%2F%2FDTD%20XHTML%201.0%20Transitional%2F%2FEN%22%20%22http%3A%2F%2Fwww.w3.org%2FTR%2Fxhtml1%2FDTD%2Fxhtml1-transitional.dtd%22%3E\n" +
                "%3Chtml%20xmlns%3D%22http%3A%2F%2Fwww.w3.org%2F1999%2Fxhtml%22%3E\n" +
                "%3Chead%3E\n" +
                "%3Cmeta%20charset%3D%22UTF-8%22%3E\n" +
                "%3Cmeta%20name%3D%22viewport%22%20content%3D%22width%3Ddevice-width%2C%20initial-scale%3D1.0%22%3E\n" +
                "%3Cmeta%20http-equiv%3D%22X-UA-Compatible%22%20content%3D%22ie%3Dedge%22%3E\n" +
                "%3Ctitle%3E%E6%8E%A2%E5%A5%87%E5%8A%A8%E7%89%A9%E7%95%8C%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96%3C%2Ftitle%3E\n" +
                "%3Cstyle%3E\n" +
                "*%7B%20padding%3A0px%3B%20margin%3A0px%3B%20list-style%3Anone%7D\n" +
                "body%7Bpadding%3A0%2010px%2020px%2010px%3B%20font-family%3A%22%E5%BE%AE%E8%BD%AF%E9%9B%85%E9%BB%91%22%3B%7D%20\n" +
                "body%20p%7B%20font-size%3A14px%3B%20line-height%3A25px%3B%20color%3A%23333333%7D\n" +
                "body%20h1%7B%20margin%3A15px%200px%3B%20font-size%3A18px%3B%20color%3A%23333333%7D\n" +
                "body%20h2%7B%20margin%3A15px%200px%3B%20font-size%3A16px%3B%20color%3A%23333333%7D\n" +
                "h3%7B%20margin%3A15px%200px%3B%20font-size%3A14px%3B%20color%3A%23333333%7D\n" +
                ".desc%7B%20padding-left%3A10px%3B%7D\n" +
                "table%7B%20width%3A100%25%3B%20height%3A%20auto%3B%20text-align%3Acenter%3B%20color%3A%23666%3B%20border-left%3A1px%20solid%20%23ccc%3B%20word-wrap%3Abreak-word%3B%20word-break%3Abreak-all%3B%7D\n" +
                "table%20thead%20th%7B%20padding%3A5px%3B%20font-size%3A14px%3B%20font-weight%3A600%3B%20line-height%3A24px%3B%20border-top%3A1px%20solid%20%23ccc%3B%20border-right%3A1px%20solid%20%23ccc%3B%20border-bottom%3A1px%20solid%20%23ccc%3B%20%7D\n" +
                "table%20tbody%20td%7B%20line-height%3A24px%3B%20padding%3A5px%3B%20border-right%3A1px%20solid%20%23ccc%3B%20border-bottom%3A1px%20solid%20%23ccc%3B%7D%20\n" +
                "%3C%2Fstyle%3E\n" +
                "%3C%2Fhead%3E\n" +
                "%3Cbody%3E\n" +
                data +
                "\n%3C%2Fbody%3E\n" +
                "%3C%2Fhtml%3E";
        return html;
    }
}
